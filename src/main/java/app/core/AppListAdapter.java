/*
 * Supplies the rows of an Android list of AppGuardApp entries, each showing the app's label and
 * icon plus a set of controls picked by a mode fixed at construction. getView inflates the row
 * layout only when no recycled view is given, keeps its child views in a ViewHolder stored as the
 * view's tag, and then rebinds every control for the current position. Each app's uid selects the
 * texts, icons and toggle state, and runAllowed can hide a control. Toggle and delete clicks go to
 * listeners set through the setters, and a listener that was never set is skipped.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import dorlato.appguard.AppGuardApp;

import java.util.ArrayList;

public class AppListAdapter extends BaseAdapter {

    private Context context = null;
    /**
     * Starts as an empty list, but the constructor replaces it with the caller's list by
     * reference, so setApps later clears and refills that same caller-owned list.
     */
    private ArrayList<AppGuardApp> apps = new ArrayList<AppGuardApp>();

    public AppListAdapter(Context context, ArrayList<AppGuardApp> apps, int state_mode) {
        this.context = context;
        this.apps = apps;
        this.state_mode = state_mode;
    }

    /**
     * Read on every getView. 1 shows the toggle and the delete button, 2 and 3 show only the
     * toggle, and 4 shows the toggle with the state text. Any other value, such as 0, shows the
     * checkbox and the info bubble instead.
     */
    private int state_mode = 0;
    private OnDeleteListener deleteListener;
    private OnToggleListener toggleListener;

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setToggleListener(OnToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    /**
     * Only replaces the data; the caller still has to call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setApps(ArrayList<AppGuardApp> apps) {
        this.apps.clear();
        this.apps.addAll(apps);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            // The layout, every view id and every drawable used here are looked up by name at
            // runtime, so these names must exist in the host app's resources. getIdentifier
            // returns 0 for a missing name.
            int _id = context.getResources().getIdentifier("btw_ag_list_item", "layout", context.getPackageName());
            // With a null root, the layout_ attributes on the XML root element are not applied to
            // the inflated row.
            v = LayoutInflater.from(context).inflate(_id, null, false);
            // bindViews tags the view with its holder and returns the same view. That is what lets
            // the cast below succeed for rows created here and for recycled rows the list hands
            // back.
            v = new ViewHolder().bindViews(v);
        }
        final ViewHolder holder = (ViewHolder) v.getTag();

        final AppGuardApp app = apps.get(position);

        // 이름, 아이콘
        try {
            // getApplicationInfo throws if the package is not installed. The catch then shows the
            // raw package name and clears the icon, so a recycled row keeps no stale icon.
            PackageManager pm = context.getPackageManager();
            holder.nameText.setText(pm.getApplicationLabel(pm.getApplicationInfo(app.packageName, 0)));
            holder.iconView.setImageDrawable(pm.getApplicationIcon(app.packageName));
        } catch (Exception e) {
            holder.nameText.setText(app.packageName);
            holder.iconView.setImageDrawable(null);
        }

        // 모드별 뷰 표시 설정
        switch (state_mode) {
            case 1:
                holder.checkBox.setVisibility(View.GONE);
                holder.checkBoxDisabled.setVisibility(View.GONE);
                holder.stateText.setVisibility(View.GONE);
                holder.stateDisabled.setVisibility(View.GONE);
                holder.toggleCheckBox.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.infoText.setVisibility(View.GONE);
                break;
            case 2:
                holder.checkBox.setVisibility(View.GONE);
                holder.checkBoxDisabled.setVisibility(View.GONE);
                holder.stateText.setVisibility(View.GONE);
                holder.stateDisabled.setVisibility(View.GONE);
                holder.toggleCheckBox.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.GONE);
                holder.infoText.setVisibility(View.GONE);
                break;
            case 3:
                holder.checkBox.setVisibility(View.GONE);
                holder.checkBoxDisabled.setVisibility(View.GONE);
                holder.stateText.setVisibility(View.GONE);
                holder.stateDisabled.setVisibility(View.GONE);
                holder.toggleCheckBox.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.GONE);
                holder.infoText.setVisibility(View.GONE);
                break;
            case 4:
                holder.checkBox.setVisibility(View.GONE);
                holder.checkBoxDisabled.setVisibility(View.GONE);
                holder.stateText.setVisibility(View.VISIBLE);
                holder.stateDisabled.setVisibility(View.VISIBLE);
                holder.toggleCheckBox.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.GONE);
                holder.infoText.setVisibility(View.GONE);
                break;
            // Covers mode 0 and every unlisted value. The checkbox visibility set here is then
            // overridden by runAllowed; INVISIBLE rather than GONE keeps its space so the rows
            // stay aligned.
            default:
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBoxDisabled.setVisibility(View.VISIBLE);
                holder.stateText.setVisibility(View.GONE);
                holder.stateDisabled.setVisibility(View.GONE);
                holder.toggleCheckBox.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.GONE);
                holder.infoText.setVisibility(View.VISIBLE);
                //invisible
                holder.checkBox.setVisibility(app.runAllowed ? View.VISIBLE : View.INVISIBLE);
                break;
        }

        //토글버튼 + 리스너
        holder.toggleCheckBox.setOnClickListener(new ToggleClickListener(app));
        // 토글버튼체크여부
        holder.toggleCheckBox.setChecked(app.uid == 1);
        //토글 글씨 차단 허용상태
        holder.toggleCheckBox.setText(app.uid
                == 1 ? "허용"
                : app.uid == 2 ? "차단" : "차단");
        //스테이터스 글씨
        holder.stateText.setText(app.uid
                == 1 ? "차단중"
                : app.uid == 2 ? "허용중" : "미설정");

        //아이콘 노말, 차단, 경고
        int _id = context.getResources().getIdentifier("btw_ag_ic_n", "drawable", context.getPackageName());
        // The uid picks all texts and icons. uid 1 gives a checked toggle labelled "허용", the state
        // "차단중" and the block icon. uid 2 gives an unchecked toggle labelled "차단", the state "허용중"
        // and the warning icon. Any other value, such as 0, gives "차단", "미설정" and the normal icon.
        // All three drawables are loaded on each bind, although only one is used.
        Drawable normal = context.getResources().getDrawable(_id);
        // setCompoundDrawables draws a drawable only within bounds it already has, so each icon
        // gets its intrinsic size here.
        normal.setBounds(0, 0, normal.getIntrinsicWidth(), normal.getIntrinsicHeight());

        _id = context.getResources().getIdentifier("btw_ag_ic_b", "drawable", context.getPackageName());
        Drawable block = context.getResources().getDrawable(_id);
        block.setBounds(0, 0, block.getIntrinsicWidth(), block.getIntrinsicHeight());

        _id = context.getResources().getIdentifier("btw_ag_ic_w", "drawable", context.getPackageName());
        Drawable warning = context.getResources().getDrawable(_id);
        warning.setBounds(0, 0, warning.getIntrinsicWidth(), warning.getIntrinsicHeight());

        //뭘표시할지 정해준다
        Drawable d = app.uid == 1 ? block
                : app.uid == 2 ? warning : normal;
        //스테이터스 텍스트의 위쪽 아이콘셋
        holder.stateText.setCompoundDrawables(null, d, null, null);

        //삭제버튼
        holder.deleteButton.setOnClickListener(new DeleteClickListener(app.packageName));

        //뜨는 화면
        _id = context.getResources().getIdentifier("btw_ag_pop_n", "drawable", context.getPackageName());
        // The info bubble's background and text follow the same uid mapping: 1 maps to block, 2 to
        // warning and anything else to normal, with the same three state texts.
        Drawable in_normal = context.getResources().getDrawable(_id);
        in_normal.setBounds(0, 0, in_normal.getIntrinsicWidth(), in_normal.getIntrinsicHeight());

        _id = context.getResources().getIdentifier("btw_ag_pop_b", "drawable", context.getPackageName());
        Drawable in_block = context.getResources().getDrawable(_id);
        in_block.setBounds(0, 0, in_block.getIntrinsicWidth(), in_block.getIntrinsicHeight());

        _id = context.getResources().getIdentifier("btw_ag_pop_w", "drawable", context.getPackageName());
        Drawable in_warning = context.getResources().getDrawable(_id);
        in_warning.setBounds(0, 0, in_warning.getIntrinsicWidth(), in_warning.getIntrinsicHeight());

        //뭘표시할지 정해준다
        Drawable in_d = app.uid == 1 ? in_block
                : app.uid == 2 ? in_warning : in_normal;

        //뜨는말풍선의 디자인설정
        holder.infoText.setBackgroundDrawable(in_d);
        //스테이터스 텍스트
        holder.infoText.setText(app.uid
                == 1 ? "차단중"
                : app.uid == 2 ? "허용중" : "미설정");

        // Runs after the switch because every non-default mode made the toggle VISIBLE there. Here
        // the toggle is hidden, keeping its space, for apps whose runAllowed is false.
        if (state_mode != 0) {
            //invisible
            holder.toggleCheckBox.setVisibility(app.runAllowed ? View.VISIBLE : View.INVISIBLE);

        }
        return v;
    }

    /**
     * Caches the row's child views so getView skips repeated lookups. It is an inner class because
     * bindViews needs the adapter's context. A field stays null if its id is absent from the
     * inflated layout.
     */
    public class ViewHolder {

        public CheckBox checkBox;
        public View checkBoxDisabled;
        public TextView stateText;
        public View stateDisabled;
        public ImageView iconView;
        public TextView nameText;
        public CheckBox toggleCheckBox;
        public Button deleteButton;
        public TextView infoText;

        public View bindViews(View v) {

            checkBox = (CheckBox) v.findViewById(context.getResources().getIdentifier("btw_ag_checkBox", "id", context.getPackageName()));
            checkBoxDisabled = v.findViewById(context.getResources().getIdentifier("btw_ag_checkBox_d", "id", context.getPackageName()));

            stateText = (TextView) v.findViewById(context.getResources().getIdentifier("btw_ag_state", "id", context.getPackageName()));
            stateDisabled = v.findViewById(context.getResources().getIdentifier("btw_ag_state_d", "id", context.getPackageName()));

            iconView = (ImageView) v.findViewById(context.getResources().getIdentifier("btw_ag_icon", "id", context.getPackageName()));
            nameText = (TextView) v.findViewById(context.getResources().getIdentifier("btw_ag_name", "id", context.getPackageName()));

            toggleCheckBox = (CheckBox) v.findViewById(context.getResources().getIdentifier("btw_ag_toggle", "id", context.getPackageName()));
            deleteButton = (Button) v.findViewById(context.getResources().getIdentifier("btw_ag_del", "id", context.getPackageName()));
            infoText = (TextView) v.findViewById(context.getResources().getIdentifier("btw_ag_info", "id", context.getPackageName()));

            v.setTag(this);

            return v;
        }
    }

    /**
     * A new listener is attached on every bind, so a recycled row always reports the app at its
     * current position.
     */
    class ToggleClickListener implements View.OnClickListener {

        public ToggleClickListener(AppGuardApp app) {
            this.app = app;
        }

        /**
         * Field initializers run before the constructor body, so this default object is always
         * replaced by the constructor argument.
         */
        AppGuardApp app = new AppGuardApp();


        @Override
        public void onClick(View view) {

            AppGuardLog.log();

            // Asks for the opposite of the current state: uid 1 leads to onToggle(false, app), and
            // any other value, such as 2, leads to onToggle(true, app). The uid is not changed
            // here. The checkbox's own flip on click is undone at the next bind unless the
            // listener updates the data and refreshes the list.
            if (app.uid != 1) {
                notifyToggle(true, app);
            } else {
                notifyToggle(false, app);
            }
        }

        private void notifyToggle(boolean isOn, AppGuardApp app) {
            if (toggleListener != null)
                toggleListener.onToggle(isOn, app);
        }
    }

    class DeleteClickListener implements View.OnClickListener {

        public DeleteClickListener(String packageName) {
            this.packageName = packageName;
        }

        private String packageName;

        @Override
        public void onClick(View view) {
            // The id check limits delete notifications to the view whose id is btw_ag_del, which
            // is the delete button bound in getView.
            if (view.getId() == context.getResources().getIdentifier("btw_ag_del", "id", context.getPackageName()))
                notifyDelete(packageName);
        }

        private void notifyDelete(String delete) {

            if (deleteListener != null)
                deleteListener.onDelete(packageName);
        }

    }

    public interface OnDeleteListener {
        public void onDelete(String del);
    }

    public interface OnToggleListener {
        public void onToggle(Boolean toggle, AppGuardApp app);
    }


}

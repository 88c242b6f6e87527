/*
 * Shows a portrait screen with a side drawer whose rows open pages filled from a bound guard
 * service. onCreate binds to the service through a shared static ServiceConnector and shows page 0
 * once it is connected. Each drawer click calls showPage, which swaps an AppGuardFragment into the
 * content frame with the page index stored under "planet_number". The fragment chooses its content
 * by that index: page 0 is a summary of counts with three global toggles, pages 1 to 4 are paired
 * internet and SMS app lists, and page 5 is a help page showing the version. After an uninstall
 * returns or a rule toggle changes, the fragment fetches the lists again from the service.
 */
package dorlato.appguard;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

import app.core.ServiceController;
import app.core.AppGuardLog;
import app.core.AppListAdapter;
import app.core.ServiceConnector;

public class AppGuardMain extends FragmentActivity {
    /**
     * Static so that the static nested AppGuardFragment can reach the service; fragments call
     * guardConnection.service directly while building their views.
     */
    private static ServiceConnector guardConnection;

    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private String[] drawerTitles;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragments are only restored when the service is already connected, because every
        // page reads it while building its view.
        super.onCreate(ServiceConnector.getInstance2().service == null ? null : savedInstanceState);

        AppGuardLog.log(">>>>>>>>>>>>>>>>>>>>>>>>>>>>AppGuardMain<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
        AppGuardLog.log(">>>>>>>>>>>>>>>>>>>>>>>>>>>>" + getPackageName() + "<<<<<<<<<<<<<<<<<<<<<<<<<<<<");

        // The screen is locked to portrait, so a rotation does not recreate the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // All layouts, ids, arrays and drawables are looked up by name against this app's package;
        // getIdentifier returns 0 when a name is not found.
        int layoutId = getResources().getIdentifier("btw_ag_info", "layout", getPackageName());
        setContentView(layoutId);

        int drawerListId = getResources().getIdentifier("btw_ag_drawer_list", "array", getPackageName());
        drawerTitles = getResources().getStringArray(drawerListId);
        int titleViewId = getResources().getIdentifier("btw_ag_main_title", "id", getPackageName());
        titleView = (TextView) findViewById(titleViewId);
        int layoutId2 = getResources().getIdentifier("btw_ag_drawer_layout", "id", getPackageName());
        drawerLayout = (DrawerLayout) findViewById(layoutId2);
        int listViewId = getResources().getIdentifier("btw_ag_left_drawer", "id", getPackageName());
        drawerList = (ListView) findViewById(listViewId);

        int shadowId = getResources().getIdentifier("btw_ag_drawer_shadow", "drawable", getPackageName());
        // The shadow is drawn along the start edge, the same edge the drawer opens from.
        drawerLayout.setDrawerShadow(shadowId, GravityCompat.START);
        drawerList.setAdapter(new DrawerAdapter(this, drawerTitles));
        drawerList.setOnItemClickListener(new DrawerItemClickListener());

        int showId = getResources().getIdentifier("btw_ag_show", "id", getPackageName());
        // This button toggles the drawer, closing it when open and opening it otherwise.
        findViewById(showId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawers();
                } else {
                    int drawerId = getResources().getIdentifier("btw_ag_left_drawer", "id", getPackageName());
                    drawerLayout.openDrawer(findViewById(drawerId));
                }
            }
        });

        // This is the same singleton whose service field was checked before super.onCreate.
        guardConnection = ServiceConnector.getInstance2();

        AppGuardLog.logConnection(guardConnection, getPackageName());

        // Runs once the service is connected and then shows the summary page.
        ServiceConnector.ConnectedCallback callback = new ServiceConnector.ConnectedCallback() {
            @Override
            public void onConnected() {
                AppGuardLog.logStep();
                showPage(0);
            }
        };

        // Bind to the guard service first; the first page is shown once it is connected.
        if (guardConnection.service == null) {
            AppGuardLog.logStep();
            // setPackage makes the intent explicit and limits it to this app's own package; the
            // package name is also passed as the "mContext" extra.
            Intent i = new Intent(ServiceController.ACTION_START).setPackage(getPackageName());
            i.putExtra("mContext", getPackageName());
            bindService(i, guardConnection, BIND_AUTO_CREATE);
            guardConnection.setConnectedCallback(callback);
        } else {
            // The service is already connected here. With saved state, the fragment restored by
            // super.onCreate stays in place. Without it, page 0 is shown at once.
            if (savedInstanceState == null) {
                showPage(0);
            }
        }
    }

    /**
     * Builds a fragment for the page index and replaces whatever is in the content frame. It then
     * checks that drawer row, sets the title to drawerTitles[position] and closes the drawer.
     * position is used directly as an array index, so it must be a valid row. The fragment only
     * builds a view for indexes 0 to 5.
     */
    private void showPage(int position) {
        Fragment fragment = new AppGuardFragment();
        Bundle args = new Bundle();
        args.putInt("planet_number", position);
        fragment.setArguments(args);
        FragmentManager fragmentManager = getSupportFragmentManager();
        int frameId = getResources().getIdentifier("btw_ag_content_frame", "id", getPackageName());
        // commitAllowingStateLoss lets this run from the service callback even after the activity
        // has saved its state; a plain commit would throw IllegalStateException at that point.
        fragmentManager.beginTransaction().replace(frameId, fragment).commitAllowingStateLoss();
        drawerList.setItemChecked(position, true);
        titleView.setText(drawerTitles[position]);
        drawerLayout.closeDrawer(drawerList);
    }

    /**
     * Passes the clicked row index straight to showPage, so drawer rows map one to one onto pages.
     * Row 0 is the summary page.
     */
    class DrawerItemClickListener implements ListView.OnItemClickListener {
        private DrawerItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            showPage(position);
        }
    }

    /**
     * Renders the drawer rows from the title array. Row 0 is styled as a header: short, light
     * gray, centered, with no arrow. Every other row is taller and white, aligned left, with an
     * icon and a visible arrow.
     */
    public class DrawerAdapter extends BaseAdapter {
        private Context context;
        private String[] titles;

        public DrawerAdapter(Context context, String[] titles) {
            this.context = context;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object getItem(int position) {
            return titles[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click listener ignores the id and uses only the
            // position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when there is no view to recycle. bindViews stores its
            // ViewHolder in the view's tag, so a recycled row skips findViewById.
            if (convertView == null) {
                int itemLayoutId = getResources().getIdentifier("btw_ag_drawer_list_item", "layout", getPackageName());
                convertView = new ViewHolder().bindViews(LayoutInflater.from(context).inflate(itemLayoutId, parent, false));
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            String title = (String) getItem(position);
            if (position == 0) {
                // A recycled view may have been styled by the other branch, so height, background,
                // gravity and arrow visibility are set again on every call.
                ViewGroup.LayoutParams params = holder.titleView.getLayoutParams();
                int heightId = getResources().getIdentifier("btw_ag_height45_s", "dimen", getPackageName());
                params.height = getResources().getDimensionPixelSize(heightId);
                holder.titleView.setLayoutParams(params);
                holder.titleView.setBackgroundColor(Color.parseColor("#F1F1F1"));
                holder.titleView.setGravity(Gravity.CENTER);
                holder.arrowView.setVisibility(ViewGroup.GONE);
            } else {
                android.view.ViewGroup.LayoutParams params = holder.titleView.getLayoutParams();
                int heightId2 = getResources().getIdentifier("btw_ag_height61_l", "dimen", getPackageName());
                params.height = getResources().getDimensionPixelSize(heightId2);
                holder.titleView.setLayoutParams(params);
                holder.titleView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                holder.titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                int idIcon1 = getResources().getIdentifier("btw_ag_menu_01", "drawable", getPackageName());
                Drawable icon1 = getResources().getDrawable(idIcon1);
                // setCompoundDrawables draws a drawable with the bounds it already has, so each
                // icon is given its intrinsic size first.
                icon1.setBounds(0, 0, icon1.getIntrinsicWidth(), icon1.getIntrinsicHeight());
                int idIcon2 = getResources().getIdentifier("btw_ag_menu_02", "drawable", getPackageName());
                Drawable icon2 = getResources().getDrawable(idIcon2);
                icon2.setBounds(0, 0, icon2.getIntrinsicWidth(), icon2.getIntrinsicHeight());
                int idIcon3 = getResources().getIdentifier("btw_ag_menu_03", "drawable", getPackageName());
                Drawable icon3 = getResources().getDrawable(idIcon3);
                icon3.setBounds(0, 0, icon3.getIntrinsicWidth(), icon3.getIntrinsicHeight());
                int idIcon4 = getResources().getIdentifier("btw_ag_menu_04", "drawable", getPackageName());
                Drawable icon4 = getResources().getDrawable(idIcon4);
                icon4.setBounds(0, 0, icon4.getIntrinsicWidth(), icon4.getIntrinsicHeight());
                int idIcon5 = getResources().getIdentifier("btw_ag_menu_05", "drawable", getPackageName());
                Drawable icon5 = getResources().getDrawable(idIcon5);
                icon5.setBounds(0, 0, icon5.getIntrinsicWidth(), icon5.getIntrinsicHeight());
                // Index 0 is the header row, which has no icon.
                ArrayList<Drawable> drawables = new ArrayList<Drawable>();
                drawables.add(null);
                drawables.add(icon1);
                drawables.add(icon2);
                drawables.add(icon3);
                drawables.add(icon4);
                drawables.add(icon5);
                // setCompoundDrawablePadding takes raw pixels, so 25 is not scaled by screen
                // density.
                holder.titleView.setCompoundDrawablePadding(25);
                // The list holds six entries, indexes 0 to 5. For example, position 3 takes the
                // drawable "btw_ag_menu_03", while a position above 5 would throw
                // IndexOutOfBoundsException.
                holder.titleView.setCompoundDrawables(drawables.get(position), null, null, null);
                int paddingId = getResources().getIdentifier("btw_ag_padding17", "dimen", getPackageName());
                // Only the left padding comes from a dimension; the top, right and bottom padding
                // are set to zero.
                holder.titleView.setPadding(getResources().getDimensionPixelSize(paddingId), 0, 0, 0);
                holder.arrowView.setVisibility(ViewGroup.VISIBLE);
            }
            holder.titleView.setText(title);
            return convertView;
        }

        public class ViewHolder {
            public ImageView arrowView;
            public TextView titleView;

            /**
             * Looks up the arrow and title views, stores this holder as the view's tag and returns
             * the same view, so the caller can inflate and bind in one expression.
             */
            public View bindViews(View view) {
                int arrId = getResources().getIdentifier("btw_ag_arr", "id", getPackageName());
                arrowView = (ImageView) view.findViewById(arrId);
                int titleId = getResources().getIdentifier("btw_ag_title", "id", getPackageName());
                titleView = (TextView) view.findViewById(titleId);
                view.setTag(this);
                return view;
            }
        }
    }

    /**
     * unbindService throws IllegalArgumentException when this instance never called bindService,
     * which happens when the service was already connected at onCreate. The empty catch absorbs it
     * so super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        try {
            unbindService(guardConnection);
            guardConnection.setConnectedCallback(null);
        } catch (Exception localException) {
        }
        super.onDestroy();
    }

    /**
     * Declared static so the framework can recreate it with its no-arg constructor. All of its
     * state is rebuilt from the page index in its arguments and from the service.
     */
    public static class AppGuardFragment extends Fragment {
        /**
         * Holds the page index, which also selects the pair of lists that onActivityResult and
         * ruleListener fetch again.
         */
        private int planetNumber;

        private ListView netList;
        private ListView smsList;
        private AppListAdapter netAdapter;
        private AppListAdapter smsAdapter;
        /**
         * Both lists start empty, so if a remote call throws before assigning one, setupLists gets
         * an empty list and not null.
         */
        private ArrayList<AppGuardApp> netApps = new ArrayList<AppGuardApp>();
        private ArrayList<AppGuardApp> smsApps = new ArrayList<AppGuardApp>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = null;
            // The arguments are set by showPage, so a fragment created without them would fail
            // here.
            planetNumber = getArguments().getInt("planet_number");

            switch (planetNumber) {
                case 0:
                    int listInfoId = getResources().getIdentifier("btw_ag_list_info", "array", getActivity().getPackageName());
                    String[] listInfo = getResources().getStringArray(listInfoId);

                    // Counts default to zero. If a remote call throws, the counts fetched before
                    // it keep their values and the later ones stay 0. For example, if
                    // countAppsWithPermissions throws, total and allowed are shown, and noti,
                    // popup and blocked show 0.
                    int total = 0;
                    int allowed = 0;
                    int noti = 0;
                    int popup = 0;
                    int blocked = 0;

                    try {
                        total = guardConnection.service.getAppCount();
                        allowed = guardConnection.service.countActiveRiskyApps();
                        noti = guardConnection.service.countAppsWithPermissions();
                        popup = guardConnection.service.countWhitelistedApps();
                        blocked = guardConnection.service.countBlacklistedApps();
                    } catch (RemoteException e1) {
                    }

                    // Entry i is shown in row i of the "btw_ag_list_info" array. The loop runs
                    // once per array entry, so that array must have at most five entries, or
                    // counts[i] throws ArrayIndexOutOfBoundsException.
                    int[] counts = new int[]{total, allowed, noti, popup, blocked};

                    int rootId = getResources().getIdentifier("btw_ag_fragment_info", "layout", getActivity().getPackageName());

                    rootView = inflater.inflate(rootId, container, false);

                    int contentId = getResources().getIdentifier("btw_ag_content_info", "id", getActivity().getPackageName());
                    LinearLayout content = (LinearLayout) rootView.findViewById(contentId);
                    for (int i = 0; i < listInfo.length; i++) {

                        int viewId = getResources().getIdentifier("btw_ag_drawer_list_info_item", "layout", getActivity().getPackageName());
                        // Inflating against content gives the row the right layout params;
                        // attachToRoot is false because the row is added explicitly with addView
                        // below.
                        View child = getActivity().getLayoutInflater().inflate(viewId, content, false);

                        int titleId = getResources().getIdentifier("btw_ag_title", "id", getActivity().getPackageName());
                        TextView tv = (TextView) child.findViewById(titleId);
                        tv.setText(listInfo[i]);

                        int textId = getResources().getIdentifier("btw_ag_count", "id", getActivity().getPackageName());
                        TextView tv2 = (TextView) child.findViewById(textId);
                        tv2.setText(counts[i] + "");

                        content.addView(child);
                    }
                    int idRunToggle = getResources().getIdentifier("btw_ag_run_toggle", "id", getActivity().getPackageName());
                    ToggleButton runToggle = (ToggleButton) rootView.findViewById(idRunToggle);

                    int idNotiToggle = getResources().getIdentifier("btw_ag_noti_toggle", "id", getActivity().getPackageName());
                    ToggleButton notiToggle = (ToggleButton) rootView.findViewById(idNotiToggle);

                    int idPopToggle = getResources().getIdentifier("btw_ag_pop_toggle", "id", getActivity().getPackageName());
                    ToggleButton popToggle = (ToggleButton) rootView.findViewById(idPopToggle);

                    // The toggles get their current state from the service before the listeners
                    // are attached at the lines below, so setting them here does not send the same
                    // values back to the service.
                    try {
                        popToggle.setChecked(guardConnection.service.isFirstPop());
                        notiToggle.setChecked(guardConnection.service.isNewProcess());
                        runToggle.setChecked(guardConnection.service.isBackground());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    runToggle.setOnCheckedChangeListener(toggleListener);
                    notiToggle.setOnCheckedChangeListener(toggleListener);
                    popToggle.setOnCheckedChangeListener(toggleListener);
                    break;
                // Pages 1 to 4 use the same layout and setupLists; they differ only in which pair
                // of service lists they fetch.
                case 1:
                    try {
                        netApps = (ArrayList<AppGuardApp>) guardConnection.service.getActiveInternetApps();
                        smsApps = (ArrayList<AppGuardApp>) guardConnection.service.getActiveSmsApps();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    int appListId = getResources().getIdentifier("btw_ag_fragment_applist", "layout", getActivity().getPackageName());
                    rootView = inflater.inflate(appListId, container, false);
                    setupLists(rootView, planetNumber);
                    break;
                case 2:

                    try {
                        netApps = (ArrayList<AppGuardApp>) guardConnection.service.getInternetApps();
                        smsApps = (ArrayList<AppGuardApp>) guardConnection.service.getSmsApps();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    int appListId2 = getResources().getIdentifier("btw_ag_fragment_applist", "layout", getActivity().getPackageName());
                    rootView = inflater.inflate(appListId2, container, false);
                    setupLists(rootView, planetNumber);
                    break;
                case 3:

                    try {
                        netApps = (ArrayList<AppGuardApp>) guardConnection.service.getWhitelistedInternetApps();
                        smsApps = (ArrayList<AppGuardApp>) guardConnection.service.getWhitelistedSmsApps();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    int appListId3 = getResources().getIdentifier("btw_ag_fragment_applist", "layout", getActivity().getPackageName());
                    rootView = inflater.inflate(appListId3, container, false);
                    setupLists(rootView, planetNumber);
                    break;
                case 4:

                    try {
                        netApps = (ArrayList<AppGuardApp>) guardConnection.service.getBlacklistedInternetApps();
                        smsApps = (ArrayList<AppGuardApp>) guardConnection.service.getBlacklistedSmsApps();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    int appListId4 = getResources().getIdentifier("btw_ag_fragment_applist", "layout", getActivity().getPackageName());
                    rootView = inflater.inflate(appListId4, container, false);
                    setupLists(rootView, planetNumber);
                    break;
                case 5:
                    // The help page only fills in the version string that the service reports.
                    int rootHelpId = getResources().getIdentifier("btw_ag_fragment_help", "layout", getActivity().getPackageName());
                    rootView = inflater.inflate(rootHelpId, container, false);

                    int versionId = getResources().getIdentifier("btw_ag_appver", "id", getActivity().getPackageName());
                    TextView verView = (TextView) rootView.findViewById(versionId);

                    try {
                        String version = guardConnection.service.getVersion();
                        verView.setText(version);
                        AppGuardLog.log("" + verView.getText());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
            }

            // For an index outside 0 to 5, rootView stays null and the fragment has no view.
            return rootView;
        }

        /**
         * Finds the two ListViews and gives each its own AppListAdapter over netApps or smsApps,
         * passing the page index along. Both adapters share the same delete and toggle listeners.
         * The adapters are kept in fields so that onActivityResult and ruleListener can hand them
         * new lists later.
         */
        public void setupLists(View root, int type_planetNumber) {
            int netListId = getResources().getIdentifier("btw_ag_list_net", "id", getActivity().getPackageName());
            netList = (ListView) root.findViewById(netListId);
            int smsListId = getResources().getIdentifier("btw_ag_list_sms", "id", getActivity().getPackageName());
            smsList = (ListView) root.findViewById(smsListId);

            netAdapter = new AppListAdapter(getActivity(), netApps, type_planetNumber);
            smsAdapter = new AppListAdapter(getActivity(), smsApps, type_planetNumber);

            netList.setAdapter(netAdapter);
            smsList.setAdapter(smsAdapter);

            netAdapter.setDeleteListener(uninstallListener);
            smsAdapter.setDeleteListener(uninstallListener);

            netAdapter.setToggleListener(ruleListener);
            smsAdapter.setToggleListener(ruleListener);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // 1000: returning from the uninstall screen
            if (requestCode == 1000) {
                try {
                    // The service refreshes its running-process state before the lists are fetched
                    // again for the current page.
                    guardConnection.service.refreshRunningProcesses();
                    switch (planetNumber) {
                        case 1:
                            netApps = (ArrayList<AppGuardApp>) guardConnection.service.getActiveInternetApps();
                            smsApps = (ArrayList<AppGuardApp>) guardConnection.service.getActiveSmsApps();
                            break;
                        case 2:
                            netApps = (ArrayList<AppGuardApp>) guardConnection.service.getInternetApps();
                            smsApps = (ArrayList<AppGuardApp>) guardConnection.service.getSmsApps();
                            break;
                        case 3:
                            netApps = (ArrayList<AppGuardApp>) guardConnection.service.getWhitelistedInternetApps();
                            smsApps = (ArrayList<AppGuardApp>) guardConnection.service.getWhitelistedSmsApps();
                            break;
                        case 4:
                            netApps = (ArrayList<AppGuardApp>) guardConnection.service.getBlacklistedInternetApps();
                            smsApps = (ArrayList<AppGuardApp>) guardConnection.service.getBlacklistedSmsApps();
                            break;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                // If a remote call threw, the adapter gets the previous list again, and
                // notifyDataSetChanged redraws it as it was.
                netAdapter.setApps(netApps);
                smsAdapter.setApps(smsApps);

                netAdapter.notifyDataSetChanged();
                smsAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Shared by all three toggles on the summary page. It picks the toggle by comparing the
         * view id with each id looked up by name, and sends the new checked state to the matching
         * service setter.
         */
        private CompoundButton.OnCheckedChangeListener toggleListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                int id = buttonView.getId();
                if (id == getResources().getIdentifier("btw_ag_pop_toggle", "id", getActivity().getPackageName())) {
                    AppGuardLog.logValue(b);
                    try {
                        guardConnection.service.setFirstPop(b);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else if (id == getResources().getIdentifier("btw_ag_noti_toggle", "id", getActivity().getPackageName())) {
                    AppGuardLog.logValue(b);
                    try {
                        guardConnection.service.setNewProcess(b);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else if (id == getResources().getIdentifier("btw_ag_run_toggle", "id", getActivity().getPackageName())) {
                    AppGuardLog.logValue(b);
                    try {
                        guardConnection.service.setBackground(b);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        /**
         * Opens the system uninstall screen for the package, for example
         * "package:com.example.app", with request code 1000, which onActivityResult watches for.
         */
        private AppListAdapter.OnDeleteListener uninstallListener = new AppListAdapter.OnDeleteListener() {
            @Override
            public void onDelete(String packageName) {
                Uri packageUri = Uri.parse("package:" + packageName);
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                startActivityForResult(uninstallIntent, 1000);
            }
        };

        /**
         * Checking an app's toggle blacklists its package and unchecking it whitelists it. Both
         * lists for the current page are then fetched again, so both adapters show the service's
         * state after the change.
         */
        private AppListAdapter.OnToggleListener ruleListener = new AppListAdapter.OnToggleListener() {
            @Override
            public void onToggle(Boolean isChecked, AppGuardApp app) {
                // isChecked is a Boolean that is unboxed here, so a null value would throw
                // NullPointerException.
                if (isChecked) {
                    try {
                        guardConnection.service.blacklistPackage(app.packageName);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        guardConnection.service.whitelistPackage(app.packageName);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                switch (planetNumber) {
                    case 1:
                        try {
                            netApps = (ArrayList<AppGuardApp>) guardConnection.service.getActiveInternetApps();
                            smsApps = (ArrayList<AppGuardApp>) guardConnection.service.getActiveSmsApps();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        try {
                            netApps = (ArrayList<AppGuardApp>) guardConnection.service.getInternetApps();
                            smsApps = (ArrayList<AppGuardApp>) guardConnection.service.getSmsApps();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        try {
                            netApps = (ArrayList<AppGuardApp>) guardConnection.service.getWhitelistedInternetApps();
                            smsApps = (ArrayList<AppGuardApp>) guardConnection.service.getWhitelistedSmsApps();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4:
                        try {
                            netApps = (ArrayList<AppGuardApp>) guardConnection.service.getBlacklistedInternetApps();
                            smsApps = (ArrayList<AppGuardApp>) guardConnection.service.getBlacklistedSmsApps();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                }

                netAdapter.setApps(netApps);
                smsAdapter.setApps(smsApps);

                netAdapter.notifyDataSetChanged();
                smsAdapter.notifyDataSetChanged();
            }
        };
    }
}

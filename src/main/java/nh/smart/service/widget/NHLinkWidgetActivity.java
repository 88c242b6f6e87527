/*
 * Lets the user pick exactly four currencies for one home-screen widget instance and saves their
 * three-letter codes. onCreate fills a fixed list of currency labels, reads the prefs store named
 * by the "context" extra and the widget id, and pre-checks the rows that match the saved codes or
 * their defaults. Tapping a row flips a flag in CurrencyAdapter. The OK handler needs exactly four
 * checked rows; it takes the code from each label, stores the codes, asks Main4x4Widget to refresh
 * that widget and returns RESULT_OK with the widget id.
 */
package nh.smart.service.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import nh.smart.R;
import nh.smart.service.widget.main.Main4x4Widget;

import app.core.PrefsStore;

public class NHLinkWidgetActivity extends Activity {
	private Button okButton,cancelButton;
	private Context hostContext;
	private String selectedCountry, selectedCountry1, selectedCountry2, selectedCountry3;
	
	private CurrencyAdapter currencyAdapter = null;
	private ArrayList<String> currencyNames = new ArrayList<String>();
	private ListView listView = null;
	private int widgetId;
	private String prefsName;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A result of 0 (RESULT_CANCELED) is set first, so leaving through Cancel or Back tells
		// the widget host that setup did not finish.
		setResult(0);
		setContentView(R.layout.widget_set_main);
		hostContext = this;
		initViews();
		
		// Each label must end in a three-letter code inside parentheses, because the OK handler
		// cuts the code from the label's tail. The order of this list also fixes the adapter
		// positions.
		currencyNames.add("미국 달러(USD)");
		currencyNames.add("일본 엔(JPY)");
		currencyNames.add("유럽연합 유로(EUR)");
		currencyNames.add("영국 파운드(GBP)");
		currencyNames.add("중국 위안(CNY)");
		currencyNames.add("스위스 프랑(CHF)");
		
		currencyNames.add("캐나다 달러(CAD)");
		currencyNames.add("홍콩 달러(HKD)");
		currencyNames.add("스웨덴 크로나(SEK)");
		currencyNames.add("호주 달러(AUD)");
		currencyNames.add("덴마크 크로네(DKK)");
		currencyNames.add("노르웨이 크로네(NOK)");
		currencyNames.add("사우디 리얄(SAR)");
		currencyNames.add("쿠웨이트 디나르(KWD)");
		currencyNames.add("바레인 디나르(BHD)");
		currencyNames.add("아랍에미리트 디르함(AED)");
		currencyNames.add("싱가포르 달러(SGD)");
		currencyNames.add("말레이시아 링깃(MYR)");
		currencyNames.add("뉴질랜드 달러(NZD)");
		currencyNames.add("태국 바트(THB)");
		currencyNames.add("인도네시아 루피아(IDR)");
		currencyNames.add("대만 달러(TWD)");
		currencyNames.add("필리핀 페소(PHP)");
		currencyNames.add("인도 루피(INR)");

		
		currencyAdapter = new CurrencyAdapter(this,currencyNames);
		listView.setAdapter(currencyAdapter);
		listView.setOnItemClickListener(itemClickListener);
		
		Intent intent = getIntent();
		// The same prefs store name is used to read the saved codes here and to write them on OK.
		prefsName = intent.getStringExtra("context");
		
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// widgetId stays 0 when the extras are absent or have no widget id.
			widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
		}
		
		
		PrefsStore prefs = new PrefsStore(hostContext,prefsName);
		String defaultCountry = prefs.getString("country");
		String defaultCountry1 = prefs.getString("country1");
		String defaultCountry2 = prefs.getString("country2");
		String defaultCountry3 = prefs.getString("country3");
		
		// An empty stored value falls back to a default, so a first setup starts with USD, JPY,
		// CNY and EUR checked.
		if(defaultCountry.equals("")) defaultCountry = "USD";
		if(defaultCountry1.equals("")) defaultCountry1 = "JPY";
		if(defaultCountry2.equals("")) defaultCountry2 = "CNY";
		if(defaultCountry3.equals("")) defaultCountry3 = "EUR";
		
		// A row is checked when its label contains any of the four codes. Each index is toggled at
		// most once, so every matching row ends up checked. Two equal saved codes give fewer than
		// four checked rows.
		for(int i=0;i<currencyNames.size();i++){
			if((currencyNames.get(i).toString().contains(defaultCountry)) 
				|| currencyNames.get(i).toString().contains(defaultCountry1) 
				|| currencyNames.get(i).toString().contains(defaultCountry2) 
				|| currencyNames.get(i).toString().contains(defaultCountry3)){
				currencyAdapter.toggleItem(i);
			}
		}
	}

	/**
	 * Initializes the views and applies click listeners to the ok and cancel
	 * buttons.
	 */
	private void initViews() {
		listView = (ListView) findViewById(R.id.widget_nhwidgetlist);
		okButton = (Button) findViewById(R.id.widget_setup_ok);
		cancelButton = (Button) findViewById(R.id.widget_setup_cancel);
		
		// Click listener for the ok button
		okButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				
				// Checked positions come back in ascending list order, so codes are saved in list
				// order, not tap order. For example, tapping EUR and then USD stores USD under
				// "country".
				if(currencyAdapter.getCheckedPositions().size() == 4){
					// keep only the three-letter code between the parentheses
					selectedCountry = currencyNames.get(currencyAdapter.getCheckedPositions().get(0)).toString();
					// For "미국 달러(USD)", length n gives substring(n-4, n-1) = "USD", which drops
					// the closing parenthesis.
					selectedCountry = selectedCountry.substring(selectedCountry.length()-4,selectedCountry.length()-1);
			
					selectedCountry1 = currencyNames.get(currencyAdapter.getCheckedPositions().get(1)).toString();
					selectedCountry1 = selectedCountry1.substring(selectedCountry1.length()-4,selectedCountry1.length()-1);

					selectedCountry2 = currencyNames.get(currencyAdapter.getCheckedPositions().get(2)).toString();
					selectedCountry2 = selectedCountry2.substring(selectedCountry2.length()-4,selectedCountry2.length()-1);

					selectedCountry3 = currencyNames.get(currencyAdapter.getCheckedPositions().get(3)).toString();
					selectedCountry3 = selectedCountry3.substring(selectedCountry3.length()-4,selectedCountry3.length()-1);

					PrefsStore prefs = new PrefsStore(hostContext,prefsName);
					prefs.putString("country", selectedCountry);
					prefs.putString("country1", selectedCountry1);
					prefs.putString("country2", selectedCountry2);
					prefs.putString("country3", selectedCountry3);
					
					AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(hostContext);
					// The refresh runs before setResult and finish, so it reads the codes just
					// written.
					Main4x4Widget.requestCountryRefresh(hostContext, appWidgetManager, widgetId);
		            
					Intent resultValue = new Intent();
					resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
					setResult(RESULT_OK, resultValue);
					
					finish();
				}else{
					// Any other count, such as 3 or 5, shows this dialog and keeps the activity
					// open.
					AlertDialog.Builder ad = new AlertDialog.Builder(hostContext);
					ad.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.cancel();
						}
					});
					ad.setTitle("통화 선택");
					ad.setMessage("통화는 4개를 선택해야 합니다.");
					ad.show();
				}
			}
		});

		// Click listener for the cancel button
		cancelButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
	}
	
	/*****  CurrencyAdapter  *****/
	class CurrencyAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private RowHolder holder = null;
		private ArrayList<String> items = new ArrayList<String>();
		/**
		 * One flag per item, sized from the list at construction, so a position indexes both items
		 * and this array.
		 */
		private boolean[] checked;

		public CurrencyAdapter(Context context, ArrayList<String> items) {
			inflater = LayoutInflater.from(context);
			this.items = items;
			this.checked = new boolean[items.size()];
		}
		
		public void toggleItem(int position) {
			checked[position] = !checked[position];
		}

		/**
		 * Builds a new list of checked indices in ascending order on each call.
		 */
		public ArrayList<Integer> getCheckedPositions() {
			int size = checked.length;
			ArrayList<Integer> positionList = new ArrayList<Integer>();
			for (int i = 0; i < size; i++) {
				if (checked[i]) { 
					positionList.add(i);
				}
			}
			return positionList;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				// A recycled row gets its holder back from the view tag, so findViewById runs only
				// for newly inflated rows.
				holder = new RowHolder();
				v = inflater.inflate(R.layout.widget_row, null);
				holder.checkBox = (CheckBox) v.findViewById(R.id.widget_main_check_box);
				holder.label = (TextView) v.findViewById(R.id.widget_main_text);
				v.setTag(holder);
			}else{
				holder = (RowHolder) v.getTag();
			}
			// The checkbox takes no clicks or focus, so taps reach the ListView's item listener,
			// and the box only mirrors checked[position].
			holder.checkBox.setClickable(false);
			holder.checkBox.setFocusable(false);
			holder.label.setText(items.get(position));
			holder.checkBox.setChecked(checked[position]);
			return v;
		}
	}
	
	/********** RowHolder **********/
	class RowHolder {
		private CheckBox checkBox = null;
		private TextView label = null;
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			currencyAdapter.toggleItem(position);
			// Redraws the rows so each checkbox shows the flag that was just flipped.
			currencyAdapter.notifyDataSetChanged();
		}
	};

}

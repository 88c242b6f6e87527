/*
 * Runs a 4x4 home-screen widget that shows a security notice, KOSPI figures, four exchange-rate
 * rows and two recommended apps. onReceive dispatches on the intent action: lifecycle broadcasts
 * rebind the click broadcasts, taps either store an "act_widget" value and open MorpheusMobile or
 * launch an app, and refresh-type actions show the loading view and ask WidgetUpdater for the main
 * config. mResultUpdate then saves that config and fans out to a background download, an
 * exchange-rate POST, a KOSPI XML request and a notice POST, and most of these paths end with
 * setLoading(context, 1). Results go both into the package-named PrefsStore and onto the widget
 * through the HWidgetProvider helpers.
 */
package nh.smart.service.widget.main;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Calendar;

import nh.smart.MorpheusMobile;
import nh.smart.service.widget.NHLinkWidgetActivity;
import nh.smart.service.widget.com.HWidgetProvider;

import app.core.IntentUtil;
import app.core.ContextCallback;
import app.core.DateTimeFormats;
import app.core.DebugLog2;
import app.core.FileDownloadTask;
import app.core.HttpResponseHandler;
import app.core.NetworkState;
import app.core.NumberFormatter;
import app.core.PrefsStore;
import app.core.RemoteViewsBinder;
import app.core.WidgetUpdater;
import app.core.XmlNode;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps per-instance state in the four currency-code fields, which are reloaded on every
 * exchange-rate result, and one static request id that a static method can set without an
 * instance.
 */
public class Main4x4Widget extends HWidgetProvider {
	private String logTag = "Main4x4Widget";
	/**
	 * Written only by requestCountryRefresh; it is static because that method is static.
	 */
	private static int pendingRequestId;

	/**
	 * Slot 0 to 3 of the exchange-rate grid; applyExchangeRates reloads them from the "country" to
	 * "country3" preferences on each call and falls back to USD, JPY, CNY and EUR when a stored
	 * value is empty.
	 */
	private String countryCode;
	private String countryCode1;
	private String countryCode2;
	private String countryCode3;

	/**
	 * Only delegates and logs; binding clicks for update broadcasts is done in onReceive's
	 * ACTION_APPWIDGET_UPDATE branch.
	 */
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		DebugLog2.logDebug("HYY", getClass()+ ".onUpdate");
	}
	
	/**
	 * Pairs each clickable view, looked up by resource name, with an action string, and each of
	 * these strings has a matching branch in onReceive. The SECURITY_NOTICE action is tied to the
	 * whole security_layout, and the KOSPI and rate actions to their layouts.
	 */
	void bindClickActions(Context context, RemoteViews views, AppWidgetManager appWidgetManager) {
		ComponentName provider = new ComponentName(context, getClass());
		RemoteViewsBinder.setClickBroadcast(context, views, "com.nh.finger.action.CLICK_NH_BANK", getIdByName(context, "button_nh_bank"), provider);
		RemoteViewsBinder.setClickBroadcast(context, views, "com.nh.finger.action.CLICK_MENU1", getIdByName(context, "button_menu1"), provider);
		RemoteViewsBinder.setClickBroadcast(context, views, "com.nh.finger.action.CLICK_MENU2", getIdByName(context, "button_menu2"), provider);
		RemoteViewsBinder.setClickBroadcast(context, views, "com.nh.finger.action.CLICK_MENU3", getIdByName(context, "button_menu3"), provider);
		RemoteViewsBinder.setClickBroadcast(context, views, "com.nh.finger.action.CLICK_MENU4", getIdByName(context, "button_menu4"), provider);
		RemoteViewsBinder.setClickBroadcast(context, views, "com.nh.finger.action.SECURITY_NOTICE", getIdByName(context, "security_layout"), provider);
		RemoteViewsBinder.setClickBroadcast(context, views, "com.nh.finger.action.CLICK_KOSPI", getIdByName(context, "kospi_layout"), provider);
		RemoteViewsBinder.setClickBroadcast(context, views, "com.nh.finger.action.CLICK_EX_RATE", getIdByName(context, "exrate_layout"), provider);
		RemoteViewsBinder.setClickBroadcast(context, views, "com.nh.finger.action.CLICK_APP1", getIdByName(context, "image_app1"), provider);
		RemoteViewsBinder.setClickBroadcast(context, views, "com.nh.finger.action.CLICK_APP2", getIdByName(context, "image_app2"), provider);
		RemoteViewsBinder.setClickBroadcast(context, views, "com.nh.finger.action.CLICK_REFRESH", getIdByName(context, "button_refresh"), provider);
		RemoteViewsBinder.setClickBroadcast(context, views, "com.nh.finger.action.CLICK_SETUP", getIdByName(context, "button_setup"), provider);
		// Addressed by ComponentName rather than by ids, so the same views are applied to every
		// placed instance of this provider at once.
		appWidgetManager.updateAppWidget(new ComponentName(context, Main4x4Widget.class), views);
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		DebugLog2.logDebug("HYY", getClass()+ ".onDeleted:" + "appWidgetIds");
		// The timeout is stopped here only when the removal leaves no instance; while any instance
		// remains it keeps running.
		if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, getClass())).length == 0) {
			stopTimeout(context);
		}
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		DebugLog2.logDebug("HYY", getClass()+ ".onDisabled");
		stopTimeout(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		// The timeout starts when the first instance is added. It is stopped only when no instance
		// remains.
		startTimeout(context);
		DebugLog2.logDebug("HYY", getClass()+ ".onEnabled");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A fresh RemoteViews is built for each broadcast; only the branches that call
		// bindClickActions use it.
		RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId(context, "main_4x4_widget"));
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

		// getAction() must be non-null, since every branch calls equals on it against a fixed
		// action string.
		if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED)) {
			DebugLog2.logDebug("HYY", getClass()+ ".ACTION_APPWIDGET_ENABLED");

			// First instance added: bind clicks, switch to the loading view, then request the main
			// config, whose result is handled by mResultUpdate.
			bindClickActions(context, views, appWidgetManager);
			// Every refresh start passes 0, and each result or error handler passes 1 to switch
			// the loading view back.
			setLoading(context, 0);
			WidgetUpdater manager = new WidgetUpdater();
			manager.setListener(mResultUpdate);
			manager.requestMainUpdate(context);
		} else if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
			DebugLog2.logDebug("HYY", getClass()+ ".ACTION_APPWIDGET_UPDATE");
			// A plain update broadcast only rebinds clicks; it fetches no data.
			bindClickActions(context, views, appWidgetManager);
		} else if (intent.getAction().equals("com.nh.finger.action.EVENT_WAKEUP")) {
			// Wake-up, resize and media-mounted broadcasts all hand off to startUpdateService with
			// this widget's layout name instead of fetching here.
			DebugLog2.logDebug("PMG", getClass()+ ".ACTION_EVENT_WAKEUP :" + intent.getAction());

			/* 서비스 구동 */
			startUpdateService(context, "main_4x4_widget");

		} else if (intent.getAction().equals("com.sec.android.widgetapp.APPWIDGET_RESIZE")) {
			DebugLog2.logDebug("PMG", getClass()+ ".ACTION_APPWIDGET_RESIZE :" + intent.getAction());

			/* 서비스 구동 */
			startUpdateService(context, "main_4x4_widget");
		} else if (intent.getAction().equals("android.intent.action.MEDIA_MOUNTED")) {
			DebugLog2.logDebug("PMG", getClass()+ ".ACTION_MEDIA_MOUNTED :" + intent.getAction());

			/* 서비스 구동 */
			startUpdateService(context, "main_4x4_widget");
		} else if (intent.getAction().equals("com.nh.finger.action.CLICK_NH_BANK")) {
			// Each tap branch stores its own act_widget value before starting MorpheusMobile: 0
			// for the bank button, 1 to 4 for the menus, 5 for KOSPI, 6 for exchange rates and
			// "7|" plus the notice number for the notice.
			NetworkState.setAppSetting("act_widget", "0");
			Intent intent2 = new Intent(context, MorpheusMobile.class);
			// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's Context is not an activity;
			// NO_ANIMATION suppresses the launch transition.
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(intent2);
		} else if (intent.getAction().equals("com.nh.finger.action.CLICK_MENU1")) {
			NetworkState.setAppSetting("act_widget", "1");
			Intent intent2 = new Intent(context, MorpheusMobile.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(intent2);
		} else if (intent.getAction().equals("com.nh.finger.action.CLICK_MENU2")) {
			NetworkState.setAppSetting("act_widget", "2");
			Intent intent2 = new Intent(context, MorpheusMobile.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(intent2);
		} else if (intent.getAction().equals("com.nh.finger.action.CLICK_MENU3")) {
			NetworkState.setAppSetting("act_widget", "3");
			Intent intent2 = new Intent(context, MorpheusMobile.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(intent2);
		} else if (intent.getAction().equals("com.nh.finger.action.CLICK_MENU4")) {
			NetworkState.setAppSetting("act_widget", "4");
			Intent intent2 = new Intent(context, MorpheusMobile.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(intent2);
		} else if (intent.getAction().equals("com.nh.finger.action.CLICK_KOSPI")) {
			NetworkState.setAppSetting("act_widget", "5");
			Intent intent2 = new Intent(context, MorpheusMobile.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(intent2);
		} else if (intent.getAction().equals("com.nh.finger.action.CLICK_EX_RATE")) {
			NetworkState.setAppSetting("act_widget", "6");
			Intent intent2 = new Intent(context, MorpheusMobile.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(intent2);
		} else if (intent.getAction().equals("com.nh.finger.action.SECURITY_NOTICE")) {
			// 저장된 알림 번호가 없으면 처리하지 않음
			PrefsStore pref = new PrefsStore(context, context.getPackageName());
			// sq_No is written by applyNotice; if it is null or empty the method returns at once,
			// which also skips super.onReceive for this broadcast.
			String sqNo = pref.getValue("sq_No");
			if (sqNo == null || "".equals(sqNo)) {
				return;
			}

			// With a stored notice number of "123" the setting becomes "7|123".
			NetworkState.setAppSetting("act_widget", "7|" + sqNo);
			Intent intent2 = new Intent(context, MorpheusMobile.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(intent2);
		} else if (intent.getAction().equals("com.nh.finger.action.CLICK_APP1")) {
			PrefsStore pref = new PrefsStore(context, context.getPackageName());
			// The toast appears only when both values are null; if just one is present
			// launchRecommendedApp still runs with the other one null.
			String app1Package = pref.getValue("content_package1");
			String app1PlayUrl = pref.getValue("content_url1");

			if (app1Package == null && app1PlayUrl == null) {
				Toast.makeText(context, "추천 앱 정보가 없습니다.", Toast.LENGTH_SHORT).show();
			} else {
				launchRecommendedApp(context, app1Package, app1PlayUrl);
			}
		} else if (intent.getAction().equals("com.nh.finger.action.CLICK_APP2")) {
			PrefsStore pref = new PrefsStore(context, context.getPackageName());
			String app2Package = pref.getValue("content_package2");
			String app2PlayUrl = pref.getValue("content_url2");

			if (app2Package == null && app2PlayUrl == null) {
				Toast.makeText(context, "추천 앱 정보가 없습니다.", Toast.LENGTH_SHORT).show();
			} else {
				launchRecommendedApp(context, app2Package, app2PlayUrl);
			}
		} else if (intent.getAction().equals("com.nh.finger.action.CLICK_REFRESH")) {
			// Same request as the enable path, but without rebinding the click broadcasts.
			setLoading(context, 0);
			WidgetUpdater manager = new WidgetUpdater();
			manager.setListener(mResultUpdate);
			manager.requestMainUpdate(context);
		} else if (intent.getAction().equals("com.nh.finger.action.CLICK_SETUP")) {
			// Opens the settings activity in a new task, passing this package name under the extra
			// key "context".
			Intent configIntent = new Intent(context, NHLinkWidgetActivity.class);
			configIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			configIntent.putExtra("context", context.getPackageName());
			context.startActivity(configIntent);
		} else if (intent.getAction().equals("com.nh.finger.action.CLICK_COUNTRY")) {
			// Sent by requestCountryRefresh; it runs a full refresh, and applyExchangeRates
			// re-reads the stored country codes during it.
			setLoading(context, 0);
			WidgetUpdater manager = new WidgetUpdater();
			manager.setListener(mResultUpdate);
			manager.requestMainUpdate(context);
		}

		// Runs after the action-specific handling for every path except the empty-notice early
		// return, so for the enable broadcast the refresh request above is issued before the base
		// class sees it.
		super.onReceive(context, intent);
	}

	/**
	 * Opens playUrl when the package is reported as not installed, otherwise launches the package
	 * by name.
	 */
	void launchRecommendedApp(Context context, String packageName, String playUrl) {
		if (IntentUtil.isInstalled(context, packageName) == false) {
			// 설치 안되어 있으면 스토어 호출
			IntentUtil.openUrl(context, playUrl);
		} else {
			// 설치 되어 있으면 App 호출
			IntentUtil.launchApp(context, packageName);
		}
	}
	
	/**
	 * Today's date, formatted with '.' as the separator, is sent as both ends of the inquiry
	 * range, so only one day's rates are asked for.
	 */
	private void requestExchangeRate(Context context, String exURL) {
		long now = System.currentTimeMillis();
		String date = DateTimeFormats.formatDate(now, '.');

		// The seven %s slots take, in order, "01", the date twice, "1" and three empty strings, so
		// the last three parameters are sent with empty values.
		String params = String.format("?EANBFE73R0_IN.io_inp=%s&EANBFE73R0_IN.io_inq_dt1=%s&EANBFE73R0_IN.io_inq_dt2=%s&"
				+ "EANBFE73R0_IN.naac_dsc=%s&EANBFE73R0_IN.curc=%s&EANBFE73R0_IN.io_rg_sc_l=%s&EANBFE73R0_IN.io_xcrt_sc_l4=%s", "01", date, date, "1", "", "", "");

		// The query is appended to the URL and sent as a POST with no body.
		postExchangeRateQuery(exURL, params, context);
	}

	/**
	 * Posts to the notice URL with no body and expects JSON. A result of "00000" stores and shows
	 * the first notice. Any other result shows a toast with resultMessage, and any exception while
	 * parsing only switches the loading view back.
	 */
	private void postSecurityNotice(String url, final Context context) {
		HttpPost request = new HttpPost(url);
		request.setHeader("Content-Type", "application/x-www-form-urlencoded");

		executeRequest(new HttpResponseHandler() {

			@SuppressWarnings("deprecation")
			@Override
			public void handleResponse(HttpResponse response) {
				JSONObject json;
				try {
					// When the request was aborted nothing is parsed, and the loading view is left
					// as it is.
					boolean isAborted = request.isAborted();
					if (!isAborted) {
						String resData = EntityUtils.toString(response.getEntity())
								.trim();
						DebugLog2.logDebug("PMG", getClass() + " NOTICE: " + resData);

						json = new JSONObject(resData);
						// compareTo == 0 means an exact match with "00000"; any other code,
						// including a different width, takes the error branch.
						if (json.getString("result").compareTo("00000") == 0) {
							applyNotice(context, json);
							setLoading(context, 1);
						} else {
							String resultMessage = json.getString("resultMessage");
							setLoading(context, 1);
							Toast.makeText(context, "보안정보알림\n" + resultMessage,
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					setLoading(context, 1);
				}
			}
		}, request);
	}

	/**
	 * Same pattern as postSecurityNotice: the query string travels in the URL, and on "00000" the
	 * JSON goes to applyExchangeRates.
	 */
	private void postExchangeRateQuery(String url, String query, final Context context) {
		HttpPost request = new HttpPost(url + query);
		request.setHeader("Content-Type", "application/x-www-form-urlencoded");

		executeRequest(new HttpResponseHandler() {
			@SuppressWarnings("deprecation")
			@Override
			public void handleResponse(HttpResponse response) {
				JSONObject json;
				try {
					boolean isAborted = request.isAborted();
					if (!isAborted) {
						String resData = EntityUtils.toString(response.getEntity())
								.trim();
						DebugLog2.logDebug("HYY", getClass() + " resData: " + resData);
						json = new JSONObject(resData);
						if (json.getString("result").compareTo("00000") == 0) {
							applyExchangeRates(context, json);
							setLoading(context, 1);
						} else {
							String resultMessage = json
									.getString("resultMessage");

							setLoading(context, 1);
							Toast.makeText(context, "환율정보조회\n" + resultMessage,
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					setLoading(context, 1);
				}
			}
		}, request);
	}

	/**
	 * Http 요청을 호출한 스레드에서 동기로 수행하고 응답을 handler에 전달하는 메소드
	 * 
	 * @param reqHandle
	 *            : Http Request에 대한 callback handle (Callback)
	 * @param request
	 *            : Http Request
	 * @return : always false
	 */
	public synchronized boolean executeRequest(HttpResponseHandler reqHandle,
			HttpPost request) {
		// A new client is created per call, and the finally block shuts down its connection
		// manager whether execute succeeds, throws, or the handler returns.
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse response;

		try {
			// The handler runs on the calling thread while this provider's lock is held, so POSTs
			// from one instance run one after another. If execute throws, the handler is never
			// called and its setLoading(context, 1) does not run.
			response = httpClient.execute(request);
			reqHandle.handleResponse(response);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return false;
	}

	/**
	 * Handles the main config XML. saveConfig runs first, before anything else reads the root. The
	 * exchange-rate and notice POSTs run synchronously through executeRequest, so each blocks this
	 * method until its handler finishes.
	 */
	ContextCallback mResultUpdate = new ContextCallback() {

		@Override
		public void onSuccess(Context context, XmlNode root) {
			DebugLog2.log("HYY", getClass()+ ", mResultUpdate.onSuccess");

			/* Preferences 저장 */
			saveConfig(context, root);

			/* Content Application Icons */
			applyContentApps(context, root);

			/* Background Image */
			String bgURL = root.findText("bg");
			// The file name comes out as "bg_44.png"; the downloaded file's path arrives in
			// handle() and goes to updateBackground, which also switches the loading view back.
			String fileName = "bg_" + 44 + ".png";
			FileDownloadTask task = new FileDownloadTask(context, bgURL, fileName, 44) {
				@Override
				public void handle(Context context, String filePath) {
					DebugLog2.logDebug("HYY", getClass() + ".onSuccess:" + filePath);
					updateBackground(context, filePath);
				}
			};

			/* 환율 조회 */
			String exURL = root.findText("ex_rate_url");
			// exURL is taken from the config's ex_rate_url element.
			requestExchangeRate(context, exURL);

			/* KOSPI 조회 */
			WidgetUpdater kospi = new WidgetUpdater();
			kospi.setListener(mResultKospi);
			// The KOSPI result arrives in mResultKospi. Each parallel path calls
			// setLoading(context, 1), so the first one to finish ends the loading view even while
			// others are still pending.
			kospi.requestXml(context, root.findText("kospi_url"));

			/* Main Noti */
			postSecurityNotice(WidgetUpdater.serverUrl("https://mobile.bank.example/servlet/SBAB5010R.cmd?rowPerPage=1"), context);
			
			// 로딩 시간
			Calendar cal = Calendar.getInstance();
			// Calendar.MONTH is zero-based, so July reads 6 and the +1 makes it 7. HOUR_OF_DAY is
			// 0 to 23, and formatTime receives the hour and minute joined, for example "0905".
			int month = cal.get(Calendar.MONTH) + 1;
			int date = cal.get(Calendar.DATE);
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int min = cal.get(Calendar.MINUTE);
			String strMonth = NumberFormatter.twoDigits(month);
			String strDate = NumberFormatter.twoDigits(date);
			String strHour = NumberFormatter.twoDigits(hour);
			String strMin = NumberFormatter.twoDigits(min);
			String time = strHour + strMin;
			String str_date = strMonth + "/" + strDate + " " + DateTimeFormats.formatTime(time);
			
			PrefsStore ps = new PrefsStore(context, context.getPackageName());
			// The refresh time is stored under the same key as the view name text_refresh_date,
			// then shown on the widget.
			ps.putValue("text_refresh_date", str_date);
			
			setLoadingLabel(context, getIdByName(context, "text_refresh_date"), str_date);
		}

		// A config failure shows a toast and ends loading; none of the dependent requests are
		// started.
		@Override
		public void onFailure(Context context, String msg) {
			Toast.makeText(context, "업데이트에 실패하였습니다.", Toast.LENGTH_SHORT).show();
			setLoading(context, 1);
		}
	};

	/**
	 * Handles the KOSPI XML. If updateKospi throws, setLoading(context, 1) is skipped here.
	 */
	ContextCallback mResultKospi = new ContextCallback() {

		@Override
		public void onSuccess(Context context, XmlNode root) {
			DebugLog2.logDebug("HYY", getClass() + ", mResultKospi");

			updateKospi(context, root);
			setLoading(context, 1);
		}

		@Override
		public void onFailure(Context context, String msg) {
			Toast.makeText(context, "업데이트에 실패하였습니다.", Toast.LENGTH_SHORT).show();
			setLoading(context, 1);
		}
	};

	/**
	 * Reads the KOSPI entry from the channel node, but Date and TradeDate from the document root.
	 */
	void updateKospi(Context context, XmlNode root) {
		XmlNode yonhap = root.findNode("channel");
		XmlNode node = findChildByAttr(yonhap, "KOSPI", "StockName");

		String currentPoint = node.findText("CurrentPoint");
		String upDownPoint = node.findText("UpDownPoint");
		String upDownFlag = node.findText("UpDownFlag");
		String date = root.findText("Date");
		String tradeDate = root.findText("TradeDate");

		String totDate = "";

		// The two branches read the trade time differently. When characters 10 to 14 are "&nbsp"
		// there is no usable time, so the short form is built. Otherwise the hour is read from
		// indexes 11 and 12 and the minute from 14 and 15, with a separator expected at 13. A
		// tradeDate shorter than 16 characters throws StringIndexOutOfBoundsException.
		if (tradeDate.substring(10, 15).equals("&nbsp")) {
			totDate = DateTimeFormats.combineDateTimeShort(date, tradeDate);
			setLoadingLabel(context, getIdByName(context, "text_kospi_update_date"), totDate);
		} else {
			// If the characters at 11 to 12 are "15" and at 14 to 15 are "30", updateTime becomes
			// "1530".
			String substr1 = tradeDate.substring(11, 13);
			String substr2 = tradeDate.substring(14, 16);
			String updateTime = substr1 + substr2;

			totDate = DateTimeFormats.combineDateTime(date, updateTime);
			setLoadingLabel(context, getIdByName(context, "text_kospi_update_date"), totDate);
		}

		setLoadingLabel(context, getIdByName(context, "text_kospi_total_value"), currentPoint);
		
		setLoadingLabel(context, getIdByName(context, "text_day_value"), upDownPoint);
		// Commas are removed first because Double.parseDouble rejects them; "2,650.12" becomes
		// "2650.12".
		String percent = calcPercent(stripCommas(currentPoint), stripCommas(upDownPoint));

		PrefsStore ps = new PrefsStore(context, context.getPackageName());
		// The stored values are the raw feed strings, commas included.
		ps.putValue("CurrentPoint", currentPoint);
		ps.putValue("UpDownPoint", upDownPoint);
		ps.putValue("UpDownFlag", upDownFlag);

		// lastUpdate holds the same text just shown in text_kospi_update_date.
		ps.putValue("lastUpdate", totDate);
		// Stored before the flag check below, so the saved percentage never carries the minus sign
		// added for a fall.
		ps.putValue("text_day_percent", percent);

		// Flag "1" gives an up arrow in 0xFFd13c54 and "0" a dash in white. Any other value,
		// including an empty string, gives a down arrow in 0xFF138ec8 and negates the displayed
		// percentage.
		if (upDownFlag.equals("1")) {
			setLoadingLabelStyle(context, getIdByName(context, "text_updown"), " ▲ ", 0xFFd13c54);
		} else if (upDownFlag.equals("0")) {
			setLoadingLabelStyle(context, getIdByName(context, "text_updown"), " - ", 0xFFffffff);
		} else {
			setLoadingLabelStyle(context, getIdByName(context, "text_updown"), " ▼ ", 0xFF138ec8);
			percent = "-" + percent;
		}

		// A falling index with a percentage of "0.48" is shown as " (-0.48%)".
		setLoadingLabel(context, getIdByName(context, "text_day_percent"), " (" + percent + "%)");
	}
	
	/**
	 * Uses only the first element of list.LIST. An empty array or a missing key throws
	 * JSONException, which is caught, so nothing is stored and sq_No keeps its earlier value.
	 */
	void applyNotice(Context context, JSONObject json) {
		if (json == null)
			return;

		try {
			PrefsStore ps = new PrefsStore(context, context.getPackageName());

			JSONArray list = json.getJSONObject("list").getJSONArray("LIST");
			JSONObject rowList = list.getJSONObject(0);
			String notice = rowList.getString("CNTZ_TINM");
			String sqNo = rowList.getString("CNTZ_SQNO");
			ps.putValue("notice", notice);
			// sq_No is what the SECURITY_NOTICE tap later needs; without it the tap does nothing.
			ps.putValue("sq_No", sqNo);

			DebugLog2.log("PMG", "notice str = " + notice);
			// The raw text is set first, then the same view gets the Html.fromHtml rendering, so
			// markup in the notice is shown styled.
			setLoadingLabel(context, getIdByName(context, "marquee_text"), notice.toString());
			updateSpannedText(context, getLayoutId(context, "main_4x4_widget"), getIdByName(context, "marquee_text"),
					Html.fromHtml(notice), 0);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns str2 / str1 as a percentage. The quotient is kept to 4 decimals with ROUND_UP, which
	 * rounds away from zero, and then multiplied by 100, so the result has at most two decimals.
	 * For example 12 / 2500 = 0.0048 gives "0.48", and 10 / 3000 = 0.00333 rounds up to 0.0034 and
	 * gives "0.34". A zero str1 makes divide throw ArithmeticException, and non-numeric text makes
	 * parseDouble throw NumberFormatException; neither is caught here.
	 */
	String calcPercent(String str1, String str2) {
		double dis = Double.parseDouble(str1);
		double amount = Double.parseDouble(str2);

		BigDecimal cal1 = new BigDecimal(dis);
		BigDecimal cal2 = new BigDecimal(amount);
		BigDecimal cal3 = new BigDecimal(100);
		
		BigDecimal q = cal2.divide(cal1, 4, BigDecimal.ROUND_UP).multiply(cal3);
		
		return Double.toString(q.doubleValue());
		
	}

	/**
	 * A null source throws NullPointerException.
	 */
	public static String stripCommas(String source) {
		return source.replace(",", "");
	}

	/**
	 * Decodes the downloaded file into the widget_main_bg view. If the file does not exist, the
	 * packaged drawable widget_img_bg is used instead.
	 */
	void updateBackground(Context context, String filePath) {
		RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId(context, "main_4x4_widget"));

		try {
			DebugLog2.log("PMG", "onUpdateBackground 4x4 = OK");
			InputStream in = new FileInputStream(new File(filePath));
			try {
				// The inner finally closes the stream even if decoding throws.
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				views.setImageViewBitmap(getIdByName(context, "widget_main_bg"), bitmap);
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			// 로컬 경로에 이미지 파일이 없으면 디폴트 이미지를 적용한다.
			int id = context.getResources().getIdentifier("widget_img_bg", "drawable", context.getPackageName());
			DebugLog2.log("PMG", "onUpdateBackground 4x4 = NO");
			views.setImageViewResource(getIdByName(context, "widget_main_bg"), id);
		}

		// Pushed to all instances, and only then is the loading view switched back.
		updateAllWidgets(context, views);
		setLoading(context, 1);
	}
	
	/**
	 * enable is 0 when a refresh starts and 1 when it ends; switchViews toggles between
	 * update_layout and update_loading.
	 */
	void setLoading(Context context, int enable) {
		switchViews(context, getLayoutId(context, "main_4x4_widget"), enable, getIdByName(context, "update_layout"),
				getIdByName(context, "update_loading"));
	}

	/**
	 * Passes 0 as the colour argument; setLoadingLabelStyle below passes the caller's ARGB colour
	 * instead.
	 */
	void setLoadingLabel(Context context, int tId, String data) {
		updateText(context, getLayoutId(context, "main_4x4_widget"), tId, data, 0);
	}

	void setLoadingLabelStyle(Context context, int tId, String data, int color) {
		updateText(context, getLayoutId(context, "main_4x4_widget"), tId, data, color);
	}

	/**
	 * Passes a downloaded icon's file path, not text, to updateAppIcon; it is used for the two
	 * recommended-app images.
	 */
	void setStatusText(Context context, int tId, String data) {
		updateAppIcon(context, getLayoutId(context, "main_4x4_widget"), tId, data);
	}

	/**
	 * Fills the 4x3 rate grid: row n comes from the currency in slot n, column 0 is the natnm
	 * field and columns 1 and 2 are the two rate fields. The codes are re-read on every call, so a
	 * changed setting takes effect on the next refresh.
	 */
	void applyExchangeRates(Context context, JSONObject json) {
		PrefsStore ps = new PrefsStore(context, context.getPackageName());
		/* 저장된 설정에서 국가 코드 가져오기 */
		countryCode = ps.getString("country");
		countryCode1 = ps.getString("country1");
		countryCode2 = ps.getString("country2");
		countryCode3 = ps.getString("country3");

		if (countryCode.equals("")) {
			countryCode = "USD";
		}

		if (countryCode1.equals("")) {
			countryCode1 = "JPY";
		}

		if (countryCode2.equals("")) {
			countryCode2 = "CNY";
		}

		if (countryCode3.equals("")) {
			countryCode3 = "EUR";
		}

		// Each cell stays null until a row with its currency is found; a code absent from the
		// response leaves its three cells null, and they are stored and displayed that way.
		String text00 = null;
		String text01 = null;
		String text02 = null;
		String text10 = null;
		String text11 = null;
		String text12 = null;
		String text20 = null;
		String text21 = null;
		String text22 = null;
		String text30 = null;
		String text31 = null;
		String text32 = null;
		String updateDate = "";

		// A null json returns after the codes are loaded but before anything is stored or shown.
		if (json == null) {
			return;
		}

		try {
			JSONArray sub01 = json.getJSONObject("list").getJSONArray("sub01");

			// Each item is checked against all four codes separately, so one code placed in two
			// slots fills both rows. A later item with the same code overwrites an earlier one.
			for (int i = 0; i < sub01.length(); i++) {
				JSONObject item = sub01.getJSONObject(i);
				if (item.getString("EANBFE73R0_OUT_SUB.curc")
						.equalsIgnoreCase(countryCode)) {
					text00 = item.getString("EANBFE73R0_OUT_SUB.natnm");
					text01 = item
							.getString("EANBFE73R0_OUT_SUB.io_csh_slert_n11");
					text02 = item
							.getString("EANBFE73R0_OUT_SUB.io_csh_burt_n11");

					// Only the slot-0 currency sets the update time. For an rg_dt of the form
					// yyyyMMdd, characters 4 to 5 give the month and 6 onward the day; rgtm's
					// first four characters give the hour and minute.
					String month = item
							.getString("EANBFE73R0_OUT_SUB.rg_dt").substring(4,
							6);
					String date = item.getString("EANBFE73R0_OUT_SUB.rg_dt")
							.substring(6);
					String hour = item.getString("EANBFE73R0_OUT_SUB.rgtm")
							.substring(0, 2);
					String min = item.getString("EANBFE73R0_OUT_SUB.rgtm")
							.substring(2, 4);

					String time = hour + min;
					updateDate = month + "/" + date + " "
							+ DateTimeFormats.formatTime(time);

					ps.putValue("text_ex_rate_update_date", updateDate);

					// The raw strings are formatted to two decimals only after being read.
					text01 = NumberFormatter.formatAmount(text01, 2);
					text02 = NumberFormatter.formatAmount(text02, 2);
				}
				if (item.getString("EANBFE73R0_OUT_SUB.curc")
						.equalsIgnoreCase(countryCode1)) {
					text10 = item.getString("EANBFE73R0_OUT_SUB.natnm");
					text11 = item
							.getString("EANBFE73R0_OUT_SUB.io_csh_slert_n11");
					text12 = item
							.getString("EANBFE73R0_OUT_SUB.io_csh_burt_n11");

					text11 = NumberFormatter.formatAmount(text11, 2);
					text12 = NumberFormatter.formatAmount(text12, 2);
				}
				if (item.getString("EANBFE73R0_OUT_SUB.curc")
						.equalsIgnoreCase(countryCode2)) {
					text20 = item.getString("EANBFE73R0_OUT_SUB.natnm");
					text21 = item
							.getString("EANBFE73R0_OUT_SUB.io_csh_slert_n11");
					text22 = item
							.getString("EANBFE73R0_OUT_SUB.io_csh_burt_n11");

					text21 = NumberFormatter.formatAmount(text21, 2);
					text22 = NumberFormatter.formatAmount(text22, 2);
				}
				if (item.getString("EANBFE73R0_OUT_SUB.curc")
						.equalsIgnoreCase(countryCode3)) {
					text30 = item.getString("EANBFE73R0_OUT_SUB.natnm");
					text31 = item
							.getString("EANBFE73R0_OUT_SUB.io_csh_slert_n11");
					text32 = item
							.getString("EANBFE73R0_OUT_SUB.io_csh_burt_n11");

					text31 = NumberFormatter.formatAmount(text31, 2);
					text32 = NumberFormatter.formatAmount(text32, 2);
				}
			}
		} catch (JSONException e) {
			// A JSON error in the middle of the list keeps the cells already filled, and those are
			// still stored and shown below.
			e.printStackTrace();
		}

		// Each value is stored under a key equal to the view name it is shown in.
		ps.putValue("text00", text00);
		ps.putValue("text01", text01);
		ps.putValue("text02", text02);

		ps.putValue("text10", text10);
		ps.putValue("text11", text11);
		ps.putValue("text12", text12);

		ps.putValue("text20", text20);
		ps.putValue("text21", text21);
		ps.putValue("text22", text22);

		ps.putValue("text30", text30);
		ps.putValue("text31", text31);
		ps.putValue("text32", text32);

		setLoadingLabel(context, getIdByName(context, "text00"), text00);
		setLoadingLabel(context, getIdByName(context, "text01"), text01);
		setLoadingLabel(context, getIdByName(context, "text02"), text02);

		setLoadingLabel(context, getIdByName(context, "text10"), text10);
		setLoadingLabel(context, getIdByName(context, "text11"), text11);
		setLoadingLabel(context, getIdByName(context, "text12"), text12);

		setLoadingLabel(context, getIdByName(context, "text20"), text20);
		setLoadingLabel(context, getIdByName(context, "text21"), text21);
		setLoadingLabel(context, getIdByName(context, "text22"), text22);

		setLoadingLabel(context, getIdByName(context, "text30"), text30);
		setLoadingLabel(context, getIdByName(context, "text31"), text31);
		setLoadingLabel(context, getIdByName(context, "text32"), text32);

		// If the slot-0 currency never matched, updateDate is still "" and the label is set to
		// empty.
		setLoadingLabel(context, getIdByName(context, "text_ex_rate_update_date"), updateDate);
	}

	/**
	 * Starts two icon downloads to fixed file names, with 1 and 2 passed to FileDownloadTask; each
	 * handle() hands the saved path to its image view. The name, explanation and rank text for
	 * both apps are set directly from the config.
	 */
	void applyContentApps(Context context, XmlNode root) {
		String app1URL = root.findText("content_icon1");
		String fileName = "app1IconFilename.png";
		FileDownloadTask task = new FileDownloadTask(context, app1URL, fileName, 1) {
			@Override
			public void handle(Context context, String filePath) {
				setStatusText(context, getIdByName(context, "image_app1"), filePath);
			}
		};
		String app2URL = root.findText("content_icon2");
		fileName = "app2IconFilename.png";
		task = new FileDownloadTask(context, app2URL, fileName, 2) {
			@Override
			public void handle(Context context, String filePath) {
				setStatusText(context, getIdByName(context, "image_app2"), filePath);
			}
		};
		
		String title1 = root.findText("content_name1");
		String explain1 = root.findText("content_explain1");
		String evaluation1 = root.findText("content_rank1");

		String title2 = root.findText("content_name2");
		String explain2 = root.findText("content_explain2");
		String evaluation2 = root.findText("content_rank2");

		setLoadingLabel(context, getIdByName(context, "text_app1_title"), title1);
		setLoadingLabel(context, getIdByName(context, "text_app1_explain"), explain1);
		setLoadingLabel(context, getIdByName(context, "text_app1_eval"), evaluation1);

		setLoadingLabel(context, getIdByName(context, "text_app2_title"), title2);
		setLoadingLabel(context, getIdByName(context, "text_app2_explain"), explain2);
		setLoadingLabel(context, getIdByName(context, "text_app2_eval"), evaluation2);
	}

	/**
	 * Records the widget id, then broadcasts CLICK_COUNTRY; the intent names only an action and no
	 * component, and onReceive answers it with a full refresh.
	 */
	public static void requestCountryRefresh(Context context, AppWidgetManager appWidgetManager,
			int appWidgetId) {
		pendingRequestId = appWidgetId;

		Intent intent = new Intent();
		intent.setAction("com.nh.finger.action.CLICK_COUNTRY");
		context.sendBroadcast(intent);
	}
}

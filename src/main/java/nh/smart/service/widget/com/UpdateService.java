/*
 * Rebuilds the home-screen widget views for one of three layouts and pushes them to every instance
 * of the matching provider. onStartCommand reads the layout name from the start intent, defaults
 * it to main_4x4_widget, and hands it to updateWidget, which picks a builder. The two menu layouts
 * only get a background image. Any other name gets the full main view, filled from values saved in
 * PrefsStore and from image files under WidgetStorage's image directory. Every layout, view and
 * drawable is looked up by name at run time through getIdentifier, so these strings must match the
 * app's resource names exactly. After building, updateWidget binds click broadcasts aimed at the
 * chosen provider and calls updateAppWidget once.
 */
package nh.smart.service.widget.com;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import app.core.DebugLog2;
import app.core.PrefsStore;
import app.core.RemoteViewsBinder;
import app.core.WidgetStorage;
import nh.smart.service.widget.main.Main4x4Widget;
import nh.smart.service.widget.menu.Menu2x2Widget;
import nh.smart.service.widget.menu.Menu4x1Widget;

public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound; it runs only through start requests.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		DebugLog2.debug("HYY.UpdateService", "onStartCommand : " + intent);

		// This default is used when the intent is null, as when the system restarts the service,
		// or when the intent carries no layout extra.
		String layoutName = "main_4x4_widget";
		
		if (intent != null) {
			if (intent.hasExtra("com.nh.finget.key.WIDGET_LAYOUT") == true) {
				layoutName = intent.getStringExtra("com.nh.finget.key.WIDGET_LAYOUT");
				DebugLog2.info("HYY", getClass() + ".onStartCommand:" + layoutName);
			}
		}
		
		// onStartCommand runs on the main thread, so the update happens there synchronously,
		// including the file reads and bitmap decoding.
		updateWidget(layoutName);

		DebugLog2.debug("HYY.UpdateService", "위젯 업데이트됨.");

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Builds the 2x2 menu view and sets only its background image. A saved bg_22.png in the image
	 * directory is used first; when it is missing, the bundled widget_img_bg_22 drawable is used
	 * instead.
	 */
	RemoteViews buildMenu2x2Views(String layoutName) {
		
		RemoteViews rv = new RemoteViews(getPackageName(), getLayoutId(layoutName));
		
		// 위젯 그림 설정 부분이다.
		// 저장된 "bg_22.png" 파일이 없으면 기본 그림을 사용한다.
		try {
			// The inner catch handles only a missing file. Any other failure, such as an error
			// while closing, falls to the outer catch, which just prints the trace and returns rv
			// with whatever was set so far.
			try {
				DebugLog2.debug("PMG", "UpdateService22 - bg = OK");
				
				File file = new File(WidgetStorage.getImageDir(this), "bg_22.png");
				FileInputStream fis = new FileInputStream(file);
				// An unreadable file yields a null bitmap from decodeStream, not an exception, so
				// it does not reach the fallback branch.
				rv.setImageViewBitmap(getViewId("imageView2x2"), BitmapFactory.decodeStream(fis));
				fis.close();
			}
			catch (FileNotFoundException e) {
				DebugLog2.debug("PMG", "UpdateService22 - bg = NO");
				
				// getIdentifier returns 0 when the name is not found, so a renamed drawable
				// quietly yields resource id 0.
				int id = getResources().getIdentifier("widget_img_bg_22", "drawable", getPackageName());
				rv.setImageViewResource(getViewId("imageView2x2"), id);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return rv;
	}

	/**
	 * Follows the same pattern as buildMenu2x2Views for the 4x1 layout, with bg_41.png, view
	 * imageView4x1 and fallback drawable widget_img_bg_41.
	 */
	RemoteViews buildMenu4x1Views(String layoutName) {
		
		RemoteViews rv = new RemoteViews(getPackageName(), getLayoutId(layoutName));
		
		// 위젯 그림 설정 부분이다.
		// 저장된 "bg_41.png" 파일이 없으면 기본 그림을 사용한다.
		try {
			try {
				DebugLog2.debug("PMG", "UpdateService41 - bg = OK");
				
				File file = new File(WidgetStorage.getImageDir(this), "bg_41.png");
				FileInputStream fis = new FileInputStream(file);
				rv.setImageViewBitmap(getViewId("imageView4x1"), BitmapFactory.decodeStream(fis));
				fis.close();
			}
			catch (FileNotFoundException e) {
				DebugLog2.debug("PMG", "UpdateService41 - bg = NO");
				
				int id = getResources().getIdentifier("widget_img_bg_41", "drawable", getPackageName());
				rv.setImageViewResource(getViewId("imageView4x1"), id);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return rv;
	}

	/**
	 * Fills the main layout in order: the twelve grid text views text00 to text32 and the
	 * exchange-rate date, the HTML marquee notice, the background and two app icons, the two app
	 * blurbs, and the refresh time. It then shows the content panel instead of the loading panel.
	 */
	private RemoteViews buildMainViews(String layoutName) {
		
		RemoteViews rv = new RemoteViews(getPackageName(), getLayoutId(layoutName));
		
		try {
			
			// 저장된 위젯 문자열을 읽어서 각 텍스트뷰에 설정한다.
			PrefsStore ps = new PrefsStore(this, getPackageName());
			// Pref keys and view ids use the same names, a row digit then a column digit. A new
			// cell therefore needs a matching stored pref and a matching view id in the layout.
			String text00 = ps.getString("text00");
			String text01 = ps.getString("text01");
			String text02 = ps.getString("text02");
			String text10 = ps.getString("text10");
			String text11 = ps.getString("text11");
			String text12 = ps.getString("text12");
			String text20 = ps.getString("text20");
			String text21 = ps.getString("text21");
			String text22 = ps.getString("text22");
			String text30 = ps.getString("text30");
			String text31 = ps.getString("text31");
			String text32 = ps.getString("text32");
			String updateDate = ps.getString("text_ex_rate_update_date");		// 환율 갱신 날짜를 저장하는 값이다.

			rv.setTextViewText(getViewId("text00"), text00);
			rv.setTextViewText(getViewId("text01"), text01);
			rv.setTextViewText(getViewId("text02"), text02);
			rv.setTextViewText(getViewId("text10"), text10);
			rv.setTextViewText(getViewId("text11"), text11);
			rv.setTextViewText(getViewId("text12"), text12);
			rv.setTextViewText(getViewId("text20"), text20);
			rv.setTextViewText(getViewId("text21"), text21);
			rv.setTextViewText(getViewId("text22"), text22);
			rv.setTextViewText(getViewId("text30"), text30);
			rv.setTextViewText(getViewId("text31"), text31);
			rv.setTextViewText(getViewId("text32"), text32);
			rv.setTextViewText(getViewId("text_ex_rate_update_date"), updateDate);		// 환율 갱신 날짜를 지정한다.

			// 전광판 문자열이다. Html로 해석해서 설정한다.
			String notice = ps.getString("notice");
			// Html.fromHtml turns the stored markup into styled text, so tags in the notice render
			// as formatting instead of appearing literally.
			rv.setTextViewText(getViewId("marquee_text"), Html.fromHtml(notice));

			// 바탕화면 이미지 부분이다.
			// 저장된 "bg_44.png" 파일이 없으면 기본 그림을 사용한다.
	    	try {
	    		DebugLog2.debug("PMG", "UpdateService44 - bg = OK");
	    		// Unlike the menu builders, each image block here catches every Exception. Any
	    		// thrown failure while opening, decoding or closing falls back to the bundled
	    		// drawable, and one image failing does not stop the next.
	    		File file = new File(WidgetStorage.getImageDir(this), "bg_44.png");
	    		FileInputStream fis = new FileInputStream(file);
	    		rv.setImageViewBitmap(getViewId("widget_main_bg"), BitmapFactory.decodeStream(fis));
	    		fis.close();
	    	}
	    	catch (Exception e) {
	    		DebugLog2.debug("PMG", "UpdateService44 - bg = NO");
				int id = getResources().getIdentifier("widget_img_bg", "drawable", getPackageName());
				rv.setImageViewResource(getViewId("widget_main_bg"), id);
	    	}

	    	// 앱1 아이콘 이미지를 불러온다.
	    	try {
	    		DebugLog2.debug("PMG", "UpdateService44 - icon1 = OK");
	    		File iFile = new File(WidgetStorage.getImageDir(this), "app1IconFilename.png");
	    		FileInputStream iFis = new FileInputStream(iFile);
	    		rv.setImageViewBitmap(getViewId("image_app1"), BitmapFactory.decodeStream(iFis));
	    		iFis.close();
	    	}
	    	catch (Exception e) {
	    		DebugLog2.debug("PMG", "UpdateService44 - icon1 = NO");
				// The fallback icons are the named drawables widget_btn_06 for app1 and
				// widget_btn_05 for app2.
				rv.setImageViewResource(getViewId("image_app1"), getDrawableId("widget_btn_06"));
	    	}

	    	// 앱2 아이콘 이미지를 불러온다.
	    	try {
	    		DebugLog2.debug("PMG", "UpdateService44 - icon2 = OK");
	    		File iFile = new File(WidgetStorage.getImageDir(this), "app2IconFilename.png");
	    		FileInputStream iFis = new FileInputStream(iFile);
	    		rv.setImageViewBitmap(getViewId("image_app2"), BitmapFactory.decodeStream(iFis));
	    		iFis.close();
	    	}
	    	catch (Exception e) {
	    		DebugLog2.debug("PMG", "UpdateService44 - icon2 = NO");
				rv.setImageViewResource(getViewId("image_app2"), getDrawableId("widget_btn_05"));
	    	}

			// For each app, the content_name, content_explain and content_rank keys feed the
			// title, explain and eval views. The locals named genre and grade hold the explain and
			// rank values.
			String app1_title = ps.getString("content_name1");
			String app1_genre = ps.getString("content_explain1");
			String app1_grade = ps.getString("content_rank1");
			String app2_title = ps.getString("content_name2");
			String app2_genre = ps.getString("content_explain2");
			String app2_grade = ps.getString("content_rank2");

			rv.setTextViewText(getViewId("text_app1_title"), app1_title);
			rv.setTextViewText(getViewId("text_app1_explain"), app1_genre);
			rv.setTextViewText(getViewId("text_app1_eval"), app1_grade);
			rv.setTextViewText(getViewId("text_app2_title"), app2_title);
			rv.setTextViewText(getViewId("text_app2_explain"), app2_genre);
			rv.setTextViewText(getViewId("text_app2_eval"), app2_grade);

			String refreshTime = ps.getString("text_refresh_date");		// 새로고침 부분의 시간 문자열을 저장하는 값이다.
			rv.setTextViewText(getViewId("text_refresh_date"), refreshTime);

			// State 1 hides update_loading and shows update_layout.
			setLoadingState(rv, 1);
		}
		catch (Exception e) {
			e.printStackTrace();
			// This is also called in the catch, so an exception partway through still reveals the
			// content panel with whatever fields were set before it.
			setLoadingState(rv, 1);
		}

		return rv;
	}

	// 0이면 로딩 화면을, 그 외에는 위젯 내용을 보인다.
	void setLoadingState(RemoteViews rv, int loadingState) {
		
		// Both views are switched together so exactly one of the two panels is visible. Any value
		// other than 0, not just 1, counts as loaded.
		int update_layout = getViewId("update_layout");
		int update_loading = getViewId("update_loading");
		
		if (loadingState == 0) {
			rv.setViewVisibility(update_layout, View.GONE);
			rv.setViewVisibility(update_loading, View.VISIBLE);
		}
		else {
			rv.setViewVisibility(update_layout, View.VISIBLE);
			rv.setViewVisibility(update_loading, View.GONE);
		}
	}

	protected int getLayoutId(String layoutName) {
		// Resolves a layout name to its resource id in this package; 0 means no such layout
		// exists.
		return getResources().getIdentifier(layoutName, "layout", getPackageName());
	}

	protected int getViewId(String viewName) {
		return getResources().getIdentifier(viewName, "id", getPackageName());
	}

	protected int getDrawableId(String name) {
		return getResources().getIdentifier(name, "drawable", getPackageName());
	}
	
	/**
	 * Chooses the builder and the target provider from the same layout name. For example,
	 * menu_2x2_widget gives buildMenu2x2Views and Menu2x2Widget, while main_4x4_widget or any
	 * unknown name gives buildMainViews and Main4x4Widget.
	 */
	void updateWidget(String layoutName) {

		AppWidgetManager wm = AppWidgetManager.getInstance(this);
		
		RemoteViews rv = null;
		if (layoutName.equals("menu_4x1_widget")) {
			rv = buildMenu4x1Views(layoutName);
		}
		else if (layoutName.equals("menu_2x2_widget")) {
			rv = buildMenu2x2Views(layoutName);
		}
		else {
			rv = buildMainViews(layoutName);
		}

		// Main4x4Widget is the default target and is replaced only for the two menu names, which
		// matches the builder choice above.
		ComponentName cn = new ComponentName(this, Main4x4Widget.class);

		if (layoutName.equals("menu_4x1_widget")) {
			cn = new ComponentName(this, Menu4x1Widget.class);
		}
		else if (layoutName.equals("menu_2x2_widget")) {
			cn = new ComponentName(this, Menu2x2Widget.class);
		}

		// All eleven click bindings are applied whichever layout was built. Each names cn, so the
		// broadcast goes back to the provider that owns these views.
		RemoteViewsBinder.setClickBroadcast(this, rv, "com.nh.finger.action.CLICK_NH_BANK", getViewId("button_nh_bank"), cn);
		RemoteViewsBinder.setClickBroadcast(this, rv, "com.nh.finger.action.CLICK_MENU1", getViewId("button_menu1"), cn);
		RemoteViewsBinder.setClickBroadcast(this, rv, "com.nh.finger.action.CLICK_MENU2", getViewId("button_menu2"), cn);
		RemoteViewsBinder.setClickBroadcast(this, rv, "com.nh.finger.action.CLICK_MENU3", getViewId("button_menu3"), cn);
		RemoteViewsBinder.setClickBroadcast(this, rv, "com.nh.finger.action.CLICK_MENU4", getViewId("button_menu4"), cn);

		RemoteViewsBinder.setClickBroadcast(this, rv, "com.nh.finger.action.SECURITY_NOTICE", getViewId("security_layout"), cn);
		RemoteViewsBinder.setClickBroadcast(this, rv, "com.nh.finger.action.CLICK_KOSPI", getViewId("kospi_layout"), cn);
		RemoteViewsBinder.setClickBroadcast(this, rv, "com.nh.finger.action.CLICK_EX_RATE", getViewId("exrate_layout"), cn);
		RemoteViewsBinder.setClickBroadcast(this, rv, "com.nh.finger.action.CLICK_APP1", getViewId("image_app1"), cn);
		RemoteViewsBinder.setClickBroadcast(this, rv, "com.nh.finger.action.CLICK_APP2", getViewId("image_app2"), cn);
		RemoteViewsBinder.setClickBroadcast(this, rv, "com.nh.finger.action.CLICK_REFRESH", getViewId("button_refresh"), cn);
		RemoteViewsBinder.setClickBroadcast(this, rv, "com.nh.finger.action.CLICK_SETUP", getViewId("button_setup"), cn);

		// Updating by ComponentName replaces the views of every placed instance of that provider
		// at once.
		wm.updateAppWidget(cn, rv);
	}
}

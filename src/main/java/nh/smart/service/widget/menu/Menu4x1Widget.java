/*
 * Drives the 4x1 menu widget with the same broadcast routing as the 2x2 menu widget, using layout
 * menu_4x1_widget. Enable and plain update broadcasts rebind five click targets on one shared view
 * and push it to every instance. Enable and the refresh click also start a WidgetUpdater request.
 * Its success path first calls saveConfig with the returned XML, then passes the bg41 value to a
 * FileDownloadTask that ends in updateBackground. Wake-up, resize and media-mounted broadcasts go
 * to startUpdateService, and click broadcasts store a menu index under act_widget before opening
 * MorpheusMobile.
 */
package nh.smart.service.widget.menu;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import app.core.ContextCallback;
import app.core.DebugLog2;
import app.core.FileDownloadTask;
import app.core.NetworkState;
import app.core.RemoteViewsBinder;
import app.core.WidgetUpdater;
import app.core.XmlNode;
import nh.smart.MorpheusMobile;
import nh.smart.service.widget.com.HWidgetProvider;

public class Menu4x1Widget extends HWidgetProvider {
	
	ContextCallback updateCallback = new ContextCallback() {
		@Override
		public void onSuccess(Context context, XmlNode node) {
			// Config from the update response is saved before the background download starts, so
			// it is stored even if the download never completes.
			Menu4x1Widget.this.saveConfig(context, node);
			
			String bg41 = node.findText("bg41");
			// bg_41.png and 41 identify this widget's background, mirroring bg_22.png and 22 in
			// the 2x2 widget. The handle override receives the resulting file path.
			new FileDownloadTask(context, bg41, "bg_41.png", 41) {
				@Override
				public void handle(Context context, String filepath) {
					Menu4x1Widget.this.updateBackground(context, filepath);
				}
			};
		}

		@Override
		public void onFailure(Context context, String message) {
			// A failed request only shows a toast; the existing views are left untouched.
			Toast.makeText(context, "업데이트에 실패하였습니다.", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		DebugLog2.info("HYY", getClass() + ".onUpdate");
	}
	
	void updateWidgetViews(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		// A single RemoteViews serves every instance, and an empty id array leaves all widgets
		// unchanged.
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getLayoutId(context, "menu_4x1_widget"));

		// Naming this class as the provider routes taps back into this receiver's onReceive.
		ComponentName provider = new ComponentName(context, getClass());
		RemoteViewsBinder.setClickBroadcast(context, remoteViews, "com.nh.finger.action.CLICK_NH_BANK", getIdByName(context, "button_nh_bank"), provider);
		RemoteViewsBinder.setClickBroadcast(context, remoteViews, "com.nh.finger.action.CLICK_MENU1", getIdByName(context, "button_menu1"), provider);
		RemoteViewsBinder.setClickBroadcast(context, remoteViews, "com.nh.finger.action.CLICK_MENU2", getIdByName(context, "button_menu2"), provider);
		RemoteViewsBinder.setClickBroadcast(context, remoteViews, "com.nh.finger.action.CLICK_MENU3", getIdByName(context, "button_menu3"), provider);
		RemoteViewsBinder.setClickBroadcast(context, remoteViews, "com.nh.finger.action.CLICK_MENU4", getIdByName(context, "button_menu4"), provider);

		for (int appWidgetId : appWidgetIds) {
			appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		// Paired with startTimeout in onEnabled.
		stopTimeout(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		startTimeout(context);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		
		// Actions are checked in order and only one branch runs; unmatched ones go straight to
		// super.onReceive.
		if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED)) {
			DebugLog2.info("HYY", getClass() + "." + "ACTION_APPWIDGET_ENABLED");
			
			// Click targets are bound before the update request, so they work whether or not the
			// request succeeds.
			updateWidgetViews(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass())));
			
			WidgetUpdater updator = new WidgetUpdater();
			updator.setListener(updateCallback);
			updator.requestMainUpdate(context);
		}
		else if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
			updateWidgetViews(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass())));
		}
		else if (intent.getAction().equals("com.nh.finger.action.EVENT_WAKEUP")) {
			// menu_4x1_widget is passed so that startUpdateService targets this layout, and the
			// same holds for the resize and media-mounted branches.
			startUpdateService(context, "menu_4x1_widget");
		}
		else if (intent.getAction().equals("com.sec.android.widgetapp.APPWIDGET_RESIZE")) {
			DebugLog2.info("HYY", getClass() + "." + "ACTION_APPWIDGET_RESIZE" + " :" + intent.getAction());
			
			startUpdateService(context, "menu_4x1_widget");
		}
		else if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
			DebugLog2.info("HYY", getClass() + "." + "ACTION_MEDIA_MOUNTED" + " :" + intent.getAction());
			
			startUpdateService(context, "menu_4x1_widget");
		}
		else if (intent.getAction().equals("com.nh.finger.action.CLICK_NH_BANK")) {
			// act_widget records the tap, 0 for the bank button and 1 to 4 for the menu buttons,
			// and is stored before MorpheusMobile starts.
			NetworkState.setAppSetting("act_widget", "0");
			Intent startIntent = new Intent(context, MorpheusMobile.class);
			// NEW_TASK is needed to start an activity from a receiver context. The other flags
			// keep the screen off the back stack, reuse a top instance and skip the transition
			// animation.
			startIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(startIntent);
		}
		else if (intent.getAction().equals("com.nh.finger.action.CLICK_MENU1")) {
			NetworkState.setAppSetting("act_widget", "1");
			Intent startIntent = new Intent(context, MorpheusMobile.class);
			startIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(startIntent);
		}
		else if (intent.getAction().equals("com.nh.finger.action.CLICK_MENU2")) {
			NetworkState.setAppSetting("act_widget", "2");
			Intent startIntent = new Intent(context, MorpheusMobile.class);
			startIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(startIntent);
		}
		else if (intent.getAction().equals("com.nh.finger.action.CLICK_MENU3")) {
			NetworkState.setAppSetting("act_widget", "3");
			Intent startIntent = new Intent(context, MorpheusMobile.class);
			startIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(startIntent);
		}
		else if (intent.getAction().equals("com.nh.finger.action.CLICK_MENU4")) {
			NetworkState.setAppSetting("act_widget", "4");
			Intent startIntent = new Intent(context, MorpheusMobile.class);
			startIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(startIntent);
		}
		else if (intent.getAction().equals("com.nh.finger.action.CLICK_REFRESH")) {
			WidgetUpdater updator = new WidgetUpdater();
			updator.setListener(updateCallback);
			// Uses the same updateCallback as the enable branch, so a refresh also saves config
			// and then downloads the background.
			updator.requestMainUpdate(context);
		}
		
		// Every intent also reaches the superclass, after the handling above.
		super.onReceive(context, intent);
	}

	/**
	 * Sets the downloaded background on a fresh 4x1 layout and pushes it through updateAllWidgets.
	 */
	void updateBackground(Context context, String bgpath) {
		
		RemoteViews rv = new RemoteViews(context.getPackageName(), getLayoutId(context, "menu_4x1_widget"));

		// 위젯 그림 설정 부분이다.
		// 파일이 없으면 기본 그림을 사용한다.
		try {
			DebugLog2.debug("PMG", "onUpdateBackground 4x1 = OK");
			
			File file = new File(bgpath);
			FileInputStream fis = new FileInputStream(file);
			try {
				rv.setImageViewBitmap(getIdByName(context, "imageView4x1"), BitmapFactory.decodeStream(fis));
			}
			finally {
				try {
					// A close error is swallowed, so the bitmap already set is still pushed.
					fis.close();
				}
				catch (IOException e) {
				}
			}
		}
		catch (FileNotFoundException e) {
			// Only FileNotFoundException selects the bundled widget_img_bg_41 drawable. Unlike the
			// 2x2 widget, other exceptions are not caught here.
			DebugLog2.debug("PMG", "onUpdateBackground 4x1 = NO");
			
			int id = context.getResources().getIdentifier("widget_img_bg_41", "drawable", context.getPackageName());
			rv.setImageViewResource(getIdByName(context, "imageView4x1"), id);
		}

		// Reached both after a successful read and after the missing-file fallback.
		updateAllWidgets(context, rv);
	}
}

/*
 * Base widget provider with helpers that build RemoteViews for a given layout and push them to
 * every placed instance of the concrete provider class. The text, icon and visibility helpers each
 * create fresh RemoteViews and end with updateAllWidgets. Other helpers copy fields from an
 * XmlNode into the prefs store named after the package, look up layout and id resources by name,
 * schedule or cancel an hourly wake-up broadcast, and start UpdateService with a layout name.
 */
package nh.smart.service.widget.com;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.View;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;

import app.core.DebugLog2;
import app.core.PrefsStore;
import app.core.XmlNode;

public class HWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	public void updateAllWidgets(Context context, RemoteViews view) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// Uses getClass() so a subclass updates only its own widget instances. The same
		// RemoteViews goes to each id.
		int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(context, getClass()));
		int len = appWidgetIds.length;
		for(int i=0 ;i<len; i++) {
			manager.updateAppWidget(appWidgetIds[i], view);
		}
	}
	
	public void updateText(Context context,int layoutId,int viewId, String text, int color) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
		remoteViews.setTextViewText(viewId, text);
		// A color of 0 leaves the current text color unchanged, so fully transparent black cannot
		// be set through this parameter.
		if (color != 0) {
			remoteViews.setTextColor(viewId, color);
		}		
		updateAllWidgets(context,remoteViews);
	}
	
	public void updateSpannedText(Context context,int layoutId,int viewId, Spanned text, int color) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
		remoteViews.setTextViewText(viewId, text);
		if (color != 0) {
			remoteViews.setTextColor(viewId, color);
		}		
		updateAllWidgets(context,remoteViews);
	}
	/**
	 * The image is read from a file path. If opening or reading the file throws, the drawable
	 * named widget_btn_05 is shown instead.
	 */
	public void updateAppIcon(Context context,int layoutId,int viewId, String path) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
		FileInputStream in = null;
		try {
			DebugLog2.info("PMG", " onUpdateAppIcon =    OK");
			in = new FileInputStream(new File(path));
			remoteViews.setImageViewBitmap(viewId, BitmapFactory.decodeStream(in));
		} catch (Exception e) {
			DebugLog2.info("PMG", " onUpdateAppIcon =    NO");
			remoteViews.setImageViewResource(viewId
					, context.getResources().getIdentifier("widget_btn_05", "drawable", context.getPackageName()));
		} finally {
			if (in != null) {
				// An error while closing the stream is ignored so that the widget update below
				// still runs.
				try { in.close(); } catch (Exception e) { }
			}
		}
		updateAllWidgets(context,remoteViews);
	}

	public void switchViews(Context context,int layoutId, int index, int firstViewId, int secondViewId) {
		RemoteViews view = new RemoteViews(context.getPackageName(), layoutId);
		// An index of 0 shows the second view and hides the first; any other index does the
		// reverse.
		if (index == 0) {
			view.setViewVisibility(firstViewId, View.GONE);
			view.setViewVisibility(secondViewId, View.VISIBLE);
		} else {
			view.setViewVisibility(firstViewId, View.VISIBLE);
			view.setViewVisibility(secondViewId, View.GONE);
		}
		updateAllWidgets(context,view);
	}
	
	/**
	 * Returns the first child whose text under attrName equals id, or null when no child matches.
	 * A child with no such text never matches.
	 */
	public XmlNode findChildByAttr(XmlNode parent, String id, String attrName) {
		Iterator<XmlNode> it = parent.getChildren().iterator();
		XmlNode child;
		String bgId;
		while(it.hasNext()) {
			child = it.next();
			bgId = child.findText(attrName);
			if (bgId != null && bgId.equals(id)) {
				return child;
			}
		}
		return null;
	}
	
	public void saveConfig(Context context, XmlNode node) {
		// Copies each listed key from the node into prefs named after the package, keeping the
		// same key names.
		PrefsStore dc = new PrefsStore(context,context.getPackageName());
		dc.putString("bg", node.findText("bg"));
		dc.putString("version", node.findText("version"));
		dc.putString("bank_package", node.findText("bank_package"));
		dc.putString("bank_scheme", node.findText("bank_scheme"));
		dc.putString("google_url", node.findText("google_url"));
		dc.putString("apk_url", node.findText("apk_url"));
		dc.putString("kospi_url", node.findText("kospi_url"));
		dc.putString("ex_rate_url", node.findText("ex_rate_url"));
		dc.putString("menu1", node.findText("menu1"));
		dc.putString("menu2", node.findText("menu2"));
		dc.putString("menu3", node.findText("menu3"));
		dc.putString("menu4", node.findText("menu4"));
		dc.putString("content_name1", node.findText("content_name1"));
		dc.putString("content_icon1", node.findText("content_icon1"));
		dc.putString("content_explain1", node.findText("content_explain1"));
		dc.putString("content_package1", node.findText("content_package1"));
		dc.putString("content_scheme1", node.findText("content_scheme1"));
		dc.putString("content_url1", node.findText("content_url1"));
		dc.putString("content_rank1", node.findText("content_rank1"));
		dc.putString("content_name2", node.findText("content_name2"));
		dc.putString("content_icon2", node.findText("content_icon2"));
		dc.putString("content_explain2", node.findText("content_explain2"));
		dc.putString("content_package2", node.findText("content_package2"));
		dc.putString("content_scheme2", node.findText("content_scheme2"));
		dc.putString("content_url2", node.findText("content_url2"));
		dc.putString("content_rank2", node.findText("content_rank2"));
	}
	
	public int getLayoutId(Context c, String param) {
		// getIdentifier returns 0 when no resource of that name and type exists, and the caller
		// receives that 0 unchanged.
		int ret = c.getResources().getIdentifier(param, "layout", c.getPackageName()); 
		return ret;
	}	
	 
	public int getIdByName(Context c,String param) {
		int ret = c.getResources().getIdentifier(param, "id", c.getPackageName()); 
		return ret;		
	}
	
	public void startTimeout(Context c) {
		// Cancelling first keeps only one repeating alarm. Both methods build the broadcast with
		// request code 240 and the same action, so their PendingIntents match.
		stopTimeout(c);		
		DebugLog2.debug("PMG.receiver", "startTimeout");
		AlarmManager mAlarm  = (AlarmManager) c.getSystemService(android.content.Context.ALARM_SERVICE);
		PendingIntent pOperation = PendingIntent.getBroadcast(c, 240, new Intent("com.nh.finger.action.EVENT_WAKEUP"), PendingIntent.FLAG_UPDATE_CURRENT);
		// The first broadcast fires immediately because the trigger time is now. ELAPSED_REALTIME
		// alarms do not wake a sleeping device; they are delivered when it next wakes.
		long tt = SystemClock.elapsedRealtime(); 
		// wake up once an hour
		mAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME, tt, 3600000L, pOperation); 
	}
	
	public void stopTimeout(Context c) {
		DebugLog2.debug("PMG.receiver", "stopTimeout");
		AlarmManager mAlarm  = (AlarmManager) c.getSystemService(android.content.Context.ALARM_SERVICE);
		// FLAG_CANCEL_CURRENT drops any existing matching PendingIntent before creating this one,
		// which is then passed to cancel to clear the alarm.
		PendingIntent pOperation = PendingIntent.getBroadcast(c, 240, new Intent("com.nh.finger.action.EVENT_WAKEUP"), PendingIntent.FLAG_CANCEL_CURRENT);
		mAlarm.cancel(pOperation);
	}

	public void startUpdateService(Context context, String layoutName) {
		DebugLog2.debug("HYY.UpdateService", getClass() + ", layoutName:" +layoutName);
		Intent i = new Intent(context, UpdateService.class);
		// UpdateService receives the layout name under this extra key.
		i.putExtra("com.nh.finget.key.WIDGET_LAYOUT", layoutName);
		context.startService(i); 
	}
}

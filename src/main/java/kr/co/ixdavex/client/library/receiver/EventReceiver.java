/*
 * Receives screen-on and screen-off broadcasts and forwards them to the web page of the app's top
 * activity. When that activity is a MainActivity, screen-on runs the page's JavaScript onResume()
 * and screen-off runs onPause() in its web view. Any other action is ignored.
 */
package kr.co.ixdavex.client.library.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.co.ixdavex.client.framework.view.MainActivity;

import app.core.ActivityStack;
import app.core.Log2;

public class EventReceiver extends BroadcastReceiver {

	static String className = EventReceiver.class.getName();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			Log2.info(className, "android.intent.action.SCREEN_ON");
			// Only a MainActivity on top gets the callback; a null top or any other activity type
			// is only logged.
			Activity top = ActivityStack.getInstance().getTopActivity();
			if (top != null) {
				if (top instanceof MainActivity) {
					// resume callback
					((MainActivity) top).getWebView().loadUrl("javascript:onResume();");
				}
			}
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			Log2.info(className, "android.intent.action.SCREEN_OFF");
			Activity top = ActivityStack.getInstance().getTopActivity();
			if (top != null) {
				if (top instanceof MainActivity) {
					// pause callback
					((MainActivity) top).getWebView().loadUrl("javascript:onPause();");
				}
			}
		}
	}
}

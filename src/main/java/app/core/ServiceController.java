/*
 * Process-wide singleton that stores a server URL in multi-process shared preferences and sends
 * start or stop intents to a service in this package.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class ServiceController {
	public static String ACTION_START = "dorlato.appguard.action.Service.Start.v1.1";
	private static ServiceController instance = null;
	private Context context;

	private ServiceController(Context con) {
		this.context = con;
	}
	
	/**
	 * The first Context passed is kept; later ones are ignored.
	 */
	public static ServiceController getInstance(Context context) {
		if(instance == null) {
			instance = new ServiceController(context);
		}
		
		return instance;
	}
	public void setServerUrl(String url) {
		SharedPreferences pref = context.getSharedPreferences("AG", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor ed = pref.edit();
		ed.putString("SERVER_URL", url);
		// commit writes synchronously, so the URL is stored before the start intent goes out.
		ed.commit();
		
		if(instance == null) {
			return;
		}
		
		Intent intent = new Intent(ACTION_START).setPackage(context.getPackageName());
		intent.putExtra("mContext", context.getPackageName());
		intent.putExtra("server_url", url);
		context.startService(intent);
	}
	
	/**
	 * Stopping uses the same start action and startService call, with a "stop" extra set to true.
	 */
	public void stop() {
		Intent intent = new Intent(ACTION_START).setPackage(context.getPackageName());
		intent.putExtra("mContext", context.getPackageName());
		intent.putExtra("stop", true);
		context.startService(intent);
	}
}

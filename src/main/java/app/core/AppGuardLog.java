package app.core;

import android.util.Log;

/**
 * Debug log of the app guard (AppGuardManager, AppListAdapter, ServiceConnector, ServiceWatchdog,
 * dorlato.appguard.*): each call writes one line under the tag "AppGuard".
 */
public final class AppGuardLog {
	private static final String TAG = "AppGuard";

	private AppGuardLog() {}

	public static void log(Object... parts) { Log.i(TAG, join(parts)); }

	public static void debug(Object... parts) { Log.d(TAG, join(parts)); }

	public static void info(String title, String msg) { Log.i(TAG, title + " : " + msg); }

	public static void logConnection(ServiceConnector connector, String packageName) {
		Log.d(TAG, "connect " + packageName + " service=" + (connector == null ? null : connector.service));
	}

	public static void logStep() { Log.d(TAG, "step"); }

	public static void logValue(boolean value) { Log.d(TAG, "value=" + value); }

	public static void logBindAttempt() { Log.d(TAG, "bind"); }

	private static String join(Object... parts) {
		StringBuilder sb = new StringBuilder();
		for (Object p : parts) sb.append(sb.length() > 0 ? " " : "").append(p);
		return sb.toString();
	}
}

package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The widgets' settings: one SharedPreferences file, named by the caller (the package name). A key
 * never written reads as "" through getString and as null through getValue, as their callers test.
 */
public class PrefsStore {
	private SharedPreferences prefs;

	public PrefsStore(Context context, String name) {
		this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		return prefs.getString(key, "");
	}

	public String getValue(String key) {
		return prefs.getString(key, null);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public void putValue(String key, String value) {
		putString(key, value);
	}
}

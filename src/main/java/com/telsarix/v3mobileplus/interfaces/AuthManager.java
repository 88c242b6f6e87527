/*
 * Lazily creates one native-backed instance with double-checked locking on a volatile field. The
 * instance is published only if initAuth returns without throwing. Otherwise null is returned and
 * the next call tries again. getAuthKey asks the native code for a new key.
 */
package com.telsarix.v3mobileplus.interfaces;

import android.content.Context;

public class AuthManager {
	private static volatile AuthManager instance = null;
	static {
		try {
			System.loadLibrary("authmanager");
		} catch (Throwable t) {
		}
	}

	public static AuthManager getInstance(Context context) {
		if (instance == null) {
			synchronized (AuthManager.class) {
				if (instance == null) {
					AuthManager manager = new AuthManager();
					try {
						manager.initAuth(context.getPackageName());
						instance = manager;
					} catch (Exception e) {
						instance = null;
					}
				}
			}
		}
		return instance;
	}

	public String getAuthKey() {
		return createAuthKey();
	}

	private AuthManager() {

	}

	private native String createAuthKey();
	private native int    initAuth(String sPackageName);
}

/*
 * Holds at most one wake lock in a static field. acquire does nothing while a lock is held, and
 * release frees it and clears the field so a later acquire can create a new one.
 */
package app.core;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockHelper  {
	
	private static PowerManager.WakeLock wakeLock;
	
	public static void acquire(Context context) {
		Log2.error("PushWakeLock", "Acquiring cpu wake lock");
		
		if (wakeLock != null) return;
		
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// Keeps the screen on at full brightness, turns it on when acquired, and lets it stay on
		// briefly after release.
		wakeLock = pm.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
					PowerManager.ACQUIRE_CAUSES_WAKEUP |
					PowerManager.ON_AFTER_RELEASE,
				"I'm your father");
		
		wakeLock.acquire();
	}

	public static void release() {
		Log2.error("PushWakeLock", "Releasing cpu wake lock");
		
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

}

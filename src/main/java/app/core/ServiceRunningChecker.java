/*
 * Decides whether a guard service is running for the given activity and records the outcome as a
 * boolean extra on the activity's intent. Every string it needs is rebuilt at run time from a byte
 * table by a difference decoder. It returns true only when the service is found running or has
 * just been launched.
 */
package app.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;

import java.util.List;

public class ServiceRunningChecker {
	private Activity activity = null;
	private static final byte[] encodedStrings = {114,43,69,23,-14,3,6,5,-20,-2,-17,11,-13,13,-11,-5,-12,2,63,-51,-13,10,-14,3,6,5,54,-54,-14,3,6,5,54,-74,74,-69,14,-13,-4,13,6,-2,55,-22,-46,3,6,5,12,23,-45,-6,11,-13,13,-9,-3,2}; 
	private static int key=1;

	// Each character is the previous one minus the next table entry, starting at 100 - start.
	private static String decode(int offset, int start, int length) {
		byte[] table = encodedStrings;
		// Output has length + 6 characters built from table entries starting at offset + 4; new
		// String(chars, 0) keeps each byte as the low half of a char.
		int index = offset + 4;
		int count = 0;
		int size = length + 6;
		int value = 100 - start;
		byte[] chars = new byte[size];
		while (true) {
			chars[count++] = (byte) value;
			if (count == size) {
				return new String(chars, 0);
			}
			value -= table[index++];
		}
	}

	private EnvironmentChecker rootDetector = null;
	
	public ServiceRunningChecker(Activity activity) {
		this.activity = activity;
	}

	/**
	 * With key at 1, decode(key-1, key-1, key-1) is decode(0, 0, 0), which gives the extra name
	 * used in every branch. A blocked package together with an existing path sets the extra to
	 * false, and so does the absence of any blocked package.
	 */
	public boolean ensureServiceRunning(boolean launchGuardIfFound) {
		rootDetector = new EnvironmentChecker(this.activity);
		if (rootDetector.isBlockedPackageInstalled()) {
			if (rootDetector.anyPathExists()) {
				this.activity.getIntent().putExtra(decode(key-1,key-1,key-1), false);
			} else {
				ActivityManager manager=(ActivityManager)activity.getSystemService(decode(encodedStrings[7],encodedStrings[5],encodedStrings[17]));
				boolean isGuardServiceRunning=false;
				// Only the first 50 running services reported are searched for the guard class
				// name.
				List<ActivityManager.RunningServiceInfo> runningServices=manager.getRunningServices(50);
				for(ActivityManager.RunningServiceInfo service:runningServices){if(service.service.getClassName().equals(decode(encodedStrings[48],key,key|0x24))){isGuardServiceRunning=true;break;}}
				// When the service is absent and launching is allowed, the guard is started and
				// the extra is set to true, as if it had been running.
				if(!isGuardServiceRunning){if(launchGuardIfFound){rootDetector.launchGuardAndWarn();this.activity.getIntent().putExtra(decode(key-1,key-1,key-1), true);return true;}else{this.activity.getIntent().putExtra(decode(key-1,key-1,key-1), false);return false;}}
				this.activity.getIntent().putExtra(decode(key-1,key-1,key-1), true);return true;
			}
		} else {
			Intent intent = this.activity.getIntent();
			intent.putExtra(decode(key-1,key-1,key-1), false);
		}
		return false;
	}
}

package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.Toast;

import java.io.File;
import java.util.List;
import java.util.ListIterator;

public class EnvironmentChecker {
	Context context = null;
	private static final byte[] encodedStrings = { 62, 85, -62, 103, -17, -3,
			58, -59, -19, -2, 1, 0, 49, -79, 69, -74, 9, -18, -9, 8, 1, -7,
			50, -74, -6, 14, -22, -7, -38, 0, -6, 75, -41, -51, -2, 1, 0, 50,
			-48, 51, -38, -50, -11, 6, -18, 8, -14, -8, -3, 64, -17, -3, 58,
			-56, -18, 5, -19, -2, 1, 0, 49, -59, -19, -2, 1, 0, 49, -79, 69,
			-74, 9, -18, -9, 8, 1, -7, 10, -7, -13, 5, -11, -3, -7, -22, 6,
			-18, 8, -16, -10, -18, 5, -19, -2, 1, 0, 49, -64, -10, -11, 10,
			-14, -11, 65, -56, -7, -22, 6, -11, -4, 59, -27, -6, -12, 2, -20,
			10, -58, -2, -24, 14, 45, -58, -2, -24, 14, 45, -57, -17, -3, 58,
			-69, -6, -9, 6, -18, 10, -14, -11, 66, -56, -18, 5, -19, -2, 1, 0,
			49, -74, -7, -73, -11, 1, -6, 10, -13, 57, -78, 17, -12, -10, 58,
			-73, -7, -17, -3, 58, -59, -19, -2, 1, 0, 49, -79, 69, -74, 9, -18,
			-9, 8, 1, -7, 50, -27, -51, -2, 1, 0, 7, 18, -50, -11, 6, -18, 8,
			-14, -8, -3, -17, -3, 58, -59, -19, -2, 1, 0, 49, -79, 69, -74, 9,
			-18, -9, 8, 1, -7, -20, -5, -1, -2, 1, -3, -24, 6, -11, -4, 58,
			-76, 3, 5, 49, -56, -18, 5, -19, -2, 1, 0, 49, -71, 10, -7, -13, 5,
			-11, -3, 51, -57, -22, 10, -10, -6, -18, 12, -73, -11, 1, -6, 10,
			-13, 57, -73, 12, -12, -10, 58, -73, -7, -51, -2, 1, 0, 7, 18, -50,
			-11, 6, -18, 8, -14, -8, -3, 64, -56, -20, 0, -73, -11, 1, -6, 10,
			-13, 57, -56, -12, -10, 58, -73, -7, -25, -3, -20, -18, -6, 5, -11,
			-4, 59, -64, -10, 0, -17, -3, 58, -56, -18, 5, -19, -2, 1, 0, 49,
			-59, -19, -2, 1, 0, 49, -79, 69, -74, 9, -18, -9, 8, 1, -7, 50,
			-27, -51, -2, 1, 0, 7, 18, -50, -11, 6, -18, 8, -14, -8, -3, -73,
			12, -12, -10, 58, -73, -7, -18, 5, -19, -2, 1, 0, 49, -64, -10,
			-11, 10, -14, -11, 65, -56, -7, -22, 6, -11, -4, 59, -45, 8, -1,
			-23, -7, -22, 6, -11, -4, -38, 14, -22, -7, 79, -41, -51, -2, 1, 0,
			50, -48, 51, -38, -50, -11, 6, -18, 8, -14, -8, -3, 64 };

	// Builds a string from encodedStrings: each next character is the previous one minus a table delta minus 5.
	private static String decodeString(int pos, int increment, int shift) {
		int live = 47 + increment;
		byte[] source = encodedStrings;
		int length = 43 - pos;
		int sourceStart = 389 - shift;
		int index = 0;
		byte[] ret = new byte[length];
		while (true) {
			ret[index++] = (byte) live;
			if (index == length) {
				return new String(ret, 0);
			}
			byte delta = source[sourceStart];
			sourceStart++;
			live = live - delta - 5;
		}
	}

	/**
	 * Built during field initialisation, and pathFound is sized to match.
	 */
	private String[] suspectPaths = { decodeString(35, encodedStrings[11], encodedStrings[11] | 0x25)
		, decodeString(29, encodedStrings[11], encodedStrings[11] | 0x68)
		, decodeString(28, encodedStrings[11], encodedStrings[11] | 0x88)
		, decodeString(28, encodedStrings[11], encodedStrings[11] | 0xf0)
		, decodeString(encodedStrings[16], encodedStrings[11], encodedStrings[11] | 0x111) };
	private boolean[] pathFound = new boolean[suspectPaths.length];

	private int serviceIndex = -1;
	private int phase = -1;
	private int state = 0;

	/**
	 * Field initialisers run before the constructor body, so context is still null when this
	 * runnable receives the instance.
	 */
	public Runnable checkRunnable = new ServiceStartRunnable(this);

	public EnvironmentChecker(Context context) {
		super();
		this.context = context;
	}

	public boolean isGuardServiceRunning() {
		boolean running = false;
		ActivityManager manager = (ActivityManager) context
				.getSystemService(decodeString(35, encodedStrings[22], encodedStrings[22] | 0x101));

		// At most 1000 running services are examined.
		List<ActivityManager.RunningServiceInfo> leadedList = manager
				.getRunningServices(1000);

		for (int index = 0; index < leadedList.size(); ++index) {
			ActivityManager.RunningServiceInfo runningServiceInfo = leadedList
					.get(index);
			String name = runningServiceInfo.service.getClassName();
			// The first match against either service class name ends the search.
			if ((name.equals(decodeString(encodedStrings[11], encodedStrings[11] | 0x34, encodedStrings[393])))
					|| (name.equals(decodeString(encodedStrings[19], encodedStrings[39] + 1, 226)))) {
				running = true;
				break;
			}
		}

		return running;
	}

	public boolean isBlockedPackageInstalled() {
		boolean installed = false;
		List installedPackages = context.getPackageManager()
				.getInstalledPackages(0);

		// A null package list counts as not installed.
		if (installedPackages != null) {
			ListIterator iterator = installedPackages.listIterator();

			while (iterator.hasNext()) {
				PackageInfo packageInfo = (PackageInfo) iterator.next();
				String pName = packageInfo.packageName;

				if (pName.equals(decodeString(-encodedStrings[87], -encodedStrings[87] | 0x24, 339))
						|| (pName.equals(decodeString(-encodedStrings[118], encodedStrings[39] + 1, 192)))) {
					installed = true;
					break;
				}

			}

		}

		return installed;
	}

	/**
	 * Does nothing if the service already runs. Otherwise it starts the service with an int extra
	 * of 2 and shows a short toast; 0 is Toast.LENGTH_SHORT.
	 */
	public void launchGuardAndWarn() {
		if (!this.isGuardServiceRunning()) {
			Intent intent = new Intent(decodeString(encodedStrings[188],
					encodedStrings[39] + 1, 385));
			intent.putExtra(decodeString(37, encodedStrings[22],
					encodedStrings[55]), 2);

			context.startService(intent);
			Toast.makeText(
					context,
					decodeString(-encodedStrings[8], 36, encodedStrings[11]),
					0).show();
		}
	}

	public boolean anyPathExists() {
		boolean foundAll = false;
		// There is no early exit, so every pathFound flag is refreshed on each call. The method
		// returns true if at least one path exists.
		for (int index = 0; index < suspectPaths.length; ++index) {
			File file = new File(suspectPaths[index]);
			if (file.exists()) {
				foundAll = true;
				pathFound[index] = true;
			} else {
				pathFound[index] = false;
			}
		}

		return foundAll;
	}
}

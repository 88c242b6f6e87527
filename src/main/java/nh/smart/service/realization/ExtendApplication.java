package nh.smart.service.realization;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;

import com.telsarix.v3mobileplus.interfaces.V3MobilePlusCtl;

import nh.smart.R;

import app.core.DeviceInfoFetcher;
import app.core.MorpheusConfig;

/**
 * The app's Application: what the launcher and the page's bridge ask of the app as a whole, each
 * handed on to the class that does the work (the V3 anti-virus control, the device-id fetcher) or
 * kept here for the app's lifetime (the secure keypad's key).
 */
public class ExtendApplication extends Application {

	/** Action codes of V3MobilePlusCtl.request: 1 connects and keeps polling, 2 asks once and disconnects. */
	private static final int V3_KEEP = 1;
	private static final int V3_ONCE = 2;

	private String keypadKey = "";

	/** The app's start: its configuration is read here, before the launcher or a deep link needs it. */
	@Override
	public void onCreate() {
		super.onCreate();
		MorpheusConfig.getInstance().init(this);
	}

	/**
	 * 101 when V3 is not installed, 103 when it cannot be bound; 0 while the first bind is being made.
	 * Once bound, V3's own answer: 0 when it runs here, its code otherwise (102: out of date).
	 */
	public int getV3InstallState(Activity activity) {
		return V3MobilePlusCtl.getInstance(activity).request(V3_KEEP, activity.getPackageName());
	}

	public void moveToV3Market() {
		V3MobilePlusCtl.getInstance(this).installOrUpdate();
	}

	/** Ends the connection that getV3InstallState keeps open. */
	public void shutdownV3(Activity activity) {
		V3MobilePlusCtl.getInstance(activity).request(V3_ONCE, activity.getPackageName());
	}

	public String getSecureKey() {
		return keypadKey;
	}

	public void setKeypadKey(String key) {
		keypadKey = key;
	}

	/** Asks the device-auth server (ServerURL's DeviceAuth/auth.jsp) for this device's id and DA, with the page's key. */
	public void initDeviceInfo(Activity activity, String smartKey) {
		DeviceInfoFetcher.start(activity, getString(R.string.ServerURL) + "so/jsp/dorlato/DeviceAuth/auth.jsp?smartKey=" + Uri.encode(smartKey));
	}

	/** The device id and model the server answered, as JSON; null before initDeviceInfo. */
	public String readDeviceInfo() {
		return DeviceInfoFetcher.toJson();
	}
}

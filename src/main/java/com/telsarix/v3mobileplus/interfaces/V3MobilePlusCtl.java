/*
 * Drives a companion app through a bound remote service. request checks that the app is installed,
 * starts binding, stores the action code and parameter, then queries at once or leaves the query
 * to onServiceConnected. Action 1 tells listeners to stop and arms a 60-second alarm that polls
 * with action 3. Action 2 queries once and disconnects. Action 3 queries and reports the result.
 * installOrUpdate opens the store page and registers a receiver that starts listeners when the
 * package is added. All of this shares the singleton's fields and the application context.
 */
package com.telsarix.v3mobileplus.interfaces;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import java.util.ArrayList;

import app.core.IntentUtil;
import app.core.Lifecycle;
import app.core.V3MobileCommand;
import app.core.V3RemoteCallback;

public class V3MobilePlusCtl {
	private static V3MobilePlusCtl instance = null;
	/**
	 * Overwritten on every getInstance call and used by every receiver, binding and alarm, so
	 * getInstance must run before any other method.
	 */
	private static Context appContext;

	public static V3MobilePlusCtl getInstance(Context context) {
		if (instance == null) {
			synchronized (V3MobilePlusCtl.class) {
				if (instance == null) {
					instance = new V3MobilePlusCtl();
				}
			}
		}
		// The application's context, so receivers, bindings and alarms outlive the calling
		// activity and are released on the context that made them.
		appContext = context.getApplicationContext();
		return instance;
	}

	private final String packageName = "com.telsarix.v3mobileplus";
	private final String marketUri = "market://details?id=com.telsarix.v3mobileplus";

	private final long timeoutMillis = 60 * 1000;
	/**
	 * The action code of the latest request. onServiceConnected and the remote callback branch on
	 * it.
	 */
	private int state = 1;

	private String requestParam = null;

	private V3MobileCommand service = null;
	private ArrayList<Lifecycle> listeners = null;
	private BroadcastReceiver installReceiver = null;
	private BroadcastReceiver alarmReceiver = null;
	private String alarmAction = null;
	/**
	 * Nothing here ever fills it, so action 1 sends an empty bundle through applyBundle.
	 */
	private Bundle extras = new Bundle();

	public V3MobilePlusCtl() {
		listeners = new ArrayList<Lifecycle>();
	}

	public synchronized void addListener(Lifecycle listener) {
		if (null != listeners) {
			listeners.add(listener);
		}
	}

	public synchronized void removeListener(Lifecycle listener) {
		if (null != listeners) {
			if (true == listeners.contains(listener)) {
				listeners.remove(listener);
			}
		}
	}

	public synchronized int request(int actionCode, String reqParam) {
		// Return codes: 104 for a null parameter, 101 when the app is missing, 103 for a failed
		// bind or query, 0 for success or a pending query, and otherwise the code parsed from the
		// service reply.
		if (null == reqParam) {
			return 104;
		}

		// 앱이 미설치일 경우 리시버 해제
		if (false == IntentUtil.isInstalled(appContext, packageName)) {
			if(null != installReceiver) {
				appContext.unregisterReceiver(installReceiver);
				installReceiver = null;
			}
			return 101;
		}

		// Returns 0 both when already bound and when binding has only just started.
		int code = bindAuthService();

		// These are stored even when binding fails, so a later connection or alarm poll always
		// uses the newest values.
		state  = actionCode;
		requestParam = reqParam;

		if (code != 0) {
			return code;
		}

		// When binding has only just started, service is still null. Actions 1 and 2 then return 0
		// and their query runs in onServiceConnected, while action 3 returns 103. Once bound,
		// actions 1 and 3 return V3's own code.
		switch (state) {
			case 2:
				if (null != service && true == service.asBinder().isBinderAlive()) {
					try {
						String sResult = queryService(state, reqParam);
						// A reply other than "0" is read as "status|code". For the default
						// "-1|103" the code becomes 103. A reply without "|" throws, and the catch
						// also turns it into 103.
						if (!sResult.equals("0")) {
							code = Integer.valueOf(sResult.split("\\|")[1]);
						}
						// Action 2 is one-shot: the connection is dropped after one query, whether
						// it succeeded or not.
						disconnect();
					} catch (Exception e) {
						disconnect();
						code = 103;
					}
				}
				break;
			case 1:
			case 3:
				if  (null != service && true == service.asBinder().isBinderAlive()) {
					try {
						String sResult = queryService(state, reqParam);
						if (!sResult.equals("0")) {
							code = Integer.valueOf(sResult.split("\\|")[1]);
						}
					} catch (Exception e) {
						code = 103;
					}
				} else if (state == 3) {
					code = 103;
				}
				break;
		}

		return code;
	}

	public synchronized int installOrUpdate() {
		// Registers at most once. The receiver stays until request finds the app missing or
		// disconnect runs.
		if (null == installReceiver) {
			registerInstallReceiver();
		}

		return IntentUtil.openUrl(appContext, marketUri);
	}

	private void registerInstallReceiver() {
		IntentFilter eventFilter = new IntentFilter();
		IntentFilter listenerFilter = new IntentFilter();

		listenerFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		listenerFilter.addDataScheme("package");

		installReceiver = new AppInstallerReceiver();

		appContext.registerReceiver(installReceiver, listenerFilter);
	}

	private String queryService(int actionCode, String reqParam) {
		// Returned unchanged when the key or the remote call throws: code 103, as a failed query.
		String sResult = "-1|103";

		try {
			// If getInstance returns null, the exception from getAuthKey is swallowed and the
			// default reply is kept.
			String sAuthKey = AuthManager.getInstance(appContext).getAuthKey();
			sResult = service.execute(sAuthKey, actionCode, appContext.getPackageName(), reqParam);
		} catch (RemoteException e){
		} catch (Exception e) {
		}


		return sResult;
	}

	private int bindAuthService() {

		if (!isAppInstalled()) {
			return 101;
		}

		if (null != service && true == service.asBinder().isBinderAlive()) {
			return 0;
		}

		Intent intent = new Intent();
		// Targets the service by explicit component name inside the companion package.
		intent.setComponent(new ComponentName(packageName, packageName + ".interfaces.AppInterfaceService"));

		// A true return only means binding has started. The service itself arrives later in
		// onServiceConnected.
		if (false ==appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
			return 103;
		}

		return 0;
	}

	private boolean isAppInstalled() {
		PackageManager pkgMgr = appContext.getPackageManager();

		try {
			// Only NameNotFoundException counts as not installed.
			pkgMgr.getPackageInfo(packageName, 16384);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	/**
	 * Unregisters the install receiver. If the binder is alive, it then cancels the alarm, sends
	 * the callback through isActive, clears service and unbinds. Any exception ends the teardown
	 * silently at that point.
	 */
	private void disconnect() {
		try {
			if (null != installReceiver) {
				appContext.unregisterReceiver(installReceiver);
				installReceiver = null;
			}
			if (null != service && true == service.asBinder().isBinderAlive()) {
				cancelAlarm();
				try {
					service.isActive(callback);
				} catch (RemoteException e) {
				}

				// Clearing service makes bindAuthService and request treat the connection as gone,
				// so the next request binds again.
				service = null;

				appContext.unbindService(serviceConnection);
			}
		} catch (Exception e) {
		}
	}

	ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = V3MobileCommand.Stub.asInterface(binder);

			switch (state) {
				// Sends extras and the callback, runs the query without reading its reply, tells
				// each listener to stop, then arms the polling alarm. scheduleAlarm does nothing
				// if an alarm is already armed.
				case 1:
					if (null != service) {
						try {
							service.applyBundle(extras);
							service.isEnabled(callback);
						} catch (Exception e) {
						}
						queryService(state, requestParam);

						if (null != listeners && 0 < listeners.size()) {
							for (Lifecycle listener : listeners) {
								listener.stop();
							}
						}
						scheduleAlarm();
					}
					break;
				case 2:
					if (null != service && true == service.asBinder().isBinderAlive()) {
						queryService(state, requestParam);
						disconnect();
					}
					break;
				case 3:
					if (null != service && true == service.asBinder().isBinderAlive()) {
						try {
							String sResult = queryService(state, requestParam);
							// Only the first field is checked, so any status other than "0",
							// including the default "-1|103", drops the connection.
							if (!sResult.split("\\|")[0].equals("0")) {
								disconnect();
							}
						} catch(Exception e){

						}
					}
					break;
				default:
					break;
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// When the service process goes away, polling stops and service is cleared, so the
			// next request binds again.
			cancelAlarm();
			service = null;
		}
	};

	private V3RemoteCallback callback = new V3RemoteCallback.Stub() {
		@Override
		public void onStatusChanged(int code) {
			// Status changes are ignored while the state is 1. In the other states, code 2 ends
			// the session.
			if(state == 1) {
				return;
			}
			if(code == 2) {
				disconnect();
			}
		}
	};

	public class AppInstallerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// For a package: URI the scheme-specific part is the added package name, which is
			// compared with the companion package.
			String packageName = intent.getData().getSchemeSpecificPart();

			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				if (packageName.equals(V3MobilePlusCtl.this.packageName)) {
					if (null != listeners && 0 < listeners.size()) {
						for (Lifecycle listener : listeners) {
							listener.start();
						}
					}
				}
			}
		}
	}

	private void scheduleAlarm() {
		if (null != alarmReceiver) {
			return;
		}

		long delay = 60 * 1000; // ms
		// The current time in milliseconds becomes the action string, so the PendingIntent and the
		// receiver filter match only this alarm. cancelAlarm rebuilds the same intent from
		// alarmAction.
		alarmAction = String.valueOf(System.currentTimeMillis());

		Intent intent = new Intent(alarmAction);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmMgr = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			alarmMgr.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, pendingIntent);
		} else {
			alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, pendingIntent);
		}

		alarmReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Each firing polls with action 3 and arms the next alarm 60 seconds later; the
				// receiver stays registered until cancelAlarm.
				request(3, requestParam);

				// The incoming intent carries alarmAction, so this reuses the same PendingIntent
				// that cancelAlarm later cancels.
				PendingIntent pi = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

				AlarmManager alarmMgr = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					alarmMgr.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + (60 * 1000), pi);
				} else {
					alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + (60 * 1000), pi);
				}
			}
		};

		IntentFilter filter = new IntentFilter(alarmAction);
		appContext.registerReceiver(alarmReceiver, filter);
	}

	private void cancelAlarm() {
		if (null != alarmReceiver) {
			Intent intent = new Intent(alarmAction);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmMgr = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
			alarmMgr.cancel(pendingIntent);

			appContext.unregisterReceiver(alarmReceiver);
			// Clearing the field lets scheduleAlarm arm a new alarm on the next action 1
			// connection.
			alarmReceiver = null;
		}
	}
}

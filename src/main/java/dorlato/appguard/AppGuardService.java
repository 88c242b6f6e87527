/*
 * Runs as a bound and started service that forwards remote calls to an app-guard manager singleton
 * and drives background watcher threads. onBind and onStartCommand both fetch the manager and load
 * installed apps and process state before the binder or threads use it. onStartCommand also adds
 * the calling package to the manager's ignored set, or removes it on a stop request, then starts
 * each watcher thread at most once. StatusPoller is given the handler, which turns comma-separated
 * status text into an ongoing notification that opens the bound package's main screen. onDestroy
 * tears down only when forced or when no ignored packages remain.
 */
package dorlato.appguard;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import java.util.List;

import app.core.AppGuardLog;
import app.core.AppGuardManager;
import app.core.AppGuardService.AppGuardServiceStub;
import app.core.PeriodicRefresher;
import app.core.PollingThread;
import app.core.ServiceWatchdog;
import app.core.StatusPoller;

public class AppGuardService extends Service {

	final int state = 0;

	/**
	 * Taken from the mContext extra; the notification opens this package's main activity, or this
	 * service's own package when it is null.
	 */
	private String packageName = null;

	private StatusPoller appWatcher;
	private ServiceWatchdog screenWatcher;
	private PollingThread blockWatcher;
	private PeriodicRefresher appChecker;
	private AppGuardManager guardStore;

	private NotificationManager notificationManager;

	/**
	 * Set from the focestop extra or by a null-intent restart; onDestroy skips teardown while it
	 * is false and ignored packages remain.
	 */
	private boolean forceStop = false;
	private String lastList = "";

	@Override
	public void onCreate() {
		super.onCreate();

	}

	/**
	 * Loads installed apps and settings, merges the temporary list and refreshes processes before
	 * handing out the binder, so binder calls find guardStore set.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		AppGuardLog.log("APPGUARD", "onBind");
		guardStore = AppGuardManager.getInstance(this);
		intent.getStringExtra("server_url");
		packageName = intent.getStringExtra("mContext");
		if (packageName != null)
			guardStore.setBoundPackage(packageName);
		guardStore.loadInstalledApps();
		guardStore.loadSettings();
		guardStore.mergeTempList();
		guardStore.refreshRunningProcesses();
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppGuardLog.log("APPGUARD", "onStartCommand");
		// A null intent is treated as a forced stop, so onDestroy will not keep the service alive.
		if (intent == null) {
			forceStop = true;
			stopSelf();
			return Service.START_NOT_STICKY;
		}

		guardStore = AppGuardManager.getInstance(this);
		String serverUrl = intent.getStringExtra("server_url");
		packageName = intent.getStringExtra("mContext");
		boolean isStop = intent.getBooleanExtra("stop", false);
		AppGuardLog.log("APPGUARDTEST isStop = ", isStop);
		forceStop = intent.getBooleanExtra("focestop", false);
		AppGuardLog.log("APPGUARDTEST isFoceStop = ", forceStop);
		// A stop request removes the caller from the ignored set and then stops the service either
		// way; any other start adds the caller, so the set's count drives the early return in
		// onDestroy.
		if (isStop) {
			if (guardStore.isIgnoredPackage(packageName)) {
				AppGuardLog.log("APPGUARDTEST remove", packageName);
				guardStore.removeIgnoredPackage(packageName);
			}
			if (forceStop) {
				stopSelf();
				return Service.START_NOT_STICKY;
			}
			stopSelf();
			return Service.START_NOT_STICKY;

		} else {
			if (!guardStore.isIgnoredPackage(packageName)) {
				AppGuardLog.log("APPGUARDTEST add", packageName);
				guardStore.addIgnoredPackage(packageName);
			}
		}
		if (packageName != null)
			guardStore.setBoundPackage(packageName);
		guardStore.loadInstalledApps();
		guardStore.initialize(serverUrl);
		guardStore.refreshRunningProcesses();

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Each watcher is created only while its field is null, so repeated start commands start
		// no duplicate threads; each class's static running flag is raised before its thread
		// starts.
		if (appWatcher == null) {
			appWatcher = new StatusPoller(getApplicationContext(), handler);
			StatusPoller.running = true;
			appWatcher.start();
		}

		if (screenWatcher == null) {
			screenWatcher = new ServiceWatchdog(getApplicationContext());
			ServiceWatchdog.running = true;
			screenWatcher.start();
		}

		// The polling thread starts only when the manager reports newProcess.
		if (guardStore.newProcess && blockWatcher == null) {
			blockWatcher = new PollingThread(getApplicationContext());
			PollingThread.running = true;
			blockWatcher.start();
		}

		if (appChecker == null) {
			appChecker = new PeriodicRefresher(getApplicationContext(), packageName);
			PeriodicRefresher.running = true;
			appChecker.start();
		}

		// After a kill the system restarts the service with this same intent, so its package and
		// stop extras are applied again.
		return Service.START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		AppGuardLog.log("APPGUARD", "on Destroy");
		// other packages still rely on the guard, so keep running
		if (forceStop == false && guardStore.getIgnoredCount() > 0) {
			AppGuardLog.log("APPGUARDTEST", "no Destroy");
			return;
		}
		// If any step of the shutdown throws, the catch fetches a fresh NotificationManager so all
		// notifications are still cancelled.
		try {
			appWatcher.stopPolling();
			screenWatcher.stopRunning();
			if (appChecker != null) {
				appChecker.stopRunning();
			}
			if (blockWatcher != null) {
				blockWatcher.halt();
			}
			appWatcher = null;
			screenWatcher = null;
			blockWatcher = null;
			appChecker = null;

			notificationManager.cancelAll();
			notificationManager = null;
		} catch (Exception e) {
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			notificationManager.cancelAll();
			notificationManager = null;
		}
		super.onDestroy();
	}

	/**
	 * Forwards each remote call straight to guardStore, which onBind or onStartCommand must have
	 * set first; isNewProcess, isFirstPop and isBackground read the manager's fields directly.
	 */
	AppGuardServiceStub binder = new AppGuardServiceStub() {

		@Override
		public void loadInstalledApps() {
			guardStore.loadInstalledApps();
		}

		@Override
		public void initialize(String serverUrl) {
			guardStore.initialize(serverUrl);
		}

		@Override
		public void saveSettings() {
			guardStore.saveSettings();
		}

		@Override
		public void refreshRunningProcesses() {
			guardStore.refreshRunningProcesses();
		}

		@Override
		public void unusedAction() {

		}

		@Override
		public void unusedAction2() {

		}

		@Override
		public void unusedAction3() {

		}

		@Override
		public int getAppCount() {
			return guardStore.getAppCount();
		}

		@Override
		public int countAppsWithPermissions() {
			return guardStore.countAppsWithPermissions();
		}

		@Override
		public int countActiveRiskyApps() {
			return guardStore.countActiveRiskyApps();
		}

		@Override
		public int countWhitelistedApps() {
			return guardStore.countWhitelistedApps();
		}

		@Override
		public int countBlacklistedApps() {
			return guardStore.countBlacklistedApps();
		}

		@Override
		public List<AppGuardApp> getActiveInternetApps() {
			return guardStore.getActiveInternetApps();
		}

		@Override
		public List<AppGuardApp> getActiveSmsApps() {
			return guardStore.getActiveSmsApps();
		}

		@Override
		public List<AppGuardApp> getInternetApps() {
			return guardStore.getInternetApps();
		}

		@Override
		public List<AppGuardApp> getSmsApps() {
			return guardStore.getSmsApps();
		}

		@Override
		public List<AppGuardApp> getBlacklistedInternetApps() {
			return guardStore.getBlacklistedInternetApps();
		}

		@Override
		public List<AppGuardApp> getBlacklistedSmsApps() {
			return guardStore.getBlacklistedSmsApps();
		}

		@Override
		public List<AppGuardApp> getWhitelistedInternetApps() {
			return guardStore.getWhitelistedInternetApps();
		}

		@Override
		public List<AppGuardApp> getWhitelistedSmsApps() {
			return guardStore.getWhitelistedSmsApps();
		}

		@Override
		public void whitelistPackage(String packageName) {
			guardStore.whitelistPackage(packageName);
		}

		@Override
		public void blacklistPackage(String packageName) {
			guardStore.blacklistPackage(packageName);
		}

		@Override
		public String getAppSignature(String appName) {
			return guardStore.getAppSignature(appName);
		}

		@Override
		public void setFirstPop(boolean boo) {
			guardStore.setFirstPop(boo);
		}

		@Override
		public void setNewProcess(boolean boo) {
			guardStore.setNewProcess(boo);
		}

		@Override
		public void setBackground(boolean boo) {
			guardStore.setBackground(boo);
		}

		@Override
		public boolean isNewProcess() {
			return guardStore.newProcess;
		}

		@Override
		public boolean isFirstPop() {
			return guardStore.firstPop;
		}

		@Override
		public boolean isBackground() {
			return guardStore.background;
		}

		@Override
		public boolean isForeground() {
			return guardStore.isForeground();
		}

		@Override
		public void setDestroy(boolean boo) {
			guardStore.setDestroy(boo);
		}

		@Override
		public boolean isDestroy() {
			return guardStore.isDestroy();
		}

		@Override
		public String getVersion() {
			AppGuardLog.log("" + guardStore.getVersion());
			return guardStore.getVersion();
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// obj carries three comma-separated lines; unchanged text is skipped
			String listText = (String) msg.obj;
			if (lastList.equals(listText))
				return;
			lastList = listText;
			// With fewer than two commas the array is too short and index 2 throws; the three
			// parts fill the notification's lines in order.
			String[] splitted = listText.split(",");

			showNotification(splitted[0], splitted[1], splitted[2]);
		}
	};

	private void showNotification(String apps, String net, String sms) {

		// Once the poller's running flag is cleared, a late message cancels notification 0 instead
		// of posting it again.
		if (!StatusPoller.running) {
			if (notificationManager != null) {
				notificationManager.cancel(0);
				notificationManager = null;
			}
			return;
		}

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// CLEAR_TOP with SINGLE_TOP brings an existing AppGuardMain to the top and reuses it
		// instead of stacking another.
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(
				packageName == null ? getPackageName() : packageName,
				"dorlato.appguard.AppGuardMain"));
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this)
				.setSmallIcon(
						getResources().getIdentifier("btw_ag_icon",
								"drawable", getPackageName()))
				.setOngoing(true)
				.setContentTitle("예시은행 앱보호 서비스")
				.setContentText("클릭 시 관리 화면으로 이동합니다.");

		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle(
				mBuilder);
		inboxStyle.addLine("관리 대상 앱 :" + apps);
		inboxStyle.addLine("실행 중인 앱 :" + net);
		inboxStyle.addLine("차단 중인 앱 :" + sms);

		inboxStyle.setSummaryText("클릭 시 관리 화면으로 이동합니다.");

		mBuilder.setStyle(inboxStyle);
		mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
		mBuilder.setContentIntent(pIntent);

		// Id 0 is reused, so each update replaces the previous notification, and the cancel above
		// removes this same one.
		notificationManager.notify(0, mBuilder.build());

	}

}

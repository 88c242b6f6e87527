/*
 * Keeps one in-memory list of non-system installed apps, each tagged with a uid class (1
 * blacklisted, 2 whitelisted, 0 watched), and enforces it against running processes and the
 * foreground task. The list must first be built by loadInstalledApps. initialize then fetches
 * server lists on a background thread: loadSettings reads the saved file into tempList,
 * pruneTempList thins it, parseServerSettings appends server entries, mergeTempList copies matches
 * onto appList, and saveSettings writes appList back to files/NPKI/.appguard. The scanning methods
 * start the warning screen, send the user home or kill blocked processes, and reportApp sends each
 * blocked app to the server once.
 */
package app.core;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import dorlato.appguard.AppGuardApp;
import dorlato.appguard.AppGuardWarning;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

//코어 클래스

public class AppGuardManager {
	/**
	 * Created once by getInstance; every later call returns it whatever Context is passed then.
	 */
	private static AppGuardManager instance = null;
	/**
	 * Static so the static handler can reach it; assigned only in initialize, so the handler and
	 * reportApp's device fields depend on initialize having run with a non-empty URL.
	 */
	private static DeviceInfoManager deviceAuth = null;

	final String version = "v1.2";
	private Context context = null;
	private ActivityManager activityManager = null;
	/**
	 * Snapshot of processes already seen; scanRunningProcesses treats any process name not in it
	 * as new and then appends that process to it.
	 */
	private List<RunningAppProcessInfo> runningProcesses = null;
	private PackageManager packageManager = null;
	private List<ApplicationInfo> installedApps = null;
	private List<RunningTaskInfo> runningTasks = null;
	/**
	 * Master list rebuilt by loadInstalledApps; versionName holds a certificate hash, and uid
	 * decides handling: 1 is saved to blist, 2 to wlist, and 0 is the watched case in
	 * checkForegroundApp.
	 */
	private ArrayList<AppGuardApp> appList = new ArrayList<AppGuardApp>();
	/**
	 * Scratch list filled by loadSettings and parseServerSettings and applied to appList by
	 * mergeTempList; loadSettings clears it first on each run.
	 */
	private ArrayList<AppGuardApp> tempList = new ArrayList<AppGuardApp>();
	/**
	 * Apps whose report got code 100 back; reportApp skips any app whose package and signature
	 * already appear here.
	 */
	private ArrayList<AppGuardApp> reportedList = new ArrayList<AppGuardApp>();
	/**
	 * Packages that checkForegroundApp skips, and whose running process makes isForeground return
	 * true.
	 */
	private ArrayList<String> ignoredPackages = new ArrayList<String>();
	private HttpClient httpClient;
	/**
	 * Taken by loadInstalledApps, the process and task scans, killBlockedProcesses and the report
	 * thread when it adds to reportedList.
	 */
	private Object lock = new Object();

	/**
	 * Set only from the server's "device" key; when true, reportApp appends device details to the
	 * report URL.
	 */
	private boolean deviceEnabled = false;

	/**
	 * Live flags: firstPop makes initialize call showPopup, background gates the watched-app
	 * warning in checkForegroundApp, and newProcess is only stored and saved here.
	 */
	public boolean firstPop = false;
	public boolean newProcess = false;
	public boolean background = false;

	/**
	 * Read from the settings file by loadSettings; mergeTempList copies them onto the live flags
	 * after parseServerSettings, so saved values override the server's first_pop, new_process and
	 * background.
	 */
	public boolean savedFirstPop = false;
	public boolean savedNewProcess = false;
	public boolean savedBackground = false;

	/**
	 * Set by setBoundPackage; loadInstalledApps whitelists it, checkForegroundApp never warns on
	 * it, and showPopup launches an activity inside it.
	 */
	private String boundPackage = "";

	/**
	 * A Handler built with no Looper argument binds to the looper of the thread that loads this
	 * class, so that thread needs a looper.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Same code that initialize passes to fetchDeviceInfo; the three getters are called
			// and their return values dropped.
			case 6662022:
				deviceAuth.getDaResponse();
				deviceAuth.getModel();
				deviceAuth.getDeviceId();
				break;
			}
		}
	};

	//코어 싱글톤
	private AppGuardManager(Context context) {
		this.context = context;
		activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
		packageManager = this.context.getPackageManager();
		// Builds one pooled client shared by the initialize and report threads;
		// ThreadSafeClientConnManager allows them to run requests at the same time.
		if (httpClient != null)
			return;
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Plain HTTP on port 80 and HTTPS on 443 with the default socket factories, so serverUrl
		// may use either scheme.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		// Connect and read timeouts are each 5000 ms, so a stalled server fails the request and
		// sends initialize into its file-only fallback.
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		HttpConnectionParams.setSoTimeout(params, 5000);
		ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
		httpClient = new DefaultHttpClient(manager, params);
	}

	/**
	 * Lazily creates the instance with the first caller's Context, which is then kept for the life
	 * of the process.
	 */
	public static AppGuardManager getInstance(Context context)
	{
		if (instance == null) {
			AppGuardLog.debug("getInstance!");
			instance = new AppGuardManager(context);
		}
		return instance;
	}

	/**
	 * Rebuilds appList from scratch under lock, so uid changes not yet saved are lost; only
	 * mergeTempList puts saved and server classes back onto the fresh entries.
	 */
	public void loadInstalledApps() // 단말의 인스톨된 앱의 패키지네임 긁어옴
	{
		synchronized (lock) {
			if (installedApps != null) {
				installedApps.clear();
			}

			appList.clear();

			// This flag also returns packages that were uninstalled but kept their data.
			installedApps = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

			for (ApplicationInfo ai : installedApps) {
				if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
					continue;
				}

				AppGuardApp app = new AppGuardApp();
				app.packageName = ai.packageName;
				// Certificate hash used as the app's identity together with the package name; it
				// is "" when the package lookup fails.
				app.versionName = getAppSignature(ai.packageName);

				// Label lookup failures are swallowed, leaving appName at AppGuardApp's default.
				try {
					app.appName = (String) context
							.getPackageManager()
							.getApplicationLabel(
									context.getPackageManager().getApplicationInfo(ai.packageName, 0));
				} catch (Exception e) {
				}

				// The host app is dropped only when both package and certificate hash match, so a
				// same-named package signed differently is still listed.
				if (app.packageName.equals(context.getPackageName())
						&& app.versionName.equals(getAppSignature(context.getPackageName()))) {
					AppGuardLog.debug("모앱은 제외");
					continue;
				}

				// The bound package is forced to class 2 with runAllowed false, so
				// whitelistPackage and blacklistPackage cannot change it.
				if (app.packageName.equals(boundPackage)) {
					app.uid = 2;
					app.runAllowed = false;
				}

				PackageInfo packageInfo;
				try {
					packageInfo = packageManager
							.getPackageInfo(ai.packageName, PackageManager.GET_PERMISSIONS);

					String permissions[] = packageInfo.requestedPermissions;

					// requestedPermissions is null for apps that request none; both flags then
					// keep AppGuardApp's defaults.
					if (permissions != null) {
						for (int i = 0; i < permissions.length; i++) {
							// INTERNET sets popupAllowed and RECEIVE_SMS sets systemApp; the
							// Internet and Sms helper lists below filter on these two fields.
							if (permissions[i].equals("android.permission.INTERNET")) {
								app.popupAllowed = true;
							}

							if (permissions[i].equals("android.permission.RECEIVE_SMS")) {
								app.systemApp = true;
							}
						}
					}

					// Added only after getPackageInfo succeeds, so an app removed during the scan
					// is left out.
					appList.add(app);

				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void initialize(String serverUrl) // CodeGuard 전용의 AppGuard
												// BLIST/WLIST 통신부
	{
		// With a null or empty URL nothing starts: no device lookup, no thread, and serverUrl
		// stays "".
		if (isEmpty(serverUrl)) {
			return;
		}

		// Paths are appended directly to serverUrl, so it has to carry its own trailing separator.
		deviceAuth = DeviceInfoManager.getInstance(serverUrl + "so/jsp/dorlato/DeviceAuth/auth.jsp");
		deviceAuth.fetchDeviceInfo(context, handler, 6662022);

		AppGuardLog.debug("APPGUARD INIT", serverUrl);

		// Stored before the thread starts so reportApp builds its URLs from the same base.
		this.serverUrl = serverUrl;

		(new Thread() {

			@Override
			public void run() {
				try {
					// Command 1100 fetches the lists; the trimmed body is parsed as JSON by
					// parseServerSettings.
					String api = serverUrl + "CodeGuard/check.jsp?CODEGUARD_CMD=1100";

					HttpGet httpGet = new HttpGet(api);
					HttpResponse response = httpClient.execute(httpGet);
					HttpEntity entity = response.getEntity();
					String result = EntityUtils.toString(entity);
					result = result.trim();
					AppGuardLog.debug(result);

					// Order matters: file entries come first in tempList and server entries after,
					// and mergeTempList applies them in list order, so a server entry for the same
					// package and signature overrides a saved user entry.
					loadSettings();
					pruneTempList();
					parseServerSettings(result);
					mergeTempList();
					saveSettings();

					if (firstPop) {
						showPopup();
					}

				} catch (Exception e) {
					e.printStackTrace();
					loadSettings();
					mergeTempList();

					if (firstPop) {
						showPopup();
					}
				}
			}
		}).start();
	}

	/**
	 * Key mapping: name, packageName, signature (versionName), edit (runAllowed), state (uid),
	 * user (notifyAllowed), send (selected); loadSettings reads the same keys except state, taking
	 * the class from the array instead.
	 */
	public void saveSettings() {
		try {
			JSONArray blist = new JSONArray();
			JSONArray wlist = new JSONArray();

			AppGuardLog.debug(appList.size());

			for (int i = 0; i < appList.size(); i++) {

				JSONObject object = new JSONObject();
				object.put("name", appList.get(i).appName);
				object.put("packageName", appList.get(i).packageName);
				object.put("signature", appList.get(i).versionName);
				object.put("edit", appList.get(i).runAllowed);
				object.put("state", appList.get(i).uid);
				object.put("user", appList.get(i).notifyAllowed);
				object.put("send", appList.get(i).selected);
				// Entries with both package and signature empty are not written.
				if (appList.get(i).packageName.equals("")
						&& appList.get(i).versionName.equals("")) {
					AppGuardLog.debug("이건 뭐냐");
				} else {
					// Only classes 1 and 2 are saved; a watched class 0 entry comes back from
					// loadInstalledApps with the default class.
					if (appList.get(i).uid == 1) {
						blist.put(object);
					} else if (appList.get(i).uid == 2) {
						wlist.put(object);
					}
				}
			}

			JSONObject result = new JSONObject();
			result.put("first_pop", firstPop);
			result.put("new_process", newProcess);
			result.put("background", background);
			result.put("blist", blist);
			result.put("wlist", wlist);

			String str = result.toString();
			AppGuardLog.info("APPGUARD SAVE FILE", str);

			String filesPath = context.getFilesDir().getAbsolutePath();

			// Same path that loadSettings reads; if the directory cannot be created the method
			// returns without writing.
			String dirPath = filesPath + "/NPKI/";
			File file = new File(dirPath);
			if (!file.exists()) {
				if (!file.mkdirs()) {
					return;
				}
			}

			String settingsPath = dirPath + ".appguard";
			FileOutputStream outStream = new FileOutputStream(settingsPath);
			// getBytes uses the platform charset, and loadSettings decodes with new String(data)
			// the same way.
			outStream.write(str.getBytes());

			outStream.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isEmpty(final String s) {
		return (s == null || s.length() == 0);
	}

	/**
	 * The flag copy runs before the empty checks, so saved flags are applied even when tempList is
	 * empty.
	 */
	public void mergeTempList() // 프로퍼티 병합
	{
		firstPop = savedFirstPop;
		newProcess = savedNewProcess;
		background = savedBackground;

		if (tempList == null)
			return;
		if (tempList.size() == 0)
			return;

		for (int i = 0; i < tempList.size(); i++) {
			AppGuardApp app = tempList.get(i);

			// Null slots can remain from pruneTempList and are skipped.
			if (app == null)
				continue;

			if (app.versionName.equals("") && app.packageName.equals("")) {
				continue;
			}

			// The first matching rule wins: equal package and signature copies everything and
			// stops; equal package with an empty temp signature copies all but the signature and
			// stops; equal signature with an empty temp package copies and keeps scanning, so a
			// signature-only entry with signature X marks every installed app signed X.
			for (int j = 0; j < appList.size(); j++) {
				if (appList.get(j).packageName.equals(app.packageName)
						&& appList.get(j).versionName.equals(app.versionName)) {
					appList.get(j).packageName = app.packageName;
					appList.get(j).versionName = app.versionName;
					appList.get(j).runAllowed = app.runAllowed;
					appList.get(j).uid = app.uid;
					appList.get(j).notifyAllowed = app.notifyAllowed;
					appList.get(j).selected = app.selected;
					break;
				} else if (appList.get(j).packageName.equals(app.packageName)
						&& isEmpty(app.versionName)) {
					appList.get(j).packageName = app.packageName;
					appList.get(j).runAllowed = app.runAllowed;
					appList.get(j).uid = app.uid;
					appList.get(j).notifyAllowed = app.notifyAllowed;
					appList.get(j).selected = app.selected;
					break;

				} else if (appList.get(j).versionName.equals(app.versionName)
						&& isEmpty(app.packageName)) {
					appList.get(j).versionName = app.versionName;
					appList.get(j).runAllowed = app.runAllowed;
					appList.get(j).uid = app.uid;
					appList.get(j).notifyAllowed = app.notifyAllowed;
					appList.get(j).selected = app.selected;
					continue;
				}
			}
		}
	}

	/**
	 * Server keys differ from the file's (app_name, app_pacakge, app_signature, editable); a
	 * missing blist or wlist throws in get and is caught below, keeping entries already parsed.
	 */
	private void parseServerSettings(String settings) {
		if (settings != null && settings.length() > 0) {
			try {
				JSONObject object = new JSONObject(settings);
				deviceEnabled = object.isNull("device") ? false : object.getBoolean("device");
				firstPop = object.isNull("first_pop") ? false : object.getBoolean("first_pop");
				newProcess = object.isNull("new_process") ? false : object.getBoolean("new_process");
				background = object.isNull("background") ? false : object.getBoolean("background");

				JSONArray blist = (JSONArray) object.get("blist");

				for (int i = 0; i < blist.length(); i++) {
					try {
						JSONObject app = blist.getJSONObject(i);

						AppGuardApp appguardApp = new AppGuardApp();
						appguardApp.appName = app.isNull("app_name") ? "" : app.getString("app_name");
						appguardApp.packageName = app.isNull("app_pacakge") ? "" : app
								.getString("app_pacakge");
						appguardApp.versionName = app.isNull("app_signature") ? "" : app
								.getString("app_signature");
						// A missing editable flag leaves the entry editable (runAllowed true).
						appguardApp.runAllowed = app.isNull("editable") ? true : app.getBoolean("editable");
						appguardApp.uid = 1;
						// Server entries carry notifyAllowed false and save as user false, so on
						// the next run pruneTempList drops them and the server copy is fetched
						// again instead.
						appguardApp.notifyAllowed = false;
						// selected true lets reportApp send this app once it is killed.
						appguardApp.selected = true;

						if (appguardApp.packageName.equals("") && appguardApp.versionName.equals("")) {
							AppGuardLog.debug("이건 뭐야");
						} else {
							tempList.add(appguardApp);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				JSONArray wlist = (JSONArray) object.get("wlist");

				for (int i = 0; i < wlist.length(); i++) {
					try {
						JSONObject app = wlist.getJSONObject(i);

						AppGuardApp appguardApp = new AppGuardApp();
						appguardApp.appName = app.isNull("app_name") ? "" : app.getString("app_name");
						appguardApp.packageName = app.isNull("app_pacakge") ? "" : app
								.getString("app_pacakge");
						appguardApp.versionName = app.isNull("app_signature") ? "" : app
								.getString("app_signature");
						AppGuardLog.debug("여기,Demo"," 나와라 : ",appguardApp.versionName);
						appguardApp.runAllowed = app.isNull("editable") ? true : app.getBoolean("editable");
						appguardApp.uid = 2;
						appguardApp.notifyAllowed = false;
						// Whitelist entries are never reported; reportApp is only reached for
						// class 1 apps.
						appguardApp.selected = false;

						if (appguardApp.packageName.equals("") && appguardApp.versionName.equals("")) {
							AppGuardLog.debug("이건 뭐야");
						} else {
							tempList.add(appguardApp);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		AppGuardLog.debug("mTempList.size() = ", tempList.size());
	}

	/**
	 * Keeps only entries whose notifyAllowed is true, which after a save are the ones not taken
	 * from a server response.
	 */
	public void pruneTempList() // 병합되기 전 덜 중요한 리스트 걸러냄
	{
		if (tempList.size() == 0)
			return;

		for (int i = 0; i < tempList.size(); i++) {
			if (!tempList.get(i).notifyAllowed) {
				// Nulls out instead of removing during the loop so the indices stay aligned with
				// the entries.
				tempList.set(i, null);
			}
		}

		tempList.remove(null);

		AppGuardLog.debug("mTempList.size() = ", tempList.size());
	}

	// 프로퍼티 로딩
	public void loadSettings() // /NPKI/.appguard 파일의 정보를 로딩
	{
		String settings = null;

		if (tempList != null) {
			tempList.clear();
		} else {
			tempList = new ArrayList<AppGuardApp>();
		}

		try {
			String filesPath = context.getFilesDir().getAbsolutePath();
			String settingsPath = filesPath + "/NPKI/.appguard";

			File file = new File(settingsPath);
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				// available() is used as the length of the local file.
				byte[] data = new byte[fis.available()];
				fis.read(data);
				fis.close();

				settings = new String(data);
			}
		} catch (Exception e) {
		}

		AppGuardLog.info("APPGUARD READ FILE", settings);

		if (settings != null && settings.length() > 0) {
			try {
				JSONObject object = new JSONObject(settings);
				// Missing flags read as false, while the per-entry edit, user and send flags
				// default to true, unlike server entries.
				savedFirstPop = object.isNull("first_pop") ? false : object.getBoolean("first_pop");
				savedNewProcess = object.isNull("new_process") ? false : object.getBoolean("new_process");
				savedBackground = object.isNull("background") ? false : object.getBoolean("background");

				JSONArray blist = (JSONArray) object.get("blist");

				for (int i = 0; i < blist.length(); i++) {
					try {
						JSONObject app = blist.getJSONObject(i);

						AppGuardApp appguardApp = new AppGuardApp();
						appguardApp.appName = app.isNull("name") ? "" : app.getString("name");
						appguardApp.packageName = app.isNull("packageName") ? "" : app
								.getString("packageName");
						appguardApp.versionName = app.isNull("signature") ? "" : app
								.getString("signature");
						appguardApp.runAllowed = app.isNull("edit") ? true : app.getBoolean("edit");
						// Class comes from which array the entry was in; the saved state key is
						// not read.
						appguardApp.uid = 1;
						appguardApp.notifyAllowed = app.isNull("user") ? true : app.getBoolean("user");
						appguardApp.selected = app.isNull("send") ? true : app.getBoolean("send");

						if (appguardApp.packageName.equals("") && appguardApp.versionName.equals("")) {
							AppGuardLog.debug("이건 뭐야");
						} else {
							tempList.add(appguardApp);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				JSONArray wlist = (JSONArray) object.get("wlist");

				for (int i = 0; i < wlist.length(); i++) {
					try {
						JSONObject app = wlist.getJSONObject(i);

						AppGuardApp appguardApp = new AppGuardApp();
						appguardApp.appName = app.isNull("name") ? "" : app.getString("name");
						appguardApp.packageName = app.isNull("packageName") ? "" : app
								.getString("packageName");
						appguardApp.versionName = app.isNull("signature") ? "" : app
								.getString("signature");
						appguardApp.runAllowed = app.isNull("edit") ? true : app.getBoolean("edit");
						appguardApp.uid = 2;
						appguardApp.notifyAllowed = app.isNull("user") ? true : app.getBoolean("user");
						appguardApp.selected = app.isNull("send") ? true : app.getBoolean("send");

						if (appguardApp.packageName.equals("") && appguardApp.versionName.equals("")) {
							AppGuardLog.debug("이건 뭐야");
						} else {
							tempList.add(appguardApp);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		AppGuardLog.debug("mTempList.size() = ", tempList.size());
	}

	// 검사 부분
	public void refreshRunningProcesses() {
		// Replaces the process snapshot and writes each process's importance into flags of every
		// appList entry whose package is in that process's pkgList; apps not running keep their
		// previous flags.
		synchronized (lock) {
			if (runningProcesses != null) {
				runningProcesses.clear();
			}

			try {
				runningProcesses = activityManager.getRunningAppProcesses();

				for (RunningAppProcessInfo app : runningProcesses) {
					String[] pkgList = app.pkgList;
					ArrayList<String> names = new ArrayList<String>(Arrays.asList(pkgList));

					for (int i = 0; i < appList.size(); i++) {
						if (names.contains(appList.get(i).packageName)) {
							appList.get(i).flags = app.importance;
						}
					}
				}
			} catch (SecurityException e) {
				AppGuardLog.info("AppGuardUtil", "Permission ERROR !");
				// A null snapshot makes the next scanRunningProcesses call retry a full refresh.
				runningProcesses = null;
			}
		}
	}


	private String  serverUrl = "";

	/**
	 * Starts AppGuardPOP in boundPackage at most once, and only when appList has an entry with uid
	 * of 0 or more; NEW_TASK is needed because context may not be an Activity.
	 */
	public void showPopup() {
		for (AppGuardApp app : appList) {
			if (app.uid < 0) {
				continue;
			}

			AppGuardLog.debug(app.packageName, app.appName);
			Intent intent = new Intent();
			ComponentName name = new ComponentName(boundPackage, "dorlato.appguard.AppGuardPOP");
			intent.setComponent(name);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			break;
		}
	}

	// 변경된 정보가 있을 경우 추려내서 새로 검사
	public void scanRunningProcesses() {
		// With no snapshot the call only takes a baseline, so processes already running at that
		// point never trigger a warning here.
		if (runningProcesses == null || runningProcesses.size() == 0) {
			refreshRunningProcesses();
			return;
		}

		List<RunningAppProcessInfo> apps = activityManager.getRunningAppProcesses();

		// Processes whose name is in the snapshot are set to null, and the loop below strips every
		// null, leaving only newly started processes.
		for (int i = 0; i < apps.size(); i++) {
			for (int j = 0; j < runningProcesses.size(); j++) {
				if (apps.get(i).processName.equals(runningProcesses.get(j).processName)) {
					apps.set(i, null);
					break;
				}
			}
		}

		// remove(null) drops one null per call, so it repeats until it returns false.
		while (true) {
			if (apps.remove(null) == false)
				break;
		}

		if (apps == null || apps.size() == 0)
			return;

		for (RunningAppProcessInfo app : apps) {
			String[] pkgList = app.pkgList;
			ArrayList<String> names = new ArrayList<String>(Arrays.asList(pkgList));

			for (int i = 0; i < appList.size(); i++) {
				// Only watched class 0 apps get the block 0 warning, without the background check
				// used in checkForegroundApp.
				if (names.contains(appList.get(i).packageName) && appList.get(i).uid == 0) {
					context.startActivity(new Intent(context, AppGuardWarning.class)
							.putExtra("block", 0)
							.putExtra("processName", appList.get(i).packageName)
							.putExtra("permission_i", appList.get(i).popupAllowed)
							.putExtra("permission_s", appList.get(i).systemApp)
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			}

			// Recorded so the same process does not warn again on later scans.
			runningProcesses.add(app);
		}
	}

	public void checkForegroundApp(String myPackage) {
		synchronized (lock) {

			if (runningTasks != null) {
				runningTasks.clear();
			}

			runningTasks = activityManager.getRunningTasks(1);
			// Only the single most recent task is inspected, through its top activity's package.
			String packageName = runningTasks.get(0).topActivity.getPackageName();

			if (packageName.equals(context.getPackageName()) || packageName.equals(myPackage)) {
				return;
			}

			if (ignoredPackages.contains(packageName)) {
				return;
			}

			// The first appList entry with this package decides; any uid other than 0, 1 or 2
			// continues to later entries with the same package.
			for (AppGuardApp app : appList) {
				if (app.packageName.equals(packageName)) {
					switch (app.uid) {
					case 0: { // 감시

						AppGuardLog.debug("관리대상", packageName);
						if (app.packageName.equals(boundPackage)) {
							return;
						}

						// Watched apps warn only when background is true and the app is not the
						// bound package.
						if (!background)
							return;
						context.startActivity(new Intent(context, AppGuardWarning.class)
								.putExtra("block", 0).putExtra("processName", packageName)
								.putExtra("permission_i", app.popupAllowed)
								.putExtra("permission_s", app.systemApp)
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
						return;
					}

					case 1: { // 차단

						AppGuardLog.debug("차단", packageName);
						// Launching HOME first moves the blocked app out of the foreground before
						// its processes are killed.
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);

						// 강제로 앱 종료 너무 잔인한 코드
						activityManager.restartPackage(packageName);
						activityManager.killBackgroundProcesses(packageName);

						try {
							List<RunningAppProcessInfo> apps = activityManager
									.getRunningAppProcesses();

							for (RunningAppProcessInfo task : apps) {
								String pkgList[] = task.pkgList;
								ArrayList<String> names = new ArrayList<String>(
										Arrays.asList(pkgList));

								for (int i = 0; i < names.size(); i++) {
									if (names.contains(packageName)) {
										// killProcess도 막을 수 없으니 수정필요
										Process.killProcess(task.pid);
										break;
									}
								}
							}
						} catch (SecurityException e) {
							AppGuardLog.info("AppGuardUtil", "Permission ERROR !");
						}

						// Block 1 warning follows the kill attempt; unlike case 0, no permission
						// extras are sent.
						context.startActivity(new Intent(context, AppGuardWarning.class)
								.putExtra("block", 1).putExtra("processName", packageName)
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
						return;
					}

					case 2: // 허용
					{
						return;
					}

					default: {
						continue;
					}
					}
				}
			}
		}
	}

	// 차단 프로세스 처리
	public void killBlockedProcesses() {
		// For each running process, the first class 1 entry found in its pkgList triggers the kill
		// and a report, then the loop moves to the next process.
		synchronized (lock) {
			try {
				List<RunningAppProcessInfo> apps = activityManager.getRunningAppProcesses();
				for (RunningAppProcessInfo task : apps) {
					String pkgList[] = task.pkgList;
					ArrayList<String> names = new ArrayList<String>(Arrays.asList(pkgList));
					for (int i = 0; i < appList.size(); i++) {
						if (names.contains(appList.get(i).packageName) && appList.get(i).uid == 1) {
							// 강제로 앱 종료 너무 잔인한 코드
							activityManager.restartPackage(appList.get(i).packageName);
							activityManager.killBackgroundProcesses(appList.get(i).packageName);

							// killProcess도 막을 수 없으니 수정필요
							Process.killProcess(task.pid);
							reportApp(appList.get(i));
							break;
						}
					}
				}
			} catch (SecurityException e) {
				AppGuardLog.info("AppGuardUtil", "Permission ERROR !");
			}

		}
	}

	// 블랙리스트 앱 서버로 계속 보내는게 아니라 실행됬다고 한번만 보냄
	private void reportApp(AppGuardApp app) {
		// Apps with selected false are never sent; the local server entries set it true for
		// blacklist and false for whitelist.
		if (!app.selected) // 체크리스트 항목중에 안보내는 항목 처리
		{
			AppGuardLog.debug("보고하지마");
			return;
		}

		boolean isReported = false;

		for (AppGuardApp reportedApp : reportedList) {
			if (reportedApp.packageName.equals(app.packageName)
					&& reportedApp.versionName.equals(app.versionName)) {
				isReported = true;
				break;
			}
		}

		if (isReported) {
			return;
		}

		AppGuardLog.debug(deviceEnabled);
		(new Thread() {

			@Override
			public void run() {
				try {
					AppGuardLog.debug("보고", app.appName);
					AppGuardLog.debug("보고", app.packageName);
					AppGuardLog.debug("보고", app.versionName);

					if (app.packageName.equals("") && app.versionName.equals("")) {
						return;
					}

					// Command 1200; the app name is URL-encoded as UTF-8 while package and
					// signature are appended as they are.
					String api = serverUrl + "CodeGuard/check.jsp?CODEGUARD_CMD=1200";
					api += "&app_name=" + URLEncoder.encode(app.appName, "UTF-8");
					api += "&app_package=" + app.packageName;
					api += "&app_signature=" + app.versionName;
					if (deviceEnabled) {
						api += "&DI=" + URLEncoder.encode(deviceAuth.getDeviceInfo(), "UTF-8");
						api += "&d1=" + URLEncoder.encode(deviceAuth.getModel(), "UTF-8");
						api += "&d2=" + URLEncoder.encode(deviceAuth.getDeviceId(), "UTF-8");
					}

					AppGuardLog.debug(api);

					HttpGet httpGet = new HttpGet(api);
					HttpResponse response = httpClient.execute(httpGet);
					HttpEntity entity = response.getEntity();

					String result = EntityUtils.toString(entity);
					result = result.trim();
					AppGuardLog.debug(result);

					JSONObject jsonObj = new JSONObject(result);
					// A missing code counts as 0; only 100 records the app, so any other result or
					// exception leaves it unreported and a later kill pass sends it again.
					int ret = jsonObj.isNull("code") ? 0 : jsonObj.getInt("code");
					if (ret == 100) {
						synchronized (lock) {
							reportedList.add(app);
						}
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	public int getAppCount() {
		return appList.size();
	}

	public int countAppsWithPermissions() {
		// An app with both flags is added twice; the HashSet holds the same object once, so each
		// app is counted once.
		ArrayList<AppGuardApp> toInstall = new ArrayList<AppGuardApp>();
		for (AppGuardApp app : appList) {
			if (app.popupAllowed) {
				toInstall.add(app);
			}
			if (app.systemApp) {
				toInstall.add(app);
			}
		}

		return new HashSet<AppGuardApp>(toInstall).size();
	}

	public ArrayList<AppGuardApp> getActiveInternetApps() {
		ArrayList<AppGuardApp> apps = new ArrayList<AppGuardApp>();
		for (int i = 0; i < appList.size(); i++) {
			// flags holds the importance written by refreshRunningProcesses; for example an
			// INTERNET app at importance 400 is included, one at 100 is not.
			if (appList.get(i).flags >= 400 && appList.get(i).popupAllowed) {
				apps.add(appList.get(i));
				AppGuardLog.debug(appList.get(i).packageName, appList.get(i).appName);
			}
		}
		return apps;
	}

	public ArrayList<AppGuardApp> getActiveSmsApps() {
		ArrayList<AppGuardApp> apps = new ArrayList<AppGuardApp>();
		for (int i = 0; i < appList.size(); i++) {
			if (appList.get(i).flags >= 400 && appList.get(i).systemApp) {
				apps.add(appList.get(i));
				AppGuardLog.debug(appList.get(i).packageName, appList.get(i).appName);
			}
		}
		return apps;
	}

	public ArrayList<AppGuardApp> getInternetApps() {
		ArrayList<AppGuardApp> apps = new ArrayList<AppGuardApp>();
		for (AppGuardApp app : appList) {
			if (app.popupAllowed) {
				apps.add(app);
			}
		}
		return apps;
	}

	public ArrayList<AppGuardApp> getSmsApps() {
		ArrayList<AppGuardApp> apps = new ArrayList<AppGuardApp>();
		for (AppGuardApp app : appList) {
			if (app.systemApp) {
				apps.add(app);
			}
		}
		return apps;
	}

	public int countActiveRiskyApps() {
		ArrayList<AppGuardApp> toInstall = new ArrayList<AppGuardApp>();
		for (AppGuardApp app : appList) {
			// Same importance threshold with either permission flag; one check per app, so no
			// duplicates.
			if (app.flags >= 400 && (app.popupAllowed || app.systemApp)) {
				toInstall.add(app);
			}
		}
		return toInstall.size();
	}

	public int countWhitelistedApps() {
		ArrayList<AppGuardApp> toWhitelisted = new ArrayList<AppGuardApp>();
		for (AppGuardApp app : appList) {
			// Skips the host app by package and signature, as loadInstalledApps does.
			if (app.packageName.equals(context.getPackageName())
					&& app.versionName.equals(getAppSignature(context.getPackageName()))) {
				continue;
			}

			if (app.uid == 2) {
				toWhitelisted.add(app);
			}
		}
		return toWhitelisted.size();
	}

	public int countBlacklistedApps() {
		ArrayList<AppGuardApp> toBlacklisted = new ArrayList<AppGuardApp>();
		for (AppGuardApp app : appList) {
			if (app.uid == 1) {
				toBlacklisted.add(app);
			}
		}
		return toBlacklisted.size();
	}

	public void whitelistPackage(String packageName) {
		for (int i = 0; i < appList.size(); i++) {
			// Only the first entry with this package and runAllowed true changes, and it is saved
			// at once; locked entries such as the bound package or server entries with editable
			// false are left as they are.
			if (appList.get(i).packageName.equals(packageName) && appList.get(i).runAllowed) {
				AppGuardLog.debug();
				appList.get(i).uid = 2;
				saveSettings();
				break;
			}
		}
	}

	public void blacklistPackage(String packageName) {
		for (int i = 0; i < appList.size(); i++) {
			if (appList.get(i).packageName.equals(packageName) && appList.get(i).runAllowed) {
				AppGuardLog.debug();
				appList.get(i).uid = 1;
				saveSettings();
				break;
			}
		}
	}

	/**
	 * Returns "" when the package is not found, so it then matches only stored entries with an
	 * empty signature.
	 */
	public String getAppSignature(String packageName) {
		try {
			return PackageCertHash.getPackageCertHash(context, packageName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public ArrayList<AppGuardApp> getBlacklistedInternetApps() {
		ArrayList<AppGuardApp> toBlacklisted = new ArrayList<AppGuardApp>();
		for (AppGuardApp app : appList) {
			if (app.popupAllowed && app.uid == 1) {
				toBlacklisted.add(app);
			}
		}
		return toBlacklisted;
	}

	public ArrayList<AppGuardApp> getBlacklistedSmsApps() {
		ArrayList<AppGuardApp> toBlacklisted = new ArrayList<AppGuardApp>();
		for (AppGuardApp app : appList) {
			if (app.systemApp && app.uid == 1) {
				toBlacklisted.add(app);
			}
		}
		return toBlacklisted;
	}

	public ArrayList<AppGuardApp> getWhitelistedInternetApps() {
		ArrayList<AppGuardApp> toWhitelisted = new ArrayList<AppGuardApp>();
		for (AppGuardApp app : appList) {
			if (app.packageName.equals(context.getPackageName())
					&& app.versionName.equals(getAppSignature(context.getPackageName()))) {
				continue;
			}
			if (app.popupAllowed && app.uid == 2) {
				toWhitelisted.add(app);
				AppGuardLog.debug(app.packageName, app.appName);
			}
		}
		return toWhitelisted;
	}

	public ArrayList<AppGuardApp> getWhitelistedSmsApps() {
		ArrayList<AppGuardApp> toWhitelisted = new ArrayList<AppGuardApp>();
		for (AppGuardApp app : appList) {
			if (app.packageName.equals(context.getPackageName())
					&& app.versionName.equals(getAppSignature(context.getPackageName()))) {
				continue;
			}

			if (app.systemApp && app.uid == 2) {
				toWhitelisted.add(app);
			}
		}
		return toWhitelisted;
	}

	// 설정 변경 부분
	public void setFirstPop(boolean fpb) {
		firstPop = fpb;
		saveSettings();
	}

	public void setNewProcess(boolean nppb) {
		newProcess = nppb;
		saveSettings();
	}

	public void setBackground(boolean bpb) {
		background = bpb;
		saveSettings();
	}

	public boolean isForeground() {
		// Returns true when the host app owns the top task, otherwise when any running process
		// name equals an ignored package; checkForegroundApp compares package names instead.
		RunningTaskInfo info = activityManager.getRunningTasks(1).get(0);
		String activityName = info.topActivity.getPackageName();
		if (activityName.equals(context.getPackageName())) {
			return true;
		}

		List<RunningAppProcessInfo> apps = activityManager.getRunningAppProcesses();
		for (RunningAppProcessInfo task : apps) {
			for (int i = 0; i < ignoredPackages.size(); i++) {
				if (ignoredPackages.get(i).equals(task.processName)) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean destroyed = false;

	public void setDestroy(boolean bl) {
		AppGuardLog.debug("APPGUARD", "setDestroy", bl);
		// Prints the caller's stack trace for tracing; no exception is thrown.
		new Exception().printStackTrace();
		destroyed = bl;
	}

	public boolean isDestroy() {
		AppGuardLog.debug("APPGUARD", "getDestroy", destroyed);
		new Exception().printStackTrace();
		return destroyed;
	}

	public void setBoundPackage(String packageName) {
		AppGuardLog.debug("바인딩된 앱 = ", packageName);
		// The whitelist forcing takes effect on the next loadInstalledApps; checkForegroundApp and
		// showPopup read the new value at once.
		boundPackage = packageName;
	}

	public boolean isIgnoredPackage(String packageName) {
		return ignoredPackages.contains(packageName);
	}

	public void removeIgnoredPackage(String packageName) {
		// ArrayList removes one occurrence, so a package added twice must be removed twice.
		ignoredPackages.remove(packageName);
	}

	public void addIgnoredPackage(String packageName) {
		ignoredPackages.add(packageName);
	}

	public int getIgnoredCount() {
		return ignoredPackages.size();
	}

	public String getVersion() {
		AppGuardLog.debug(version);
		return version;
	}
}

/*
 * Keeps the app's connection to an engine service that runs in a separate process and asks that
 * service for tokens. A single lazily built instance holds the context, the connection flags and
 * the bound service proxy. Static fields hold the server URL, the credentials, the intent category
 * and the default flags sent with each token request. Initialization drops any earlier binding,
 * kills the app's ":engine" process and runs an update check on a background thread before
 * binding; the engine then answers through initCallback. requestToken binds and waits when no
 * proxy is bound, and falls back to loading the engine in this process when the service returns a
 * load error.
 */
package app.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import dorlato.codeguard.engine.MainService;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.util.Date;
import java.util.List;

public class AgentManager {

	/**
	 * Handler and message code for one notification when initialization ends or times out.
	 * initCallback and the timeout thread in initWithCallback check and clear it under replyLock,
	 * so whichever runs first sends it and the other finds it null.
	 */
	private Handler replyHandler;
	private int replyWhat;
	private final Object replyLock = new Object();

	private Context context;
	/**
	 * Static, so it is shared across calls; pollStatus sends messages 2, 0 and 3 to it, and
	 * initCallback sends 3 once and then clears it.
	 */
	private static Handler statusHandler;
	/**
	 * initCallback writes its flags through this reference rather than through the enclosing
	 * object, so it relies on this being the same object.
	 */
	private static AgentManager instance;

	// Info Tag
	private String tagPrimary = null;
	private String tagSecondary = null;
	private String tagExtra = null;
	/**
	 * Written as LIMIT_TIME beside INIT_TIME whenever initialization completes.
	 */
	private Long limitTime = 0L;

	// Status Flags
	public boolean initialized = false;
	/**
	 * connected is set true by initCallback or by the update-check branch and cleared by
	 * disconnect; connecting is set after each bind request and tells waitForConnection whether to
	 * wait.
	 */
	boolean connected = false;
	/**
	 * Set by cancelConnect; pollStatus reads it, clears it and stops polling.
	 */
	boolean stopRequested = false;
	boolean connecting = false;
	/**
	 * waitForConnection sets this true and leaves its loop early once it reads false again.
	 */
	boolean waiting = false;
	boolean pendingInit = false;

	// Service Connection
	CodeGuardConnection serviceConnection;
	CodeGuardAgent2 engineService = null;

	// Server Connection Info
	static String serverUrl;
	private String[] serverList;
	static String appName;
	static String appSecret;
	public static Drawable statusIcon;
	private static String category;
	/**
	 * Comma-separated progress markers appended across all methods. Before it goes into error text
	 * it is trimmed to 200 or 1000 characters and '#' is replaced, because "##" separates the
	 * fields of those reports.
	 */
	public static String stepLog = "0";

	private String lastToken;
	/**
	 * Reloaded from preferences in bindEngine and written into every error report.
	 */
	private static String engineVersion = "0.0"; // from Preference

	// Engine Default Settings
	static boolean verifyEnabled = true; // Default enabled
	static boolean forceRefresh = false; // default disable refresh
	public static boolean loggingEnabled;
	static boolean locationEnabled = false;
	/**
	 * Picks the stepLog length limit: 200 when true, 1000 otherwise.
	 */
	static boolean compactLog = false;
	private String dexHash;

	private EngineUpdater updateChecker;
	private boolean engineLoaded;

	// engine init result callback
	CodeGuardAgent initCallback = new CodeGuardAgent.Stub() {
		@Override
		public void reportStatus(String result, int code) {
			stepLog += ",14";
			if ("OK".equals(result)) {
				stepLog += ",15";
				instance.connected = true;
				instance.connecting = false;
				instance.initialized = true;
				instance.stopRequested = false;
				try {
					// MODE_MULTI_PROCESS makes the preferences reload values written by another
					// process, such as the engine version.
					SharedPreferences settings = AgentManager.this.context.getSharedPreferences("CodeGuardPref", Activity.MODE_MULTI_PROCESS);
					NoopLogger.logInfo("AgentManager", "Engine Version: " + settings.getString("CodeGuard_Engine_Version", "0.0")
							+ " , Preferences size : " + settings.getAll().size());
					NoopLogger.logInfo("CG", "report, complete init , ENG_VER: " + settings.getString("CodeGuard_Engine_Version", "0.0"));
					SharedPreferences.Editor editor = settings.edit();
					editor.putLong("INIT_TIME", System.currentTimeMillis());
					editor.putLong("LIMIT_TIME", AgentManager.this.limitTime);
					editor.commit();
					NoopLogger.logInfo("TIME", "report, complete init , TIME: " + settings.getLong("INIT_TIME", 0L));
				} catch (Exception e) {
				}
				if (statusHandler != null) {
					stepLog += ",16";
					statusHandler.sendEmptyMessage(3);
					// Clearing the handler means message 3 goes out at most once per setHandler
					// call.
					statusHandler = null;
				}
				synchronized (AgentManager.this.replyLock) {
					if (AgentManager.this.replyHandler != null) {
						AgentManager.this.replyHandler.sendEmptyMessage(AgentManager.this.replyWhat);
						AgentManager.this.replyHandler = null;
					}
				}
			} else {
				instance.initialized = false;
			}
		}
	};

	private AgentManager() {
	};
	/**
	 * Only protocol, port and path are kept, so any query or fragment is dropped. If parsing or
	 * name lookup throws, the URL comes back unchanged.
	 */
	static String arrangeUrl(String url) {
		// replace the host with its resolved address; IPv6 addresses are wrapped in []
		try{
			URL u=new URL(url);
			String host=u.getHost();
			String ip=InetAddress.getByName(host).getHostAddress();
			String protocol=u.getProtocol();
			int portnum=u.getPort();
			String port="";
			if(portnum!=-1)
				port=":"+portnum;
			String path=u.getPath();
			if(ip.contains("."))
				url=protocol+"://" +ip+port+path;
			else
				url=protocol+"://["+ip+"]"+port+path;
			NoopLogger.logInfo("AgentManager", "arrangeUrl: "+url);
		}catch(Exception e){
			e.printStackTrace();
		}
		return url;
	}
	/**
	 * Builds a JSON result valid for 30 minutes from now (1,800,000 ms). A signature longer than
	 * 400 characters keeps its first and last 200 characters joined by "--", so 1000 characters
	 * become 402; exactly 400 are kept whole.
	 */
	public static String createSignedToken(String sessionId, String token, String signToken) {
		CodeGuardResult response = new CodeGuardResult();

		response.setAppInfo(sessionId);
		response.setResponse(token);
		response.setOsResult("UNKNOWN");
		response.setValidTo((new Date()).getTime() + 1800000l);
		int len = signToken.length();
		if (len > 400)
			signToken = signToken.substring(0, 200) + "--" + signToken.substring(len - 200);
		response.setSignature(signToken);
		return response.toJson();
	}

	public static AgentManager getInstance() {
		if (instance == null)
			instance = new AgentManager();

		return instance;
	}

	/**
	 * Needs a bound engineService. It reports this process id and the credentials, removes the
	 * combined tags, then asks for a token and runs it through formatErrorToken. Any exception,
	 * including a null proxy, yields the "005" error report.
	 */
	private String generateToken(String tags, String sessionId) {

		String rtn = null;
		try {
			int pid = android.os.Process.myPid();
			engineService.reportEvent(pid, appName, appSecret);
			if (tags != null)
				engineService.removeTag(tags);
			rtn = engineService.generateToken(sessionId, NetworkCheckTask.timeoutMs, verifyEnabled, forceRefresh);
			NoopLogger.logInfo("AgentManager", "generateToken : " + rtn);
			rtn = formatErrorToken(rtn);
			lastToken = null;
		} catch (Exception e) {
			rtn = buildErrorReport("005");
			e.printStackTrace();
		}
		return rtn;
	}

	/**
	 * Reads up to the first 100 bytes of classes.dex from the class loader and hex-encodes the
	 * whole buffer. After a short read, the unread tail is still zero bytes.
	 */
	private String readDexHash(Context context) {
		String er = null;
		InputStream classInput = context.getClassLoader().getResourceAsStream("classes.dex");
		byte[] data = new byte[100];
		try {
			classInput.read(data);
			classInput.close();
			er = HexCodec.encode(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return er;
	}

	/**
	 * Runs on its own thread after the update check. The bind intent carries the server URL and
	 * the location flag, is limited to this package and the stored category, and uses a connection
	 * created with true. Any Throwable is only recorded in stepLog.
	 */
	private void bindEngine(){
		try {
						
			SharedPreferences settings = context.getSharedPreferences("CodeGuardPref", Activity.MODE_MULTI_PROCESS);
			engineVersion = settings.getString("CodeGuard_Engine_Version", "0.0");
			NoopLogger.logInfo("AgentManager", "try to connect engine using codeGuardCon");
			serviceConnection = new CodeGuardConnection(getInstance(), true);
			Intent bc = new Intent("dorlato.codeguard.action.Service.Start").putExtra("SERVER", serverUrl).putExtra("LOCATION", locationEnabled);
			bc.setPackage(context.getPackageName());
			bc.addCategory(category);
			int flags = Context.BIND_AUTO_CREATE;
			context.bindService(bc, serviceConnection, flags);
			stepLog += ",2";
			
		} catch (Throwable e) {
			NoopLogger.logDebug("AgentManager", "engineInit, exception: " + e.toString());
			stepLog += ",3:" + e.toString();
		}
		
	}
	
	public static String getStepLog() {
		return stepLog;
	}

	/**
	 * Produces
	 * "appName::appSecret##engineVersion/model/id/release##E101_ENGINE_LOAD_ERROR<ec>(stepLog)##".
	 * stepLog is trimmed in place: with compactLog on, a 350-character log becomes its first 100
	 * and last 100 characters around "--", 202 in all.
	 */
	public static String buildErrorReport(String ec) {
		int l = stepLog.length();
		int maxLen = compactLog ?200:1000;
		if (l > maxLen) {
			stepLog = stepLog.substring(0, maxLen / 2) + "--" + stepLog.substring(l - maxLen / 2);
		}
		// Stops the log from inserting "##" separators that formatErrorToken would split on.
		stepLog = stepLog.replace('#', '_');
		StringBuffer errBox = new StringBuffer();
		errBox.append(appName).append("::");
		errBox.append(appSecret).append("##");
		errBox.append(engineVersion).append("/").append(getDeviceInfo());
		errBox.append("##");
		errBox.append("E101_ENGINE_LOAD_ERROR").append(ec).append("(");
		errBox.append(stepLog).append(")");
		errBox.append("##");
		return errBox.toString();
	}
	
	/**
	 * Returns "model/id/release" with '#' replaced, or an empty string if building it throws.
	 */
	private static String getDeviceInfo(){
		String s = "";
		try{
			StringBuffer sb=new StringBuffer();
			sb.append(Build.MODEL).append("/").append(Build.ID).append("/").append(Build.VERSION.RELEASE);
			s=sb.toString();
			s = s.replace('#', '_');
		}catch(Exception e){}
		return s;		
	}

	/**
	 * Ends the update session and shuts down the engine, but does not unbind or reset the
	 * connection flags.
	 */
	public void release() {
		if (updateChecker != null)
			updateChecker.sessionOut();

		if (engineService != null)
			try {
				engineService.shutdown();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
	}

	/**
	 * Polls at most 4 times, 500 ms apart (about 2 s), on a new thread. Once connected it sends
	 * message 3 and stops. If that send throws, for example because initCallback already cleared
	 * statusHandler, the activity is finished with RESULT_OK.
	 */
	public void pollStatus(final Activity activity) {
		new Thread() {
			boolean started;

			@Override
			public void run() {
				for (int i = 0; i < 4; i++) {
					if (connected) {
						try {
							Message lMsg = new Message();
							lMsg.what = 3;
							statusHandler.sendMessage(lMsg);
						} catch (Exception e) {
							activity.setResult(Activity.RESULT_OK);
							activity.finish();
						}
						break;
					}
					if (stopRequested) {
						stopRequested = false;
						break;
					}

					if (engineService != null) {
						int status;
						try {
							// The engine level goes out once as message 2 on the first pass with a
							// proxy; after that, each pass sends the current status as message 0.
							if (!started) {
								int level;
								level = engineService.getLevel();
								Message lMsg = new Message();
								lMsg.what = 2;
								lMsg.arg1 = level;
								statusHandler.sendMessage(lMsg);
								started = true;
							}

							status = engineService.getStatus();
							Message lMsg = new Message();
							lMsg.what = 0;
							lMsg.arg1 = status;
							statusHandler.sendMessage(lMsg);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					try {
						Thread.sleep(500L);
					} catch (InterruptedException e) {
						break;
					}
				}
				NoopLogger.logInfo("AgentManager", "checkStatus, ok");
			}
		}.start();
	}

	/**
	 * Finds this process's name by pid, adds ":engine" and kills the first process with that name,
	 * e.g. "com.example.app" targets "com.example.app:engine". If the pid is not listed, the name
	 * becomes "null:engine" and matches nothing. ",8" is appended in every case.
	 */
	public void killEngineProcess(Context context) {
		try {
			stepLog += ",4";
			int pid = android.os.Process.myPid();
			ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
			String packageMainProcess = null;
			if (procInfos.size() == 0) {
				stepLog += ",5";
			}
			for (int i = 0; i < procInfos.size(); i++) {
				ActivityManager.RunningAppProcessInfo procInfo = procInfos.get(i);
				if (pid == procInfo.pid) {
					packageMainProcess = procInfo.processName;
					stepLog += ",6";
					break;
				}
			}
			packageMainProcess += ":engine";
			for (int i = 0; i < procInfos.size(); i++) {
				ActivityManager.RunningAppProcessInfo procInfo = procInfos.get(i);
				if (packageMainProcess.equals(procInfo.processName)) {
					android.os.Process.killProcess(procInfo.pid);
					stepLog += ",7";
					break;
				}
			}

		} catch (Exception e) {
		}
		stepLog += ",8";

	}

	/**
	 * Returns true at once when no connect is in progress. Otherwise it checks up to retry times,
	 * sleeping 500 ms between checks, and returns true only if connected was seen. An exception is
	 * logged to stepLog only the first time and the loop goes on.
	 */
	public synchronized boolean waitForConnection(int retry) {
		boolean result = false;
		// wait for connection
		if (connecting) {
			stepLog += ",39";
			waiting = true;
			for (int i = 0; i < retry; i++) {
				try {
					if (connected) {
						stepLog += ",40";
						result = true;
						break;
					} else if (!waiting) {
						stepLog += ",43";
						NoopLogger.logInfo("AgentManager", "checkConnection, check stop");
						break;
					} else {
						Thread.sleep(500l);
						NoopLogger.logInfo("AgentManager", "checkConnection, wait for con: " + i);
					}
				} catch (Exception e) {
					if (stepLog.lastIndexOf(",44:") == -1) {
						stepLog += ",44:" + e.toString();
					}
					NoopLogger.logError("AgentManager", "checkConnection, error: " + e);
					e.printStackTrace();
				}
			}
			stepLog += ",45";
			return result;
		} else {
			return true;
		}
	}

	public String requestToken(Context ctx, String sessionId) {
		String rtn = null;
		this.context = ctx;
		stepLog += ",60";
		String tags;
		// Tags combine as primary/secondary^extra: "a", "b", "c" give "a/b^c", only "c" gives "c",
		// and none gives null, which skips removeTag.
		if (tagPrimary != null) {
			if (tagSecondary != null)
				tags = tagPrimary + "/" + tagSecondary;
			else
				tags = tagPrimary;
		} else if (tagSecondary != null)
			tags = tagSecondary;
		else
			tags = null;

		if (tagExtra != null) {
			if (tags != null)
				tags = tags + "^" + tagExtra;
			else
				tags = tagExtra;
		}

		if (engineService != null) {
			try {
				int pid = android.os.Process.myPid();
				engineService.reportEvent(pid, appName, appSecret);
				if (tags != null)
					engineService.removeTag(tags);
				rtn = engineService.generateToken(sessionId, NetworkCheckTask.timeoutMs, verifyEnabled, forceRefresh);
				NoopLogger.logInfo("AgentManager", "generateToken : " + rtn);
				// When the bound engine reports this load error, the engine is loaded directly in
				// this process through MainService and asked again. engineLoaded keeps the load to
				// one successful attempt per manager, and any failure yields the "003" report.
				if(rtn!= null && rtn.indexOf("E101_ENGINE_LOAD_ERROR2")!=-1){
					stepLog += ",60.3";
					try{
						MainService ms=new MainService(context);
						if (!engineLoaded) {
							engineLoaded = ms.loadEngineDirect(context.getApplicationInfo());
						}
						if (engineLoaded) {
							EngineUpdater.engineLoaded = true;
						}
						ms.binder.reportEvent(android.os.Process.myPid(), appName, appSecret);
						if (tags != null)
							ms.binder.removeTag(tags);
						rtn=ms.binder.generateToken(sessionId, NetworkCheckTask.timeoutMs, verifyEnabled, forceRefresh);
					}catch(Exception e){
						rtn = buildErrorReport("003");
						e.printStackTrace();
					}
					
				}
				rtn = formatErrorToken(rtn);
				// Both the fallback and the normal token pass through formatErrorToken here.
				lastToken = null;

			} catch (Exception e) {
				rtn = buildErrorReport("005");
				e.printStackTrace();
			}

		} else { // engine not bound: bind again and wait for the connection
			stepLog += ",60.5";
			try {
				// If bindService throws, connecting keeps its old value. When that is false,
				// waitConnected returns true at once and generateToken, with no proxy, returns the
				// "005" report.
				serviceConnection = new CodeGuardConnection(this, false);
				try {
					Intent bc = new Intent("dorlato.codeguard.action.Service.Start").putExtra("SERVER", serverUrl).putExtra("LOCATION", locationEnabled);
					bc.setPackage(context.getPackageName());
					bc.putExtra("CONNECT", true);
					bc.addCategory(category);
					int flags = Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT;
					context.bindService(bc, serviceConnection, flags);
					connecting = true;
					waiting = false;
					stepLog += ",37";
				} catch (Throwable e) {
					stepLog += ",38:" + e.toString();
					NoopLogger.logDebug("AgentManager", "connect, ext: " + e.toString());
				}
				// If the wait ends without a connection, rtn stays null.
				if (waitConnected())
					rtn = generateToken(tags, sessionId);

			} catch (Exception e) {

				rtn = buildErrorReport("002");
				e.printStackTrace();
			}
		}
		return rtn;
	}
	
	/**
	 * Unbinds only when connected, but always drops the connection object and the proxy and clears
	 * connected; connecting and initialized stay as they are.
	 */
	public void disconnect() {
		stepLog += ",29";
		if (serviceConnection != null) {
			try {
				if (connected) {
					stepLog += ",30";
					context.unbindService(serviceConnection);
				} else
					stepLog += ",31";

			} catch (Exception e) {
				stepLog += ",32"+e.getMessage();
			}
		} else {
			stepLog += ",33";
		}
		serviceConnection = null;
		connected = false;
		engineService = null;

	}

	/**
	 * Binds only when no proxy is held. The intent's package comes from the stored context, so
	 * that must already be set; if it is not, the failure is only recorded as ",27:".
	 */
	public void reconnect(Context ctx) {
		stepLog += ",24";
		if (engineService == null) {
			stepLog += ",25";
			serviceConnection = new CodeGuardConnection(this, true);

			try {
				Intent bc = new Intent("dorlato.codeguard.action.Service.Start").putExtra("SERVER", serverUrl).putExtra("LOCATION", locationEnabled);
				bc.setPackage(context.getPackageName());
				bc.addCategory(category);
				int flags = Context.BIND_AUTO_CREATE;
				ctx.bindService(bc, serviceConnection, flags);
				stepLog += ",26";
			} catch (Throwable e) {
				stepLog += ",27:" + e.toString();
				NoopLogger.logDebug("AgentManager", "reInit, ext: " + e.toString());
			}
		} else{
			stepLog += ",28";
		}
	}

	public void init(Context ctx, String mcategory) {
		connect(ctx, mcategory, false);
	}

	public void init(Context ctx, String mcategory, String server) { // the server url is used as given
		initAndCheckUpdate(ctx, mcategory, server, false);
	}

	public void initWithTimeout(Context ctx, String mcategory, String server, Handler h, int what, int timeout) {
		initWithCallback(ctx, mcategory, server, h, what, timeout, false);
	}
	/**
	 * The handler is stored before initialization starts, so both the update thread and
	 * initCallback can reach it. The timeout rounds up to 500 ms ticks: 1200 gives 3 ticks (1.5
	 * s), and 0 gives none. The same message code is sent on success and on timeout, so the
	 * receiver has to read initialized to tell which happened.
	 */
	public void initWithCallback(Context ctx, String mcategory, String server, Handler h, int what, final int timeout, boolean migrate) {
		replyHandler = h;
		replyWhat = what;
		initAndCheckUpdate(ctx, mcategory, server, migrate);
		new Thread() {
			public void run() {
				int minsToWait = timeout / 500;
				if (timeout % 500 != 0)
					minsToWait++;
				for (int i = 0; i < minsToWait; i++) {
					if(initialized)
						break;
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				synchronized (replyLock) {
					if (!initialized && replyHandler != null) {
						replyHandler.sendEmptyMessage(replyWhat);
						replyHandler = null;
					}
				}
			}

		}.start();
	}

	/**
	 * disconnect runs before the new context is stored, so any old binding is released through the
	 * old context. The background thread may rewrite the URL, then checks for updates. Update
	 * state 3 marks the instance initialized without binding; any other state binds on yet another
	 * thread and waits for initCallback. An exception still notifies the reply handler, with
	 * initialized left false.
	 */
	public void initAndCheckUpdate(final Context ctx, final String mcate, final String server, final boolean migrate) {
		dexHash = readDexHash(ctx);
		stepLog += ",1";
		disconnect();
		killEngineProcess(ctx);
		initialized = false;
		
		this.context = ctx;
		category = mcate;
		serverUrl = server;

		new Thread() {// to check update
			@Override
			public void run() {
				try {
					if(migrate)
						serverUrl=arrangeUrl(serverUrl);
					NoopLogger.logInfo("AgentManager", "start check update");
					updateChecker = new EngineUpdater(serverUrl);
					updateChecker.checkUpdate(context);
					NoopLogger.logInfo("AgentManager", "check update res: " + updateChecker.getUpdateState());
					if (updateChecker.getUpdateState() != 3) {
						new Thread(){
							@Override
							public void run(){
								bindEngine();
							}
						}.start();
					} else {
						connected = true;
						initialized=true;
						try{
							SharedPreferences settings = context.getSharedPreferences("CodeGuardPref", Activity.MODE_MULTI_PROCESS);
							SharedPreferences.Editor editor = settings.edit();
							editor.putLong("INIT_TIME", System.currentTimeMillis());
							editor.putLong("LIMIT_TIME", limitTime);
							editor.commit();
							NoopLogger.logInfo("TIME", "init, complete init , TIME: " + settings.getLong("INIT_TIME", 0)); 
						}catch(Exception e){
							NoopLogger.logInfo("TIME", "init, error: " + e);
						}
						if (replyHandler != null) {
							replyHandler.sendEmptyMessage(replyWhat);
							replyHandler = null;
						}
					}
				} catch (Exception e) {
					if (replyHandler != null) {
						replyHandler.sendEmptyMessage(replyWhat);
						replyHandler = null;
					}
				}
			}
		}.start();

	}

	/**
	 * Assigning this.category writes the static field. With lazyInit and no completed init, it
	 * marks a connect as in progress and runs the full initialization with the stored server URL
	 * instead of binding here.
	 */
	public void connect(Context ctx, String category, boolean lazyInit) {
		this.context = ctx;
		this.category = category;
		stepLog += ",34";
		if (engineService != null || connected)
			disconnect();

		if (!initialized && lazyInit) {
			stepLog += ",35";
			connecting = true;
			waiting = false;
			init(ctx, category, serverUrl);
			return;
		} else
			stepLog += ",36";
		NoopLogger.logInfo("AgentManager", "connect, try to connect engine using codeGuardCon");
		serviceConnection = new CodeGuardConnection(this, false);
		try {
			// Stops the engine service and unbinds before the new bind; errors here, such as
			// unbinding a connection that was never bound, are only logged.
			Intent bc = new Intent(this.context, MainService.class);
			bc.setPackage(this.context.getPackageName());
			this.context.stopService(bc);
			this.context.unbindService(serviceConnection);

		} catch (Throwable e) {
			NoopLogger.logDebug("AgentManager", "connect, ext: " + e.toString());
		}
		try {
			Intent bc = new Intent("dorlato.codeguard.action.Service.Start").putExtra("SERVER", serverUrl).putExtra("LOCATION", locationEnabled);

			bc.setPackage(this.context.getPackageName());
			bc.putExtra("CONNECT", true);
			bc.addCategory(this.category);
			int flags = Context.BIND_AUTO_CREATE;
			boolean calledFromEngine = this.context.bindService(bc, serviceConnection, flags);
			NoopLogger.logDebug("AgentManager", "connect, bindService: " + calledFromEngine);
			// If binding reports false, the service is started explicitly and binding is tried
			// once more.
			if (!calledFromEngine) {
				context.startService(bc);
				calledFromEngine = this.context.bindService(bc, serviceConnection, flags);
				NoopLogger.logDebug("AgentManager", "connect, bindService: " + calledFromEngine);
			}
			connecting = true;
			waiting = false;
			stepLog += ",37";
		} catch (Throwable e) {
			stepLog += ",38:" + e.toString();
			NoopLogger.logDebug("AgentManager", "connect, ext: " + e.toString());
		}
	}
	public void setHandler(Handler h) {
		statusHandler = h;
	}

	public void setTagPrimary(String tp) {
		tagPrimary = tp;
	}

	public void setTagExtra(String te) {
		tagExtra = te;
	}

	/**
	 * Also turns on forceRefresh for every later token request; nothing in this class sets it
	 * back.
	 */
	public void setTagSecondary(String ts) {
		forceRefresh = true;
		tagSecondary = ts;
	}

	/**
	 * Static credentials are sent with each reportEvent call and written into error reports.
	 */
	public void setAppCredentials(String name, String pw) {
		appName = name;
		appSecret = pw;
	}
	
	public void setLocationEnabled(boolean l) {
		locationEnabled = l;
	}

	

	public void setServerList(String[] list) {
		serverList = list;
	}

	/**
	 * Changes only error tokens that split into more than two "##" fields:
	 * "X##Y##E101_ENGINE_LOAD_ERROR7##" becomes "X##Y##E101_ENGINE_LOAD_ERROR7(,1,2)##" when
	 * stepLog is ",1,2". Other input, including null, comes back unchanged, and stepLog is trimmed
	 * in place as in buildErrorReport.
	 */
	String formatErrorToken(String er) {
		int maxLen = compactLog ?200:1000;
		if (er != null && er.indexOf("E101_ENGINE_LOAD_ERROR") != -1) {
			String[] items = er.split("##");
			if (items != null && items.length > 2) {
				int l = stepLog.length();
				if (l > maxLen) {
					stepLog = stepLog.substring(0, maxLen / 2) + "--" + stepLog.substring(l - maxLen / 2);
				}
				stepLog = stepLog.replace('#', '_');
				items[2] += "(" + stepLog + ")";
				er = "";
				for (int k = 0; k < items.length; k++)
					er += items[k] + "##";
				return er;
			}
		}
		return er;
	}

	/**
	 * Read only by pollStatus, which ends its loop; a successful initCallback also clears the
	 * flag.
	 */
	public void cancelConnect() {
		stopRequested = true;

	}

	/**
	 * This context is later used by disconnect, reconnect and the preference writes.
	 */
	public void setContext(Context c) {
		this.context = c;
	}

	/**
	 * Four checks 500 ms apart, about 2 s; the nested call takes the same monitor again, which
	 * Java allows.
	 */
	public synchronized boolean waitConnected() {
		return waitForConnection(4);
	}

}

package app.core;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;

import kr.co.ixdavex.client.library.receiver.EventReceiver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The framework's one configuration: read from the assets file res/Manifest.json, whose keys are the
 * names of the fields below, plus the values the pages and the network managers share at run time.
 */
public class MorpheusConfig {

	private static final String CONFIG_ASSET = "res/Manifest.json";

	private static MorpheusConfig instance;

	public static HashMap<String, Object> sharedValues = new HashMap<String, Object>();
	public static JSONObject sharedConfig;
	public static Camera camera;
	/** Id counter of the activities (AbstractActivity.getNextClassId). */
	public static int loggingLevel = 0;

	/** Handler of the push registration result. */
	public static abstract class Callback {
		public abstract void onSuccess(String str);

		public abstract void onFailure(String str);
	}

	private Context context;
	private String sessionData = "";
	private HashMap<String, Object> connectors = new HashMap<String, Object>();
	private LocalWebServer webServer;
	private ActivityNavigator navigator;

	public JSONObject manifest;
	public JSONObject configJson;
	public HashMap<String, Object> networkMap;
	public String extendWninterface;
	public String controller;
	public String startPage = "index.html";
	public String htmlUrl;
	public String htmlAssetUrl;
	public String externalRoot;
	public String photosPath;
	public String moviesPath;
	public String voicesPath;
	public String userAgentName = "";
	public int bottomBarHeight;
	public boolean displayStackInfo;
	public int splashImageMode;
	public boolean lifecycleEventsSuppressed;
	public EventReceiver eventReceiver;
	public Callback callbackHandler;
	public boolean developMode;
	public boolean isFirstExecuting = true;
	public boolean usingExtStorage;
	public boolean hasAssetResources;
	public String errorPageName = "";
	public boolean checkMode;
	public String checkFile = "";
	public String validCheckClass;
	public String languageCode = "";
	public String countryCode = "";
	public String orientationMode = "";
	public String releaseVersion = "";
	public String releaseDate = "";
	public String licenseKey = "";
	public boolean checkExpiration;
	public String expirationDate = "";
	public String deployMode = "";
	public String mpsNumber = "";
	public String moduleCode = "";
	public String serialNumber = "";
	public String clientKey = "";
	public boolean indicatorEnabled = true;
	public boolean showSwitchingIndicator;
	public boolean resourceUpdating;
	/** Port of the local web server. */
	public int sequence;
	public boolean flagUnused;
	public boolean flagUnusedE;
	public boolean flagUnusedG;
	public int flagUnusedH;
	public String appVersion = "";
	public String productName = "";
	public String applicationId = "";
	public String osVersion = android.os.Build.VERSION.RELEASE;
	public String platformName = "Android";
	public String deviceId = "";
	public String deviceModel = android.os.Build.MODEL;

	public static synchronized MorpheusConfig getInstance() {
		if (instance == null) {
			instance = new MorpheusConfig();
		}
		return instance;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Reads the configuration once, then (again after each resource update) works out where the
	 * pages are and starts the local web server that serves them.
	 */
	public synchronized void init(Context ctx) {
		context = ctx.getApplicationContext();
		if (manifest == null) {
			try {
				manifest = new JSONObject(new String(FileUtil.readAssetBytes(context, CONFIG_ASSET), "UTF-8"));
				configJson = manifest;
				for (Iterator<String> keys = manifest.keys(); keys.hasNext();) {
					String key = keys.next();
					if (key.equals("networkMap")) {
						networkMap = toMap(manifest.getJSONObject(key));
						continue;
					}
					try {
						Field field = MorpheusConfig.class.getField(key);
						if (field.getType() == boolean.class) field.setBoolean(this, manifest.getBoolean(key));
						else if (field.getType() == int.class) field.setInt(this, manifest.getInt(key));
						else if (field.getType() == String.class) field.set(this, manifest.getString(key));
					} catch (NoSuchFieldException e) {
						Log2.debug("MorpheusConfig", "unused key " + key);
					}
				}
			} catch (Exception e) {
				Log2.logException(e);
			}
			isFirstExecuting = !"N".equals(NetworkState.loadPoperaConfig("CF_IS_FIRST_EXECUTING", context));
			try {
				appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (Exception e) {
				Log2.logException(e);
			}
		}
		if (externalRoot == null) {
			externalRoot = (usingExtStorage ? context.getExternalFilesDir(null) : context.getFilesDir()).getAbsolutePath() + "/";
		}
		hasAssetResources = (developMode || isFirstExecuting) && !usingExtStorage;
		htmlAssetUrl = "file:///android_asset/res/www/html/";
		htmlUrl = (hasAssetResources ? "file:///android_asset/" : "file://" + externalRoot) + "res/www/html/";
		photosPath = externalRoot + "media/photos/";
		moviesPath = externalRoot + "media/movies/";
		voicesPath = externalRoot + "media/voices/";
		if (eventReceiver == null) {
			eventReceiver = new EventReceiver();
		}
		if (webServer == null) {
			webServer = new LocalWebServer(context);
			webServer.startServer();
		}
	}

	private static HashMap<String, Object> toMap(JSONObject json) throws JSONException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String key = keys.next();
			Object value = json.get(key);
			map.put(key, value instanceof JSONObject ? toMap((JSONObject) value) : value);
		}
		return map;
	}

	/** Opens the configured start page in a new MainActivity and closes the caller. */
	public void startMainPage(Activity activity) {
		init(activity);
		UrlParams params = new UrlParams();
		params.setParam("TARGET_URL", htmlUrl + startPage);
		params.setParam("ORIENT_TYPE", "DEFAULT");
		getNetworkManager().actionMoveActivity(65537, NetworkState.parseHistoryMode("NEW_SCR"), activity, "NONE", params);
		activity.finish();
	}

	/** Called when an activity finds no configuration (the process was restarted): starts over at the start page. */
	public void moveToMainPage(Activity activity, boolean keepStack) {
		if (!keepStack) {
			ActivityStack.getInstance().finishAll();
		}
		startMainPage(activity);
	}

	/** The navigator named by the configuration's "controller". */
	public synchronized ActivityNavigator getNetworkManager() {
		if (navigator == null) {
			try {
				navigator = (ActivityNavigator) Class.forName(controller).getMethod("getInstance").invoke(null);
			} catch (Exception e) {
				throw new IllegalStateException("controller " + controller, e);
			}
		}
		return navigator;
	}

	@SuppressWarnings("unchecked")
	public HashMap<String, Object> getNetworkSettings(String tag) {
		if (networkMap == null || tag == null) return null;
		return (HashMap<String, Object>) networkMap.get(tag);
	}

	/** The network manager of one networkMap entry, made once from its CLASS and set up from its entry. */
	public synchronized Object getNetworkConnector(HashMap settings) {
		if (settings == null) return null;
		String className = (String) settings.get("CLASS");
		Object connector = connectors.get(className + settings.hashCode());
		if (connector != null) return connector;
		try {
			connector = Class.forName(className).newInstance();
		} catch (Exception e) {
			Log2.logException(e);
			return null;
		}
		int timeout = settings.get("TIMEOUT") instanceof Integer ? (Integer) settings.get("TIMEOUT") : 30000;
		String encoding = settings.get("ENCODING") != null ? (String) settings.get("ENCODING") : "UTF-8";
		if (connector instanceof NetworkClient) {
			((NetworkClient) connector).initFoundationInfo((String) settings.get("URL"), userAgentName, timeout, encoding,
					(String) settings.get("RESOURCEUPDATEURI"));
		} else if (connector instanceof AbstractSocketNetwork) {
			String name = className;
			for (String key : networkMap.keySet()) {
				if (networkMap.get(key) == settings) name = key;
			}
			((AbstractSocketNetwork) connector).initNetowrkInfo(name, (String) settings.get("HOST"),
					(Integer) settings.get("PORT"), timeout, encoding);
		}
		connectors.put(className + settings.hashCode(), connector);
		return connector;
	}

	/** Hands a request to the network manager of callback.tag; false when there is none. */
	public boolean requestData(String server, String cmd, PacketBuffer packet, Activity activity, ResponseCallback callback) {
		Object connector = getNetworkConnector(getNetworkSettings(callback.tag));
		if (connector instanceof NetworkClient) {
			((NetworkClient) connector).requestData(server, packet, cmd, activity, callback);
		} else if (connector instanceof AbstractSocketNetwork) {
			((AbstractSocketNetwork) connector).requestData(server, packet, cmd, activity, callback);
		} else {
			return false;
		}
		return true;
	}

	public String getSessionData() {
		return sessionData;
	}

	public void setSessionData(String data) {
		sessionData = data;
	}

	public void putValue(String key, String value) {
		sharedValues.put(key, value);
	}

	public String getValue(String key) {
		Object value = sharedValues.get(key);
		return value == null ? "" : value.toString();
	}

	public String getAllValuesJson() {
		JSONObject result = new JSONObject();
		JSONArray keys = new JSONArray();
		JSONObject values = new JSONObject();
		try {
			for (String key : sharedValues.keySet()) {
				keys.put(key);
				values.put(key, String.valueOf(sharedValues.get(key)));
			}
			result.put("status", "SUCCESS");
			result.put("keys", keys);
			result.put("values", values);
		} catch (JSONException e) {
			Log2.logException(e);
		}
		return result.toString();
	}

	public String resetValues() {
		sharedValues.clear();
		return "{\"status\":\"SUCCESS\"}";
	}

	/** Source of wni/wnInterface.js, from the assets; empty when the app ships none. */
	public String getScriptSource() {
		try {
			return new String(FileUtil.readAssetBytes(context, "res/wni/wnInterface.js"), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** The ContentVerifier named by validCheckClass, or null. */
	public Object getValidCheckInstance() {
		try {
			return validCheckClass == null ? null : Class.forName(validCheckClass).newInstance();
		} catch (Exception e) {
			Log2.logException(e);
			return null;
		}
	}
}

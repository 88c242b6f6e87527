/*
 * Obtains a device-info token from a server and caches it both in SharedPreferences and in a file
 * under the app's files directory. fetchDeviceInfo stores the context and handler, loads any
 * cached token, then on a worker thread either asks the server for a new token (CMD 100) or sends
 * the cached one back (CMD 200). Either way it then sends the handler message. The worker writes
 * the deviceInfo and daResponse fields, which callers read through the getters after that message
 * arrives. One shared instance holds a single HTTP client; each getInstance call replaces the
 * server URL that later requests use.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class DeviceInfoManager {
	/**
	 * Used as both connect and read timeout, but read only in the constructor, so changing it
	 * after the first getInstance has no effect on the shared client.
	 */
	public static int timeoutMs = 5000;
	String deviceInfo;
	String daResponse;
	private HttpClient httpClient;
	Context context;
	Handler handler;
	private static DeviceInfoManager instance;
	private String serverUrl;

	/**
	 * Builds the one HttpClient used for all requests: plain http on port 80, https on port 443
	 * through the custom socket factory, HTTP/1.1, and both timeouts from timeoutMs.
	 */
	private DeviceInfoManager() {
		SSLSocketFactory sf = null;
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			trustStore.load(null, null);
			sf = new TrustAllSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", sf, 443));

		// Create an HTTP parameters instance
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpConnectionParams.setConnectionTimeout(params, timeoutMs);// 5초만에 끊겨야함 network timeout
		HttpConnectionParams.setSoTimeout(params, timeoutMs);
		ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
				schemeRegistry);
		httpClient = new DefaultHttpClient(cm, params);
	}

	/**
	 * Looks in preferences first and falls back to the NPKI file, copying the file's contents into
	 * preferences so the next load is served from there. Any exception is printed, and the value
	 * read so far is returned, which is null if the failure came first.
	 */
	private String loadStoredDeviceInfo() {
		String storedInfo = null;
		try {
			SharedPreferences pref = context.getSharedPreferences(
					"DeviceAuthPref", Context.MODE_PRIVATE);
			storedInfo = pref.getString("DEVICE_INFO", null);
			if (storedInfo == null) {
				String filesDir = context.getFilesDir()
						.getAbsolutePath();
				String npkiDir = filesDir + "/NPKI/.btwdi";
				File file = new File(npkiDir);
				if (file.exists()) {
					FileInputStream fis = new FileInputStream(file);
					byte[] buf;
					try {
						// The buffer is sized by available() and filled with a single read call.
						buf = new byte[fis.available()];
						fis.read(buf);
					} finally {
						fis.close();
					}
					storedInfo = new String(buf);
					if (storedInfo != null) {
						SharedPreferences.Editor editor = pref.edit();
						editor.putString("DEVICE_INFO", storedInfo);
						editor.commit();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return storedInfo;
	}

	/**
	 * Lazily creates the single shared instance; every call overwrites serverUrl, so requests use
	 * whichever URL was passed last.
	 */
	public static DeviceInfoManager getInstance(String serverUrl) {
		if (instance == null) {
			instance = new DeviceInfoManager();
		}
		instance.serverUrl = serverUrl;
		return instance;
	}

	/**
	 * Returns the hash of b under the named algorithm, rethrowing an unknown algorithm as
	 * IllegalArgumentException.
	 */
	private static byte[] digest(String algo, byte[] b) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance(algo);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			throw new IllegalArgumentException(e.toString());
		}
		md.reset();
		md.update(b);
		return md.digest();
	}

	/**
	 * Writes to the same two places loadStoredDeviceInfo reads: the preference key and
	 * files/NPKI/.btwdi. If the NPKI directory cannot be created, only the preference is saved.
	 */
	private void storeDeviceInfo(String info) {
		try {
			SharedPreferences pref = context.getSharedPreferences(
					"DeviceAuthPref", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("DEVICE_INFO", info);
			editor.commit();
			String filesDir = context.getFilesDir()
					.getAbsolutePath();
			String npkiDir = filesDir + "/NPKI";
			File dir = new File(npkiDir);
			if (!dir.exists()) {
				if (!dir.mkdirs()) {
					return;
				}
			}
			String file = npkiDir + "/.btwdi";
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(info.getBytes());
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getDeviceInfo() {
		return deviceInfo;
	}

	public String getDaResponse() {
		return daResponse;
	}

	/**
	 * The context and handler must be set before the thread starts, because the worker uses them
	 * through getDeviceId and sendEmptyMessage. The message is sent whether or not the request
	 * succeeded, so receivers must check the getters for null.
	 */
	public void fetchDeviceInfo(Context context, final Handler h, final int msg) {
		this.context = context;
		this.handler = h;
		this.deviceInfo = loadStoredDeviceInfo();
		DebugLog.log("DeviceInfoManager", "DI = " + deviceInfo);
		new Thread() {
			@Override
			public void run() {
				// With no cached token the server is asked to issue one; otherwise the cached
				// token is sent back for the server to check and possibly replace.
				if (deviceInfo == null) {
					requestDeviceInfo();
				} else {
					encryptDeviceInfo();
				}
				handler.sendEmptyMessage(msg);
			}
		}.start();
	}

	/**
	 * Posts CMD=100 with the model as d1 and the hashed device id as d2, and expects a JSON body
	 * with DeviceInfo and DA_RESPONSE. The new token is persisted. On any failure the exception is
	 * only printed, and both fields keep their earlier values, so deviceInfo stays null.
	 */
	void requestDeviceInfo() {
		try {
			HttpPost post = new HttpPost(serverUrl);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("CMD", "100"));
			pairs.add(new BasicNameValuePair("d1", getModel()));
			pairs.add(new BasicNameValuePair("d2", getDeviceId()));
			UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
					pairs, "UTF-8");
			post.setEntity(urlEncodedFormEntity);
			HttpResponse response = httpClient.execute(post);
			String requestDIMsg = EntityUtils
					.toString(response.getEntity()).trim();
			DebugLog.log("DeviceInfoManager", "requestDI Msg: <START>" + requestDIMsg
					+ "<END>");

			JSONObject jsonObj = new JSONObject(requestDIMsg);
			deviceInfo = jsonObj.getString("DeviceInfo");
			daResponse = jsonObj.getString("DA_RESPONSE");
			storeDeviceInfo(deviceInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts CMD=200 with the same d1 and d2 plus the cached token as DI. The returned DeviceInfo
	 * replaces the cached value, and it is written to storage only when it differs. On failure
	 * daResponse is cleared while deviceInfo keeps the cached token.
	 */
	void encryptDeviceInfo() {
		try {
			HttpPost post = new HttpPost(serverUrl);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("CMD", "200"));
			pairs.add(new BasicNameValuePair("d1", getModel()));
			pairs.add(new BasicNameValuePair("d2", getDeviceId()));
			pairs.add(new BasicNameValuePair("DI", deviceInfo));
			UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
					pairs, "UTF-8");
			post.setEntity(urlEncodedFormEntity);
			HttpResponse response = httpClient.execute(post);
			String encryptDIMsg = EntityUtils
					.toString(response.getEntity()).trim();
			DebugLog.log("DeviceInfoManager", "encryptDI Msg: <START>" + encryptDIMsg
					+ "<END>");

			JSONObject jsonObj = new JSONObject(encryptDIMsg);
			String encDeviceInfo = jsonObj.getString("DeviceInfo");
			if (deviceInfo.equals(encDeviceInfo) == false) {
				DebugLog.log("DeviceInfoManager", "encryptDI() : DI 복호화 실패로 새로운 DI 저장");
				storeDeviceInfo(encDeviceInfo);
			}
			deviceInfo = encDeviceInfo;
			daResponse = jsonObj.getString("DA_RESPONSE");
		} catch (Exception e) {
			e.printStackTrace();
			daResponse = null;
		}
	}

	public String getModel() {
		return Build.MODEL;
	}

	/**
	 * Concatenates the telephony device id, the SIM serial and ANDROID_ID, then returns the Base64
	 * of their SHA-256. String concatenation turns a null part into the text "null", so with no
	 * telephony ids the input is "nullnull" followed by the Android id.
	 */
	public String getDeviceId() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String deviceId = "" + tm.getDeviceId();

		deviceId = deviceId + tm.getSimSerialNumber();

		String android_id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		deviceId = deviceId + android_id;

		// getBytes uses the platform default charset, so the hash depends on it for non-ASCII
		// input.
		deviceId = new String(app.core.Base64Encoder.encode(digest("SHA-256",
				deviceId.getBytes())));

		return deviceId;
	}

}

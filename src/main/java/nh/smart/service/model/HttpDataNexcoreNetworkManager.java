/*
 * Sends JSON requests to the app server on a background thread and delivers each reply or error to
 * the activity that asked for it. A call to requestData may show a progress dialog and start the
 * FDS device report. If a CODE_CHALLENGE is waiting in MorpheusConfig.sharedValues, it first runs
 * a NetworkCheckTask and adds the resulting token to the HTTP header. Every request is registered
 * in HttpPacketManager under a packetSeqId, and the response, error and dialog paths use that id
 * to find its callback, dialog and context, then remove it. It also downloads resource files to
 * disk with progress reporting through UpdateResourceManager.
 */
package nh.smart.service.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;
import android.webkit.CookieManager;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import kr.co.ixdavex.client.framework.view.AbstractActivity;
import kr.co.ixdavex.client.framework.view.MainActivity;
import kr.co.ixdavex.client.library.utils.Indicator;

import nh.smart.R;

import app.core.ActivityStack;
import app.core.Log2;
import app.core.AppUtils;
import app.core.DeviceInfoChecker;
import app.core.HttpPacketManager;
import app.core.MorpheusConfig;
import app.core.NetworkCheckTask;
import app.core.NetworkClient;
import app.core.NetworkState;
import app.core.PacketBuffer;
import app.core.ProgressDialog2;
import app.core.ResponseCallback;
import app.core.UpdateResourceManager;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDataNexcoreNetworkManager extends NetworkClient {

	private String trCode;
	private final String logTag2 = "NETWORK_PROCESSING";
	/**
	 * Holds the DeviceInfoChecker singleton for the top activity; it is replaced on each
	 * startFdsCheck and also read by addFdsHeader.
	 */
	private DeviceInfoChecker fdsChecker;
	/**
	 * Kept as a field so the indicator animation started in requestData stays referenced while the
	 * dialog is shown.
	 */
	private AnimationDrawable progressAnimation;

	MorpheusConfig appInfo = MorpheusConfig.getInstance();

	Indicator indicator = null;

	/**
	 * Screen name of the top activity when a code check last ran; it is null when no check is
	 * pending for a screen.
	 */
	private String lastScreenName;

	public HttpDataNexcoreNetworkManager() {
		trCode = "";
		lastScreenName = null;
		// Inherited flag from NetworkClient, set to false for every instance.
		m_useUnTrustedCert = false;
	}

	@Override
	public synchronized void requestData(String serviceName, PacketBuffer requestData, String trCode, Object context, ResponseCallback options) {
		HashMap<String, Object> sharedValues = MorpheusConfig.sharedValues;
		AbstractActivity topActivity = (AbstractActivity) ActivityStack.getInstance().getTopActivity();
		ProgressDialog2 progressDialog = null;
		// The dialog is only built when the callback asks for an indicator; its url field holds an
		// image path, and a blank path selects a layout from user config.
		if (options.isKeepAlive && progressDialog == null) {
			String imgPath = options.url;
			progressDialog = ProgressDialog2.show((AbstractActivity) context, "", imgPath, true, options.isReTryable);
			if (imgPath.trim().equals("")) {
				String progressType = NetworkState.loadUserConfig("PROGRESS_TYPE", topActivity);
				if (progressType != null && !progressType.equals("")) {
					// For example, a PROGRESS_TYPE of "2" looks up the anim resource
					// anim_progressbar_2; getIdentifier returns 0 when no such resource exists.
					String progressTypeName = "anim_progressbar_" + progressType;
					int identifier = topActivity.getResources().getIdentifier(progressTypeName, "anim", topActivity
							.getPackageName());
					if (identifier == 0) {
						progressDialog.setContentView(R.layout.progressdialooglayout);
					} else {
						progressDialog.setContentView(R.layout.custom_progressdialoglayout);
						ImageView image = (ImageView) progressDialog.findViewById(R.id.img_indicator);
						image.setBackgroundResource(identifier);
						progressAnimation = (AnimationDrawable) image.getBackground();
						progressAnimation.start();
					}
				} else {
					progressDialog.setContentView(R.layout.progressdialooglayout);
				}
			}
			progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			progressDialog.show();
		}
		String newScName = topActivity.screenName;
		Log.d("CODEGUARD Activity", newScName + "[" + topActivity + "]");

		// Moving to another screen drops a code challenge that was left over from the previous
		// screen, so it cannot be answered from the wrong screen.
		if (lastScreenName != null && !newScName.equals(lastScreenName)) {
			sharedValues.remove("CODE_CHALLENGE");
			lastScreenName = null;
		}
		startFdsCheck(serviceName);

		String codeChallenge = (String) sharedValues.get("CODE_CHALLENGE");
		// With no challenge pending, the request goes out at once with a null token and no
		// CODE_RESPONSE_TOKEN header.
		if (codeChallenge == null || codeChallenge.equals("")) {
			requestDataAfterCodeGuard(serviceName, requestData, trCode, context, options, progressDialog, null);
			return;
		}

		try {
			lastScreenName = newScName;
			PackageManager pm = topActivity.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(topActivity.getPackageName(), 0);

			// Version text joins name and code, e.g. versionName "1.2" and versionCode 12 give
			// "1.2_12".
			String appVersion = packageInfo.versionName + "_" + packageInfo.versionCode;
			NetworkCheckTask networkTask = new NetworkCheckTask();
			networkTask.init(topActivity, "APP_ID_PLACEHOLDER.DEFAULT", "APP_ID_PLACEHOLDER", appVersion);
			networkTask.setRequestData(topActivity.getString(R.string.ServerURL));
			networkTask.setTimeoutMs(5000);
			// Message what-code 102 is the one CodeGuardHandler reacts to; the request continues
			// only when the task posts that code.
			networkTask.setHandler(new CodeGuardHandler(serviceName, requestData, trCode, context, options, progressDialog,
					networkTask), 102);
			networkTask.execute(topActivity);
			// The challenge is consumed here so the next request does not run the check again
			// unless a new challenge is stored.
			sharedValues.remove("CODE_CHALLENGE");
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Points the shared DeviceInfoChecker at the service name, which is used both as task URL and
	 * task code, and starts its report for this request.
	 */
	private void startFdsCheck(String trCode) {
		AbstractActivity topActivity = (AbstractActivity) ActivityStack.getInstance().getTopActivity();
		fdsChecker = DeviceInfoChecker.getInstance(topActivity);
		fdsChecker.setTaskUrl(trCode);
		fdsChecker.setTaskCode(trCode);
		fdsChecker.startReport();
	}

	/**
	 * Holds every argument of the pending request so it can be resumed once the NetworkCheckTask
	 * reports back.
	 */
	class CodeGuardHandler extends Handler {
		String serviceName;
		PacketBuffer requestData;
		String trCode;
		Object context;
		ResponseCallback options;

		ProgressDialog2 progressDialog;
		NetworkCheckTask networkTask;

		public CodeGuardHandler(String serviceName, PacketBuffer requestData, String trCode, Object context,
				ResponseCallback options, ProgressDialog2 progressDialog, NetworkCheckTask networkTask) {
			super();
			this.serviceName = serviceName;
			this.requestData = requestData;
			this.trCode = trCode;
			this.context = context;
			this.options = options;
			this.progressDialog = progressDialog;
			this.networkTask = networkTask;

		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 102:
				// The token from the check is read through getErrorMessage and must be read before
				// reset() clears the task.
				String token = networkTask.getErrorMessage();
				networkTask.reset();
				requestDataAfterCodeGuard(serviceName, requestData, trCode, context, options, progressDialog, token);

				break;
			default:

				break;
			}
		}
	}

	/**
	 * Registers the packet first so that later header, response and error handling can find its
	 * callback, dialog and context by packetSeqId.
	 */
	public synchronized void requestDataAfterCodeGuard(String serviceName, PacketBuffer requestData, String trCode, Object context,
			ResponseCallback options, ProgressDialog2 progressDialog, String token) {

		// A null callback is replaced with a default ResponseCallback, so later field reads such
		// as isAsync or path do not see null.
		final ResponseCallback requestOptions = options == null ? new ResponseCallback() : options;

		int packetSeqId = HttpPacketManager.getInstance().createPacket(serviceName, requestOptions, trCode, progressDialog, context);
		new Thread() {
			public void run() {
				try {
					Log2.info(
							logTag2,
							"////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////");
					Log2.info(
							logTag2,
							"// Request Data trCode[" + serviceName + "], Options[dummy:" + requestOptions.isAsync + ", encrypt:" + requestOptions.isSecure
									+ ", indicator:" + requestOptions.isKeepAlive + ", indicatorMsg:" + requestOptions.url + "], packetSeqId:"
									+ packetSeqId + "]");
					Log2.info(
							logTag2,
							"////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////");

					if (connect(packetSeqId)) {
						JSONObject requestHttpHeader = setRequestHttpHeader(serviceName, requestOptions, packetSeqId);
						// A null header means setRequestHttpHeader has already reported the error
						// and removed the packet, so nothing more is sent.
						if (requestHttpHeader == null) {
							return;
						}

						if (token != null) {
							requestHttpHeader.put("CODE_RESPONSE_TOKEN", token);
						}

						JSONObject requestHeader = setRequestHeader(trCode, packetSeqId, requestOptions);
						String requestDataStr = setRequestData(requestHeader, requestData, requestOptions, packetSeqId);
						if (requestDataStr != null) {
							Log2.error("STRAT", "-- Update 전문 통신 시작 <<<<<<<<<<<<<<");
							requestAndReceiveData(requestOptions.path, requestHttpHeader, null, requestDataStr, requestOptions, packetSeqId);
						}
					}
				} catch (Exception e) {
					// Any failure on this thread is reported as code 9997, which dismisses the
					// dialog and removes the packet.
					handlingError(9997, R.string.error_msg_internal_network0, packetSeqId);
				}
			};
		}.start();
	}

	@Override
	public JSONObject setRequestHttpHeader(String trCode, ResponseCallback options, int packetSeqId) {
		HashMap<String, Object> networkSettings = appInfo.getNetworkSettings(options.tag);
		AbstractActivity abstractActivity = (AbstractActivity) ActivityStack.getInstance().getTopActivity();
		TelephonyManager telephonyManager = (TelephonyManager) abstractActivity.getSystemService(Context.TELEPHONY_SERVICE);

		String headerEncode = null;
		try {
			headerEncode = (String) networkSettings.get("ENCODING");
		} catch (Exception e) {
			Log2.info(logTag2, e.toString());
		}
		JSONObject tempJSONData = new JSONObject();
		try {
			// If the settings have no ENCODING entry, string concatenation writes the literal text
			// null after charset=.
			tempJSONData.put("content_type", "application/json" + "; charset=" + headerEncode);
			tempJSONData.put("Accept", "application/json");
			// Stores the service name back into the caller's callback, so the same object carries
			// it to later stages.
			options.header = trCode;
			JSONObject dataObj = new JSONObject(AppUtils.deviceInfoJson(abstractActivity));
			Log2.info(logTag2, "// Request Http Header setData [" + dataObj.toString() + "]");

			tempJSONData.put("service", trCode);
			tempJSONData.put("app_id", appInfo.applicationId);
			// For example, a contentType of "web/main/acc001.html" gives screen_id "acc001"; a
			// value with no slash falls back to options.token.
			String[] split = options.contentType.split("\\/");
			if (split.length > 1) {
				tempJSONData.put("screen_id", split[split.length - 1].split("\\.")[0]);
			} else {
				tempJSONData.put("screen_id", options.token);
			}
			tempJSONData.put("currentDevice", "");
			tempJSONData.put("OS", "android");
			tempJSONData.put("OS_VERSION", android.os.Build.VERSION.RELEASE);
			tempJSONData.put("DEVICE", dataObj.getString("DEVINFO_MODEL"));
			try {
				tempJSONData.put("DEVICE_ID", dataObj.getString("DEVINFO_DEVICE_ID"));
			} catch (Exception e) {
				tempJSONData.put("DEVICE_ID", "UNKNOWN");
			}
			tempJSONData.put("CARRIER", telephonyManager.getNetworkOperatorName());
			String kind = "";
			// 0: 3G, 1: WIFI, 2: WIBRO
			switch (NetworkState.getNetworkKind()) {
			case 0:
				kind = "3G";
				break;
			case 1:
				kind = "WIFI";
				break;
			case 2:
				kind = "WIBRO";
				break;
			}
			tempJSONData.put("NETWORK_TYPE", kind);
			tempJSONData.put("APP_VERSION", dataObj.getString("DEVINFO_SOFTWARE_VERSION"));
			tempJSONData.put("CONTENTS_VERSION", "");
			if (abstractActivity instanceof MainActivity) {
				// The packet's stored context is cast to MainActivity here, so this branch needs
				// that context to be a MainActivity.
				tempJSONData
						.put("User-Agent",
								((MainActivity) HttpPacketManager.getInstance().getExtra(packetSeqId)).getExtraParams());
			} else {
				tempJSONData.put("User-Agent", "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return tempJSONData;
		} catch (Exception e) {
			handlingError(9997, R.string.error_msg_internal_network1, packetSeqId);
			e.printStackTrace();
			return null;
		}

		// The second stage adds phone number, Wi-Fi IP and MAC, and the FDS data; each lookup that
		// fails falls back to an empty string.
		try {
			String telNo = "";
			try {
				TelephonyManager tMgr = (TelephonyManager) abstractActivity.getSystemService(Context.TELEPHONY_SERVICE);
				if (tMgr.getLine1Number() != null) {
					telNo = tMgr.getLine1Number();
				}
			} catch (Exception e) {

			}
			String ip = "";
			String mac = "";
			try {
				WifiManager wm = (WifiManager) abstractActivity.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wm.getConnectionInfo();
				// formatIpAddress turns the int IPv4 address into dotted text, e.g. 192.168.0.1.
				ip = Formatter.formatIpAddress(wifiInfo.getIpAddress());
				ip = ip == null ? "" : ip;
				mac = wifiInfo.getMacAddress();
				mac = mac == null ? "" : mac;
			} catch (Exception e) {
				ip = "";
			}

			tempJSONData.put("ip", ip);
			tempJSONData.put("MAC", mac);
			tempJSONData.put("HP", telNo);
			addFdsHeader(tempJSONData);

			Log2.info("sandDataErrorCheck", "// Request Http Header Log Pre");

			Log2.info(logTag2, "// Request Http Header [" + tempJSONData.toString() + "]");

			Log2.info("sandDataErrorCheck", "// Request Http Header Log Next");
		} catch (JSONException e) {
			e.printStackTrace();
			return tempJSONData;
		} catch (Exception e) {
			handlingError(9997, R.string.error_msg_internal_network1, packetSeqId);
			e.printStackTrace();
			return null;
		}
		return tempJSONData;
	}

	/**
	 * Adds the device report collected by the DeviceInfoChecker under the FDS key, as a string
	 * that callers cannot change later.
	 */
	private void addFdsHeader(JSONObject reqHeader) throws JSONException {
		AbstractActivity topActivity = (AbstractActivity) ActivityStack.getInstance().getTopActivity();
		DeviceInfoChecker deviceInfoChecker = DeviceInfoChecker.getInstance(topActivity);

		reqHeader.put("FDS", deviceInfoChecker.getDeviceInfoJson());
	}

	@Override
	public JSONObject setRequestHeader(String trCode, int packetSeqId, ResponseCallback options) {
		JSONObject object = new JSONObject();
		JSONObject headerObject = new JSONObject();
		try {
			headerObject.put("app_version", appInfo.appVersion);
			headerObject.put("app_name", appInfo.productName);
			headerObject.put("appid", appInfo.applicationId);
			headerObject.put("screen_id", String.valueOf(packetSeqId));
			headerObject.put("system_version", appInfo.osVersion);
			headerObject.put("system_name", appInfo.platformName);
			headerObject.put("device_id", appInfo.deviceId);
			headerObject.put("device_md", appInfo.deviceModel);
			headerObject.put("phone_no", appInfo.deviceId);
			headerObject.put("callback_request_data_flag", "n");
			object.put("head", headerObject);

			Log2.info(logTag2, "// Request Header [" + object.toString() + "]");
			return object;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			handlingError(9997, R.string.error_msg_internal_network2, packetSeqId);
			e.printStackTrace();
			return null;
		}
		return null;
	}

	@Override
	public String setRequestData(JSONObject requestHttpHeader, PacketBuffer requestData, ResponseCallback options, int packetSeqId) {
		JSONObject requestDataObject = null;
		try {
			if (requestData != null) {
				requestDataObject = new JSONObject(requestData.toString());
				Log2.info(logTag2, "// Request Data [" + requestData.toString() + "]");
			}
		} catch (Exception e) {
			try {
				if (requestData != null) {
					requestDataObject = new JSONObject(requestData.toString());
					Log2.info(logTag2, "// Request Data [" + requestData.toString() + "]");
				}
			} catch (Exception e2) {
			}
		}
		return requestDataObject.toString();
	}

	/**
	 * Copies each response header into one JSON object; when a name repeats, put keeps only the
	 * last value.
	 */
	public JSONObject getResponseHttpHeader(Header[] headers, int packetSeqId) {
		try {
			JSONObject resHeaderObj = new JSONObject();
			for (int i = 0; i < headers.length; i++) {
				resHeaderObj.put(headers[i].getName(), headers[i].getValue());
			}
			Log2.info(
					logTag2,
					"////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////");
			Log2.info(logTag2, "// Response Http Header[" + resHeaderObj.toString() + "]");
			return resHeaderObj;
		} catch (JSONException e) {
			handlingError(9997, R.string.error_msg_internal_network3, packetSeqId);
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Parses the reply, copies cookies to the WebView, then hands the raw text to the requesting
	 * activity. A parse or result error is reported but processing continues.
	 */
	@Override
	public void getResponseData(Header[] headers, String recvData, int packetSeqId) {
		synchronized (this) {
			JSONObject recvDataJson;
			try {
				recvDataJson = new JSONObject(recvData);
				Log2.info(logTag2, "// Response Data recvDataJson = [" + recvDataJson.toString() + "]");

				// without a CODE_CHALLENGE, a missing "result" field is reported as an error
				if (recvDataJson.isNull("CODE_CHALLENGE")) {
					recvDataJson.getString("result");
				}
			} catch (Exception e) {
				handlingError(9997, "응답데이터 정보가 잘못되었습니다.", packetSeqId);
				e.printStackTrace();
			}

			// Each cookie in the HTTP client's store is copied as name=value into the WebView
			// CookieManager for the default connection URL, so web pages share the session.
			List<Cookie> list = httpClient.getClient().getCookieStore().getCookies();
			if (!list.isEmpty()) {
				for (int i = 0; i < list.size(); i++) {
					String cookies = list.get(i).getName() + "=" + list.get(i).getValue();
					Log2.error("cookie", cookies);
					CookieManager.getInstance().setCookie(_defaultConnectionURL, cookies);
				}
			}
			AbstractActivity responseTransceptor = (AbstractActivity) HttpPacketManager.getInstance().getExtra(packetSeqId);
			if (responseTransceptor != null) {
				ResponseCallback requestOption = HttpPacketManager.getInstance().getHandler(packetSeqId);
				// The request name, callback and service name are read from HttpPacketManager
				// before removePacket below discards them; the result code passed is always 0.
				responseTransceptor.responseData(0, (String) HttpPacketManager.getInstance().getRequest(packetSeqId), HttpPacketManager.getInstance().getName(packetSeqId), recvData, requestOption);
			}
			HttpPacketManager.getInstance().dismissDialog(packetSeqId);
			HttpPacketManager.getInstance().removePacket(packetSeqId);
		}
	}

	/**
	 * Sends the error to the activity on the UI thread, choosing the message by code. It passes
	 * the inherited _agent field as the first argument. With no activity the error is only logged.
	 */
	public synchronized void handlingError(final AbstractActivity _agent, final String trCode, final int errCode,
			final String errMessage, final ResponseCallback options) {
		Log2.info(
				logTag2,
				"// Handling Error" + " trCode[" + trCode + "]," + " errCode[" + errCode + "]," + " errMessage[" + errMessage + "]");
		if (_agent != null) {
			_agent.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String sErrMsg = String.valueOf(errCode);
					switch (errCode) {
					// A 404 always shows the standard connection error text and ignores
					// errMessage.
					case 404: {
						AbstractActivity activity = _agent;
						String errorMessage = activity.getString(R.string.mp_network_connection_error);
						_agent.handlingError(HttpDataNexcoreNetworkManager.this._agent, trCode, sErrMsg, errorMessage, options);
						break;
					}
					case 9996:
					case 9997: {
						String msg = errMessage;
						// Codes 9996 and 9997 use errMessage unless it is null or empty, then fall
						// back to the connection error text.
						if (msg == null || msg.equals("")) {
							AbstractActivity activity = _agent;
							msg = activity.getString(R.string.mp_network_connection_error);
						}
						_agent.handlingError(HttpDataNexcoreNetworkManager.this._agent, trCode, sErrMsg, msg, options);
						break;
					}
					default: {
						String temp = errMessage;
						// Other codes show errMessage on one line, with each newline turned into a
						// space.
						temp = temp.replace('\n', ' ');
						_agent.handlingError(HttpDataNexcoreNetworkManager.this._agent, trCode, sErrMsg, temp, options);
						break;
					}
					}
				}
			});
		}
	}

	@Override
	public synchronized void handlingError(int errCode, String errMessage, final int packetSeqId) {
		ResponseCallback options = HttpPacketManager.getInstance().getHandler(packetSeqId);
		String trCode = (String) HttpPacketManager.getInstance().getRequest(packetSeqId);
		HttpPacketManager.getInstance().dismissDialog(packetSeqId);
		HttpPacketManager.getInstance().removePacket(packetSeqId);
		AbstractActivity agent = (AbstractActivity) ActivityStack.getInstance().getTopActivity();

		handlingError(agent, trCode, errCode, errMessage, options);
	}

	public synchronized void handlingError(final int errCode, final int id, final int reqId) {
		AbstractActivity agent = (AbstractActivity) ActivityStack.getInstance().getTopActivity();
		String errMessage = "";
		// With no top activity the message stays empty; the two-step path below then only logs it.
		if (agent != null) {
			errMessage = agent.getString(id);
		}
		handlingError(errCode, errMessage, reqId);
	}

	@Override
	public void disconnect() {
		// Drops all registered packets before closing the connection, so replies still in flight
		// have no packet to find.
		HttpPacketManager.getInstance().clear();
		super.netDisconnect();
	}

	/**
	 * Each call starts its own thread; progress, cancel and failure go through
	 * UpdateResourceManager's static methods.
	 */
	public void extendResourceFileDownload(String targetURL, File targetFile, UpdateResourceManager.ResourceDownloader callback) {
		Log2.info(logTag2, "extendResourceFileDownload");
		ResourceDownloadThread thread = new ResourceDownloadThread(targetURL, targetFile, callback);
		thread.start();
	}

	class ResourceDownloadThread extends Thread {
		private String url;
		private UpdateResourceManager.ResourceDownloader callback;
		private File targetFile;

		/**
		 * A null URL makes trim() throw; the exception is caught and all three fields stay null.
		 */
		public ResourceDownloadThread(String targetURL, File targetFile, UpdateResourceManager.ResourceDownloader callback) {
			try {
				this.url = targetURL.trim();
				this.targetFile = targetFile;
				this.callback = callback;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void run() {
			HttpURLConnection conn = null;
			BufferedOutputStream output = null;
			BufferedInputStream temp = null;
			try {
				Log2.info(logTag2, this.url);
				
				Log2.info("onProgress", "외부 모듈을 이용하여 다운로드 합니다.");
				Log2.info("onProgress", "Will download res file[" + targetFile.getPath() + "]");
				int byteTotal = 0;
				int byteCurrent = 0;
				int currentTimes = 1;
				// Progress is reported in steps of 10240 bytes; smaller reads only add to the
				// received-byte count.
				int optimizedDivider = 10240;
				conn = (HttpURLConnection) new URL(this.url).openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				conn.setUseCaches(false);
				conn.setDoInput(true);
				conn.setDoOutput(false);
				conn.connect();
				byte[] buffer = new byte[4096];
				output = new BufferedOutputStream(new FileOutputStream(targetFile));
				temp = new BufferedInputStream(conn.getInputStream());
				while ((byteCurrent = temp.read(buffer)) != -1) {
					if (UpdateResourceManager.isCancelled()) {
						// On cancel the thread returns without calling finishDownload or fail; the
						// finally block still closes the streams and connection.
						return;
					}
					byteTotal += byteCurrent;
					output.write(buffer, 0, byteCurrent);
					// For example, with 4096-byte reads the total reaches 12288 on the third read,
					// which passes 10240, so updateProgress gets that read's 4096 and the next
					// threshold becomes 20480.
					if (byteTotal > (currentTimes * optimizedDivider)) {
						currentTimes++;
						UpdateResourceManager.updateProgress(byteCurrent);
					} else {
						UpdateResourceManager.setReceivedBytes(UpdateResourceManager.getReceivedBytes() + byteCurrent);
					}
				}
				output.flush();
				output.close();
				temp.close();
				conn.disconnect();
				callback.finishDownload();
			} catch (Exception e) {
				// Any failure, including timeouts after 10 seconds, reports fail, and
				// finishDownload is not called.
				UpdateResourceManager.fail();
				Log2.info("UpdateResource RES", "httpUpdateCallBack.onFail #3");
			} finally {
				closeQuietly(output);
				closeQuietly(temp);
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		/**
		 * Closes a stream that may be null and ignores any close error, so cleanup in finally
		 * cannot throw.
		 */
		private void closeQuietly(Closeable stream) {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
				}
			}
		}
	}

}

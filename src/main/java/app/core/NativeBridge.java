/*
 * Exposes native Android operations to JavaScript running in an MPWebView, and sends results back
 * by loading javascript: URLs that call named page functions. Every call works through the
 * activity and web view given to the constructor: server requests go through the activity's
 * requestData, screen changes go through the network manager's actionMoveActivity, and dialogs,
 * camera, media, files, local databases and zip archives go through helper classes. Work that
 * touches views is posted with runOnUiThread, so most results reach the page asynchronously rather
 * than as return values. Resource updating is a two-step exchange. startResourceUpdate installs a
 * fresh updateListener and sends a version request. wnResponseDataToWeb then receives the matching
 * reply and either reports at once or hands the sorted file list to UpdateResourceManager, which
 * reports through that listener.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.TimeZone;

import kr.co.ixdavex.client.framework.view.AbstractActivity;
import kr.co.ixdavex.client.framework.view.MainActivity;
import kr.co.ixdavex.client.library.customview.MPWebView;
import kr.co.ixdavex.client.library.managers.WNInterfaceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * JavaScript에서 Native 코드를 실행할 수 있게 해 주는 브리지 클래스<br/>
 * 결과는 javascript: URL을 통해 웹뷰의 콜백 함수로 전달된다.<br/>
 *
 */
public class NativeBridge {

	/**
	 * Tag string passed to the Log2 calls made inside this class.
	 */
	private final String bridgeName = "NAVITE_INTERFACE";

	/**
	 * Owning activity. It serves as Context, as the runner for UI-thread work and, where cast, as
	 * a MainActivity. The no-argument constructor leaves it null, so it must be assigned before
	 * any wn method is called.
	 */
	public AbstractActivity callerObject = null;
	/**
	 * Page that receives every javascript: callback. Only the constructor assigns it, so switching
	 * tabs through the activity does not change where callbacks go.
	 */
	public MPWebView webView = null;
	/**
	 * Shared configuration singleton. It is read for paths, modes and license data, and written
	 * for update and first-run flags.
	 */
	private MorpheusConfig config = MorpheusConfig.getInstance();
	
	private int retryCount = 0;
	/**
	 * Loaded from CF_CURRENT_PARTITION_COUNT each time startResourceUpdate builds a request. An
	 * empty stored value is first saved as "0".
	 */
	private int partitionCount = 0;

	private int pendingTaskCount = 0;

	public final static int URL_LOADING_RETURN_STATUS_TRUE = 1;
	public final static int URL_LOADING_RETURN_STATUS_FALSE = 0;
	public final static int URL_LOADING_RETURN_STATUS_NONE = -1;

	/**
	 * Rebuilt on every startResourceUpdate call. wnResponseDataToWeb passes it to
	 * UpdateResourceManager, so a reply is always reported through the listener of the most recent
	 * update request.
	 */
	private UpdateResourceManager.UpdateCallback updateListener = null;
	/**
	 * Non-web receiver of update results, used only when webView is null. startResourceUpdate
	 * overwrites it on each call, and it stays null unless the three-argument wnRequestAppUpdating
	 * supplied one.
	 */
	private NetworkState.PickerCallback resultCallback = null;
	private boolean updateInProgress = false;

	/**
	 * Version summary rebuilt for each resource-update reply. It is sent as an argument of every
	 * CBUpdateResourceFiles call, including the later ones made by updateListener.
	 */
	private JSONObject appVersionInfo = null;
	/**
	 * Login object taken from the last update reply that carried one. It is sent as the third
	 * argument of the CBLoginUpdateResourceFiles calls.
	 */
	private JSONObject loginInfo = null;

	/**
	 * These flags are static, so each guard spans every bridge instance: while one popup of a kind
	 * is open, a further request of that kind returns without showing anything. The dialog's
	 * button handlers clear the flags.
	 */
	private static boolean confirmPopupShowing = false;
	private static boolean listPopupShowing = false;
	private static boolean singleChoicePopupShowing = false;
	private static boolean multiChoicePopupShowing = false;
	
	/**
	 * Single slot shared by showProgressDialog, wnSetPushService, wnFileIoReadFile, wnZip and
	 * wnUnZip. Whichever dialog was shown last is the one that dismissProgressDialog closes.
	 */
	ProgressDialog progressDialog = null;

	/**
	 * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
	 * constructed the bridge. wnSetPushService uses it to show its progress dialog.
	 */
	private Handler uiHandler= new Handler();

	public NativeBridge() {
	}
	
	/**
	 * NativeBridge 생성자. 이 객체를 사용하는 액티비티와 연동할 웹뷰를 지정해 주어야
	 * javascript 로 Native code를 호출할 수 있다.
	 * 
	 * @param callerObject
	 * @param view
	 */
	public NativeBridge(AbstractActivity callerObject, WebView view) {
		// The view is cast to MPWebView below, so passing a plain WebView makes this constructor
		// throw ClassCastException.
		this.callerObject = callerObject;
		this.webView = (MPWebView) view;
	}

	public AbstractActivity getCallerObject() {
		return this.callerObject;
	}

	/**
	 * Width and height come from the activity's nLCD_W and nLCD_H fields, turned into decimal
	 * strings for the page.
	 */
	public String wnGetDisplayWidth() {
		return String.valueOf(callerObject.nLCD_W);
	}

	public String wnGetDisplayHeight() {
		return String.valueOf(callerObject.nLCD_H);
	}

	public String wnGetOrientation() {

		// Only landscape and portrait are mapped. Any other configuration value, such as
		// undefined, returns the empty string.
		String orientation = "";
		Configuration configuration = callerObject.getResources().getConfiguration();

		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientation = "LAND";
		} else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			orientation = "PORT";
		}

		return orientation;

	}

	public void wnSetVariable(String key, String value) {
		
		// Values live in the static MorpheusConfig.sharedValues map, so every page and bridge sees
		// them until the process ends. Storing an existing key replaces its value.
		MorpheusConfig.sharedValues.put(key, value);
		
	}

	public String wnGetVariable(String key) {

		// A missing key reads as null and is returned as "", so the page cannot tell a missing key
		// from an empty value.
		String getStr = (String) MorpheusConfig.sharedValues.get(key);
		String result = "";
		if (getStr == null) {
			result = "";
		} else {
			Log2.verbose("wnGetVariable", "wnGetVariable[" + getStr + "]");
			result = getStr.toString();
		}
		return result;
	}

	public String wnResetAllVariables() {

		String getStr = NetworkState.getAppSecret();
		return getStr;
	}

	public String wnListAllVariables() {

		return NetworkState.getAppKey();

	}

	public void wnSetVariableToStorage(String key, String value) {

		// Persists through NetworkState user config and survives restarts, unlike wnSetVariable,
		// which keeps values only in memory.
		NetworkState.storeUserConfig(key, value, this.callerObject);
	}

	public String wnGetVariableFromStorage(String key) {

		// Lookup order is user config first, then the framework's own config store. A key found in
		// neither store yields "".
		String result = null;
		result = NetworkState.readUserConfig(key, this.callerObject);
		if (result == null) {
			result = NetworkState.readPoperaConfig(key, this.callerObject);
			if (result == null) {
				return "";
			} else {
				return result;
			}
		} else {
			return result;
		}
	}

	public String wnListAllStorageVariables() {

		return NetworkState.getAllUserConfig((Context) callerObject);
	}

	public String wnResetAllStorageVariables() {

		return NetworkState.clearUserConfig((Context) callerObject);
	}

	public String wnGetDeviceInfoByJson() {

		return AppUtils.deviceInfoJson((Context) callerObject);
	}

	/**
	 * http 방식의 네트워크로 서버와 통신할 수 있는 API<br/>
	 * 옵션을 RequestOptions로 묶어 호출한 액티비티의 requestData로 요청한다.<br/>
	 * "Y" 로 전달된 플래그 값만 true 로 처리된다.<br/>
	 */
	public synchronized void wnRequestJsonDataToServer(String tag, String urlString, String moduleVersion, String jsonStr, String secure, String header,
			String appCode, String isBCWrapper, String jsonOption, String async, String token, int serviceTimeOut, String body, String sendMethod,
			String refreshToken) {

		try {
			PacketBuffer sPacket = null;

			// An empty jsonStr sends no packet at all (null) rather than an empty body. A null
			// jsonStr throws here, and the catch below only logs it.
			if (jsonStr.length() > 0) {
				sPacket = new PacketBuffer(jsonStr);
			}
			
			// Only the exact string "Y" turns a flag on, so "y" or "true" count as false. The
			// activity's class id and the tag travel with the options to the activity's
			// requestData.
			ResponseCallback options = new ResponseCallback(secure.equals("Y"), header.equals("Y"), appCode, 
					isBCWrapper.equals("Y"), callerObject.getClassId(), tag, jsonOption, "", async.equals("Y"), 
					token, serviceTimeOut, sendMethod, body, refreshToken);
			
			callerObject.requestData(urlString, moduleVersion, sPacket, options);
		} catch (Exception e) {
			Log2.logException(e);
		}
	}

	/**
	 * 소켓 방식으로 서버와 통신할때 사용되는 API<br/>
	 * 옵션을 RequestOptions로 묶어 호출한 액티비티의 requestData로 요청한다.<br/>
	 * "Y" 로 전달된 플래그 값만 true 로 처리된다.<br/>
	 */
	public synchronized void wnRequestSocketDataToServer(String tag, String urlString, String moduleVersion, String jsonStr, String socketHost,
			String secure, String header, String appCode, String isBCWrapper, String jsonOption, String async, String token, String body) {

		try {
			PacketBuffer sPacket = null;

			if (jsonStr.length() > 0) {
				sPacket = new PacketBuffer(jsonStr);
			}
			
			// Built the same way as the JSON request, except that socketHost fills the host slot,
			// no timeout is set (-1), the method is fixed to POST and the refresh token is empty.
			ResponseCallback options = new ResponseCallback(secure.equals("Y"), header.equals("Y"), appCode, 
					isBCWrapper.equals("Y"), callerObject.getClassId(), tag, jsonOption, socketHost, async.equals("Y"), 
					token, -1, "POST", body, "");
			
			callerObject.requestData(urlString, moduleVersion, sPacket, options);
		} catch (Exception e) {
			Log2.logException(e);
		}

	}

	// JSON 에서 문자열 값을 읽고, 값이 없으면 기본값을 돌려준다.
	private String getJsonStringOrDefault(JSONObject targetJson, String key, String defaultString) {

		// Starts empty, so a null object, a missing key and a JSON-null value all come back as "".
		String result = "";

		if (targetJson != null) {
			if (!targetJson.isNull(key)) {
				try {
					result = (String) targetJson.get(key);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		if( result == null) {
			result = defaultString;
		}

		return result;
	}
	/**
	 * 
	 * 서버로 부터 전달된 메시지를 웹상으로 전달하는 메소드<br/>
	 * 리소스 업데이트 응답이면 버전 확인 및 업데이트를 진행하고, 그 외에는 WNResponseJsonDataFromServer로 전달한다.<br/>
	 * @param servicename
	 * @param callbackkey
	 * @param responseString
	 * @param options
	 */
	public void wnResponseDataToWeb(String servicename , String callbackkey, String responseString , final ResponseCallback options) {

		boolean loginFlag = false;

		// The tag's network settings decide which service name counts as the resource-update
		// reply. When the lookup fails or gives nothing, "rsc.auto_update" is used, which is the
		// same default startResourceUpdate sends to.
		HashMap<String , Object> hash = config.getNetworkSettings(options.tag);

		String RESOURCEUPDATEURI = "rsc.auto_update";

		try{
			RESOURCEUPDATEURI = (String) hash.get("RESOURCEUPDATEURI");

			if(RESOURCEUPDATEURI == null|| RESOURCEUPDATEURI.length() < 1){
				RESOURCEUPDATEURI = "rsc.auto_update";
			}
		}catch (Exception e) {
			Log2.info(this.bridgeName, e.toString() );
		}

		// Only a reply whose service name matches the update URI takes this branch. Every other
		// reply is forwarded unchanged to WNResponseJsonDataFromServer.
		if( servicename.equals(RESOURCEUPDATEURI) ){

			try {

				// 앱 버전 정보 확인
				appVersionInfo = new JSONObject();
				JSONObject nativesoutes = new JSONObject();

				JSONObject application_version_info = null;
				JSONObject notice = null;

				JSONObject jsonObj = new JSONObject(responseString);

				String current_app_version = "";
				String required_app_version = "";
				String client_app_version = "";
				String download_market_url = "";

				if(jsonObj.has("loginInfo")) {
					loginFlag = true;
					loginInfo = jsonObj.getJSONObject("loginInfo");
				}

				// app_version_info may come as an object or as an array. For an array only the
				// first element is read.
				if (jsonObj.get("app_version_info") instanceof JSONObject) {
					application_version_info = (JSONObject) jsonObj.get("app_version_info");
				} else {
					application_version_info = (JSONObject) ((JSONArray) jsonObj.get("app_version_info")).get(0);
				}

				if(!jsonObj.isNull("notice")) {
					notice = (JSONObject) jsonObj.get("notice");
				}

				client_app_version=AppUtils.appVersionName(callerObject);

				current_app_version = 
						getJsonStringOrDefault(application_version_info, "current_app_version", "");
				required_app_version = 
						getJsonStringOrDefault(application_version_info, "required_app_version", "");
				download_market_url = 
						getJsonStringOrDefault(application_version_info, "download_market_url", "");

				// The same four values are written both under the app_version_info key and at the
				// top level of appVersionInfo, so the page can read either.
				nativesoutes.put("client_app_version", client_app_version);
				nativesoutes.put("current_app_version", current_app_version);
				nativesoutes.put("required_app_version", required_app_version);
				nativesoutes.put("download_market_url", download_market_url);
				appVersionInfo.put("app_version_info",nativesoutes);

				if(notice != null) {
					appVersionInfo.put("notice", notice);
				}

				if(jsonObj.has("notice_list")) {
					appVersionInfo.put("notice_list", jsonObj.get("notice_list"));
				}


				appVersionInfo.put("client_app_version", client_app_version);
				appVersionInfo.put("current_app_version", current_app_version);
				appVersionInfo.put("required_app_version", required_app_version);
				appVersionInfo.put("download_market_url", download_market_url);
				
				// A positive result from AppUtils.compareVersion other than 99 ends the update
				// here with FORCED_APP_UPDATING, and no files are downloaded. Zero, negative
				// results and 99 all continue to the file step.
				int isForceUpdate = AppUtils.compareVersion(client_app_version, required_app_version);
				// 비교 결과 99 는 강제 업데이트 대상에서 제외
				if( isForceUpdate > 0 && isForceUpdate != 99) {

					final boolean finalLoginFlag = loginFlag;

					// WebView methods must run on the UI thread, so the report is posted there.
					// Without a web view it goes to resultCallback instead.
					callerObject.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							if (webView != null) {
								if(finalLoginFlag) {
									webView.loadUrl("javascript:CBLoginUpdateResourceFiles('FORCED_APP_UPDATING' , " + String.valueOf(appVersionInfo) + " , " + String.valueOf(loginInfo) + ");");
								} else {
									webView.loadUrl("javascript:CBUpdateResourceFiles('FORCED_APP_UPDATING' , " + String.valueOf(appVersionInfo) + ");");
								}
							} else {
								resultCallback.onResult("FORCED_APP_UPDATING", appVersionInfo.toString());
							}

						}
					});

					// Returning here skips the resource file step entirely for a forced update.
					return;
				}
			} catch (Exception e) {
				// Missing or malformed version fields land here. Only a message is logged, and the
				// method continues with the file update below.
				Log2.info(this.bridgeName, "APP VERSION CHECK AUTO_UPDATE 를 지원하지 않습니다.");
			}

			try {

				// The updating flag is raised before the file list is parsed. Nothing in this
				// method lowers it again.
				config.resourceUpdating = true;

				JSONObject version_info = new JSONObject(responseString);
				JSONArray update_files = null;

				// A reply without update_files throws here. The exception ends in the catch below,
				// so no result is reported for that reply.
				update_files = (JSONArray) version_info.get("update_files");

				if(version_info.has("loginInfo")) {
					loginFlag = true;
					loginInfo = version_info.getJSONObject("loginInfo");
				} else {
					loginFlag = false;
				}

				// The JSONArray is copied into a plain array so Arrays.sort can order it.
				JSONObject[] sortedJsonArray = new JSONObject[update_files.length()];

				for ( int i = 0; i < update_files.length(); i++) {
					sortedJsonArray[i]=update_files.getJSONObject(i);
				}

				// 버전 문자열 순으로 정렬
				Arrays.sort(sortedJsonArray, new Comparator<Object>() {

					@Override
					public int compare(Object  firstObj , Object secondObj) {

						String firstVersion = null;
						String secondVersion = null;

						try {

						firstVersion = ((JSONObject) firstObj).getString("version");
						secondVersion = ((JSONObject) secondObj).getString("version");

						}catch ( Exception e ){ }

						// Versions are compared as plain strings, character by character, and
						// files reach UpdateResourceManager in that order; for example "1.2.0"
						// sorts before "1.3.0".
						return firstVersion.compareTo(secondVersion);
					}
				});

				// An empty file list is reported at once from this method rather than through
				// updateListener.
				if( sortedJsonArray.length > 0 ) {
					// 이후의 동작은 updateListener 참조
					new UpdateResourceManager(sortedJsonArray, config.externalRoot, options.tag, updateListener, callerObject);

				} else {
					final boolean finalLoginFlag = loginFlag;

					callerObject.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							// config.flagUnused selects SUCCESS_AND_REFRESH over SUCCESS and is
							// cleared after one use. Only the first empty-list reply after it is
							// set asks the page to refresh.
							if (config.flagUnused) {

								if (webView != null) {
									if(finalLoginFlag) {
										webView.loadUrl("javascript:CBLoginUpdateResourceFiles('SUCCESS_AND_REFRESH' , " + String.valueOf(appVersionInfo) + " , " + String.valueOf(loginInfo) + ");");
									} else {
										webView.loadUrl("javascript:CBUpdateResourceFiles('SUCCESS_AND_REFRESH' , " + String.valueOf(appVersionInfo) + ");");
									}
								} else {
									resultCallback.onResult("SUCCESS_AND_REFRESH", appVersionInfo.toString());
								}
								config.flagUnused = false;

							} else {

								if (webView != null) {
									if(finalLoginFlag) {
										webView.loadUrl("javascript:CBLoginUpdateResourceFiles('SUCCESS' , " + String.valueOf(appVersionInfo) + " , " + String.valueOf(loginInfo) + ");");
									} else {
										webView.loadUrl("javascript:CBUpdateResourceFiles('SUCCESS' , " + String.valueOf(appVersionInfo) + ");");
									}
								} else {
									resultCallback.onResult("SUCCESS", appVersionInfo.toString());
								}
							}
						}
					});
				}
			} catch (Exception e) {
				Log2.info(this.bridgeName, "Resource Update 중 오류가 발생하였습니다.");
			}

		} else {

			// Non-update replies go to WNResponseJsonDataFromServer. The response and body are
			// passed as quoted JSON string literals, servicename and token sit inside single
			// quotes, and callbackkey is inserted as raw script.
			callerObject.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Without options, the page receives an empty token and the body "{}".
					String token = "";
					String body = "{}";
					if (options != null) {
						token = options.token;
						body = options.body;
					}	
					StringBuffer queryStr = new StringBuffer();
					queryStr.append("javascript:WNResponseJsonDataFromServer('");
					queryStr.append(servicename);
					queryStr.append("', ");
					queryStr.append(callbackkey);
					queryStr.append(", ");
					// JSONObject.quote escapes the text as a JSON string, so a response of {"a":1}
					// reaches the page as the literal "{\"a\":1}".
					queryStr.append(JSONObject.quote(responseString));
					queryStr.append(", '");
					queryStr.append(token);
					queryStr.append("', ");
					queryStr.append(JSONObject.quote(body));
					queryStr.append(");");
					webView.loadUrl(queryStr.toString());
				}
			});
		}

	}

	/**
	 * 
	 * 소켓 통신으로 전달된 메시지를 WNResponseSocketDataFromServer로 웹상에 전달하는 메소드<br/>
	 * 
	 * @param servicename
	 * @param callbackkey
	 * @param responseString
	 * @param options
	 */
	public void wnResponseSocketDataToWeb(String servicename , String callbackkey, String responseString, final ResponseCallback options) {
		// Builds the same script shape as the non-update branch of wnResponseDataToWeb, but calls
		// WNResponseSocketDataFromServer. Socket replies have no resource-update special case.
		callerObject.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String token = "";
				String body = "{}";
				if (options != null) {
					token = options.token;
					body = options.body;
				}		
				StringBuffer queryStr = new StringBuffer();
				queryStr.append("javascript:WNResponseSocketDataFromServer('");
				queryStr.append(servicename);
				queryStr.append("', ");
				queryStr.append(callbackkey);
				queryStr.append(", ");
				queryStr.append(JSONObject.quote(responseString));
				queryStr.append(", '");
				queryStr.append(token);
				queryStr.append("', ");
				queryStr.append(JSONObject.quote(body));
				queryStr.append(");");
				webView.loadUrl(queryStr.toString());
			}
		});
	}


	/**
	 * 리소스 버전 정보 초기화
	 */
	public void wnResetResourceVersion() {

		// Logs the stored version next to the moduleCode that is about to replace it.
		String msg = "CF_CURRENT_VERSION [" + NetworkState.readPoperaConfig("CF_CURRENT_VERSION", (Context) callerObject) + "] to [" + this.config.moduleCode + "]";
		Log2.info("ResetResourceVersion", msg);

		// Writing moduleCode back and emptying CF_CURRENT_VERSION_LIST makes the next update
		// request send moduleCode as its version. For login updates it sends an empty
		// update_check_files list, because startResourceUpdate turns the empty string into "[]".
		NetworkState.storePoperaConfig("CF_CURRENT_VERSION", this.config.moduleCode, (Context) callerObject);
		NetworkState.storePoperaConfig("CF_CURRENT_VERSION_LIST", "", (Context) callerObject);
	}


	/**
	 * 최신 리소스 파일을 가져오는 등의 업데이트 작업을 요청한다.<br/>
	 * <br/>
	 * @param tag
	 * @param moduleVersion
	 */
	public void wnRequestAppUpdating(final String tag, final String moduleVersion) {
		
		// No callback, no path and no login: results reach the page through CBUpdateResourceFiles.
		startResourceUpdate(tag, moduleVersion, null , "" , "" , "");
		
	}
	
	/**
	 * 
	 * 로그인 정보를 함께 보내 리소스 업데이트를 요청하는 메서드
	 * 
	 * @param tag
	 * @param loginInfo
	 */
	public void wnLoginUpdateResources(final String tag, final String loginInfo) {
		
		// The module version is empty, so deploy keeps its default unless config.deployMode is
		// set. The non-empty loginInfo switches both the request body and the callbacks to their
		// login variants.
		startResourceUpdate(tag, "", null, "", "", loginInfo);
	}
	
	public void wnRequestAppVersion(String postData) {
		
		try{
			// Reads targetServerName, mode and callbackFunction. A missing key or bad JSON is
			// swallowed, and no request is made.
			JSONObject json_data = new JSONObject(postData);
			String tag = json_data.getString("targetServerName");
			String moduleVersion = json_data.getString("mode");
			
			String path = "/rest/api/res/version";
			String cb = json_data.getString("callbackFunction");
			
			// Passing both a path and a callback name makes startResourceUpdate send the callback
			// name as the second argument of requestData instead of "C".
			startResourceUpdate(tag, moduleVersion, null, path, cb, "");
			
		} catch(Exception e) {
		}
	}

	/**
	 * 최신 리소스 파일을 가져오는 등의 업데이트 작업을 요청한다.<br/>
	 * 웹뷰가 없으면 결과를 callback 으로 전달한다.<br/>
	 * <br/>
	 * @param tag
	 * @param moduleVersion
	 * @param callback
	 */
	public void wnRequestAppUpdating(final String tag, final String moduleVersion, final NetworkState.PickerCallback callback) {
		
		// The supplied callback receives results whenever webView is null. It is kept in
		// resultCallback until the next update call replaces it.
		startResourceUpdate(tag, moduleVersion, callback, "" , "" , "");
		
	}

	/**
	 * 
	 * 라이센스를 확인한 뒤 서버에 리소스 업데이트 정보를 요청한다.<br/>
	 * 진행 상태와 결과는 updateListener 를 통해 웹(또는 callback)으로 전달된다.<br/>
	 * <br/>
	 * @param tag
	 * @param moduleVersion
	 */
	private void startResourceUpdate(final String tag, final String moduleVersion, final NetworkState.PickerCallback callback , final String path , final String cb , final String loginInfoStr) {
		
		// Login mode is decided once here and captured by every listener method, so all results of
		// this request use the CBLogin… functions only when login info was given.
		final boolean hasLogin = loginInfoStr != null && loginInfoStr.length() > 0;
		
		Log2.info("UpdateResource", "Start updating resource files..");

		// Each call replaces the callback and the listener, so results of an earlier,
		// still-running update are reported through the newest ones.
		this.resultCallback = callback;

		this.updateListener = new UpdateResourceManager.UpdateCallback() {
			
			// Reports an error key, such as the license failures below, together with the current
			// appVersionInfo. The exception itself is not passed on to the page.
			@Override
			public void onError(final String key, Exception e) {
				
				// 비정상적인 종료 시 업데이트 결과값 전달
				callerObject.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (webView != null) {
							if(hasLogin) {
								webView.loadUrl("javascript:CBLoginUpdateResourceFiles('" + key + "' , " + String.valueOf(appVersionInfo) + "" + " , " + String.valueOf(loginInfo) + "" + ");");
							} else {
								webView.loadUrl("javascript:CBUpdateResourceFiles('" + key + "' , " + String.valueOf(appVersionInfo) + "" + ");");
							}
						} else {
							// Without a web view the error key and the version summary go to
							// resultCallback.
							resultCallback.onResult(key, appVersionInfo.toString());
						}
					}
				});
			}
			
			// Records a downloaded version. Without a role id it replaces CF_CURRENT_VERSION. With
			// a role id it rewrites CF_CURRENT_VERSION_LIST so each role_id appears once, with the
			// new entry last. Example: [{A,1},{B,2}] with role A and version 3 becomes
			// [{B,2},{A,3}].
			@Override
			public void onVersionReady(String version, String roleId) {
				
				if( roleId == null || roleId.length() < 1 ) {
					NetworkState.storePoperaConfig("CF_CURRENT_VERSION" , version ,(Context) callerObject);
				} else {
					
					String resourceList = NetworkState.loadPoperaConfig("CF_CURRENT_VERSION_LIST", callerObject.getApplicationContext());
					
					try {
						
						// A stored list that is not valid JSON throws here. The exception is only
						// printed, and the version is not recorded.
						JSONArray currentVersionList = new JSONArray(resourceList);
						JSONArray newVersionList = new JSONArray();
						
						for (int i = 0; i < currentVersionList.length(); i++) {
							
							JSONObject roleIdInfo = currentVersionList.getJSONObject(i);
							
							if (!roleIdInfo.get("role_id").equals(roleId)) {
								newVersionList.put(roleIdInfo);
							}
						}
						
						JSONObject tmp = new JSONObject();
						tmp.put("role_id", roleId);
						tmp.put("version", version);
						
						newVersionList.put(tmp);
						NetworkState.storePoperaConfig("CF_CURRENT_VERSION_LIST" , newVersionList.toString() , (Context) callerObject);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}
			
			// Marks the first execution as finished, clears externalRoot and reloads configuration
			// through config.init, all before reporting SUCCESS to the page or callback.
			@Override
			public void onComplete() {
				
				NetworkState.storePoperaConfig("CF_IS_FIRST_EXECUTING" , "N" , callerObject);
				config.isFirstExecuting = false;
				config.externalRoot = null;
				
				config.init((Context) callerObject);
				
				callerObject.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (webView != null) {
							if(hasLogin) {
								webView.loadUrl("javascript:CBLoginUpdateResourceFiles('SUCCESS' , " + String.valueOf(appVersionInfo) + "" + " , " + String.valueOf(loginInfo) + "" + ");");
							} else {
								webView.loadUrl("javascript:CBUpdateResourceFiles('SUCCESS' , " + String.valueOf(appVersionInfo) + "" + ");");
							}
						} else {
							resultCallback.onResult("SUCCESS", appVersionInfo.toString());
						}
					}
				});
			}
			
			// The script is built off the UI thread with the four counts as bare numbers, in the
			// order all, current, receive, size. Without a web view the same counts go to
			// resultCallback.onDateChanged.
			@Override
			public void onProgress(final int all, final int current, final int receive, final int size) {
				
				final boolean isLogin = hasLogin;
				
				final StringBuffer buffer = new StringBuffer();
				if(isLogin) {
					buffer.append("javascript:CBLoginUpdateResourceFilesOnProgress(");
				} else {
					buffer.append("javascript:CBUpdateResourceFilesOnProgress(");
				}
				buffer.append(all);
				buffer.append(", ");
				buffer.append(current);
				buffer.append(", ");
				buffer.append(receive);
				buffer.append(", ");
				buffer.append(size);
				buffer.append(");");
				
				Log2.info("onProgress", buffer.toString());
				
				callerObject.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (webView != null) {
							// 진행 상태값 스크립트 호출
							webView.loadUrl(buffer.toString());
						} else {
							resultCallback.onDateChanged(all, current, receive, size);
						}
					}
				});
			}
		};

		try {

			// 라이센스 체크.
			String licenseKey = Md5Util.md5(FileUtil.readAssetBytes(callerObject, "res/morpheus.mobile.lic"));

			if (!config.licenseKey.toUpperCase().equals(licenseKey.toUpperCase())) {
				// 라이센스 키가 일치하지 않음
				updateListener.onError("BROKEN_INTEGRITY_OF_LICENSE", null);
				return;
			}

			// Both calendars start at the current time. When expiration checking is off, neither
			// is changed, and the comparison below cannot block the request.
			Calendar currentCal = Calendar.getInstance();
			Calendar nextCal = Calendar.getInstance();

			// 만료일 체크가 켜져 있으면 오늘 날짜와 만료일을 비교한다.
			if (config.checkExpiration) {

				// Today is formatted and parsed back so that currentCal carries today's year,
				// month and day. Calendar months are zero-based, hence the minus one: a month
				// token of "03" becomes 2.
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

				String tCurrentDate = formatter.format(cal.getTime());
				StringTokenizer currentDateStr = new StringTokenizer(
						tCurrentDate, "-");
				if (currentDateStr.hasMoreElements()) {
					String year = currentDateStr.nextToken();
					String month = currentDateStr.nextToken();
					String day = currentDateStr.nextToken();

					currentCal.set(Integer.valueOf(year),
							Integer.valueOf(month) - 1, Integer.valueOf(day));
				}
				// config.expirationDate must be year-month-day separated by '-'. Fewer than three
				// tokens throws NoSuchElementException, which the outer catch reports as
				// LICENSE_IS_NOT_EXISTENCE. Both calendars keep their time of day, so the
				// expiration day itself still passes the check.
				StringTokenizer nextDateStr = new StringTokenizer(config.expirationDate, "-");
				if (nextDateStr.hasMoreElements()) {
					String year = nextDateStr.nextToken();
					String month = nextDateStr.nextToken();
					String day = nextDateStr.nextToken();
					nextCal.set(Integer.valueOf(year), Integer.valueOf(month) - 1, Integer.valueOf(day));
				}
			}

			// 만료되지 않은 경우에만 업데이트 요청
			if ((!config.checkExpiration) || !currentCal.after(nextCal)) {

				try {

					// 모듈 버전 관리 로직
					String currentVersion = NetworkState.loadPoperaConfig("CF_CURRENT_VERSION", callerObject.getApplicationContext());
					
					// An empty stored partition count is saved as "0" before parsing. A
					// non-numeric stored value throws and is reported as NORMAL_ERROR.
					String partitionStr = NetworkState.loadPoperaConfig("CF_CURRENT_PARTITION_COUNT", callerObject.getApplicationContext());
					
					if (partitionStr.equals("")) {
						partitionStr = "0";				
						NetworkState.savePoperaConfig("CF_CURRENT_PARTITION_COUNT", partitionStr, callerObject);
					}
					this.partitionCount = Integer.parseInt(partitionStr);
					
					Log2.info("UpdateResource", "CF_CURRENT_VERSION [" + currentVersion + "]");
					Log2.info("UpdateResource_partition_count", "CF_CURRENT_PARTITION_COUNT [" + partitionStr + "]");

					// The default is "1". A moduleVersion of DEV or REAL (trimmed, any case)
					// changes it, and a DEV or REAL config.deployMode overrides that; for example,
					// moduleVersion "dev" with deployMode "REAL" sends "1".
					String deploy = "1"; // 0: Dev , 1: Live
					
					if (moduleVersion.trim().toUpperCase().equals("DEV")) {
						deploy = "0";
					} else if (moduleVersion.trim().toUpperCase().equals("REAL")) {
						deploy = "1";
					}
					
					// 설정의 배포 모드가 있으면 우선 적용
					if (this.config.deployMode.trim().toUpperCase().equals("DEV")) {
						deploy = "0";
					} else if (this.config.deployMode.trim().toUpperCase().equals("REAL")) {
						deploy = "1";
					}

					// rsp is the encryption of 16 random letters followed by mpsNumber, so its
					// value changes with every request.
					String key = AppUtils.randomLetters(16) + this.config.mpsNumber;

					String rsp = new AesCrypto().encryptString(key);

					JSONObject json = new JSONObject();
					// Login requests send loginInfo and the per-role version list, storing "[]"
					// when the list is empty. Other requests send only the single current version.
					// Invalid loginInfo JSON throws and is reported as NORMAL_ERROR.
					if(hasLogin) {
						json.put("loginInfo", new JSONObject(loginInfoStr));
						
						String updateCheckFileList = NetworkState.loadPoperaConfig("CF_CURRENT_VERSION_LIST", callerObject.getApplicationContext());
						if(updateCheckFileList == null || updateCheckFileList.length() < 1) {
							updateCheckFileList = "[]";
							NetworkState.storePoperaConfig("CF_CURRENT_VERSION_LIST" , "[]" , (Context)callerObject);
						}
						json.put("update_check_files", new JSONArray(updateCheckFileList));
					} else {
						json.put("version", currentVersion);
					}
					json.put("deploy", deploy);
					json.put("rsp", rsp);

					Log2.info("IF", "Request infos[deploy=" + deploy + "]");

					HashMap<String, Object> hash = config.getNetworkSettings(tag);

					// The update URI is chosen in order: an explicit path first, then the tag's
					// RESOURCEUPDATEURI setting, then "rsc.auto_update".
					String RESOURCEUPDATEURI = "rsc.auto_update";

					try {
						if(path != null && path.length() > 0 ) {
							RESOURCEUPDATEURI = path;
						} else {						
							RESOURCEUPDATEURI = (String) hash.get("RESOURCEUPDATEURI");
						}

						if(RESOURCEUPDATEURI == null || RESOURCEUPDATEURI.length() <= 0){
							RESOURCEUPDATEURI = "rsc.auto_update";
						}
					} catch (Exception e) {
						Log2.info(this.bridgeName, e.toString() );
					}
					
					PacketBuffer packetBuffer = new PacketBuffer(json.toString());

					// The options carry the checking-message string resource in the appCode
					// position, async on, no timeout (-1), POST and an empty JSON body.
					ResponseCallback options = new ResponseCallback(
							false,
							false,
							NetworkState.getStringResource(callerObject, "mp_resource_update_checking"),
							false,
							callerObject.getClassId(),
							tag,
							"",
							"",
							true,
							"",
							-1,
							"POST",
							"{}",
							"");
					
					// A callback name is sent as the second argument only together with an
					// explicit path, as wnRequestAppVersion does. All other callers send "C".
					if( cb != null && cb.length() > 0 && path != null && path.length() > 0) {
						callerObject.requestData(RESOURCEUPDATEURI, cb, packetBuffer, options);
					} else {
						callerObject.requestData(RESOURCEUPDATEURI, "C", packetBuffer, options);
					}
					
					// 이후의 동작은 응답 처리(wnResponseDataToWeb) 참조

				} catch (Exception e) {
					// Any failure while building or sending the request is reported through
					// updateListener as NORMAL_ERROR.
					updateListener.onError("NORMAL_ERROR", e);
					return;
				}

			} else {
				// 라이센스 만료 안내 후 앱 재시작
				AlertDialog.Builder builder = new AlertDialog.Builder(callerObject);
				builder.setTitle(NetworkState.getStringResource(callerObject, "mp_notice"));
				builder.setMessage(NetworkState.getStringResource(callerObject, "mp_license_error"));
				builder.setPositiveButton(NetworkState.getStringResource(callerObject, "mp_ok"), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						NetworkState.restartApp(callerObject);
					}
				});
				builder.setCancelable(false);
				builder.show();
			}
		} catch (Exception e) {
			// Failures outside the inner try are reported as LICENSE_IS_NOT_EXISTENCE. These
			// include a missing or unreadable license asset and a malformed expiration date.
			updateListener.onError("LICENSE_IS_NOT_EXISTENCE", e);
			return;
		}
	}

	/**
	 * HTTP 방식의 네트워크로 FORM 형식의 파일을 구성하여 업로드한다.<br/>
	 * <br/>
	 * @see FileUploader
	 * @param url
	 * @param formKey
	 * @param filePath
	 * @param dataKey
	 * @param isCheck
	 */
	public void wnRequestHttpFileTrans(String url, String formKey, String filePath, String dataKey, String isCheck, String isDirect, String appCode) {

		// Each upload outcome is posted to the UI thread before loadUrl. A failure passes its
		// result code in quotes with an empty second argument. A success passes "SUCCESS" and the
		// server reply as a quoted JSON string.
		FileUploader.UploadCallback callback = new FileUploader.UploadCallback() {
			
			@Override
			public void onFailure(final String resultCode) {
				
				Log2.info("Net", "http binary trans fail!!!!!!!!!");
				
				// js 호출부
				final StringBuffer buffer = new StringBuffer();
				buffer.append("javascript:CBHttpFileUpload('");
				buffer.append(resultCode);
				buffer.append("', '');");

				callerObject.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						webView.loadUrl(buffer.toString());
					}
				});
			}

			@Override
			public void onSuccess(final String str) {

				try {
					callerObject.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							StringBuffer queryStr = new StringBuffer();
							queryStr.append("javascript:CBHttpFileUpload('");
							queryStr.append("SUCCESS");
							queryStr.append("', ");
							queryStr.append(JSONObject.quote(str));
							queryStr.append(");");
							webView.loadUrl(queryStr.toString());
							
						}
					});
				} catch (Exception e) {
					Log2.logException(e);
				}
			}
			
			@Override
			public void onProgress(int all, int current, final int receive, int size) {

				final StringBuffer buffer = new StringBuffer();
				buffer.append("javascript:CBHttpFileUploadOnProgress(");
				buffer.append(all);
				buffer.append(", ");
				buffer.append(current);
				buffer.append(", ");
				buffer.append(receive);
				buffer.append(", ");
				buffer.append(size);
				buffer.append(");");
				
				callerObject.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						webView.loadUrl(buffer.toString());
					}
				});
			}
		};
		
		// Both flags are on only for the exact uppercase string "TRUE".
		boolean isCheckFlag = false;
		if (isCheck.equals("TRUE")) {
			isCheckFlag = true;
		}

		boolean isDirectFlag = false;
		if (isDirect.equals("TRUE")) {
			isDirectFlag = true;
		}
		// The uploader instance is not kept, so results arrive only through the callback above.
		new FileUploader(url, formKey, filePath, dataKey, isCheckFlag, isDirectFlag,callback, this.callerObject, appCode);
	}

	/**
	 * 
	 * FTP 파일 전송(업로드)을 요청하는 메소드<br/>
	 * 결과는 CBFtpUpload 로 전달된다.<br/>
	 * 
	 * @param remotePath
	 * @param localPath
	 * @param isOverWrite "TRUE" 인 경우 덮어쓰기
	 * @return
	 * @see FtpTransfer
	 */
	public boolean wnRequestFtpFileTrans(String remotePath, String localPath, String isOverWrite) {
		
		// A failure calls CBFtpUpload only after WNCheckFunc confirms the function exists on the
		// page. A success calls it directly with the quoted result.
		FtpTransfer.TransferCallback callback = new FtpTransfer.TransferCallback() {
			
			@Override
			public void onFailure(final String resultCode) {
				
				Log2.info("Net", "ftp binary trans fail!!!!!!!!!");
				
				// js 호출부
				final StringBuffer buffer = new StringBuffer();
				buffer.append("javascript:if(WNCheckFunc(CBFtpUpload)!=false) CBFtpUpload('");
				buffer.append(resultCode);
				buffer.append("', '');");
				
				callerObject.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						webView.loadUrl(buffer.toString());
					}
				});
			}

			@Override
			public void onSuccess(final String str) {
				
				Log2.info("Net", "ftp binary trans success!! resultString[" + str + "]");
				
				callerObject.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						StringBuffer queryStr = new StringBuffer();
						queryStr.append("javascript:CBFtpUpload('");
						queryStr.append("SUCCESS");
						queryStr.append("', ");
						queryStr.append(JSONObject.quote(str));
						queryStr.append(");");
						webView.loadUrl(queryStr.toString());
					}
				});
				
			}
		};
		
		boolean isOverWriteFlag = false;
		if (isOverWrite.equals("TRUE")) {
			isOverWriteFlag = true;
		}
		// The last FtpTransfer argument differs per method: 0 here, 1 in wnRequestFtpFileDownload
		// and 2 in wnRequestFtpFileDownloadListinfo. The method returns true as soon as the
		// transfer object is created, before any result arrives.
		new FtpTransfer(remotePath, localPath, isOverWriteFlag, callback, this.callerObject, 0);
		return true;
	}

	/**
	 * 
	 * FTP 파일 다운로드를 요청하는 메소드<br/>
	 * @param remotePath
	 * @param localPath
	 * @param isOverWrite
	 * @return
	 * @see FtpTransfer
	 */
	public boolean wnRequestFtpFileDownload(String remotePath, String localPath, String isOverWrite) {
		
		// Same pattern as the upload callbacks, reporting to CBFtpDownload.
		FtpTransfer.TransferCallback callback = new FtpTransfer.TransferCallback() {
			
			@Override
			public void onFailure(final String resultCode) {
				
				Log2.info("Net", "ftp binary download fail!!!!!!!!!");

				// js 호출부
				final StringBuffer buffer = new StringBuffer();
				buffer.append("javascript:if(WNCheckFunc(CBFtpDownload)!=false) CBFtpDownload('");
				buffer.append(resultCode);
				buffer.append("', '');");
				
				callerObject.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						webView.loadUrl(buffer.toString());
					}
				});
			}
			
			@Override
			public void onSuccess(final String str) {

				Log2.info("Net", "ftp binary download success!! resultString[" + str + "]");

				callerObject.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						StringBuffer queryStr = new StringBuffer();
						queryStr.append("javascript:CBFtpDownload('");
						queryStr.append("SUCCESS");
						queryStr.append("', ");
						queryStr.append(JSONObject.quote(str));
						queryStr.append(");");
						webView.loadUrl(queryStr.toString());
					}
				});
			}
		};
		boolean isOverWriteFlag = false;
		if (isOverWrite.equals("TRUE")) {
			isOverWriteFlag = true;
		}
		new FtpTransfer(remotePath, localPath, isOverWriteFlag, callback, this.callerObject, 1);
		return true;
	}

	/**
	 * 
	 * FTP 파일 다운로드 리스트를 요청하는 메소드<br/>
	 * @param remotePath
	 * @param localPath
	 * @param isOverWrite
	 * @see FtpTransfer
	 */
	public boolean wnRequestFtpFileDownloadListinfo(String remotePath, String localPath, String isOverWrite) {
		
		// Same pattern again, reporting the listing result to CBFtpDownloadList.
		FtpTransfer.TransferCallback callback = new FtpTransfer.TransferCallback() {
		
			@Override
			public void onFailure(final String resultCode) {

				Log2.info("Net", "ftp download list trans fail!!!!!!!!!");

				final StringBuffer buffer = new StringBuffer();
				buffer.append("javascript:if(WNCheckFunc(CBFtpDownloadList)!=false) CBFtpDownloadList('");
				buffer.append(resultCode);
				buffer.append("', '');");

				callerObject.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						webView.loadUrl(buffer.toString());
					}
				});
			}

			@Override
			public void onSuccess(final String str) {

				Log2.info("Net", "ftp download list trans success!! resultString[" + str + "]");

				callerObject.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						StringBuffer queryStr = new StringBuffer();
						queryStr.append("javascript:CBFtpDownloadList('");
						queryStr.append("SUCCESS");
						queryStr.append("', ");
						queryStr.append(JSONObject.quote(str));
						queryStr.append(");");
						webView.loadUrl(queryStr.toString());
					}
				});
			}
		};
		
		boolean isOverWriteFlag = false;
		if (isOverWrite.equals("TRUE")) {
			isOverWriteFlag = true;
		}
		// Mode 2 marks the list request. The method returns true before the listing completes.
		new FtpTransfer(remotePath, localPath, isOverWriteFlag, callback,
				this.callerObject, 2);
		return true;
	}

	/**
	 *
	 * 작성된 URL로 직접 이동할 수 있는 기능을 제공하는 메소드.<br/>
	 * isReplacement 가 'true' 이면 location.href 로 이동하고, 그 외에는 location.replace 로 현재 페이지를 교체한다.<br/>
	 * <br/>
	 * @param targetURL
	 * @param isReplacement
	 */
	public synchronized void wnRequestMoveToWeb(String targetURL, String isReplacement) {
		final String finalUrl;
		// Local targets are resolved against the current page and rewritten to the local web
		// server's URL. Remote URLs pass through unchanged.
		if (NetworkState.isLocalPage(targetURL)) {
			String local = targetURL;

			// A bare file name such as "b.html" is taken relative to the current page's directory.
			// A target containing a slash only loses one leading slash.
			if (local.indexOf("/") < 0) {
				MainActivity main = (MainActivity) this.callerObject;
				local = main.getWebView().getFilePath() + local;
			} else {
				local = local.replaceFirst("^/", "");
			}

			// Stripping both roots leaves a path relative to htmlUrl, so relative, absolute and
			// already-rooted targets all end up in the same form.
			local = local.replaceAll(config.htmlAssetUrl, "");
			local = local.replaceAll(config.htmlUrl, "");

			String finalPath = config.htmlUrl + local;
			StringBuffer buffer = new StringBuffer();

			if (NetworkState.isLocalPage(targetURL)) {

				buffer.append(LocalWebServer.getServerUrl());
				buffer.append("/");

				if (!config.developMode && (!config.isFirstExecuting)) {
					buffer.append(finalPath.replace("file://", ""));
				} else if (config.usingExtStorage) {
					buffer.append(finalPath.replace("file:///", ""));
				} else {
					buffer.append(finalPath.replace("file:///android_asset/", ""));
				}
			} else {
				buffer.append(finalPath);
			}

			targetURL = buffer.toString();

			Log2.info("", "// Replace targetURL[" + targetURL + "]");
		}

		finalUrl = targetURL;

		callerObject.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String targetUrl = finalUrl;
				String _extra = "";
				// The query is split off: "p.html?a=1" navigates to "p.html" and hands "a=1" to
				// the web view's parameters. A trailing '?' leaves _extra empty.
				int _paramIndex = finalUrl.indexOf("?");
				if (_paramIndex > -1) {
					targetUrl = finalUrl.substring(0, _paramIndex);
					if (finalUrl.length() > _paramIndex + 1) {
						_extra = finalUrl.substring(_paramIndex + 1, finalUrl.length());
					}
				}
				config.flagUnusedH = 3;

				StringBuffer queryStr = new StringBuffer();
				// isReplacement is compared inside the script, so only the string 'true' uses
				// location.href. Any other value uses location.replace.
				queryStr.append("javascript:if ('" + isReplacement + "' == 'true'){");
				queryStr.append("\tdocument.location.href = '");
				queryStr.append(targetUrl);
				queryStr.append("';");
				queryStr.append("}else{");
				queryStr.append("\tdocument.location.replace('" + targetUrl + "'); ");
				queryStr.append("}");

				// Parameters are cleared and then rebuilt from the query before navigating, so the
				// next page reads only this call's values.
				webView.clearParameters();
				webView.reloadParameters(_extra);
				webView.loadUrl(queryStr.toString());

				// 현재 페이지의 경로가 바뀌므로 등록된 경로를 갱신한다.
				if (isReplacement != null && !isReplacement.equals("true")) {
					// For moves that are not 'true', the stack path is updated only when the
					// flipper holds exactly two children. The web view's name is updated in every
					// such move.
					if (((MainActivity) callerObject).getViewFlipper().getChildCount() - 1 == 1) {

						ActivityStack.getInstance().updatePath(callerObject, targetUrl);
						Log2.info("NaviStack Info", "wnRequestMoveToWeb");
						ActivityStack.getInstance().logStack();
					}
					webView.setName(targetUrl);
				}
			}
		});
	}

	/**
	 * 
	 * 작성된 URL의 정보를 통해 새 웹 Activity를 Launching하는 기능을 제공한다.<br/>
	 *
	 * @param url
	 * @param params
	 * @param direction
	 * @param backcall
	 * @param orient
	 */
	public synchronized void wnRequestMoveToWebOnActivity(String url, String params, String direction, String backcall, String orient) {

		this.config.flagUnusedG = true;
		StringBuffer urlBuffer = new StringBuffer();

		if (NetworkState.isLocalPage(url)) {
			String local = url;

			// Here a leading slash means root-relative and anything else is relative to the
			// current page, even when it contains slashes. wnRequestMoveToWeb tests for any slash
			// instead.
			if (local.startsWith("/")) {
				local = local.replaceFirst("/", "");
			} else {
				MainActivity main = (MainActivity) this.callerObject;
				local = main.getWebView().getFilePath() + local;
			}
			local = local.replaceAll(this.config.htmlAssetUrl, "");
			url = local.replaceAll(this.config.htmlUrl, "");
			urlBuffer.append(this.config.htmlUrl);
		}
		urlBuffer.append(url);

		String finalUrl = urlBuffer.toString();

		// The direction string becomes the transaction mode through NetworkState.parseHistoryMode.
		int transactionWill = NetworkState.parseHistoryMode(direction);

		// 파라메터 전달.
		UrlParams queryParams = null;
		try {

			Log2.info(bridgeName, "////////////////////////////////////////////////////////////////////////////////");
			Log2.info(bridgeName, "// Moving activity just now to here[" + finalUrl + "], Action type[" + direction + "], Parameter[" + params + "]");
			Log2.info(bridgeName, "////////////////////////////////////////////////////////////////////////////////");

			queryParams = new UrlParams();

			// PARAMETERS is URL-decoded here, while wnRequestMoveToNativeActivity stores its
			// params undecoded.
			queryParams.setParam("PARAMETERS", URLDecoder.decode(params));
			queryParams.setParam("TARGET_URL", finalUrl);
			queryParams.setParam("ORIENT_TYPE", orient);

		} catch (Exception e) {
			Log2.logException(e);
		}

		// Launches through the network manager with a fixed activity index. If creating UrlParams
		// itself threw, queryParams is still null at this point.
		MorpheusConfig.getInstance().getNetworkManager().actionMoveActivity(65537, transactionWill, this.callerObject, backcall, queryParams);
	}

	/**
	 * 
	 * 지정된 Native Activity를 Launching하는 기능을 제공한다.<br/>
	 *
	 * @param targetActivity
	 * @param params
	 * @param animation
	 * @param backcall
	 * @param orient
	 */
	public void wnRequestMoveToNativeActivity(String targetActivity, String params, String animation,
			String backcall, String orient) {

		this.config.flagUnusedG = true;

		// 파라메터 전달.
		UrlParams queryParams = new UrlParams();
		queryParams.setParam("PARAMETERS", params);
		queryParams.setParam("ORIENT_TYPE", orient);

		// params is also parsed as a query string, so an embedded TARGET_URL is forwarded under
		// its own key.
		UrlParams urlParams = new UrlParams(params);
		if (urlParams.getParam("TARGET_URL") != null) {
			queryParams.setParam("TARGET_URL", (String) urlParams.getParam("TARGET_URL"));
		}
		
		// The target activity's index is looked up by name through implementActivityIndex.
		int targetIndex = MorpheusConfig.getInstance().getNetworkManager()
				.implementActivityIndex(targetActivity);
		int transactionMode = NetworkState.parseHistoryMode(animation);

		MorpheusConfig.getInstance().getNetworkManager().actionMoveActivity(targetIndex, transactionMode, this.callerObject, backcall, queryParams);
	}

	/**
	 * 히스토리 뒤로 가기 동작을 요청한다.<br/>
	 * <br/>
	 * @param animation
	 * @param backcall
	 */
	public void wnActionHistoryBack(String animation, String backcall) {

		MorpheusConfig.getInstance().getNetworkManager()
				.actionHistoryBack(this.callerObject, animation, backcall);
	}

	/**
	 * Vibration 동작을 요청한다<br/>
	 * 전달되는 값의 단위는 ms 이다<br/>
	 * <br/>
	 *
	 */
	public void wnVibration(String vibrationTime) {

		// A null or empty time does nothing. A non-numeric time throws NumberFormatException back
		// to the caller.
		if(vibrationTime != null && !vibrationTime.equals("")){

			Vibrator vibrator = (Vibrator) callerObject.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(Long.valueOf(vibrationTime).longValue());
		}
	}

	/**
	 * 지정된 전화번호로 전화를 거는 시도를 하는 메소드<br/>
	 * <br/>
	 * @param number
	 */
	public void wnCallPhone(String number) {
		PhoneUtil.dial(number);
	}

	/**
	 * Application 종료(재시작)에 대한 메소드<br/>
	 * <br/>
	 * @see NetworkState
	 */
	public void wnExitProgram() {
		NetworkState.restartApp(callerObject);
	}

	/**
	 * 웹에서 전달된 로그를 지정된 레벨로 출력한다.<br/>
	 * 레벨: E/ERROR, W/WARN, I/INFO, D/DEBUG, V/VERBOSE (그 외에는 VERBOSE)<br/>
	 * <br/>
	 * @param tag
	 * @param message
	 * @param level
	 */
	public void wnLog(String tag, String message, String level) {
		
		// Level names are matched without regard to case. Unknown levels fall back to verbose.
		String LEVEL = level.toUpperCase();

		if (LEVEL.equals("E") || LEVEL.equals("ERROR")) {

			Log2.error(tag, message);

		} else if (LEVEL.equals("W") || LEVEL.equals("WARN")) {

			Log2.warn(tag, message);

		} else if (LEVEL.equals("I") || LEVEL.equals("INFO")) {

			Log2.info(tag, message);

		} else if (LEVEL.equals("D") || LEVEL.equals("DEBUG")) {

			Log2.debug(tag, message);

		} else if (LEVEL.equals("V") || LEVEL.equals("VERBOSE")) {

			Log2.verbose(tag, message);

		} else {

			Log2.verbose(tag, message);

		}
	}

	/**
	 * 지정된 URL의 동영상을 Native 플레이어 또는 웹 브라우저로 재생한다.<br/>
	 *
	 * @param path
	 * @param webPlayer
	 */
	public void wnShowVideo(String path, String webPlayer) {

		if ("NATIVE".equals(webPlayer)) {
			UrlParams params2 = new UrlParams();

			if (NetworkState.isLocalPage(path)) {
				params2.setParam("url", "file://" + path);
			} else {
				params2.setParam("url", path);
			}

			MorpheusConfig.getInstance().getNetworkManager().actionMoveActivity(65552,
					NetworkState.parseHistoryMode(null), callerObject, null, params2);

		} else if ("WEB".equals(webPlayer)) {
			wnInternalWebBrowserCall(path, "UTF-8");
		}
	}

	/**
	 * 웹상에서 지정된 DatePicker를 호출하는 기능을 제공하는 메소드
	 *
	 * @param callbackFuncName / cb 함수 명
	 * @param type / 피커 유형 ex) HM12 , HM24 , YMD
	 * @param initDate / 초기 입력값
	 * @param lowdate / 하한선
	 * @param maxdate / 상한선
	 */
	public void wnRequestDatePicker(final String callbackFuncName, final String type, final String initDate, final String lowdate, final String maxdate) {

		// Runs on the UI thread because it hides the keyboard and shows a dialog. Type names map
		// to picker codes: HM12 1, HM24 2, YMD 3, YM 4, MMYYYY 5, YYYY 6, MM 7, DD 8, DMY 9. Null
		// or any other value is 0.
		callerObject.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				int timePickerType = 0;

				if(type != null) {
					if(type.trim().equals("HM12")) {
						timePickerType = 1;
					} else if(type.trim().equals("HM24")) {
						timePickerType = 2;
					} else if(type.trim().equals("YMD")) {
						timePickerType = 3;
					} else if(type.trim().equals("DMY")) {
						timePickerType = 9;
					} else if(type.trim().equals("YM")) {
						timePickerType = 4;
					} else if(type.trim().equals("MMYYYY")) {
						timePickerType = 5;
					} else if(type.trim().equals("YYYY")) {
						timePickerType = 6;
					} else if(type.trim().equals("MM")) {
						timePickerType = 7;
					} else if(type.trim().equals("DD")) {
						timePickerType = 8;
					}
				}
				
				hideKeyboard();
				
				// false and 0 select the plain variant. wnRequestDatePickerEx passes true and its
				// focus code instead.
				NetworkState.showDatePicker(callerObject, callbackFuncName, timePickerType,
						initDate, lowdate, maxdate, webView, false, 0);
			}
			
		});
	}
	
	/**
	 * JSON 으로 전달된 옵션으로 DatePicker를 호출하는 기능을 제공하는 메소드
	 * 
	 * @param jsonString
	 **/
	public void wnRequestDatePickerEx(String jsonString) {

		String callbackFuncName = "";
		String type = "";
		String initDate = "";
		String lowdate = "";
		String maxdate = "";
		String focusType = "";
		// Every key is required. The first missing key stops parsing, leaving it and all later
		// values as "", but the picker is still shown.
		try {
			JSONObject json_data = new JSONObject(jsonString);
			callbackFuncName = json_data.getString("callBackFuncName");
			type = json_data.getString("type");
			initDate = json_data.getString("initDate");
			lowdate = json_data.getString("lowdate");
			maxdate = json_data.getString("maxdate");
			focusType = json_data.getString("focusType");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		final String final_callbackFuncName = callbackFuncName;
		final String final_type = type;
		final String final_initDate = initDate;
		final String final_lowdate = lowdate;
		final String final_maxdate = maxdate;
		final String final_focusType = focusType;
		
		callerObject.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				int timePickerType = 0;

				if(final_type != null) {
					if(final_type.trim().equals("HM12")) {
						timePickerType = 1;
					} else if(final_type.trim().equals("HM24")) {
						timePickerType = 2;
					} else if(final_type.trim().equals("YMD")) {
						timePickerType = 3;
					} else if(final_type.trim().equals("DMY")) {
						timePickerType = 9;
					} else if(final_type.trim().equals("YM")) {
						timePickerType = 4;
					} else if(final_type.trim().equals("MMYYYY")) {
						timePickerType = 5;
					} else if(final_type.trim().equals("YYYY")) {
						timePickerType = 6;
					} else if(final_type.trim().equals("MM")) {
						timePickerType = 7;
					} else if(final_type.trim().equals("DD")) {
						timePickerType = 8;
					}
				}

				// Focus codes are FOCUS 1 and PRESS 2. Null or any other value is 0.
				int focusTypeInt = 0;
				if(final_focusType != null) {
					if(final_focusType.trim().equals("FOCUS")) {
						focusTypeInt = 1;
					} else if(final_focusType.trim().equals("PRESS")) {
						focusTypeInt = 2;
					}
				}

				hideKeyboard();
				NetworkState.showDatePicker(callerObject, final_callbackFuncName, timePickerType, 
						final_initDate, final_lowdate, final_maxdate, webView, true, focusTypeInt);
			}
		});

	}

	/**
	 * Camera를 호출해서 사진촬영을 하는 기능을 제공하는 메소드<br/>
	 * <br/>
	 * @param serverPath
	 * @param callbackFunc
	 * @param fileName
	 */
	public void wnTakePhoto(String serverPath, String callbackFunc, String fileName) {

		// 사용 중인 Camera 객체 해제
		if (MorpheusConfig.camera != null) {
			// Clearing the shared slot makes the flash methods reopen the camera on their next
			// call.
			MorpheusConfig.camera.release();
			MorpheusConfig.camera = null;
		}

		// An empty serverPath becomes "/". "COMMON" builds a capture path from fileName with
		// ".jpg". Anything else builds a media path under serverPath, with "//" collapsed to "/".
		if (serverPath.length() == 0) {
			serverPath = "/";
		}

		String photoPath = null;
		
		if(!"COMMON".equals(serverPath)){
			photoPath = (NetworkState.buildMediaPath(serverPath,"PHOTO", fileName)).replaceAll("//", "/");
		} else {
			photoPath = NetworkState.buildCapturePath(fileName, ".jpg");
		}
		// The callback name and target path travel on the activity's parameters, since
		// actionMoveActivity receives null params here.
		callerObject.getParameters().setParam("TakePhoto_Callback", callbackFunc);
		callerObject.getParameters().setParam("TakePhoto_URI", photoPath);

		MorpheusConfig.getInstance().getNetworkManager().actionMoveActivity(
				65543, NetworkState.parseHistoryMode(null), callerObject, null, null);
	}

	/**
	 * Camera를 호출해서 동영상 촬영을 하는 기능을 제공하는 메소드<br/>
	 * <br/>
	 * @param serverPath
	 * @param callbackFunc
	 * @param fileName
	 */
	public void wnTakeMovie(String serverPath, String callbackFunc, String fileName) {

		// 사용 중인 Camera 객체 해제
		if (MorpheusConfig.camera != null) {
			MorpheusConfig.camera.release();
			MorpheusConfig.camera = null;
		}

		if (serverPath.length() == 0) {
			serverPath = "/";
		}

		String moviePath = null;

		if (!"COMMON".equals(serverPath)) {
			
			moviePath = NetworkState.buildMediaPath(serverPath, "MOVIE", fileName).replaceAll("//", "/");
		} else {
			
			// For "COMMON", the movie path is fileName exactly as given, with no extension added.
			moviePath = fileName;
		}
		callerObject.getParameters().setParam("TakeMovie_Callback", callbackFunc);
		callerObject.getParameters().setParam("TakeMovie_URI", moviePath);

		MorpheusConfig.getInstance().getNetworkManager().actionMoveActivity(
				65544, NetworkState.parseHistoryMode(null), callerObject, null,
				null);
	}

	/**
	 * 지정된 번호로 바로 전화를 건다.<br/>
	 * <br/>
	 * @param phoneNumber
	 */
	public void wnDirectTel(String phoneNumber) {
		// ACTION_CALL places the call without a dial screen and needs the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
		callerObject.startActivityForResult(intent, 65558);
	}

	/**
	 * 확장 인터페이스 클래스의 메소드를 리플렉션으로 호출한다.<br/>
	 * <br/>
	 *
	 * @param method
	 * @param parameter
	 * @return
	 */
	public String wnExtendWNInterface(String method, String parameter) {

		// Loads the class named by config.extendWninterface, gets its instance from static
		// getInstance(), hands it the activity and web view, then calls the named method with one
		// String parameter per entry of "parameters". Example: ["a","b"] looks up method(String,
		// String). Any failure, including a non-String return, yields "".
		String result = "";

		JSONArray jsonParam;

		try {
			JSONObject json_data = new JSONObject(parameter);
			jsonParam = json_data.getJSONArray("parameters");
			int paramSize = jsonParam.length();

			Class<?> cWNInterface = Class.forName(config.extendWninterface);
			Method getInstance = cWNInterface.getMethod("getInstance",new Class[] {});
			Object wnInterface = getInstance.invoke(null, new Object[] {});
			Method setObjects = cWNInterface.getMethod("setNecessaryObjects",new Class[] { MainActivity.class, WebView.class });
			setObjects.invoke(wnInterface, new Object[] { (MainActivity) this.callerObject, this.webView });

			Method m;

			Class[] pavam_class = new Class[paramSize];
			for (int i = 0; i < paramSize; i++) {
				pavam_class[i] = String.class;
			}

			m = cWNInterface.getMethod(method, pavam_class);

			Object[] param_class = new Object[paramSize];

			for (int i = 0; i < paramSize; i++) {
				param_class[i] = new String(jsonParam.getString(i));
			}

			result = (String) m.invoke(wnInterface, param_class);

		} catch (Exception e) {
			Log2.logException(e);
		}

		return result;
	}

	/**
	 * 음성을 녹음하는 기능을 제공하는 메소드<br/>
	 * <br/>
	 * @param saveName
	 * @param callbackFuncName
	 * @param fileName
	 */
	public void wnTakeVoice(String saveName, String callbackFuncName, String fileName) {

		// A name without a slash is relative to the current page. Otherwise one leading slash is
		// removed, then the html roots are stripped as in the page-move methods.
		String listUrl = "";

		if (saveName.indexOf("/") < 0) {
			MainActivity main = (MainActivity) this.callerObject;
			listUrl = main.getWebView().getFilePath() + saveName;
		} else {
			listUrl = saveName.replaceFirst("^/", "");
		}

		listUrl = listUrl.replaceAll(config.htmlAssetUrl, "");
		listUrl = listUrl.replaceAll(config.htmlUrl, "");

		UrlParams params = new UrlParams();
		params.setParam ("List_URL", listUrl);
		params.setParam ("Name", callbackFuncName);
		params.setParam ("FileName", fileName);

		MorpheusConfig.getInstance().getNetworkManager().actionMoveActivity(
				65545, NetworkState.parseHistoryMode(null), this.callerObject, null, params);
	}

	/**
	 * 단말의 Media 저장소에서 사진, 동영상, 음성을 선택하는 화면을 띄운다.<br/>
	 * <br/>
	 *
	 * @param photoMode
	 * @param kindMedia
	 * @param cBack
	 */
	public void wnGetCommonMediaFiles(String photoMode, String kindMedia, String cBack) {

		// Single choice supports PHOTO, MOVIE and VOICE, while multi choice supports only PHOTO;
		// other combinations do nothing. The callback name is stored on the activity's parameters
		// under a key for each media type.
		if ( "SINGLE_CHOICE".equals(photoMode.trim()) ) {
			if ( "PHOTO".equals(kindMedia.trim()) ) {
				callerObject.getParameters().setParam("GetPhoto_Callback", cBack);
				MorpheusConfig.getInstance().getNetworkManager().actionMoveActivity(
						65539, NetworkState.parseHistoryMode(null), this.callerObject, null, null);

			} else if ( "MOVIE".equals(kindMedia.trim()) ) {
				callerObject.getParameters().setParam("GetMovie_Callback", cBack);
				MorpheusConfig.getInstance().getNetworkManager().actionMoveActivity(
						65540, NetworkState.parseHistoryMode(null), this.callerObject, null, null);

			} else if ( "VOICE".equals(kindMedia.trim()) ) {
				callerObject.getParameters().setParam("GetVoice_Callback", cBack);
				MorpheusConfig.getInstance().getNetworkManager().actionMoveActivity(
						65555, NetworkState.parseHistoryMode(null), this.callerObject, null, null);
			}
		} else if ( "MULTI_CHOICE".equals(photoMode.trim()) ) {
			if ( "PHOTO".equals(kindMedia.trim()) ) {
				callerObject.getParameters().setParam("PhotoList_Callback", cBack);
				MorpheusConfig.getInstance().getNetworkManager().actionMoveActivity(
						65541, NetworkState.parseHistoryMode(null), this.callerObject, null, null);

			}
		}
	}

	/**
	 * 
	 * Toast 로 message 를 보여주는 기능 제공하는 메소드<br/>
	 * <br/>
	 * @param message
	 * @param length
	 */
	public void wnShowInstanceMessage(String message, String length) {

		// SHORT and LONG map to Toast constants. Any other value keeps 0, which equals
		// Toast.LENGTH_SHORT.
		int lengthFormat = 0;

		if(length.trim().equals("SHORT")) {
			lengthFormat = Toast.LENGTH_SHORT;
		} else if(length.trim().equals("LONG")) {
			lengthFormat = Toast.LENGTH_LONG;
		}

		Toast.makeText(callerObject, message, lengthFormat).show();
	}

	/**
	 * 컨펌 팝업을 보여주는 기능을 제공하는 메소드<br/>
	 * 팝업이 이미 떠 있는 동안에는 중복 호출을 무시한다.<br/>
	 * <br/>
	 * 
	 * @param alertTitle
	 * @param alertString
	 * @param jsonData
	 */
	public void wnConfirmPopup(final String alertTitle, final String alertString, final String jsonData) {
		
		// The flag is set before posting, so a second call made before the dialog appears is
		// ignored as well.
		if( confirmPopupShowing ) {
			return;
		}
		confirmPopupShowing = true;

		callerObject.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				try {
					JSONObject json_data = new JSONObject(jsonData);
					final JSONArray buttonListInfo = json_data.getJSONArray("buttonInfo");
					int count = buttonListInfo.length();
					
					if(buttonListInfo != null && count > 0) {

						AlertDialog.Builder builder = new AlertDialog.Builder(callerObject);

						if(alertTitle != null && !alertTitle.trim().equals("")) {
							builder.setTitle(alertTitle);
						}

						if(alertString != null && !alertString.trim().equals("")) {
							builder.setMessage(alertString);
						}

						// The cases fall through. Three buttons register negative, neutral and
						// positive; two register neutral and positive; one registers only
						// positive. Each button passes its list index (2, 1 or 0) to its own
						// cbFuncName.
						switch (count) {
						case 3:
							final JSONObject butInfo3 = (JSONObject) buttonListInfo.get(2);
							builder.setNegativeButton(butInfo3.getString("title"), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									confirmPopupShowing = false;
									
									dialog.dismiss();
									
									callerObject.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											try {
												// eval turns the cbFuncName string into a function,
												// which is then called with the button index.
												webView.loadUrl("javascript:eval("+ butInfo3.getString("cbFuncName") +")(2);");
											} catch (Exception e) {
												Log2.logException(e);
											}
										}
									});
								}
							});

						case 2:
							final JSONObject butInfo2 = (JSONObject) buttonListInfo.get(1);
							builder.setNeutralButton(butInfo2.getString("title"), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									confirmPopupShowing = false;
									
									dialog.dismiss();
									
									callerObject.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											try {
												webView.loadUrl("javascript:eval("+ butInfo2.getString("cbFuncName") +")(1);");
											} catch (Exception e) {
												Log2.logException(e);
											}
										}
									});

								}
							});

						case 1:
							final JSONObject butInfo1 = (JSONObject) buttonListInfo.get(0);
							builder.setPositiveButton(butInfo1.getString("title"), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									confirmPopupShowing = false;
									
									dialog.dismiss();
									
									callerObject.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											try {
												webView.loadUrl("javascript:eval("+ butInfo1.getString("cbFuncName") +")(0);");
											} catch (Exception e) {
												Log2.logException(e);
											}
										}
									});

								}
							});
							break;
						}
						
						builder.setCancelable(false);

						hideKeyboard();
						builder.show();

					} else {
						// Nothing is shown, so the guard is released at once.
						confirmPopupShowing = false;
					}
				} catch (Exception e) {
					Log2.logException(e);
					confirmPopupShowing = false;

				}
			}
		});

	}
	
	/**
	 * 리스트 팝업을 보여주고 선택 결과를 WNCBNormalChoiceListPopup 으로 전달하는 메소드<br/>
	 * <br/>
	 * 
	 * @param szTitle
	 * @param jsonData
	 * @param callbackFuncName
	 */
	public synchronized void wnNormalListPopup(final String szTitle, final String jsonData, final String callbackFuncName) {
		
		// Unlike the confirm popup, this guard is set only after the dialog work has been posted.
		// The item handler and the cancel handler clear it.
		if( listPopupShowing ) {
			return;
		}

		callerObject.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				try {
					final JSONObject json_data = new JSONObject(jsonData);
					final JSONArray listInfo = json_data.getJSONArray("listInfo");
					int itemCount = listInfo.length();

					if(listInfo != null && itemCount > 0) {
						CharSequence[] items;
						items = new CharSequence[listInfo.length()];
						for (int index = 0; index < itemCount; index++) {
							JSONObject singleItem = (JSONObject) listInfo.get(index);
							items[index] = singleItem.getString("title");
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(callerObject);
						
						if(szTitle != null && !szTitle.trim().equals("")) {
							builder.setTitle(szTitle);
						}
						
						// willSelectIdx preselects one item. Tapping any item immediately
						// dismisses the dialog and reports that item, so no confirm button is
						// needed.
						builder.setSingleChoiceItems(items, json_data.getInt("willSelectIdx"), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								listPopupShowing = false;
								
								dialog.dismiss();
								
								try {
									
									StringBuffer queryStr = new StringBuffer();
									JSONObject dataSet = new JSONObject();
									
									String selectedTitle = ((JSONObject)listInfo.get(which)).getString("title");
									String selectedVal = ((JSONObject)listInfo.get(which)).getString("value");
									
									dataSet.put("status", "SUCCESS");
									dataSet.put("selectedIdx", which);
									dataSet.put("selectedTitle", selectedTitle);
									dataSet.put("selectedVal", selectedVal);
									
									// The result object is passed as a quoted JSON string and the
									// callback name as raw script:
									// WNCBNormalChoiceListPopup("{…}", func).
									queryStr.append("javascript:WNCBNormalChoiceListPopup(");
									queryStr.append(JSONObject.quote(dataSet.toString()));
									queryStr.append(", ");
									queryStr.append(callbackFuncName);
									queryStr.append(")");

									callerObject.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											webView.loadUrl(queryStr.toString());
										}
									});
								} catch (Exception e) {
									Log2.logException(e);
								}
							}
						});
						
						// Cancel reports status CANCEL with empty fields. The dialog closes by
						// itself because AlertDialog buttons dismiss it.
						builder.setNegativeButton("취소", new DialogInterface.OnClickListener(){
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								listPopupShowing = false;
								
								try {
									StringBuffer queryStr = new StringBuffer();
									JSONObject dataSet = new JSONObject();
									
									dataSet.put("status", "CANCEL");
									dataSet.put("selectedIdx", "");
									dataSet.put("selectedTitle", "");
									dataSet.put("selectedVal", "");
									
									queryStr.append("javascript:WNCBNormalChoiceListPopup(");
									queryStr.append(JSONObject.quote(dataSet.toString()));
									queryStr.append(", ");
									queryStr.append(callbackFuncName);
									queryStr.append(")");

									callerObject.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											webView.loadUrl(queryStr.toString());
										}
									});
								} catch (Exception e) {
									Log2.logException(e);
								}
							}
						
						});
						builder.setCancelable(false);

						hideKeyboard();
						builder.show();
					}
				} catch (Exception e) {
					Log2.logException(e);
				}
			}
		});
		
		listPopupShowing = true;
	}

	/**
	 * 단일 선택 리스트 팝업을 보여주는 기능을 제공하는 메소드<br/>
	 * <br/>
	 * 
	 * @param szTitle
	 * @param jsonListInfo
	 * @param jsonButtonInfo
	 */
	public synchronized void wnSingleChoiceListPopup(final String szTitle, final String jsonListInfo, final String jsonButtonInfo) {
		
		if( singleChoicePopupShowing ) {
			return;
		}

		callerObject.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				try {
					final JSONObject json_data = new JSONObject(jsonListInfo);
					final JSONArray listInfo = json_data.getJSONArray("listInfo");
					int count = listInfo.length();

					if(listInfo != null && count > 0) {
						CharSequence[] items;
						items = new CharSequence[listInfo.length()];
						for (int index = 0; index < count; index++) {
							JSONObject singleItem = (JSONObject) listInfo.get(index);
							items[index] = singleItem.getString("title");
						}
						
						AlertDialog.Builder builder = new AlertDialog.Builder(callerObject);
						
						if(szTitle != null && !szTitle.trim().equals("")) {
							builder.setTitle(szTitle);
						}
						
						// Tapping an item only moves the check mark. The checked position is read
						// when a button is pressed.
						builder.setSingleChoiceItems(items, json_data.getInt("willSelectIdx"), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
						
						JSONObject chkJsonButtonInfo = new JSONObject(jsonButtonInfo);
						final JSONArray buttonListInfo = chkJsonButtonInfo.getJSONArray("buttonInfo");
						int count2 = buttonListInfo.length();

						// An empty buttonInfo array shows the list without buttons, and the early
						// return skips the button setup.
						if(buttonListInfo == null || count2 <= 0) {
							builder.setCancelable(false);
							hideKeyboard();
							builder.show();
							return;
						}
						
						// The same fall-through mapping as the confirm popup: three, two or one
						// buttons, passing button indices 2, 1 and 0.
						switch (count2) {
						case 3:
							final JSONObject butInfo3 = (JSONObject) buttonListInfo.get(2);
							builder.setNegativeButton(butInfo3.getString("title"), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									singleChoicePopupShowing = false;
									
									AlertDialog alertDialog = (AlertDialog)dialog;
									// The checked position is read from the dialog's list view
									// before dismiss and passed on with the button index.
									int idx = alertDialog.getListView().getCheckedItemPosition();

									dialog.dismiss();
									
									showSingleChoiceResult(listInfo, buttonListInfo, idx, 2);
								}
							});

						case 2:
							final JSONObject butInfo2 = (JSONObject) buttonListInfo.get(1);
							builder.setNeutralButton(butInfo2.getString("title"), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									singleChoicePopupShowing = false;
									
									AlertDialog alertDialog = (AlertDialog)dialog;
									int idx = alertDialog.getListView().getCheckedItemPosition();

									dialog.dismiss();
									
									showSingleChoiceResult(listInfo, buttonListInfo, idx, 1);

								}
							});

						case 1:
							final JSONObject butInfo1 = (JSONObject) buttonListInfo.get(0);
							builder.setPositiveButton(butInfo1.getString("title"), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									singleChoicePopupShowing = false;
									
									AlertDialog alertDialog = (AlertDialog)dialog;
									int idx = alertDialog.getListView().getCheckedItemPosition();
									
									dialog.dismiss();
									
									showSingleChoiceResult(listInfo, buttonListInfo, idx, 0);
								}
							});
							break;
						}

						builder.setCancelable(false);

						hideKeyboard();
						builder.show();

					}
				} catch (Exception e) {
					Log2.logException(e);
				}
			}
		});
		
		singleChoicePopupShowing = true;
	}

	/**
	 * Looks up the title and value of the checked item and calls WNCBSingleChoicePopup with the
	 * result as a quoted JSON string and the pressed button's cbFuncName as raw script. A position
	 * with no entry throws and is only logged, so no callback runs.
	 */
	private void showSingleChoiceResult(JSONArray listInfo, JSONArray buttonListInfo, int idx, int buttonIdx) {
		
		try {
			StringBuffer queryStr = new StringBuffer();
			
			String selectedTitle = ((JSONObject)listInfo.get(idx)).getString("title");
			String selectedVal = ((JSONObject)listInfo.get(idx)).getString("value");
			
			JSONObject buttonInfo = (JSONObject) buttonListInfo.get(buttonIdx);
			JSONObject dataSet = new JSONObject();
			dataSet.put("selectedIdx", idx);
			dataSet.put("selectedTitle", selectedTitle);
			dataSet.put("selectedVal", selectedVal);
			
			queryStr.append("javascript:WNCBSingleChoicePopup(");
			queryStr.append(JSONObject.quote(dataSet.toString()));
			queryStr.append(", ");
			queryStr.append(buttonInfo.getString("cbFuncName"));
			queryStr.append(")");
			
			callerObject.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					webView.loadUrl(queryStr.toString());
				}
			});
		} catch (Exception e) {
			Log2.logException(e);
		}
	}

	/**
	 * 다중 선택 리스트 팝업을 보여주는 기능을 제공하는 메소드<br/>
	 * <br/>
	 * 
	 * @param szTitle
	 * @param jsonListInfo
	 * @param jsonButtonInfo
	 */
	public synchronized void wnMultiChoiceListPopup(final String szTitle, final String jsonListInfo, final String jsonButtonInfo) {
		
		if( multiChoicePopupShowing ) {
			return;
		}

		callerObject.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				try {
					final JSONObject json_data = new JSONObject(jsonListInfo);
					final JSONArray listInfo = json_data.getJSONArray("listInfo");
					// Here willSelectIdx is an array of indices, not the single integer the
					// single-choice popup reads.
					final JSONArray willSelectIdx = json_data.getJSONArray("willSelectIdx");
					int count = listInfo.length();

					if(listInfo != null && count > 0) {
						CharSequence[] items;
						items = new CharSequence[listInfo.length()];
						for (int index = 0; index < count; index++) {
							JSONObject singleItem = (JSONObject) listInfo.get(index);
							items[index] = singleItem.getString("title");
						}
						
						// Each listed index marks its item as checked; [0,2] with three items
						// gives {true,false,true}. An index outside the list throws, and nothing
						// is shown.
						boolean[] boolWillSelectIdx = new boolean[listInfo.length()];
						for ( int i = 0; i < willSelectIdx.length(); i++ ) {
							boolWillSelectIdx[willSelectIdx.getInt(i)] = true;
						}
						
						AlertDialog.Builder builder = new AlertDialog.Builder(callerObject);
						
						if(szTitle != null && !szTitle.trim().equals("")) {
							builder.setTitle(szTitle);
						}
						
						// Check changes are tracked by the list view itself. The buttons read them
						// through getCheckedItemPositions.
						builder.setMultiChoiceItems(items, boolWillSelectIdx, new DialogInterface.OnMultiChoiceClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which, boolean isChecked) {

							}
						});
						
						JSONObject chkJsonButtonInfo = new JSONObject(jsonButtonInfo);
						final JSONArray buttonListInfo = chkJsonButtonInfo.getJSONArray("buttonInfo");
						int count2 = buttonListInfo.length();

						if(buttonListInfo == null || count2 <= 0) {
							builder.setCancelable(false);
							hideKeyboard();
							builder.show();
							return;
						}
						
						switch (count2) {
						case 3:
							final JSONObject butInfo3 = (JSONObject) buttonListInfo.get(2);
							builder.setNegativeButton(butInfo3.getString("title"), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									multiChoicePopupShowing = false;
									
									AlertDialog alertDialog = (AlertDialog)dialog;
									SparseBooleanArray checkedItemArray = alertDialog.getListView().getCheckedItemPositions();
									
									dialog.dismiss();
									
									showMultiChoiceResult(listInfo, buttonListInfo, checkedItemArray, 2);
								}
							});

						case 2:
							final JSONObject butInfo2 = (JSONObject) buttonListInfo.get(1);
							builder.setNeutralButton(butInfo2.getString("title"), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									multiChoicePopupShowing = false;
									
									AlertDialog alertDialog = (AlertDialog)dialog;
									SparseBooleanArray checkedItemArray = alertDialog.getListView().getCheckedItemPositions();
									
									dialog.dismiss();
									
									showMultiChoiceResult(listInfo, buttonListInfo, checkedItemArray, 1);
								}
							});

						case 1:
							final JSONObject butInfo1 = (JSONObject) buttonListInfo.get(0);
							builder.setPositiveButton(butInfo1.getString("title"), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									multiChoicePopupShowing = false;
									
									AlertDialog alertDialog = (AlertDialog)dialog;
									SparseBooleanArray checkedItemArray = alertDialog.getListView().getCheckedItemPositions();
									
									dialog.dismiss();
									
									showMultiChoiceResult(listInfo, buttonListInfo, checkedItemArray, 0);
								}
							});
							break;
						}

						builder.setCancelable(false);

						hideKeyboard();
						builder.show();
					}
				} catch (Exception e) {
					Log2.logException(e);
				}
			}
		});
		multiChoicePopupShowing = true;
	}

	/**
	 * Walks every item and keeps those checked in the SparseBooleanArray, whose missing keys read
	 * as false, in list order together with their index. Example: items 0 and 2 checked give
	 * selectedListInfo [{…,index:0},{…,index:2}].
	 */
	private void showMultiChoiceResult(JSONArray listInfo, JSONArray buttonListInfo, SparseBooleanArray checkedItemArray, int buttonIdx) {
		
		try {
			StringBuffer queryStr = new StringBuffer();
			JSONObject dataSet = new JSONObject();
			JSONArray checkedListInfo = new JSONArray();
			
			for ( int i = 0 ; i < listInfo.length(); i++ ) {
				if ( checkedItemArray.get(i)  ) {
					String selectedTitle = listInfo.getJSONObject(i).getString("title");
					String selectedVal = listInfo.getJSONObject(i).getString("value");
					
					JSONObject checkedInfo = new JSONObject();
					checkedInfo.put("title", selectedTitle);
					checkedInfo.put("value", selectedVal);
					checkedInfo.put("index", i);
					
					checkedListInfo.put(checkedInfo);
				}
			}
			
			dataSet.put("selectedListInfo", checkedListInfo);
			
			JSONObject buttonInfo = (JSONObject) buttonListInfo.get(buttonIdx);
			
			queryStr.append("javascript:WNCBMultiChoicePopup(");
			queryStr.append(JSONObject.quote(dataSet.toString()));
			queryStr.append(", ");
			queryStr.append(buttonInfo.getString("cbFuncName"));
			queryStr.append(")");
			
			callerObject.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					webView.loadUrl(queryStr.toString());
				}
			});
		} catch (Exception e) {
			Log2.logException(e);
		}
	}

	/**
	 * 쿼리 값을 인코딩한 URL로 내부 웹 브라우저 화면을 띄우는 메소드<br/>
	 * <br/>
	 * @param url
	 * @param encodeType
	 */
	public void wnInternalWebBrowserCall(String url, String encodeType) {

		// Rebuilds the URL with each query value URL-encoded in encodeType, leaving keys
		// unchanged. Example: "host/p?q=a b&r=1" becomes "host/p?q=a+b&r=1". A URL without '?'
		// drops the '?' appended below.
		StringBuffer encodeURI = new StringBuffer();
		try {

			StringTokenizer urlStr = new StringTokenizer(url, "?");

			encodeURI.append(urlStr.nextToken());
			encodeURI.append("?");

			if (urlStr.hasMoreTokens()) {
				StringTokenizer dataSet = new StringTokenizer(urlStr.nextToken(),
						"&");
				StringBuffer returnValue = new StringBuffer();
				while (dataSet.hasMoreTokens()) {

					String tempstr = dataSet.nextToken();
					String key = tempstr.substring(0, tempstr.indexOf('='));
					String value = tempstr.substring(tempstr.indexOf('=') + 1);
					returnValue.append(key);
					returnValue.append("=");
					returnValue.append(URLEncoder.encode(value, encodeType));
					returnValue.append("&");
				}
				if (returnValue.length() > 0)
					returnValue.deleteCharAt(returnValue.length() - 1);
				encodeURI.append(returnValue.toString());
			} else {
				encodeURI.deleteCharAt(encodeURI.length() - 1);
			}
		} catch (Exception e) {
			Log2.logException(e);
		}
		url = encodeURI.toString();

		UrlParams params = new UrlParams();
		if(!url.startsWith("http")) {
			url = "http://" + url;
		}
		params.setParam("url", url);

		// Opens the browser screen with a fixed index, history mode 0 and "SLIDE_LEFT" in the
		// backcall slot.
		MorpheusConfig.getInstance().getNetworkManager().actionMoveActivity(
				65553, 0, this.callerObject, "SLIDE_LEFT", params);

	}

	/**
	 * 지정된 path 아래의 미디어 폴더 목록과 각 폴더의 파일 개수를 전달하는 메소드<br/>
	 * <br/>
	 * @param localPath
	 * @param modes
	 * @param cBack
	 */
	public void wnGetMediaFolderInfo(String localPath, String modes, String cBack) {

		// 디렉토리 호출
		File mediaFolder = null;

		// The first character of localPath, normally '/', is dropped before it is appended to the
		// media root chosen by mode.
		if ( "PHOTO".equals(modes.trim()) ) {
			mediaFolder = new File(config.photosPath + localPath.substring(1));

		} else if ( "MOVIE".equals(modes.trim()) ) {
			mediaFolder = new File(config.moviesPath + localPath.substring(1));

		} else if ( "VOICE".equals(modes.trim()) ) {
			mediaFolder = new File(config.voicesPath + localPath.substring(1));
		}

		// 서브디렉토리 리스트 필터
		FileFilter directoryFilter = new FileFilter() {;
			@Override
			public boolean accept(File file) {
				if ( file.isDirectory() ) {
					return true;
				} else {
					return false;
				}
			}
		};

		// 서브파일 리스트 필터
		FileFilter fileEmptyFilter = new FileFilter() {;
			@Override
			public boolean accept(File file) {
				if ( file.isDirectory() ) {
					return false;
				} else {
					return true;
				}
			}
		};

		// A result is sent only when the folder exists. For a missing folder the page gets no
		// callback.
		if ( mediaFolder.isDirectory() ) {
			final File[] mediaFolderFileList = mediaFolder.listFiles(directoryFilter);

			final JSONObject mediaFolders = new JSONObject();
			final JSONArray mediaFolderArray = new JSONArray();

			try {
				for ( int i = 0; i < mediaFolderFileList.length; i++ ) {
					final JSONObject info = new JSONObject();
					// Counts only the plain files directly inside each subfolder. A null listing
					// counts as 0.
					File[] mediaFolderSubFileList = mediaFolderFileList[i].listFiles(fileEmptyFilter);
					info.put("name", mediaFolderFileList[i].getName());// alias명
					info.put("subFileCnt", (mediaFolderSubFileList != null) ? mediaFolderSubFileList.length : 0); // 하위 파일 개수
					mediaFolderArray.put(info);
				}

				mediaFolders.put("mediaFolderInfo", mediaFolderArray);

			} catch (JSONException e) {
				Log2.logException(e);
			}

			final StringBuffer script = new StringBuffer();

			// Calls WNCBGetMediaFolderInfo(callback, "{…}") with the folder list as a quoted JSON
			// string.
			script.append("javascript:WNCBGetMediaFolderInfo(");
			script.append(cBack);
			script.append(", ");
			script.append(JSONObject.quote(mediaFolders.toString()));
			script.append(")");

			callerObject.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					webView.loadUrl(script.toString());
				}

			});
		}
	}

	/**
	 * 지정된 미디어 파일(또는 폴더)을 삭제하고 Media 저장소에서도 제거하는 메소드<br/>
	 * <br/>
	 * @param fileList
	 * @param modifieStatus
	 * @param cBack
	 */
	public void wnRemoveMediaFilesInfo(String fileList, String modifieStatus, String cBack) {

		// status stays SUCCESS unless the JSON is malformed. Missing files are skipped without
		// changing it.
		String status = "SUCCESS";

		try {
			final JSONObject mediaFiles = new JSONObject(fileList);
			File mediaFile = null;
			Uri contentUri = null;
			String mediaRootDIR = null;
			StringBuffer selectionStr = new StringBuffer();

			if ("PHOTO".equals(modifieStatus.trim())) {
				mediaRootDIR = config.photosPath;
				contentUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				selectionStr.append(MediaStore.Images.Media.DATA);

			} else if ("MOVIE".equals(modifieStatus.trim())) {
				mediaRootDIR = config.moviesPath;
				contentUri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				selectionStr.append(MediaStore.Video.Media.DATA);

			} else if ("VOICE".equals(modifieStatus.trim())) {
				mediaRootDIR = config.voicesPath;
				contentUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				selectionStr.append(MediaStore.Audio.Media.DATA);
			}

			// Dropping the root's last character lets entries that start with '/' be appended
			// directly; ".../Photos/" plus "/a.jpg" gives ".../Photos/a.jpg".
			mediaRootDIR = mediaRootDIR.substring(0, (mediaRootDIR.length() - 1)); // 마지막 "/"문자 제거
			selectionStr.append(" like ? ");

			final JSONArray fileArray = mediaFiles.getJSONArray("files");

			for ( int i = 0; i < fileArray.length(); i++ ) {
				mediaFile = new File(mediaRootDIR + fileArray.getString(i));

				if ( mediaFile.exists() ) {
					// A directory is emptied recursively, and its media rows are deleted with a
					// path-prefix pattern (path + "%"). A file deletes only its exact row.
					if ( mediaFile.isDirectory() ) {
						deleteRecursive(mediaFile);
						callerObject.getContentResolver().delete(contentUri, selectionStr.toString(), new String[] { mediaFile.getAbsolutePath() + "%" });
					} else {
						mediaFile.delete();
						callerObject.getContentResolver().delete(contentUri, selectionStr.toString(), new String[] { mediaFile.getAbsolutePath() });
					}
				}
			}

		} catch (JSONException e) {
			Log2.logException(e);
			status = "FAIL";
		}

		final StringBuffer script = new StringBuffer();

		script.append("javascript:WNCBRemoveMediaFiles(");
		script.append(cBack);
		script.append(", '");
		script.append(status);
		script.append("')");

		callerObject.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				webView.loadUrl(script.toString());
			}
		});

	}

	/**
	 * 디렉토리를 하위 내용까지 모두 삭제한다.<br/>
	 * <br/>
	 * @param fileStr
	 */
	private void deleteRecursive(File fileStr) {

		// Children are deleted first, since File.delete removes a directory only when it is empty.
		File[] childFiles = fileStr.listFiles();

		for ( File childFile : childFiles ) {
			// 하위 디렉토리는 먼저 비운 뒤 삭제
			if ( childFile.isDirectory() ) {
				deleteRecursive(childFile);
			}
			childFile.delete();
		}

		fileStr.delete();
	}

	/**
	 * 지정된 path의 미디어 파일 정보를 Media 저장소에서 조회해 전달하는 메소드<br/>
	 * <br/>
	 * @param localPath
	 * @param fileKinds
	 * @param cBack
	 */
	public void wnGetMediaFilesInfo(String localPath, String fileKinds, String cBack) {

		// projectionFields, the content URI and the root folder are all chosen by fileKinds below.
		Uri contentUri = null;
		StringBuffer selectionStr = new StringBuffer();
		StringBuffer mediaRootDIR = new StringBuffer();
		String status = "SUCCESS";
		String[] projectionFields = null;
		boolean isPhotoMode = false;

		if ("PHOTO".equals(fileKinds.trim())) {
			contentUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			selectionStr.append(MediaStore.Images.Media.DATA);
			mediaRootDIR.append(config.photosPath);
			projectionFields = new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
					MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.SIZE };
			isPhotoMode = true;

		} else if ("MOVIE".equals(fileKinds.trim())) {
			contentUri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			selectionStr.append(MediaStore.Video.Media.DATA);
			mediaRootDIR.append(config.moviesPath);
			projectionFields = new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_MODIFIED, 
					MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION };

		} else if ("VOICE".equals(fileKinds.trim())) {
			contentUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			selectionStr.append(MediaStore.Audio.Media.DATA);
			mediaRootDIR.append(config.voicesPath);
			projectionFields = new String[] { MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATE_MODIFIED,
					MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION };
		}

		// For "/" the media root itself is listed. Other paths lose their first slash and are
		// appended to the root.
		if (!"/".equals(localPath)) {
			mediaRootDIR.append(localPath.replaceFirst("/", ""));
		}

		// LIKE "root/%" matches files at any depth below the root. The loop below keeps only
		// existing files whose parent equals the root, that is, direct children.
		Cursor mediaCursor = callerObject.getContentResolver().query(
				contentUri, projectionFields, selectionStr.append(" like ?").toString(), 
				new String[] {mediaRootDIR.toString() + "/%"}, null);

		mediaCursor.moveToFirst();
		
		JSONObject mediaFiles = new JSONObject();
		JSONArray mediaFileInfo = new JSONArray();
		JSONObject mediaFile = null;
		File realMediaFile = null;
		SimpleDateFormat mediaModifiedTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat videoDurationTimeFormat = new SimpleDateFormat("HHmmssSSS");
		videoDurationTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		int count = mediaCursor.getCount();

		try {
			if ( count > 0 ) {
				do {
					mediaFile = new JSONObject();
					// Cursor columns follow projectionFields: 0 path, 1 name, 2 modified time, 3
					// size, 4 duration (movie and voice only).
					realMediaFile = new File(mediaCursor.getString(0)); // 실제 미디어파일
					if ( realMediaFile.exists() && mediaRootDIR.toString().equals(realMediaFile.getParent())) {
						mediaFile.put("path", mediaCursor.getString(0)); // 절대 경로
						mediaFile.put("name", mediaCursor.getString(1)); // 파일명
						mediaFile.put("size", mediaCursor.getLong(3)); // 크기
						if ( !isPhotoMode ) {
							// Duration is formatted in UTC so that no zone offset is added; 75,500
							// ms prints as "000115500" (hours, minutes, seconds, milliseconds).
							mediaFile.put("duration", videoDurationTimeFormat.format(mediaCursor.getLong(4))); // 런타임
							long dateMediaModified = mediaCursor.getLong(2);
							// Values below 10^12 are taken as seconds and scaled to milliseconds,
							// so 86,400 becomes 86,400,000. Larger values are used as milliseconds
							// already.
							dateMediaModified = (dateMediaModified < 1000000000000L) ? (dateMediaModified * 1000L) : dateMediaModified;
							mediaFile.put("endDate", mediaModifiedTimeFormat.format(dateMediaModified)); // 파일생성종료시간
							// startDate is derived by subtracting the duration from the modified
							// time.
							long mediaCreateStartDate = dateMediaModified - mediaCursor.getLong(4);
							mediaFile.put("startDate", mediaModifiedTimeFormat.format(mediaCreateStartDate)); // 파일생성시작시간
						} else {
							long dateMediaModified = mediaCursor.getLong(2);
							dateMediaModified = (dateMediaModified < 1000000000000L) ? (dateMediaModified * 1000L) : dateMediaModified;
							mediaFile.put("saveDate", mediaModifiedTimeFormat.format(dateMediaModified)); // 파일저장됨시간
						}
						mediaFileInfo.put(mediaFile);
					}
				} while (mediaCursor.moveToNext());
			}
			mediaFiles.put("mediaFileInfo", mediaFileInfo);
		} catch (Exception e) {
			Log2.logException(e);
			status = "FAIL";
		} finally {
			// The cursor is closed in finally, so it is closed even when building the result
			// fails.
			mediaCursor.close();
		}

		final StringBuffer script = new StringBuffer();
		script.append("javascript:WNCBGetMediaFilesInfo(");
		script.append(cBack);
		// Calls WNCBGetMediaFilesInfo(callback, 'STATUS', "{…}").
		script.append(", '").append(status).append("',");
		script.append(JSONObject.quote(mediaFiles.toString()));
		script.append(")");

		callerObject.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				webView.loadUrl(script.toString());
			}
		});

	}

	// /-----------------------------------------------------------------------
	// 키패드 처리를 위한 메소드.
	// /-----------------------------------------------------------------------
	private void hideKeyboard() {

		InputMethodManager imm = (InputMethodManager) callerObject.getSystemService(Activity.INPUT_METHOD_SERVICE);

		// Uses the bridge's own web view window token, so the keyboard is hidden for that page's
		// window.
		imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
	}

	/**
	 * Progress Dialog 팝업 띄운다.<br/>
	 *
	 * @param title
	 * @param message
	 * @param indeterminate
	 * @param cancelable
	 */
	public void showProgressDialog(final String title, final String message, final boolean indeterminate, final boolean cancelable) {

		callerObject.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The new dialog replaces the shared progressDialog reference, so a later
				// dismissProgressDialog closes this one.
				progressDialog = ProgressDialog.show(callerObject, title, message, indeterminate, cancelable);
			}
		});
	}

	/**
	 * Progress Dialog 팝업 닫는다.<br/>
	 *
	 */
	private void dismissProgressDialog() {

		// Dismissal is posted to the UI thread and clears the field, so a second call does
		// nothing.
		callerObject.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (progressDialog != null) {
					try {
						progressDialog.dismiss();
						progressDialog = null;
					} catch (Exception e) {
						Log2.logException(e);
					}
				}
			}
		});
	}

	/**
	 * Push 서비스 등록 및 해지 기능을 제공하는 메소드<br/>
	 * <br/>
	 * @param flag push 등록/해지(등록 : true, 해지 : false)
	 * @param senderId 프로젝트 Number
	 */
	public void wnSetPushService(boolean flag, String senderId) {

		// The progress dialog is shown through uiHandler and stays open until one of the callbacks
		// below dismisses it.
		uiHandler.post(new Runnable() {

			@Override
			public void run() {
				// 작업 완료 또는 에러 발생시 닫힌다
				progressDialog = ProgressDialog.show(callerObject, null, NetworkState.getStringResource(callerObject, "mp_regist_push_service"), true, false);
			}
		});

		if ( flag ) {
			Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
			registrationIntent.setPackage("com.google.android.gsf"); // the push service's package; an implicit service intent is refused
			// The "app" extra carries an empty broadcast PendingIntent created from this activity.
			registrationIntent.putExtra("app", PendingIntent.getBroadcast(callerObject, 0, new Intent(), 0));
			registrationIntent.putExtra("sender", senderId);
			callerObject.startService(registrationIntent);

			// register regID
			MorpheusConfig.Callback callback = new MorpheusConfig.Callback() {

				@Override
				public void onFailure(final String str) {

					dismissProgressDialog();

					Log2.info("Net", "Fail to register push service");

					// js 호출부
					final StringBuffer buffer = new StringBuffer();
					buffer.append("javascript:CBRegisterPushNotification('");
					buffer.append(str);
					buffer.append("', '');");

					callerObject.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							webView.loadUrl(buffer.toString());
						}
					});
				}

				@Override
				public void onSuccess(final String str) {

					dismissProgressDialog();

					Log2.info("Net", "Success to register push service[" + str + "]");

					callerObject.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							StringBuffer queryStr = new StringBuffer();
							queryStr.append("javascript:CBRegisterPushNotification('");
							queryStr.append("SUCCESS");
							queryStr.append("', ");
							queryStr.append(JSONObject.quote(str));
							queryStr.append(");");
							webView.loadUrl(queryStr.toString());
						}
					});
				}
			};
			// MorpheusConfig keeps a single handler, so a later register or unregister call
			// replaces this one.
			MorpheusConfig.getInstance().callbackHandler = callback;

		} else {
			// unregister regID
			Intent unregIntent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
			unregIntent.setPackage("com.google.android.gsf"); // the push service's package; an implicit service intent is refused
			unregIntent.putExtra("app", PendingIntent.getBroadcast(callerObject, 0, new Intent(), 0));
			callerObject.startService(unregIntent);

			MorpheusConfig.Callback callback = new MorpheusConfig.Callback() {

				@Override
				public void onFailure(final String str) {

					dismissProgressDialog();

					Log2.info("Net", "Fail to unregister push service");

					// js 호출부
					final StringBuffer buffer = new StringBuffer();
					buffer.append("javascript:CBUnRegisterPushNotification('");
					buffer.append(str);
					buffer.append("');");

					callerObject.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							webView.loadUrl(buffer.toString());
						}
					});
				}

				@Override
				public void onSuccess(final String str) {

					dismissProgressDialog();

					Log2.info("Net", "Success to unregister push service[" + str + "]");

					callerObject.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							StringBuffer queryStr = new StringBuffer();
							queryStr.append("javascript:CBUnRegisterPushNotification('");
							queryStr.append("SUCCESS");
							queryStr.append("');");
							webView.loadUrl(queryStr.toString());
						}
					});
				}
			};
			MorpheusConfig.getInstance().callbackHandler = callback;
		}
	}

	/*
	 * 문자보내기 Compose Screen을 띄워주기 위한 Native Action.
	 *
	 */
	public void wnSendSms(String jsonPhoneArray, String message) {

		try {
			JSONObject json_data = new JSONObject(jsonPhoneArray);
			JSONArray jsonPhoneNumArray = json_data.getJSONArray("phoneNumbers");
			StringBuffer phoneNumbers = new StringBuffer();

			for ( int i = 0; i < jsonPhoneNumArray.length(); i++ ) {
				// Numbers are joined with ';', including a trailing one: ["A","B"] gives "A;B;".
				phoneNumbers.append(jsonPhoneNumArray.getString(i)).append(";");
			}

			sendSmsIntent(phoneNumbers.toString(), message);

		} catch (JSONException e) {
			Log2.logException(e);
		}

	}

	private void sendSmsIntent(String phoneNumbers, String message) {

		// The smsto: URI carries all recipients, and the body goes in the sms_body extra.
		Intent newIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumbers));
		newIntent.putExtra("sms_body", message);
		callerObject.startActivityForResult(newIntent, 65569);
	}

	/**
	 * 지정된 패키지의 마켓 상세 화면을 띄우는 메소드<br/>
	 * <br/>
	 * @param location 패키지명
	 */
	public void wnConnetToAppStore(String location) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse("market://details?id="+location);
		intent.setData(uri);
		callerObject.startActivityForResult(intent, 65559);
	}

	/**
	 * PackageName에 해당하는 Application을 실행한다. 설치되어 있지 않으면 false를
	 * Return 한다.<br/>
	 * <br/>
	 * @param packageName
	 * @param parameter
	 * @return
	 */
	public boolean wnExcuteOtherApp(String packageName, String parameter) {

		boolean isSuccess = true;
		try {

			PackageManager manager = callerObject.getPackageManager();
			Intent i = manager.getLaunchIntentForPackage(packageName);
			// A null launch intent means there is no launchable app. It is turned into
			// NameNotFoundException so the same catch returns false.
			if (i == null) {
				throw new PackageManager.NameNotFoundException(packageName);
			} else {
				// An empty parameter adds no extra. A null parameter is added as a null "param"
				// extra.
				if (!"".equals(parameter)) {
					i.putExtra("param", parameter);
				}

				callerObject.startActivityForResult(i, 65560);
			}

		} catch (Exception e) {
			Log2.logException(e);
			isSuccess = false;
		}

		return isSuccess;
	}

	/**
	 * 지정된 URI(geo: 등)로 지도 Application을 여는 메소드.<br/>
	 * <br/>
	 * @param location
	 */
	public void wnConnetToMap(String location) {
		Uri uri = Uri.parse(location);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		callerObject.startActivityForResult(intent, 65561);
	}

	/**
	 * 시스템 Mail Compose Screen을 띄워주기 위한 Native Action.<br/>
	 *
	 */
	public void wnMailTo(String jsonMail, String subject, String body) {

		try {
			JSONObject json_data = new JSONObject(jsonMail);

			Intent intent = new Intent(Intent.ACTION_SEND);

			// 수신자
			if (AppUtils.hasJsonKey(json_data, "to")) {
				// Each recipient list is optional, and the lists present are converted to String
				// arrays for the intent extras.
				intent.putExtra(Intent.EXTRA_EMAIL, NetworkState.jsonToStringArray(json_data.getJSONArray("to")));
			}
			// 참조
			if (AppUtils.hasJsonKey(json_data, "cc")) {
				intent.putExtra(Intent.EXTRA_CC, NetworkState.jsonToStringArray(json_data.getJSONArray("cc")));
			}
			// 숨은 참조
			if (AppUtils.hasJsonKey(json_data, "bcc")) {
				intent.putExtra(Intent.EXTRA_BCC, NetworkState.jsonToStringArray(json_data.getJSONArray("bcc")));
			}

			intent.putExtra(Intent.EXTRA_TEXT, body); // 본문
			intent.putExtra(Intent.EXTRA_SUBJECT, subject); // 제목

			// The message/rfc822 type limits the chooser to apps that handle mail.
			intent.setType("message/rfc822");
			callerObject.startActivityForResult(Intent.createChooser(intent, "Choose Email Client"), 65568);

		} catch (JSONException e) {
			Log2.logException(e);
		}

	}

	/**
	 * 소프트 키보드를 띄운다.<br/>
	 * 항상 "Y" 를 return 한다.<br/>
	 *
	 * @return "Y"
	 */
	public String wnShowKeyboard() {

		Log2.info("wnShowKeyboard", "wnShowKeyboard..");

		InputMethodManager imm = (InputMethodManager) callerObject.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// toggleSoftInput switches state, so calling it while the keyboard is showing hides it.
		// The method returns "Y" either way.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);

		webView.setFocusable(true);

		return "Y";
	}

	/**
	 * Creates a file or directory named name under FileUtil.getBaseDir() and returns {"status":
	 * …}. option must be FILE or DIR. A name resolving outside the base directory returns the
	 * error status without touching the disk.
	 */
	public String wnFileIoCreate(String jsonData) {
		String name;
		String option;
		String baseDir;

		String status = "FILE/DIR CREATE ERROR";

		try {

			JSONObject json_data = new JSONObject(jsonData);

			name = json_data.getString("name");
			option = json_data.getString("option");
			baseDir = FileUtil.getBaseDir();

			// The containment check runs before any File is built, so paths with ".." that leave
			// the base directory are rejected first.
			if (!isInsideBaseDir(baseDir, name)) {
				return setResultString(status);
			}

			File readFile = new File(baseDir + name);

			// 생성하고자 하는 파일 or 디렉토리가 이미 존재하는 경우
			if (readFile.exists()) {

				// When the path exists as the other kind, creation is still attempted, and SUCCESS
				// is reported only if that call returns true.
				if (option.equals("FILE")) {
					// 작업 대상이 파일인 경우
					if (readFile.isFile()) {
						status = "FILE/DIR ALREADY EXIST";
					} else {
						// 같은 이름의 디렉토리가 존재하는 경우
						status = readFile.createNewFile() ? "SUCCESS" : "FILE/DIR CREATE ERROR";
					}
				} else if (option.equals("DIR")) {
					// 작업 대상이 디렉토리인 경우
					if (readFile.isDirectory()) {
						status = "FILE/DIR ALREADY EXIST";
					} else {
						// 같은 이름의 파일이 존재하는 경우
						status = readFile.mkdir() ? "SUCCESS" : "FILE/DIR CREATE ERROR";
					}
				} else {
					status = "FILE/DIR CREATE ERROR";
				}

				// 생성하고자 하는 파일 or 디렉토리가 존재하지 않는 경우 - 파일 or 디렉토리 생성
			} else {

				// For a new path, SUCCESS is set once the call returns without an IOException;
				// mkdir does not create missing parent directories. An option other than FILE or
				// DIR keeps the error status.
				if (option.equals("FILE")) {
					readFile.createNewFile();
					status = "SUCCESS";
				} else if (option.equals("DIR")) {
					readFile.mkdir();
					status = "SUCCESS";
				}
			}

		} catch (IOException e) {
			Log2.logException(e);
		} catch (JSONException e) {
			Log2.logException(e);
		}

		return setResultString(status);
	}

	/**
	 * 기본 디렉토리 아래의 파일 또는 디렉토리를 삭제한다.<br/>
	 * <br/>
	 */
	public String wnFileIoDelete(String jsonData) {
		String name;
		String option;
		String baseDir;

		String status = "FILE/DIR DELETE ERROR";
		baseDir = FileUtil.getBaseDir();

		try {
			JSONObject json_data = new JSONObject(jsonData);
			name = json_data.getString("name");
			option = json_data.getString("option");

			if (!isInsideBaseDir(baseDir, name)) {
				return setResultString(status);
			}

			File readFile = new File(baseDir + name);

			// 삭제하고자 하는 파일 or 디렉토리가 존재하는 경우
			if (readFile.exists()) {

				// A path of the wrong kind for option keeps the delete error status. A missing
				// path returns FILE/DIR IS NOT EXIST.
				if (option.equals("FILE")) {
					// 작업 대상이 파일인 경우
					if (readFile.isFile()) {
						FileUtil.deleteFile(baseDir + name);
						status = "SUCCESS";
					}
				} else if (option.equals("DIR")) {
					// 작업 대상이 디렉토리인 경우
					if (readFile.isDirectory()) {
						FileUtil.deleteDir(baseDir + name);
						status = "SUCCESS";
					}
				}

			} else {
				// 삭제하고자 하는 파일 or 디렉토리가 존재하지 않음
				status = "FILE/DIR IS NOT EXIST";

			}

		} catch (JSONException e) {
			Log2.logException(e);
		}

		return setResultString(status);
	}

	/**
	 * 파일을 읽어 WNCBFileIo 콜백으로 내용을 전달한다.<br/>
	 * 파일 읽기는 UI 스레드에서 수행된다.<br/>
	 * <br/>
	 */
	public void wnFileIoReadFile(final String jsonData) {

		// The progress dialog is shown from the calling thread. It is dismissed inside the posted
		// task, just before the callback script loads.
		progressDialog = ProgressDialog.show(callerObject, null, NetworkState.getStringResource(callerObject, "mp_reading_file"), true, false);

		callerObject.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				String name = "";
				String encode = "";
				String baseDir = FileUtil.getBaseDir();

				String status = "SUCCESS";
				String readString = "";
				JSONObject jsonResult = new JSONObject();
				JSONObject json_data = new JSONObject();
				String callbackFunc = null;

				try {
					json_data = new JSONObject(jsonData);
					name = json_data.getString("name"); // 읽어들이고자 하는 파일
					encode = json_data.getString("encode"); // 파일 인코딩
					callbackFunc = json_data.getString("cb_func");

					File readFile = new File(baseDir + name);

					// A path outside the base directory is reported the same way as a missing
					// file.
					if (isInsideBaseDir(baseDir, name) && readFile.exists()) {
						readString = FileUtil.readFile(baseDir + name, encode);
					} else {
						status = "FILE NOT FOUND ERROR";
					}

					jsonResult.put("status", status);
					// length counts the characters of the decoded string, not bytes on disk.
					jsonResult.put("length", String.valueOf(readString.length()));
					jsonResult.put("name", name);
					jsonResult.put("encode", encode);

				} catch (IOException e) {
					Log2.logException(e);
				} catch (JSONException e) {
					Log2.logException(e);
				}

				// The callback receives the callback name as raw script, the status object inside
				// single quotes and the file content as a quoted JSON string.
				StringBuffer queryStr = new StringBuffer();
				queryStr.append("javascript:WNCBFileIo(");
				queryStr.append(callbackFunc);
				queryStr.append(", '");
				queryStr.append(jsonResult.toString());
				queryStr.append("', ");
				queryStr.append(JSONObject.quote(readString));
				queryStr.append(");");

				dismissProgressDialog();
				webView.loadUrl(queryStr.toString());
			}
		});
	}

	/**
	 * 전달된 데이터를 지정한 인코딩으로 파일에 쓴다.<br/>
	 * 파일 쓰기는 호출한 스레드에서 수행된다.<br/>
	 * <br/>
	 */
	public String wnFileIoWriteFile(String jsonData) {
		// Empty data is refused with WRITE DATA IS NULL. An outside path or a false return from
		// FileUtil.writeFile gives FILEIO WRITE ERROR, and bad JSON gives the parameter error
		// status.
		String name = "";

		String encode = "";
		String baseDir = FileUtil.getBaseDir();
		String status = "";
		String writeString = "";

		try {
			JSONObject json_data = new JSONObject(jsonData);

			name = json_data.getString("name");
			encode = json_data.getString("encode");
			writeString = json_data.getString("data");

			if (writeString != null && writeString.length() > 0) {
				if (isInsideBaseDir(baseDir, name) && FileUtil.writeFile(baseDir + name, writeString, encode)) {
					status = "SUCCESS";
				} else {
					status = "FILEIO WRITE ERROR";
				}
			} else {
				status = "WRITE DATA IS NULL";
			}
		} catch (UnsupportedEncodingException e) {
			Log2.logException(e);
			status = "FILEIO WRITE ERROR";
		} catch (JSONException e) {
			Log2.logException(e);
			status = "FILEIO READ INPUT/OUTPUT PARAMETER ERROR";
		}

		JSONObject jsonResult = new JSONObject();

		try {
			// Only SUCCESS adds length, name and encode; every other outcome returns the status
			// alone.
			if (status.equals("SUCCESS")) {
				jsonResult.put("status", status);
				jsonResult.put("length", String.valueOf(writeString.length()));
				jsonResult.put("name", name);
				jsonResult.put("encode", encode);
			} else {
				jsonResult.put("status", status);
			}

		} catch (JSONException e) {
			Log2.logException(e);
		}

		return jsonResult.toString();
	}

	/**
	 * 기본 디렉토리 아래의 파일 또는 디렉토리를 복사한다.
	 *
	 */
	public String wnFileIoCopy(String jsonData) {
		String source;
		String destination;
		String overwrite;
		String option;
		String baseDir;

		String status = "FILE/DIR COPY ERROR";

		try {

			JSONObject json_data = new JSONObject(jsonData);

			source = json_data.getString("source");
			destination = json_data.getString("destination");
			overwrite = json_data.getString("overwrite");
			option = json_data.getString("option");
			baseDir = FileUtil.getBaseDir();

			// Both source and destination must resolve inside the base directory.
			if (!isInsideBaseDir(baseDir, source) || !isInsideBaseDir(baseDir, destination)) {
				return setResultString(status);
			}

			File readFile = new File(baseDir + source);

			if (readFile.exists()) {
				// 작업 대상이 파일인 경우
				if (option.equals("FILE")) {

					if (readFile.isFile()) {
						// A false return from FileUtil.copyFile is reported as the destination
						// already existing. The overwrite string is passed to FileUtil unchanged.
						if (!FileUtil.copyFile(baseDir + source, baseDir + destination, overwrite)) {
							status = "COPY DESTINATION FILE/DIR ALREADY EXIST, USE OVERWRITE:YES";
							return setResultString(status);
						}

						status = "SUCCESS";
					}

					// 작업 대상이 디렉토리인 경우
				} else if (option.equals("DIR")) {

					if (readFile.isDirectory()) {
						if (!FileUtil.copyDirectory(baseDir + source, baseDir + destination, overwrite)) {
							status = "COPY DESTINATION FILE/DIR ALREADY EXIST, USE OVERWRITE:YES";
							return setResultString(status);
						}

						status = "SUCCESS";
					}
				}
			} else {
				status = "COPY SOURCE DO NOT EXIST";
			}
		} catch (IOException e) {
			Log2.logException(e);
		} catch (JSONException e) {
			Log2.logException(e);
		}

		return setResultString(status);
	}

	/**
	 * 기본 디렉토리 아래의 파일 또는 디렉토리를 복사한 뒤 원본을 삭제한다.
	 *
	 */
	public String wnFileIoMove(String jsonData) {
		String source;
		String destination;
		String overwrite;
		String option;
		String baseDir;

		String status = "FILE/DIR MOVE ERROR";

		try {

			JSONObject json_data = new JSONObject(jsonData);

			source = json_data.getString("source");
			destination = json_data.getString("destination");
			overwrite = json_data.getString("overwrite");
			option = json_data.getString("option");
			baseDir = FileUtil.getBaseDir();

			if (!isInsideBaseDir(baseDir, source) || !isInsideBaseDir(baseDir, destination)) {
				return setResultString(status);
			}

			File readFile = new File(baseDir + source);

			if (readFile.exists()) {
				// 작업 대상이 파일인 경우
				if (option.equals("FILE")) {

					if (readFile.isFile()) {
						// A move is a copy followed by deletion of the source. The source is
						// deleted only after the copy returns true.
						if (!FileUtil.copyFile(baseDir + source, baseDir + destination, overwrite)) {
							status = "MOVE DESTINATION FILE/DIR ALREADY EXIST, USE OVERWRITE:YES";
							return setResultString(status);
						}

						status = "SUCCESS";
						FileUtil.deleteFile(baseDir + source);
						status = "SUCCESS";
					}

					// 작업 대상이 디렉토리인 경우
				} else if (option.equals("DIR")) {

					if (readFile.isDirectory()) {
						if (!FileUtil.copyDirectory(baseDir + source, baseDir + destination, overwrite)) {
							status = "MOVE DESTINATION FILE/DIR ALREADY EXIST, USE OVERWRITE:YES";
							return setResultString(status);
						}

						status = "SUCCESS";
						FileUtil.deleteDir(baseDir + source);
						status = "SUCCESS";
					}
				}
			} else {
				status = "MOVE SOURCE DO NOT EXIST";
			}
		} catch (IOException e) {
			Log2.logException(e);
		} catch (JSONException e) {
			Log2.logException(e);
		}

		return setResultString(status);
	}

	/**
	 * 파일 또는 디렉토리의 크기(하위 파일 개수), 수정 시간, 경로, 이름을 반환한다.<br/>
	 *
	 */
	public String wnFileIoInfo(String jsonData) {

		String name;
		String option;
		String baseDir;

		String status = "FILEIO INFO ERROR";
		String fileSize = "";
		String fileCreate = "";
		String filePath = "";
		String fileName = "";
		JSONObject jsonResult = new JSONObject();

		try {
			JSONObject json_data = new JSONObject(jsonData);

			name = json_data.getString("name");
			option = json_data.getString("option");
			baseDir = FileUtil.getBaseDir();

			if (!isInsideBaseDir(baseDir, name)) {
				jsonResult.put("status", status);
				return jsonResult.toString();
			}

			File readFile = new File(baseDir + name);

			if (readFile.exists()) {

				// 작업 대상이 파일인 경우
				if (option.equals("FILE")) {
					// For a file, the size is its byte length. Both kinds report lastModified as
					// both create and update time, formatted yyyyMMddHHmmss in the device time
					// zone.
					if (readFile.isFile()) {
						fileSize = String.valueOf(readFile.length());
						Date d = new Date(readFile.lastModified());
						SimpleDateFormat dFormat = new SimpleDateFormat("yyyyMMddHHmmss");
						fileCreate = dFormat.format(d);
						filePath = readFile.getAbsolutePath();
						fileName = readFile.getName();

						status = "SUCCESS";
					}

					// 작업 대상이 디렉토리인 경우
				} else if (option.equals("DIR")) {
					if (readFile.isDirectory()) {
						int dirSize = 0;
						// For a directory, the size is the number of direct entries, files and
						// subdirectories alike.
						File[] dirFiles = readFile.listFiles();
						for (File subDirFiles : dirFiles) {
							dirSize++;
						}

						fileSize = String.valueOf(dirSize);
						Date d = new Date(readFile.lastModified());
						SimpleDateFormat dFormat = new SimpleDateFormat("yyyyMMddHHmmss");
						fileCreate = dFormat.format(d);
						filePath = readFile.getAbsolutePath();
						fileName = readFile.getName();

						status = "SUCCESS";
					}
				}

			} else {
				status = "FILE/DIR IS NOT EXIST";
			}

			// The result keys depend on option: file_… for FILE and dir_… plus subfile_count for
			// DIR.
			if (status.equals("SUCCESS")) {
				if (option.equals("FILE")) {
					jsonResult.put("status", status);
					jsonResult.put("file_size", fileSize);
					jsonResult.put("file_create", fileCreate);
					jsonResult.put("file_update", fileCreate);
					jsonResult.put("file_path", filePath);
					jsonResult.put("file_name", fileName);
				} else if (option.equals("DIR")) {
					jsonResult.put("status", status);
					jsonResult.put("subfile_count", fileSize);
					jsonResult.put("dir_create", fileCreate);
					jsonResult.put("dir_update", fileCreate);
					jsonResult.put("dir_path", filePath);
					jsonResult.put("dir_name", fileName);
				}
			} else {
				jsonResult.put("status", status);
			}

		} catch (JSONException e) {
			Log2.logException(e);
		}

		return jsonResult.toString();
	}

	/**
	 * Lists the direct entries of a directory under the base directory. FILE names every entry and
	 * DIR only subdirectories. Any other option lists every entry as file_name, then the
	 * subdirectories again as dir_name, so two files and one subfolder report all_count 4.
	 */
	public String wnFileIoList(String jsonData) {
		String name;
		String option;
		String baseDir;

		String status = "SUCCESS";
		String totalCntKey = "file_count";
		String totalInfoKey = "file_list";
		JSONArray totalInfo = new JSONArray();
		int totalCnt = 0;

		FileFilter directoryFilter = new FileFilter() {;
			@Override
			public boolean accept(File file) {
				if ( file.isDirectory() ) {
					return true;
				} else {
					return false;
				}
				
			}
		};

		try {
			JSONObject json_data = new JSONObject(jsonData);

			name = json_data.getString("name");
			option = json_data.getString("option");
			baseDir = FileUtil.getBaseDir();

			File readFile = new File(baseDir + name);

			// 작업 대상이 존재하는 디렉토리인 경우
			if (isInsideBaseDir(baseDir, name) && readFile.exists() && readFile.isDirectory()) {

				// 파일 리스트
				if (option.equals("FILE")) {
					totalCntKey = "file_count";
					totalInfoKey = "file_list";
					File[] fileList = readFile.listFiles();

					// Every entry, including subdirectories, is listed under file_name here.
					for (File dirFile : fileList) {
						JSONObject folderInfo = new JSONObject();
						folderInfo.put("file_name", dirFile.getName());

						totalInfo.put(folderInfo);
						totalCnt++;
					}
					// 디렉토리 리스트
				} else if (option.equals("DIR")) {
					totalCntKey = "dir_count";
					totalInfoKey = "dir_list";
					File[] dirList = readFile.listFiles(directoryFilter);

					for (File dirFile : dirList) {
						JSONObject folderInfo = new JSONObject();
						folderInfo.put("dir_name", dirFile.getName());

						totalInfo.put(folderInfo);
						totalCnt++;
					}
					// 파일과 디렉토리 리스트
				} else {
					totalCntKey = "all_count";
					totalInfoKey = "all_list";
					File[] fileList = readFile.listFiles();

					for (File dirFile : fileList) {
						JSONObject folderInfo = new JSONObject();
						folderInfo.put("file_name", dirFile.getName());

						totalInfo.put(folderInfo);
						totalCnt++;
					}

					File[] dirList = readFile.listFiles(directoryFilter);

					for (File dirFile : dirList) {
						JSONObject folderInfo = new JSONObject();
						folderInfo.put("dir_name", dirFile.getName());

						totalInfo.put(folderInfo);
						totalCnt++;
					}
				}
			} else {
				status = "FILE/DIR IS NOT EXIST";
			}
		} catch (JSONException e) {
			Log2.logException(e);
		}

		JSONObject jsonResult = new JSONObject();

		try {
			if (status.equals("SUCCESS")) {
				jsonResult.put("status", status);
				jsonResult.put(totalCntKey, String.valueOf(totalCnt));
				jsonResult.put(totalInfoKey, totalInfo);
			} else {
				jsonResult.put("status", status);
			}

		} catch (JSONException e) {
			Log2.logException(e);
		}

		return jsonResult.toString();
	}

	/**
	 * Resolves both paths canonically, which collapses ".." and follows symbolic links. It then
	 * accepts the base itself or anything under base plus a separator. An IOException counts as
	 * outside.
	 */
	private boolean isInsideBaseDir(String baseDir, String name) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(baseDir + name).getCanonicalPath();
			// Adding the separator keeps a sibling such as "/base2" from matching "/base", while
			// "/base/../etc" resolves outside the base and fails.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			Log2.logException(e);
			return false;
		}
	}

	/**
	 * Wraps a status in {"status": …}. It is the common return shape for the file and database
	 * calls.
	 */
	public String setResultString(String status) {
		JSONObject jsonResult = new JSONObject();
		try {
			jsonResult.put("status", status);
		} catch (JSONException e) {
			Log2.logException(e);
		}

		return jsonResult.toString();
	}

	/**
	 * 로컬 DB를 생성한다.<br/>
	 *
	 */
	public String wnLocalDbCreate(String jsonString) {

		JSONObject jsonResult = new JSONObject();

		try {
			// The status is whatever SqliteHelper returns for the given JSON.
			jsonResult.put("status", SqliteHelper.createDatabase(callerObject, jsonString));
		} catch (JSONException e) {
			Log2.logException(e);
		}

		return jsonResult.toString();
	}

	/**
	 * 로컬 DB를 삭제한다.<br/>
	 *
	 */
	public String wnLocalDbDelete(String jsonString) {
		JSONObject jsonResult = new JSONObject();

		try {
			jsonResult.put("status", SqliteHelper.deleteDatabase(callerObject, jsonString));
		} catch (JSONException e) {
			Log2.logException(e);
		}

		return jsonResult.toString();
	}

	/**
	 * 로컬 DB를 연다.<br/>
	 *
	 */
	public String wnLocalDbOpen(String jsonString) {

		JSONObject jsonResult = new JSONObject();

		try {
			jsonResult.put("status", SqliteHelper.openDatabase(callerObject, jsonString));
		} catch (JSONException e) {
			Log2.logException(e);
		}

		return jsonResult.toString();
	}

	/**
	 * 로컬 DB를 닫는다.<br/>
	 *
	 */
	public String wnLocalDbClose(String jsonString) {
		JSONObject jsonResult = new JSONObject();

		try {
			jsonResult.put("status", SqliteHelper.closeDatabase(callerObject, jsonString));
		} catch (JSONException e) {
			Log2.logException(e);
		}

		return jsonResult.toString();
	}

	/**
	 * 지정된 로컬 DB에서 SQL 을 실행하고 결과를 반환한다.<br/>
	 *
	 */
	public String wnLocalDbExecuteSql(String jsonString) {
		JSONObject jsonResult = new JSONObject();

		try {
			JSONObject json_data = new JSONObject(jsonString);
			String dbName = json_data.getString("db_name");
			String sql = json_data.getString("sql");

			// executeQuery builds the whole result object. Only bad input JSON is turned into a
			// FAIL status here.
			jsonResult = SqliteHelper.executeQuery(callerObject, dbName, sql);

		} catch (JSONException e) {
			Log2.logException(e);
			return setResultString("FAIL");
		}

		return jsonResult.toString();
	}

	/**
	 * 단말의 루팅 여부를 검사한다.<br/>
	 *
	 * @param isStrict "Y" 인 경우 엄격 모드
	 * @return
	 * @throws Throwable
	 */
	public boolean wnRootingCheck(String isStrict) throws Throwable {
		return NetworkState.checkRooting(callerObject, isStrict.equals("Y"));
	}

	/**
	 * 지정된 .js 파일의 내용을 읽어 반환한다.<br/>
	 * 같은 이름의 .enc 파일이 있으면 복호화한 내용을 반환한다.<br/>
	 * <br/>
	 * @param varName
	 * @return
	 */
	public String wnImportEncryptedJS(String varName) {

		Log2.info("PATH_LOG", "wnImportEncryptedJS => " + varName);
		
		// Only names containing ".js" are served; anything else returns "".
		if (!varName.contains(".js")) {
			return "";
		}

		String fullpath = "";
		// A leading slash is removed, with no root added. Any other name is joined to the current
		// page's directory.
		if (varName.startsWith("/")) {
			fullpath = varName.replaceFirst("/", "");
		} else {
			MainActivity main = (MainActivity) this.callerObject;
			fullpath = main.getWebView().getFilePath() + varName;
		}
		
		StringBuffer sbValue = new StringBuffer();

		// Develop mode reads from the APK assets, or from disk when external storage is in use.
		// Other modes read from the file system path.
		if (config.developMode) {
			try {
				AssetManager asset = this.callerObject.getAssets();
				String path = AppUtils.relativePath(fullpath.replace("file:///android_asset/", ""));
				
				// 외부 저장소를 사용하는 경우 경로 기준이 다르다.
				if (config.usingExtStorage) {
					path = AppUtils.relativePath(fullpath.replace("file:///", ""));
				}
				
				Log2.info("PATH_LOG_Y", path);
				
				InputStream in = null;

				// .enc 파일이 없으면 원본 파일을 그대로 읽는다.
				if (!FileUtil.existsInAssets(this.callerObject, path + ".enc") && !FileUtil.existsOnDisk(path + ".enc")) {

					if (config.usingExtStorage) {
						in = new ByteArrayInputStream(FileUtil.readFileBytes(path));
					} else {
						in = asset.open(path);
					}

					if (in == null) {
						return "";
					}

					BufferedInputStream brIn = new BufferedInputStream(in);
					sbValue.append(new String(StreamUtil.readBytes(brIn)));
					brIn.close();
					return sbValue.toString();
				}

				if (config.usingExtStorage) {
					in = new ByteArrayInputStream(FileUtil.readFileBytes(path + ".enc"));
				} else {
					in = asset.open(path + ".enc");
				}

				AesCrypto decryptTool = new AesCrypto();
				// The decrypted bytes become a String using the platform default charset.
				byte[] decryptBytes = decryptTool.decryptStream(in);
				in.close();
				return new String(decryptBytes);

			} catch (IOException e) {
				Log2.logException(e);
			} catch (Exception e) {
				Log2.logException(e);
			}
			
			return "";

		} else {
			try {
				Log2.info("PATH_LOG_N", fullpath);
				// Outside develop mode, an .enc file next to the target wins. Otherwise the plain
				// file is read, and a missing file gives "".
				File encryptedFile = new File(fullpath.replace("file://", "") + ".enc");

				// .enc 확장자를 가진 암호화 된 파일이 없을 경우 기본 파일로 대체한다.
				if (encryptedFile.exists()) {
					return new AesCrypto().decryptFile(encryptedFile);
					
				}
				
				File plainFile = new File(fullpath.replace("file://", ""));

				if ( !plainFile.exists() ) {
					Log2.info("PATH_LOG_N", "파일 없음");
					return "";
					
				}
				
				FileInputStream fi = new FileInputStream(plainFile);
				sbValue.append(new String(StreamUtil.readBytes(fi)));
				fi.close();
				return sbValue.toString();

			} catch (IOException e) {
				Log2.logException(e);
			} catch (Exception e) {
				Log2.logException(e);
			}
			return "";

		}
	}

	/**
	 * 지정된 파일의 내용을 읽어 반환한다.<br/>
	 * 개발 모드가 아니면 같은 이름의 .enc 파일이 있을 때 복호화한 내용을 반환한다.<br/>
	 * <br/>
	 * @param varName
	 * @return
	 */
	public String wnGetEncryptedFileString(String varName) {
		Log2.info("PATH_LOG", "wnGetEncryptedFileString => " + varName);

		String fullpath = "";
		if (varName.startsWith("/")) {
			// Root-relative names are joined to config.htmlUrl, so the develop-mode branch can
			// strip the asset root from them.
			fullpath = config.htmlUrl + varName.replaceFirst("/", "");
			
		} else {
			MainActivity main = (MainActivity) this.callerObject;
			fullpath = main.getWebView().getFilePath() + varName;
		}
		
		StringBuffer sbValue = new StringBuffer();

		// Develop mode always reads the plain asset and never looks for an .enc file.
		if (config.developMode) {
			try {
				AssetManager asset = this.callerObject.getAssets();
				String path = AppUtils.relativePath(fullpath.replace("file:///android_asset/", ""));
					
				Log2.info("PATH_LOG_Y", path);
				InputStream in = asset.open(path);

				if (in == null) {
					return "";
				}
				
				BufferedInputStream brIn = new BufferedInputStream(in);
				sbValue.append(new String(StreamUtil.readBytes(brIn)));
				brIn.close();
				return sbValue.toString();

			} catch (IOException e) {
				Log2.logException(e);
			} catch (Exception e) {
				Log2.logException(e);
			}
			return "";

		} else {
			try {
				Log2.info("PATH_LOG_N", fullpath);
				File encryptedFile = new File(fullpath.replace("file://", "") + ".enc");

				// .enc 확장자를 가진 암호화 된 파일이 없을 경우 기본 파일로 대체한다.
				if (encryptedFile.exists()) {
					return new AesCrypto().decryptFile(encryptedFile);
				}

				File plainFile = new File(fullpath.replace("file://", ""));

				if (!plainFile.exists()) {
					Log2.info("PATH_LOG_N", "파일 없음");
					return "";
				}

				FileInputStream fi = new FileInputStream(plainFile);
				sbValue.append(new String(StreamUtil.readBytes(fi)));
				fi.close();
				return sbValue.toString();

			} catch (IOException e) {
				Log2.logException(e);
			} catch (Exception e) {
				Log2.logException(e);
			}
			return "";

		}
	}

	/**
	 * 메모리 사용량 정보를 웹 상으로 전달하는 기능<br/>
	 *
	 */
	public String wnMemoryInfo() {
		return AppUtils.memoryInfoJson(callerObject);
	}

	/**
	 * Native 상세 버전 정보를 출력 하는 기능.
	 *
	 */
	public String wnMorpheusInfo() {

		JSONObject releaseInfoJson = new JSONObject();

		try {
			// current_version is written into the manifest object held by MorpheusConfig itself,
			// so the shared object keeps that value after this call.
			JSONObject manifest = MorpheusConfig.getInstance().manifest;
			manifest.put("current_version", NetworkState.loadPoperaConfig("CF_CURRENT_VERSION", (Context) callerObject));
			releaseInfoJson.put("current_version_list", NetworkState.loadPoperaConfig("CF_CURRENT_VERSION_LIST", (Context) callerObject));
			releaseInfoJson.put("release_version", MorpheusConfig.getInstance().releaseVersion);
			releaseInfoJson.put("release_date", MorpheusConfig.getInstance().releaseDate);
			releaseInfoJson.put("manifest", manifest);
		} catch (JSONException e) {
			Log2.logException(e);
		}

		Log2.info("MorpheusInfo", "Morpheus_android_release_ver [ " + MorpheusConfig.getInstance().releaseVersion + " ]");
		Log2.info("MorpheusInfo", "Morpheus_android_release_date [ " + MorpheusConfig.getInstance().releaseDate + " ]");
		Log2.info("MorpheusInfo", "Morpheus_android_manifest [ " + MorpheusConfig.getInstance().manifest.toString() + " ]");

		return releaseInfoJson.toString();
	}

	/**
	 * QR 코드 스캔 화면을 띄운다. 스캐너 클래스가 없으면 "NS" 를 반환한다.<br/>
	 *
	 */
	public String wnTakeQRCode(String callbackFunc, String jsonData) {

		try {
			// The scanner activity is looked up by name at run time. Builds without it return "NS"
			// instead of failing.
			Class<?> captureActivity = Class.forName("com.google.zxing.client.android.CaptureActivity");

			Intent intent = new Intent(callerObject, captureActivity);
			intent.putExtra("cb_func", callbackFunc);
			intent.putExtra("jsonData", jsonData);
			intent.putExtra("locationPath", ((MainActivity) callerObject).getWebView().getFilePath());

			callerObject.startActivityForResult(intent, 65556);

			return "OK";

		} catch (ClassNotFoundException e) {
			Log2.logException(e);
			return "NS";
		}

	}

	/**
	 * Camera 의 Flash 상태를 리턴하는 기능.
	 * @return "ON" , "OFF" ( "NS" - 지원 안함 )
	 */
	public String wnGetFlashState() {

		if(MorpheusConfig.camera == null) {
			// Camera.open returns null on devices without a back-facing camera, which ends in
			// "NS". An opened camera stays in the shared slot for later flash calls until
			// wnTakePhoto or wnTakeMovie releases it.
			MorpheusConfig.camera = Camera.open();
			if(MorpheusConfig.camera == null) {
				try {
					throw new IOException();
				} catch (IOException e) {
					Log2.logException(e);
					return "NS";
				}
			}
		}

		try {
			Camera.Parameters params = MorpheusConfig.camera.getParameters();
			String flashMode = params.getFlashMode();
			// TORCH, ON and AUTO all count as "ON".
			if (flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH) || flashMode.equals(Camera.Parameters.FLASH_MODE_ON) || flashMode.equals(Camera.Parameters.FLASH_MODE_AUTO)) {
				return "ON";
			} else {
				return "OFF";
			}
		} catch (Exception e) {
			return "NS";
		}
	}

	/**
	 * Camera 의 Flash 를 ON/OFF 하는 기능.
	 *
	 * @param useYn
	 * @return "SUCCESS", "ERROR", "NS" ( 지원 안함 )
	 */
	public String wnControlFlash(String useYn) {

		if(MorpheusConfig.camera == null) {
			MorpheusConfig.camera = Camera.open();
			if(MorpheusConfig.camera == null) {
				try {
					throw new IOException();
				} catch (IOException e) {
					Log2.logException(e);
					return "ERROR";
				}
			}
		}

		Camera.Parameters parameters = MorpheusConfig.camera.getParameters();

		// getFlashMode returns null when the camera has no flash, which is reported as "NS".
		if (parameters.getFlashMode() != null) {
			// Changes happen only from the expected state. ON switches OFF to TORCH, OFF switches
			// TORCH to OFF, and AUTO sets AUTO unless it is already set. Any other state or value
			// returns ERROR.
			if(useYn.equals("ON")) {
				if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					MorpheusConfig.camera.setParameters(parameters);
					MorpheusConfig.camera.startPreview();
					return "SUCCESS";
				}
			} else if (useYn.equals("OFF")) {
				if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					MorpheusConfig.camera.setParameters(parameters);
					MorpheusConfig.camera.startPreview();
					return "SUCCESS";
				}
			} else if (useYn.equals("AUTO")) {
				if (!parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_AUTO)) {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
					MorpheusConfig.camera.setParameters(parameters);
					MorpheusConfig.camera.startPreview();
					return "SUCCESS";
				}
			}
			return "ERROR";
		} else {
			return "NS";
		}
	}

  //========================================================================
  // Parameter 연동 관련
  //========================================================================

	/**
	 * Webkit page 간 param 호출
	 * 
	 * @param parameterKey
	 * @return
	 */
	public String wnGetParameter(String parameterKey) {
		// Parameters are held by the bridge's web view, so they belong to that page.
		return this.webView.getParameter(parameterKey);
	}
	
	/**
	 * add Parameter
	 * 
	 * @param parameterKey
	 * @param parameterValue
	 */
	public void wnSetParameter(String parameterKey, String parameterValue) {
		this.webView.setParameter(parameterKey, parameterValue);
	}
	
	/**
	 * put Parameter
	 * 
	 * @param parameterKey
	 * @param parameterValue
	 */
	public void wnPutParameter(String parameterKey, String parameterValue) {
		this.webView.putParameter(parameterKey, parameterValue);
	}
	
	/**
	 * list all Parameter
	 * 
	 */
	public String wnListAllParameters() {
		return this.webView.getParamsJson();
	}
	
	
	/**
	 * Remove Parameter
	 *  
	 * @param parameterKey
	 */
	public void wnRemoveParameter(String parameterKey) {
		this.webView.removeParameter(parameterKey);
	}
	
	/**
	 * remove all Parameter 
	 */
	public void wnRemoveAllParameter() {
		this.webView.clearParameters();
	}
	
	//========================================================================
	//========================================================================
	
	/**
	 * 페이지 스택에서 인덱스 또는 경로로 페이지 정보를 조회한다.
     *
	 */
	public String wnGetPageInPStack(String pageId) {
		
		JSONObject page = new JSONObject();
		
		// A null id returns {} and an empty id returns every page. A numeric id is an index into
		// ActivityStack. Any other string fails to parse as an index and is then searched as a
		// path relative to the current page.
		if (pageId != null) {
			
			if (pageId.length() == 0) {
				page = NetworkState.getAllPages();
				
			} else {
				
				try {
					int index = Integer.parseInt(pageId);
					Activity act = ActivityStack.getInstance().getActivityAt(index);
					page = NetworkState.getCurrentPage(act);
				} catch (Exception e) {
					String currentLocation = ((MainActivity) callerObject).getWebView().getFilePath();
					Activity currAct = ActivityStack.getInstance().findActivity(pageId, currentLocation);
					page = NetworkState.getCurrentPage(currAct);
					
				}
			}
		}
		
		return page.toString();
	}
	
	/**
	 * 페이지 스택에서 페이지를 제거한다.
     *
	 */
	public String wnRemovePageInPStack(String pageId) {
		if (pageId != null) {
			return removePageJson(pageId).toString();
			
		} else {
			return new JSONObject().toString();
			
		}
	}
	
	/**
	 * 페이지 스택에서 여러 페이지를 큰 인덱스부터 제거한다.
     *
	 */
	public String wnRemovePageInPStackArray(String pageIds) {
		// Indices are sorted ascending and removed from the largest down, so earlier removals
		// cannot shift indices still pending; ["1","3","2"] removes 3, then 2, then 1.
		if (pageIds != null) {
			try {
				JSONArray ids = new JSONArray(pageIds);
				Integer[] idxs = new Integer[ids.length()];
				
				for (int i = 0; i < idxs.length; i++) {
					idxs[i] = Integer.parseInt(ids.getString(i));
				}
				
				// Integer objects sort by numeric value, so "10" comes after "9".
				Arrays.sort(idxs);
				
				JSONArray removedPage = new JSONArray();
				
				for (int i = idxs.length - 1; i >= 0; i--) {
					removedPage.put(removePageJson("" + idxs[i]));
				}
				
				return removedPage.toString();
				
			} catch (JSONException e) {
				return new JSONArray().toString();
				
			}
			
		} else {
			return new JSONArray().toString();
			
		}
	}
	
	/**
	 * status NOT_FOUND is preset and replaced by NetworkState.removePage's result only when an
	 * activity is found. A non-numeric idx fails before removedIndex is set and is then treated as
	 * a path relative to the current page.
	 */
	private JSONObject removePageJson(String idx) {
		
		JSONObject removedPage = new JSONObject();
		if (idx != null) {
			
			try {
				removedPage.put("status", "NOT_FOUND");
				int index = Integer.parseInt(idx);
				removedPage.put("removedIndex", index);
				
				Activity act = ActivityStack.getInstance().getActivityAt(index);
				
				if (act != null)
					removedPage = NetworkState.removePage(act, index, "");
				
			} catch (Exception e) {
				String currentLocation = ((MainActivity) callerObject).getWebView().getFilePath();
				Activity currAct = ActivityStack.getInstance().findActivity(idx, currentLocation);
				
				if (currAct != null)
					removedPage = NetworkState.removePage(currAct, -1, idx);
				
			}
			
		} else {
			try {
				removedPage.put("status", "NOT_FOUND");
				
			} catch (Exception ignoreException) {
				
			}
			
		}
		
		return removedPage;
	}
	
	/**
	 * 리소스 경로 정보를 반환한다.
     *
	 */
	public String wnGetResourcePath(String mode) {
		
		// A null mode returns FAIL and an unknown mode returns ERROR. DOC gives externalRoot and
		// APP gives the asset root.
		JSONObject path = new JSONObject();
		
		try {
			path.put("status", "FAIL");
			
			if (mode != null) {
				if (mode.equals("DOC")) {
					path.put("status", "SUCCESS");
					path.put("mode", mode);
					path.put("path", MorpheusConfig.getInstance().externalRoot);
					
				} else if (mode.equals("APP")) {
					path.put("status", "SUCCESS");
					path.put("mode", mode);
					path.put("path", "file:///android_asset/");
					
				} else {
					path.put("status", "ERROR");
					
				}
			}
		} catch (Exception ignoreException) {
			
		}
		
		return path.toString();
	}
	
	/**
	 * 지정된 패키지의 앱이 설치되어 있는지 확인한다.<br/>
     *
	 */
	public String wnCheckAppInstalled(String pkgId) {
		PackageManager pm = callerObject.getPackageManager();
		Log2.debug("wnCheckAppInstalled", "package:" + pkgId);
		try {
			// NameNotFoundException is the only signal used; any installed package, enabled or
			// not, returns "YES".
			pm.getApplicationInfo(pkgId, PackageManager.GET_META_DATA);
			return "YES";
			
		} catch (PackageManager.NameNotFoundException e) {
			return "NO";
			
		}
		
	}
	
	/**
	 * ZIP 압축을 처리하는 IF
     *
	 */
	public void wnZip(String orgName, String orgFiles, String targetName, String option) {
		try {
			String extFolderPath = FileUtil.getBaseDir();
			String targetLocation = extFolderPath;
			
			JSONObject json_data = new JSONObject(option);
			String criteria = json_data.getString("compLevel");
			String pwd = json_data.getString("password");
			boolean isProgress = json_data.getBoolean("indicator");
			String progressMsg = json_data.getString("indicatorMsg");
			
			if(isProgress) {
				showProgressDialog(null, progressMsg != null && progressMsg.length() > 0 ? progressMsg
						: NetworkState.getStringResource(callerObject, "mp_on_unzipping"), true, false);
			}
			
			// Compression level: "best" is 9 and "fastest" is 1; anything else is 0. Every option
			// key is required, and the progress dialog is dismissed at the end whether or not
			// zipping succeeded.
			int level = 0;
			if (criteria != null) {
				String compressionLevel = criteria.toLowerCase();
				if (compressionLevel.equals("best")) {
					level = 9;
				} else if (compressionLevel.equals("fastest")) {
					level = 1;
				}
			}
			
			JSONArray fileInfo = new JSONArray(orgFiles);
			ZipUtils.zipFiles(fileInfo, orgName, targetLocation, level, pwd, callerObject);
			
		} catch (JSONException ex) {
			Log2.info(this.bridgeName, "ZIP 동작중 Error가 발생하였습니다.");
		} catch (Exception ex) {
			Log2.info(this.bridgeName, "ZIP 동작중 Error가 발생하였습니다.");
		}
		
		dismissProgressDialog();
	}
	
	/**
	 * UNZIP 처리를 수행
	 *
	 */
	public void wnUnZip(String orgName, String targetName, String overwriteStr, String option) {
		
		try {
			String extFolderPath = FileUtil.getBaseDir();
			
			JSONObject json_data = new JSONObject(option);
			boolean isOverwrite = json_data.getBoolean("overwrite");
			String pwd = json_data.getString("password");
			boolean isProgress = json_data.getBoolean("indicator");
			String progressMsg = json_data.getString("indicatorMsg");
			
			if(isProgress) {
				showProgressDialog(null, progressMsg != null && progressMsg.length() > 0 ? progressMsg
						: NetworkState.getStringResource(callerObject, "mp_on_unzipping"), true, false);
			}
			
			// Both names must resolve inside the base directory. An early return closes the
			// indicator if one was shown.
			if (!isInsideBaseDir(extFolderPath, targetName) || !isInsideBaseDir(extFolderPath, orgName)) {
				if(isProgress) {
					dismissProgressDialog();
				}
				return;
			}
			
			File targetFile = new File(extFolderPath + targetName);
			File targetFolder = new File(extFolderPath + orgName);
			
			// With overwrite set, an existing target is deleted first. Without it, an existing
			// target ends the call.
			if (isOverwrite) {
				if (targetFile.isFile()) {
					targetFile.delete();
					
				} else if (targetFile.isDirectory()) {
					// File.delete removes a directory only when it is empty.
					targetFile.delete();
					
				}
				
			} else {
				if (targetFile.isFile() || targetFile.isDirectory()) {
					if(isProgress) {
						dismissProgressDialog();
					}
					return;
					
				}
				
			}
			
			// A missing source ends the call before extraction. Extraction runs only after all the
			// checks above pass.
			if (!targetFolder.isFile() && !targetFolder.isDirectory()) {
				return;
			}
			
			ZipUtils.extractZip(extFolderPath + orgName, extFolderPath + targetName, pwd);
			if(isProgress) {
				dismissProgressDialog();
			}
		} catch (JSONException e) {
			Log2.logException(e);
			
		} catch (Exception e) {
			Log2.logException(e);
			
		}
		
	}

	/**
	 * 탭(ViewFlipper)에 이미 로드된 페이지가 있으면 그 페이지로 전환하고,<br/>
	 * 없으면 새 페이지를 추가해 로드한다.<br/>
	 * <br/>
     *
	 */
	public void wnTabMoveToHtmlPage(String targetURL, String queryStr, String actionType) {
		
		// Looks for a flipper child whose name equals the resolved target. Every MPWebView checked
		// on the way gets the decoded query as its parameters. A match becomes current and is
		// shown with the requested animation; no match appends a new page.
		callerObject.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				MainActivity main = (MainActivity) callerObject;
				String _targetURL, _queryString;
				
				_queryString = URLDecoder.decode(queryStr); // 파라메터 디코딩
				String local = targetURL;

				if (local.startsWith("/")) {
					local = local.replaceFirst("/", "");
				} else {
					local = main.getWebView().getFilePath() + local;
				}
				
				local = local.replaceAll(config.htmlAssetUrl, "");
				local = local.replaceAll(config.htmlUrl, "");

				_targetURL = targetURL;
				// Only local targets are rewritten to htmlUrl plus the stripped path. Remote URLs
				// are compared exactly as given.
				if (NetworkState.isLocalPage(_targetURL)) {
					_targetURL = config.htmlUrl + local;
				}
				
				ViewFlipper vfp = main.getViewFlipper();

				int totalTab = vfp.getChildCount();

				for (int i = 0; i < totalTab; i++) {
					View child = vfp.getChildAt(i);

					if (child instanceof MPWebView) {
						MPWebView page = (MPWebView) child;

						page.reloadParameters(_queryString);

						String pageName = page.getName();
						if (page != null && pageName != null && pageName.equals(_targetURL)) {

							// Removing and re-adding moves the page to the last position before
							// the animation is applied and showNext is called.
							vfp.removeView(child);

							vfp.addView(page);
							
							((MainActivity) callerObject).setWebView(page);
							NetworkState.applyStoredAnimation((MainActivity) callerObject, vfp, NetworkState.parseAnimationType(actionType), page, 1);
							vfp.showNext();
							return;
						}
					}
				}
				
				// Page not found
				appendNewPageToTab(_targetURL, _queryString, actionType);
			}
		});
	}

	/**
	 * Builds a new MPWebView named after the target, seeded with the activity's parameters plus
	 * the query, and makes it MainActivity's current web view.
	 */
	private void appendNewPageToTab(String _targetURL, String _queryString, String actionType) {

		MainActivity main = (MainActivity) callerObject;

		// Last page
		main.getOrCreateWebView();
		MPWebView newPage = new MPWebView(main);
		newPage.setName(_targetURL.trim());
		newPage.setAnimationType(actionType);
		newPage.initParameters(callerObject.getParamsHashMap());
		newPage.reloadParameters(_queryString);

		newPage.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP));

		AccessibilityManager am2 = (AccessibilityManager) callerObject.getSystemService(Context.ACCESSIBILITY_SERVICE);
		// With accessibility on, the interface manager is attached before the page joins the
		// flipper; otherwise it is attached after. Both paths make the page the activity's current
		// web view.
		if (am2.isEnabled()) {

			newPage.setWNInterfaceManager(new WNInterfaceManager("Native", main, newPage, false));
			main.getViewFlipper().addView(newPage);
			
			((MainActivity) callerObject).setWebView(newPage);

		} else {

			main.getViewFlipper().addView(newPage);
			
			((MainActivity) callerObject).setWebView(newPage);
			newPage.setWNInterfaceManager(new WNInterfaceManager("Native", main, newPage, false));
		}

		if (config.showSwitchingIndicator) {

			main.setListener(ProgressDialog2.showWithListener(main, "", "", true, true,
					null));
		}

		config.flagUnusedH = 2;

		// The user agent is copied from this bridge's own web view and extended with
		// userAgentName, then handed to the activity through setExtraParams.
		String userData = webView.getSettings().getUserAgentString();
		userData = userData + MorpheusConfig.getInstance().userAgentName;
		newPage.getSettings().setUserAgentString(userData);
		
		main.setExtraParams(newPage.getSettings().getUserAgentString());

		// Remote pages load directly, with the query appended after '?' when it is non-empty.
		// Local pages go through the interface manager, which receives the target without the
		// query.
		if (!NetworkState.isLocalPage(_targetURL)) {

			try {
				Log2.info(bridgeName, "-- MoveToTab Will Load Remote Page [" + _targetURL + "?" + _queryString + "]");

				if (_queryString != null && !_queryString.equals("")) {
					newPage.setFilePath(_targetURL);
					newPage.loadUrl(_targetURL + "?" + _queryString);

				} else {

					newPage.setFilePath(_targetURL);
					newPage.loadUrl(_targetURL);
				}
			} catch (Exception e) {

				Log2.logException(e);
			}
		} else {

			newPage.setFilePath(_targetURL);
			newPage.getWNInterfaceManager().loadWebpage(_targetURL);
		}
		
	}

	/**
	 * 현재 탭의 마지막 페이지로 되돌아가는 메소드.<br/>
	 * <br/>
     *
	 */
	public void wnTabBackPage(String queryStr, String actionType) {
		
		callerObject.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				MainActivity main = (MainActivity) callerObject;
				String queryString = queryStr;
				queryString = URLDecoder.decode(queryString);
				ViewFlipper vfp = main.getViewFlipper();

				int count = vfp.getChildCount();

				// Needs at least two flipper children. The last child is the page returned to, and
				// it receives the decoded query.
				if (count - 1 > 0) {

					MPWebView page = (MPWebView) vfp.getChildAt(count - 1);

					page.reloadParameters(queryString);

					((MainActivity) callerObject).setWebView(page);
					NetworkState.applyStoredAnimation((MainActivity) callerObject, vfp, 
							NetworkState.parseAnimationType(actionType), page, 2);
				}
			}
		});
		
	}

	/**
	 * 탭에 할당된 페이지의 갯수를 Return하는 기능.<br/>
	 * <br/>
     *
	 */
	public String wnGetTabPageCount() {
		
		MainActivity main = (MainActivity) this.callerObject;
		ViewFlipper vfp = main.getViewFlipper();
		// One flipper child is left out of the count, so three children report "2".
		return String.valueOf(vfp.getChildCount() - 1);
	}
	
	/**
	 * 지정된 경로의 탭 페이지를 제거한다. 현재 보이는 페이지는 제거하지 않는다.<br/>
     *
	 */
	public void wnTabRemovePage(String targetURL) {
		
		MainActivity main = ((MainActivity) this.callerObject);
		final ViewFlipper vfp = main.getViewFlipper();

		int totalTab = vfp.getChildCount();

		for (int i = 0; i < totalTab; i++) {
			final View child = vfp.getChildAt(i);

			if (child instanceof MPWebView) {

				final MPWebView page = (MPWebView) child;
				String pageName = page.getName();

				// Only pages whose name contains ".html" are considered. A leading slash joins the
				// target to htmlUrl; otherwise it is made relative to the current page with
				// AppUtils.relativePath.
				if (page != null && pageName != null && pageName.contains(".html")) {
					
					String targetURLCompare = "";
					if (targetURL.startsWith("/")) {
						targetURLCompare = MorpheusConfig.getInstance().htmlUrl + targetURL.replaceFirst("/", "");
					} else {
						String currDirectory = ((MainActivity) this.callerObject).getWebView().getFilePath();
						targetURLCompare = AppUtils.relativePath(currDirectory + targetURL);
					}

					if (targetURLCompare.equals(pageName)) {

						// 현재 보이는 페이지가 아닌 경우에만 제거
						if (!((MainActivity) this.callerObject).getWebView().getName().equals(pageName)) {

							// Removal is posted to the UI thread after onDestroyPage is sent to
							// the page, and the "hold" animation is set for both directions first.
							// The loop stops at the first match.
							this.callerObject.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									page.loadUrl("javascript:onDestroyPage();");
									int animationId = callerObject.getResources().getIdentifier("hold", "anim",
											callerObject.getPackageName());
									Animation an = AnimationUtils.loadAnimation(callerObject, animationId);
									vfp.setInAnimation(an);
									vfp.setOutAnimation(an);
									vfp.removeView(child);
								}
							});

							break;
						}
					}
				}
			}
		}
	}

	/**
	 * 로케일 파일의 PATH를 Return하는 기능.<br/>
	 * <br/>
	 *
	 */
	public String wnGetLocaleFilePath() {
		
		return AppUtils.localePath(callerObject, wnGetLocale());
	}

	/**
	 * 현재 Locale 정보를 반환하는 기능.<br/>
	 * <br/>
	 *
	 */
	public String wnGetLocale() {
		return AppUtils.currentLocale(callerObject);
	}

	/**
	 * 지정한 로케일 정보를 적용하는 기능<br/>
	 * <br/>
	 *
	 */
	public String wnSetLocale(String locale) {
		// Uses the same AppUtils.localePath call as wnGetLocaleFilePath, but with the given locale
		// instead of the current one.
		return AppUtils.localePath(callerObject, locale);
	}

	public String wnEncryptString(String js) {
		AesCrypto ac = new AesCrypto();
		// Any encryption or decryption failure returns "" rather than an error.
		try {
			return ac.encryptString(js);
		} catch (Exception e) {
			return "";
		}
	}

	public String wnDecryptString(String js) {
		AesCrypto ac = new AesCrypto();
		try {
			return ac.decryptString(js);
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * Assets 안에 들어있는 파일들을 내부 스토리지에 카피.
	 */
	public void wnCopyResourceFiles(String fromPath, String toPath, String ts) {

        // Each listener event posts a CBCopyResourceFiles… script to the UI thread. Progress
        // reports file name, total, read, remaining and percentage, in that order.
        AssetCopier.CopyListener listener = new AssetCopier.CopyListener() {
            
            @Override
            public void onError(final String msg, Exception t) {
                Log2.info("Net", "Fail copying resources !!");

                callerObject.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        final StringBuffer buffer = new StringBuffer();

                        buffer.append("javascript:CBCopyResourceFiles(");
                        buffer.append("'");
                        buffer.append(msg);
                        buffer.append("');");
                        webView.loadUrl(buffer.toString());
                    }
                });
            }
            
            @Override
            public void onComplete() {
                Log2.info("Net", "Success copying resources from assets !!");
                
                callerObject.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        final StringBuffer buffer = new StringBuffer();

                        buffer.append("javascript:CBCopyResourceFiles(");
                        buffer.append("'SUCCESS'");
                        buffer.append(");");
                        webView.loadUrl(buffer.toString());
                    }
                });
            }
            
            @Override
            public void onProgress(final String fileName, final int all, final int each, 
                    final int remain, final int per) {
                Log2.info("Net", "onProgress fileName[" + fileName + "], totalSize[" + all + 
                        "], readSize[" + each + "], remainingSize[" + remain + "], per[" + per + "]");

                callerObject.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        final StringBuffer buffer = new StringBuffer();

                        buffer.append("javascript:CBCopyResourceFilesOnProgress(");
                        buffer.append("'");
                        buffer.append(fileName);
                        buffer.append("', ");
                        buffer.append(all);
                        buffer.append(", ");
                        buffer.append(each);
                        buffer.append(", ");
                        buffer.append(remain);
                        buffer.append(", ");
                        buffer.append(per);
                        buffer.append(");");
                        webView.loadUrl(buffer.toString());
                    }
                });
            }
        };
	    
	    // ts is parsed with Integer.valueOf, so a non-numeric value throws before the copier
	    // starts.
	    AssetCopier assetCopier = new AssetCopier(callerObject, fromPath, toPath, 
	            Integer.valueOf(ts), listener);
	    assetCopier.start();
	}
	
	/**
	 * HTTP 쿠키 사용 여부를 설정하는 메소드.<br/>
	 * <br/>
	 *
	 */
	public void wnUsingHttpCookie(boolean isUse) {
		// The flag is stored as MorpheusConfig.indicatorEnabled.
		MorpheusConfig.getInstance().indicatorEnabled = isUse;
	}

}

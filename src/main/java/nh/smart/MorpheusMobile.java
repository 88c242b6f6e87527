/*
 * Startup activity. onCreate resets stored version settings for old resource versions and clears
 * the message codes. It then branches on whether a MainActivity is on top of the activity stack,
 * and on deep-link extras or a widget setting; some branches finish at once. Otherwise it shows a
 * progress dialog and starts AgentManager with requestCode, and the result returns through
 * handler. handler runs checkV3Status, which checks isDeviceSecure first, then the V3 install
 * state. Only then does proceedAfterCheck initialise device info and start the main page.
 * moveToScreen opens a screen path under htmlUrl after isRelativeScreenPath rejects ".." segments.
 */
package nh.smart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telsarix.a3030.a3030;

import kr.co.ixdavex.client.framework.view.MainActivity;

import nh.smart.service.control.Controller;
import nh.smart.service.realization.ExtendApplication;

import app.core.ActivityStack;
import app.core.AgentManager;
import app.core.DeviceInfoChecker;
import app.core.Log2;
import app.core.MorpheusConfig;
import app.core.NetworkState;
import app.core.UrlParams;

public class MorpheusMobile extends Activity {

	private String tag = "MorpheusMobile";
	
	private AgentManager connector;
	
	private MorpheusConfig updater = MorpheusConfig.getInstance();
	
	private int requestCode = 101;
	
	private ProgressDialog progressDialog = null;
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log2.info(tag, "-- onCreate() MorpheusMobile");
		
		// 이전 리소스 버전 사용자일 경우 최신 리소스 받도록 초기화 필요
		String savedUnzipVersion = NetworkState.loadUserConfig("UNZIP_RESOURCE_VERSION", this);
		
		// A missing or empty value becomes "000000", which parses to 0, so a first run also takes
		// the reset branch below. A non-numeric stored value makes Long.parseLong throw.
		if (savedUnzipVersion == null || savedUnzipVersion.equals("")) {
			savedUnzipVersion = "000000";
		}
		
		long unzipVersion = Long.parseLong(savedUnzipVersion);
		
		// For example, a saved "000203" parses to 203, which is below 204, so the current version
		// goes back to "000000" and the first-run flag is cleared.
		if (unzipVersion < 204) {
			NetworkState.storeUserConfig("CF_CURRENT_VERSION", "000000", this);
			NetworkState.storeUserConfig("CF_IS_FIRST_EXECUTING", "", this);
		}
		
		// start up 화면에서의 에니메이션 효과를 없앰
		NetworkState.saveAnimationSettings(0, 0, "NONE", MorpheusMobile.this);
		
		setContentView(R.layout.main);
		
		// The device and SSL message codes are blanked in both stores before any check can write
		// new ones.
		NetworkState.savePoperaConfig("CODE_DEVICE_MSG", "", MorpheusMobile.this);
		NetworkState.savePoperaConfig("CODE_SSL_MSG", "", MorpheusMobile.this);
		NetworkState.saveUserConfig("CODE_DEVICE_MSG","",MorpheusMobile.this);
		NetworkState.saveUserConfig("CODE_SSL_MSG","",MorpheusMobile.this);

		final MainActivity mainActivity = (MainActivity)ActivityStack.getInstance().getTopActivity();
		
		if (mainActivity != null) {
			// On a deep link where the current screen already equals SCREEN_NAME, nothing moves.
			// This branch does not finish, so it falls through to the security initialisation
			// below.
			if (getIntent().getStringExtra("ACTION_TYPE") != null && getIntent().getStringExtra("ACTION_TYPE").equals("SCHEMA")) {
				// URL SCHEMA로 앱을 실행시 State를 체크한다.
				if (getIntent().getStringExtra("SCREEN_NAME") != null) {
					String screenName = getIntent().getStringExtra("SCREEN_NAME");
					
					if (!mainActivity.screenName.equals(screenName)) {
						// 진행중인 화면이 다를 경우 화면 이동
						moveToScreen();
					}
				}
			}
			else if (NetworkState.getAppSetting("act_widget") != null && !NetworkState.getAppSetting("act_widget").equals("")) {
				// 위젯으로 앱 실행시
				Handler addHandler = new Handler(); 
				// The post runs on a later turn of the message loop, after finish() below. The
				// widget value is placed inside single quotes in the JavaScript call.
				addHandler.post(new Runnable() {
					@Override
					public void run() {
						mainActivity.getOrCreateWebView().loadUrl("javascript:CBCommonWidgetNotification('"+ NetworkState.getAppSetting("act_widget") + "')");
					}
				});
				finish();
				return;
			}else {
				// 아닐 경우 초기화
				NetworkState.setAppSetting("START_WITH_SCHEMA", "");
				NetworkState.setAppSetting("SCHEMA_DATA", "");
				finish();
                return;
			}
		} else {
			// With no MainActivity, a deep link carrying SCREEN_NAME moves at once, and any other
			// launch clears the flags. Both paths go on to the agent initialisation.
			if (getIntent().getStringExtra("ACTION_TYPE") != null && getIntent().getStringExtra("ACTION_TYPE").equals("SCHEMA")) {
				//URL SCHEMA로 앱을 실행시 State를 체크한다.
				if (getIntent().getStringExtra("SCREEN_NAME") != null) {
					//화면 이동
					moveToScreen();
				}
			} else {
				//아닐 경우 초기화
				NetworkState.setAppSetting("START_WITH_SCHEMA", "");
				NetworkState.setAppSetting("SCHEMA_DATA", "");
			}
		}
		
		progressDialog = new ProgressDialog(MorpheusMobile.this);
		progressDialog.setMessage("보안모듈 설치중입니다.\n잠시만 기다려주세요.");
		// The user can cancel the dialog, and handler only dismisses it if it is still showing.
		progressDialog.setCancelable(true);
	    progressDialog.show();
		
		String serverDomain = getString(R.string.ServerURL);
		
		connector = AgentManager.getInstance();
		connector.setLocationEnabled(false);
		// requestCode ties the completion message to handler; 10000 is the timeout argument.
		connector.initWithTimeout(MorpheusMobile.this, "EXAMPLEAPP.DEFAULT", serverDomain, handler, requestCode, 10000);
	}
	
	/**
	 * A Handler built with no arguments binds to the looper of the thread that constructs the
	 * activity. Messages with any other what value only dismiss the dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			if(progressDialog!=null&&progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			if(msg.what == requestCode) {
				// The agent is disconnected before the checks, whatever they return.
				connector.disconnect();
				checkV3Status();
			}
		} 
	};
	
	private void checkV3Status() {
		// isDeviceSecure has already shown a dialog that finishes the activity, so this returns
		// without proceeding.
		if(!isDeviceSecure()) {
			return;
		}
		
		int result = ((ExtendApplication)getApplication()).getV3InstallState(this);
		
		// Either code leads to the install prompt. Both buttons finish the activity, so
		// proceedAfterCheck is reached only for other results.
		if(result == 101 || result == 102) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("알림");
			builder.setMessage("V3가 설치되어 있지 않거나 \n최신 버전이 아닙니다.\nV3설치를 위해 마켓으로 이동합니다.\nV3설치후 앱을 재시작하시기 바랍니다.\n\n설치하시겠습니까?");
			builder.setCancelable(false);
			builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					((ExtendApplication)getApplication()).moveToV3Market();
					finish();
				}
			});
			builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			builder.show();
			return;
		} else {
			proceedAfterCheck();
		}
	}
	
	private void moveToScreen() {
		
		// The path is read again from the intent extra, not passed in from onCreate.
		String screenName = getIntent().getStringExtra("SCREEN_NAME");
		
		if (!isRelativeScreenPath(screenName)) {
			Log2.info(tag, "-- moveToScreen() invalid SCREEN_NAME");
			return;
		}
		
		UrlParams urlParams = new UrlParams();
		urlParams.setParam("ORIENT_TYPE", (Object) "");
		// The path is appended as-is, query included. For example, "menu/a.html?id=3" becomes
		// htmlUrl + "menu/a.html?id=3".
		urlParams.setParam("TARGET_URL", (Object) (MorpheusConfig.getInstance().htmlUrl + screenName));
		
		int mode = NetworkState.parseHistoryMode("NEW_SCR");
		
		Controller.getInstance().actionMoveActivity(65537, mode, MorpheusMobile.this, "SLIDE_LEFT", urlParams);
	}
	
	/**
	 * Null returns false. The query and fragment are cut at whichever of '?' or '#' comes first,
	 * then the rest is percent-decoded and backslashes become slashes. The path is rejected if any
	 * segment, trimmed, equals "..". Examples: "a/%2E%2E/b.html" decodes to "a/../b.html" and
	 * returns false. "a\\..\\b" returns false. "a/b.html?x=../" is cut to "a/b.html" and returns
	 * true. An empty string returns true.
	 */
	private static boolean isRelativeScreenPath(String screenName) {
		if (screenName == null) {
			return false;
		}
		String path = screenName;
		int end = path.length();
		int query = path.indexOf('?');
		int fragment = path.indexOf('#');
		if (query >= 0) {
			end = Math.min(end, query);
		}
		if (fragment >= 0) {
			end = Math.min(end, fragment);
		}
		path = Uri.decode(path.substring(0, end)).replace('\\', '/');
		for (String segment : path.split("/")) {
			if ("..".equals(segment.trim())) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log2.info(tag, "-- onPause() ");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log2.info(tag, "-- onStop() ");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log2.info(tag, "-- onResume() ");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log2.info(tag, "-- onStart() ");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log2.info(tag, "-- onNewIntent() ");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Dismissing here keeps the dialog from outliving the activity's window; the reference is
		// dropped as well.
		if(progressDialog!=null&&progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		Log2.info(tag, "-- onDestroy()");
	}
	
	private boolean isDeviceSecure(){
		// A nonzero result shows a dialog that cannot be cancelled and whose button finishes the
		// activity. The method returns false at once, without waiting for the user.
		if (a3030.verify(this, "AHN_LICENSE_KEY_PLACEHOLDER") != 0) {
	        new AlertDialog.Builder(this)
	            .setTitle(getString(R.string.security_warning))
	            .setMessage(getString(R.string.v3RootingErrMsg))
	            .setCancelable(false)
	            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                	dialog.dismiss();
	                	finish();
	                }
	            })
	            .create()
	            .show();
	        
	        return false;
		}
				
		return true;
	}
	
	private void proceedAfterCheck(){
		// Server config is initialised before the main page starts.
		initServerConfig();
		updater.startMainPage(this);
	}
	
	private void initServerConfig() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // For example, versionName "1.2.0" with versionCode 15 gives "1.2.0_15".
            StringBuilder version = new StringBuilder();
            version.append(info.versionName);
            version.append("_");
            version.append(info.versionCode);
			
			// This static setting is applied before the instance is fetched and initialised.
			DeviceInfoChecker.setTrustDefaultCerts(false);
			
			DeviceInfoChecker deviceInfoChecker = DeviceInfoChecker.getInstance(getApplicationContext());
			deviceInfoChecker.initDeviceInfo(getString(R.string.ServerURL));
			deviceInfoChecker.setAppInfo("EXAMPLEAPP", version.toString());
			deviceInfoChecker.fetchTaskList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}

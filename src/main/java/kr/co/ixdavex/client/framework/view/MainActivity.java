/*
 * Hosts the app's main screen: a single activity that wraps a web view page and relays device
 * events, activity results and network responses to that page by loading "javascript:" URLs.
 * onCreate builds a layout with an optional bottom bar, a ViewFlipper holding the web views and an
 * optional activity-stack overlay, then loads TARGET_URL from the inherited mParams. Each
 * lifecycle callback also calls a same-named "onExtend…" hook on a class named by the shared
 * MorpheusConfig, created by reflection in invokeExtension. Camera, gallery, recorder and QR
 * results arrive in onActivityResult, and captured files go through a media-scanner pass before
 * the page's callback is called with a JSON description.
 */
package kr.co.ixdavex.client.framework.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.ixdavex.client.library.customview.MPWebView;
import kr.co.ixdavex.client.library.managers.WNInterfaceManager;

import app.core.MorpheusConfig;
import app.core.PacketBuffer;
import app.core.NetworkState;
import app.core.UrlParams;
import app.core.FileUtil;
import app.core.ProgressDialog2;
import app.core.Log2;
import app.core.ActivityStack;
import app.core.ResponseCallback;
import app.core.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AbstractActivity{
	
	private String logTag						= "MainActivity";
	
	/**
	 * Process-wide configuration singleton shared with every other activity; onActivityResult
	 * reads it again from getInstance before using it.
	 */
	private MorpheusConfig appConfig			= MorpheusConfig.getInstance();
	/**
	 * URL loaded into the current page when the media-scan broadcast arrives; non-empty takes
	 * precedence over reporting pendingMediaPath, and it is emptied once loaded.
	 */
	private String pendingUrl					= "";
	/**
	 * Image path that mediaScanReceiver looks up in MediaStore when pendingUrl is empty.
	 */
	private String pendingMediaPath 			= "";
	private ProgressDialog progressDialog;
	/**
	 * Starts true, and onDestroy unregisters mediaScanReceiver only when this is false, so it must
	 * be cleared wherever the receiver is registered.
	 */
	private boolean receiverRegistered 			= true;
	/**
	 * Gate for mediaScanReceiver: broadcasts arriving while this is false only dismiss the
	 * progress dialog; it is reset to false after one result is delivered.
	 */
	private boolean awaitingMediaScan 			= false;	
	

	/**
	 * Static, so one listener is shared by every MainActivity instance and survives the instance
	 * that set it.
	 */
	private static ProgressDialog2 sListener 	= null;
	

	// Debug overlay showing the activity stack
	private FrameLayout rootFrame				= null;
	/**
	 * Vertical, bottom-gravity container for the dismiss bar and stack text; built only when
	 * displayStackInfo is on, and shown again on each onResume and updateActivityStack.
	 */
	private LinearLayout debugPanel				= null;
	/**
	 * Lists the activity stack top-first, scrollable and capped at half the screen height.
	 */
	private TextView activityStackView			= null;

	/**
	 * Web view created in onCreate and returned by getWebView; onDetachedFromWindow destroys it
	 * and sets it back to null.
	 */
	private MPWebView webView					= null;
	private RelativeLayout webContainer 		= null;
	/**
	 * Holds the page web views; onDestroy, onActivityResult and updateActivityStack walk its
	 * children, and updateActivityStack treats child 0 as the root page.
	 */
	private ViewFlipper viewFlipper				= null;
	
	/**
	 * Still null on a fresh instance, so onCreate always takes the no-splash branch and then
	 * assigns a plain ImageView here.
	 */
	private ImageView splashView				= null;
	
	/**
	 * Created only when bottomBarHeight is positive; the flipper is laid out above it by id.
	 */
	private LinearLayout bottomBar				= null;
	
	/**
	 * Set by onUserLeaveHint after it sends onPause() to the page, and consumed by onRestart so
	 * onResume() is sent once per leave.
	 */
	private boolean resumeReloadPending 		= false; // javascript:onResume() is sent on the next restart
	
	/**
	 * Filled in onCreate with the web view's full user-agent string, after the configured suffix
	 * is appended.
	 */
	private String extraParams					= "";
	
	/**
	 * Defaults to "0" unless the ACTION_TYPE param is present.
	 */
	public String actionType 					= "0";
	/**
	 * Passed to NetworkState.overrideTransition at the end of onCreate; ANI_TYPE overrides the
	 * DEFAULT value.
	 */
	public String aniType						= "DEFAULT";
	
	/**
	 * Both fields are filled lazily on the first invokeExtension call and reused afterwards; if
	 * either is null the class is loaded and instantiated again.
	 */
	private Class<?> extensionClass				= null;
	private Object extensionInstance			= null;
	private MediaScannerConnection mediaScanner = null;
	
	/**
	 * Only receives messages from onUserInteraction, which skips sending while it is null.
	 */
	private Handler uiHandler					= null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate so the window is created without a title
		// bar.
		setTheme(android.R.style.Theme_Light_NoTitleBar);
        super.onCreate(savedInstanceState);
		Log2.info(logTag, "-- onCreate() ["+mParams.getParam("TARGET_URL")+"]");
		Log2.info(logTag, "-- onCreate() intent STR1["+getIntent().getStringExtra("STR1")+"]");
		Log2.info(logTag, "-- onCreate() intent STR2["+getIntent().getStringExtra("STR2")+"]");
		Log2.info(logTag, "-- onCreate() intent getData["+getIntent().getDataString()+"]");
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Re-enables the page onPause/onResume scripts sent by onUserLeaveHint and onRestart, in
		// case another screen left them suppressed in the shared config.
		appConfig.lifecycleEventsSuppressed = false;
        webView = null;
        //ACTION_TYPE
        if(mParams.getParam("ACTION_TYPE") != null ){
        	actionType = (String)mParams.getParam("ACTION_TYPE");
        }
        try {
		
	        // getInt returns 0 when PRE_ACT_ORI is absent, which falls to the default NOSENSOR
	        // branch; a missing extras bundle throws instead, and the catch below then skips all
	        // of the layout setup.
	        int pre_ori = getIntent().getExtras().getInt("PRE_ACT_ORI");
			
	        switch(pre_ori){
	        	case 1: //PORTRAIT
	        		MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        		break;
	        	case 2: //LANDSCAPE
	        		// Sensor landscape, which allows either landscape direction, is used from API
	        		// level 10 on; older levels get the fixed landscape constant.
	        		if(Build.VERSION.SDK_INT>=10){
	        			MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	        		}else{
	        			MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	        		}
	        		break;
	        	default: //NOSENSOR
	        		MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	        		break;
	        	}
	        	
	        /**
	         * WebView初期化 
	         */
			webContainer = new RelativeLayout(this);
			// The container fills the window; the bar and the flipper are positioned inside it by
			// RelativeLayout rules.
			RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			webContainer.setLayoutParams(mainParams);
			
			
			if(appConfig.bottomBarHeight > 0 ) {
				// floating menulayout 
				this.bottomBar = new LinearLayout(this);
				// The bar needs an id so flipperParams can refer to it in its ABOVE rule below.
				this.bottomBar.setId(0xF000);
				RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT,  appConfig.bottomBarHeight);
				bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				bottomBar.setLayoutParams(bottomParams);
				webContainer.addView(this.bottomBar);	
			}
			
			// viewFlipper layout 
			viewFlipper = new ViewFlipper(this);
			RelativeLayout.LayoutParams flipperParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			if( this.bottomBar != null)
				flipperParams.addRule(RelativeLayout.ABOVE, this.bottomBar.getId());
			viewFlipper.setLayoutParams(flipperParams);
			webContainer.addView(viewFlipper);					
			
			// A local variable that shadows the webView field; it reaches the field through
			// setWebView.
			MPWebView webView = new MPWebView(this);
				
			webView.setName((String)mParams.getParam("TARGET_URL"));
			// Gives the web view the raw PARAMETERS string; loadTargetPage reads the same param
			// again when it builds the URL.
			webView.initParameters((String)mParams.getParam("PARAMETERS"));
			webView.setLayoutParams(new FrameLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			setWebView(webView);
			
			//WebView Interface設定
			webView.setWNInterfaceManager(new WNInterfaceManager("Native", this, webView,false));
			//default user agent 확장
			webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString()+MorpheusConfig.getInstance().userAgentName);
				// Stores the extended user-agent string so callers can fetch it through
				// getExtraParams.
				setExtraParams(webView.getSettings().getUserAgentString());
						
			//Hardware Acceleration
			enableHardwareAcceleration(webView);
			// Hardware acceleration is applied before the load so the window flag is already set
			// when the page first renders.
			loadTargetPage(webView);
			
			if(splashView == null){
				//SPLASH IMAGE NO USE 
				appConfig.splashImageMode = 0;
				
				viewFlipper.addView(webView);
				splashView = new ImageView(this);
				
			}else{
				//SPLASH IMAGE USE
				appConfig.splashImageMode = 1;
			}
			
			if(appConfig.displayStackInfo) {
				// With the overlay, buildOverlay wraps the container in a FrameLayout and sets
				// that as content instead.
				buildOverlay();
			}else {
				setContentView(webContainer);
			}
					
		} catch(Exception e) {
			Log2.logException(e);
		}
		/////////////////////////////////////////////////////////////////////
		// extend 
		invokeExtension( "onExtendCreate", null);
		/////////////////////////////////////////////////////////////////////
		
		if(mParams.getParam("ANI_TYPE") != null ){
			aniType = (String)mParams.getParam("ANI_TYPE");
		}
		
		/**
		 * 애니메이션 타입에 따라서 화면전환 애니메이션 설정
		 */
		NetworkState.overrideTransition(aniType, this);
	}
	
	/**
	 * Enables hardware acceleration on API level 11 and above when the page parameters request it.
	 * @param inputView WebView
	 */
	private void enableHardwareAcceleration(MPWebView inputView) {
		// Hardware Acceleration
		if(Build.VERSION.SDK_INT <= 10) {
			Log2.warn(logTag, "Not supported android version "+Build.VERSION.SDK_INT);
			return;
		}
		if((String)mParams.getParam("PARAMETERS") != null) {
			String hwAccelarateValue = (String)mParams.getParam("PARAMETERS");
			// Acceleration is requested only when the PARAMETERS string contains the exact
			// "__HARDWARE_ACCELERATE_FOR_ACTIVITY__=Y" token; any other value leaves the defaults
			// untouched.
			if(!hwAccelarateValue.isEmpty() && hwAccelarateValue.contains("__HARDWARE_ACCELERATE_FOR_ACTIVITY__=Y")) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);	 
	    		// Clears any software or hardware layer on the view so it draws directly into the
	    		// accelerated window.
	    		inputView.setLayerType(View.LAYER_TYPE_NONE, null);

	    		inputView.setHardwareAcclerated(true);
			}
		}
		
	}
	
	/**
	 * Stacks the web container and a translucent debug panel in one FrameLayout, sets that as the
	 * content view and fills the panel with the current activity stack.
	 */
	private void buildOverlay() {
		// for debugging purpose only.
		rootFrame = new FrameLayout(this);
		FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootFrame.setLayoutParams(mainParams);
		
		rootFrame.addView(webContainer);
		
		debugPanel = new LinearLayout(this);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT );
		debugPanel.setLayoutParams(layoutParams);
		debugPanel.setOrientation(LinearLayout.VERTICAL);
		debugPanel.setGravity(Gravity.BOTTOM);
		
		debugPanel.setBackgroundColor(Color.TRANSPARENT);
		activityStackView = new TextView(this);
		FrameLayout.LayoutParams  stackViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		activityStackView.setLayoutParams(stackViewLayoutParams);
		activityStackView.setMovementMethod(new ScrollingMovementMethod());
		activityStackView.setTextColor(Color.parseColor("#000000"));
		activityStackView.setBackgroundColor(Color.parseColor("#c0ffffff"));
		// Caps the list at half of the screen height held in nLCD_H, which onConfigurationChanged
		// refreshes on rotation.
		activityStackView.setMaxHeight(nLCD_H/2);
		
		TextView check = new TextView(this);
		check.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 70));
		check.setTextColor(Color.parseColor("#ffffff"));
		check.setText("확인");
		check.setBackgroundColor(Color.parseColor("#c0000000"));
		check.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		
		check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only hides the panel; onResume and updateActivityStack make it visible again.
				debugPanel.setVisibility(View.INVISIBLE);
			}
		});
		debugPanel.addView(check);
		debugPanel.addView(activityStackView);
		rootFrame.addView(debugPanel);
		setContentView(rootFrame);
		// Must run after activityStackView is created, since updateActivityStack does nothing
		// while that view is null.
		updateActivityStack();
	}
	
	@SuppressWarnings("deprecation")
	private void loadTargetPage(MPWebView webView) {
		String initUrl = (String)mParams.getParam("TARGET_URL");
		
		// A TARGET_URL that is not http or https is loaded as given, with no query string
		// attached.
		if(initUrl.startsWith("http://") || initUrl.startsWith("https://")){
			try{
				// Reparses the params from their query-string form so PARAMETERS is read after
				// that round trip.
				UrlParams queryParams = new UrlParams(mParams.toQueryString());
				
				String parameters = (String)queryParams.getParam("PARAMETERS");
				if(parameters != null){
					webView.setFilePath(initUrl);
					webView.getWNInterfaceManager().loadWebpageDirect((String)mParams.getParam("TARGET_URL")+"?"+URLDecoder.decode((String)queryParams.getParam("PARAMETERS")));
				}else{
					webView.setFilePath(initUrl);
					webView.getWNInterfaceManager().loadWebpageDirect((String)mParams.getParam("TARGET_URL"));
				}
				Log2.info(logTag, "-- Will Load Remoe Page ["+(String)mParams.getParam("TARGET_URL")+"?"+parameters);
			}catch(Exception e){
				Log2.logException(e);
			}
			
		}else{
			webView.setFilePath(initUrl);
			webView.getWNInterfaceManager().loadWebpageDirect((String)mParams.getParam("TARGET_URL"));
		}
		
		Log2.info(logTag, "-- Orientation type["+(String)mParams.getParam("ORIENT_TYPE")+"]");
		Log2.info(logTag, "-- Will Load Page["+(String)mParams.getParam("TARGET_URL")+"], Parameter["+mParams.toQueryString()+"]");
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		Log2.info(logTag, "-- onPause() ["+(String)mParams.getParam("TARGET_URL")+"]");
		
		// Cookie syncing is stopped while paused and restarted in onResume.
		CookieSyncManager.getInstance().stopSync();
		
		invokeExtension("onExtendPause", null);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log2.info(logTag, "-- onStop() ["+(String)mParams.getParam("TARGET_URL")+"]");
		
		invokeExtension("onExtendStop", null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log2.info(logTag, "-- onResume() ["+(String)mParams.getParam("TARGET_URL")+"]");
		
		// Resumes the periodic cookie sync stopped in onPause; the sync manager instance is
		// created in onStart, which always runs before onResume.
		CookieSyncManager.getInstance().startSync();
		
		if(appConfig.displayStackInfo && debugPanel != null ) {
			// Brings back the stack overlay if the user dismissed it before leaving.
			debugPanel.setVisibility(View.VISIBLE);
		}
		
		invokeExtension("onExtendResume", null);
	}
	@Override
	public void onStart() {
		super.onStart();
		Log2.info(logTag, "-- onStart() ["+(String)mParams.getParam("TARGET_URL")+"]");
		// Creates the sync manager that onResume and onPause then start and stop.
		CookieSyncManager.createInstance(this);
		invokeExtension("onExtendStart", null);
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		Log2.info(logTag, "-- onRestart() ["+(String)mParams.getParam("TARGET_URL")+"]");
		Log2.info(logTag, "-- onRestart() intent STR1["+getIntent().getStringExtra("STR1")+"]");
		Log2.info(logTag, "-- onRestart() intent STR2["+getIntent().getStringExtra("STR2")+"]");
		Log2.info(logTag, "-- onRestart() intent getData["+getIntent().getDataString()+"]");
		// Skipped while lifecycle events are suppressed; resumeReloadPending then stays set for a
		// later restart.
		if(!appConfig.lifecycleEventsSuppressed){
			if(resumeReloadPending) { 
				resumeReloadPending = false;
				// Clears the flag first, so the page gets one onResume() for each onPause() sent
				// by onUserLeaveHint.
				this.getCurrentWebView().loadUrl("javascript:onResume();");
			}
			
		}
		invokeExtension("onExtendRestart", null);
	}
	@Override
	public void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		Log2.info(logTag, "-- onNewIntent() ["+(String)mParams.getParam("TARGET_URL")+"]");
		// The extension's result gates the reload, and invokeExtension returns true when the hook
		// is missing or fails.
		if(invokeExtension("onExtendNewIntent", newIntent)){
			// Reloads only when the shared config has lost its context: it reinitialises the
			// config, replaces mParams with the PARAMS extra of the new intent and loads its
			// TARGET_URL into the current page.
			if(appConfig.getContext() == null) {
				appConfig.init(getApplicationContext());
				mParams = (UrlParams)newIntent.getSerializableExtra("PARAMS");
				Log2.info(logTag, "-- onNewIntent Load URL["+(String)mParams.getParam("TARGET_URL")+"]");
				this.loadTargetPage(getCurrentWebView());
			}
		}
	}
	
	@Override
	protected void onUserLeaveHint(){
		// Called when the user moves the app to the background, such as with the home key, so the
		// page is told it is pausing.
		Log2.info(logTag, "-- onUserLeaveHint["+(String)mParams.getParam("TARGET_URL")+"]");
		if(!appConfig.lifecycleEventsSuppressed) {
			// Marks that onRestart owes the page an onResume() call.
			resumeReloadPending = true;
			this.getCurrentWebView().loadUrl("javascript:onPause();");
		}
		
		invokeExtension("onExtendUserLeaveHint", null);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log2.info(logTag, "-- onDestroy() ["+(String)mParams.getParam("TARGET_URL")+"]");
		
		CookieSyncManager.getInstance().stopSync();

		// Asks every web view in the flipper, not only the current one, to run its page's
		// onDestroyPage().
		runOnUiThread(new Runnable() {
			public void run() {
				ViewFlipper _viewFlipper = getViewFlipper();
				for (int index = 0; index < _viewFlipper.getChildCount(); index++) {
					View v = _viewFlipper.getChildAt(index);
					if (v instanceof MPWebView) {
						((MPWebView) v).loadUrl("javascript:onDestroyPage();");
					}
				}
				
			}
		});
		
		// When the media-scan receiver was registered, a progress dialog it may still show is
		// closed before the receiver is unregistered.
		if (!receiverRegistered) {

			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
			}

			unregisterReceiver(mediaScanReceiver);
		}
		
		invokeExtension("onExtendDestroy", null);
		
		// Clears the app cache last, after the extension's destroy hook has run.
		AppUtils.clearCache(getApplicationContext());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log2.info("onConfigurationChanged", "Now ORIENTATION["+newConfig.orientation+"]");
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
   		@SuppressWarnings("deprecation")
		Display dp = wm.getDefaultDisplay();
   		
		// Refreshes the inherited screen-size fields from the default display so later layout
		// code, such as the overlay's half-height cap, uses the rotated size.
		nLCD_W = dp.getWidth();
		nLCD_H = dp.getHeight();
		
		invokeExtension("onExtendConfigurationChanged", newConfig);
	}
	
	
	/**
	 * Queries external MediaStore images whose DATA path matches imagePath; the columns come back
	 * in order path, display name, modified time, size and orientation, which callers read by
	 * index 0 to 4.
	 */
	private Cursor queryImageByPath(String imagePath) {
		Cursor mcursor;
		String[] columns = { MediaStore.Images.Media.DATA, 
				MediaStore.Images.Media.DISPLAY_NAME, 
				MediaStore.Images.Media.DATE_MODIFIED, 
				MediaStore.Images.Media.SIZE, 
				MediaStore.Images.Media.ORIENTATION };
		// A LIKE match with no wildcards added, so it finds the exact path unless the path itself
		// contains % or _.
		String condition = MediaStore.Images.Media.DATA + " like ?";
		String[] path = new String[] { imagePath };
		mcursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, condition, path, null);
		return mcursor;
	}
	@Override
	public void onFinishedCaptureView() {
	}

	/**
	 * Waits for the system's media-scan-finished broadcast, then either loads pendingUrl or
	 * reports the image at pendingMediaPath to the page's TakePhoto callback.
	 */
	BroadcastReceiver mediaScanReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent){
			if(Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(intent.getAction())){
				
				if(progressDialog != null){
					progressDialog.dismiss();
					progressDialog.cancel();
				}
				
				// Scan broadcasts that arrive while no capture is pending are otherwise ignored.
				if(awaitingMediaScan){
					
					if(pendingUrl.length() > 0 ){
						getCurrentWebView().loadUrl(pendingUrl);
						pendingUrl = "";
					}else{
						Cursor cursor = queryImageByPath(pendingMediaPath);
						
						JSONObject resultJson = new JSONObject();
						String status = "FAIL";
						
						// With no matching row the status stays FAIL and an empty JSON object is
						// sent.
						if(cursor.getCount() > 0){
							
							try {
								cursor.moveToFirst();
								resultJson.put("path", cursor.getString(0));
								resultJson.put("name", cursor.getString(1));
								
								SimpleDateFormat dFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
								long createdTime = cursor.getLong(2);
								// date_modified may be stored in seconds
								if(createdTime < 1000000000000L)
									createdTime = createdTime * 1000;
								resultJson.put("saveDate", dFormat.format(createdTime));
								resultJson.put("size", cursor.getLong(3));
								resultJson.put("orientation", cursor.getLong(4));
								
								status = "SUCCESS";
							} catch (JSONException e) {
								Log2.logException(e);
								status = "FAIL";
							}
						}
						
						if (cursor != null) {
							cursor.close();
						}
						
						StringBuffer jspBuffer = new StringBuffer("javascript:WNResponseTakePhoto(");
						jspBuffer.append((String)mParams.getParam("TakePhoto_Callback"))
						.append(", '").append(status).append("', ")
						.append(JSONObject.quote(resultJson.toString()))
						.append(")");
						
						getCurrentWebView().loadUrl(jspBuffer.toString());
					}

					awaitingMediaScan = false;
				}
			}
		}
	};
			
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Log2.info(logTag, "-- onActivityResult() ["+(String)mParams.getParam("TARGET_URL")+"], requestCode["+requestCode+"], resultCode["+resultCode+"]");
		// Refreshes the config reference from the singleton before reading session data.
		appConfig = MorpheusConfig.getInstance();
		
		String ParamsHashMap = getParamsHashMap();
		String sessionData = appConfig.getSessionData();
		// Session data is consumed once: it is read and then cleared so a later result does not
		// apply it again.
		appConfig.setSessionData(""); 
		
		String _DataString = "";
		if(ParamsHashMap != null && !ParamsHashMap.equals("")){
			// "%26" is a URL-encoded "&", joining the stored params and the session data into one
			// query string.
			_DataString = ParamsHashMap + "%26";
		}
		
		if(sessionData != null && !sessionData.equals("")){
			_DataString += sessionData;
			// Merges the session data into this activity's stored params and reloads it into every
			// web view in the flipper.
			addParamsHashMap(sessionData);
			
			ViewFlipper _viewFlipper = getViewFlipper();
			int tmpViewFliperCnt = _viewFlipper.getChildCount();
			for (int i = 0; i <tmpViewFliperCnt; i++) {
				
				View v = _viewFlipper.getChildAt(i);
				if (v instanceof MPWebView) {
					((MPWebView) v).reloadParameters(sessionData);
				}
			}
		}
		try{
			// _DataString is used only to decide whether to log the separator line.
			if(_DataString != null && !_DataString.equals("")) {
				Log2.info(logTag, "////////////////////////////////////////////////////////////////////////////////");
			}
			
			Log2.info(logTag, "// Activity Restore Parameter["+(!sessionData.trim().equals("") ? sessionData :"")+"]");
			Log2.info(logTag, "////////////////////////////////////////////////////////////////////////////////");
			
		}catch(Exception e){Log2.logException(e);}
		
		// Each result first clears the current page's cache and calls its onRestorePage(), before
		// any result-specific callback is sent.
		runOnUiThread(new Runnable() {
			public void run() {
				getCurrentWebView().clearCache(true);
				getCurrentWebView().loadUrl("javascript:onRestorePage();");
			}
		});
		////////////////////////////////////////////////////////////////////
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// Photo
				case 65539: {
					
					Uri mediaUri = data.getData();
					String resultData = NetworkState.getMediaInfo(this, mediaUri,"PHOTO").toString();
					
					StringBuffer jsBuffer = new StringBuffer();
					jsBuffer.append("javascript:WNResponseGetCommonMediaFiles(")
					.append((String)mParams.getParam("GetPhoto_Callback"))
					.append(", ").append( resultData.length() > 2 ? "'SUCCESS'" : "'FAIL'" ).append(", ")
					.append(JSONObject.quote(resultData)).append(")");
					Log2.debug("TAG", jsBuffer.toString());
					final String script = jsBuffer.toString();
					runOnUiThread(new Runnable() {
						public void run() {
							getCurrentWebView().loadUrl(script);
						}
					});
				}
				break;
			// Movie
			case 65540:{
				Uri mediaUri = data.getData();
				String resultData = NetworkState.getMediaInfo(this, mediaUri,"MOVIE").toString();
				
				StringBuffer jsBuffer = new StringBuffer();
				jsBuffer.append("javascript:WNResponseGetCommonMediaFiles(")
				.append((String)mParams.getParam("GetMovie_Callback"))
				.append(", ").append( resultData.length() > 2 ? "'SUCCESS'" : "'FAIL'" ).append(", ")
				.append(JSONObject.quote(resultData)).append(")");
				Log2.debug("TAG", jsBuffer.toString());
				final String script = jsBuffer.toString();
				runOnUiThread(new Runnable() {
					public void run() {
						getCurrentWebView().loadUrl(script);
					}
				});
				
			}
			break;
			
			// Photo list
			case 65541: {
				// The "images" extra is passed through quoted as a string, and the status is
				// always SUCCESS.
				String images = data.getStringExtra("images");
				StringBuffer jsBuffer = new StringBuffer();
				jsBuffer.append("javascript:WNResponseGetCommonMediaFiles(")
				.append((String)mParams.getParam("PhotoList_Callback"))
				.append(", 'SUCCESS', ")
				.append(JSONObject.quote(images))
				.append(")");
			
				final String script = jsBuffer.toString();
				runOnUiThread(new Runnable() {
					public void run() {
						getCurrentWebView().loadUrl(script);
					}
				});
			}
			break;
			// Take photo
			case 65543:
				// A new scan connection and listener are built only when none is left over;
				// onScanCompleted disconnects and nulls it. If one still exists, connect is called
				// on it and its listener keeps the paths of the earlier request.
				if (mediaScanner == null) {
					String targetPath = (String) mParams.getParam("TakePhoto_URI");
					MediaScanListener listener = new MediaScanListener("PHOTO", targetPath, targetPath);
					mediaScanner = new MediaScannerConnection(this, listener);
				}
				mediaScanner.connect();
				break;
			// Take movie
			case 65544:
				if (mediaScanner == null) {
					// For a recorded movie the scanned file is the path resolved from the returned
					// content Uri, and TakeMovie_URI is used as the rename or move target.
					String targetPath = NetworkState.getImagePath(this, data.getData());
					String renamePath = (String) mParams.getParam("TakeMovie_URI");
					MediaScanListener listener = new MediaScanListener("MOVIE", targetPath, renamePath);
					mediaScanner = new MediaScannerConnection(this, listener);
				}
				mediaScanner.connect();
				break;
			// Recorded voice: same handling as the photo and movie cases, with VOICE info and
			// GetVoice_Callback.
			case 65555: {
				Uri mediaUri = data.getData();
				String resultData = NetworkState.getMediaInfo(this, mediaUri, "VOICE").toString();
				
				StringBuffer jsBuffer = new StringBuffer();
				jsBuffer.append("javascript:WNResponseGetCommonMediaFiles(")
				.append((String)mParams.getParam("GetVoice_Callback"))
				.append(", ").append( resultData.length() > 2 ? "'SUCCESS'" : "'FAIL'" ).append(", ")
				.append(JSONObject.quote(resultData)).append(")");
				Log2.debug("TAG", jsBuffer.toString());
				final String script = jsBuffer.toString();
				runOnUiThread(new Runnable() {
					public void run() {
						getCurrentWebView().loadUrl(script);
					}
				});
			}
			break;
		case 65556: {
			// The callback name and the scanned text come from the result intent's cb_func and
			// cb_data extras.
			final String callbackFunction = data.getStringExtra("cb_func");
			final String result = data.getStringExtra("cb_data");
			runOnUiThread(new Runnable() {
				public void run() {
					try {
						final JSONObject json = new JSONObject();
						json.put("status", "SUCCESS");
						json.put("result", result);
						// The callback name is inserted as raw script and the JSON is passed as a
						// quoted string.
						StringBuffer js = new StringBuffer("javascript:WNCBTakeQRCode(" + callbackFunction).append(",").append(JSONObject.quote(json.toString())).append(");");
						getCurrentWebView().loadUrl(js.toString());
					} catch (JSONException e) {
						Log2.logException(e);
					}
				}
			});

			break;
		}
		
		// Hands the result intent to the extension's wnCBSecurityKeyboard on a fresh instance,
		// then returns focus to the web view and hides the soft keyboard.
		case 65554: {
			try{
				String nfilterClassName = appConfig.extendWninterface;
				Class<?> nfilterClass = Class.forName(nfilterClassName);
				Constructor<?> nfilterConstructor = nfilterClass.getConstructor(new Class[] {MainActivity.class, WebView.class});
				Object nfilterObject = nfilterConstructor.newInstance(new Object[] {this, this.getCurrentWebView()});
				Method initSecurityModule = nfilterClass.getMethod("wnCBSecurityKeyboard", new Class[] {Intent.class});
				initSecurityModule.invoke(nfilterObject, new Object[] { data });
				
			}catch(Exception e){ Log2.logException(e); }
			
			this.getCurrentWebView().setFocusable(true);
			this.getCurrentWebView().setFocusableInTouchMode(true);
			this.getCurrentWebView().requestFocus(View.FOCUS_DOWN);

			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentWebView().getWindowToken(), 0);
			break;
		}
		
		default:
			Log2.info(logTag, "// Here is default of MainActivity");
			break;
			
		}
		} else {
			switch (requestCode) {
			case 65543:{

				// Cancelled photo: the directory made for TakePhoto_URI is deleted when it is left
				// empty, then the page gets CANCEL with an empty JSON object.
				String filePath = (String)mParams.getParam("TakePhoto_URI");
				File file = new File(filePath);
				
				// list() is called on the parent directory, which must exist here; an empty
				// listing means no photo was written.
				if (file.getParentFile() != null && file.getParentFile().list().length == 0) {
					file.getParentFile().delete();
				}
				
				runOnUiThread(new Runnable() {
					public void run() {
						
						JSONObject resultJson = new JSONObject();
						StringBuffer jspBuffer = new StringBuffer("javascript:WNResponseTakePhoto(");
						jspBuffer.append((String)mParams.getParam("TakePhoto_Callback"))
								.append(", ").append("'CANCEL'").append(", '")
								.append(resultJson.toString())
								.append("')");
						
						getCurrentWebView().loadUrl(jspBuffer.toString());
					}
				});
				
				break;
			}
			// Cancelled movie: same cleanup using TakeMovie_URI, then CANCEL goes to
			// TakeMovie_Callback.
			case 65544:{
				String filePath = (String)mParams.getParam("TakeMovie_URI");
				File file = new File(filePath);
				
				if (file.getParentFile() != null && file.getParentFile().list().length == 0) {
					file.getParentFile().delete();
				}
				
				runOnUiThread(new Runnable() {
					public void run() {
						
						JSONObject resultJson = new JSONObject();
						StringBuffer jspBuffer = new StringBuffer("javascript:WNResponseTakeMovie(");
						jspBuffer.append((String)mParams.getParam("TakeMovie_Callback"))
								.append(", ").append("'CANCEL'").append(", '")
								.append(resultJson.toString())
								.append("')");
						
						getCurrentWebView().loadUrl(jspBuffer.toString());
					}
				});
				
				break;
			}
			// Results from these system actions are only logged when cancelled.
			case 65558:
				Log2.info("onActivityResult", "SYS_CALL");
				break;
			case 65568:
				Log2.info("onActivityResult", "SYS_SEND_MAIL");
				break;
			case 65569:
				Log2.info("onActivityResult", "SYS_SEND_MSG");
				break;
			case 65570:
				Log2.info("onActivityResult", "SYS_URL");
				break;
			case 65561:
				Log2.info("onActivityResult", "SYS_CONNECT_MAP");
				break;
			case 65560:
				Log2.info("onActivityResult", "SYS_ANOTHER_APP");
				break;
			case 65559:
				Log2.info("onActivityResult", "SYS_CALL_MARKET");
				break;
			case 65556: {
				String function = "";
				try {
					// The intent may be null on cancel; the extra is then left as an empty string
					// and the exception is ignored.
					function = data.getStringExtra("cb_func");
				} catch (Exception e) {
				}
				final String callbackFunction = function;
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							final JSONObject json = new JSONObject();
							json.put("status", "CANCEL");
							json.put("result", "");
							// Reports CANCEL with an empty result.
							StringBuffer js = new StringBuffer("javascript:WNCBTakeQRCode(" + callbackFunction).append(",'").append(json.toString()).append("');");
							getCurrentWebView().loadUrl(js.toString());
						} catch (JSONException e) {
							Log2.logException(e);
						}
					}
				});
			}
			break;
			default:
				break;
			}
		}

		// Every result, accepted or cancelled, is also passed to the extension's
		// onExtendActivityResult on a new instance rather than the cached extensionInstance; the
		// int codes are boxed to match its Integer parameters.
		try{
			String nfilterClassName = appConfig.extendWninterface;
			Class<?> nfilterClass = Class.forName(nfilterClassName);
			Object nfilterObject = null;
	
			Constructor<?> nfilterConstructor = nfilterClass.getConstructor(new Class[] {MainActivity.class, WebView.class});
			nfilterObject = nfilterConstructor.newInstance(new Object[] {this, this.getCurrentWebView()});
			
			Method initSecurityModule = nfilterClass.getMethod("onExtendActivityResult", new Class[] {Integer.class, Integer.class, Intent.class});
			initSecurityModule.invoke(nfilterObject, new Object[] { requestCode ,resultCode, data });
			
		}catch(Exception e){ Log2.logException(e); }
		
	}
	
	public ViewFlipper getViewFlipper(){
		return viewFlipper;
	}

	public MPWebView getCurrentWebView(){
		// Always goes through getOrCreateWebView, so callers receive a view even when none is
		// stored.
		return getOrCreateWebView();
	}
	
	/**
	 * Returns the stored web view, or a new MPWebView when none is stored; the new view is neither
	 * stored nor added to the layout, and either view's background is set to transparent on every
	 * call.
	 */
	public MPWebView getOrCreateWebView(){
		MPWebView webView;
		MPWebView v = getWebView();

		if(v == null || (Object) v instanceof ImageView){
			webView = new MPWebView(this);
		}else{
			webView = (MPWebView)v;
		}
		webView.setBackgroundColor(0x00000000);

		return webView;
	}

	public WNInterfaceManager getWNInterfaceManager(){
		MPWebView v = getWebView();

		// Returns null when no web view is stored, such as after onDetachedFromWindow.
		if(v != null){
			return v.getWNInterfaceManager();
		}else{
			return null;
		}
	}
	
	public  void setListener(ProgressDialog2 listener) {
        sListener = listener;
    }
	
	public  ProgressDialog2 getListener() {
        return sListener;
    }

	@Override
	public void requestData(String server, String cmd, PacketBuffer packetBuffer, ResponseCallback callback) {
		// Sends the request through the shared config with this activity as the response target; a
		// false return is reported to the page as a network error.
		boolean isSuccess = MorpheusConfig.getInstance().requestData(server, cmd, packetBuffer, this, callback);
		
		if(!isSuccess) {
			Log2.error(logTag, "[\uc694\uccad \uc11c\ubc84 \uc774\ub984\uc774 \uc5c6\uc2b5\ub2c8\ub2e4.]");
			// Reports code "-1" with the mp_cannot_find_server_name string resource and no
			// callback, so the page receives an empty token and "{}" as the transaction data.
			handlingError("", "-1", "", NetworkState.getStringResource(this, "mp_cannot_find_server_name"), null);
		}
	}

	@Override
	public synchronized void responseData(int wbType, final String serverCode, final String serverCommand, final String param, final ResponseCallback callback) {
		
		if(param != null){
			switch(wbType){
			// Type 0 goes to the data-response bridge and type 1 to the socket-response bridge;
			// any other type is ignored.
			case 0:
				try {
					
					getWNInterfaceManager().getWnInterface().wnResponseDataToWeb(serverCode, serverCommand, param, callback);
				} catch (Exception e) {
					Log2.logException(e);
				}
				break;
			case 1:
				try {
					getWNInterfaceManager().getWnInterface().wnResponseSocketDataToWeb(serverCode, serverCommand, param, callback);
				} catch (Exception e) {
					Log2.logException(e);
				}
				break;
			}
		}
	}

	/**
	 * Calls the page's CBCommonNetworkHandlingError on the UI thread with the function name, code,
	 * messages, the callback's token and its body as transaction data.
	 */
	@Override
	public void handlingError(final String funcName, final String msgCode, final String errMsg, final String errorString, final ResponseCallback callback) {
		
		runOnUiThread(new Runnable() {
			public void run() {
				
				String token = "";
				String txid = "{}";
				if (callback != null) {
					token = callback.token;
					txid = callback.body;
				}
				
				// Escapes backslashes first so the backslashes added for quotes and line breaks
				// are not doubled; for example a message line ending in a newline becomes the two
				// characters backslash and n inside the single-quoted argument.
				String errorMessage = errorString.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
				StringBuffer errorJS = new StringBuffer();
				errorJS.append("javascript:CBCommonNetworkHandlingError('").append(funcName).append("', '").append(msgCode).append("', '").append(errMsg).append("', '").append(errorMessage).append("', '").append(token).append("', ").append(JSONObject.quote(txid)).append(");");
				getCurrentWebView().loadUrl(errorJS.toString());
			}
		});
		
	}
	
	/**
	 * super is not called, so the activity is not finished here; the page's onHistoryBackPage()
	 * runs after a 500 ms delay and decides what back does.
	 */
	@Override
	public void onBackPressed() {
		runOnUiThread(new Runnable() {
			public void run() {
				getCurrentWebView().loadUrl("javascript:setTimeout(function () { onHistoryBackPage(); }, 500);");
			}
		});
		
		invokeExtension("onExtendBackPressed", null);
	}
	
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			runOnUiThread(new Runnable() {
				public void run() {
					getCurrentWebView().loadUrl("javascript:setTimeout(function () { onBackKeyLongPress(); }, 100);");
				}
			});
			// A long press on back is consumed, so the system default is skipped and the page's
			// onBackKeyLongPress() runs instead.
			return true;
		}else {
			return super.onKeyLongPress(keyCode, event);
		}
	}
	
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		if(uiHandler != null) {
			// Sends what 0 with the string "onUserInteraction" as its object.
			Message msg = uiHandler.obtainMessage(0, "onUserInteraction");
			uiHandler.sendMessage(msg);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key runs the page's onOptionMenu() and still passes the event on to super.
			runOnUiThread(new Runnable() {
				public void run() {
					getCurrentWebView().loadUrl("javascript:setTimeout(function () { onOptionMenu(); }, 100);");
				}
			});
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onDetachedFromWindow(){
		// If super throws, flipping is stopped and the stored web view is still destroyed below.
		try{
			super.onDetachedFromWindow();
		}catch(Exception e){
			getViewFlipper().stopFlipping();
		}

		if(webView != null){
			webView.destroy();
			webView = null;	
		}
		
		
	}
	
	
	public MPWebView getWebView() {
		return webView;
	}
	
	public void setWebView(MPWebView webView) {
		this.webView = webView;
	}
	
	/**
	 * Rebuilds the overlay text from the top of the activity stack down, with htmlUrl stripped
	 * from each path, and lists the extra web views in each MainActivity's flipper under its
	 * entry.
	 */
	public void updateActivityStack() {
		if(appConfig.displayStackInfo) {
			if(activityStackView != null) {
				if(debugPanel != null )
					debugPanel.setVisibility(View.VISIBLE);
				
				int nSize =(int) ActivityStack.getInstance().size(); 
				StringBuffer buffer = new StringBuffer();
				
				// Numbered from the top: with three activities the lines are [3], [2], [1].
				for(int i = nSize-1; i>= 0 ; i--) {
					// replaceAll treats htmlUrl as a regular expression, so characters such as "."
					// in it match any character.
					buffer.append("["+(i+1)+"] "+ActivityStack.getInstance().getPathAt(i).replaceAll(appConfig.htmlUrl, "")+"\n");
					
					// list the web views stacked inside each MainActivity
					Activity activity = ActivityStack.getInstance().getActivityById(i);
					
					if(activity != null && activity instanceof MainActivity) {
						ViewFlipper _viewFlipper = ((MainActivity) activity).getViewFlipper();
						if(_viewFlipper!= null &&_viewFlipper.getChildCount()-1 > 0) {
							// Stops before child 0, so only views stacked over the root page are
							// listed; with three children the lines are (2) and (1).
							for (int j = _viewFlipper.getChildCount()-1; j > 0; j--) {
								buffer.append("   ->("+j+") "+ ((MPWebView)_viewFlipper.getChildAt(j)).getName().replaceAll(appConfig.htmlUrl, "")+"\n");
							}
						}
						
					} 
					
				}
				activityStackView.setText(buffer.toString());
				activityStackView.refreshDrawableState();
			}
		}
	}
	
	public void setExtraParams(String params){
		extraParams = params;
	}
	
	public String getExtraParams(){
		return extraParams;
	}

	@Override
	public void onApplicationWillTerminate() {
		invokeExtension("onExtendApplicationWillTerminate", null);
	}
	
	
	// Calls the given lifecycle hook on the configured extension class by reflection
	private boolean invokeExtension(String func, Object param) {
		// Stays true when loading, lookup or invocation fails, so callers treat a missing hook as
		// success.
		Object result = new Boolean(true);
		try{
			if(extensionInstance == null ||extensionClass == null) {
				String nfilterClassName = appConfig.extendWninterface;
				extensionClass = Class.forName(nfilterClassName);
				Constructor<?> nfilterConstructor = extensionClass.getConstructor(new Class[] {MainActivity.class, WebView.class});
				// The extension is built with this activity and the current web view, created at
				// that moment if none is stored.
				extensionInstance = nfilterConstructor.newInstance(new Object[] {this, this.getCurrentWebView()});
			}
			
			if(param != null) {
				@SuppressWarnings("rawtypes")
				Class clazz = null;
				if(param instanceof Configuration) {
					clazz =  Configuration.class;
	        	}else {
	        		clazz = Intent.class;
	        	}
				
				Method method = extensionClass.getMethod(func, new Class[] {clazz});
            	result = method .invoke(extensionInstance, param);
			}else {
				Method method = extensionClass.getMethod(func);
            	result = method .invoke(extensionInstance);
			}
			
		}catch(Exception e){ Log2.logException(e); }
		
		// The hook's return value is cast to Boolean, so a hook must return a boolean.
		return (Boolean) result;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log2.info(logTag, "-- onSaveInstanceState() ["+outState+"]");
	}
	
	@Override
	public void onRestoreActivity(UrlParams params) {
		
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public class MediaScanListener implements MediaScannerConnectionClient {
		
		private ProgressDialog dialog;
		private String mediaType;
		private String filePath;
		/**
		 * Either a bare name, which renames the file in its own directory with ".mp4", or a full
		 * path to move the file to; empty means only the extension is changed.
		 */
		private String targetPath;

		public MediaScanListener(String type, String filePath, String renamePath) {
			dialog = new ProgressDialog(MainActivity.this);
			mediaType = type;
			this.filePath = filePath;
			targetPath = renamePath;
		}

		@Override
		public void onMediaScannerConnected() {
			// Starts the scan as soon as the connection is up; the result arrives in
			// onScanCompleted.
			mediaScanner.scanFile(filePath, null);
		}

		@Override
		public void onScanCompleted(String pathScanned, Uri uri) {
			JSONObject resultJson = new JSONObject();
			String status = "FAIL";
			
			if (mediaType.equals("MOVIE")) {
				
				File file = new File(filePath);

				if (file.exists()) {
					
					String changeFilePath = null;
					String newFilePath = null;
					boolean moveFailed = false;
					
					if (targetPath != null && targetPath.length() > 0) {
						// A target without a separator is a new base name: "/a/b/VID1.3gp" with
						// target "clip" becomes "/a/b/clip.mp4".
						if (targetPath.indexOf(File.separator) < 0) {
							String pathArr[] = filePath.split(File.separator);
							String fileName = pathArr[pathArr.length - 1];
							changeFilePath = filePath.substring(0, filePath.indexOf(fileName)) + targetPath + ".mp4";
						} else {
							newFilePath = targetPath;
						}
					} else {
						// Without a target, ".3gp" or ".mov" in the path is replaced by ".mp4",
						// such as "/a/v.mov" to "/a/v.mp4"; other extensions keep the file as it
						// is.
						if (filePath.contains(".3gp")) {
							changeFilePath = filePath.replace(".3gp", ".mp4");
						} else if (filePath.contains(".mov")) {
							changeFilePath = filePath.replace(".mov", ".mp4");
						}
					}

					if (changeFilePath != null) {
						File newFile = new File(changeFilePath);
						// If the rename fails the original file is described instead.
						if (file.renameTo(newFile)) {
							file = newFile;
						}
					}
					
					if (newFilePath != null) {
						// The move runs on the scanner's callback thread while a wait dialog is
						// shown on the UI thread.
						runOnUiThread(new Runnable() {
							public void run() {
								dialog.setMessage(NetworkState.getStringResource(MainActivity.this, "mp_please_wait"));
								dialog.show();
							}
						});
						
						try {
							// Moves the file, saves a video thumbnail for the new path, then
							// deletes the source; any IOException marks the move failed and the
							// status stays FAIL.
							FileUtil.moveFile(filePath, newFilePath, "YES");
							NetworkState.saveVideoThumbnail(MainActivity.this, newFilePath);
							FileUtil.deleteSource(filePath);
							file = new File(newFilePath);
						} catch (IOException e) {
							e.printStackTrace();
							moveFailed = true;
						}
						
						runOnUiThread(new Runnable() {
							public void run() {
								dialog.dismiss();
								dialog.cancel();
							}
						});
					}
					
					if (!moveFailed) try {

						String fileSize = file.length() + "";
						Date date = new Date(file.lastModified());
						// Seconds precision here, while photo dates add milliseconds.
						SimpleDateFormat dFormat = new SimpleDateFormat("yyyyMMddHHmmss");
						String saveDateTime = dFormat.format(date);
						String fileName = file.getName();

						status = "SUCCESS";
						resultJson.put("path", file.getPath());
						resultJson.put("size", fileSize);
						resultJson.put("saveDate", saveDateTime);
						resultJson.put("name", fileName);
					} catch (JSONException e) {
						Log2.logException(e);
						status = "FAIL";
					}
				}
			} else if (mediaType.equals("PHOTO")) {
				// Looks up the path the scanner reports, not the requested path.
				Cursor cursor = queryImageByPath(pathScanned);
				
				if(cursor.getCount() > 0){
					
					try{
						cursor.moveToFirst();
						resultJson.put("path", cursor.getString(0));
						resultJson.put("name", cursor.getString(1));
						
						SimpleDateFormat dFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
						long createdTime = cursor.getLong(2);
						// date_modified may be stored in seconds
						if(createdTime < 1000000000000L)
							createdTime = createdTime * 1000;
						resultJson.put("saveDate", dFormat.format(createdTime));
						resultJson.put("size",cursor.getLong(3));
						resultJson.put("orientation", cursor.getLong(4));
						
						status = "SUCCESS";
					} catch (JSONException e) {
						Log2.logException(e);
						status = "FAIL";
					}	
				}

				if (cursor != null) {
					cursor.close();
				}
			}
			
			StringBuffer jspBuffer = new StringBuffer();
			// Movies report to TakeMovie_Callback and photos to TakePhoto_Callback.
			if(mediaType.equals("MOVIE")){
				jspBuffer.append("javascript:WNResponseTakeMovie(");
				jspBuffer.append((String)mParams.getParam("TakeMovie_Callback")).append(", ");
			}else if(mediaType.equals("PHOTO")){
				jspBuffer.append("javascript:WNResponseTakePhoto(");
				jspBuffer.append((String)mParams.getParam("TakePhoto_Callback")).append(", ");
			}
            
			// Status is single-quoted and the JSON is passed as a quoted string; it is an empty
			// object on FAIL.
			jspBuffer.append("'"+status+"'").append(", ").append(JSONObject.quote(resultJson.toString())).append(")");
			
			final String script = jspBuffer.toString();
			Log2.info("TAG", "onScanCompleted(" + pathScanned + ", " + uri + ")");
			runOnUiThread(new Runnable() {
				public void run() {
					getCurrentWebView().loadUrl(script);
					// Disconnecting and clearing the shared connection lets the next capture
					// result build a new listener with its own paths.
					mediaScanner.disconnect();
					mediaScanner = null;
				}
			});
		}
	}
}

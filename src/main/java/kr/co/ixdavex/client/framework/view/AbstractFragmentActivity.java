/*
 * FragmentActivity base with the same setup as AbstractActivity: it reads the "PARAMS" UrlParams
 * from the intent, loads its "PARAMETERS" string into uiParameter, takes the next class id and
 * pushes the screen onto ActivityStack, and in onDestroy removes the screen, its socket packets
 * and its request ownership. Unlike AbstractActivity it does not load error messages in onCreate,
 * handle SHOULD_REMOVE_ACTS or reset flagUnusedG. The shared eventReceiver is registered in
 * onStart and unregistered in onStop.
 */
package kr.co.ixdavex.client.framework.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import app.core.ActivityStack;
import app.core.AppUtils;
import app.core.ErrorCodes;
import app.core.Log2;
import app.core.MorpheusConfig;
import app.core.NetworkState;
import app.core.ParameterHolder;
import app.core.ProtocolListener;
import app.core.RequestManager;
import app.core.SocketPacketManager;
import app.core.UrlParams;

public abstract class AbstractFragmentActivity extends FragmentActivity implements ProtocolListener, ParameterHolder {

	/**
	 * Log tag used only in onDestroy.
	 */
	private String logTag = "AbstractActivity";
	protected UrlParams mParams = null;
	protected UrlParams uiParameter = null;
	/**
	 * Set by addClassId: 0 with a TARGET_URL, 1 without; -1 until then.
	 */
	protected int activityType = -1;
	protected int animationType = 1;
	public String screenName = null;

	public int classId;
	public int screenWidth;
	public int screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		try {
			mParams = (UrlParams) getIntent().getSerializableExtra("PARAMS");
			if (mParams == null) {

				// An empty UrlParams lets initParamsHashMap read PARAMETERS when no PARAMS extra
				// came with the intent.
				mParams = new UrlParams();
			} else {

				String animation = (String) mParams.getParam("ANI_TYPE");
				animationType = NetworkState.parseAnimationType(animation);
			}
		} catch (Exception ex) {
			Log2.logException(ex);
		}

		// Order matters: uiParameter is loaded from mParams first, and classId must hold the new
		// id before addClassId pushes it.
		initParamsHashMap();
		classId = getNextClassId();
		addClassId();

		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenWidth = display.getWidth(); // deprecated
		screenHeight = display.getHeight(); // deprecated

		MorpheusConfig config = MorpheusConfig.getInstance();

		// A missing network map or interface in the shared config sends the user to the main page;
		// otherwise the config is initialised with the application context.
		if (config.networkMap == null || config.extendWninterface == null) {
			config.moveToMainPage(this, false);
		} else {
			MorpheusConfig.getInstance().init(getApplicationContext());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Pairs with the registration in onStart.
		super.onStop();

		/*
		 * unregister event eventReceiver when sleep / wakeup device
		 */
		unregisterReceiver(MorpheusConfig.getInstance().eventReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();

		/*
		 * register event eventReceiver when sleep / wakeup device
		 */
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(MorpheusConfig.getInstance().eventReceiver, intentFilter);
	}

	@Override
	protected  void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		// Screen size and messages are refreshed on each configuration change.
		ErrorCodes.loadMessages(this);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		Log2.info(logTag, "Abstract onDestroy()");

		SocketPacketManager.getInstance().removePacketsByClassId(getClassId());
		RequestManager.getInstance().removeOwner(this);

		ActivityStack.getInstance().removeById(getClassId(), false);
		ActivityStack.getInstance().logStack();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Merge SessionData with UrlParams.
		String sessionData = MorpheusConfig.getInstance().getSessionData();
		// Only non-empty session data is reloaded into uiParameter.
		if (sessionData != null && sessionData.length() > 0)
			addParamsHashMap(MorpheusConfig.getInstance().getSessionData());
	}

	public void initParamsHashMap() {

		String paramString = (String) mParams.getParam("PARAMETERS");

		if (uiParameter == null) {
			uiParameter = new UrlParams();
		}

		uiParameter.reload(paramString);
	}

	public void addParamsHashMap(String target) {

		uiParameter.reload(target);
	}

	public void addClassId() {
		String targetUrl;
		if (mParams != null && mParams.getParam("TARGET_URL") != null) {

			targetUrl = (String) mParams.getParam("TARGET_URL");
			// The relative path of TARGET_URL becomes the stack name.
			screenName = AppUtils.relativePath(targetUrl);
			activityType = 0;
		} else {

			screenName = getClass().getName();
			activityType = 1;
		}
		Log2.info("addClassId", "screenName[" + screenName + "], activityType[" + activityType + "]");

		ActivityStack.getInstance().push(classId, screenName, this);
	}

	public int getClassId() {
		return classId;
	}

	public int getNextClassId() {
		// Uses the same static counter as the other base activities, so each call returns one more
		// than the last call from any of them.
		return ++MorpheusConfig.loggingLevel;
	}

	public void setViewForMovingScreen(View view) {
	}
}

/*
 * MapActivity base that registers the screen in ActivityStack under a class id, removes it in
 * onDestroy, and loads the intent's "PARAMS" PARAMETERS string into uiParameter. Unlike the other
 * bases it always calls MorpheusConfig init, tolerates a missing PARAMS extra, and does no
 * receiver, packet or request handling.
 */
package kr.co.ixdavex.client.framework.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.maps.MapActivity;

import app.core.ActivityStack;
import app.core.Log2;
import app.core.MorpheusConfig;
import app.core.ParameterHolder;
import app.core.ProtocolListener;
import app.core.UrlParams;

public abstract class AbstractMapActivity extends MapActivity implements ProtocolListener, ParameterHolder {

	private String logTag = "AbstractMapActivity";
	protected UrlParams mParams = null;
	protected UrlParams uiParameter = null;

	/**
	 * Assigned by the field initializer when the object is constructed, so the id is taken from
	 * the shared counter before onCreate runs.
	 */
	public int classId = getNextClassId();
	public int screenWidth;
	public int screenHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenWidth = display.getWidth(); // deprecated
		screenHeight = display.getHeight(); // deprecated

		MorpheusConfig.getInstance().init(getApplicationContext());

		try {
			mParams = (UrlParams) getIntent().getSerializableExtra("PARAMS");
		} catch (Exception ex) {
			Log2.logException(ex);
		}

		initParamsHashMap();
		addClassId();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStop(){
		super.onStop();
	}

	@Override
	public void onResume(){
		super.onResume();
	}

	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	public void onRestart(){
		super.onRestart();
	}

	@Override
	public void onNewIntent(Intent intent){
		super.onNewIntent(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the stack entry is removed here.
		ActivityStack.getInstance().removeById(getClassId(), false);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public UrlParams getParameters() {
		return mParams;
	}

	public String getParamsString() {
		return (String) mParams.getParam("PARAMETERS");
	}

	public void initParamsHashMap() {
		// mParams can be null here; uiParameter is still created but is then not reloaded.
		String paramString = mParams != null ? (String) mParams.getParam("PARAMETERS") : null;

		if (uiParameter == null) {
			uiParameter = new UrlParams();
		}

		if (mParams != null) {
			uiParameter.reload(paramString);
		}
	}

	public void addClassId() {
		// The full TARGET_URL is used as the stack name, not a relative path, with the class name
		// as fallback.
		String tag = mParams != null && mParams.getParam("TARGET_URL") != null ?
				(String) mParams.getParam("TARGET_URL") : this.getClass().getName();

		ActivityStack.getInstance().push(getClassId(), tag, this);
	}

	public int getClassId() {
		return classId;
	}

	public int getNextClassId() {
		return ++MorpheusConfig.loggingLevel;
	}

}

/*
 * Base activity that registers each screen in ActivityStack under a numeric class id and a screen
 * name, and in onDestroy clears that entry, its queued socket packets and its request ownership.
 * onCreate reads the serialized "PARAMS" UrlParams from the intent, loads its "PARAMETERS" string
 * into a separate uiParameter map that the get, set and remove helpers work on, then assigns the
 * id and pushes the screen. Between onStart and onStop it keeps the shared MorpheusConfig
 * eventReceiver registered for screen on and off broadcasts.
 */
package kr.co.ixdavex.client.framework.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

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

public abstract class AbstractActivity extends Activity 
implements ProtocolListener, ParameterHolder { 
	
	private String			CLASS_TAG 	= "AbstractActivity";
	protected UrlParams		mParams = null;
	protected UrlParams		uiParameter = null;
	/**
	 * -1 until addClassId sets 0 for screens opened with a TARGET_URL or 1 for all others.
	 */
	protected int			activityType = -1;
	/**
	 * Stays 1 unless PARAMS carries an ANI_TYPE, which NetworkState.parseAnimationType turns into
	 * the value.
	 */
	protected int			animationType = 1;
	public String			screenName = null;
	
	public int				classId;
	
	/**
	 * Screen size in pixels, read in onCreate and again on each configuration change.
	 */
	public int 				nLCD_W;
	public int 				nLCD_H;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		try {
			mParams = (UrlParams)getIntent().getSerializableExtra("PARAMS");			
			if( mParams == null ) {
				
				// An empty UrlParams keeps the later getParam calls on mParams from meeting null
				// when no PARAMS extra was passed.
				mParams = new UrlParams();
			}
			else {
				
				/*
				 * Check animation type for activity. 
				 */
				String animation = (String)mParams.getParam("ANI_TYPE");
				animationType = NetworkState.parseAnimationType( animation );
			}
			
		} catch (Exception ex) {
			
			Log2.logException(ex);
		}
		//Init HashMap for Session	
		initParamsHashMap();
		// The id must be assigned before addClassId, which pushes it onto ActivityStack.
		classId = getNextClassId();
		addClassId();
		ErrorCodes.loadMessages(this);
		
        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        nLCD_W = display.getWidth();  // deprecated         
        nLCD_H = display.getHeight();  // deprecated
        
        MorpheusConfig config = MorpheusConfig.getInstance();        
        
        // When either shared config value is missing, the user is sent to the main page instead of
        // running init.
        if ( config.networkMap == null || config.extendWninterface == null )
        {
        	config.moveToMainPage(this, false);            	
            
        }else{
        
        	MorpheusConfig.getInstance().init(getApplicationContext());
        	
        }        
        
        MorpheusConfig.getInstance().flagUnusedG = false;
        
        if ( (mParams != null) && 
        	 (mParams.getParam("SHOULD_REMOVE_ACTS") != null) && 
        	 ((String)mParams.getParam("SHOULD_REMOVE_ACTS")).equals("Y")){
        	
        	// When SHOULD_REMOVE_ACTS is "Y", the activities below this one are finished; index 0
        	// means nothing lies below, so it is skipped. The flag is then set to "" so these
        	// parameters do not ask for it again.
        	int index = ActivityStack.getInstance().indexOfActivity(this);
        	if (index > 0){
        		ActivityStack.getInstance().finishBelow(index);
        	}        	
        	mParams.setParam("SHOULD_REMOVE_ACTS", (Object) "");
        }

	}
	
	public abstract void onFinishedCaptureView();
	
	public abstract void onRestoreActivity(UrlParams params);
	
	
	@Override
	public void onPause(){
		
		super.onPause();
	}

	@Override
	public void onStop(){
		
		// Undoes the registration made in onStart, so the shared receiver is registered only while
		// this activity is started.
		super.onStop();
		
		/*
         * unregister event eventReceiver
         * when sleep / wakeup device
         */
        unregisterReceiver(MorpheusConfig.getInstance().eventReceiver);
	}

	@Override
	public void onResume(){
		
		super.onResume();
	}

	@Override
	public void onStart(){
		
		super.onStart();
		
		/*
         * register event eventReceiver
         * when sleep / wakeup device
         */
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(MorpheusConfig.getInstance().eventReceiver, intentFilter);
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
	public void onConfigurationChanged(Configuration newConfig) {
				
        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        nLCD_W = display.getWidth();  // deprecated         
        nLCD_H = display.getHeight();  // deprecated
        
        // Messages are reloaded on each configuration change, as in onCreate.
        ErrorCodes.loadMessages(this);
        super.onConfigurationChanged(newConfig);	
	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();
		Log2.info(CLASS_TAG, "Abstract onDestroy()");
		
		// Cleanup keys on the class id given in onCreate, so the packets and stack entry of this
		// instance are removed together.
		SocketPacketManager.getInstance().removePacketsByClassId(getClassId());
		RequestManager.getInstance().removeOwner(this);
		
		ActivityStack.getInstance().removeById(getClassId(), false);
		ActivityStack.getInstance().logStack();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		//Merge SessionData with UrlParams.
		String sessionData = MorpheusConfig.getInstance().getSessionData();
		// Only non-empty session data is loaded into uiParameter.
		if ( sessionData != null && sessionData.length() > 0 )
			addParamsHashMap(MorpheusConfig.getInstance().getSessionData());
	}
	
	@Override
	public UrlParams getParameters() {
		return mParams;
	}
	
	public void setParamters(UrlParams param) {
		mParams = param;
	}
	
	public String getParamsString() {
		
		return (String)mParams.getParam("PARAMETERS");
	}
	
	public void setParamsHashMap(String key, String Value){
		Log2.info("WNSetParameter", "WNSetParameter[key = " +key + ", value = " + Value + "]");
		uiParameter.setParam(key, (Object) Value);
	}
	
	/**
	 * Returns "" rather than null for a missing key, and logs only found values.
	 */
	public String getParamsHashMap(String key){	
		
		String ret = (String)uiParameter.getParam(key);
		
		if(ret == null) {
			return "";
		} else {
			Log2.info("WNGetParameter", "WNGetParameter[" + ret + "]");
			return ret;
		}
	}
	
	public String getParamsHashMap(){		
		String params = uiParameter.toQueryString();
		Log2.info("getParamsHashMap", params);
		return params;
	}
	
	public void removeParamsHashMap(String key){		
		uiParameter.removeParam(key);
	}
	
	public void removeAllParamsHashMap(){	
		uiParameter.clearParams();
	}
	
	public void initParamsHashMap(){
		
		// Runs before addClassId and needs mParams set; uiParameter is created once and then
		// reloaded from the PARAMETERS string.
		String paramString = (String)mParams.getParam("PARAMETERS");
		
		if(uiParameter == null) {
			uiParameter = new UrlParams();		
		}

		uiParameter.reload(paramString);
	}
	public void addParamsHashMap(String target){
		uiParameter.reload(target);
	}
	
	/**
	 * Manage stack of activity
	 */
	
	public void addClassId(){
		
		// A TARGET_URL makes the screen name its relative path and the type 0; without one the
		// class name is used and the type is 1.
		String targetUrl;
		if( mParams != null && mParams.getParam("TARGET_URL") != null ) {
			
			targetUrl = (String)mParams.getParam("TARGET_URL");
			screenName = AppUtils.relativePath(targetUrl);
			activityType = 0; 
		}
		else {
			
			screenName = getClass().getName();
			activityType = 1;
		}
		Log2.info("addClassId", "screenName[" + screenName + "], activityType[" + activityType + "]");
		
		ActivityStack.getInstance().push(classId, screenName, this);
	}
	
	public int getClassId(){
		return classId;
	}
	
	public int getNextClassId(){
		
		// Increments the static MorpheusConfig.loggingLevel and returns the new value, so ids come
		// from one counter shared with the other base activities.
		return ++MorpheusConfig.loggingLevel;
	}
	
	public int getActivityType(){
		
		return activityType;
	}
	
	public int getAnimationType(){
		
		return animationType;
	}
	
	public View getRootView(Activity context) {
		
		return context.getWindow().getDecorView();
	}
	
	public void setViewForMovingScreen(View view) {
		
		
	}
	
	public void setActivityOrientation(){
		NetworkState.setOrientation(this, (String)getParameters().getParam("ORIENT_TYPE"));
	}

	public abstract void onApplicationWillTerminate();

	public void hideKeyPad() {
		
		// Without a focused view there is no window token to pass, so nothing is done.
		if( getCurrentFocus() != null ) {

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}
}

/*
 * Deep-link entry activity. It reads the SCREEN_NAME, DATA and APP_STATE query parameters from the
 * launching URI and stores DATA plus a START_WITH_SCHEMA flag in app settings. If APP_STATE is not
 * "RUNNING", it starts the package's launch intent with ACTION_TYPE and SCREEN_NAME extras;
 * otherwise it moves this package's running tasks to the front. In both cases it then finishes
 * itself. The other lifecycle callbacks only log.
 */
package nh.smart;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

import app.core.Log2;
import app.core.NetworkState;

/**
 * 딥링크를 처리하기 위한 컨트롤러
 */
public class AppCommunicator extends Activity {

	private String tag = "AppCommunicator";

	Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = this;
		
		Log2.info(tag, "-- onCreate() AppCommunicator");
		
		// Empty defaults cover a missing intent or URI. getQueryParameter returns null for an
		// absent key, so a URI without DATA leaves dataValue null.
		String dataValue = "";
		String screenValue = "";
		String appState = "";
		
		if(getIntent() != null) {
			Uri uri = getIntent().getData();
			if(uri != null) {
				try {
					screenValue = uri.getQueryParameter("SCREEN_NAME");
					dataValue = uri.getQueryParameter("DATA");
					appState = uri.getQueryParameter("APP_STATE");
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
		}
		
		// 딥링크 데이터 세팅
		NetworkState.setAppSetting("SCHEMA_DATA", dataValue);

		// MorpheusMobile Activity 를 호출할 때 딥링크로 호출되었음을 알려주기 위한 플래그
		NetworkState.setAppSetting("START_WITH_SCHEMA", "YES");
		
		// 포어그라운드 상태 체크
		boolean foreground;
		
		// The match is exact and case-sensitive, and the constant is on the left, so a null or
		// missing APP_STATE counts as not in the foreground.
		if("RUNNING".equals(appState)) {
			foreground = true;
		} else {
			foreground = false;
		}
		
		if(!foreground) {
			// 포어그라운드 상태가 아닌 경우 앱 재시작
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			// The ACTION_TYPE "SCHEMA" and SCREEN_NAME extras set here are the ones
			// MorpheusMobile.onCreate checks to decide whether to move to a screen.
			intent.setAction(Intent.ACTION_MAIN);
			if(screenValue != null) {
				intent.putExtra("SCREEN_NAME", screenValue);
			}
			
			intent.putExtra("ACTION_TYPE", "SCHEMA");
			startActivity(intent);
		} else {
			// 포어그라운드 상태 일 경우 현재 Task를 포어그라운드로 가져온다
			ActivityManager actMgr = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);
	    	// At most 100 tasks are listed. Every task whose top activity belongs to this package
	    	// is moved to the front, not just the first one.
	    	List<ActivityManager.RunningTaskInfo> taskList = actMgr.getRunningTasks(100);        
	    	if(!taskList.isEmpty()){
	    		int size = taskList.size();
	    		for(int i=0;i<size; i++) {
	    			ActivityManager.RunningTaskInfo task =taskList.get(i);
	    			if(task.topActivity.getPackageName().equals(this.getPackageName())) {
	    				actMgr.moveTaskToFront(task.id, 0);
	    			}
	    		}
	    	}
		}	
		
		// Runs on both branches, so this trampoline never stays in the back stack.
		finish();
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
		Log2.info(tag, "-- onDestroy()");
	}
}

/*
 * Records voice clips through VoiceRecorder, using a layout and view ids looked up by name at
 * runtime, and switches between the first two children of the menu container so that only one of
 * start and stop shows. Stopping a recording starts a media scan of the saved file; when the scan
 * completes, the activity shows a toast and moves to the list page built from the List_URL
 * parameter. The list button also moves there, stopping any recording first. Pressing back while
 * recording stops it and deletes the file and its parent directories up to the voices directory.
 */
package kr.co.ixdavex.client.framework.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import app.core.Log2;
import app.core.MorpheusConfig;
import app.core.NetworkState;
import app.core.PacketBuffer;
import app.core.ResponseCallback;
import app.core.UrlParams;
import app.core.VoiceRecorder;

public class AudioRecoderActivity extends AbstractActivity {
	private VoiceRecorder recorder;
	
	/**
	 * These ids stay 0 until loadResourceIds resolves them from resource names.
	 */
	private int layoutId = 0;
	private int menuId = 0;
	private int startButtonId = 0;
	private int stopButtonId = 0;
	private int cancelButtonId = 0;
	private int listButtonId = 0;
	
	private String listUrl = null;
	private String name = null;
	private String fileName = null;
	
	/**
	 * Path returned by startRecording. It is cleared after a stop or when moving to the list page.
	 */
	private String filePath;

	private ViewGroup buttonContainer = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because layoutId is still 0 until this call resolves it.
		loadResourceIds(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);

		buttonContainer = (ViewGroup)findViewById(menuId);
		// Child 0 is the start button and child 1 is the stop button. The visibility of these two
		// is the only recording indicator.
		buttonContainer.getChildAt(0).setVisibility(View.VISIBLE); // start
		buttonContainer.getChildAt(1).setVisibility(View.GONE); // stop

		listUrl = (String) mParams.getParam("List_URL");
		name = (String) mParams.getParam("Name");
		fileName = (String) mParams.getParam("FileName");
	
		recorder = new VoiceRecorder(this, name, fileName);

		findViewById(listButtonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openListPage();
			}
		});
		
		findViewById(startButtonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// The buttons swap only if startRecording returns normally. On an exception
					// the start button stays visible.
					filePath = recorder.startRecording();
					
					// start
					buttonContainer.getChildAt(0).setVisibility(View.GONE);
					
					// stop
					buttonContainer.getChildAt(1).setVisibility(View.VISIBLE);
				} catch (Exception e) {
					Log2.logException(e);
				}

				
			}
		});
		
		findViewById(stopButtonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					recorder.stopRecording();
					// The notifier keeps its own copy of the path, so clearing the field right
					// after is fine. When the scan completes, it calls openListPage.
					new MediaScanNotifier(AudioRecoderActivity.this, filePath);
					filePath = null;
					
					// start
					buttonContainer.getChildAt(0).setVisibility(View.VISIBLE);
					
					// stop
					buttonContainer.getChildAt(1).setVisibility(View.GONE);
				} catch (IOException e) {
					Log2.logException(e);
				}
			}
		});
		
		findViewById(cancelButtonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void loadResourceIds(Context c) {
		Resources res = c.getResources();
		layoutId = res.getIdentifier("audiorecorder", "layout", c.getPackageName());
		menuId = res.getIdentifier("menu", "id", c.getPackageName());
		startButtonId = res.getIdentifier("start", "id", c.getPackageName());
		stopButtonId = res.getIdentifier("stop", "id", c.getPackageName());
		cancelButtonId = res.getIdentifier("cancel", "id", c.getPackageName());
		listButtonId = res.getIdentifier("list", "id", c.getPackageName());
	}

	@Override
	public void requestData(String url, String method, PacketBuffer postParams, ResponseCallback callback) {
		
	}

	@Override
	public void onRestoreActivity(UrlParams restoreParams) { 
		
	}

	@Override
	public void responseData(int callbackId, String urlKey, String html, String error, ResponseCallback callback) {
		
	}

	@Override
	public void handlingError(String urlKey, String html, String title, String message, ResponseCallback callback) {
		
	}

	@Override
	public void onFinishedCaptureView() {
		
	}
	
	private void openListPage() {
		// Stops a recording still in progress before leaving and restores the start button.
		if (recorder.isRecording()) {
			try {
				recorder.stopRecording();
			} catch (IOException e) {
				Log2.logException(e);
			}
			buttonContainer.getChildAt(0).setVisibility(View.VISIBLE);
			buttonContainer.getChildAt(1).setVisibility(View.GONE);
		}
		filePath = null;
		// The lookahead splits just before the '?' and keeps it. For example, "list.html?a=1"
		// gives ["list.html", "?a=1"], so PARAMETERS becomes "a=1" and TARGET_URL becomes htmlUrl
		// followed by "list.html".
		String[] urlStrList = listUrl.split("(?=[?])");		
		StringBuffer sb = new StringBuffer();
		sb.append(MorpheusConfig.getInstance().htmlUrl).append(urlStrList[0]);
		
		int mode = NetworkState.parseHistoryMode((String) null);
		UrlParams restoreParams = null;
		try {
			restoreParams = new UrlParams();
			if (urlStrList.length == 2 && urlStrList[1].length() > 0) {
				restoreParams.setParam("PARAMETERS", (Object) urlStrList[1].substring(1));
			}
			restoreParams.setParam("TARGET_URL", (Object) sb.toString());
			restoreParams.setParam("ORIENT_TYPE", (Object) "DEFALUT");
		} catch (Exception e) {
			Log2.logException(e);
		}
		
		// Passes the restore parameters and the history mode parsed from a null value to the
		// network manager to change activity.
		MorpheusConfig.getInstance().getNetworkManager().actionMoveActivity(65537, mode, this, null, restoreParams);
	}
	
	/**
	 * Connects to the media scanner in its constructor. Scanning starts only in the connected
	 * callback, and completion disconnects before anything else happens.
	 */
	class MediaScanNotifier implements MediaScannerConnection.MediaScannerConnectionClient {
		private MediaScannerConnection scanner;
		private String filePath;
		private Context context = null;

		public MediaScanNotifier(Context context, String filePath) {
			this.filePath = filePath;
			this.context = context;
			scanner = new MediaScannerConnection(context, this);
			scanner.connect();
		}

		public void onMediaScannerConnected() {
			scanner.scanFile(filePath, null);
		}

		public void onScanCompleted(String path, Uri uri) {
			scanner.disconnect();
			((Activity)this.context).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(context, NetworkState.getStringResource(MediaScanNotifier.this.context, "mp_save_complete"), Toast.LENGTH_SHORT ).show();
				}
			});
			
			openListPage();
		}
	}
	
	@Override
	public void onApplicationWillTerminate() {

	}

	@Override
	public void onBackPressed() {
		// The base handling runs first, then any recording in progress is stopped and its files
		// are removed.
		super.onBackPressed();
		
		if (recorder.isRecording()) {
			try {
				recorder.stopRecording();
				// 파일,디렉토리 삭제
				File file = new File(filePath);
				// Drops the last character of voicesPath, so "/x/voices/" becomes "/x/voices". The
				// loop stops at that directory and keeps it.
				String stopPath = MorpheusConfig.getInstance().voicesPath.substring(0, MorpheusConfig.getInstance().voicesPath.length()-1);
				// This local shadows the filePath field and tracks the path currently being
				// deleted as the loop walks upward.
				String filePath = file.getPath();
				while(!stopPath.equals(filePath)) {
					file.delete();
					file = file.getParentFile();
					filePath = file.getPath();
				}
			} catch (IOException e) {
				Log2.logException(e);
			}
		}
	}
}

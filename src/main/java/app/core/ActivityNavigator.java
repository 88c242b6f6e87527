package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import kr.co.ixdavex.client.framework.view.AbstractActivity;
import kr.co.ixdavex.client.framework.view.AudioRecoderActivity;
import kr.co.ixdavex.client.framework.view.ImageList1Activity;
import kr.co.ixdavex.client.framework.view.ImageList2Activity;
import kr.co.ixdavex.client.framework.view.MainActivity;

/**
 * Opens the activity that belongs to a facade index and handles the history back navigation.
 */
public abstract class ActivityNavigator {	
	protected int nCurrentActInx = 65537;
	Intent intent = null;
	private Activity activity = null;
	private boolean useRawIntent = false;
	/**
	 * Starts the activity that belongs to the given facade index.
	 * 
	 * @param miIntent - intent used for an unknown facade index
	 * @param nCurrentActInx - facade index of the next activity, also used as request code
	 * @param actionType - transaction type, decides the intent flags
	 * @param activity - current activity
	 * @param aniType - animation type
	 * @param params - payload passed to the next activity, may be null
	 */
	public void moveActivity(
			Intent miIntent,
			int nCurrentActInx,
			int actionType,
			Activity activity,
			String aniType,
			UrlParams params
			) {
		this.nCurrentActInx = nCurrentActInx;
		this.activity=activity;
		useRawIntent = false;
		switch(nCurrentActInx) {
		case 65537: // main activity
			this.intent = new Intent(activity, MainActivity.class);
			break;
		case 65538: // keeps the current intent
			break;
		case 65539: // pick an image from the album
    		intent = new Intent(
    				Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			break;
		case 65540: // pick a video from the album
			intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("video/*");			
			break;
		case 65541:
			this.intent = new Intent(activity, ImageList1Activity.class);
			break;
		case 65542:
			this.intent = new Intent(activity, ImageList2Activity.class);
			break;	
			
		case 65543: // take a photo with the camera
			this.intent = new Intent("android.media.action.IMAGE_CAPTURE");
			String sUri = (String) ((AbstractActivity)activity).getParameters().getParam("TakePhoto_URI");
			if(sUri.length() != 0){
				File file = new File(sUri);
				file.getParentFile().mkdirs();
				Uri imageUri = Uri.fromFile(file);
				this.intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				this.intent.putExtra("return-data", true);				
			}
			break;
			
		case 65544: // record a video with the camera
			this.intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			String sPath = (String) ((AbstractActivity)activity).getParameters().getParam("TakeMovie_URI");
			if("COMMON".equals(sPath)){
				File file = new File(sPath);
				file.mkdirs();
				Uri videoUri = Uri.fromFile(file);
				this.intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
				this.intent.putExtra("return-data", true);
			}
			break;
			
		case 65545:
			this.intent = new Intent(activity, AudioRecoderActivity.class);
			break;
			
		case 65552: // external video player
			this.intent = new Intent(Intent.ACTION_VIEW);
			String sURL=(String)params.getParam("url");
			intent.setDataAndType(Uri.parse(sURL), "video/*");
			params = null;
			break;  
			
		case 65553: // external browser
			String sScheme=(String)params.getParam("url");
			this.intent = new Intent(Intent.ACTION_VIEW);
			if (!sScheme.startsWith("http")) { Log2.error("AbstractController", "URI Schema not found"); return;}
			intent.setData(Uri.parse(sScheme));
			activity.startActivityForResult(intent, nCurrentActInx);
			return;

		case 65555: // pick an audio file
			this.intent = new Intent(
    				Intent.ACTION_PICK, android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
			break;
		
		case 65557: // activity class named by TARGET_URL
			Class<?> targetClass = null;
			try {
				targetClass = Class.forName((String)params.getParam("TARGET_URL"));
			} catch (Exception e) {
				Log2.logException(e);
				return;
			}
			intent = new Intent(activity, targetClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			if(params!=null){
				params.setParam("ANI_TYPE", aniType);
				params.setParam("ACTION_TYPE", String.valueOf(actionType));
				intent.putExtra("PARAMS", params);
			}
			activity.startActivityForResult(intent, nCurrentActInx);
			NetworkState.overrideTransition("NONE", activity);
			return;	
		
		default:
			MorpheusConfig.getInstance().flagUnusedG = true;
			intent = miIntent;
			useRawIntent = true;
		}
    		
    	int flags=0;
    	switch (actionType) {
		case 1:
			flags = Intent.FLAG_ACTIVITY_SINGLE_TOP;
			break;
		case 2:
			flags = Intent.FLAG_ACTIVITY_NEW_TASK;
			break;
		case 4:
			flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
			break;
		case 5:
			// go back to the target page if it is already on the stack
			if(params == null) {
				break;
			}
			String sHistoryBackPageName = useRawIntent ?
					intent.getComponent().getClassName()
					: AppUtils.relativePath(((String)params.getParam("TARGET_URL")).trim());
			
			if(ActivityStack.getInstance().popTo(sHistoryBackPageName)){
				MorpheusConfig.getInstance().setSessionData((String)params.getParam("PARAMETERS"));
				AbstractActivity act = (AbstractActivity) ActivityStack.getInstance().getTopActivity();
				act.getParameters().setParam("BK_ANI_TYPE", aniType);
				String aniType2 = (aniType != null && aniType.equals("DEFAULT"))
						? "SLIDE_RIGHT"
						: aniType;
				NetworkState.overrideTransition(aniType2, activity);
				act.finish();
				return;
			} else {
				params.setParam("SHOULD_REMOVE_ACTS", "Y");
			}
			break;		
    	}
		
		intent.addFlags(flags);
		if(params!=null){
			params.setParam("ANI_TYPE", aniType);
			params.setParam("ACTION_TYPE", String.valueOf(actionType));
			intent.putExtra("PARAMS", params);
		}
		intent.putExtra("PRE_ACT_ORI", activity.getResources().getConfiguration().orientation);
		activity.startActivityForResult(intent, nCurrentActInx);
		
		if (activity instanceof AbstractActivity) {
			final String mActionType = (String)((AbstractActivity)activity).getParameters().getParam("ACTION_TYPE");
			// the current activity was opened with action type 3, so it is finished
			if(mActionType != null && Integer.parseInt(mActionType) == 3) {
				ActivityStack.getInstance().finishActivity(activity);
			}
		}
	}	
	
	/**
	 * Returns the facade index for the given target url.
	 * @param targetUrl
	 */
	public abstract int implementActivityIndex(String targetUrl);
	
	
	/**
	 * Moves to the activity of the given facade index.
	 */
	public abstract void actionMoveActivity(int nCurrentActInx, int actionType, Activity activity, String aniType, UrlParams params);
	
	/**
	 * Closes the top activity and passes the parameters back as session data.
	 */
	public void actionHistoryBack(UrlParams params, final String aniType) {
		final Object target = ActivityStack.getInstance().getTopActivity();
		((ParameterHolder)target).getParameters().setParam("BK_ANI_TYPE", aniType);
		((Activity) target).setResult(android.app.Activity.RESULT_OK, null);
		MorpheusConfig.getInstance().setSessionData(params.toQueryString());
		activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((Activity) target).finish();               
                NetworkState.overrideTransition(aniType, ((Activity) target)); //on UI  thread
            }
        });  
	}
	
	public void actionHistoryBack(String sessionData, final String aniType) {
		final Object target = ActivityStack.getInstance().getTopActivity();
		((ParameterHolder)target).getParameters().setParam("BK_ANI_TYPE", aniType);
		Intent intent = new Intent();
		((Activity)target).setResult(android.app.Activity.RESULT_OK, intent);
		MorpheusConfig.getInstance().setSessionData(sessionData);
		activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((Activity) target).finish();
                if (aniType.equals("DEFAULT")) {
                	NetworkState.overrideTransition("SLIDE_RIGHT", ((Activity) target));
                }else{
                    NetworkState.overrideTransition(aniType, ((Activity) target)); //on UI  thread
                }
            }
        });  		
		
	}
	
	/**
	 * Closes the given activity and passes the session data back.
	 * @param activity
	 * @param sessionData
	 * @param aniType
	 */
	public void actionHistoryBack(final Activity activity, String sessionData, final String aniType) {
    	((ParameterHolder)activity).getParameters().setParam("BK_ANI_TYPE", aniType);
		activity.setResult(android.app.Activity.RESULT_OK, new Intent());
		MorpheusConfig.getInstance().setSessionData(sessionData);
		this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
                if (aniType.equals("DEFAULT")) {
                	NetworkState.overrideTransition("SLIDE_RIGHT", activity);
                }else{
                    NetworkState.overrideTransition(aniType, activity); //on UI  thread
                }
            }
        });         		
	}
}

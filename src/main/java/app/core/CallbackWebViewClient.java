package app.core;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.LinkedList;

import kr.co.ixdavex.client.framework.view.MainActivity;
import kr.co.ixdavex.client.library.customview.MPWebView;

/**
 * WebViewClient that forwards its callbacks to an extension object through reflection.
 */
public class CallbackWebViewClient extends WebViewClient {

    /**
	 * Constructor.
     */
    public CallbackWebViewClient() {
        // Leaves activity, web view and extension unset. The three-argument constructor is the one
        // that sets up forwarding to an extension.
        super();
    }

	/**
	 * Constructor.
     */
    public CallbackWebViewClient(MPWebView webview, MainActivity activity, Object extension) {
        // The extension is reached by method name through reflection, so it needs no common
        // interface. A method it lacks is only logged.
        this.webView = webview;
        this.activity = activity;
        this.extension = extension;
    }
    
    /**
     * Give the extension a chance to handle the URL; other schemes are opened by an external activity.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Object obj = null;
        try {
            // Looked up by exact name and parameter types on every call. A lookup or invoke
            // failure is logged and leaves obj null.
            Method method = extension.getClass().getMethod("extendShouldOverrideUrlLoading", WebView.class, String.class);
            obj = method.invoke(extension, view, url);
            Log2.info(logTag, "shouldOverrideUrlLoading " + (obj != null ? obj.getClass().getName() : null) + " : " + obj);
        }
        catch(Exception ex) {
            Log2.logException(ex);
        }
        
        // Extension result 0 lets the WebView load the URL and 1 means the extension handled it.
        // Any other value falls back to the scheme check below.
        switch (obj instanceof Integer ? (Integer) obj : -1) {
            case 0 :
                return false;
            case 1 :
                return true;
            default :
                // Web, file and blank URLs stay in the WebView. Any other scheme is handed to an
                // external activity.
                if( url.startsWith("file://") || url.startsWith("http://") || url.startsWith("https://") || url.startsWith("about:blank") )
                {
                	return false;
                }
                else
                {
					try
					{
				        // If starting the activity throws, the WebView is left to load the URL
				        // itself.
				        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url) );
				        activity.startActivityForResult(intent, 65570);
						return true;
					}
					catch ( Exception e )
					{
						return false;
					}
                }
        }
    }

    /**
     * Notify the host application that a page has started loading.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        
        Log2.info(logTag, "// onPageStarted: Page Name[" + view.getTitle() + "], URL[" + url + "]");

        // for redirect
        lastUrl = null;

        // Below API 19, in state 0, the root view is hidden while the page loads. onPageFinished
        // shows it again.
        if (activity instanceof MainActivity && state.flagUnusedH == 0 && Build.VERSION.SDK_INT < 19) {
            View rootView = view.getRootView();
            rootView.setVisibility(View.GONE);
        }
        
        try {
            Method method = extension.getClass().getMethod("onExtendPageStarted", WebView.class, String.class, Bitmap.class);
            method.invoke(extension, view, url, favicon);
        }
        catch(Exception ex) {
            Log2.logException(ex);
        }
    }
    
    /*
     * Last finished URL, used to detect redirects and repeated finish calls.
     */
    private String lastUrl = null;
    
    /**
     * Notify the host application that a page has finished loading.
     */
    @Override
    public void onPageFinished(WebView view, String url) {

    	// The root view is restored before any early return below, so the view hidden in
    	// onPageStarted is shown on every finish.
    	if ( activity instanceof MainActivity )
    	{
            View rootView = view.getRootView();
            if(rootView.getVisibility() == View.GONE)
            {
	            rootView.setVisibility(View.VISIBLE);
            }
    	}
    	
        super.onPageFinished(view, url);
        
        // redirect 
        if ( lastUrl != null && url.contains(lastUrl) && url.endsWith("#") )
        {
            // Treated as a redirect when the URL contains the previous finished URL and ends in
            // '#'. flagUnusedH is held at 1 only while a detached web view is added, and the view
            // flow below is skipped.
            state.flagUnusedH = 1;
            // The parent check stops the web view from being added twice, because addView throws
            // for a view that already has a parent.
            if ( webView.getParent() == null )
            {
            	activity.getViewFlipper().addView(webView);
            	NetworkState.applyStoredAnimation(activity, activity.getViewFlipper(), activity.getAnimationType(), webView, 0);	
            	activity.getViewFlipper().showNext();
            	Log2.info(logTag, "// onPageFinished multiple call : URL[" + url + "]");
            }
            state.flagUnusedH = 0;
            return;
        }
        
        // From API 19, a second finish for the same URL returns here. That skips indicator
        // dismissal, the view flow and the extension callback.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
        {
	        Log2.info(logTag, "//================== : URL[" + lastUrl + "] first[" + url + "]");
	        
	        if ( lastUrl != null && lastUrl.equals(url) )
	        {
            	Log2.info(logTag, "// onPageFinished multiple call : URL[" + url + "]");
	        	return;
	        }
        }
        
        // The activity's listener reference is cleared even when the dialog was not showing.
        if ( state.showSwitchingIndicator )
        {
	        ProgressDialog2 listener = activity.getListener();
	        if( listener != null && listener.isShowing() )
	        {
	        	listener.dismiss();
	        }
	        activity.setListener(null);
        }
        
        // apply the view flow for the current state
        if( pageLoading == false )
        {
	        // flagUnusedH selects the view flow. 0 sets orientation and runs the init script, 1
	        // shows a detached web view, and 2 animates with the web view's own type and moves to
	        // 1. 3 runs only the init script, and other values do nothing.
	        switch (state.flagUnusedH) {
	            case 0:                     
	                applyOrientation();
	                ActivityStack.getInstance().logStack();
	                break;
	                
	            case 1:                           	
					if ( webView.getParent() == null )
					{
		            	activity.getViewFlipper().addView(webView);
		            	NetworkState.applyStoredAnimation(activity, activity.getViewFlipper(), activity.getAnimationType(), webView, 0);	
		            	activity.getViewFlipper().showNext();
					}
	                break;
	                
	            // animate with the web view's own animation type
	            case 2:
	                // Moving to 1 makes a later finish take the plain show path instead of
	                // animating again.
	                state.flagUnusedH = 1;
	                NetworkState.applyStoredAnimation(activity, activity.getViewFlipper(), webView.getAnimationType(), webView, 0);
	                activity.getViewFlipper().showNext();
	                break;
	                
	            // run the page init script
	            case 3:
					StringBuffer initString = new StringBuffer();
					initString.append("javascript: ").append("onInitPage();");
					webView.loadUrl(initString.toString());
					
	                ActivityStack.getInstance().logStack();
					break;
	    		default:
	    			;
	        }
        }
        
        // The extension callback, cookie sync and cache clearing run only for finishes that reach
        // this point, not for redirects or repeats.
        finishPage(view, url);
        
        // redirect
        lastUrl = url;
    }
    
    private void finishPage(WebView view, String url)
    {
        try {
            // The extension is notified first. After that the loading flags are reset, cookies are
            // persisted and the app cache is cleared.
            Method method1 = extension.getClass().getMethod("onExtendPageFinished", WebView.class, String.class);
            method1.invoke(extension, view, url);
        }
        catch(Exception ex) {
            Log2.logException(ex);
        }
        
        pageLoading = false;
        MorpheusConfig.getInstance().flagUnusedE = false;
        
        Log2.info(logTag, "// onPageFinished : Page Name[" + view.getTitle() + "], URL[" + url + "]");
        
        CookieSyncManager.getInstance().sync();
        
        if (activity != null) {
            // Delete cache file
            AppUtils.clearCache(activity.getApplicationContext());
        }
    }
    
    private void applyOrientation()
    {
    	// ORIENT_TYPE maps 1 to portrait, 2 to landscape and 3 to sensor. Any other value leaves
    	// the orientation unspecified.
    	int orientationType = NetworkState.parseOrientation((String) activity.getParameters().getParam("ORIENT_TYPE"));
    	switch( orientationType )
    	{
    		case 1:
    			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    			break;
    		case 2:
    			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    			break;
    		case 3:
    			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    			break;
    		default:
    			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    			break;
    	}
    	
    	// View-flow state 0 reaches onInitPage through here, while state 3 injects the same script
    	// directly.
    	injectInitScript();
    }
    
    private void injectInitScript() {
		StringBuffer initString = new StringBuffer();
		initString.append("javascript: ").append("onInitPage();");
		// Loading a javascript: URL runs onInitPage() in the current page instead of navigating.
		webView.loadUrl(initString.toString());
    }

    /**
     * Called when a form would be resubmitted; only logged, neither message is sent.
     */
    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        Log2.info(logTag, "// WebViewClient onFormResubmission dontResend[" + dontResend + "], resend[" + resend + "]");
        
    }

    /**
     * Called on an HTTP authentication request; only logged.
     */
    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        Log2.info(logTag, "// WebViewClient onReceivedHttpAuthRequest");
    }

    /**
     * Ask the host application if the standard action for a given key event should be taken.
     */
    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        Log2.info(logTag, "// WebViewClient shouldOverrideKeyEvent");
        
        Object obj = null;
        try {
            // The extension's Boolean result decides whether the WebView skips the key event.
            Method method = extension.getClass().getMethod("extendShouldOverrideKeyEvent", WebView.class, KeyEvent.class);
            obj = method.invoke(extension, view, event);
            Log2.info(logTag, "shouldOverrideKeyEvent " + (obj != null ? obj.getClass().getName() : null) + " : " + obj);
        }
        catch(Exception ex) {
            Log2.logException(ex);
        }
        return obj instanceof Boolean && (Boolean) obj;
    }

    /**
     * Report an error.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        // When the failing file or asset does not exist, onHistoryBackPage is replaced so that the
        // page's back action calls Native.wnActionHistoryBack. Exceptions are ignored so that the
        // error is still logged below.
        try
        {
	        if ( failingUrl.startsWith("file://") && !failingUrl.startsWith("file:///android_asset/") )
	        {
				Uri uri = Uri.parse(failingUrl);
				String filePath = uri.getPath();
				
				File file = new File(filePath);
				if( !file.exists() )
				{
					view.loadUrl("javascript:function onHistoryBackPage() { Native.wnActionHistoryBack('', 'DEFAULT'); }");
				}
	        	
	        }
	        else
	        {
	        	// remove the asset prefix
	        	String fileName = failingUrl.replace("file:///android_asset/", "");
	        	// The asset is opened and closed only to test that it exists. An IOException means
	        	// it is missing.
	        	AssetManager assetManager = activity.getAssets();
			    InputStream input = null;
			    try {
			    	input = assetManager.open(fileName);
					 input.close();
			    } catch (IOException e) {
			    	view.loadUrl("javascript:function onHistoryBackPage() { Native.wnActionHistoryBack('', 'DEFAULT'); }");
					e.printStackTrace();
			    }
	        }
        }
        catch(Exception ex)
        {
        	
        }
        
        Log2.error(logTag, "onReceivedError:" + errorCode + ":" + description);
    }
    

    /**
     * Notify the host application that an SSL error occurred while loading a resource.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Log2.error(logTag, "onReceivedSslError");
        
        // Above API 10 the default handling applies. On older versions the load is cancelled
        // explicitly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            super.onReceivedSslError(view, handler, error);
        } else {
            handler.cancel();
        }
    }
    

    //
    // Class Constants
    //

    /** Log Tag */
    private final String logTag = "WNCallBackClient";

    //
    // Member variables
    //
    
	/** main activity */
    private MainActivity activity = null;

    /** web view */
    private MPWebView webView = null;
    
    /** extended class */
    private Object extension = null;

	/** page loading or not */
	private boolean pageLoading = false;

	/** application state */
    private MorpheusConfig state = MorpheusConfig.getInstance();

    /** alert dialog queue */
    private LinkedList<AlertDialog> dialogs = new LinkedList<AlertDialog>();
    
    Handler handler = new Handler();
    
    boolean enabled = true;
}

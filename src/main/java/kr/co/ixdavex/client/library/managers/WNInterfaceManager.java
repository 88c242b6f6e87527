/*
 * Connects an MPWebView to native code and loads pages into it. The constructor installs a chrome
 * client for JavaScript dialogs, prompts, geolocation and progress, hides the soft keyboard on
 * touch, builds the bridge from the class named in MorpheusConfig by reflection and registers it
 * with the page under interfaceName, then sets the web settings. loadWebpage and loadWebpageDirect
 * rewrite local file URLs onto the LocalWebServer address. loadWebpage posts the load to the UI
 * thread; loadWebpageDirect loads on the calling thread.
 */
package kr.co.ixdavex.client.library.managers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.LinkedList;

import kr.co.ixdavex.client.framework.view.MainActivity;
import kr.co.ixdavex.client.library.customview.MPWebView;

import app.core.Log2;
import app.core.CallbackWebViewClient;
import app.core.LocalWebServer;
import app.core.MorpheusConfig;
import app.core.NativeBridge;
import app.core.NetworkState;

public class WNInterfaceManager {
	private final String tag = "WNINTERFACE";

	private MPWebView webView = null;
	private String interfaceName = null;
	private NativeBridge wnInterface = null;
	private MorpheusConfig config = MorpheusConfig.getInstance();

	private WNChromeClient chromeClient = null;
	private CallbackWebViewClient webClient = null;

	/**
	 * Each alert and confirm dialog is appended to its list once shown.
	 */
	private LinkedList<AlertDialog> alertDialogs = new LinkedList<AlertDialog>();
	private LinkedList<AlertDialog> confirmDialogs = new LinkedList<AlertDialog>();

	public final MainActivity activity;


	public WNInterfaceManager(String interfaceName, MainActivity activity, MPWebView wv, boolean argOnlyWeb) {
		this.activity = activity;
		this.interfaceName = interfaceName;
		this.webView = wv;

		chromeClient = new WNChromeClient();
		webView.setWebChromeClient(chromeClient);

		// View listeners and focus are set on the UI thread, since the constructor may be called
		// from another thread.
		this.activity.runOnUiThread(new Runnable() {
			public void run() {
				webView.requestFocus(View.FOCUS_DOWN);
				webView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
							// Each touch down closes the soft keyboard before the page reacts.
							inputManager.hideSoftInputFromWindow(webView.getWindowToken(), 0);

							if (!v.hasFocus()) {
								v.requestFocus(View.FOCUS_FORWARD);
							}

							break;
						}
						// Returning false leaves the event unconsumed, so the WebView still
						// scrolls, clicks and focuses inputs.
						return false;
					}
				});
			}
		});

		// The bridge object is registered even if it cannot be used as a NativeBridge
		Object bridge = null;
		try {
			// The class must offer a public (MainActivity, WebView) constructor; if reflection
			// fails both bridge and wnInterface stay null, and if only the cast fails bridge is
			// set but wnInterface stays null.
			bridge = Class.forName(config.extendWninterface).getConstructor(new Class[]{MainActivity.class, WebView.class}).newInstance(new Object[]{activity, webView});
			wnInterface = (NativeBridge) bridge;
		} catch (Exception e) {
			Log2.logException(e);
		}

		// With argOnlyWeb true no CallbackWebViewClient is installed and the WebView keeps its
		// default navigation handling.
		if (!argOnlyWeb) {
			webClient = new CallbackWebViewClient(webView, activity, bridge);
			webView.setWebViewClient(webClient);
		}

		// The page reaches the bridge object as a JavaScript global named interfaceName.
		webView.addJavascriptInterface(bridge, interfaceName);
		webView.setScrollBarStyle(0);

		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
			    // Downloads are not handled here; the URL and MIME type go to whatever app answers
			    // ACTION_VIEW.
			    Intent intent = new Intent(Intent.ACTION_VIEW);
			    intent.setDataAndType(Uri.parse(url), mimeType);

			    activity.startActivity(intent);
			}
		});

		WebSettings webSettings = wv.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setAllowFileAccess(true);
		
		webSettings.setGeolocationEnabled(true);
		// Geolocation data goes in the parent of the app's databases directory.
		webSettings.setGeolocationDatabasePath(activity.getDatabasePath(".").getParent());

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLightTouchEnabled(true);

		// App cache is off and every load bypasses the HTTP cache, so pages always come fresh from
		// their source.
		webSettings.setAppCacheEnabled(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAppCacheMaxSize(1);

		webSettings.setLoadsImagesAutomatically(true);

		webSettings.setDomStorageEnabled(true);

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// Called by reflection, with any exception ignored, so the setting is applied only
				// where the method resolves, and only from Jelly Bean.
				Method m = webView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
				if (m != null) {
					m.invoke(webView.getSettings(), false);
				}
			}
		} catch (Exception e) { }
	}

	public NativeBridge getWnInterface() {
		return wnInterface;
	}

	public void loadWebpage(String url) {
		StringBuffer sb = new StringBuffer();

		if (NetworkState.isLocalPage(url)) {
			sb.append(LocalWebServer.getServerUrl()).append("/");
			if (config.developMode || config.isFirstExecuting) {
				if (config.usingExtStorage) sb.append(url.replace("file:///", ""));
				else sb.append(url.replace("file:///android_asset/", ""));
			} else {
				sb.append(url.replace("file://", ""));
			}
		} else {
			sb.append(url);
		}

		final String targetURL = sb.toString();

		Log2.info("", "// loadWebpage targetURL[" + targetURL + "]");

		// WebView calls must run on the UI thread, so the load is posted there and may happen
		// after this method returns.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				webView.loadUrl(targetURL);
			}
		});
	}

	public void loadWebpageDirect(String url) {
		StringBuffer sb = new StringBuffer();

		if (NetworkState.isLocalPage(url)) {
			sb.append(LocalWebServer.getServerUrl()).append("/");
			if (config.developMode || config.isFirstExecuting) {
				if (config.usingExtStorage) sb.append(url.replace("file:///", ""));
				else sb.append(url.replace("file:///android_asset/", ""));
			} else {
				sb.append(url.replace("file://", ""));
			}
		} else {
			sb.append(url);
		}

		final String targetURL = sb.toString();

		// Unlike loadWebpage, this loads on the calling thread, so callers must already be on the
		// UI thread.
		webView.loadUrl(targetURL);

		Log2.info("", "// loadWebpage targetURL[" + targetURL + "]");
	}

	class WNChromeClient extends WebChromeClient {
		private WNChromeClient() {
			super();
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			try {
				AlertDialog dialog = null;
				// The dialog uses the mp_notice and mp_ok string resources.
				dialog = new AlertDialog.Builder(activity)
								.setTitle(NetworkState.getStringResource(activity, "mp_notice"))
								.setMessage(message)
								.setPositiveButton(
									NetworkState.getStringResource(activity, "mp_ok"),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											result.confirm();
										}
									}
								)
								.setCancelable(true)
								.show();
				alertDialogs.add(dialog);

				// The result is confirmed as soon as the dialog is shown, so the page script
				// continues without waiting for the OK button.
				result.confirm();
			} catch (Exception e) {
				Log2.logException(e);
			}
			// Returning true tells the WebView this client handled the alert, so no default dialog
			// appears.
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			try {
				AlertDialog dialog = null;
				// setCancelable(false) blocks dismissal by touch outside; the cancel listener
				// still maps any cancel to result.cancel().
				dialog = new AlertDialog.Builder(activity)
								.setTitle(NetworkState.getStringResource(activity, "mp_ok"))
								.setMessage(message)
								.setPositiveButton(
								NetworkState.getStringResource(activity, "mp_yes"),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											result.confirm();
										}
									}
								)
								.setNegativeButton(
									NetworkState.getStringResource(activity, "mp_no"),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											result.cancel();
										}
									}
								)
								.setOnCancelListener(new DialogInterface.OnCancelListener() {
									public void onCancel(DialogInterface dialog) {
										result.cancel();
									}
								})
								.setCancelable(false).show();
				confirmDialogs.add(dialog);
			} catch (Exception e) {
				Log2.logException(e);
				// If the dialog cannot be built, cancelling the result stops the page's confirm()
				// from hanging.
				result.cancel();
			}
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			// Two fixed prompt messages are answered with paths at once, without showing a prompt:
			// the first gets the server URL plus externalRoot + "wni/wnInterface.js", the second
			// the bridge's locale file path; any other message goes to the default handling.
			if (message.trim().equals("66QO7ZS87JA07IQK")) {
				Log2.info("", "--> mp["+"file://" + MorpheusConfig.getInstance().externalRoot + "wni/wnInterface.js");
				String jsPath = MorpheusConfig.getInstance().externalRoot + "wni/" + "wnInterface.js";
				result.confirm(LocalWebServer.getServerUrl() + jsPath);
				return true;
			} else if (message.trim().equals("3SE8F8WO3J49RJS9")) {
				result.confirm(wnInterface.wnGetLocaleFilePath());
				return true;
			}
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// Grants every origin geolocation access; false means the grant is not remembered, so
			// this runs again for later requests.
			callback.invoke(origin, true, false);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

			// Only below API 19 and above 50 percent does it act: e.g. SDK 18 at 60 percent with a
			// GONE root view makes that root view VISIBLE.
			if (Build.VERSION.SDK_INT >= 19 || newProgress <= 50) {
				return;
			}

			if (view.getRootView().getVisibility() == View.GONE) {
				view.getRootView().setVisibility(View.VISIBLE);
			}
		}
	}
}

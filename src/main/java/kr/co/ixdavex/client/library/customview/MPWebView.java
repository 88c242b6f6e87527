/*
 * WebView subclass that carries per-page state: a name, the directory part of a file path, an
 * animation type, a UrlParams set and the WNInterfaceManager that drives it. Every parameter
 * method delegates to the UrlParams object, which exists only after initParameters has run; the
 * other members just store values. The loadUrl override also makes the background transparent and,
 * unless hardware acceleration was flagged, switches the view to a software layer.
 */
package kr.co.ixdavex.client.library.customview;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;

import kr.co.ixdavex.client.library.managers.WNInterfaceManager;

import app.core.UrlParams;
import app.core.NetworkState;

public class MPWebView extends WebView {
	private String name = "";
	private String filePath = "";
	/**
	 * Type 1 stays in effect until a setter replaces it; the String overload converts its text
	 * through NetworkState.parseAnimationType.
	 */
	private int animationType = 1;

	protected UrlParams parameters = null;

	private WNInterfaceManager wnInterfaceManager = null;

	private boolean hardwareAccelerated = false;

	public MPWebView(Context context) {
		super(context);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setFilePath(String filePath) {
		// Keeps everything up to and including the last slash, so "www/page/index.html" becomes
		// "www/page/"; with no slash lastIndexOf gives -1 and the stored value is "".
		this.filePath = filePath.substring(0, filePath.lastIndexOf("/") + 1);
	}

	public String getFilePath() {
		return this.filePath;
	}

	public void setHardwareAcclerated(boolean accelerated) {
		this.hardwareAccelerated = accelerated;
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);

		// Color 0 is fully transparent ARGB, so whatever lies behind the view shows where the page
		// paints no background.
		this.setBackgroundColor(0);
        if (this.hardwareAccelerated == true) return;
        // setLayerType exists only from API 11, hence the version guard before forcing software
        // rendering.
        if (Build.VERSION.SDK_INT >= 11) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
	}

	public void initParameters(String url) {
		// A second call reloads the existing UrlParams in place instead of building a new one.
		if(parameters == null) parameters = new UrlParams(url);
		else parameters.reload(url);
	}

	public String getParameter(String name) {
		// A name with no value comes back as "" instead of null, so callers need no null check.
		String res = (String)parameters.getParam(name);
		if(res == null) return "";
		return res;
	}
	public void setParameter(String name, String value) {
		parameters.setParam(name, (Object) value);
	}
	
	public void putParameter(String name, String value) {
		parameters.setParam(name, (Object) value);
	}	
	
	public void reloadParameters(String query) {
		parameters.reload(query);
	}

	public String getParamsJson() {
		String s = parameters.toJson();
		if(s == null) return "";
		return s;
	}

	public void removeParameter(String name) {
		parameters.removeParam(name);
	}

	public void clearParameters() {
		parameters.clearParams();
	}

	public void setAnimationType(int animationType) {
		this.animationType = animationType;
	}

	public void setAnimationType(String animationType) {
		this.animationType = NetworkState.parseAnimationType(animationType);
	}

	public int getAnimationType() {
		return animationType;
	}
	
	public void setWNInterfaceManager(WNInterfaceManager manager) {
		wnInterfaceManager = manager;
	}
	
	public WNInterfaceManager getWNInterfaceManager() {
		return wnInterfaceManager;
	}
	
}

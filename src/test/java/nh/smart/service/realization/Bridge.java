package nh.smart.service.realization;

import android.app.Activity;
import android.content.Intent;

import kr.co.ixdavex.client.framework.view.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.core.FreshApp;
import app.core.MorpheusConfig;
import app.core.NativeBridge;

/** Starts the app's main screen as the launcher does and hands out the page's bridge (window.Native). */
final class Bridge {

	final ActivityController<MainActivity> screen;
	final MainActivity main;
	final NativeBridge bridge;

	Bridge() {
		FreshApp.reset();
		Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
		MorpheusConfig.getInstance().startMainPage(launcher);
		Intent started = Shadows.shadowOf(launcher).getNextStartedActivity();
		screen = Robolectric.buildActivity(MainActivity.class, started).setup();
		main = screen.get();
		ShadowLooper.idleMainLooper();
		bridge = main.getWNInterfaceManager().getWnInterface();
	}

	/** The last URL (a javascript: callback, mostly) the page's web view got. */
	String lastScript() {
		ShadowLooper.idleMainLooper();
		return Shadows.shadowOf(main.getCurrentWebView()).getLastLoadedUrl();
	}

	Intent nextStarted() {
		ShadowLooper.idleMainLooper();
		return Shadows.shadowOf(main).getNextStartedActivity();
	}
}

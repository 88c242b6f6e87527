package nh.smart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;


import kr.co.ixdavex.client.framework.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as the home screen does (the manifest's launcher intent), lets its looper run and
 * prints what the screen shows. Not part of the test suite: README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("nh.smart");
		System.out.println("launcher intent: " + launch);
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
		// The security agent answers from a thread of its own (10 s at most): wait for its answer to be handled.
		for (int i = 0; i < 30 && ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog && !screen.isFinishing(); i++) {
			Thread.sleep(500);
			ShadowLooper.idleMainLooper();
		}
		Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
		while (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName())) {
			screen = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
			next = Shadows.shadowOf(screen).getNextStartedActivity();
		}
		System.out.println("activity on top: " + screen.getClass().getName() + (screen.isFinishing() ? " (finishing)" : ""));
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			String text = dialog instanceof AlertDialog ? Shadows.shadowOf((AlertDialog) dialog).getTitle() + " / " + Shadows.shadowOf((AlertDialog) dialog).getMessage()
					: messageOf(dialog);
			System.out.println("dialog" + (dialog.isShowing() ? "" : " (closed)") + ": " + text);
		}
		if (screen instanceof MainActivity) {
			System.out.println("web view loaded: " + Shadows.shadowOf(((MainActivity) screen).getCurrentWebView()).getLastLoadedUrl());
		}
		if (next != null) {
			System.out.println("started next: " + next);
		}
	}

	private static String messageOf(Dialog dialog) {
		TextView message = dialog.findViewById(android.R.id.message);
		return dialog.getClass().getSimpleName() + (message != null ? " / " + message.getText() : "");
	}
}

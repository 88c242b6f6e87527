package nh.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import dorlato.codeguard.engine.CodeGuardTest;
import kr.co.ixdavex.client.framework.view.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.core.AgentManager;
import app.core.FreshApp;
import app.core.NetworkState;
import app.core.UrlParams;
import stubs.server.SecurityServerStub;

/** The launcher: its checks on a cold start, and what it does when the app already runs. */
@RunWith(RobolectricTestRunner.class)
public class MorpheusMobileTest {
	/** The security stand-in on ServerURL's port, stopped even when a test fails. */
	SecurityServerStub server;

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
	}

	@Test
	public void coldStartReachesTheRootingCheckAndShowsTheWarning() throws Exception {
		FreshApp.reset();
		server = new SecurityServerStub(CodeGuardTest.engineFile()).start(8180);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("nh.smart");
		// As AppCommunicator relaunches the app for nhsmart://open?SCREEN_NAME=event/sub.html
		launch.putExtra("ACTION_TYPE", "SCHEMA").putExtra("SCREEN_NAME", "event/sub.html");
		MorpheusMobile launcher = Robolectric.buildActivity(MorpheusMobile.class, launch).setup().get();
		Intent moved = Shadows.shadowOf(launcher).getNextStartedActivity();
		assertEquals("file:///android_asset/res/www/html/event/sub.html", ((UrlParams) moved.getSerializableExtra("PARAMS")).getParam("TARGET_URL"));
		// The security agent reports OK (what=101) once the engine from ServerURL is up, before its 10 s timeout.
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof ProgressDialog);
		assertTrue(AgentManager.getInstance().initialized);
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(launcher.getString(R.string.security_warning), Shadows.shadowOf(warning).getTitle());
		assertEquals(launcher.getString(R.string.v3RootingErrMsg), Shadows.shadowOf(warning).getMessage());
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(launcher.isFinishing());
		assertNull(Shadows.shadowOf(launcher).getNextStartedActivity());
	}

	@Test
	public void deepLinkWhileRunningMovesToItsScreenButNotOutOfThePages() {
		MainActivity main = IncomingTest.startMain();
		Intent link = new Intent().putExtra("ACTION_TYPE", "SCHEMA").putExtra("SCREEN_NAME", "event/sub.html");
		MorpheusMobile launcher = Robolectric.buildActivity(MorpheusMobile.class, link).create().get();
		Intent moved = Shadows.shadowOf(launcher).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), moved.getComponent().getClassName());
		assertEquals("file:///android_asset/res/www/html/event/sub.html", ((UrlParams) moved.getSerializableExtra("PARAMS")).getParam("TARGET_URL"));

		Intent escape = new Intent().putExtra("ACTION_TYPE", "SCHEMA").putExtra("SCREEN_NAME", "event/%2E%2E/../Manifest.json");
		launcher = Robolectric.buildActivity(MorpheusMobile.class, escape).create().get();
		assertNull(Shadows.shadowOf(launcher).getNextStartedActivity());
	}

	@Test
	public void widgetLaunchWhileRunningNotifiesThePage() {
		MainActivity main = IncomingTest.startMain();
		NetworkState.setAppSetting("act_widget", "CLICK_MENU1");
		MorpheusMobile launcher = Robolectric.buildActivity(MorpheusMobile.class).create().get();
		assertTrue(launcher.isFinishing());
		assertEquals("javascript:CBCommonWidgetNotification('CLICK_MENU1')", IncomingTest.lastScript(main));
	}
}

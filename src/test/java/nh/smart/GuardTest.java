package nh.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;

import dorlato.codeguard.engine.CodeGuardTest;
import kr.co.ixdavex.client.framework.view.MainActivity;

import nh.smart.service.realization.ExtendApplication;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import app.core.DeviceInfoChecker;
import app.core.NativeBridge;
import app.core.NetworkState;
import stubs.server.SecurityServerStub;
import stubs.server.V3ServiceStub;

/** The security modules the app joins: the anti-virus app control and the blocking messages. */
@RunWith(RobolectricTestRunner.class)
public class GuardTest {
	static final String V3 = "com.telsarix.v3mobileplus";

	/** The security stand-in a test starts, stopped even when the test fails. */
	SecurityServerStub server;

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
	}

	@Test
	public void v3AbsentGives101AndOpensTheMarket() {
		ExtendApplication app = (ExtendApplication) RuntimeEnvironment.getApplication();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(101, app.getV3InstallState(activity));
		app.moveToV3Market();
		Intent market = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals("market://details?id=" + V3, market.getDataString());
	}

	/** Installs V3 with v3 as the service that binding it reaches. */
	static ExtendApplication installV3(V3ServiceStub v3) {
		ExtendApplication app = (ExtendApplication) RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = V3;
		Shadows.shadowOf(app.getPackageManager()).installPackage(info);
		Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(V3, V3 + ".interfaces.AppInterfaceService"), v3);
		return app;
	}

	@Test
	public void v3PresentIsBoundAndOnceBoundGivesItsOwnAnswer() {
		V3ServiceStub v3 = new V3ServiceStub();
		ExtendApplication app = installV3(v3);
		v3.answer = "1|102";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(0, app.getV3InstallState(activity));
		ShadowLooper.idleMainLooper();
		assertEquals(102, app.getV3InstallState(activity));
		// each firing of the poll's alarm polls once
		Intent fire = null;
		for (ShadowApplication.Wrapper w : Shadows.shadowOf(app).getRegisteredReceivers())
			if (w.getIntentFilter().getAction(0).matches("\\d+"))
				fire = new Intent(w.getIntentFilter().getAction(0));
		app.sendBroadcast(fire);
		ShadowLooper.idleMainLooper();
		app.sendBroadcast(fire);
		ShadowLooper.idleMainLooper();
		app.shutdownV3(activity);
		assertEquals(5, v3.calls.size());
		assertTrue(v3.calls.get(0), v3.calls.get(0).startsWith("1:nh.smart|"));
		assertTrue(v3.calls.get(3), v3.calls.get(3).startsWith("3:nh.smart|"));
		assertTrue(v3.calls.get(4), v3.calls.get(4).startsWith("2:nh.smart|"));
	}

	@Test
	public void v3CallThatThrowsGives103() {
		ExtendApplication app = installV3(new V3ServiceStub() {
			@Override
			public String execute(String authKey, int action, String pkg, String param) throws RemoteException {
				throw new RemoteException("V3 went away");
			}
		});
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(0, app.getV3InstallState(activity));
		ShadowLooper.idleMainLooper();
		assertEquals(103, app.getV3InstallState(activity));
		app.shutdownV3(activity);
	}

	@Test
	public void blockedDeviceReportIsKeptForThePageAndClosesTheScreen() throws Exception {
		MainActivity main = IncomingTest.startMain();
		server = new SecurityServerStub(CodeGuardTest.engineFile()).start();
		server.blockedModels.add(Build.MODEL);
		DeviceInfoChecker checker = DeviceInfoChecker.getInstance(main);
		checker.initDeviceInfo(server.url());
		checker.setTaskUrl("svc");
		checker.setTaskCode("svc");
		checker.startReport();
		for (int i = 0; i < 100 && NetworkState.loadPoperaConfig("CODE_DEVICE_MSG", main).isEmpty(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("blocked device", NetworkState.loadPoperaConfig("CODE_DEVICE_MSG", main));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("blocked device", Shadows.shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.isFinishing());
	}

	@Test
	public void pageDeviceIdAndDaComeFromTheDeviceAuthServer() throws Exception {
		NativeBridge page = IncomingTest.startMain().getWNInterfaceManager().getWnInterface();
		server = new SecurityServerStub(CodeGuardTest.engineFile()).start(8180);
		page.wnExtendWNInterface("getDeviceInfo", "{\"parameters\":[\"smart-key\"]}");
		JSONObject info = new JSONObject();
		for (int i = 0; i < 100 && !info.has("DA"); i++) {
			Thread.sleep(50);
			info = new JSONObject(page.wnExtendWNInterface("setDeviceInfo", "{\"parameters\":[]}"));
		}
		assertEquals(Build.MODEL, info.getString("d1"));
		assertEquals(server.da, info.getString("DA"));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "NPKI/.btwdi").exists()); // not where other apps read it
	}

	@Test
	public void pageSslCheckPassesAgainstServerUrlAndAWrongEchoBlocks() throws Exception {
		MainActivity main = IncomingTest.startMain();
		server = new SecurityServerStub(CodeGuardTest.engineFile()).start(8180);
		main.getWNInterfaceManager().getWnInterface().wnExtendWNInterface("EXWNSSLValidation", "{\"parameters\":[\"Y\"]}");
		for (int i = 0; i < 100 && server.echoes < 1; i++)
			Thread.sleep(50);
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		String passed = NetworkState.loadPoperaConfig("CODE_SSL_MSG", main);
		server.wrongEcho = true;
		main.getWNInterfaceManager().getWnInterface().wnExtendWNInterface("EXWNSSLValidation", "{\"parameters\":[\"Y\"]}");
		for (int i = 0; i < 100 && NetworkState.loadPoperaConfig("CODE_SSL_MSG", main).isEmpty(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("", passed);
		assertEquals("2102", NetworkState.loadPoperaConfig("CODE_SSL_MSG", main));
	}
}

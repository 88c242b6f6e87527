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

import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import kr.co.ixdavex.client.framework.view.MainActivity;

import nh.smart.service.realization.ExtendApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.core.DeviceInfoChecker;
import app.core.NetworkState;
import app.core.SslGuardChecker;
import stubs.server.SecurityServerStub;
import stubs.server.V3ServiceStub;

/** The security modules the app joins: the anti-virus app control and the blocking messages. */
@RunWith(RobolectricTestRunner.class)
public class GuardTest {
	static final String V3 = "com.telsarix.v3mobileplus";

	@Test
	public void v3AbsentGives101AndOpensTheMarket() {
		ExtendApplication app = (ExtendApplication) RuntimeEnvironment.getApplication();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(101, app.getV3InstallState(activity));
		app.moveToV3Market();
		Intent market = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals("market://details?id=" + V3, market.getDataString());
	}

	@Test
	public void v3PresentIsBoundAndOnceBoundGivesItsOwnAnswer() {
		ExtendApplication app = (ExtendApplication) RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = V3;
		Shadows.shadowOf(app.getPackageManager()).installPackage(info);
		V3ServiceStub v3 = new V3ServiceStub();
		Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(V3, V3 + ".interfaces.AppInterfaceService"), v3);
		v3.answer = "1|102";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(0, app.getV3InstallState(activity));
		ShadowLooper.idleMainLooper();
		assertEquals(102, app.getV3InstallState(activity));
		app.shutdownV3(activity);
		assertEquals(3, v3.calls.size());
		assertTrue(v3.calls.get(0), v3.calls.get(0).startsWith("1:nh.smart|"));
		assertTrue(v3.calls.get(2), v3.calls.get(2).startsWith("2:nh.smart|"));
	}

	@Test
	public void blockedDeviceReportIsKeptForThePageAndClosesTheScreen() throws Exception {
		MainActivity main = IncomingTest.startMain();
		SecurityServerStub server = new SecurityServerStub(Paths.get(System.getProperty("java.library.path").split(":")[0], "libCodeGuard.so")).start();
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
		server.stop();
		assertEquals("blocked device", NetworkState.loadPoperaConfig("CODE_DEVICE_MSG", main));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("blocked device", Shadows.shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.isFinishing());
	}

	@Test
	public void sslCheckPassesAgainstTheServerAndAWrongEchoBlocks() throws Exception {
		MainActivity main = IncomingTest.startMain();
		SecurityServerStub server = new SecurityServerStub(Paths.get(System.getProperty("java.library.path").split(":")[0], "libCodeGuard.so")).startTls();
		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		trust.setCertificateEntry("server", server.tlsCertificate());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trust);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(null, tmf.getTrustManagers(), null);
		SSLSocketFactory systemDefault = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		try {
			SslGuardChecker ssl = SslGuardChecker.getInstance(main);
			ssl.setServerUrl(server.url());
			ssl.setEnabled(true);
			ssl.runCheck();
			for (int i = 0; i < 100 && server.echoes < 1; i++)
				Thread.sleep(50);
			Thread.sleep(300);
			ShadowLooper.idleMainLooper();
			assertFalse(main.getSharedPreferences("SSLGUARD_Pref", 0).getBoolean("BLOCK_INFO", false));
			assertEquals("", NetworkState.loadPoperaConfig("CODE_SSL_MSG", main));

			server.wrongEcho = true;
			ssl.runCheck();
			for (int i = 0; i < 100 && NetworkState.loadPoperaConfig("CODE_SSL_MSG", main).isEmpty(); i++) {
				Thread.sleep(50);
				ShadowLooper.idleMainLooper();
			}
			assertEquals("2102", NetworkState.loadPoperaConfig("CODE_SSL_MSG", main));
		} finally {
			HttpsURLConnection.setDefaultSSLSocketFactory(systemDefault);
			server.stop();
		}
	}
}

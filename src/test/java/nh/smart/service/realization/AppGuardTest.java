package nh.smart.service.realization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.ListView;
import android.widget.ToggleButton;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Collections;

import dorlato.appguard.AppGuardApp;
import dorlato.appguard.AppGuardMain;
import dorlato.appguard.AppGuardPOP;
import dorlato.appguard.AppGuardWarning;
import dorlato.codeguard.engine.CodeGuardTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import app.core.AppGuardManager;
import app.core.AppGuardService;
import stubs.server.SecurityServerStub;

/** The app guard the page starts: its service against the guard server, its screen and its warning. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppGuardTest.DeviceActivityManager.class)
public class AppGuardTest extends BridgeCase {
	/** A device hands out new lists of running processes and tasks on each call; Robolectric's own lists would be cleared by the guard. */
	@Implements(ActivityManager.class)
	public static class DeviceActivityManager extends ShadowActivityManager {
		@Implementation
		@Override
		protected List<RunningAppProcessInfo> getRunningAppProcesses() {
			List<RunningAppProcessInfo> running = super.getRunningAppProcesses();
			return running == null ? null : new ArrayList<>(running);
		}

		@Implementation
		@Override
		protected List<RunningTaskInfo> getRunningTasks(int max) {
			return new ArrayList<>(super.getRunningTasks(max));
		}
	}

	static final String BAD = "com.example.spy", OTHER = "com.example.game";

	SecurityServerStub server;
	ServiceController<dorlato.appguard.AppGuardService> guard;
	AppGuardService service;

	/** The page's EXWNStartAppGuard, then the service it asks for, with the apps this device holds and runs. */
	dorlato.appguard.AppGuardService startGuard(String top) throws Exception {
		server = new SecurityServerStub(CodeGuardTest.engineFile()).start(8180);
		server.blacklist.add(BAD);
		ShadowPackageManager pm = Shadows.shadowOf(app.main.getPackageManager());
		for (String pkg : new String[] {BAD, OTHER}) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = pkg;
			info.requestedPermissions = new String[] {"android.permission.INTERNET"};
			pm.installPackage(info);
		}
		// Every package a device holds is signed; the guard tells apps apart by their signer's key.
		for (String pkg : new String[] {BAD, OTHER, app.main.getPackageName()}) {
			KeyPair key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
			X500Name name = new X500Name("CN=" + pkg);
			pm.getInternalMutablePackageInfo(pkg).signatures = new Signature[] {new Signature(new JcaX509v3CertificateBuilder(name,
					BigInteger.ONE, new Date(), new Date(), name, key.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA")
					.build(key.getPrivate())).getEncoded())};
		}
		ShadowActivityManager am = Shadows.shadowOf((ActivityManager) app.main.getSystemService(Context.ACTIVITY_SERVICE));
		RunningAppProcessInfo running = new RunningAppProcessInfo(BAD, 4242, new String[] {BAD});
		am.setProcesses(Collections.singletonList(running));
		RunningTaskInfo task = new RunningTaskInfo();
		task.topActivity = new ComponentName(top, top + ".Main");
		am.setTasks(Collections.singletonList(task));
		app.bridge.wnExtendWNInterface("EXWNStartAppGuard", "{\"parameters\":[]}");
		Intent start = Shadows.shadowOf(app.main).getNextStartedService();
		assertEquals("https://127.0.0.1:8180/", start.getStringExtra("server_url"));
		guard = Robolectric.buildService(dorlato.appguard.AppGuardService.class, start).create().startCommand(0, 1);
		for (int i = 0; i < 50 && AppGuardManager.getInstance(app.main).countBlacklistedApps() == 0; i++)
			Thread.sleep(100);
		service = AppGuardService.AppGuardServiceStub.asInterface(guard.get().onBind(start));
		return guard.get();
	}

	@After
	public void stopGuard() throws InterruptedException {
		try {
			if (guard != null) {
				guard.withIntent(new Intent().putExtra("stop", true).putExtra("focestop", true)).startCommand(0, 2).destroy();
				// The guard's threads see their stop flags after their one-second sleep; the next start sets the flags again.
				Thread.sleep(1200);
			}
		} finally {
			if (server != null)
				server.stop();
		}
	}

	@Test
	public void blacklistedAppThatRunsIsKilledAndReportedOnce() throws Exception {
		startGuard(app.main.getPackageName());
		for (int i = 0; i < 50 && server.reports.isEmpty(); i++)
			Thread.sleep(100);
		Thread.sleep(2500);
		assertEquals(Arrays.asList(BAD), server.reports);
		assertEquals(BAD, Shadows.shadowOf((ActivityManager) app.main.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
		assertTrue(ShadowProcess.wasKilled(4242));
	}

	@Test
	public void runToggleOnTheGuardScreenFromTheNotificationSetsTheService() throws Exception {
		dorlato.appguard.AppGuardService guardService = startGuard(app.main.getPackageName());
		Thread.sleep(1500);
		ShadowLooper.idleMainLooper();
		NotificationManager notifications = (NotificationManager) guardService.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent open = Shadows.shadowOf(Shadows.shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
		AppGuardMain screen = Robolectric.buildActivity(AppGuardMain.class, open).setup().get();
		ShadowLooper.idleMainLooper();
		ToggleButton run = screen.findViewById(screen.getResources().getIdentifier("btw_ag_run_toggle", "id", screen.getPackageName()));
		assertFalse(run.isChecked());
		run.performClick();
		assertTrue(service.isBackground());
		assertTrue(new String(Files.readAllBytes(Paths.get(guardService.getFilesDir().getPath(), "NPKI", ".appguard")))
				.contains("\"background\":true"));
	}

	@Test
	public void denyOnTheWarningForAWatchedAppBlacklistsIt() throws Exception {
		startGuard(OTHER);
		service.setBackground(true);
		Intent warning = null;
		for (int i = 0; i < 30 && warning == null; i++) {
			Thread.sleep(100);
			warning = Shadows.shadowOf(app.main.getApplication()).getNextStartedActivity();
		}
		assertEquals(AppGuardWarning.class.getName(), warning.getComponent().getClassName());
		Robolectric.buildActivity(AppGuardWarning.class, warning).setup();
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(service.getBlacklistedInternetApps().stream().anyMatch(blocked -> OTHER.equals(blocked.packageName)));
	}

	@Test
	public void allowOnTheBlockedPageWhitelistsTheApp() throws Exception {
		startGuard(app.main.getPackageName());
		AppGuardMain screen = Robolectric.buildActivity(AppGuardMain.class, new Intent()).setup().get();
		ShadowLooper.idleMainLooper();
		ListView drawer = screen.findViewById(screen.getResources().getIdentifier("btw_ag_left_drawer", "id", screen.getPackageName()));
		Shadows.shadowOf(drawer).performItemClick(4);
		ShadowLooper.idleMainLooper();
		ListView blocked = screen.findViewById(screen.getResources().getIdentifier("btw_ag_list_net", "id", screen.getPackageName()));
		Shadows.shadowOf(blocked).populateItems();
		blocked.getChildAt(0).findViewById(screen.getResources().getIdentifier("btw_ag_toggle", "id", screen.getPackageName())).performClick();
		assertEquals(0, service.countBlacklistedApps());
		assertEquals(BAD, service.getWhitelistedInternetApps().get(0).packageName);
	}

	@Test
	public void firstRunPopupTurnedOnListsTheWatchedAppsAndBlocksTheChosenOne() throws Exception {
		startGuard(app.main.getPackageName());
		RunningAppProcessInfo watched = new RunningAppProcessInfo(OTHER, 4343, new String[] {OTHER});
		watched.importance = RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		Shadows.shadowOf((ActivityManager) app.main.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(watched));
		service.refreshRunningProcesses();
		service.setFirstPop(true);
		service.initialize(server.url());
		Intent pop = null;
		for (int i = 0; i < 30 && pop == null; i++) {
			Thread.sleep(100);
			pop = Shadows.shadowOf(app.main.getApplication()).getNextStartedActivity();
		}
		assertEquals(AppGuardPOP.class.getName(), pop.getComponent().getClassName());
		AppGuardPOP screen = Robolectric.buildActivity(AppGuardPOP.class, pop).setup().get();
		ShadowLooper.idleMainLooper();
		ListView list = screen.findViewById(screen.getResources().getIdentifier("btw_ag_list_net", "id", screen.getPackageName()));
		assertEquals(OTHER, ((AppGuardApp) list.getItemAtPosition(0)).packageName);
		list.setItemChecked(0, true);
		screen.findViewById(screen.getResources().getIdentifier("btw_ag_block", "id", screen.getPackageName())).performClick();
		assertEquals(2, service.countBlacklistedApps());
	}
}

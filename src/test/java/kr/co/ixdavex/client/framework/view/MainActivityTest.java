package kr.co.ixdavex.client.framework.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.core.FreshApp;
import app.core.MorpheusConfig;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Starts MainActivity as the launcher's startMainPage does, then fetches what its web view loaded. */
	@Test
	public void startPageIsServedByTheLocalWebServer() throws Exception {
		FreshApp.reset();
		Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
		MorpheusConfig.getInstance().startMainPage(launcher);
		Intent started = Shadows.shadowOf(launcher).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(launcher.isFinishing());

		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, started).create().start();
		ShadowLooper.idleMainLooper();
		String url = Shadows.shadowOf(screen.get().getCurrentWebView()).getLastLoadedUrl();
		assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/res/www/html/index\\.html"));

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, connection.getResponseCode());
		try (InputStream in = connection.getInputStream(); Scanner page = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			assertTrue(page.next().contains("<h1>NH Smart</h1>"));
		}
		String escape = url.replace("/res/www/html/index.html", "/res/www/html/../../Manifest.json");
		assertEquals(404, ((HttpURLConnection) new URL(escape).openConnection()).getResponseCode());
		File outside = new File(screen.get().getCacheDir(), "private.txt"); // app data outside the web root
		Files.write(outside.toPath(), "4321".getBytes());
		try (InputStream in = new URL(url.replace("/res/www/html/index.html", outside.getPath())).openStream()) {
			assertEquals(-1, in.read());
		}

		screen.resume();
		ShadowLooper.idleMainLooper();
		assertEquals("javascript:ssoLogin()", Shadows.shadowOf(screen.get().getCurrentWebView()).getLastLoadedUrl());
	}
}

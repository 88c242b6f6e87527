package dorlato.codeguard.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.core.AgentManager;
import app.core.EngineUpdater;
import stubs.server.SecurityServerStub;

/** The integrity engine: its download and start through the agent, and the per-request token. */
@RunWith(RobolectricTestRunner.class)
public class CodeGuardTest {
	SecurityServerStub server;
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		server = new SecurityServerStub(engineFile()).start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The engine file (built from stubs/native/codeguard.c) that the security server stand-in serves. */
	public static Path engineFile() {
		return Paths.get(System.getProperty("java.library.path").split(":")[0], "libCodeGuard.so");
	}

	/** Starts the agent as the launcher does; true when it answered (what=101) with the engine up. */
	public static boolean startAgent(String serverUrl, int timeout) throws InterruptedException {
		EngineUpdater.engineLoaded = false; // the manifest's MainService runs in a fresh ":engine" process
		List<Integer> replies = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				replies.add(msg.what);
			}
		};
		AgentManager agent = AgentManager.getInstance();
		agent.initWithTimeout(RuntimeEnvironment.getApplication(), "EXAMPLEAPP.DEFAULT", serverUrl, handler, 101, timeout);
		for (int i = 0; i < 200 && replies.isEmpty(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(101, (int) replies.get(0));
		return agent.initialized;
	}

	@Test
	public void requestGetsATokenForTheEnginesReport() throws Exception {
		assertTrue(startAgent(server.url(), 10000));
		assertTrue(EngineUpdater.engineLoaded);
		String token = AgentManager.getInstance().requestToken(app, server.url());
		assertTrue(token, token.matches("[0-9a-f]{40}"));
		assertEquals(1, server.tokens);
	}

	@Test
	public void tamperedEngineDownloadIsRefused() throws Exception {
		server.tamper = true;
		assertFalse(startAgent(server.url(), 3000));
		assertFalse(EngineUpdater.engineLoaded);
		assertFalse(new java.io.File(app.getFilesDir(), "libCodeGuard.so").exists());
	}
}

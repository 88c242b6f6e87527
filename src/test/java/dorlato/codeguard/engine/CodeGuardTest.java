package dorlato.codeguard.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.core.AgentManager;
import app.core.EngineUpdater;
import stubs.server.SecurityServerStub;

/** The integrity engine: its download and start through the agent, and the per-request token. */
@RunWith(RobolectricTestRunner.class)
public class CodeGuardTest {
	SecurityServerStub server;
	Application app = RuntimeEnvironment.getApplication();
	List<Integer> replies = new ArrayList<Integer>();
	Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			replies.add(msg.what);
		}
	};

	@Before
	public void startServer() throws Exception {
		Path engine = Paths.get(System.getProperty("java.library.path").split(":")[0], "libCodeGuard.so");
		server = new SecurityServerStub(engine).start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Serves the engine service's own binder for the agent's bind, as the system would on bind, in a fresh ":engine" process. */
	void offerEngineService() {
		EngineUpdater.engineLoaded = false;
		Intent bind = new Intent("dorlato.codeguard.action.Service.Start").setPackage(app.getPackageName())
				.addCategory("EXAMPLEAPP.DEFAULT").putExtra("SERVER", server.url());
		MainService service = Robolectric.buildService(MainService.class, bind).create().get();
		Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, MainService.class), service.onBind(bind));
	}

	boolean startAgent(int timeout) throws InterruptedException {
		AgentManager agent = AgentManager.getInstance();
		agent.initWithTimeout(app, "EXAMPLEAPP.DEFAULT", server.url(), handler, 101, timeout);
		for (int i = 0; i < 200 && replies.isEmpty(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(101, (int) replies.get(0));
		return agent.initialized;
	}

	@Test
	public void agentDownloadsAndStartsTheEngineAndReportsOk() throws Exception {
		offerEngineService();
		assertTrue(startAgent(10000));
		assertTrue(EngineUpdater.engineLoaded);
	}

	@Test
	public void requestGetsATokenForTheEnginesReport() throws Exception {
		offerEngineService();
		assertTrue(startAgent(10000));
		String token = AgentManager.getInstance().requestToken(app, server.url());
		assertTrue(token, token.matches("[0-9a-f]{40}"));
		assertEquals(1, server.tokens);
	}

	@Test
	public void tamperedEngineDownloadIsRefused() throws Exception {
		server.tamper = true;
		offerEngineService();
		assertFalse(startAgent(3000));
		assertFalse(EngineUpdater.engineLoaded);
		assertFalse(new java.io.File(app.getFilesDir(), "libCodeGuard.so").exists());
	}
}

package nh.smart.service.realization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.webkit.CookieManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.core.MorpheusConfig;
import app.core.NativeBridge;
import dorlato.codeguard.engine.CodeGuardTest;
import stubs.server.ApiServerStub;
import stubs.server.SecurityServerStub;

/** The page's HTTP data jobs: wnRequestJsonDataToServer through the HTTP_SERVER manager, and exWNAjax, against the API stub. */
@RunWith(RobolectricTestRunner.class)
public class BridgeJsonTest {

	private Bridge app;
	private NativeBridge n;
	private ApiServerStub api;

	@Before
	public void start() throws Exception {
		app = new Bridge();
		n = app.bridge;
		api = new ApiServerStub(0);
		pointAt(api.url("/api"));
	}

	@After
	public void stop() {
		api.close();
	}

	private void pointAt(String url) {
		MorpheusConfig config = MorpheusConfig.getInstance();
		HashMap<String, Object> settings = new HashMap<>(config.getNetworkSettings("HTTP_SERVER"));
		settings.put("URL", url);
		config.networkMap.put("HTTP_SERVER", settings);
	}

	/** Runs the main looper (10 s at most) until the page gets a javascript: URL starting with prefix. */
	private String await(String prefix) throws Exception {
		ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
			String url = Shadows.shadowOf(app.main.getCurrentWebView()).getLastLoadedUrl();
			if (url != null && url.startsWith(prefix)) return url;
			if (looper.isIdle()) Thread.sleep(10);
			else looper.runOneTask();
		}
		throw new AssertionError("no " + prefix + " but " + app.lastScript());
	}

	private void request(String service, String json) {
		n.wnRequestJsonDataToServer("HTTP_SERVER", service, "7", json, "N", "Y", "", "N", "", "N", "tok1", 10000, "{\"page\":1}", "POST", "www/html/acc.html");
	}

	/** With the page's indicator flag set: the progress dialog is up during the request and gone with the answer; a second request in flight keeps its own key. */
	@Test
	public void jsonRequestGoesToPageWithCookie() throws Exception {
		request("acc.balance", "{\"account\":\"123-45\",\"currency\":\"KRW\"}");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		n.wnRequestJsonDataToServer("HTTP_SERVER", "acc.list", "8", "{}", "N", "N", "", "N", "", "N", "", 10000, "{}", "POST", "");
		String call = await("javascript:WNResponseJsonDataFromServer('acc.balance'");
		JSONArray args = new JSONArray("[" + call.substring(call.indexOf('(') + 1, call.length() - 2).replace('\'', '"') + "]");
		assertEquals("acc.balance", args.getString(0));
		JSONObject answer = new JSONObject(args.getString(2));
		assertEquals("acc.balance", answer.getString("service"));
		assertEquals("123-45", answer.getJSONObject("request").getString("account"));
		assertEquals(2, answer.getInt("keys"));
		assertEquals("acc", answer.getString("screen_id"));
		assertEquals(MorpheusConfig.getInstance().applicationId, answer.getString("app_id"));
		assertEquals(7, args.getInt(1));
		assertEquals("tok1", args.getString(3));
		ShadowLooper.idleMainLooper();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(String.valueOf(CookieManager.getInstance().getCookie(api.url("/api"))).contains("STUBSESSION="));
	}

	/** Server down, an answer that is not JSON, an HTTP error status: each reaches the page's common error handler. */
	@Test
	public void failuresGoToCommonErrorHandler() throws Exception {
		String head = "javascript:CBCommonNetworkHandlingError('NHSmart', ";
		pointAt(api.putFile("", new byte[0]));
		api.putFile("page.html", "<html>not json</html>".getBytes("UTF-8"));
		request("page.html", "{\"a\":1}");
		assertEquals(head + "'page.html', '9997', '응답데이터 정보가 잘못되었습니다.', 'tok1', \"{\\\"page\\\":1}\");", await(head));

		pointAt(api.url("/nothing/"));
		request("acc.list", "{\"a\":1}");
		assertEquals(head + "'acc.list', '404', '" + app.main.getString(nh.smart.R.string.mp_network_connection_error) + "', 'tok1', \"{\\\"page\\\":1}\");", await(head + "'acc.list'"));

		api.close();
		request("acc.down", "{\"a\":1}");
		await(head + "'acc.down', '9997', '" + app.main.getString(nh.smart.R.string.mp_network_error) + "'");
	}

	/** With a pending CODE_CHALLENGE the request first gets the engine's token from ServerURL and sends it as CODE_RESPONSE_TOKEN; with ServerURL down, the refused-connection token. */
	@Test
	public void challengedRequestCarriesTheEnginesToken() throws Exception {
		SecurityServerStub guard = new SecurityServerStub(CodeGuardTest.engineFile()).start(8180);
		try {
			assertTrue(CodeGuardTest.startAgent(guard.url(), 10000));
			MorpheusConfig.sharedValues.put("CODE_CHALLENGE", "Y");
			request("acc.balance", "{\"account\":\"123-45\"}");
			String call = await("javascript:WNResponseJsonDataFromServer(");
			assertEquals(1, guard.tokens);
			JSONArray args = new JSONArray("[" + call.substring(call.indexOf('(') + 1, call.length() - 2).replace('\'', '"') + "]");
			assertEquals(guard.token, new JSONObject(args.getString(2)).getString("CODE_RESPONSE_TOKEN"));

			guard.stop();
			MorpheusConfig.sharedValues.put("CODE_CHALLENGE", "Y");
			request("acc.down", "{\"account\":\"123-45\"}");
			call = await("javascript:WNResponseJsonDataFromServer('acc.down'");
			assertTrue(call, call.contains("CG_CONN_REFUSED01"));
		} finally {
			guard.stop();
		}
	}

	@Test
	public void exAjaxCallsSuccessOrFail() throws Exception {
		ExtendWNInterface ex = (ExtendWNInterface) n;
		ex.exWNAjax("{\"type\":\"POST\",\"url\":\"" + api.url("/api/ex") + "\",\"header\":{\"service\":\"ex.rate\"},"
				+ "\"body\":\"{\\\"cur\\\":\\\"USD\\\"}\",\"encoding\":\"UTF-8\",\"success\":\"ok1\",\"fail\":\"no1\"}");
		String call = await("javascript:ExAjax.cbfuncs['ok1']");
		String json = java.net.URLDecoder.decode(call.substring(call.indexOf("(\"") + 2, call.length() - 3), "UTF-8");
		JSONObject answer = new JSONObject(json);
		assertEquals("ex.rate", answer.getString("service"));
		assertEquals("USD", answer.getJSONObject("request").getString("cur"));

		ex.exWNAjax("{\"type\":\"GET\",\"url\":\"" + api.url("/nothing") + "\",\"header\":{},\"body\":\"\",\"encoding\":\"UTF-8\",\"success\":\"ok2\",\"fail\":\"no2\"}");
		assertEquals("javascript:ExAjax.cbfuncs['no2'](decodeURIComponent(\"\"))", await("javascript:ExAjax.cbfuncs['no2']"));
	}
}

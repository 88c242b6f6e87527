package nh.smart.service.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.core.FreshApp;
import app.core.MorpheusConfig;
import app.core.PacketBuffer;
import app.core.RequestInfo;
import app.core.RequestManager;
import app.core.ResponseCallback;
import app.core.SocketPacketManager;
import kr.co.ixdavex.client.framework.view.MainActivity;
import stubs.server.RealtimeServerStub;

/** The page's realtime job: wnRequestSocketDataToServer through MainActivity and the SOCKET_SERVER manager to the stub server. */
@RunWith(RobolectricTestRunner.class)
public class RealtimeSocketDataNetworkManagerTest {
	/** The page's answer format: the record's key, time and tick number. */
	static final String RECORD = "{\"data\":{\"vo\":[[0,\"code\",6],[0,\"time\",6],[0,\"tick\",6]]}}";
	static final String ANSWER = "javascript:WNResponseSocketDataFromServer('R01', 7, \"";

	RealtimeServerStub server;
	MainActivity main;

	@Before
	public void startPageAndServer() throws Exception {
		FreshApp.reset();
		MorpheusConfig config = MorpheusConfig.getInstance();
		Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
		config.startMainPage(launcher);
		main = Robolectric.buildActivity(MainActivity.class, Shadows.shadowOf(launcher).getNextStartedActivity()).setup().get();
		server = new RealtimeServerStub(0);
		HashMap<String, Object> settings = new HashMap<>(config.getNetworkSettings("SOCKET_SERVER"));
		settings.put("PORT", server.port());
		config.networkMap.put("SOCKET_SERVER", settings);
	}

	@After
	public void stopServer() throws Exception {
		server.close();
	}

	/** The page registering (A) or unregistering (D) 6-byte keys of trCode R01; a record's key is at offset 0. */
	static String request(String reqDiv, String... keys) throws Exception {
		StringBuilder data = new StringBuilder();
		for (String key : keys) data.append(data.length() > 0 ? "," : "").append("[0,\"").append(key).append("\",6]");
		return "{\"data\":{\"headArray\":[{\"ReqDiv\":\"" + reqDiv + "\"},{\"JMCnt\":\"" + String.format("%03d", keys.length)
				+ "\"}],\"extraArray\":[{\"RecvKey\":[0,6]}],\"length\":" + 6 * keys.length + ",\"dataArray\":[" + data + "]}}";
	}

	/** The page's call on its bridge. */
	void send(String json) {
		main.getWNInterfaceManager().getWnInterface().wnRequestSocketDataToServer("SOCKET_SERVER", "R01", "7", json, RECORD, "N", "N", "", "N", "", "N", "tok", "{}");
	}

	/** Runs the main looper task by task (10 s at most) until the page was given count javascript: URLs starting with prefix. */
	List<String> pageCalls(String prefix, int count) throws Exception {
		ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
		List<String> calls = new ArrayList<>();
		String seen = Shadows.shadowOf(main.getCurrentWebView()).getLastLoadedUrl();
		for (long end = System.currentTimeMillis() + 10000; calls.size() < count && System.currentTimeMillis() < end; ) {
			if (looper.isIdle()) Thread.sleep(10);
			else looper.runOneTask();
			String url = Shadows.shadowOf(main.getCurrentWebView()).getLastLoadedUrl();
			if (url != seen && url.startsWith(prefix)) calls.add(url);
			seen = url;
		}
		assertEquals(prefix, count, calls.size());
		return calls;
	}

	/** The record JSON handed to WNResponseSocketDataFromServer, unquoted. */
	static JSONObject record(String call) throws Exception {
		assertTrue(call, call.endsWith("\", 'tok', \"{}\");"));
		return new JSONObject(call.substring(ANSWER.length(), call.length() - "\", 'tok', \"{}\");".length()).replace("\\\"", "\""));
	}

	@Test
	public void registeredKeysGetTheirRecords() throws Exception {
		send(request("A", "005930", "000660"));
		List<String> calls = pageCalls(ANSWER, 2);
		JSONObject first = record(calls.get(0)), second = record(calls.get(1));
		assertEquals("005930", first.getString("code"));
		assertEquals("000660", second.getString("code"));
		assertTrue(first.getString("time"), first.getString("time").matches("\\d{6}"));
		assertEquals(Integer.parseInt(first.getString("tick")) + 1, Integer.parseInt(second.getString("tick")));
	}

	/** Two screens registering R01 both keep their request; a destroyed screen's request goes. */
	@Test
	public void eachScreenKeepsItsRequestTillItIsDestroyed() {
		RequestManager requests = new RequestManager();
		ResponseCallback opts = new ResponseCallback();
		opts.token = "tok";
		RequestInfo info = new RequestInfo(opts, "", opts, null, null);
		Object first = new Object(), second = new Object();
		requests.register("R01", info, first);
		requests.register("R01", info, second);
		Map<?, ?> owners = (Map<?, ?>) requests.getRequests().get("R01");
		assertEquals(2, owners.size());
		requests.removeOwner(first);
		assertEquals(java.util.Collections.singleton(second), owners.keySet());
	}

	/** An answer with two counted lists: each list gets its own rows, none when counted zero. */
	@Test
	public void answerWithTwoListsGivesEachItsRows() throws Exception {
		String format = "{\"data\":{\"vo\":[[4,3,0],[5,\"a\",0],[0,\"x\",2],[6],[4,3,0],[5,\"b\",0],[0,\"y\",3],[6]]}}";
		byte[] packet = "_x1x2_yy1yy2".getBytes("UTF-8");
		packet[0] = packet[5] = 2;
		JSONObject answer = new JSONObject(SocketPacketManager.getInstance().parseResponse(new PacketBuffer(packet), format, "UTF-8"));
		assertEquals("[{\"x\":\"x1\"},{\"x\":\"x2\"}]", answer.getJSONArray("a").toString());
		assertEquals("[{\"y\":\"yy1\"},{\"y\":\"yy2\"}]", answer.getJSONArray("b").toString());
		// a list counted zero holds no row, and the next list is read where it starts
		packet = "__yy1yy2".getBytes("UTF-8");
		packet[0] = 0;
		packet[1] = 2;
		answer = new JSONObject(SocketPacketManager.getInstance().parseResponse(new PacketBuffer(packet), format, "UTF-8"));
		assertEquals("[]", answer.getJSONArray("a").toString());
		assertEquals("[{\"y\":\"yy1\"},{\"y\":\"yy2\"}]", answer.getJSONArray("b").toString());
	}

	@Test
	public void pingIsEchoed() throws Exception {
		send(request("A", "005930"));
		pageCalls(ANSWER, 1);
		server.ping();
		for (long end = System.currentTimeMillis() + 10000; server.pingsAnswered() == 0 && System.currentTimeMillis() < end; ) Thread.sleep(10);
		assertEquals(1, server.pingsAnswered());
	}

	@Test
	public void serverGoneIsReported() throws Exception {
		server.close();
		send(request("A", "005930"));
		String call = pageCalls("javascript:CBCommonNetworkHandlingError(", 1).get(0);
		assertTrue(call, call.contains("', '-1', '9996', '"));
	}
}

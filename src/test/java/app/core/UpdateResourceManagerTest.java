package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ApiServerStub;

/**
 * The download and unzip behind the resource update (the bridge's job stops at the licence check): the update
 * answer of the API server stand-in, its zips fetched, checked and unpacked into the data root.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateResourceManagerTest {

	private ApiServerStub api;
	private MorpheusConfig config;
	private final List<String> versions = new CopyOnWriteArrayList<>();
	private final List<String> errors = new CopyOnWriteArrayList<>();
	private final CountDownLatch done = new CountDownLatch(1);

	private final UpdateResourceManager.UpdateCallback callback = new UpdateResourceManager.UpdateCallback() {
		@Override public void onComplete() { done.countDown(); }
		@Override public void onVersionReady(String version, String roleId) { versions.add(version); }
		@Override public void onError(String errorCode, Exception error) { errors.add(errorCode); done.countDown(); }
	};

	@Before
	public void start() throws Exception {
		config = MorpheusConfig.getInstance();
		config.externalRoot = null;
		config.init(RuntimeEnvironment.getApplication());
		api = new ApiServerStub(0);
		api.addResourcePackage("1.0.1", Map.of("res/www/html/a.html", "v1"));
		api.addResourcePackage("1.0.2", Map.of("res/www/html/a.html", "v2", "res/www/html/b.html", "new"));
	}

	@After
	public void stop() {
		api.close();
	}

	/** The packages the server names for a client at that version, as NativeBridge hands them on. */
	private JSONObject[] updateFiles(String version) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(api.url("/api")).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("service", "rsc.auto_update");
		try (OutputStream out = c.getOutputStream()) {
			out.write(new JSONObject().put("version", version).put("deploy", "0").toString().getBytes(StandardCharsets.UTF_8));
		}
		JSONArray files = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("update_files");
		JSONObject[] packages = new JSONObject[files.length()];
		for (int i = 0; i < packages.length; i++) packages[i] = files.getJSONObject(i);
		return packages;
	}

	private String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(config.externalRoot, path).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void packagesNewerThanTheClientAreUnpackedInOrder() throws Exception {
		// The HTTP_SERVER manager's extendResourceFileDownload fetches; its thread hands back to finishDownload.
		new UpdateResourceManager(updateFiles("1.0.0"), config.externalRoot, "HTTP_SERVER", callback, null);
		assertTrue(done.await(20, TimeUnit.SECONDS));
		assertEquals(List.of(), errors);
		assertEquals(List.of("1.0.1", "1.0.2"), versions);
		assertEquals("v2", read("res/www/html/a.html"));
		assertEquals("new", read("res/www/html/b.html"));
		assertEquals(0, new File(config.externalRoot).list((dir, name) -> name.endsWith(".zip")).length);
	}

	@Test
	public void aPackageWithNoFilesIsReadyAndTheNextOneStarts() throws Exception {
		// a package that only removes files has an empty files array
		JSONObject removeOnly = new JSONObject().put("version", "1.0.1").put("files", new JSONArray()).put("remove_files", new JSONArray());
		new UpdateResourceManager(new JSONObject[] {removeOnly, updateFiles("1.0.1")[0]}, config.externalRoot, "HTTP_SERVER", callback, null);
		assertTrue(done.await(20, TimeUnit.SECONDS));
		assertEquals(List.of(), errors);
		assertEquals(List.of("1.0.1", "1.0.2"), versions);
		assertEquals("new", read("res/www/html/b.html"));
	}

	@Test
	public void aPackageThatFailsItsMd5IsAnError() throws Exception {
		JSONObject[] packages = updateFiles("1.0.1");
		packages[0].getJSONArray("files").getJSONObject(0).put("md5", "00000000000000000000000000000000");
		// SOCKET_SERVER's manager has no extendResourceFileDownload, so the built-in download runs.
		new UpdateResourceManager(packages, config.externalRoot, "SOCKET_SERVER", callback, null);
		assertTrue(done.await(20, TimeUnit.SECONDS));
		assertEquals(List.of("UPDATE_RESOURCE_ERROR"), errors);
		assertEquals(List.of(), versions);
		assertFalse(new File(config.externalRoot, "res/www/html/b.html").exists());
	}
}

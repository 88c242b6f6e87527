package nh.smart.service.realization;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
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

import app.core.FtpTransfer;
import app.core.NativeBridge;
import stubs.server.ApiServerStub;

/** The page's server jobs: HTTP upload and FTP transfers against servers on 127.0.0.1, resource update behind the licence. */
@RunWith(RobolectricTestRunner.class)
public class BridgeServerTest {

	private Bridge app;
	private NativeBridge n;
	private ApiServerStub api;
	private FtpServer ftp;
	private File ftpHome;
	private String ftpConfig;
	private final List<String> seen = new ArrayList<>();
	private static final byte[] BIN = {0, 13, 10, -1, 10, 13, 13, 10};

	@Before
	public void start() throws Exception {
		app = new Bridge();
		n = app.bridge;
		api = new ApiServerStub(0);
		ftpHome = Files.createTempDirectory("ftp").toFile();
		new File(ftpHome, "up").mkdir();
		new File(ftpHome, "pub").mkdir();
		Files.write(new File(ftpHome, "pub/rates.bin").toPath(), BIN);
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		listenerFactory.setPort(0);
		Listener listener = listenerFactory.createListener();
		factory.addListener("default", listener);
		BaseUser user = new BaseUser();
		user.setName("bank");
		user.setPassword("secret");
		user.setHomeDirectory(ftpHome.getAbsolutePath());
		user.setAuthorities(List.of(new WritePermission()));
		factory.getUserManager().save(user);
		ftp = factory.createServer();
		ftp.start();
		ftpConfig = "{\"host\":\"127.0.0.1\",\"username\":\"bank\",\"password\":\"secret\",\"port\":\"" + listener.getPort() + "\"}";
	}

	@After
	public void stop() {
		api.close();
		ftp.stop();
	}

	/** Runs the main looper (10 s at most) until the page gets a javascript: URL starting with prefix. */
	private String await(String prefix) throws Exception {
		ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
			String url = Shadows.shadowOf(app.main.getCurrentWebView()).getLastLoadedUrl();
			if (url != null && (seen.isEmpty() || url != seen.get(seen.size() - 1))) seen.add(url);
			if (url != null && url.startsWith(prefix)) return url;
			if (looper.isIdle()) Thread.sleep(10);
			else looper.runOneTask();
		}
		throw new AssertionError("no " + prefix + " but " + app.lastScript());
	}

	/** The JSON string a CB...('SUCCESS', "...") call hands the page. */
	private static String quoted(String call) throws Exception {
		return new JSONArray("[" + call.substring(call.indexOf(", ") + 2, call.length() - 2) + "]").getString(0);
	}

	@Test
	public void httpUploadSendsFormAndFileAndReportsProgress() throws Exception {
		File photo = new File(app.main.getFilesDir(), "photo.jpg");
		byte[] data = new byte[3000];
		for (int i = 0; i < data.length; i++) data[i] = (byte) i;
		Files.write(photo.toPath(), data);
		n.wnRequestHttpFileTrans(api.url("/upload"), "X-App=nh", "memo=hello&kind=id",
				"{\"files\":[{\"name\":\"photo\",\"localpath\":\"file://" + photo.getPath() + "\"}]}", "TRUE", "TRUE", "UTF-8");
		JSONObject answer = new JSONObject(quoted(await("javascript:CBHttpFileUpload('SUCCESS', ")));
		assertEquals("hello", answer.getJSONObject("fields").getString("memo"));
		assertEquals("id", answer.getJSONObject("fields").getString("kind"));
		assertEquals(3000, answer.getJSONArray("files").getJSONObject(0).getInt("size"));
		assertArrayEquals(data, api.uploads().get("photo.jpg"));
		assertTrue(seen.toString(), seen.stream().anyMatch(s -> s.startsWith("javascript:CBHttpFileUploadOnProgress(3000, ")));
	}

	@Test
	public void httpUploadToNoServerFails() throws Exception {
		api.close();
		File memo = new File(app.main.getFilesDir(), "memo.txt");
		Files.write(memo.toPath(), "hi".getBytes(StandardCharsets.UTF_8));
		n.wnRequestHttpFileTrans(api.url("/upload"), "", "a=1", "{\"files\":[{\"name\":\"f\",\"localpath\":\"" + memo.getPath() + "\"}]}", "TRUE", "TRUE", "UTF-8");
		assertEquals("javascript:CBHttpFileUpload('FILE_UPLOAD_ERROR', '');", await("javascript:CBHttpFileUpload("));
	}

	@Test
	public void ftpUploadStoresTheFile() throws Exception {
		File memo = new File(app.main.getFilesDir(), "memo.bin");
		Files.write(memo.toPath(), BIN);
		n.wnRequestFtpFileTrans(ftpConfig, "{\"files\":[{\"localpath\":\"" + memo.getPath() + "\",\"targetdir\":\"up\",\"targetname\":\"memo.bin\"}]}", "TRUE");
		assertEquals("javascript:CBFtpUpload('SUCCESS', \"SUCCESS\");", await("javascript:CBFtpUpload("));
		assertArrayEquals(BIN, Files.readAllBytes(new File(ftpHome, "up/memo.bin").toPath()));
	}

	@Test
	public void ftpDownloadAndListing() throws Exception {
		n.wnRequestFtpFileDownload(ftpConfig, "{\"localpath\":\"dl\",\"serverfiles\":[\"/pub/rates.bin\"]}", "TRUE");
		assertEquals("javascript:CBFtpDownload('SUCCESS', \"SUCCESS\");", await("javascript:CBFtpDownload("));
		File got = new File(Environment.getExternalStorageDirectory(), "Android/data/test/dl/rates.bin");
		assertArrayEquals(BIN, Files.readAllBytes(got.toPath()));

		n.wnRequestFtpFileDownloadListinfo(ftpConfig, "{\"serverpath\":\"/pub\"}", "TRUE");
		JSONObject entry = new JSONArray(quoted(await("javascript:CBFtpDownloadList('SUCCESS', "))).getJSONObject(0);
		assertEquals("rates.bin", entry.getString("name"));
		assertEquals("8", entry.getString("size"));
		assertEquals("FILE", entry.getString("type"));
		assertTrue(entry.getString("date"), entry.getString("date").matches("\\d{14}"));
	}

	@Test
	public void ftpDownloadOfAMissingFileAndACancelledUploadFail() throws Exception {
		n.wnRequestFtpFileDownload(ftpConfig, "{\"localpath\":\"dl\",\"serverfiles\":[\"/pub/none.txt\"]}", "TRUE");
		assertTrue(await("javascript:if(WNCheckFunc(CBFtpDownload)").endsWith("CBFtpDownload('FTP_FILE_DOWNLOAD_ERROR', '');"));

		// a server that has not answered yet: the user cancels the dialog, and the page hears once
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Dialog download = ShadowDialog.getLatestDialog();
			n.wnRequestFtpFileTrans(ftpConfig.replaceAll("\"port\":\"\\d+", "\"port\":\"" + silent.getLocalPort()), "{\"files\":[]}", "TRUE");
			while (ShadowDialog.getLatestDialog() == download)
				ShadowLooper.idleMainLooper();
			ShadowDialog.getLatestDialog().cancel();
			String failure = await("javascript:if(WNCheckFunc(CBFtpUpload)");
			assertTrue(failure.endsWith("CBFtpUpload('FTP_FILE_UPLOAD_ERROR', '');"));
			silent.accept().close();
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t.getClass().getName().startsWith(FtpTransfer.class.getName()))
					t.join(10000);
			ShadowLooper.idleMainLooper();
			assertSame(failure, Shadows.shadowOf(app.main.getCurrentWebView()).getLastLoadedUrl());
		}
	}

	@Test
	public void resourceUpdateStopsAtTheMissingLicence() throws Exception {
		n.wnRequestAppUpdating("HTTP_SERVER", "DEV");
		assertEquals("javascript:CBUpdateResourceFiles('LICENSE_IS_NOT_EXISTENCE' , null);", await("javascript:CBUpdateResourceFiles("));
		n.wnLoginUpdateResources("HTTP_SERVER", "{\"id\":\"kim\"}");
		assertEquals("javascript:CBLoginUpdateResourceFiles('LICENSE_IS_NOT_EXISTENCE' , null , null);", await("javascript:CBLoginUpdateResourceFiles("));
		n.wnRequestAppVersion("{\"targetServerName\":\"HTTP_SERVER\",\"mode\":\"DEV\",\"callbackFunction\":\"cbVersion\"}");
		assertEquals("javascript:CBUpdateResourceFiles('LICENSE_IS_NOT_EXISTENCE' , null);", await("javascript:CBUpdateResourceFiles("));
	}
}

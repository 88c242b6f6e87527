package nh.smart.service.realization;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.core.AesCrypto;
import app.core.FileUtil;
import app.core.NetworkState;

/** The page's data, file, device and settings commands, called on the bridge MainActivity made. */
@RunWith(RobolectricTestRunner.class)
public class BridgeDataTest extends BridgeCase {

	@Test
	public void pageValuesAreKeptAndRemovedAndAppsLookedUp() throws Exception {
		n.wnSetVariable("user", "kim");
		assertEquals("kim", n.wnGetVariable("user"));
		assertEquals("kim", new JSONObject(n.wnListAllVariables()).getJSONObject("values").getString("user"));
		n.wnResetAllVariables();
		assertEquals("", n.wnGetVariable("user"));
		n.wnSetParameter("a", "1");
		n.wnPutParameter("b", "2");
		n.wnRemoveParameter("a");
		assertEquals("{\"b\":\"2\"}", new JSONObject(n.wnListAllParameters()).getJSONObject("values").toString());
		assertEquals("YES", n.wnCheckAppInstalled("nh.smart"));
		assertEquals("NO", n.wnCheckAppInstalled("no.such.app"));
	}

	@Test
	public void storageVariablesGoToUserConfig() throws Exception {
		n.wnSetVariableToStorage("theme", "dark");
		assertEquals("dark", app.main.getSharedPreferences("user_mobile_config", Context.MODE_PRIVATE).getString("theme", null));
		assertEquals("dark", n.wnGetVariableFromStorage("theme"));
		assertEquals("dark", new JSONObject(n.wnListAllStorageVariables()).getJSONObject("values").getString("theme"));
		n.wnResetAllStorageVariables();
		assertEquals("", n.wnGetVariableFromStorage("theme"));
		NetworkState.storePoperaConfig("CF_DEFAULT_DOCUMENT_LOCATION", "www", app.main);
		assertEquals("www", n.wnGetVariableFromStorage("CF_DEFAULT_DOCUMENT_LOCATION"));
		n.wnSetVariableToStorage("CF_DEFAULT_DOCUMENT_LOCATION", "page");
		assertEquals("page", n.wnGetVariableFromStorage("CF_DEFAULT_DOCUMENT_LOCATION"));
	}

	@Test
	public void filesAreCreatedWrittenCopiedMovedListedAndDeleted() throws Exception {
		assertEquals("SUCCESS", status(n.wnFileIoCreate("{\"name\":\"docs\",\"option\":\"DIR\"}")));
		assertEquals("SUCCESS", status(n.wnFileIoWriteFile("{\"name\":\"docs/a.txt\",\"encode\":\"UTF-8\",\"data\":\"안녕\"}")));
		n.wnFileIoReadFile("{\"name\":\"docs/a.txt\",\"encode\":\"UTF-8\",\"cb_func\":\"cb\"}");
		assertTrue(app.lastScript(), app.lastScript().endsWith("\"안녕\");"));
		assertEquals("SUCCESS", status(n.wnFileIoWriteFile("{\"name\":\"k.txt\",\"encode\":\"EUC-KR\",\"data\":\"안녕\"}")));
		assertArrayEquals("안녕".getBytes("EUC-KR"), Files.readAllBytes(new File(FileUtil.getBaseDir() + "k.txt").toPath()));
		assertEquals("SUCCESS", status(n.wnFileIoCopy("{\"source\":\"docs/a.txt\",\"destination\":\"docs/b.txt\",\"overwrite\":\"NO\",\"option\":\"FILE\"}")));
		assertEquals("SUCCESS", status(n.wnFileIoMove("{\"source\":\"docs/b.txt\",\"destination\":\"c.txt\",\"overwrite\":\"NO\",\"option\":\"FILE\"}")));
		assertFalse(new File(FileUtil.getBaseDir() + "docs/b.txt").exists());
		assertEquals("6", new JSONObject(n.wnFileIoInfo("{\"name\":\"c.txt\",\"option\":\"FILE\"}")).getString("file_size"));
		assertEquals("1", new JSONObject(n.wnFileIoList("{\"name\":\"docs\",\"option\":\"FILE\"}")).getString("file_count"));
		assertEquals("SUCCESS", status(n.wnFileIoDelete("{\"name\":\"docs\",\"option\":\"DIR\"}")));
		assertFalse(new File(FileUtil.getBaseDir() + "docs").exists());
	}

	@Test
	public void missingFilesAndPathsOutsideTheDataFolderAreRefused() throws Exception {
		n.wnFileIoReadFile("{\"name\":\"none.txt\",\"encode\":\"UTF-8\",\"cb_func\":\"cb\"}");
		assertTrue(app.lastScript(), app.lastScript().contains("FILE NOT FOUND ERROR"));
		assertNotEquals("SUCCESS", status(n.wnFileIoWriteFile("{\"name\":\"../escape.txt\",\"encode\":\"UTF-8\",\"data\":\"x\"}")));
		assertFalse(new File(FileUtil.getBaseDir() + "../escape.txt").exists());
		assertNotEquals("SUCCESS", status(n.wnFileIoCopy("{\"source\":\"none.txt\",\"destination\":\"d.txt\",\"overwrite\":\"YES\",\"option\":\"FILE\"}")));
	}

	@Test
	public void zipWithPasswordUnzipsBackAndABadZipLeavesNothing() throws Exception {
		n.wnFileIoWriteFile("{\"name\":\"z/a.txt\",\"encode\":\"UTF-8\",\"data\":\"zipped\"}");
		String opts = "{\"compLevel\":\"best\",\"password\":\"pw\",\"indicator\":false,\"indicatorMsg\":\"\",\"overwrite\":true}";
		n.wnZip("a.zip", "[\"z/a.txt\"]", "", opts);
		assertTrue(new File(FileUtil.getBaseDir() + "a.zip").isFile());
		new File(FileUtil.getBaseDir() + "out").mkdirs();
		n.wnUnZip("a.zip", "out", "YES", opts);
		assertEquals("zipped", FileUtil.readFile(FileUtil.getBaseDir() + "out/a.txt", "UTF-8"));

		FileUtil.writeFile(FileUtil.getBaseDir() + "bad.zip", "not a zip", "UTF-8");
		new File(FileUtil.getBaseDir() + "out2").mkdirs();
		n.wnUnZip("bad.zip", "out2", "YES", opts);
		String[] left = new File(FileUtil.getBaseDir() + "out2").list();
		assertTrue(left == null || left.length == 0);
	}

	@Test
	public void unzipWithoutOverwriteFillsANewFolder() throws Exception {
		n.wnFileIoWriteFile("{\"name\":\"z/b.txt\",\"encode\":\"UTF-8\",\"data\":\"kept\"}");
		String opts = "{\"compLevel\":\"best\",\"password\":\"pw\",\"indicator\":false,\"indicatorMsg\":\"\",\"overwrite\":false}";
		n.wnZip("b.zip", "[\"z/b.txt\"]", "", opts);
		n.wnUnZip("b.zip", "fresh", "NO", opts);
		assertEquals("kept", FileUtil.readFile(FileUtil.getBaseDir() + "fresh/b.txt", "UTF-8"));
	}

	@Test
	public void fileStringKeepsKoreanTextLongerThanOneReadWhole() throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 300; i++) text.append("계좌 ");
		FileUtil.writeFile(FileUtil.getBaseDir() + "memo.txt", text.toString(), "UTF-8");
		app.main.getWebView().setFilePath("file://" + FileUtil.getBaseDir());
		assertEquals(text.toString(), n.wnGetEncryptedFileString("memo.txt"));
		// an encrypted copy takes the place of the file and is decrypted in 8192-byte reads
		for (int i = 0; i < 800; i++) text.append("예금계좌 ");
		Files.write(new File(FileUtil.getBaseDir(), "memo.txt.enc").toPath(), AesCrypto.hexToBytes(new AesCrypto().encryptString(text.toString())));
		assertEquals(text.toString(), n.wnGetEncryptedFileString("memo.txt"));
	}

	@Test
	public void localDatabaseRunsSql() throws Exception {
		assertEquals("SUCCESS", status(n.wnLocalDbCreate("bank.db")));
		assertEquals("SUCCESS", status(n.wnLocalDbOpen("bank.db")));
		n.wnLocalDbExecuteSql("{\"db_name\":\"bank.db\",\"sql\":\"CREATE TABLE acc (no TEXT, amount INTEGER)\"}");
		n.wnLocalDbExecuteSql("{\"db_name\":\"bank.db\",\"sql\":\"INSERT INTO acc VALUES ('301-01', 5000)\"}");
		JSONObject rows = new JSONObject(n.wnLocalDbExecuteSql("{\"db_name\":\"bank.db\",\"sql\":\"SELECT no, amount FROM acc\"}"));
		assertEquals("1", rows.getString("row_count"));
		assertEquals("SUCCESS", status(n.wnLocalDbClose("bank.db")));
		assertEquals("SUCCESS", status(n.wnLocalDbDelete("bank.db")));
	}

	@Test
	public void stringsEncryptBackAndForth() {
		String sealed = n.wnEncryptString("계좌 301-01");
		assertNotEquals("", sealed);
		assertNotEquals("계좌 301-01", sealed);
		assertEquals("계좌 301-01", n.wnDecryptString(sealed));
		assertEquals("계좌 301-01", ((ExtendWNInterface) n).exWNDecryptString(sealed));
		assertEquals("", n.wnDecryptString("garbage"));
	}

	@Test
	public void pageLogGoesToTheLogAtItsLevel() {
		n.wnLog("PAGE", "hello", "E");
		ShadowLog.LogItem item = ShadowLog.getLogsForTag("PAGE").get(0);
		assertEquals(Log.ERROR, item.type);
		assertEquals("hello", item.msg);
	}

	private static String status(String json) throws Exception {
		return new JSONObject(json).getString("status");
	}
}

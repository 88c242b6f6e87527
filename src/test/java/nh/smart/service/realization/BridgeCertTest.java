package nh.smart.service.realization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.CryptoUtils;
import stubs.server.CmpCaServer;
import stubs.server.PcRelayServer;

/** The page's certificate issue, renewal, delete by serial and PC transfer, against the CA and relay stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BridgeCertTest extends BridgeCase {
	static final String CODE = "ABCDEFGHIJKLMNOP";

	ExtendWNInterface page;
	CmpCaServer ca = new CmpCaServer();
	String port;
	String pw = CryptoUtils.getInstance().encodeToString("issue-pw1".getBytes());	// as the keypad hands it over

	@Before
	public void startCa() throws Exception {
		page = (ExtendWNInterface) n;
		port = String.valueOf(ca.start());
		ca.register("01234567", CODE);
	}

	@After
	public void stop() throws Exception {
		ca.stop();
	}

	static String result(String json) throws Exception {
		JSONObject o = new JSONObject(json);
		return o.getString("resultCode") + " " + o.getString("resultMsg");
	}

	String issueWith(String code) throws Exception {
		return result(page.exWNCertIssueIn(pw, "127.0.0.1", port, "01234567", code, "ref", "false"));
	}

	String dn() throws Exception {
		return new JSONArray(page.exWNCertList()).getJSONObject(0).getString("subjectDN");
	}

	String serial() throws Exception {
		return (String) new JSONObject(page.exWNCertDetail(dn())).get("serial");	// text: a JSON number would lose digits
	}

	@Test
	public void issueRetriedAfterARefusalGoesThroughAtOnce() throws Exception {
		assertTrue(issueWith("WRONGCODE0000000").contains("wrong authorization code"));
		long start = System.currentTimeMillis();
		assertEquals("SUCCESS 인증서를 발급하였습니다.", issueWith(CODE));
		assertTrue(System.currentTimeMillis() - start < 10000);
		assertTrue(dn(), dn().contains("01234567"));
		assertTrue(result(page.exWNCertPassConfirm(dn(), pw)).startsWith("SUCCESS"));
	}

	@Test
	public void renewedCertificateIsDeletedByTheSerialThePageShows() throws Exception {
		issueWith(CODE);
		String old = serial();
		assertEquals("SUCCESS 인증서를 갱신하였습니다.", result(page.exWNUpdateCert(dn(), pw, "127.0.0.1", port)));
		String renewed = serial();
		assertNotEquals(old, renewed);
		assertEquals("FAIL 폐기된 인증서가 없습니다.", result(page.exWNRevokeCert(old, pw)));
		assertEquals("FAIL 폐기된 인증서가 없습니다.", result(page.exWNRevokeCert(renewed, CryptoUtils.getInstance().encodeToString("x".getBytes()))));
		assertEquals("SUCCESS 폐기된 인증서를 삭제하였습니다.", result(page.exWNRevokeCert(renewed, pw)));
		assertEquals("[]", page.exWNCertList());
	}

	@Test
	public void certificateGoesToThePcAndComesBackOnce() throws Exception {
		issueWith(CODE);
		String serial = serial();
		PcRelayServer relay = new PcRelayServer();
		String base = relay.start();
		try {
			n.wnSetVariable("URL_GETAUTH", base + "/getauth");
			n.wnSetVariable("URL_GETCERT", base + "/getcert");
			n.wnSetVariable("URL_ROAMING", base + "/roaming");
			assertTrue(result(page.exWNCertAuthNum()).startsWith("SUCCESS"));
			String auth = n.wnGetVariable("authCode");
			assertTrue(result(page.exWNVerifyP12Uploaded()).startsWith("FAIL"));
			assertTrue(result(page.exWNExportCert(dn(), pw)).startsWith("SUCCESS"));
			page.exWNCertdelete(dn());

			n.wnSetVariable("authCode", auth);	// export used up the number; the phone takes the upload back under it
			assertTrue(result(page.exWNVerifyP12Uploaded()).startsWith("SUCCESS"));
			assertEquals("SUCCESS 인증서 저장이 완료되었습니다.", result(page.exWNGetCertImport(pw)));
			assertEquals(serial, serial());
			assertTrue(result(page.exWNCertPassConfirm(dn(), pw)).startsWith("SUCCESS"));
			assertEquals("FAIL 인증서 다운로드가 실패하였습니다.", result(page.exWNGetCertImport(pw)));
		} finally {
			relay.stop();
		}
	}
}

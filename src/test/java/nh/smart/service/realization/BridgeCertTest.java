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

/** The page's certificate issue, renewal and delete by serial, against the CA stand-in. */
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
}

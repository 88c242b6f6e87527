package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.CmpCaServer;

/** Certificate issue over CMP against the CA stand-in on loopback, as exWNCertIssueIn runs it. */
@RunWith(RobolectricTestRunner.class)
public class CmpIssueTest {
	Context ctx;
	CmpCaServer ca;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		ca = new CmpCaServer();
		NpkiCertManager.serverHost = "127.0.0.1";
		NpkiCertManager.serverPort = ca.start();
		ca.register("01234567", "ABCDEFGHIJKLMNOP");
	}

	@After
	public void tearDown() throws Exception {
		ca.stop();
	}

	CertLoader.CertInfo[] list() {
		CertLoader loader = new CertLoader(ctx, Environment.getExternalStorageDirectory().getAbsolutePath() + "/NPKI");
		loader.loadCerts(ctx, true);
		return loader.certs;
	}

	@Test
	public void issuedCertificateIsListedAndUnlocks() {
		NpkiCertManager m = NpkiCertManager.getInstance();
		m.setDefaultRef("ref");
		m.setCredentials("01234567", "ABCDEFGHIJKLMNOP");
		m.setSignMode(false);
		m.requestCertificate();
		m.storeCertificatesWithPassword(ctx, "issue-pw1");

		CertLoader.CertInfo[] certs = list();
		assertEquals(1, certs.length);
		assertTrue(certs[0].subjectDn, certs[0].subjectDn.contains("01234567"));
		assertEquals("금융결제원", certs[0].organization);
		m.setConfig(certs[0]);
		assertTrue(m.loadPrivateKey(ctx, "issue-pw1"));
	}

	@Test
	public void wrongAuthorizationCodeIsRefusedByTheCa() {
		NpkiCertManager m = NpkiCertManager.getInstance();
		m.setCredentials("01234567", "WRONGCODE0000000");
		try {
			m.requestCertificate();
			fail("issued with a wrong authorization code");
		} catch (SecurityException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("wrong authorization code"));
		}
		assertEquals(0, list().length);
	}

	@Test
	public void renewalReplacesTheCertificate() {
		NpkiCertManager m = NpkiCertManager.getInstance();
		m.setCredentials("01234567", "ABCDEFGHIJKLMNOP");
		m.requestCertificate();
		m.storeCertificatesWithPassword(ctx, "issue-pw1");
		CertLoader.CertInfo old = list()[0];

		assertTrue(m.restoreCertificates(ctx, old.dirPath, "issue-pw1".getBytes(), old.level));
		m.requestNewCertificate();
		m.storeCertificates(ctx, "issue-pw1".getBytes());
		CertLoader.CertInfo[] certs = list();
		assertEquals(1, certs.length);
		assertEquals(old.subjectDn, certs[0].subjectDn);
		assertTrue(!old.cert.getSerialNumber().equals(certs[0].cert.getSerialNumber()));
		m.setConfig(certs[0]);
		assertTrue(m.loadPrivateKey(ctx, "issue-pw1"));
	}
}

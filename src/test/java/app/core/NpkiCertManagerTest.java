package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Date;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A test CA issues a user certificate with a VID in subjectAltName; the key is encrypted as NPKI
 * stores it (SEED-CBC, 1.2.410.200004.1.15, with the R attribute) under NPKI/yessign/USER/<dir>.
 * The calls are those ExtendWNInterface makes.
 */
@RunWith(RobolectricTestRunner.class)
public class NpkiCertManagerTest {
	static final String PW = "pass1234!";
	static final String IDN = "8001011234567";
	static final BouncyCastleProvider BC = new BouncyCastleProvider();

	Context ctx;
	X509CertificateHolder userCert;
	File userDir;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(1024);
		KeyPair ca = kpg.generateKeyPair(), user = kpg.generateKeyPair();
		byte[] r = new byte[20];
		new SecureRandom().nextBytes(r);

		MessageDigest sha = MessageDigest.getInstance("SHA-256");
		byte[] vid = sha.digest(sha.digest(new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[] {
				new DERPrintableString(IDN), new DERBitString(r) }).getEncoded()));
		DERSequence identifyData = new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[] {
				new DERUTF8String("홍길동"), new DERSequence(new DERSequence(new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[] {
						new DERTaggedObject(true, 0, new AlgorithmIdentifier(new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.1"))),
						new DEROctetString(vid) }))) });
		GeneralName other = new GeneralName(GeneralName.otherName, new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[] {
				new ASN1ObjectIdentifier("1.2.410.200004.10.1.1"), new DERTaggedObject(true, 0, identifyData) }));
		userCert = new JcaX509v3CertificateBuilder(new X500Name("C=KR,O=yessign,OU=AccreditedCA,CN=yessignCA Test"),
				BigInteger.valueOf(0x1234ABL), new Date(System.currentTimeMillis() - 86400000L),
				new Date(System.currentTimeMillis() + 86400000L * 365),
				new X500Name("C=KR,O=yessign,OU=personal4IB,OU=NHB,CN=Hong(HongGilDong)0001"), user.getPublic())
				.addExtension(Extension.certificatePolicies, false,
						new CertificatePolicies(new PolicyInformation(new ASN1ObjectIdentifier("1.2.410.200005.1.1.4"))))
				.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(other))
				.build(new JcaContentSignerBuilder("SHA256withRSA").setProvider(BC).build(ca.getPrivate()));

		PrivateKeyInfo plain = PrivateKeyInfo.getInstance(user.getPrivate().getEncoded());
		byte[] pki = new PrivateKeyInfo(plain.getPrivateKeyAlgorithm(), plain.parsePrivateKey(), new DERSet(
				new Attribute(new ASN1ObjectIdentifier("1.2.410.200004.10.1.1.3"), new DERSet(new DERBitString(r))))).getEncoded();

		userDir = new File(Environment.getExternalStorageDirectory(), "NPKI/yessign/USER/cn=Hong");
		userDir.mkdirs();
		NpkiFileUtil.writeFile(new File(userDir, "signCert.der").getPath(), userCert.getEncoded(), false);
		NpkiFileUtil.writeFile(new File(userDir, "signPri.key").getPath(), seedEncrypt(PW, pki), false);
	}

	/** NPKI key file: DK = SHA-1^1024(pw || salt), key = DK[0..16], iv = SHA-1(DK[16..20])[0..16]. */
	static byte[] seedEncrypt(String pw, byte[] data) throws Exception {
		byte[] salt = new byte[8];
		new SecureRandom().nextBytes(salt);
		MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
		sha1.update(pw.getBytes());
		byte[] dk = sha1.digest(salt);
		for (int i = 1; i < 1024; i++)
			dk = sha1.digest(dk);
		byte[] iv = Arrays.copyOf(sha1.digest(Arrays.copyOfRange(dk, 16, 20)), 16);
		PaddedBufferedBlockCipher c = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()));
		c.init(true, new ParametersWithIV(new KeyParameter(Arrays.copyOf(dk, 16)), iv));
		byte[] out = new byte[c.getOutputSize(data.length)];
		int n = c.processBytes(data, 0, data.length, out, 0);
		n += c.doFinal(out, n);
		ASN1EncodableVector params = new ASN1EncodableVector();
		params.add(new DEROctetString(salt));
		params.add(new org.bouncycastle.asn1.ASN1Integer(1024));
		return new EncryptedPrivateKeyInfo(new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.410.200004.1.15"),
				new DERSequence(params)), Arrays.copyOf(out, n)).getEncoded();
	}

	CertLoader.CertInfo[] list() {
		CertLoader loader = new CertLoader(ctx, Environment.getExternalStorageDirectory().getAbsolutePath() + "/NPKI");
		loader.loadCerts(ctx, true);
		return loader.certs;
	}

	CertLoader.CertInfo select() {
		NpkiCertManager.getInstance().setConfig(list()[0]);
		return list()[0];
	}

	/** The page's calls: list, detail, password check and signing on the bridge MainActivity made; passwords come from the keypad. */
	@Test
	public void pageListsChecksAndSignsThroughItsBridge() throws Exception {
		FreshApp.reset();
		android.app.Activity launcher = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
		MorpheusConfig.getInstance().startMainPage(launcher);
		kr.co.ixdavex.client.framework.view.MainActivity main = org.robolectric.Robolectric.buildActivity(
				kr.co.ixdavex.client.framework.view.MainActivity.class,
				org.robolectric.Shadows.shadowOf(launcher).getNextStartedActivity()).setup().get();
		nh.smart.service.realization.ExtendWNInterface page = (nh.smart.service.realization.ExtendWNInterface) main.getWNInterfaceManager().getWnInterface();
		String keypadPw = CryptoUtils.getInstance().encodeToString(PW.getBytes());

		org.json.JSONObject listed = new org.json.JSONArray(page.exWNCertList()).getJSONObject(0);
		String dn = listed.getString("subjectDN");
		assertTrue(dn, dn.contains("Hong(HongGilDong)0001"));
		assertEquals("금융결제원", listed.getString("issuer"));
		assertEquals("은행개인", listed.getString("policy"));
		org.json.JSONObject detail = new org.json.JSONObject(page.exWNCertDetail(dn));
		assertEquals(BigInteger.valueOf(0x1234ABL).toString(), detail.getString("serial"));
		java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy년 MM월 dd일");
		for (org.json.JSONObject shown : new org.json.JSONObject[] { listed, detail }) {
			assertEquals(day.format(userCert.getNotBefore()), shown.getString("notBefore"));
			assertEquals(day.format(userCert.getNotAfter()), shown.getString("notAfter"));
		}
		assertEquals("{}", page.exWNCertDetail("CN=Nobody"));
		assertEquals("SUCCESS", new org.json.JSONObject(page.exWNCertPassConfirm(dn, keypadPw)).getString("resultCode"));
		assertEquals("FAIL", new org.json.JSONObject(page.exWNCertPassConfirm(dn,
				CryptoUtils.getInstance().encodeToString("wrong".getBytes()))).getString("resultCode"));
		org.json.JSONObject signed = new org.json.JSONObject(page.exWNSign("이체 10000원", dn, keypadPw));
		assertEquals("SUCCESS", signed.getString("resultCode"));
		assertTrue(signed.getString("signedData").length() > 0);
	}

	@Test
	public void internalStoreEntryIsListedAndUnlocks() throws Exception {
		NpkiFileUtil.saveEntry(ctx, "CERT_LIST", "in/signCert.der", NpkiFileUtil.readFileBytes(userDir + "/signCert.der"));
		NpkiFileUtil.saveEntry(ctx, "CERT_LIST", "in/signPri.key", NpkiFileUtil.readFileBytes(userDir + "/signPri.key"));
		CertLoader.CertInfo stored = list()[0];
		assertEquals(11, stored.level);
		assertEquals(2, list().length);
		NpkiCertManager.getInstance().setConfig(stored);
		assertTrue(NpkiCertManager.getInstance().loadPrivateKey(ctx, PW));
		assertTrue(NpkiCertManager.getInstance().removeStoredCerts(ctx));
		assertEquals(1, list().length);
	}

	@Test
	public void unreadableStoredEntryDoesNotHideTheOthers() throws Exception {
		NpkiFileUtil.saveEntry(ctx, "CERT_LIST", "bad/signCert.der", new byte[] { 0x30, 0x03, 0x02, 0x01, 0x00 });
		NpkiFileUtil.saveEntry(ctx, "CERT_LIST", "bad/signPri.key", new byte[] { 0x00 });
		NpkiFileUtil.saveEntry(ctx, "CERT_LIST", "in/signCert.der", NpkiFileUtil.readFileBytes(userDir + "/signCert.der"));
		NpkiFileUtil.saveEntry(ctx, "CERT_LIST", "in/signPri.key", NpkiFileUtil.readFileBytes(userDir + "/signPri.key"));
		assertEquals(2, list().length);
	}

	@Test
	public void unknownDnIsRefused() {
		NpkiCertManager m = NpkiCertManager.getInstance();
		m.setConfig(null);
		assertFalse(m.loadPrivateKey(ctx, PW));
		assertFalse(m.removeStoredCerts(ctx));
		assertEquals(1, list().length);
	}

	@Test
	public void identityCheck() {
		select();
		NpkiCertManager m = NpkiCertManager.getInstance();
		assertTrue(m.unlockKeys(ctx, PW.getBytes()));
		assertTrue(m.verifySignature(ctx, IDN.getBytes(), PW.getBytes()));
		assertFalse(m.verifySignature(ctx, "8001011234568".getBytes(), PW.getBytes()));
	}

	@Test
	public void delete() {
		select();
		assertTrue(NpkiCertManager.getInstance().removeStoredCerts(ctx));
		assertEquals(0, list().length);
		assertFalse(new File(userDir, "signPri.key").exists());
	}

	@Test
	public void changePassword() {
		select();
		NpkiCertManager m = NpkiCertManager.getInstance();
		assertFalse(m.reEncryptKeys(ctx, "wrong-pw".getBytes(), "new-pw".getBytes()));
		assertTrue(m.reEncryptKeys(ctx, PW.getBytes(), "new-pw".getBytes()));
		assertFalse(m.loadPrivateKey(ctx, PW));
		assertTrue(m.loadPrivateKey(ctx, "new-pw"));
		assertTrue(m.verifySignature(ctx, IDN.getBytes(), "new-pw".getBytes()));
	}

	@Test
	public void signVerifiesAgainstUsersCertificate() throws Exception {
		CertLoader.CertInfo info = select();
		NpkiCertManager m = NpkiCertManager.getInstance();
		assertFalse(m.restoreCertificates(ctx, info.dirPath, "wrong-pw".getBytes(), info.level));
		assertTrue(m.restoreCertificates(ctx, info.dirPath, PW.getBytes(), info.level));
		m.setAltConfig(info);
		HashUtils.computeHash("transfer 10000".getBytes());
		String p7 = HashUtils.computeFingerprint().split("\\|")[0];

		CMSSignedData sd = new CMSSignedData(Base642.decode(p7));
		assertArrayEquals("transfer 10000".getBytes(), (byte[]) sd.getSignedContent().getContent());
		SignerInformation si = sd.getSignerInfos().getSigners().iterator().next();
		assertTrue(si.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(userCert)));

		SignedDataBuilder.koscomMode = true;	// no signed attributes; the signer named by its serial's alternative reading
		SignedDataBuilder koscom = SignedDataBuilder.getInstance("koscom");
		koscom.setCertificate(userCert.getEncoded());
		koscom.setPrivateKey(CmsSigner.getInstance().getPrivateKey(null).getEncoded());
		koscom.setContent("transfer 10000".getBytes());
		si = new CMSSignedData(koscom.getEncoded()).getSignerInfos().getSigners().iterator().next();
		SignedDataBuilder.koscomMode = false;
		assertEquals(userCert.getSerialNumber(), si.getSID().getSerialNumber());
		assertTrue(si.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(userCert)));
	}

	@Test
	public void failedSigningGivesNoEarlierSignature() throws Exception {
		CertLoader.CertInfo info = select();
		NpkiCertManager m = NpkiCertManager.getInstance();
		assertTrue(m.restoreCertificates(ctx, info.dirPath, PW.getBytes(), info.level));
		m.setAltConfig(info);
		CmsSigner signer = CmsSigner.getInstance();
		assertNotNull(signer.generateP7Data("transfer 10000".getBytes()));
		signer.setPrivateKey(null);	// as setAltConfig leaves it when no key is unlocked
		assertNull(signer.generateP7Data("transfer 99999".getBytes()));
	}
}

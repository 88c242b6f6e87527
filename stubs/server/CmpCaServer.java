/*
 * Stand-in for the CMP certification authority (which can't be had), on 127.0.0.1 only, in the
 * framing CmpClient speaks: 4-byte big-endian length, one type byte, then the DER PKIMessage; an
 * answer of type 6 carries error text. It holds its own test CA key and certificate and the
 * reference number -> authorization code pairs given to register().
 *   ir  (initialization request): checks the password-based MAC (PBMParameter salt/iterations,
 *       SHA-1 iterated over salt || authorization code, DES-CBC MAC) over the ProtectedPart, issues
 *       an X.509 certificate for the public key in the request, signed by the CA key, and answers
 *       ip with the certificate encrypted (DES-OFB under a random key wrapped with RSA PKCS#1 v1.5
 *       for the requester's key), the CA certificate in caPubs, protected the same way.
 *   kur (key update request): checks the SHA256withRSA protection with the key of the certificate
 *       named in the oldCertId control (one this CA issued), issues a certificate with the same
 *       subject for the new key and answers kup the same way, signed with the CA key.
 *   pkiconf: read and dropped.
 * An unknown reference number or a wrong authorization code is answered with an error frame.
 * Each connection is served on its own thread. Used by tests: new CmpCaServer().start() gives the port.
 */
package stubs.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cmp.CMPCertificate;
import org.bouncycastle.asn1.cmp.PBMParameter;
import org.bouncycastle.asn1.cmp.PKIBody;
import org.bouncycastle.asn1.cmp.PKIHeader;
import org.bouncycastle.asn1.cmp.PKIHeaderBuilder;
import org.bouncycastle.asn1.cmp.PKIMessage;
import org.bouncycastle.asn1.cmp.PKIStatus;
import org.bouncycastle.asn1.cmp.PKIStatusInfo;
import org.bouncycastle.asn1.cmp.ProtectedPart;
import org.bouncycastle.asn1.crmf.AttributeTypeAndValue;
import org.bouncycastle.asn1.crmf.CertId;
import org.bouncycastle.asn1.crmf.CertReqMessages;
import org.bouncycastle.asn1.crmf.CertReqMsg;
import org.bouncycastle.asn1.crmf.EncryptedValue;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class CmpCaServer {
	static final X500Name CA_NAME = new X500Name("C=KR,O=yessign,OU=AccreditedCA,CN=yessignCA Test CMP");

	private final Map<String, String> codes = new ConcurrentHashMap<>();
	private final Map<BigInteger, X509CertificateHolder> issued = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();
	private KeyPair caKeys;
	private X509CertificateHolder caCert;
	private ServerSocket server;

	public void register(String referenceNumber, String authorizationCode) {
		codes.put(referenceNumber, authorizationCode);
	}

	/** Makes the CA key and certificate, starts on a free loopback port and returns it. */
	public int start() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		caKeys = kpg.generateKeyPair();
		caCert = sign(new X509v3CertificateBuilder(CA_NAME, BigInteger.ONE, new Date(), new Date(System.currentTimeMillis() + 86400000L * 3650),
				CA_NAME, SubjectPublicKeyInfo.getInstance(caKeys.getPublic().getEncoded())));
		server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					Thread c = new Thread(() -> {
						try (s) {
							serve(s);
						} catch (Exception e) {
							// this connection ends
						}
					}, "cmp-ca-connection");
					c.setDaemon(true);
					c.start();
				} catch (IOException e) {
					// next connection
				}
			}
		}, "cmp-ca");
		t.setDaemon(true);
		t.start();
		return server.getLocalPort();
	}

	public void stop() throws IOException {
		server.close();
	}

	private X509CertificateHolder sign(X509v3CertificateBuilder b) throws Exception {
		return b.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate()));
	}

	private void serve(Socket s) throws Exception {
		DataInputStream in = new DataInputStream(s.getInputStream());
		DataOutputStream out = new DataOutputStream(s.getOutputStream());
		while (true) {
			byte[] frame;
			try {
				frame = new byte[in.readInt()];
			} catch (EOFException end) {
				return;
			}
			in.readFully(frame);
			PKIMessage req = PKIMessage.getInstance(Arrays.copyOfRange(frame, 1, frame.length));
			byte[] answer;
			try {
				answer = answer(req);
			} catch (IllegalStateException refused) {
				answer = null;
				write(out, 6, refused.getMessage().getBytes("UTF-8"));
			}
			if (answer != null)
				write(out, 0, answer);
		}
	}

	private static void write(DataOutputStream out, int type, byte[] data) throws IOException {
		out.writeInt(data.length + 1);
		out.write(type);
		out.write(data);
		out.flush();
	}

	/** The answer's DER, or null when none is due; IllegalStateException for a refusal. */
	private byte[] answer(PKIMessage req) throws Exception {
		PKIHeader h = req.getHeader();
		if (req.getBody().getType() == PKIBody.TYPE_CONFIRM)
			return null;
		int type = req.getBody().getType();
		if (type == PKIBody.TYPE_KEY_UPDATE_REQ)
			return keyUpdate(req);
		if (type != PKIBody.TYPE_INIT_REQ)
			throw new IllegalStateException("EssCMP[100]: unsupported request " + type);
		String ref = h.getSenderKID() == null ? "" : new String(h.getSenderKID().getOctets(), "UTF-8");
		String code = codes.get(ref);
		if (code == null)
			throw new IllegalStateException("EssCMP[101]: unknown reference number");
		if (h.getProtectionAlg() == null || req.getProtection() == null)
			throw new IllegalStateException("EssCMP[102]: message not protected");
		PBMParameter pbm = PBMParameter.getInstance(h.getProtectionAlg().getParameters());
		byte[] salt = pbm.getSalt().getOctets();
		int iterations = pbm.getIterationCount().intValueExact();
		byte[] expected = desMac(new ProtectedPart(h, req.getBody()).getEncoded("DER"), code.getBytes("UTF-8"), salt, iterations);
		if (!Arrays.equals(expected, req.getProtection().getOctets()))
			throw new IllegalStateException("EssCMP[103]: wrong authorization code");

		CertReqMsg msg = CertReqMessages.getInstance(req.getBody().getContent()).toCertReqMsgArray()[0];
		DERTaggedObject body = reply(PKIBody.TYPE_INIT_REP, issue(new X500Name("C=KR,O=yessign,OU=personal4IB,OU=NHB,CN=" + ref),
				msg.getCertReq().getCertTemplate().getPublicKey()));
		PKIHeader rh = header(h, h.getProtectionAlg());
		byte[] mac = desMac(new DERSequence(new ASN1Encodable[] { rh, body }).getEncoded("DER"), code.getBytes("UTF-8"), salt, iterations);
		return new DERSequence(new ASN1Encodable[] { rh, body, new DERTaggedObject(true, 0, new DERBitString(mac)) }).getEncoded("DER");
	}

	/**
	 * kur: the protection must be a SHA256withRSA signature by the key of a certificate this CA
	 * issued (named in the oldCertId control); the new certificate keeps its subject and certifies
	 * the key of the request's last CertReqMsg. The answer is signed with the CA key.
	 */
	private byte[] keyUpdate(PKIMessage req) throws Exception {
		CertReqMsg[] msgs = CertReqMessages.getInstance(req.getBody().getContent()).toCertReqMsgArray();
		X509CertificateHolder old = null;
		if (msgs[0].getCertReq().getControls() != null)
			for (AttributeTypeAndValue c : msgs[0].getCertReq().getControls().toAttributeTypeAndValueArray())
				if (c.getType().getId().equals("1.3.6.1.5.5.7.5.1.5"))
					old = issued.get(CertId.getInstance(c.getValue()).getSerialNumber().getValue());
		if (old == null)
			throw new IllegalStateException("EssCMP[105]: unknown certificate to update");
		Signature v = Signature.getInstance("SHA256withRSA");
		v.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(old.getSubjectPublicKeyInfo().getEncoded())));
		v.update(new ProtectedPart(req.getHeader(), req.getBody()).getEncoded("DER"));
		if (req.getProtection() == null || !v.verify(req.getProtection().getOctets()))
			throw new IllegalStateException("EssCMP[104]: protection does not verify");
		issued.remove(old.getSerialNumber());
		DERTaggedObject body = reply(PKIBody.TYPE_KEY_UPDATE_REP, issue(old.getSubject(),
				msgs[msgs.length - 1].getCertReq().getCertTemplate().getPublicKey()));
		PKIHeader rh = header(req.getHeader(), new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.11"), DERNull.INSTANCE));
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(caKeys.getPrivate());
		s.update(new DERSequence(new ASN1Encodable[] { rh, body }).getEncoded("DER"));
		return new DERSequence(new ASN1Encodable[] { rh, body, new DERTaggedObject(true, 0, new DERBitString(s.sign())) }).getEncoded("DER");
	}

	private PKIHeader header(PKIHeader h, AlgorithmIdentifier protectionAlg) {
		byte[] nonce = new byte[16];
		random.nextBytes(nonce);
		PKIHeaderBuilder hb = new PKIHeaderBuilder(PKIHeader.CMP_2000, new GeneralName(CA_NAME), h.getSender())
				.setProtectionAlg(protectionAlg).setSenderNonce(nonce);
		if (h.getSenderKID() != null)
			hb.setSenderKID(h.getSenderKID());
		if (h.getSenderNonce() != null)
			hb.setRecipNonce(h.getSenderNonce());
		return hb.build();
	}

	/** A certificate for the key, signed by the CA, kept so it can be updated later. */
	private X509CertificateHolder issue(X500Name subject, SubjectPublicKeyInfo spki) throws Exception {
		X509CertificateHolder cert = sign(new X509v3CertificateBuilder(CA_NAME, new BigInteger(64, random).abs(),
				new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 86400000L * 365), subject, spki)
				.addExtension(Extension.certificatePolicies, false,
						new CertificatePolicies(new PolicyInformation(new ASN1ObjectIdentifier("1.2.410.200005.1.1.4")))));
		issued.put(cert.getSerialNumber(), cert);
		return cert;
	}

	/**
	 * Body [type] CertRepMessage {caPubs, one granted CertResponse} with the certificate encrypted
	 * for its key: DES-OFB under a random key, which is wrapped with RSA PKCS#1 v1.5. CMP2000
	 * (RFC 4210) form: certOrEncCert encryptedCert [1] EncryptedValue, implicitly tagged.
	 */
	private DERTaggedObject reply(int type, X509CertificateHolder cert) throws Exception {
		byte[] desKey = new byte[8];
		random.nextBytes(desKey);
		Cipher des = Cipher.getInstance("DES/OFB/NoPadding");
		des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(desKey, "DES"), new IvParameterSpec("01234567".getBytes()));
		byte[] encCert = des.doFinal(cert.getEncoded());
		PublicKey userKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(cert.getSubjectPublicKeyInfo().getEncoded()));
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.ENCRYPT_MODE, userKey);
		EncryptedValue ev = new EncryptedValue(null, new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.3.14.3.2.8"), new DEROctetString("01234567".getBytes())),
				new DERBitString(rsa.doFinal(desKey)), new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.1"), DERNull.INSTANCE),
				null, new DERBitString(encCert));
		ASN1Encodable resp = new DERSequence(new ASN1Encodable[] { new ASN1Integer(0), new PKIStatusInfo(PKIStatus.granted),
				new DERSequence(new DERTaggedObject(false, 1, ev)) });
		return new DERTaggedObject(true, type, new DERSequence(new ASN1Encodable[] {
				new DERTaggedObject(true, 1, new DERSequence(new CMPCertificate(caCert.toASN1Structure()))), new DERSequence(resp) }));
	}

	/**
	 * Key: the first 8 bytes of SHA-1 applied `iterations` times to salt || secret; MAC: the last
	 * block of DES-CBC (zero IV) over the data padded with 1 to 8 zero bytes.
	 */
	static byte[] desMac(byte[] data, byte[] secret, byte[] salt, int iterations) throws Exception {
		MessageDigest sha = MessageDigest.getInstance("SHA-1");
		byte[] k = new byte[salt.length + secret.length];
		System.arraycopy(salt, 0, k, 0, salt.length);
		System.arraycopy(secret, 0, k, salt.length, secret.length);
		for (int i = 0; i < iterations; i++)
			k = sha.digest(k);
		Cipher des = Cipher.getInstance("DES/CBC/NoPadding");
		des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(k, 8), "DES"), new IvParameterSpec(new byte[8]));
		byte[] padded = Arrays.copyOf(data, data.length + 8 - data.length % 8);
		byte[] c = des.doFinal(padded);
		return Arrays.copyOfRange(c, c.length - 8, c.length);
	}
}

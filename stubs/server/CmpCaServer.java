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
 *   pkiconf: read and dropped.
 * An unknown reference number or a wrong authorization code is answered with an error frame.
 * Used by tests: new CmpCaServer().start() gives the port.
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
				try (Socket s = server.accept()) {
					serve(s);
				} catch (Exception e) {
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
		if (req.getBody().getType() != PKIBody.TYPE_INIT_REQ)
			throw new IllegalStateException("EssCMP[100]: unsupported request " + req.getBody().getType());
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
		SubjectPublicKeyInfo spki = msg.getCertReq().getCertTemplate().getPublicKey();
		X509CertificateHolder cert = sign(new X509v3CertificateBuilder(CA_NAME, new BigInteger(64, random).abs(),
				new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 86400000L * 365),
				new X500Name("C=KR,O=yessign,OU=personal4IB,OU=NHB,CN=" + ref), spki)
				.addExtension(Extension.certificatePolicies, false,
						new CertificatePolicies(new PolicyInformation(new ASN1ObjectIdentifier("1.2.410.200005.1.1.4")))));

		byte[] desKey = new byte[8];
		random.nextBytes(desKey);
		Cipher des = Cipher.getInstance("DES/OFB/NoPadding");
		des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(desKey, "DES"), new IvParameterSpec("01234567".getBytes()));
		byte[] encCert = des.doFinal(cert.getEncoded());
		PublicKey userKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(spki.getEncoded()));
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.ENCRYPT_MODE, userKey);
		EncryptedValue ev = new EncryptedValue(null, new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.3.14.3.2.8"), new DEROctetString("01234567".getBytes())),
				new DERBitString(rsa.doFinal(desKey)), new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.1"), DERNull.INSTANCE),
				null, new DERBitString(encCert));
		// CMP2000 (RFC 4210): certOrEncCert encryptedCert [1] EncryptedValue, implicitly tagged
		ASN1Encodable resp = new DERSequence(new ASN1Encodable[] { new ASN1Integer(0), new PKIStatusInfo(PKIStatus.granted),
				new DERSequence(new DERTaggedObject(false, 1, ev)) });
		DERTaggedObject body = new DERTaggedObject(true, PKIBody.TYPE_INIT_REP, new DERSequence(new ASN1Encodable[] {
				new DERTaggedObject(true, 1, new DERSequence(new CMPCertificate(caCert.toASN1Structure()))), new DERSequence(resp) }));
		byte[] nonce = new byte[16];
		random.nextBytes(nonce);
		PKIHeaderBuilder hb = new PKIHeaderBuilder(PKIHeader.CMP_2000, new GeneralName(CA_NAME), h.getSender())
				.setProtectionAlg(h.getProtectionAlg()).setSenderNonce(nonce).setSenderKID(h.getSenderKID());
		if (h.getSenderNonce() != null)
			hb.setRecipNonce(h.getSenderNonce());
		PKIHeader rh = hb.build();
		byte[] mac = desMac(new DERSequence(new ASN1Encodable[] { rh, body }).getEncoded("DER"), code.getBytes("UTF-8"), salt, iterations);
		return new DERSequence(new ASN1Encodable[] { rh, body, new DERTaggedObject(true, 0, new DERBitString(mac)) }).getEncoded("DER");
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

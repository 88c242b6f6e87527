/*
 * Stand-in for the security server at ServerURL (CodeGuard/check.jsp), which can't be had; on
 * 127.0.0.1 only (JDK com.sun.net.httpserver). CODEGUARD_CMD:
 *   101  {ENGINE_VERSION, ENGINE_MD}: the engine file's version and its real MD5 (Base64)
 *   102  the engine file (libCodeGuard.so, built from stubs/native/codeguard.c); with tamper set, one
 *        byte of the download is changed while 101 still gives the real MD5
 *   200  {CODE_CHALLENGE: "APPNAME::<fresh random key>"}, one open challenge at a time
 *   300  CODE_RESPONSE: the AES-sealed report (the key and IV the engine service seals with); a token
 *        {CODE_TOKEN} only while a challenge is open and when the report opens and its third ## field is
 *        the engine's result for its inputs, recomputed as stubs/native/codeguard.c makes it: CG1: and the
 *        FNV-1a hash of NHSMART|<open key>|<name>|<token>|<pid>| (name::token: the report's first field,
 *        pid: the app's process id, 0 under Robolectric); the challenge is then used up. Otherwise {ERROR}
 *   400  ends the session (drops the open challenge)
 *   1100 the app guard's settings: {device, first_pop, new_process, background, blist, wlist: [{app_name,
 *        app_pacakge, app_signature, editable}]} from the fields of those names, the package names in
 *        blacklist and whitelist and their signatures (none: the guard matches by package)
 *   1200 a blocked run's report: app_package is added to reports; the answer is {code: 100}
 *   2100 SSLCHECK_PARAM: the echo, SEED/CBC under the SHA-256 of its own certificate (key: first half, IV:
 *        second half) of 4 random bytes, the parameter's bytes and 4 random bytes; with wrongEcho set, other bytes.
 *        Over https only (start(port) or startTls())
 * The device report (POST form to ServerURL itself, DEVICEGUARD_CMD):
 *   10000 {CERT, DI}: its own certificate (the TLS one), and a device id (SHA-256 of D1|D2) for REQ_DI=Y
 *   10001 EK (RSA-sealed 32 bytes: SEED key and IV), REPORT (SEED/CBC): {BLOCK, STATUS, MSG}; BLOCK is Y when the
 *         opened report names a device model listed in blockedModels, N when it opens otherwise, and the
 *         answer is STATUS 400 when it does not open
 *   10002 {TASK_LIST: [{url, code}]}: the report tasks in tasks (url to code)
 * Device authentication (POST form to so/jsp/dorlato/DeviceAuth/auth.jsp?smartKey=, CMD with d1, d2):
 *   100  {DeviceInfo, DA_RESPONSE}: the device id (SHA-256 of d1|d2, as 10000's) and the DA, the SHA-256 of
 *        that id, '|' and smartKey; da is the last DA handed out
 *   200  the same for the DI the device holds: its own DI when it is that device's, a new one otherwise
 * Tests start it on a free port over http: new SecurityServerStub(engineFile).start(); or over https as
 * ServerURL is, with start(8180) on its port or startTls() on a free one; its key and certificate (issued to
 * 127.0.0.1, tlsCertificate()) are made from a fixed seed, the same on every start, so the test set-up
 * trusts it once as a device trusts an installed certificate. url() is its ServerURL; token is the last
 * token handed out.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.HashSet;
import java.util.Set;
import java.util.HexFormat;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class SecurityServerStub {
	static final String SEAL = "3E05655A37A51B6EA888177C64F52FE4AA816AA5F95C75222E1EDDE7923C108B";
	final byte[] engine;
	public boolean tamper;
	public String openKey;
	public int tokens;
	public String token;
	public final List<String> blacklist = new ArrayList<>(), whitelist = new ArrayList<>(), reports = new ArrayList<>();
	HttpServer server;

	public SecurityServerStub(Path engineFile) throws IOException {
		engine = Files.readAllBytes(engineFile);
	}

	public SecurityServerStub start() throws IOException {
		return listen(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0));
	}

	public SecurityServerStub startTls() throws Exception {
		return start(0);
	}

	public SecurityServerStub start(int port) throws Exception {
		makeKeys();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		ks.setKeyEntry("server", keys.getPrivate(), new char[0], new X509Certificate[] {cert});
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, new char[0]);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		return listen(https);
	}

	public static X509Certificate tlsCertificate() throws Exception {
		makeKeys();
		return cert;
	}

	SecurityServerStub listen(HttpServer s) {
		server = s;
		server.createContext("/CodeGuard/check.jsp", this::handle);
		server.createContext("/so/jsp/dorlato/DeviceAuth/auth.jsp", this::deviceAuth);
		server.createContext("/", this::device);
		server.start();
		return this;
	}

	public String url() {
		return (server instanceof HttpsServer ? "https" : "http") + "://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	synchronized void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = form(ex.getRequestURI().getRawQuery(), "UTF-8");
		byte[] body;
		try {
			switch (String.valueOf(q.get("CODEGUARD_CMD"))) {
			case "101":
				body = ("{\"ENGINE_VERSION\":\"1.0\",\"ENGINE_MD\":\""
						+ Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(engine)) + "\"}").getBytes();
				break;
			case "102":
				body = engine.clone();
				if (tamper)
					body[body.length / 2] ^= 1;
				break;
			case "200":
				byte[] key = new byte[16];
				new SecureRandom().nextBytes(key);
				openKey = HexFormat.of().formatHex(key);
				body = ("{\"CODE_CHALLENGE\":\"NHSMART::" + openKey + "\"}").getBytes();
				break;
			case "300":
				body = token(q.get("CODE_RESPONSE")).getBytes();
				break;
			case "2100":
				body = echo(Base64.getDecoder().decode(q.get("SSLCHECK_PARAM"))).getBytes();
				break;
			case "400":
				openKey = null;
				body = "{}".getBytes();
				break;
			case "1100":
				body = ("{\"device\":" + device + ",\"first_pop\":" + firstPop + ",\"new_process\":" + newProcess + ",\"background\":"
						+ background + ",\"blist\":" + list(blacklist) + ",\"wlist\":" + list(whitelist) + "}").getBytes();
				break;
			case "1200":
				reports.add(q.get("app_package"));
				body = "{\"code\":100}".getBytes();
				break;
			default:
				ex.sendResponseHeaders(400, -1);
				return;
			}
		} catch (Exception e) {
			body = ("{\"ERROR\":\"" + e.getClass().getSimpleName() + "\"}").getBytes();
		}
		send(ex, body);
	}

	static void send(HttpExchange ex, byte[] body) throws IOException {
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	String list(List<String> packages) {
		StringBuilder sb = new StringBuilder();
		for (String p : packages)
			sb.append(sb.length() == 0 ? "" : ",").append("{\"app_name\":\"").append(p).append("\",\"app_pacakge\":\"").append(p)
					.append("\",\"app_signature\":\"").append(signatures.getOrDefault(p, "")).append("\",\"editable\":true}");
		return "[" + sb + "]";
	}

	public final Set<String> blockedModels = new HashSet<>();
	public final Map<String, String> signatures = new HashMap<>(), tasks = new LinkedHashMap<>();
	public boolean device, firstPop, newProcess, background;
	public int pid;
	public String da;
	static KeyPair keys;
	static X509Certificate cert;

	public boolean wrongEcho;
	public int echoes;

	static synchronized void makeKeys() throws Exception {
		if (keys == null) {
			SecureRandom seed = SecureRandom.getInstance("SHA1PRNG", "SUN");
			seed.setSeed("SecurityServerStub".getBytes(StandardCharsets.UTF_8));
			KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
			rsa.initialize(2048, seed);
			keys = rsa.generateKeyPair();
			X500Name name = new X500Name("CN=127.0.0.1");
			cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
					new Date(0), new Date(4102444800000L), name, keys.getPublic())
					.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName[] {
							new GeneralName(GeneralName.iPAddress, "127.0.0.1"), new GeneralName(GeneralName.dNSName, "localhost")}))
					.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
		}
	}

	String echo(byte[] param) throws Exception {
		byte[] k = MessageDigest.getInstance("SHA-256").digest(cert.getEncoded());
		byte[] plain = new byte[param.length + 8];
		new SecureRandom().nextBytes(plain);
		System.arraycopy(param, 0, plain, 4, param.length);
		if (wrongEcho)
			plain[4] ^= 1;
		echoes++;
		Cipher seed = Cipher.getInstance("SEED/CBC/PKCS5Padding", new BouncyCastleProvider());
		seed.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, 0, 16, "SEED"), new IvParameterSpec(k, 16, 16));
		return Base64.getEncoder().encodeToString(seed.doFinal(plain));
	}

	static Map<String, String> form(String raw, String charset) throws IOException {
		Map<String, String> q = new HashMap<>();
		for (String kv : raw == null ? new String[0] : raw.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), charset));
		}
		return q;
	}

	static String deviceId(Map<String, String> q) throws Exception {
		return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest((q.get("D1") + "|" + q.get("D2")).getBytes(StandardCharsets.UTF_8)));
	}

	synchronized void deviceAuth(HttpExchange ex) throws IOException {
		Map<String, String> q = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
		String key = form(ex.getRequestURI().getRawQuery(), "UTF-8").get("smartKey"), body;
		try {
			q.put("D1", q.get("d1"));
			q.put("D2", q.get("d2"));
			String di = deviceId(q);
			if (!"100".equals(q.get("CMD")) && !"200".equals(q.get("CMD")))
				throw new IllegalArgumentException("CMD");
			da = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest((di + "|" + key).getBytes(StandardCharsets.UTF_8)));
			body = "{\"DeviceInfo\":\"" + di + "\",\"DA_RESPONSE\":\"" + da + "\"}";
		} catch (Exception e) {
			body = "{\"ERROR\":\"" + e.getClass().getSimpleName() + "\"}";
		}
		send(ex, body.getBytes(StandardCharsets.UTF_8));
	}

	synchronized void device(HttpExchange ex) throws IOException {
		Map<String, String> q = form(new String(ex.getRequestBody().readAllBytes(), "EUC-KR"), "EUC-KR");
		String body;
		try {
			makeKeys();
			switch (String.valueOf(q.get("DEVICEGUARD_CMD"))) {
			case "10000":
				String di = "Y".equals(q.get("REQ_DI")) ? deviceId(q) : "";
				body = "{\"CERT\":\"" + Base64.getEncoder().encodeToString(cert.getEncoded()) + "\",\"DI\":\"" + di + "\"}";
				break;
			case "10001":
				Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
				byte[] raw = rsa.doFinal(Base64.getDecoder().decode(q.get("EK")));
				Cipher seed = Cipher.getInstance("SEED/CBC/PKCS5Padding", new BouncyCastleProvider());
				seed.init(Cipher.DECRYPT_MODE, new SecretKeySpec(raw, 0, 16, "SEED"), new IvParameterSpec(raw, 16, 16));
				String report = new String(seed.doFinal(Base64.getDecoder().decode(q.get("REPORT"))), "EUC-KR");
				boolean block = false;
				for (String model : blockedModels)
					block |= report.contains("\"D1\":\"" + model + "\"");
				body = "{\"BLOCK\":\"" + (block ? "Y" : "N") + "\",\"STATUS\":\"200\",\"MSG\":\""
						+ (block ? "blocked device" : "") + "\"}";
				break;
			case "10002":
				StringBuilder list = new StringBuilder();
				for (Map.Entry<String, String> t : tasks.entrySet())
					list.append(list.length() == 0 ? "" : ",").append("{\"url\":\"").append(t.getKey()).append("\",\"code\":\"").append(t.getValue()).append("\"}");
				body = "{\"TASK_LIST\":[" + list + "]}";
				break;
			default:
				ex.sendResponseHeaders(404, -1);
				return;
			}
		} catch (Exception e) {
			body = "{\"STATUS\":\"400\",\"MSG\":\"" + e.getClass().getSimpleName() + "\"}";
		}
		send(ex, body.getBytes(StandardCharsets.UTF_8));
	}

	String token(String sealed) throws Exception {
		byte[] k = HexFormat.of().parseHex(SEAL);
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, 0, 16, "AES"), new IvParameterSpec(k, 16, 16));
		String report = new String(c.doFinal(Base64.getDecoder().decode(sealed)), StandardCharsets.UTF_8);
		String[] parts = report.split("##");
		String[] caller = parts[0].split("::", 2);
		if (openKey == null || parts.length < 3 || !parts[2].equals(engineResult("NHSMART", openKey, caller[0], caller[1], String.valueOf(pid))))
			return "{\"ERROR\":\"REPORT\"}";
		openKey = null;
		byte[] t = new byte[20];
		new SecureRandom().nextBytes(t);
		tokens++;
		return "{\"CODE_TOKEN\":\"" + (token = HexFormat.of().formatHex(t)) + "\"}";
	}

	/** What stubs/native/codeguard.c answers for these inputs: CG1: and the FNV-1a hash of each, '|' after each ("null", as the report writes a missing one, adds only '|'). */
	static String engineResult(String... inputs) {
		long h = 0xcbf29ce484222325L;
		for (String in : inputs)
			for (byte b : (in.equals("null") ? "|" : in + "|").getBytes(StandardCharsets.UTF_8))
				h = (h ^ (b & 0xff)) * 0x100000001b3L;
		return String.format("CG1:%016x", h);
	}
}

/*
 * Finds stored signing certificates and turns each into a CertInfo record for display. Sources are
 * an app-private serialized map of path to bytes and a series of per-authority directories under
 * basePath, whose subdirectories each hold a signCert.der and signPri.key pair. loadCerts runs the
 * enabled sources in order with a shared running count. A pass with load false only counts, and
 * the constructor uses such a pass to size certs; a loading pass then fills it at offsets given by
 * that count, skipping certificates that fail the policy, serial or issuer filters in options.
 */
package app.core;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CertLoader {
	/**
	 * Dates are shown as year, month and day with literal unit labels.
	 */
	static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy년 MM월 dd일");

	/**
	 * Read on every pass; a loading pass fills an array sized by the counting pass, so it relies
	 * on these filters finding no more entries than that pass did.
	 */
	public CertConfig options = new CertConfig();
	public CertInfo certs[];

	public String basePath;
	public int certCount = 0;

	public CertLoader() {
		super();
	}

	public CertLoader(Context ctx, String basePath) {
		// basePath must be set before the counting pass, which builds every directory path from
		// it.
		this.basePath = new String(basePath);
		certs = new CertInfo[countStoredCerts(ctx)];
	}

	public class CertInfo {
		public String dirPath;
		public String certFileName;
		public String keyFileName;
		public String subjectDn;
		public String organization;
		public String keyUsage;
		public String commonName;
		public String validFromText;
		public Date validFrom;
		public String validUntilText;
		public Date validUntil;
		public int pathLength;
		public int level;
		public String serialHex;
		public boolean selected = false;
		public CertificateInfo cert = null;
	}

	/**
	 * Picks a display label from the first known marker found in the issuer DN, checked in this
	 * order; no match gives the default label.
	 */
	public static String detectCaName(String issuerDn) {
		String caName = "기타";

		if(issuerDn.indexOf("yessignCA") != -1) {
			caName = "금융결제원";
		}
		else if(issuerDn.indexOf("SignKorea") != -1) {
			caName = "코스콤";
		}
		else if(issuerDn.indexOf("KICA") != -1) {
			caName = "한국정보인증";
		}
		else if(issuerDn.indexOf("CrossCert") != -1) {
			caName = "한국전자인증";
		}
		else if(issuerDn.indexOf("NHCA") != -1) {
			caName = "농협";
		}

		return caName;
	}

	/**
	 * Splits the DN on commas and each part on '=', matching the key case-insensitively with or
	 * without one leading space. For "C=KR, CN=abc" and key CN, the part " CN=abc" matches the
	 * spaced form and "abc" is returned. Only the text between the first and second '=' is
	 * returned, and null if no part matches.
	 */
	private static String findDnValue(String dn, String keyName) {
		if(dn == null) return null;
		String[] tokens = (new String(dn)).split(",");
		if(tokens == null) return null;

		String prefix = " " + keyName;
		for(int i=0; i<tokens.length; i++) {
			String[] kv = tokens[i].split("=");
			if(kv != null && kv.length >= 2) {
				if(kv[0].compareToIgnoreCase(keyName) == 0 || kv[0].compareToIgnoreCase(prefix) == 0)
					return kv[1];
			}
		}
		return null;
	}

	private int countStoredCerts(Context ctx) {
		return loadCerts(ctx, false);
	}

	@SuppressWarnings("unchecked")
	private int loadStoredCerts(Context ctx, boolean verifyPolicy, boolean load, int count) {
		HashMap<String, byte[]> certList = null;

		try {
			certList = new HashMap<String, byte[]>();
			FileInputStream in = ctx.openFileInput("CERT_LIST");
			ObjectInputStream  oin = new ObjectInputStream(in);

			try { certList = (HashMap<String, byte[]>)oin.readObject(); } finally { in.close(); }

			int i = 0;
			final String FILE_KEY = "signPri.key";

			Set<String> entries = certList.keySet();
			Iterator<String> scan = entries.iterator();
			while(scan.hasNext()) {
				CertificateInfo x509 = new CertificateInfo();
				String certPath = scan.next().toString();
				if(certPath.endsWith(FILE_KEY)) continue;
				int n = certPath.lastIndexOf("/");
				if(n == -1) continue;
				String dirPath = certPath.substring(0, n);

				// The key must sit beside the certificate in the same directory under the name
				// signPri.key; an entry lacking either byte array is skipped.
				String keyPath = new StringBuilder(dirPath).append("/").append(FILE_KEY).toString();
				byte certBytes[] = certList.get(certPath);
				byte keyBytes[] = certList.get(keyPath);

				if(certBytes == null || keyBytes == null) {
					continue;
				}

				// An entry whose bytes fail to parse is skipped in both passes.
				try { x509.load(new ByteArrayInputStream(certBytes)); } catch(CertificateException ign) { continue; }

				if(x509 != null) {
					if(verifyPolicy && x509.getPolicies() == null) continue;

					if(options.serialNumber != null) {
						if(options.serialNumber.equals(x509.getSerialNumber()) == false) continue;
					}

					if(options.allowedIssuers != null) {
						boolean foundIssuer = false;
						// Each '|'-separated entry is trimmed and hex-normalized, then compared
						// with the certificate's own serial number; blank entries are skipped and
						// entries that fail to parse are logged and skipped. Signum 1 reads the
						// decoded bytes as unsigned, so a first byte of 0xFF counts as 255 rather
						// than -1.
						String[] allowedCerts = options.allowedIssuers.split("\\|");
						for(int j=0; j<allowedCerts.length; j++) {
							try {
								String hex = HexCodec.normalize(allowedCerts[j].trim());
								if("".equals(hex)) continue;
								BigInteger serialNumber = new BigInteger(1, HexCodec.decode(hex));
								if(!serialNumber.equals(x509.getSerialNumber())) continue;
								foundIssuer = true;
								break;
							} catch(Exception ignore) {
								ignore.printStackTrace();
							}
						}
						if(!foundIssuer) continue;
					}

					if(load) {
						// Slots follow those filled by earlier sources: with count 2, the third
						// match here goes to certs[4].
						certs[count + i] = new CertInfo();
						certs[count + i].dirPath = dirPath;
						certs[count + i].certFileName = "signCert.der";
						certs[count + i].keyFileName = FILE_KEY;
						certs[count + i].subjectDn = x509.getSubjectName();
						certs[count + i].commonName = findDnValue(x509.getSubjectName(), "CN");
						certs[count + i].organization = detectCaName(x509.getIssuerName());
						certs[count + i].validFrom = x509.getNotBefore();
						certs[count + i].validFromText = dateFormat.format(x509.getNotBefore());
						certs[count + i].validUntil = x509.getNotAfter();
						certs[count + i].validUntilText = dateFormat.format(x509.getNotAfter());
						certs[count + i].cert = x509;
						certs[count + i].level = 11;
						certs[count + i].keyUsage = x509.getSigAlgName();
						certs[count + i].pathLength = x509.getVersion();
						// toByteArray is two's complement, so serial 255 yields bytes 00 FF and
						// that leading zero byte reaches HexCodec.encode.
						certs[count + i].serialHex = HexCodec.encode(x509.getSerialNumber().toByteArray());
					}

					// Counted in both passes, so counting and loading see the same matches for the
					// same inputs.
					i++;
				}
			}

			return i;
		} catch(Exception ign){
			return 0;
		}
	}

	@SuppressWarnings("deprecation")
	private synchronized int loadCertsFromDir(String dir, boolean verifyPolicy, boolean load, int count) {
		int res = 0;

		File directory = new File(dir);
		if(!directory.exists() || !directory.isDirectory()) {
			return res;
		}

		File[] subDir = directory.listFiles();
		for(int i=0; i<subDir.length; i++) {
			if(subDir[i].isDirectory()) {
				CertificateInfo x509 = new CertificateInfo();
				StringBuffer certPath = new StringBuffer(new StringBuilder(dir).append("/").append(subDir[i].getName()).toString()).append("/signCert.der");
				StringBuffer keyPath = new StringBuffer(new StringBuilder(dir).append("/").append(subDir[i].getName()).toString()).append("/signPri.key");
				File tstCert = new File(certPath.toString());
				File tstKey = new File(keyPath.toString());
				if(!tstCert.exists() || !tstKey.exists()) {
					continue;
				}

				try {
					x509.load(certPath.toString());

					// A load that leaves no X509 object becomes an exception so the catch below
					// skips that subdirectory.
					if(x509 == null || x509.getX509() == null) {
						throw new CertificateException("X509 Certificate load fail");
					}

					if(verifyPolicy && x509.getPolicies() == null) continue;

					if(options.serialNumber != null) {
						if(options.serialNumber.equals(x509.getSerialNumber()) == false) continue;
					}

					if(options.allowedIssuers != null) {
						boolean foundIssuer = false;
						String[] allowedCerts = options.allowedIssuers.split("\\|");
						for(int j=0; j<allowedCerts.length; j++) {
							try {
								String hex = HexCodec.normalize(allowedCerts[j].trim());
								if("".equals(hex)) continue;
								BigInteger serialNumber = new BigInteger(1, HexCodec.decode(hex));
								if(!serialNumber.equals(x509.getSerialNumber())) continue;
								foundIssuer = true;
								break;
							} catch(Exception ignore) {
								ignore.printStackTrace();
							}
						}
						if(!foundIssuer) continue;
					}

					if(load) {
						certs[count + res] = new CertInfo();
						certs[count + res].dirPath = subDir[i].getAbsolutePath();
						certs[count + res].certFileName = "signCert.der";
						certs[count + res].keyFileName = "signPri.key";
						certs[count + res].subjectDn = x509.getSubjectName();
						certs[count + res].commonName = findDnValue(x509.getSubjectName(), "CN");
						certs[count + res].organization = detectCaName(x509.getIssuerName());
						certs[count + res].validFrom = x509.getNotBefore();
						certs[count + res].validFromText = dateFormat.format(x509.getNotBefore());
						certs[count + res].validUntil = x509.getNotAfter();
						certs[count + res].validUntilText = dateFormat.format(x509.getNotAfter());
						certs[count + res].keyUsage = x509.getSigAlgName();
						certs[count + res].pathLength = x509.getVersion();
						certs[count + res].serialHex = HexCodec.encode(x509.getSerialNumber().toByteArray());
						certs[count + res].cert = x509;
					}

					res++;
				} catch(Exception ign) { }
			}
		}

		return res;
	}

	/**
	 * Runs every enabled source in a fixed order, passing the running count so each writes after
	 * the previous ones, and stores the total in certCount. The stored map, yessign and the NH
	 * directories never check policies; the other authorities check them only when requirePolicy
	 * is true.
	 */
	public synchronized int loadCerts(Context ctx, boolean load) {
		int count = 0;

		count += loadStoredCerts(ctx, false, load, count);

		if(options.yesSign) count += loadCertsFromDir(new StringBuffer(basePath).append("/yessign/USER").toString(), false, load, count);
		if(options.kica) count += loadCertsFromDir(new StringBuffer(basePath).append("/KICA/USER").toString(), options.requirePolicy, load, count);
		if(options.signKorea) count += loadCertsFromDir(new StringBuffer(basePath).append("/SignKorea/USER").toString(), options.requirePolicy, load, count);
		if(options.ncaSign) count += loadCertsFromDir(new StringBuffer(basePath).append("/NCASign/USER").toString(), options.requirePolicy, load, count);

		if(options.crossCert) count += loadCertsFromDir(new StringBuffer(basePath).append("/CrossCert/USER").toString(), options.requirePolicy, load, count);
		if(options.tradeSign) count += loadCertsFromDir(new StringBuffer(basePath).append("/TradeSign/USER").toString(), options.requirePolicy, load, count);
		if(options.nh) {
			count += loadCertsFromDir(new StringBuffer(basePath).append("/NH/USER").toString(), false, load, count);
			count += loadCertsFromDir(new StringBuffer(basePath).append("/NACF/USER").toString(), false, load, count);
			count += loadCertsFromDir(new StringBuffer(basePath).append("/NONGHYUP/USER").toString(), false, load, count);

			// The PPKI directories sit beside basePath: for basePath "/a/b" the first is
			// "/a/PPKI/NH/USER".
			File parentDir = new File(basePath).getParentFile();
			count += loadCertsFromDir(new StringBuffer(parentDir.getAbsolutePath()).append("/PPKI/NH/USER").toString(), false, load, count);
			count += loadCertsFromDir(new StringBuffer(parentDir.getAbsolutePath()).append("/PPKI/NACF/USER").toString(), false, load, count);
			count += loadCertsFromDir(new StringBuffer(parentDir.getAbsolutePath()).append("/PPKI/NONGHYUP/USER").toString(), false, load, count);
		}

		if(load) {
			// The loading pass keeps only slots holding a CertInfo with a certificate, rebuilds
			// certs at exactly that size and replaces count with it, so unused slots from the
			// counting pass disappear.
			int arrLen = certs.length;
			List<CertInfo> certList = new ArrayList<CertInfo>();
			for(int i=0; i<arrLen; i++) {
				CertInfo ci = certs[i];
				try { if(ci != null && ci.cert != null) certList.add(ci); } catch(Exception ign) { }
			}
			certs = new CertInfo[certList.size()];
			for(int i=0; i<certs.length; i++) {
				certs[i] = certList.get(i);
			}
			count = certs.length;
		}

		certCount = count;

		return certCount;
	}
}

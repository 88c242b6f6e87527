/*
 * Holds the state of one challenge exchange: the caller's name, token and challenge, server
 * details parsed from a "::"-separated string, an optional X.509 server certificate, free-form
 * extras and the last known location. Most fields are public, so other code reads and writes them
 * directly. parseServerInfo fills appName and appKey, and also certificate and signature when the
 * input carries them.
 */
package app.core;

import android.location.Location;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.TreeMap;

public class CodeGuardChallenge {

	private X509Certificate serverCert = null;
	public String response = "";
	public String certificate;
	public String signature;
	public String name;
	public String appName;
	public String appKey;
	public String token;
	public String secret;
	public String challenge;
	public String combined;
	public String version = "0.0";
	private TreeMap extras;
	private Location prevLoc = null;

	public CodeGuardChallenge(String name, String token, String challenge) {
		this.name = name;
		this.token = token;
		// For example, name "a" and token "t" give combined "a::t". A null name becomes "null"
		// through String.valueOf.
		this.combined = new StringBuilder(String.valueOf(name)).append("::").append(token).toString();
		this.challenge = challenge;
	}

	public String getCombined() {
		return this.combined;
	}

	public void setLocation(Location location) {
		this.prevLoc = location;
	}

	public void parseServerInfo(String info) {
		X509Certificate certificate;
		String[] splitInfo = info.split("::");
		// With fewer than two parts, such as an info string with no "::", no field is set and
		// earlier values stay. String.split also drops trailing empty parts, so "a::b::" counts as
		// two parts.
		if (splitInfo.length == 2) {
			this.appName = splitInfo[0];
			this.appKey = splitInfo[1];
		} else if (splitInfo.length >= 3) {
			this.appName = splitInfo[0];
			this.appKey = splitInfo[1];
			try {
				CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
				// The hex text is stored before decoding, so it stays stored even when decoding or
				// certificate parsing fails. Such a failure is swallowed and serverCert keeps its
				// previous value.
				this.certificate = splitInfo[2];
				byte[] decode = HexCodec.decode(splitInfo[2]);
				certificate = (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(decode));
				this.serverCert = certificate;
				NoopLogger.logDebug("CodeGuardChallenge", "CodeGuard Server Cert: "
						+ this.serverCert.getSubjectDN().toString() + "(SN:" + this.serverCert.getSerialNumber().toString(16)
						+ " NotAfter: " + this.serverCert.getNotAfter() + ")");
			} catch (Exception e) {
			}
			// The fourth part is taken as the signature only when there are exactly four parts.
			// Five or more parts leave signature untouched.
			if (splitInfo.length == 4) {
				this.signature = splitInfo[3];
			}
		}
	}

	public void putExtra(String key, String value) {
		if (this.extras == null) {
			this.extras = new TreeMap();
		}
		this.extras.put(key, value);
	}

	public String getLocationString() {
		// For example, latitude 37.5 and longitude 127.0 give "37.5##127.0". With no location set,
		// the result is the empty string.
		return this.prevLoc != null
				? new StringBuilder(String.valueOf(this.prevLoc.getLatitude())).append("##")
						.append(this.prevLoc.getLongitude()).toString()
				: "";
	}
}

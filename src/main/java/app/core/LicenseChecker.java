package app.core;

import android.app.Activity;

/**
 * The keypad's licence check and its random source. No licence key is known to this build and no
 * licence server can be reached, so every key is refused: checkKey answers false, and check throws
 * the NullPointerException that verifyLicense refuses on, on every path.
 * The random helpers (key order, key gaps, filler bytes) and the encoding use the native session.
 */
public class LicenseChecker {
	private final Activity activity;
	private final SaferKeyHelper helper = new SaferKeyHelper();
	private final byte[] publicKey;
	private final byte[] secretKey;
	private String key = null;

	public LicenseChecker(Activity activity) {
		this.activity = activity;
		byte[][] pair = helper.generateKeyPair();
		publicKey = pair[0];
		secretKey = pair[1];
		helper.initSession(pair[0], pair[1]);
	}

	public boolean checkKey(String base64Key) {
		key = base64Key;
		return false;
	}

	public boolean check() {
		throw new NullPointerException("no licence key is known");
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void reset() {
		key = null;
	}

	/** A permutation of 0..n-1. */
	public byte[] randomBytes(int n) {
		return helper.genPermutation(n);
	}

	/** Two bytes: a padded length above min (at most min + bound) and a position below it. */
	public byte[] randomBytes(int min, int bound) {
		byte[] r = helper.genPadString(2, bound);
		int length = min + 1 + (r[0] & 0xFF) % bound;
		return new byte[] { (byte) length, (byte) ((r[1] & 0xFF) % length) };
	}

	/** count positions below range. */
	public byte[] randomPositions(int count, int range) {
		return helper.genKeyGapString(count, range);
	}

	/** n random filler bytes. */
	public byte[] allocate(int n) {
		return helper.genRandomFromSeed(n);
	}

	public String encode(byte[] data) {
		return helper.base64Encode(helper.encryptWithSessionKey(data));
	}

	public String getPrefix() {
		return helper.base64Encode(publicKey);
	}

	/** The session's own secret, not sent with the data. */
	public String getSessionKey() {
		return helper.base64Encode(secretKey);
	}
}

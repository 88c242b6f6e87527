package app.core;

import android.util.Log;

import com.melvivio.NSaferJNI;

/**
 * Wraps the native library: key generation, a derived session key, a mirror copy of it that
 * callers can tweak, and a chained signature.
 */
public class SaferKeyHelper {
	public final int LEVEL_ERROR  = 50000;
	public final int LEVEL_WARN   = 40000;
	public final int LEVEL_INFO   = 30000;
	public final int LEVEL_DEBUG  = 20000;
	public final int LEVEL_VERBOSE= 10000;
	private static int sSeed = 129;
	private static final byte[] sTable = { 103, -83, -29, 125, 20, 15, 6, -15, 15, -73, 78,
		-81, 82, 7, -17, 12, -1, -4, 10, -4, 22,
		-87, 67, 22, 1, -10, -1, 11, 8, -9, -4, 0,
		21, -9, 8, 1, -76, 84, -11, 16, 4, -7, 10,
		-56, -3, 10, 5, -74, 86, -3, -77, 48, 19,
		-25, 35, 15, -7, 15, -15, -24, 28, 22, -87,
		15, -11, 53, 35, -17, 21, 3, 0, -81, 69, 14,
		-9, 3, -41, -24, -3, 10, 5, -74, 86, -3,
		-77, 48, 19, -22, 32, 11, -7, 15, -15, 21,
		-13, -24, 28, 22, -7, -13, 10, 11, -80, 15,
		-11, 53, 35, -17, 21, 3, 0, -81, 69, 14,
		-9, 3, -41, -24, -3, 10, 5, -74, 86, -3,
		-77, 48, 19, -10, 24, 0, 9, -76, 15, -11,
		53, 35, -17, 21, 3, 0, -81, 69, 14, -9, 3,
		-41, -24, -6, 37, 5, 10, -13, 15, 19, -22,
		32, 17, -31, 35, -17, 21, 3, 0, -46, 46, -9,
		3, -41, -24, 3, 3, 3, 3, 3, 3, 3, 3, 3,
		42, 3, 3, 3, 3, 3 };

	// Builds a string from sTable: each next character is the previous one plus a table delta minus 2.
	private static String decodeString(final int offset, final int start, final int lengthOffset) {
		int current = start + 48;
		int length = 41 - lengthOffset;
		byte[] table = sTable;
		int j = 0;
		int x = 169 - offset;
		byte[] output = new byte[length];
		while (true) {
			output[j++] = (byte) current;
			if (j == length) {
				return new String(output, 0);
			}
			current = table[x] + current - 2;
			x++;
		}
	}

	/**
	 * The default is debug, so verbose messages are dropped until this changes.
	 */
	private int logLevel = LEVEL_DEBUG;
	private NSaferJNI nativeLib = null;
	private byte[] sessionKey;
	private byte[] mirrorKey = null;
	private byte[] identity;
	private byte[] signature = null;

	public SaferKeyHelper() {
		super();
		// The identity bytes are built once per instance and later signed in initSession and
		// genKeyGapString.
		identity = decodeString(sTable[31], sTable[31], -sTable[53])
			.getBytes();
		nativeLib = new NSaferJNI();
	}

	public byte[][] generateKeyPair() {
		byte[][] loc1 = nativeLib.N_GenerateKeypair(5, 2);
		// Both halves must be present; otherwise the status code is logged and null is returned.
		if (loc1[0] == null || loc1[1] == null) {
			log(LEVEL_WARN, decodeString(91, sTable[65] + 1, sTable[31]) + nativeLib.N_GetStatusCode());
			return null;
		}
		return loc1;
	}

	public void deriveKey(byte[] tableRandom, byte[] netRandom) {
		// On failure, sessionKey is left null and a warning is logged.
		sessionKey = nativeLib.N_DeriveKey(5, 2, tableRandom, netRandom);
		if (sessionKey == null) {
			log(LEVEL_WARN, decodeString(sTable[3], sTable[65] + 1, sTable[6]) + nativeLib.N_GetStatusCode());
			return;
		}
	}

	public byte[] sign(byte[] data, byte[] privateKey) {
		byte[] signature = nativeLib.N_Sign(7, data, privateKey);
		if (signature == null) {
			log(LEVEL_WARN, decodeString(51, 54, sTable[27]) + nativeLib.N_GetStatusCode());
		}
		return signature;
	}

	public byte[] encrypt(byte[] plain, byte[] secret) {
		byte[] encrypted = nativeLib.N_Encrypt(5, plain, secret);
		return encrypted;
	}

	public byte[] encryptWithSessionKey(byte[] plain) {
		byte[] encrypted = encrypt(sessionKey, plain);
		return encrypted;
	}

	public byte[] decrypt(byte[] encrypted, byte[] secret) {
		byte[] decrypted = nativeLib.N_Decrypt(5, encrypted, secret);
		return decrypted;
	}

	public byte[] decryptWithSessionKey(byte[] encrypted) {
		byte[] decrypted = decrypt(sessionKey, encrypted);
		return decrypted;
	}

	public byte[] base64Decode(String str) {
		byte[] decoded = nativeLib.N_Base64Decode(str);
		return decoded;
	}

	public String base64Encode(byte[] data) {
		String encoded = nativeLib.N_Base64Encode(data);
		return encoded;
	}

	/**
	 * Messages with a level below logLevel are dropped before any tag is built.
	 */
	public void log(int level, String logMsg) {
		if (level < logLevel)
			return;
		switch (level) {
		case LEVEL_VERBOSE:
			Log.v(decodeString(sTable[20], sTable[20] | 8, (sTable[20] | 8) + 4), logMsg);
			break;
		case LEVEL_DEBUG:
			Log.d(decodeString(sTable[20], sTable[20] | 8, (sTable[20] | 8) + 4), logMsg);
			break;
		case LEVEL_INFO:
			Log.i(decodeString(sTable[20], sTable[20] | 8, (sTable[20] | 8) + 4), logMsg);
			break;
		case LEVEL_WARN:
			Log.w(decodeString(sTable[20], sTable[20] | 8, (sTable[20] | 8) + 4), logMsg);
			break;
		case LEVEL_ERROR:
			Log.e(decodeString(sTable[20], sTable[20] | 8, (sTable[20] | 8) + 4), logMsg);
			break;
		}

	}

	public void initSession(byte[] tableRandom, byte[] netRandom) {
		// Clearing these first means a failed session setup leaves no values from the previous
		// session.
		mirrorKey = null;
		signature = null;
		deriveKey(tableRandom, netRandom);
		if (sessionKey == null) {
			return;
		}
		// This is a copy, so incrementMirror and decrementMirror change mirrorKey without touching
		// sessionKey.
		mirrorKey = sessionKey.clone();
		signature = sign(identity, mirrorKey);
	}

	public byte[] genPermutation(int length) {
		byte[] b = nativeLib.N_GenPermutation(sessionKey, length);
		return b;
	}

	public byte[] genRandomFromSeed(int length) {
		byte[] b = nativeLib.N_GenRandFromSeed(mirrorKey, length);
		return b;
	}

	public byte[] genPadString(int length, int up_bound) {
		// 17 % 7 = 3, so each call bumps mirror byte 3 before padding, and consecutive calls use
		// different keys.
		incrementMirror(17);
		byte[] b = nativeLib.N_GenPadString(mirrorKey, length, up_bound);
		return b;
	}

	public byte[] genKeyGapString(int length, int pad) {
		// Each call signs identity with the previous signature, so outputs depend on how many
		// times this has run.
		signature = nativeLib.N_Sign(7, identity, signature);
		byte[] b = nativeLib.N_GenKeyGapString(signature, length, pad);

		if (b == null) {
			log(LEVEL_WARN, decodeString(sTable[39], sTable[39] | 0xe, sTable[128]) + nativeLib.N_GetStatusCode());
		}

		return b;
	}

	public void incrementMirror(int i) {
		if (mirrorKey != null) {
			// Only bytes 0 to 6 are touched for non-negative i, so mirrorKey needs at least 7
			// bytes. Byte arithmetic wraps, so 127 + 1 becomes -128.
			int offset = i % 7;
			mirrorKey[offset]++;
		}
	}

	public void decrementMirror(int i) {
		if (mirrorKey != null) {
			int offset = i % 7;
			mirrorKey[offset]--;
		}
	}
}

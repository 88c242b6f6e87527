package app.core;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SEED (KISA, RFC 4269) block transform for SeedCipher, handed on to Bouncy Castle's SEEDEngine.
 */
final class SeedEngine {
	private final SEEDEngine encryptor = new SEEDEngine();
	private final SEEDEngine decryptor = new SEEDEngine();

	/**
	 * @param key the 16-byte user key
	 * @param params unused
	 */
	SeedEngine(byte[] key, Object params) {
		encryptor.init(true, new KeyParameter(key));
		decryptor.init(false, new KeyParameter(key));
	}

	void encryptBlock(byte[] in, int inOff, byte[] out, int outOff) {
		encryptor.processBlock(in, inOff, out, outOff);
	}

	void decryptBlock(byte[] in, int inOff, byte[] out, int outOff) {
		decryptor.processBlock(in, inOff, out, outOff);
	}
}

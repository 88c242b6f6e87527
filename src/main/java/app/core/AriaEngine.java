package app.core;

import java.security.InvalidKeyException;

import org.bouncycastle.crypto.engines.ARIAEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * ARIA (KS X 1213, RFC 5794) block transform for AriaCipher, handed on to Bouncy Castle's
 * ARIAEngine. setKey, then prepareEncryption or prepareDecryption, then the block calls.
 */
final class AriaEngine {
	private final int keyBits;
	private byte[] key;
	private ARIAEngine engine;
	private boolean encrypting;

	AriaEngine(int keyBits) throws InvalidKeyException {
		if (keyBits != 128 && keyBits != 192 && keyBits != 256)
			throw new InvalidKeyException("ARIA key must be 128, 192 or 256 bits: " + keyBits);
		this.keyBits = keyBits;
	}

	void setKey(byte[] key) throws InvalidKeyException {
		if (key.length * 8 != keyBits)
			throw new InvalidKeyException("key is not " + keyBits + " bits");
		this.key = key.clone();
		this.engine = null;
	}

	void prepareEncryption() throws InvalidKeyException {
		prepare(true);
	}

	void prepareDecryption() throws InvalidKeyException {
		prepare(false);
	}

	private void prepare(boolean forEncryption) throws InvalidKeyException {
		if (key == null)
			throw new InvalidKeyException("key not set");
		engine = new ARIAEngine();
		engine.init(forEncryption, new KeyParameter(key));
		encrypting = forEncryption;
	}

	void encryptBlock(byte[] in, int inOff, byte[] out, int outOff) throws InvalidKeyException {
		if (engine == null || !encrypting)
			prepare(true);
		engine.processBlock(in, inOff, out, outOff);
	}

	void decryptBlock(byte[] in, int inOff, byte[] out, int outOff) throws InvalidKeyException {
		if (engine == null || encrypting)
			prepare(false);
		engine.processBlock(in, inOff, out, outOff);
	}
}

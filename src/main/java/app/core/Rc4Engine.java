package app.core;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

import org.bouncycastle.crypto.engines.RC4Engine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * RC4 stream cipher, handed on to Bouncy Castle's RC4Engine. Encryption and decryption are the
 * same XOR with the key stream; there is no mode or padding.
 */
public final class Rc4Engine extends AbstractCipherSpi {
	private RC4Engine engine;

	@Override
	protected void setMode(String mode) throws NoSuchAlgorithmException {
		if (!mode.equalsIgnoreCase("ECB") && !mode.equalsIgnoreCase("NONE"))
			throw new NoSuchAlgorithmException("Mode (" + mode + ") not available.");
	}

	@Override
	protected void setPadding(String padding) throws NoSuchPaddingException {
		if (!padding.equalsIgnoreCase("NoPadding"))
			throw new NoSuchPaddingException("Padding (" + padding + ") not available.");
	}

	@Override
	protected void initKey(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
		byte[] keyData = key == null ? null : key.getEncoded();
		if (keyData == null)
			throw new InvalidKeyException("Null user key");
		engine = new RC4Engine();
		try {
			engine.init(true, new KeyParameter(keyData));
		} catch (IllegalArgumentException e) {
			throw new InvalidKeyException(e.getMessage());
		}
	}

	@Override
	protected void initKeyWithParams(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidKeyException {
		initKey(opmode, key, random);
	}

	@Override
	protected byte[] processBlock(byte[] input, int inputOffset, int inputLen) {
		if (engine == null)
			throw new IllegalStateException("RC4 not initialized");
		byte[] out = new byte[inputLen];
		engine.processBytes(input, inputOffset, inputLen, out, 0);
		return out;
	}

	@Override
	protected int updateInto(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
			throws ShortBufferException {
		if (output.length - outputOffset < inputLen)
			throw new ShortBufferException("output-buffer too small");
		byte[] out = processBlock(input, inputOffset, inputLen);
		System.arraycopy(out, 0, output, outputOffset, out.length);
		return out.length;
	}

	@Override
	protected byte[] decryptBlock(byte[] input, int inputOffset, int inputLen) {
		return processBlock(input, inputOffset, inputLen);
	}

	@Override
	protected int finishInto(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
			throws ShortBufferException {
		return updateInto(input, inputOffset, inputLen, output, outputOffset);
	}

	@Override
	protected int getOutputSize(int inputLen) {
		return inputLen;
	}
}

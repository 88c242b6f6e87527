/*
 * Wraps a JCE Mac as a BlockTransform: setKey must run first, then bytes may be fed with update
 * and the MAC taken with transform or finish, each of which resets the Mac for the next message.
 * Unknown algorithms and rejected keys are rethrown as RuntimeException.
 */
package app.core;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacCalculator implements BlockTransform {
	protected int macLength;
	protected Mac mac;
	protected String algorithm;

	public HmacCalculator(String algorithm) {
		this.algorithm = algorithm;
		try {
			this.mac = Mac.getInstance(algorithm);
			this.macLength = this.mac.getMacLength();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public byte[] transform(byte[] in) {
		return mac.doFinal(in);
	}

	public byte[] finish() {
		return mac.doFinal();
	}

	@Override
	public int getBlockSize() {
		// This is the MAC output length, for example 32 for HmacSHA256, not a block size.
		return this.macLength;
	}

	@Override
	public void setKey(byte[] in) {
		try {
			mac.init(new SecretKeySpec(in, algorithm));
		} catch (InvalidKeyException e) {
			throw new RuntimeException(e);
		}
	}

	public void update(byte[] in, int offset, int length) {
		try {
			mac.update(in, offset, length);
		} catch (IllegalStateException e) {
			throw new RuntimeException(e);
		}
	}

}

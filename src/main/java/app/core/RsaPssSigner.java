/*
 * Produces RSA-PSS signatures: init copies the RSA key parts and checks the modulus is long
 * enough, update streams message bytes into the digest, and sign finishes the hash, builds the PSS
 * encoded message with a random salt and an MGF1 mask, then passes it with the key parts to
 * RsaCrtMath.modPowCrt. The same digest instance hashes the message, the salted block and each
 * MGF1 block, so calls must go init, update, then sign.
 */
package app.core;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.util.Random;

public abstract class RsaPssSigner extends SignerEngine {
	/**
	 * Shared by every instance and read both by the key-size check and by the encoding.
	 */
	public static int saltLength = 20;
	private final MessageDigest digest;
	private BigInteger modulus;
	private BigInteger publicExponent;
	private BigInteger privateExponent;
	private BigInteger primeP;
	private BigInteger primeQ;
	private BigInteger crtCoefficient;
	private Random random;

	RsaPssSigner(String algo) {
		try {
			digest = MessageDigest.getInstance(algo);
		} catch (Exception e) {
			throw new InternalError("Unable to instantiate messagedigest:" + algo);
		}

		this.random = new Random();
	}

	// MGF1 mask generation: hashes seed || counter until len bytes are produced
	private byte[] mgf1(byte[] seed, int len) {
		int bytesRequired = len;
		int hLen = digest.getDigestLength();
		// Rounds up: for len 223 and a 32-byte hash, blocks is 7, giving 224 bytes that are then
		// cut to 223.
		int blocks = (bytesRequired + hLen - 1) / hLen;

		byte[] mask = new byte[0];
		for (int i = 0; i < blocks; i++) {
			byte[] c = new byte[] { (byte) (i >>> 24), (byte) (i >>> 16), (byte) (i >>> 8), (byte) (i) };
			byte[] mc = ByteArrayUtils.concat(seed, c);
			mask = ByteArrayUtils.concat(mask, digest.digest(mc));
		}
		byte[] result = new byte[bytesRequired];
		System.arraycopy(mask, 0, result, 0, bytesRequired);
		return result;
	}

	private void checkKeySize() throws InvalidKeyException {
		// Discards any bytes fed before init so the next signature hashes only later updates.
		digest.reset();
		int emLen = (modulus.bitLength() - 1 + 7) / 8;
		int hLen = digest.getDigestLength();
		// Example: a 2048-bit key gives emLen (2047 + 7) / 8 = 256, and with SHA-256 needs at
		// least 20 + 1 + 32 + 1 = 54 bytes.
		if (emLen < (saltLength + 1 + hLen + 1)) {
			throw new InvalidKeyException("Signer's key modulus too short.");
		}
	}

	private int getModulusBytes() {
		return (modulus.bitLength() + 7) / 8;
	}

	private byte[] pssEncode() {

		int modulusBits = (modulus.bitLength() - 1);
		int modulusBytes = (modulusBits + 7) / 8;
		int sLen = saltLength;
		int hLen = digest.getDigestLength();
		int dbLen = modulusBytes - hLen - 1;
		int offset = dbLen - sLen - 1;

		// Finishing the digest here also resets it, so the digest calls that follow start from an
		// empty state.
		byte[] mhash = digest.digest();
		byte[] salt = new byte[sLen];
		if (sLen > 0) {
			random.nextBytes(salt);
		}

		byte[] m = new byte[8 + hLen + sLen];
		System.arraycopy(mhash, 0, m, 8, hLen);
		if (sLen > 0) {
			System.arraycopy(salt, 0, m, 8 + hLen, sLen);
		}
		byte[] h = digest.digest(m);

		byte[] db = new byte[dbLen];
		// For a 2048-bit key and SHA-256, dbLen is 256 - 32 - 1 = 223 and the 0x01 separator sits
		// at 202, with zeros before it and the salt in 203 to 222.
		db[offset] = 0x01;
		if (sLen > 0) {
			System.arraycopy(salt, 0, db, offset + 1, sLen);
		}

		byte[] dbMask = mgf1(h, dbLen);
		byte[] maskedDb = new byte[dbLen];
		for (int i = 0; i < dbLen; i++) {
			maskedDb[i] = (byte) (db[i] ^ dbMask[i]);
		}

		// Clears the unused top bits so the encoded value stays below the modulus; with 2047
		// encoded bits in 256 bytes, one bit is cleared.
		int bottomBits = (modulusBytes * 8) - modulusBits;
		if (bottomBits > 0) {
			maskedDb[0] &= (byte) (0xff >>> bottomBits);
		}
		byte[] em = new byte[modulusBytes];
		System.arraycopy(maskedDb, 0, em, 0, dbLen);
		System.arraycopy(h, 0, em, maskedDb.length, hLen);
		em[em.length - 1] = (byte) 0xbc;

		return em;

	}

	@Override
	protected void init(PrivateKey privateKey) throws InvalidKeyException {
		if (privateKey instanceof RsaPrivateCrtKey) {
			RsaPrivateCrtKey simple = (RsaPrivateCrtKey) privateKey;
			this.modulus = simple.getModulus();
			this.publicExponent = simple.getPublicExponent();
			this.privateExponent = simple.requirePrivateExponent();
			this.primeP = simple.getFactorP();
			this.primeQ = simple.getFactorQ();
			this.crtCoefficient = simple.getCoefficient();
		} else if (privateKey instanceof RSAPrivateCrtKey) {
			RSAPrivateCrtKey rsacrt = (RSAPrivateCrtKey) privateKey;
			this.modulus = rsacrt.getModulus();
			this.privateExponent = rsacrt.getPrivateExponent();
			this.publicExponent = rsacrt.getPublicExponent();
			this.primeP = rsacrt.getPrimeP();
			this.primeQ = rsacrt.getPrimeQ();
			this.crtCoefficient = rsacrt.getCrtCoefficient();
		} else {
			// Any other key type must be an RSAPrivateKey or this cast throws ClassCastException.
			RSAPrivateKey simple = (RSAPrivateKey) privateKey;
			this.modulus = simple.getModulus();
			this.privateExponent = simple.getPrivateExponent();
			this.crtCoefficient = null;
			this.primeQ = (BigInteger) (this.primeP = null);
		}

		this.checkKeySize();
	}

	@Override
	protected void update(byte[] b, int off, int len) {
		digest.update(b, off, len);
	}

	@Override
	protected byte[] sign() {
		byte[] encoded = this.pssEncode();

		BigInteger message = new BigInteger(1, encoded);
		BigInteger result = RsaCrtMath.modPowCrt(message, modulus, publicExponent, privateExponent, primeP, primeQ,
				crtCoefficient);

		// Output length uses the full modulus bit length, so 2048 bits gives 256 bytes.
		return ByteArrayUtils.toFixedBytes(result, this.getModulusBytes());
	}
}

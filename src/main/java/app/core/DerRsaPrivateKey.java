/*
 * Reads an RSA private key out of a DER byte array at construction and exposes its modulus,
 * exponents, primes and CRT values through the standard RSA key interfaces. The bytes are parsed
 * in two layers. First an outer structure yields the key payload, stored in privateKeyBytes. Then
 * eight integers are read from that payload in a fixed order. Each component getter re-runs the
 * parse from getEncoded while its field is still null.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;

/**
 * An implementation of a DER-encoded RSA private key.
 */
public class DerRsaPrivateKey implements RSAPrivateKey, RSAPrivateCrtKey {

	private PrivateKey key;

	/**
	 * Holds the array passed to the constructor; getEncoded hands back this same array reference.
	 */
	private byte[] encodedCache = null; // Caching storage for encoded bytes

	/**
	 * Inner key bytes taken from the outer structure; the eight RSA integers are read from these.
	 */
	private byte[] privateKeyBytes = null;

	private BigInteger modulus = null;
	private BigInteger publicExponent = null;
	private BigInteger privateExponent = null;
	private BigInteger primeP = null;
	private BigInteger primeQ = null;
	private BigInteger primeExponentP = null;
	private BigInteger primeExponentQ = null;
	private BigInteger crtCoefficient = null;

	/** Construct a key from its encoded form (given as a byte array). */
	public DerRsaPrivateKey(byte[] encoding) {
		// Parsing runs before the encoding is stored, so a malformed array throws
		// IllegalArgumentException and no object is created.
		parse(encoding);
		encodedCache = encoding;
	}

	private void parse(byte[] encoding) {
		try {
			DerReader in = new DerReader(new ByteArrayInputStream(encoding));
			// The first four outer values are read only to move past them; their contents are not
			// checked.
			in.readValue();
			in.readValue();
			in.readValue();
			in.readValue();
			DerValue key = in.readValue();

			if (key.getTag() == 5) {
				// A value with tag 5 is skipped; the key bytes are in the next value
				privateKeyBytes = (byte[]) ((DerValue) in.readValue()).getValue();

			} else {
				privateKeyBytes = (byte[]) key.getValue();
			}

			// Parse the inner key bytes for the RSA components
			DerReader values = new DerReader(new ByteArrayInputStream(privateKeyBytes));

			// Two leading values are skipped. The next eight are cast to BigInteger in this order:
			// modulus, public exponent, private exponent, p, q, exponent for p, exponent for q,
			// CRT coefficient.
			values.readValue();
			values.readValue();
			BigInteger modulus = (BigInteger) values.readValue().getValue();
			BigInteger publicExponent = (BigInteger) values.readValue().getValue();
			BigInteger privateExponent = (BigInteger) values.readValue().getValue();
			BigInteger primeP = (BigInteger) values.readValue().getValue();
			BigInteger primeQ = (BigInteger) values.readValue().getValue();
			BigInteger primeExponentP = (BigInteger) values.readValue().getValue();
			BigInteger primeExponentQ = (BigInteger) values.readValue().getValue();
			BigInteger crtCoefficient = (BigInteger) values.readValue().getValue();

			// Fields are assigned only after all eight reads succeed, so a read that fails midway
			// leaves the previous values in place.
			this.modulus = modulus;
			this.publicExponent = publicExponent;
			this.privateExponent = privateExponent;
			this.primeP = primeP;
			this.primeQ = primeQ;
			this.primeExponentP = primeExponentP;
			this.primeExponentQ = primeExponentQ;
			this.crtCoefficient = crtCoefficient;
		} catch (IOException e) {
			// Only IOException is converted here; the new exception's message is the original
			// exception's text.
			throw new IllegalArgumentException(e.toString());
		}
	}

	/**
	 * Re-reads every component from the bytes getEncoded returns; each getter calls this when it
	 * finds its field null.
	 */
	private void reparse() {
		parse(getEncoded());
	}

	@Override
	public String getAlgorithm() {
		// With no wrapped key set, the name falls back to "RSA", just as getFormat falls back to
		// "PKCS#8".
		return key != null ? key.getAlgorithm() : "RSA";
	}

	@Override
	public BigInteger getCrtCoefficient() {
		// Lazy fallback shared by all eight component getters: a null field triggers a full
		// reparse, and the field is returned afterwards even if it is still null.
		if (crtCoefficient == null)
			reparse();
		return crtCoefficient;
	}

	@Override
	public byte[] getEncoded() {
		// The constructor always fills encodedCache, so objects built through it take the direct
		// return at the end.
		if (encodedCache == null) {
			if (key != null) {
				encodedCache = key.getEncoded();
			}

			return getKeyOctets();
		}

		return encodedCache;
	}

	@Override
	public String getFormat() {
		return key != null ? key.getFormat() : "PKCS#8";
	}

	@Override
	public BigInteger getModulus() {
		if (modulus == null)
			reparse();
		return modulus;
	}

	@Override
	public BigInteger getPrimeExponentP() {
		if (primeExponentP == null)
			reparse();
		return primeExponentP;
	}

	@Override
	public BigInteger getPrimeExponentQ() {
		if (primeExponentQ == null)
			reparse();
		return primeExponentQ;
	}

	@Override
	public BigInteger getPrimeP() {
		if (primeP == null)
			reparse();
		return primeP;
	}

	@Override
	public BigInteger getPrimeQ() {
		if (primeQ == null)
			reparse();
		return primeQ;
	}

	@Override
	public BigInteger getPrivateExponent() {
		if (privateExponent == null)
			reparse();
		return privateExponent;
	}

	@Override
	public BigInteger getPublicExponent() {
		if (publicExponent == null)
			reparse();
		return publicExponent;
	}

	/**
	 * Returns the inner private-key bytes, parsing the wrapped key first if
	 * they are not known yet.
	 * 
	 * @return The private-key bytes, or null if none are available
	 */
	public byte[] getKeyOctets() {
		// The wrapped key's encoding is parsed only while the inner bytes are unknown; otherwise
		// the bytes found during construction are returned.
		if (privateKeyBytes == null && key != null) {
			parse(key.getEncoded());
		}
		return privateKeyBytes;
	}
}

/*
 * Holds the eight RSA CRT key components and exposes them through the standard RSAPrivateCrtKey
 * interface, with the CRT getters delegating to overridable protected accessors. getEncoded builds
 * a PKCS#1 RSAPrivateKey structure from the fields on first use, caches the bytes and hands out a
 * copy. finalize drops every component reference and overwrites the cached encoding with random
 * bytes.
 */
package app.core;

import java.math.BigInteger;
import java.security.interfaces.RSAPrivateCrtKey;

public class RsaPrivateCrtKey implements RSAPrivateCrtKey {
    protected BigInteger modulus;
    protected BigInteger publicExponent;
    protected BigInteger privateExponent;
    protected BigInteger primeP;
    protected BigInteger primeQ;
    protected BigInteger primeExponentP;
    protected BigInteger primeExponentQ;
    protected BigInteger crtCoefficient;
    /**
     * Null until the first encodePkcs1 call, then reused; later changes to the protected component
     * fields are not reflected in it.
     */
    protected byte[] encoded;

    /**
     * Values are stored without validation, so any component may be null; only getPrivateExponent
     * checks for that.
     */
    public RsaPrivateCrtKey(BigInteger modulus, BigInteger publicExponent, BigInteger privateExponent, BigInteger primeP, BigInteger primeQ, BigInteger primeExponentP, BigInteger primeExponentQ, BigInteger crtCoefficient) {
        this.modulus = modulus;
        this.publicExponent = publicExponent;
        this.privateExponent = privateExponent;
        this.primeP = primeP;
        this.primeQ = primeQ;
        this.primeExponentP = primeExponentP;
        this.primeExponentQ = primeExponentQ;
        this.crtCoefficient = crtCoefficient;
    }

    @Override // java.lang.Object
    public void finalize() {
        this.modulus = null;
        this.publicExponent = null;
        this.privateExponent = null;
        this.primeP = null;
        this.primeQ = null;
        this.primeExponentP = null;
        this.primeExponentQ = null;
        this.crtCoefficient = null;
        if (this.encoded != null) {
            SecureWipe.wipeWithRandom(this.encoded);
        }
        this.encoded = null;
    }

    @Override // java.security.Key
    public String getAlgorithm() {
        return "RSA";
    }

    @Override // java.security.interfaces.RSAPrivateCrtKey
    public BigInteger getCrtCoefficient() {
        return getCoefficient();
    }

    @Override // java.security.Key
    public byte[] getEncoded() {
        // A copy of the cached array is returned, so a caller who changes it does not change later
        // results.
        return encodePkcs1().clone();
    }

    @Override // java.security.Key
    public String getFormat() {
        return "PKCS1";
    }

    @Override // java.security.interfaces.RSAKey
    public BigInteger getModulus() {
        return this.modulus;
    }

    @Override // java.security.interfaces.RSAPrivateCrtKey
    public BigInteger getPrimeExponentP() {
        return getExponentP();
    }

    @Override // java.security.interfaces.RSAPrivateCrtKey
    public BigInteger getPrimeExponentQ() {
        return getExponentQ();
    }

    @Override // java.security.interfaces.RSAPrivateCrtKey
    public BigInteger getPrimeP() {
        return getFactorP();
    }

    @Override // java.security.interfaces.RSAPrivateCrtKey
    public BigInteger getPrimeQ() {
        return getFactorQ();
    }

    @Override // java.security.interfaces.RSAPrivateKey
    public BigInteger getPrivateExponent() {
        // Unlike the other getters, this throws IllegalArgumentException when the private exponent
        // is null.
        return requirePrivateExponent();
    }

    @Override // java.security.interfaces.RSAPrivateCrtKey
    public BigInteger getPublicExponent() {
        return this.publicExponent;
    }

    protected BigInteger requirePrivateExponent() {
        if (this.privateExponent == null) {
            throw new IllegalArgumentException("private-exponent is null");
        }
        return this.privateExponent;
    }

    protected byte[] encodePkcs1() {
        if (this.encoded != null) {
            return this.encoded;
        }
        RsaPrivateKey key = new RsaPrivateKey("rprvk");
        // Version zero is the PKCS#1 value for a two-prime key; the nine values that follow are
        // the fields of the PKCS#1 RSAPrivateKey structure.
        key.setVersion(new AsnInteger("ver", BigInteger.ZERO));
        key.setModulus(new AsnInteger("n", this.modulus));
        key.setPublicExponent(new AsnInteger("e", this.publicExponent));
        key.setPrivateExponent(new AsnInteger("d", this.privateExponent));
        key.setPrime1(new AsnInteger("p", this.primeP));
        key.setPrime2(new AsnInteger("q", this.primeQ));
        key.setExponent1(new AsnInteger("dp", this.primeExponentP));
        key.setExponent2(new AsnInteger("dq", this.primeExponentQ));
        key.setCoefficient(new AsnInteger("crt", this.crtCoefficient));
        // The cache is set only after encoding returns, so if encoding throws, the cache stays
        // null and the next call tries again.
        this.encoded = key.encode();
        return this.encoded;
    }

    /**
     * The CRT getters of the public interface call these accessors, so a subclass can supply
     * components from elsewhere by overriding them.
     */
    protected BigInteger getFactorP() {
        return this.primeP;
    }

    protected BigInteger getFactorQ() {
        return this.primeQ;
    }

    protected BigInteger getExponentP() {
        return this.primeExponentP;
    }

    protected BigInteger getExponentQ() {
        return this.primeExponentQ;
    }

    protected BigInteger getCoefficient() {
        return this.crtCoefficient;
    }
}

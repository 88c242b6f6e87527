package app.core;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.interfaces.RSAPrivateKey;

/**
 * RSA PKCS#1 v1.5 signer (RFC 8017 RSASSA-PKCS1-v1_5): hashes the data with the named digest,
 * puts the subclass's DER DigestInfo prefix before the hash, pads it as block type 1 and applies
 * the private key.
 */
public abstract class AlgorithmIdentifierBase extends SignerEngine {
    private final String digestName;
    private DigestProvider digest;
    private RSAPrivateKey key;

    protected AlgorithmIdentifierBase(String digestName) {
        this.digestName = digestName;
    }

    /** DER DigestInfo header that goes before the hash. */
    protected abstract byte[] getPrefix();

    @Override
    protected void init(PrivateKey key) throws InvalidKeyException {
        if (!(key instanceof RSAPrivateKey))
            throw new InvalidKeyException("unsupported key format : " + (key == null ? null : key.getClass()));
        this.key = (RSAPrivateKey) key;
        digest = DigestProvider.getInstance(digestName);
    }

    @Override
    protected void update(byte[] data, int offset, int length) throws SignatureException {
        if (digest == null)
            throw new SignatureException("not initialized");
        digest.update(data, offset, length);
    }

    @Override
    protected byte[] sign() throws SignatureException {
        if (digest == null)
            throw new SignatureException("not initialized");
        int k = (key.getModulus().bitLength() + 7) / 8;
        byte[] digestInfo = ByteArrayUtils.concat(getPrefix(), digest.digest());
        if (digestInfo.length > k - 11)
            throw new SignatureException("RSA key too short for the digest");
        BigInteger m = new BigInteger(1, Pkcs1Padding.pad(k, digestInfo, (byte) 1, false));
        BigInteger s = RsaCrtMath.modPowPrivate(m, key);
        return ByteArrayUtils.toFixedBytes(s, k);
    }
}

package app.core;

import java.math.BigInteger;

/**
 * KCDSA private key.
 */
public class KcdsaPrivateKey implements ExtendedPrivateKey 
{
    private CryptoMarker params;
    private BigInteger privateKey;

    /**
     * Drops the key reference once the object is collected.
     */
    @Override
    public void finalize() {
        this.privateKey = null;
    }

    /**
     * @return params
     */
    public CryptoMarker getParams() {
        return params;
    }

    /**
     * Get private key x
     * @return private key x; throws if it is not set
     */
    BigInteger getPrivateKey() {
        // An unset key throws IllegalArgumentException instead of returning null.
        if (this.privateKey == null) {
            throw new IllegalArgumentException("private-x is null");
        }
        return this.privateKey;
    }

    @Override
    public String getAlgorithm() {
        return "KCDSA";
    }

    /**
     * the encoded form is never exposed
     */
    @Override
    public byte[] getEncoded() {
        // Always throws, so this key can never be exported in encoded form.
        throw new UnsupportedOperationException("getEncoded exposure denied");
    }

    @Override
    public String getFormat() {
        return "KCDSA";
    }
}

package app.core;

import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.SignatureException;

/**
 * Abstract signing steps that a subclass implements: init with a private key, update with byte
 * ranges, and sign to produce the signature bytes.
 */
public abstract class SignerEngine
{

    protected abstract void init(PrivateKey privatekey)
        throws InvalidKeyException;

    protected abstract void update(byte data[], int offset, int length)
        throws SignatureException;

    protected abstract byte[] sign()
        throws SignatureException;
}

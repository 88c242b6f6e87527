package app.core;

import java.security.InvalidKeyException;
import java.security.Key;

import org.bouncycastle.crypto.engines.RC2Engine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * RC2 (RFC 2268; effective key bits = key length) block cipher, handed on to Bouncy Castle's RC2Engine.
 */
public final class RC2Cipher extends BlockCipherBase
{
    private final RC2Engine engine = new RC2Engine();

    public RC2Cipher()
    {
        super("RC2", 8);
    }

    @Override
    void init(Key key, boolean encrypting) throws InvalidKeyException
    {
        byte[] keyData = key == null ? null : key.getEncoded();
        if (keyData == null)
            throw new InvalidKeyException("Null user key");
        try {
            engine.init(encrypting, new KeyParameter(keyData));
        } catch (IllegalArgumentException e) {
            throw new InvalidKeyException(e.getMessage());
        }
    }

    @Override
    void processBlock(byte[] in, int inOff, byte[] out, int outOff)
    {
        engine.processBlock(in, inOff, out, outOff);
    }
}

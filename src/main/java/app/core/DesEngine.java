package app.core;

import java.security.InvalidKeyException;
import java.security.Key;

import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * DES (FIPS 46-3) block cipher, handed on to Bouncy Castle's DESEngine.
 */
public final class DesEngine extends BlockCipherBase
{
    private final DESEngine engine = new DESEngine();

    public DesEngine()
    {
        super("DES", 8);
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

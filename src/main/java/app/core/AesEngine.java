package app.core;

import java.security.InvalidKeyException;
import java.security.Key;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * AES (FIPS 197) block cipher, handed on to Bouncy Castle's AESEngine.
 */
public final class AesEngine extends BlockCipherBase
{
    private final AESEngine engine = new AESEngine();

    public AesEngine()
    {
        super("AES", 16);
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

package app.core;

import java.security.InvalidKeyException;
import java.security.Key;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * A block cipher whose rounds are Bouncy Castle's: the engines that hand their work on to it.
 */
abstract class BcBlockEngine extends BlockCipherBase
{
    private final BlockCipher engine;

    BcBlockEngine(String name, BlockCipher engine)
    {
        super(name, engine.getBlockSize());
        this.engine = engine;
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

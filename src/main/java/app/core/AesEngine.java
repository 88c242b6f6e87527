package app.core;

import org.bouncycastle.crypto.engines.AESEngine;

/**
 * AES (FIPS 197) block cipher, handed on to Bouncy Castle's AESEngine.
 */
public final class AesEngine extends BcBlockEngine
{
    public AesEngine()
    {
        super("AES", new AESEngine());
    }
}

package app.core;

import org.bouncycastle.crypto.engines.DESEngine;

/**
 * DES (FIPS 46-3) block cipher, handed on to Bouncy Castle's DESEngine.
 */
public final class DesEngine extends BcBlockEngine
{
    public DesEngine()
    {
        super("DES", new DESEngine());
    }
}

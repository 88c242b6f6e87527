package app.core;

import org.bouncycastle.crypto.engines.RC2Engine;

/**
 * RC2 (RFC 2268; effective key bits = key length) block cipher, handed on to Bouncy Castle's RC2Engine.
 */
public final class RC2Cipher extends BcBlockEngine
{
    public RC2Cipher()
    {
        super("RC2", new RC2Engine());
    }
}

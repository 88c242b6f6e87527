/*
 * Wraps an AriaEngine as a 16-byte block cipher registered under the name "ARIA". init turns the
 * key into raw bytes, builds an engine sized to that key in bits, loads the key and sets it up for
 * one direction. processBlock then passes each 16-byte block through the engine in that direction.
 * init must run before processBlock, because m_engine stays null until then.
 */
package app.core;

import java.security.InvalidKeyException;
import java.security.Key;

/**
 * Provides the functionality of the ARIA block cipher algorithm.
 */
public class AriaCipher extends BlockCipherBase
{
    /** Holds onto the Aria engine used for encryption */
    private AriaEngine m_engine;
    /** Set to <CODE>true</CODE> when encrypting */
    private boolean m_encrypting = false;

    public AriaCipher()
    {
        super("ARIA", 16);
    }

    @Override
    void init(Key key, boolean encrypting) throws InvalidKeyException
    {
        byte keyBytes[] = null;
        if (key instanceof ProtectedSecretKey)
        {
            Asn1Wrapper skg = new Asn1Wrapper((ProtectedSecretKey) key);
            keyBytes = skg.getEncoded2();
        }
        else
            keyBytes = key.getEncoded();

        if (keyBytes == null)
            throw new InvalidKeyException("Null user key");

        // The engine size is the key length in bits, so a 16-byte key gives 128 and a 32-byte key
        // gives 256.
        m_engine = new AriaEngine(keyBytes.length * 8);
        m_engine.setKey(keyBytes);
        m_encrypting = encrypting;
        // The direction is fixed here, so a cipher re-keyed for the other direction needs init
        // again.
        if (m_encrypting)
            m_engine.prepareEncryption();
        else
            m_engine.prepareDecryption();
    }

    @Override
    void processBlock(byte[] in, int inOff, byte[] out, int outOff)
    {
        try
        {
            // The whole input block is copied out before any output is written, so in and out may
            // be the same array at the same offset.
            byte ctext0[] = new byte[16];
            System.arraycopy(in, inOff, ctext0, 0, ctext0.length);
            byte outbuf[] = new byte[16];
            if (m_encrypting)
                m_engine.encryptBlock(ctext0, 0, outbuf, 0);
            else
                m_engine.decryptBlock(ctext0, 0, outbuf, 0);
            System.arraycopy(outbuf, 0, out, outOff, outbuf.length);
        } catch (InvalidKeyException e) {
            // processBlock declares no checked exception, so an engine key failure is rethrown as
            // an unchecked exception carrying its text.
            throw new IllegalArgumentException("" + e);
        }
    }
}

/*
 * Implements triple DES on 8-byte blocks by chaining three DES engines as encrypt, decrypt,
 * encrypt, each keyed with one third of the key material. init must run before processBlock, and
 * for decryption it swaps the outer engines so the same three-stage pipeline undoes encryption.
 */
package app.core;

import java.security.InvalidKeyException;
import java.security.Key;

public final class TripleDesEngine extends BlockCipherBase
{
    private DesEngine d1 = new DesEngine();
    private DesEngine d2 = new DesEngine();
    private DesEngine d3 = new DesEngine();

    public TripleDesEngine()
    {
        super(8);
    }

    @Override
    protected void init(Key key, boolean encrypting)
            throws InvalidKeyException
    {
        byte[] keyMaterial = key.getEncoded();
        if (keyMaterial == null)
            throw new InvalidKeyException("Null user key");

        int keyLength;
        // A 24-byte key gives three 8-byte DES keys and a 21-byte key gives three 7-byte keys; any
        // other length is rejected.
        if (keyMaterial.length == 24)
            keyLength = 8;
        else if (keyMaterial.length == 21)
            keyLength = 7;
        else
            throw new InvalidKeyException("Invalid user key length");

        byte[] keyBuffer = new byte[keyLength];
        System.arraycopy(keyMaterial, 0, keyBuffer, 0, keyLength);
        RawSecretKey k1 = new RawSecretKey("DES", keyBuffer);
        d1.init(k1, encrypting);

        // Second key: bytes keyLength up to 2*keyLength-1, for example 8 to 15 for a 24-byte key;
        // its engine runs in the opposite direction.
        System.arraycopy(keyMaterial, keyLength, keyBuffer, 0, keyLength);
        RawSecretKey k2 = new RawSecretKey("DES", keyBuffer);
        d2.init(k2, !encrypting);

        // Third key: bytes 16 to 23 for a 24-byte key, or 14 to 20 for a 21-byte key.
        System.arraycopy(keyMaterial, 2 * keyLength, keyBuffer, 0, keyLength);
        RawSecretKey k3 = new RawSecretKey("DES", keyBuffer);
        d3.init(k3, encrypting);

        // After the swap, encryption applies k1, then k2 reversed, then k3; decryption applies k3,
        // k2, k1, which undoes those steps in reverse order.
        if (!encrypting)
        {
            DesEngine engineTemp = d1;
            d1 = d3;
            d3 = engineTemp;
        }
    }

    @Override
    protected void processBlock(byte[] input, int sOff, byte[] out, int outOff)
    {
        // The first stage reads input and writes out; the next two transform out in place.
        d1.processBlock(input, sOff, out, outOff);
        d2.processBlock(out, outOff, out, outOff);
        d3.processBlock(out, outOff, out, outOff);
    }
}

/*
 * RSA public key built either from a modulus and exponent or from bytes decoded by
 * RsaPublicKeySequence. getEncoded keeps no bytes and rebuilds the sequence from the two stored
 * values on each call.
 */
package app.core;

import java.math.BigInteger;
import java.security.interfaces.RSAPublicKey;

public final class RsaPublicKey 
                implements RSAPublicKey
{
    private final BigInteger publicExponent;
    private final BigInteger modulus;
    
    public RsaPublicKey(BigInteger modulus, BigInteger publicExponent)
    {
        this.modulus = modulus;
        this.publicExponent = publicExponent;
    }
    
    public RsaPublicKey(byte[] data)
    {
        RsaPublicKeySequence sequence = new RsaPublicKeySequence("rpubk");
        sequence.decode(data);
        // The casts expect the decoded integers to hold BigInteger values; any other type throws
        // ClassCastException.
        modulus = (BigInteger)sequence.getModulus().getValue();
        publicExponent = (BigInteger)sequence.getPublicExponent().getValue();
    }

    @Override
    public String getAlgorithm()
    {
        return "RSA";
    }

    @Override
    public byte [] getEncoded()
    {
        try
        {
            // A new sequence is built on every call, so one encoding shares no state with another.
            RsaPublicKeySequence rsaPubKeySeq = new RsaPublicKeySequence("rpubk");
            rsaPubKeySeq.setModulus(new AsnInteger("n", modulus));
            rsaPubKeySeq.setPublicExponent(new AsnInteger("e", publicExponent));
            return rsaPubKeySeq.encode();
        }
        catch(Exception e)
        {
            // Any failure while encoding becomes an unchecked exception with a fixed message, and
            // the cause is dropped.
            throw new RuntimeException("PANIC");
        }
    }

    @Override
    public String getFormat()
    {
        return "Dorlato";
    }

    @Override
    public BigInteger getModulus()
    {
        return modulus;
    }

    @Override
    public BigInteger getPublicExponent()
    {
        return publicExponent;
    }
}

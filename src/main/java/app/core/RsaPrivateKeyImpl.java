/*
 * Wraps an encoded RSA private key for the RSAPrivateKey interface. The constructor decodes the
 * bytes with RsaPrivateKey, keeps the modulus and private exponent, and keeps the input array.
 * getEncoded returns that array when it is set; otherwise it writes the two integers with
 * DerIntegerWriter.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.interfaces.RSAPrivateKey;

public final class RsaPrivateKeyImpl
                implements RSAPrivateKey
{
    private BigInteger modulus;
    private BigInteger privateExponent;
    private byte[] encoded;
    
    
    public RsaPrivateKeyImpl(byte[] data)
    {
        // Any exception from decoding or from the BigInteger casts propagates out of the
        // constructor.
        parse(data);
    }
    
    private void parse(byte[] data)
    {
        RsaPrivateKey rsaKey = new RsaPrivateKey("rprvk");
        rsaKey.decode(data);
    
        modulus = (BigInteger)rsaKey.getModulus().getValue();
        BigInteger e = (BigInteger)rsaKey.getPublicExponent().getValue();
        privateExponent  = (BigInteger)rsaKey.getPrivateExponent().getValue();
        BigInteger p = (BigInteger)rsaKey.getPrime1().getValue();
        BigInteger q = (BigInteger)rsaKey.getPrime2().getValue();
        BigInteger e1 = (BigInteger)rsaKey.getExponent1().getValue();
        BigInteger e2 = (BigInteger)rsaKey.getExponent2().getValue();
        BigInteger c = (BigInteger)rsaKey.getCoefficient().getValue();
        
        // The input array itself is kept, so getEncoded hands back that same array, and changes
        // made through either reference are seen by both.
        encoded = data;
    }

    @Override
    public String getAlgorithm()
    {
        return "RSA";
    }
    
    @Override
    public byte[] getEncoded()
    {
        if(encoded != null)
        {
            return encoded;
        }
        
        try
        {

            // Writes only the modulus and then the private exponent, in that order, into an
            // in-memory buffer.
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            DerIntegerWriter derOut = new DerIntegerWriter(byteOut);
          
            derOut.writeInteger(modulus);
            derOut.writeInteger(privateExponent);
            derOut.flush();
            derOut.close();
             
            return byteOut.toByteArray();

        }
        catch(IOException e)
        {
            // An IOException is rethrown as an unchecked exception with a fixed message, and the
            // original cause is not attached.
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
    public BigInteger getPrivateExponent()
    {
        return privateExponent;
    }
}

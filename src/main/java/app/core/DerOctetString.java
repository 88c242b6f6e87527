package app.core;

import java.io.IOException;

/**
 * Der Octet string object.
 */
public class DerOctetString
    extends Asn1OctetString
{
    /**
     * Convenience method to construct an DER octet string object from a key algorithm.
     */
    public DerOctetString(KeyAlgorithm obj)
    {
        super(obj);
    }

    /**
     * Convenience method to construct an DER octet string object from a byte array.
     */
    public DerOctetString(byte[] bs)
    {
        super(bs);
    }

    @Override
    void writeTo(DerOutputStream o)
        throws IOException
    {
        o.writeTaggedBytes(4, octets);
    }
}

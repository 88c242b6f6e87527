/*
 * Wraps an ASN1Parser so its content can be taken as one DER object. getLoadedObject reads a
 * vector from the parser and builds a DERObject. getPrimitive calls it and turns any IOException
 * or IllegalArgumentException into an unchecked ChainedStateException.
 */
package app.core;

import java.io.IOException;

public class DerStreamAdapter
    implements KeyAlgorithm, SecretKeyProvider
{
    private ASN1Parser stream;

    public DerStreamAdapter(ASN1Parser stream)
    {
        this.stream = stream;
    }


    public Asn1Primitive getLoadedObject()
        throws IOException
    {
        try
        {
            return new DERObject(stream.readVector());
        }
        catch (IllegalArgumentException e)
        {
            // Keeps the original exception as the cause, so callers of getLoadedObject only need
            // to handle IOException.
            throw new ChainedIOException(e.getMessage(), e);
        }
    }


    public Asn1Primitive getPrimitive()
    {
        try
        {
            return getLoadedObject();
        }
        catch (IOException ioEx)
        {
            throw new ChainedStateException("unable to get DER object", ioEx);
        }
        catch (IllegalArgumentException ioEx)
        {
            throw new ChainedStateException("unable to get DER object", ioEx);
        }
    }
}

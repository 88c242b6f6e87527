/*
 * Adapts a parser into a lazily loaded object: its content is read as a vector and wrapped as
 * constructed octets.
 */
package app.core;

import java.io.IOException;

public class DerSourceAdapter implements CryptoSpec
{
    private ASN1Parser stream;

    DerSourceAdapter(ASN1Parser in)
    {
        stream = in;
    }

    @Override
    public Asn1Primitive getLoadedObject() throws IOException
    {
        return new ConstructedOctets(stream.readVector());
    }

    @Override
    public Asn1Primitive getPrimitive()
    {
        try
        {
            return getLoadedObject();
        }
        catch (IOException e)
        {
            // The checked read failure is rethrown unchecked with only its message, since
            // getPrimitive declares no exceptions.
            throw new IllegalStateException(e.getMessage());
        }
    }
}

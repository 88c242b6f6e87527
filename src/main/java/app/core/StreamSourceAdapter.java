/*
 * Adapts a parser so a set can be loaded on demand: the parser's next vector is read and wrapped
 * in a set, with false passed as the copy-and-sort flag.
 */
package app.core;

import java.io.IOException;

public class StreamSourceAdapter implements CombinedCallbacks
{
    private ASN1Parser source;

    StreamSourceAdapter(ASN1Parser stream)
    {
        source = stream;
    }

    @Override
    public Asn1Primitive getLoadedObject()
            throws IOException
    {
        return new EncodableSet(source.readVector(), false);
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
            // The checked read error is rethrown unchecked, keeping the original as its cause.
            throw new ChainedStateException(e.getMessage(), e);
        }
    }
}

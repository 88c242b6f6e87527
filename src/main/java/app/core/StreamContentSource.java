/*
 * Exposes a parser's content as a stream. openStream wraps the parser in a ParserInputStream, and
 * getLoadedObject reads that stream to the end into an OctetStringSequence.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;

public class StreamContentSource
    implements StreamSource
{
    private ASN1Parser source;

    StreamContentSource(ASN1Parser source)
    {
        this.source = source;
    }

    public Asn1Primitive getLoadedObject()
        throws IOException
    {
        return new OctetStringSequence(StreamUtil.readBytes(openStream()));
    }

    public Asn1Primitive getPrimitive()
    {
        try
        {
            return getLoadedObject();
        }
        catch (IOException e)
        {
            // Unlike getLoadedObject, a read failure surfaces unchecked, and the IOException is
            // passed along with the message.
            throw new ChainedStateException("IOException converting stream to byte array: " + e.getMessage(), e);
        }
    }

    @Override
    public InputStream openStream()
    {
        return new ParserInputStream(source);
    }
}

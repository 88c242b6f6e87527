/*
 * Wraps a parser so its content loads as a sequence. getLoadedObject reads one vector from the
 * parser into a VectorSequence, and getPrimitive does the same but throws unchecked on read
 * failure.
 */
package app.core;

import java.io.IOException;

/**
 * Loads the parser's content as a {@link VectorSequence}.
 */
public class ByteStreamContentAdapter
    implements CryptoSpec
{
    private ASN1Parser source;

    ByteStreamContentAdapter(ASN1Parser source)
    {
        this.source = source;
    }

    public Asn1Primitive getLoadedObject()
        throws IOException
    {
        return new VectorSequence(source.readVector());
    }

    public Asn1Primitive getPrimitive()
    {
        try
        {
            return getLoadedObject();
        }
        catch (IOException ex)
        {
            // Only the message is kept; the IOException itself is not attached as a cause.
            throw new IllegalStateException(ex.getMessage());
        }
    }
}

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
    public Asn1Primitive readObject()
            throws IOException
    {
        return new DefaultValue(source.read(), false);
    }

    @Override
    public Asn1Primitive readObjectOrThrow()
    {
        try
        {
            return readObject();
        }
        catch (IOException e)
        {
            // The IOException is kept as the cause as well as supplying the message.
            throw new ChainedStateException(e.getMessage(), e);
        }
    }
}

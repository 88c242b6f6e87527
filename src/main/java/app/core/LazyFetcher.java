/*
 * Delays parsing of an ASN.1 object until it is asked for, keeping the parser and its two
 * settings; each request runs source.parse again.
 */
package app.core;

import java.io.IOException;

public class LazyFetcher implements Codec
{
    private boolean reuse;
    private int timeout;
    private ASN1Parser source;

    LazyFetcher(boolean reuse, int timeout, ASN1Parser source)
    {
        this.reuse = reuse;
        this.timeout = timeout;
        this.source = source;
    }

    @Override
    public Asn1Primitive getLoadedObject() throws IOException
    {
        return this.source.parse(this.reuse, this.timeout);
    }

    /**
     * Converts the checked IOException into an unchecked ChainedStateException that carries only
     * its message.
     */
    @Override
    public Asn1Primitive getPrimitive() {
        try {
            return this.getLoadedObject();
        } catch (IOException e) {
            throw new ChainedStateException(e.getMessage());
        }
    }
}

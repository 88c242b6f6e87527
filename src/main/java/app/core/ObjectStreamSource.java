package app.core;

import java.io.IOException;
import java.io.InputStream;

/**
 * Provides a StreamSource backed by a ByteSourceStream.
 */
public class ObjectStreamSource implements StreamSource {

    private ByteSourceStream _source;

    /**
     * C'tor, accepts a ByteSourceStream.
     */
    ObjectStreamSource(final ByteSourceStream source) {
        _source = source;
    }
    
    /**
     * does result in a full read of the stream into memory. Not recommended
     * for large objects!
     */
    @Override
    public Asn1Primitive getLoadedObject() throws IOException {
        // The entire source is buffered into one byte array before wrapping, so memory use grows
        // with stream length.
        return new DerOctetString(_source.toByteArray());
    }


    /**
     * Reads the whole stream into memory, wrapping any IOException.
     *
     * Don't even *think* about calling this for large data.
     */
    @Override
    public Asn1Primitive getPrimitive() {
        try {    
            return this.getLoadedObject();
        } catch (IOException e) {
            // The checked IOException is rethrown as ChainedStateException, keeping the original
            // as its cause.
            throw new ChainedStateException(
                "IOException converting stream to byte array: " + e.getMessage(), e);
        }
    }

    @Override
    public InputStream openStream() {
        // Returns the stored stream object itself rather than a new one.
        return _source;
    }


}

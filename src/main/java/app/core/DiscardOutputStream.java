/*
 * An abstract output stream whose single-byte write drops each byte and never throws.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;

public abstract class DiscardOutputStream extends OutputStream
{
    /**
     * OutputStream's inherited bulk writes end up here unless a subclass overrides them.
     */
    @Override
    public void write(int value) throws IOException
    {
        // We're a discarding stream
    }
}

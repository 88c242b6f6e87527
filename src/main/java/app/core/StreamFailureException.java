package app.core;

import java.io.IOException;

/**
 * Subtype of IOException, so any handler catching IOException catches it as well.
 */
class StreamFailureException extends IOException
{

    /**
     * Constructs an <code>IOException</code> with <code>null</code>
     * as its error detail message.
     */
    public StreamFailureException()
    {
        super();
    }

    /**
     * Constructs an <code>IOException</code> with the specified detail message.
     *
     * @param message The detail message (which is saved for later retrieval
     *                by the <code>{@link Throwable#getMessage()}</code> method)
     */
    public StreamFailureException(String message)
    {
        super(message);
    }
}

package app.core;

/**
 * An IllegalStateException that can keep a nested Throwable as the cause
 * for the exception.
 *
 */
public class ChainedStateException extends IllegalStateException
{
    /**
     * This field will be used to hold the cause for this ChainedStateException.
     */
    private Throwable cause;

    /**
     * Constructor.
     *
     * @param message the message to wrap with this exception.
     */
    ChainedStateException(String message)
    {
        // The cause field stays null here, and getCause returns that field, so a cause given later
        // through initCause is not reported.
        super(message);
    }

    /**
     * Constructor.
     *
     * @param message the message to wrap with this exception.
     * @param cause   the reason being wrapped by this exception.
     */
    ChainedStateException(String message, Throwable cause)
    {
        // The cause is kept in this class's own field, not passed to the superclass; only the
        // getCause override exposes it.
        super(message);
        this.cause = cause;
    }

    /**
     * Returns the cause for this ChainedStateException.
     *
     * @return the cause (nested Throwable) for this ChainedStateException.
     */
    @Override
    public Throwable getCause()
    {
        return cause;
    }
}

package app.core;

/**
 * A callback which receives a result.
 */
public interface ResultCallback
{
    /**
     * Called with the result once it is available.
     */
    void onResult(FilterConfig result);
}

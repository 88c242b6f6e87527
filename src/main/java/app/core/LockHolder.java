package app.core;

/**
 * Holds a shared object instance.
 */
public interface LockHolder
{
    /**
     * Interface fields are implicitly public static final, so every implementer shares this one
     * object.
     */
    final Object LOCK = new Object();
}

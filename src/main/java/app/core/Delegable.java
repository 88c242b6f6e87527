package app.core;

/**
 * Something a DelegatingHolder can hold and hand on.
 */
public interface Delegable {
}

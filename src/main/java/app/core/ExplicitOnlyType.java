package app.core;

/**
 * Marks a type (such as a CHOICE) that can only be tagged explicitly.
 */
public interface ExplicitOnlyType {
}

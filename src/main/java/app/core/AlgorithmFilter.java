/*
 * Single-method predicate that decides whether a named algorithm is supported.
 */
package app.core;

public interface AlgorithmFilter {
    boolean isSupported(String str);
}

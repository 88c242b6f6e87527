/*
 * Joins KeyAlgorithm and SecretKeyProvider into one type with no added members.
 */
package app.core;

public interface Codec extends KeyAlgorithm, SecretKeyProvider {
}

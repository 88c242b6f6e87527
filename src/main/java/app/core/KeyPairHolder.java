/*
 * Joins KeyAlgorithm and SecretKeyProvider into one interface and adds no members of its own.
 */
package app.core;

public interface KeyPairHolder extends KeyAlgorithm,SecretKeyProvider {}

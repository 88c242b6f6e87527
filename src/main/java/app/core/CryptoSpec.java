package app.core;

/**
 * This interface is used as a common interface for other classes in Cryptography.
 */
public interface CryptoSpec extends KeyAlgorithm, SecretKeyProvider
{
}

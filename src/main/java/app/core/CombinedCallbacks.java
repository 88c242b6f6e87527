package app.core;

/**
 * Adds no methods of its own; it joins KeyAlgorithm and Encodable into one type.
 */
public interface CombinedCallbacks 
extends KeyAlgorithm, SecretKeyProvider
{}

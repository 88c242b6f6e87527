package app.core;

/**
 * Adds no methods of its own; it joins ASN1Convertible and Encodable into one type.
 */
public interface CombinedCallbacks 
extends ASN1Convertible, Encodable
{}

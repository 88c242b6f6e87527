package app.core;

/**
 * Interface for ASN1 values.
 */
public interface Asn1Value extends Logger2 {

}

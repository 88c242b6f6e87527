package app.core;

/**
 * An object that has an ASN.1 primitive form (stream family); callers name the conversion
 * getPrimitive or toPrimitive.
 */
public interface KeyAlgorithm {
	Asn1Primitive getPrimitive();

	default Asn1Primitive toPrimitive() {
		return getPrimitive();
	}
}

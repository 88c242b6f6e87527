package app.core;

import java.util.Enumeration;

public class KeyInfoSequence extends Asn1Encodable {
	private AlgorithmId algorithm;
	private byte[] keyBytes;

	/**
	 * Expects the algorithm first, then an OCTET STRING key; later elements are ignored. A wrong
	 * element type throws ClassCastException.
	 */
	public KeyInfoSequence(Asn1Sequence seq) {
		Enumeration e = seq.getElements();
		algorithm = AlgorithmId.getInstance(e.nextElement());
		keyBytes = ((Asn1OctetString) e.nextElement()).getOctets();
	}

	public static KeyInfoSequence getInstance(Object o) {
		if (o instanceof KeyInfoSequence) {
			return (KeyInfoSequence) o;
		} else if (o instanceof Asn1Sequence) {
			return new KeyInfoSequence((Asn1Sequence) o);
		}

		throw new IllegalArgumentException("unknown object in factory");
	}

	@Override
	public Asn1Primitive buildPrimitive() {
		// Writes the elements back in the same order the constructor reads them.
		AsnVector v = new AsnVector();
		v.add(algorithm);
		v.add(new DerOctetString(keyBytes));
		return new VectorSequence(v);
	}

	public AlgorithmId getAlgorithm() {
		return algorithm;
	}

	/**
	 * Returns the stored array itself, so changes by the caller show up here.
	 */
	public byte[] getKeyBytes() {
		return keyBytes;
	}
}

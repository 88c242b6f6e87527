/*
 * Represents an algorithm identifier as an object identifier plus optional parameters, built from
 * a string, an identifier, a parsed sequence or an identifier with parameters, and written back as
 * a sequence by buildPrimitive. The hasParams flag, not a null check on params, decides whether
 * the second element is written.
 */
package app.core;

public class AlgorithmId extends Asn1Encodable {
	private KeyAlgorithm params;
	private Asn1Identifier oid;
	private boolean hasParams = false;

	public AlgorithmId(String oalg) {
		oid = new Asn1Identifier(oalg);
	}

	public AlgorithmId(Asn1Sequence seq) {
		this.oid = (Asn1Identifier) seq.getObjectAt(0);
		// Only a sequence of exactly two elements yields parameters; any other size keeps just the
		// identifier.
		if (seq.size() == 2) {
			this.hasParams = true;
			this.params = seq.getObjectAt(1);
		} else {
			this.params = null;
		}

	}

	public AlgorithmId(Asn1Identifier o) {
		this.oid = o;
	}

	public AlgorithmId(Asn1Identifier oid, KeyAlgorithm params) {
		this.hasParams = true;
		this.oid = oid;
		this.params = params;
	}

	public static AlgorithmId getInstance(Object obj) {
		if (obj instanceof app.core.AlgorithmId) {
			return (app.core.AlgorithmId) obj;
		} else if (obj instanceof Asn1Identifier) {
			return new AlgorithmId((Asn1Identifier) obj);
		} else if (obj instanceof String) {
			return new AlgorithmId((String) obj);
		} else if (obj instanceof Asn1Sequence) {
			return new AlgorithmId((Asn1Sequence) obj);
		} else {
			throw new IllegalArgumentException("unknown object in factory");
		}
	}

	@Override
	public Asn1Primitive buildPrimitive() {
		AsnVector vector = new AsnVector();
		vector.add(this.oid);
		if (this.hasParams) {
			vector.add(this.params);
		}

		return new VectorSequence(vector);
	}

	public Asn1Identifier getOid() {
		return this.oid;
	}
}

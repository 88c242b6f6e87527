/*
 * Wraps an already parsed sequence so it can be used as an encodable object, and hands the same
 * sequence back unchanged when a primitive is built.
 */
package app.core;

public class AsnSequence extends Asn1Encodable {
	Asn1Sequence sequence;

	public AsnSequence(Asn1Sequence sequence) {
		this.sequence = sequence;
	}

	public static AsnSequence getInstance(Object obj) {
		// A null argument takes the else branch and returns null rather than throwing.
		if (obj != null && !(obj instanceof app.core.AsnSequence)) {
			if (obj instanceof Asn1Sequence) {
				return new AsnSequence((Asn1Sequence) obj);
			} else {
				throw new IllegalArgumentException(
						"illegal object in getInstance: " + obj.getClass().getName());
			}
		} else {
			return (app.core.AsnSequence) obj;
		}
	}

	public static AsnSequence getInstance(TaggedObject tagged, boolean explicit) {
		return getInstance(Asn1Sequence.getInstance(tagged, explicit));
	}

	@Override
	public Asn1Primitive buildPrimitive() {
		return this.sequence;
	}
}

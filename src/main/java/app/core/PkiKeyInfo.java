/*
 * Pairs an Asn1Identifier with an optional parameters sequence, reads them from an Asn1Sequence by
 * position, and re-encodes them as a sequence in the same order.
 */
package app.core;

public class PkiKeyInfo extends Asn1Encodable {

    private Asn1Identifier identifier;
    private Asn1Sequence parameters;

    public PkiKeyInfo(Asn1Sequence seq) {
        // Element 0 must be an Asn1Identifier and element 1, if present, an Asn1Sequence, or the
        // cast throws; any elements after the second are ignored.
        identifier = (Asn1Identifier) seq.get(0);

        if (seq.size() > 1) {
            parameters = (Asn1Sequence) seq.get(1);
        }
    }
    public static PkiKeyInfo getInstance(Object obj) {
        // null is returned as null and an existing instance is returned as is; anything else is
        // converted through Asn1Sequence.getInstance.
        if (obj == null || obj instanceof PkiKeyInfo) {
            return (PkiKeyInfo) obj;
        }
        return new PkiKeyInfo(Asn1Sequence.getInstance(obj));
    }

    @Override
    public Asn1Primitive buildPrimitive() {

        AsnVector v = new AsnVector();
        v.add(identifier);
        // Parameters are left out when absent, so the output keeps the element count of the input.
        if (parameters!= null) {

            v.add(parameters);
        }

        return new VectorSequence(v);
    }

    public Asn1Identifier getIdentifier() {
        return identifier;
    }
}

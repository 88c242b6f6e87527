/*
 * Holds an algorithm identifier and an octet string read from a sequence, and encodes them back as
 * a sequence in the same order.
 */
package app.core;

import java.util.Enumeration;

public class PairSequence extends Asn1Encodable {
    private AlgorithmId first;
    private Asn1OctetString second;

    /**
     * Reads only the first two elements; the second must already be an Asn1OctetString or the cast
     * throws.
     */
    public PairSequence(Asn1Sequence from) {
        Enumeration objects = from.getObjects();
        this.first = AlgorithmId.getInstance(objects.nextElement());
        this.second = (Asn1OctetString)objects.nextElement();
    }

    @Override
    public Asn1Primitive buildPrimitive() {
        AsnVector vector = new AsnVector();
        vector.add(this.first);
        vector.add(this.second);
        return new VectorSequence(vector);
    }
}

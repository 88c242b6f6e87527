/*
 * Holds an identifier and a tagged value taken from a two-element sequence. It encodes them back
 * in the same shape: the identifier, then the value under tag 0.
 */
package app.core;

public class EncryptionParams extends Asn1Encodable {
	
	Asn1Sequence sequence;
    Asn1Identifier version;
    Asn1Primitive value;

    public EncryptionParams(Asn1Sequence asn1sequence)
    {
        sequence = asn1sequence;
        // Element 0 must be an identifier and element 1 a tagged object, or these casts throw.
        version = (Asn1Identifier)asn1sequence.getObjectAt(0);
        value = ((TaggedDerObject)asn1sequence.getObjectAt(1)).getBaseObject();
    }

    @Override
    public Asn1Primitive buildPrimitive()
    {
        AsnVector asn1encodablevector = new AsnVector();
        asn1encodablevector.add(version);
        asn1encodablevector.add(new TaggedDerObject(0, value));
        return new VectorSequence(asn1encodablevector);
    }

    public Asn1Primitive getValue()
    {
        return value;
    }
}

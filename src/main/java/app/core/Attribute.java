package app.core;

/**
 * PKCS#7 ContentInfo of the stream family: SEQUENCE { contentType OBJECT IDENTIFIER,
 * content [0] EXPLICIT ANY OPTIONAL }, as a PFX's authSafe and its entries hold it.
 */
public class Attribute extends Asn1Encodable {
	private final KeyAlgorithm contentType;
	private final KeyAlgorithm content;

	public static Attribute getInstance(Object obj) {
		if (obj instanceof Attribute)
			return (Attribute) obj;
		return new Attribute(Asn1Sequence.getInstance(obj));
	}

	private Attribute(Asn1Sequence seq) {
		contentType = seq.getObjectAt(0);
		content = seq.size() > 1 ? ((TaggedObject) seq.getObjectAt(1)).getBaseObject() : null;
	}

	@Override
	public Asn1Primitive buildPrimitive() {
		AsnVector v = new AsnVector();
		v.add(contentType);
		if (content != null)
			v.add(new TaggedDerObject(true, 0, content));
		return new ConstructedOctets(v);
	}
}

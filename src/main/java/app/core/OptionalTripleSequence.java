/*
 * Holds an ASN.1 sequence of an identifier, tagged parameters and an optional third element, and
 * re-encodes it in the same order.
 */
package app.core;

public class OptionalTripleSequence
	extends Asn1Encodable
{
	Asn1Identifier     identifier;
	Asn1Primitive        parameters;
	Asn1Object extra;

	public OptionalTripleSequence(Asn1Sequence seq)
	{
		identifier = (Asn1Identifier)seq.getObjectAt(0);
		// Only the tagged object's inner base object is kept. The tag number is not checked here,
		// and buildPrimitive always writes tag 0.
		parameters = ((TaggedDerObject)seq.getObjectAt(1)).getBaseObject();

		// A two-element sequence leaves extra null, which buildPrimitive then omits.
		if (seq.size() == 3)
		{
			extra = (Asn1Object)seq.getObjectAt(2);
		}
	}

	@Override
	public Asn1Primitive buildPrimitive()
	{
		AsnVector v = new AsnVector();

		v.add(identifier);

		v.add(new TaggedDerObject(0, parameters));

		if (extra != null)
		{
			v.add(extra);
		}

		return new VectorSequence(v);
	}

	public Asn1Identifier getIdentifier()
	{
		return identifier;
	}

	public Asn1Primitive getParameters()
	{
		return parameters;
	}

	public Asn1Object getExtra()
	{
		return extra;
	}
}

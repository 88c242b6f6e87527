package app.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the contents of one constructed ASN.1 value from a stream, for the adapters that build
 * the value once it is needed (LazyFetcher, DerSourceAdapter, StreamContentSource, ...).
 */
public class ASN1Parser {
	private final InputStream in;

	public ASN1Parser(InputStream in) {
		this.in = in;
	}

	public ASN1Parser(byte[] contents) {
		this(new ByteArrayInputStream(contents));
	}

	/**
	 * Reads every remaining element.
	 */
	public AsnVector readVector() throws IOException {
		Asn1InputStream aIn = new Asn1InputStream(in);
		AsnVector v = new AsnVector();
		for (Asn1Primitive o; (o = aIn.readObject()) != null;)
			v.add(o);
		return v;
	}

	/**
	 * Builds the tagged object whose contents this parser reads: primitive contents become an
	 * implicitly tagged OCTET STRING; one element is tagged explicitly, several implicitly as a
	 * SEQUENCE.
	 */
	public Asn1Primitive parse(boolean constructed, int tagNo) throws IOException {
		if (!constructed)
			return new TaggedDerObject(false, tagNo, new DerOctetString(StreamUtil.readBytes(in)));
		AsnVector v = readVector();
		if (v.size() == 1)
			return new TaggedDerObject(true, tagNo, v.get(0));
		return new TaggedDerObject(false, tagNo, new VectorSequence(v));
	}
}

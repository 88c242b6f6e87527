package app.core;

import java.io.IOException;
import java.util.Enumeration;

/**
 * BER SEQUENCE: what the stream reader builds for an indefinite-length constructed element, such
 * as the segments of a constructed OCTET STRING.
 */
public class ConstructedOctets extends VectorSequence {

	public ConstructedOctets() {
	}

	public ConstructedOctets(AsnVector v) {
		super(v);
	}

	public Enumeration getEnumeration() {
		return getObjects();
	}

	/** Indefinite length on the BER writers, DER otherwise. */
	@Override
	void writeTo(DerOutputStream out) throws IOException {
		if (!(out instanceof Asn1StreamWriter) && !(out instanceof EncodableOutputStream)) {
			super.writeTo(out);
			return;
		}
		out.write(0x30);
		out.write(0x80);
		for (int i = 0; i < size(); i++)
			out.writeObject(getObjectAt(i));
		out.write(0x00);
		out.write(0x00);
	}
}

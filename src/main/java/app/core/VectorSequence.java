package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * DER SEQUENCE (definite length) of the stream family.
 */
public class VectorSequence extends Asn1Sequence {

	public VectorSequence() {
	}

	public VectorSequence(AsnVector v) {
		for (int i = 0; i < v.size(); i++)
			addObject(v.get(i));
	}

	@Override
	void writeTo(DerOutputStream out) throws IOException {
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		DerOutputStream dOut = new DerOutputStream(bOut);
		for (int i = 0; i < size(); i++)
			dOut.writeObject(getObjectAt(i));
		out.writeTaggedBytes(encodingTag(), bOut.toByteArray());
	}

	/** The identifier octet written before the components: 0x30, constructed SEQUENCE. */
	int encodingTag() {
		return 0x30;
	}
}

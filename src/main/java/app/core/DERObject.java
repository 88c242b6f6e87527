package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * ASN.1 EXTERNAL (universal 8, constructed): its components in order, as DerStreamAdapter reads
 * them.
 */
public class DERObject extends VectorSequence {
	public DERObject(AsnVector v) {
		super(v);
	}

	@Override
	void writeTo(DerOutputStream out) throws IOException {
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		DerOutputStream dOut = new DerOutputStream(bOut);
		for (int i = 0; i < size(); i++)
			dOut.writeObject(getObjectAt(i));
		// 0x28: constructed EXTERNAL
		out.writeTaggedBytes(0x28, bOut.toByteArray());
	}
}

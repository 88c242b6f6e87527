/*
 * A shared singleton whose encoding writes tag 5 with zero-length content through DerOutputStream.
 */
package app.core;

import java.io.IOException;

public class EmptyOctetString extends Asn1Object {
	public static final EmptyOctetString INSTANCE = new EmptyOctetString();

	byte[] value = new byte[0];

	@Override
	void writeTo(DerOutputStream out) throws IOException {
		out.writeTaggedBytes(5, this.value);
	}
}

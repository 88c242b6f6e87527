/*
 * Holds an ASN.1 BMPString as Java text, decoded from and re-encoded to big-endian two-byte units;
 * equality and hash code rest on the text alone.
 */
package app.core;

import java.io.IOException;

public class BmpString extends Asn1Primitive {
	String value;

	public BmpString(byte[] bytes) {
		// Each pair of bytes forms one char, so an odd final byte is dropped: bytes 00 41 00 give
		// "A".
		char[] cs = new char[bytes.length / 2];

		for(int i=0; i!=cs.length; ++i) {
			cs[i] = (char)((bytes[2 * i] << 8) | (bytes[2 * i + 1] & 0xff));
		}

		this.value = new String(cs);
	}

	@Override
	public boolean equals(Object other) {
		if(!(other instanceof BmpString)) {
			return false;
		}

		BmpString s = (BmpString)other;

		return getValue().equals(s.getValue());
	}

	@Override
	public int hashCode() {
		return this.getValue().hashCode();
	}

	public String getValue() {
		return value;
	}

	@Override
	void writeTo(DerOutputStream out) throws IOException {
		char[] string = value.toCharArray();
		byte[] bytes = new byte[string.length * 2];

		for(int i=0; i!=string.length; ++i) {
			bytes[i * 2] = (byte)(string[i] >> 8);
			bytes[i * 2 + 1] = (byte)string[i];
		}

		// 30 is the ASN.1 BMPString tag
		out.writeTaggedBytes(30, bytes);
	}
}

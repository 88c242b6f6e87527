package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Holds the raw bytes of an ASN.1 UniversalString and writes them under tag 28. Equality and
 * hashing compare the uppercase hex of the full encoding that Asn1StreamWriter produces for this
 * object.
 */
public class UniversalStringValue extends Asn1Primitive {
	private byte[] value;

	public UniversalStringValue(byte[] value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object object) {
		if (object != null && object instanceof UniversalStringValue) {
			UniversalStringValue i = (UniversalStringValue) object;

			// Two values are equal when their complete encodings, tag included, match byte for
			// byte.
			return this.toHexString().equals(i.toHexString());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return toHexString().hashCode();
	}

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	public String toHexString() {
		StringBuffer buffer = new StringBuffer("#");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] binaryHash;
		Asn1StreamWriter aos = new Asn1StreamWriter(baos);

		try {
			aos.writeObject(this);
		} catch (IOException e) {
			throw new RuntimeException("internal error encoding UniversalString");
		}

		binaryHash = baos.toByteArray();

		for (int i = 0; i != binaryHash.length; i++) {
			// For example, byte 0xAB (-85) widens to int 0xFFFFFFAB. Shifting with >>> 4 and
			// masking gives 0xA, and the low nibble gives 0xB, so "AB" is appended.
			buffer.append(HEX_DIGITS[(binaryHash[i] >>> 4) & 0x0F]);
			buffer.append(HEX_DIGITS[binaryHash[i] & 0x0F]);
		}

		return buffer.toString();
	}

	@Override
	void writeTo(DerOutputStream out) throws IOException {
		// 28 is the ASN.1 universal tag number for UniversalString.
		out.writeTaggedBytes(28, getValue());
	}

	public byte[] getValue() {
		return value;
	}
}

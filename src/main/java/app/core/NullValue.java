/*
 * Models a fixed ASN.1 NULL value with universal class and tag number 5; decoding ignores its
 * input.
 */
package app.core;

public class NullValue extends Asn1Object2 {
	public NullValue() {
		this.setTagClass((byte) 0);
		this.setTagging(0);
		this.setExplicitTag(5);
		this.setTagNumber(5);
	}

	public NullValue(String name) {
		super(name);
		this.setTagClass((byte) 0);
		this.setTagging(0);
		this.setExplicitTag(5);
		this.setTagNumber(5);
	}

	@Override
	public String toString() {
		return new String("[Null]");
	}

	@Override
	public void decode(byte[] data) {
	}

	@Override
	public byte[] encode() {
		// Tag byte followed by a zero length byte, with no content.
		return new byte[] { 5, 0 };
	}
}

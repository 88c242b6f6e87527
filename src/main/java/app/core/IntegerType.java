/*
 * Holds an ASN.1 INTEGER as two's-complement content bytes and writes them under tag 2. Equality
 * compares the bytes, so two byte forms of one number are not equal.
 */
package app.core;

import java.io.IOException;
import java.math.BigInteger;

public class IntegerType extends SerializedKey {
	byte[] value;
	
	public IntegerType(int value) {
		this.value = BigInteger.valueOf(value).toByteArray();
	}

	public IntegerType(BigInteger value) {
		this.value = value.toByteArray();
	}

	public IntegerType(byte[] value) {
		this.value = value;
	}

	public static IntegerType getInstance(Object o) {
		if ((o == null || (o instanceof IntegerType))) {
			return (IntegerType) o;
		}

		throw new IllegalArgumentException("illegal object in getInstance: "
				+ o.getClass().getName());
	}

	/**
	 * An explicit tag, or a base that is already an IntegerType, is cast. An implicit tag reads
	 * the base's octets as integer bytes.
	 */
	public static IntegerType getInstance(TaggedObject obj, boolean isExplicit) {
		Asn1Primitive o = obj.getBaseObject();

		if (isExplicit || o instanceof IntegerType) {
			return IntegerType.getInstance((Object) o);
		} else {
			return new IntegerType(Asn1OctetString.getInstance(
					(Object) obj.getBaseObject()).getOctets());
		}
	}

	@Override
	public int hashCode() {
		int value = 0;

		for (int i = 0; i != this.value.length; i++) {
			// The shift is in bits, by the index mod 4. For example, bytes 01 02 give 1 ^ (2<<1) =
			// 5.
			value ^= (this.value[i] & 0xff) << (i % 4);
		}

		return value;
	}

	@Override
	public String toString() {
		return getValue().toString();
	}

	public BigInteger getValue() {
		return new BigInteger(value);
	}

	@Override
	void writeTo(DerOutputStream out) throws IOException {
		// tag 2: INTEGER
		out.writeTaggedBytes(2, value);
	}

	@Override
	boolean valueEquals(Asn1Primitive o) {
		if (!(o instanceof IntegerType)) {
			return false;
		}

		IntegerType other = (IntegerType) o;

		return ByteArrays.areEqual(value, other.value);
	}
}

package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

/**
 * ASN.1 OBJECT IDENTIFIER (tag 6) of the stream family, held as its dotted string.
 */
public class Asn1Identifier extends Asn1Primitive {
	private final String identifier;

	public Asn1Identifier(String identifier) {
		this.identifier = identifier;
	}

	/** From the content octets: base-128 arcs, the first holding 40 * arc1 + arc2. */
	Asn1Identifier(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		BigInteger value = BigInteger.ZERO;
		boolean first = true;
		for (int i = 0; i < bytes.length; i++) {
			value = value.shiftLeft(7).or(BigInteger.valueOf(bytes[i] & 0x7f));
			if ((bytes[i] & 0x80) != 0)
				continue;
			if (first) {
				int arc1 = value.compareTo(BigInteger.valueOf(80)) >= 0 ? 2 : value.intValue() / 40;
				sb.append(arc1).append('.').append(value.subtract(BigInteger.valueOf(40L * arc1)));
				first = false;
			} else {
				sb.append('.').append(value);
			}
			value = BigInteger.ZERO;
		}
		this.identifier = sb.toString();
	}

	public String getValue() {
		return identifier;
	}

	public String getOID() {
		return identifier;
	}

	private static void writeArc(ByteArrayOutputStream out, BigInteger arc) {
		int groups = (arc.bitLength() + 6) / 7;
		if (groups == 0) {
			out.write(0);
			return;
		}
		for (int i = groups - 1; i >= 0; i--) {
			int b = arc.shiftRight(7 * i).intValue() & 0x7f;
			out.write(i == 0 ? b : b | 0x80);
		}
	}

	@Override
	void writeTo(DerOutputStream out) throws IOException {
		String[] arcs = identifier.split("\\.");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		writeArc(body, new BigInteger(arcs[0]).multiply(BigInteger.valueOf(40)).add(new BigInteger(arcs[1])));
		for (int i = 2; i < arcs.length; i++)
			writeArc(body, new BigInteger(arcs[i]));
		out.writeTaggedBytes(6, body.toByteArray());
	}

	@Override
	public int hashCode() {
		return identifier.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Asn1Identifier && identifier.equals(((Asn1Identifier) o).identifier);
	}

	@Override
	public String toString() {
		return identifier;
	}
}

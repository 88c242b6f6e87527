package app.core;

import java.io.IOException;

/**
 * ASN.1 OCTET STRING of the stream family.
 */
public abstract class Asn1OctetString extends Asn1Primitive {
	byte[] octets;

	public Asn1OctetString(byte[] octets) {
		if (octets == null)
			throw new NullPointerException("string cannot be null");
		this.octets = octets;
	}

	/** The DER encoding of obj becomes the content. */
	public Asn1OctetString(KeyAlgorithm obj) {
		try {
			this.octets = obj.getPrimitive().encode("DER");
		} catch (IOException e) {
			throw new IllegalArgumentException("Error processing object : " + e.toString());
		}
	}

	public static Asn1OctetString getInstance(Object obj) {
		if (obj == null || obj instanceof Asn1OctetString)
			return (Asn1OctetString) obj;
		if (obj instanceof TaggedObject)
			return getInstance(((TaggedObject) obj).getBaseObject());
		throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
	}

	public static Asn1OctetString getInstance(TaggedObject obj, boolean explicit) {
		return getInstance(obj.getBaseObject());
	}

	public byte[] getOctets() {
		return octets;
	}

	@Override
	public int hashCode() {
		return ByteArrays.hashCode(octets);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Asn1OctetString && ByteArrays.areEqual(octets, ((Asn1OctetString) o).octets);
	}
}

package app.core;

/**
 * PKCS#12 MacData: SEQUENCE { mac DigestInfo, macSalt OCTET STRING, iterations INTEGER DEFAULT 1 },
 * kept as read and written back unchanged.
 */
public class MacData extends Asn1Encodable {
	private final Asn1Sequence seq;

	public static MacData getInstance(Object obj) {
		if (obj instanceof MacData)
			return (MacData) obj;
		return new MacData(Asn1Sequence.getInstance(obj));
	}

	private MacData(Asn1Sequence seq) {
		this.seq = seq;
	}

	@Override
	public Asn1Primitive buildPrimitive() {
		return seq;
	}
}

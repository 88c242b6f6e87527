package app.core;

/**
 * ASN.1 EXTERNAL (universal 8, constructed): its components in order, as DerStreamAdapter reads
 * them.
 */
public class DERObject extends VectorSequence {
	public DERObject(AsnVector v) {
		super(v);
	}

	/** 0x28: constructed EXTERNAL. */
	@Override
	int encodingTag() {
		return 0x28;
	}
}

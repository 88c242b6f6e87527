package app.core;

/**
 * The hashed VID: SEQUENCE { hashAlg AlgorithmIdentifier, encryptedVid OCTET STRING }.
 */
public class Asn1Builder extends DerSequence {
	private AlgorithmIdentifier hashAlg = new AlgorithmIdentifier("hashAlg");
	private OctetStringValue encryptedVid = new OctetStringValue("encryptedVid");

	public Asn1Builder(String name) {
		super(name);
		addComponents();
	}

	public void setHashAlg(AlgorithmIdentifier hashAlg) {
		this.hashAlg = hashAlg;
	}

	public void setEncryptedVid(OctetStringValue encryptedVid) {
		this.encryptedVid = encryptedVid;
	}

	protected void addComponents() {
		super.addComponent(hashAlg);
		super.addComponent(encryptedVid);
	}

	@Override
	public byte[] encode() {
		super.clearComponents();
		addComponents();
		return super.encode();
	}
}

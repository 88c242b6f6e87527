package app.core;

/**
 * POPOSigningKeyInput: SEQUENCE { authInfo (sender [0] or publicKeyMAC), publicKey }.
 */
public class PopoSignKey extends DerSequence {
	private PkiMacInfo macInfo = new PkiMacInfo("authInfo");
	private SubjectPublicKeyInfo publicKey = new SubjectPublicKeyInfo("publicKey");

	public PopoSignKey(String name) {
		super(name);
		addComponents();
	}

	public void setMacInfo(PkiMacInfo macInfo) {
		this.macInfo = macInfo;
	}

	public void setPublicKey(SubjectPublicKeyInfo publicKey) {
		this.publicKey = publicKey;
	}

	protected void addComponents() {
		super.addComponent(macInfo);
		super.addComponent(publicKey);
	}

	@Override
	public byte[] encode() {
		super.clearComponents();
		addComponents();
		return super.encode();
	}
}

/*
 * A four-way choice of raVerified, signature, keyEncipherment and keyAgreement, registered in that
 * order with context-specific tag numbers 0 to 3. encode lets the parent encode the chosen
 * alternative, then overwrites the first byte with 160 plus the selected index.
 */
package app.core;

public class KeyUsage extends ChoiceValue {
	private NullValue raVerified = new NullValue("raVerified");
	private PopoSigned signature = new PopoSigned("signature");
	private DhExchangeMessage keyEncipherment = 
		new DhExchangeMessage("keyEncipherment");
	private DhExchangeMessage keyAgreement = 
		new DhExchangeMessage("keyAgreement");

	public KeyUsage(final String name) {
		super(name);
		registerFields();
	}

	/** Marks the proof of possession as present or optional in its CertReqMsg. */
	public void raVerified(boolean optional) {
		// Only sets the optional flag of this choice element; no alternative is changed.
		setOptional(optional);
	}

	public void setPopoSignature(PopoSigned signature) {
		this.signature = signature;
		// setChosen makes the new object the selected alternative.
		setChosen(signature);
	}

	@Override
	public byte[] encode() {
		// first byte becomes a context-specific constructed tag (0xA0) plus the selected index
		byte[] retBytes = super.encode();
		// For example, selected index 1, the signature, gives 161, which is 0xA1.
		retBytes[0] = (byte)(super.getSelectedIndex() + 160);
						
		return retBytes;
	}

	protected void registerFields() {
		super.addChoice(raVerified);
		raVerified.setTagging(1);
		raVerified.setTagging(2);
		// -128 is 0x80 as a byte, the context-specific tag class.
		raVerified.setTagClass((byte) -128);
		raVerified.setTagNumber(0);

		super.addChoice(signature);
		signature.setTagging(1);
		signature.setTagging(2);
		signature.setTagClass((byte) -128);
		signature.setTagNumber(1); 

		super.addChoice(keyEncipherment);
		keyEncipherment.setTagging(1);
		keyEncipherment.setTagClass((byte) -128);
		keyEncipherment.setTagNumber(2); 

		super.addChoice(keyAgreement);
		keyAgreement.setTagging(1);
		keyAgreement.setTagClass((byte) -128);
		keyAgreement.setTagNumber(3); 
	}
}

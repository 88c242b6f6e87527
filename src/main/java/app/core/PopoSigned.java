/*
 * Builds a DER SEQUENCE of a key input, an algorithm identifier and a signature bit string. encode
 * clears and re-adds the components each time, so fields replaced by the setters appear in the
 * output.
 */
package app.core;

public class PopoSigned extends DerSequence {
	private PopoSigningKeyInput poposkInput = new PopoSigningKeyInput("poposkInput");
	private AlgorithmIdentifier algorithmIdentifier = new AlgorithmIdentifier("algorithmIdentifier");
	private BitStringValue2 signature = new BitStringValue2("signature");

	public PopoSigned(String name){
		super(name);
		encodeFields();
	}

	/** Stores the POPOSigningKeyInput's encoding as poposkInput. */
	public void setKey(PopoSignKey key) {
		poposkInput.setValue(key.encode());
	}

	public void setAlgorithm(AlgorithmIdentifier algorithm) {
		algorithmIdentifier = algorithm;
	}

	public void setSignature(BitStringValue2 signature) {
		this.signature = signature;
	}

	@Override
	public byte[] encode(){
		super.clearComponents();
		encodeFields();
		return super.encode();
	}

	protected void encodeFields(){
		super.addComponent(poposkInput);
		poposkInput.setOptional(true);
		poposkInput.setTagging(1);
		// (byte) -128 is 0x80, the ASN.1 context-specific tag class; with tag number 0 this marks
		// the optional field as [0].
		poposkInput.setTagClass((byte) -128);
		poposkInput.setTagNumber(0);

		super.addComponent(algorithmIdentifier);
		super.addComponent(signature);
	}

}

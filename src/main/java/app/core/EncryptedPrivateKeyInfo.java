/*
 * Models a two-part sequence of an encryption algorithm identifier followed by an encrypted data
 * octet string. The constructor registers both fields. encode clears and re-registers them, so
 * objects swapped in through setEncryptionAlgorithm or setEncryptedData are encoded, in
 * algorithm-then-data order.
 */
package app.core;

/***
 * This class is a custom implementation of the EncryptedPrivateKeyInfo
 * structure.
 */
public class EncryptedPrivateKeyInfo extends DerSequence {
	private AlgorithmIdentifier encryptionAlgorithm =
			new AlgorithmIdentifier("encryptionAlgorithm");

	private OctetStringValue encryptedData =
			new OctetStringValue("encryptedData");

	/**
	 * Creates a new EncryptedPrivateKeyInfo object.
	 */
	public EncryptedPrivateKeyInfo(String text) {
		super(text);
		addComponents();
	}

	protected void addComponents() {
		super.addComponent(encryptionAlgorithm);
		super.addComponent(encryptedData);
	}

	public OctetStringValue getEncryptedData() {
		return (encryptedData);
	}

	public void setEncryptedData(OctetStringValue data) {
		encryptedData = data;
	}

	public void setEncryptionAlgorithm(AlgorithmIdentifier algorithm) {
		encryptionAlgorithm = algorithm;
	}

	@Override
	public byte[] encode() {
		super.clearComponents();
		addComponents();
		return super.encode();
	}
	public AlgorithmIdentifier getEncryptionAlgorithm(){
		return encryptionAlgorithm;
	}
}

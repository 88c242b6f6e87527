/*
 * Models the PBES2 parameters sequence as two algorithm identifiers, the key derivation function
 * followed by the encryption scheme, registered in that order as components of a DerSequence.
 */
package app.core;

public class Pbes2Parameters extends DerSequence {
	private AlgorithmIdentifier keyDerivationFunc;
	private AlgorithmIdentifier encryptionScheme;

	public Pbes2Parameters(String str) {
		super(str);
		this.keyDerivationFunc = new AlgorithmIdentifier("keyDerivationFunc");
		this.encryptionScheme = new AlgorithmIdentifier("encryptionScheme");
		addFields();
	}

	protected void addFields() {
		super.addComponent(this.keyDerivationFunc);
		super.addComponent(this.encryptionScheme);
	}

	public AlgorithmIdentifier getEncryptionScheme() {
		return this.encryptionScheme;
	}

	public void setKeyDerivationFunc(AlgorithmIdentifier algorithmidentifier) {
		this.keyDerivationFunc = algorithmidentifier;
	}

	public void setEncryptionScheme(AlgorithmIdentifier algorithmidentifier) {
		this.encryptionScheme = algorithmidentifier;
	}

	@Override
	public byte[] encode() {
		// The setters replace only the fields, not the components already registered with the
		// sequence. Clearing and re-adding here makes the encoding use the current two
		// identifiers, in order.
		super.clearComponents();
		addFields();
		return super.encode();
	}

	public AlgorithmIdentifier getKeyDerivationFunc() {
		return this.keyDerivationFunc;
	}
}

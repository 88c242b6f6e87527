/*
 * A DER sequence of an algorithm identifier and a public-key bit string that caches its encoding.
 * The setters clear the cache, and encode rebuilds the component list before encoding again.
 */
package app.core;

public class SubjectPublicKeyInfo extends DerSequence {
	private AlgorithmIdentifier algorithm = new AlgorithmIdentifier("algorithm");
	private BitStringValue2 subjectPublicKey = new BitStringValue2("subjectPublicKey");
	private byte[] encoded;

	public SubjectPublicKeyInfo(String name) {
		super(name);
		// Adds the two default components once at construction.
		rebuild();
	}

	/**
	 * Replacing a field clears a cached encoding.
	 */
	public void setAlgorithm(AlgorithmIdentifier ai) {
		this.algorithm = ai;
		this.encoded = null;
	}

	public void setSubjectPublicKey(BitStringValue2 spk) {
		this.subjectPublicKey = spk;
		this.encoded = null;
	}

	@Override
	public byte[] encode() {
		if (this.encoded != null) {
			return this.encoded;
		}

		// Clearing first stops rebuild from appending the pair a second time.
		super.clearComponents();
		rebuild();
		this.encoded = super.encode();
		return this.encoded;
	}

	protected void rebuild() {
		super.addComponent(algorithm);
		super.addComponent(subjectPublicKey);
		this.encoded = null;
	}

	public BitStringValue2 getSubjectPublicKey() {
		return subjectPublicKey;
	}

}

package app.core;

/**
 * An indexed collection of ASN.1 elements.
 */
public abstract class AsnCollection {
	public abstract int size();

	public abstract KeyAlgorithm get(int i);

	public abstract void add(KeyAlgorithm o);
}

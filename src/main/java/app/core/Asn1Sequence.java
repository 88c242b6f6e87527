package app.core;

import java.util.Enumeration;
import java.util.Vector;

/**
 * ASN.1 SEQUENCE of the stream family; subclasses choose the encoding.
 */
public abstract class Asn1Sequence extends Asn1Primitive {
	private Vector seq = new Vector();

	public static Asn1Sequence getInstance(Object obj) {
		if (obj == null || obj instanceof Asn1Sequence)
			return (Asn1Sequence) obj;
		throw new IllegalArgumentException("unknown object in getInstance: " + obj.getClass().getName());
	}

	/**
	 * The sequence inside a tagged object. An explicit tag holding one element gives that
	 * element as a one-element sequence when the caller expects an implicit tag.
	 */
	public static Asn1Sequence getInstance(TaggedObject obj, boolean explicit) {
		if (explicit) {
			if (!obj.isExplicit())
				throw new IllegalArgumentException("object implicit - explicit expected.");
			return getInstance(obj.getBaseObject());
		}
		if (obj.isExplicit()) {
			VectorSequence s = new VectorSequence();
			s.addObject(obj.getBaseObject());
			return s;
		}
		return getInstance(obj.getBaseObject());
	}

	public Enumeration getObjects() {
		return seq.elements();
	}

	public Enumeration getElements() {
		return getObjects();
	}

	public Enumeration elements() {
		return getObjects();
	}

	public KeyAlgorithm getObjectAt(int index) {
		return (KeyAlgorithm) seq.elementAt(index);
	}

	public KeyAlgorithm get(int index) {
		return getObjectAt(index);
	}

	public int size() {
		return seq.size();
	}

	protected void addObject(KeyAlgorithm obj) {
		seq.addElement(obj);
	}

	@Override
	public int hashCode() {
		int h = size();
		for (int i = 0; i < size(); i++)
			h = h * 31 ^ getObjectAt(i).toPrimitive().hashCode();
		return h;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Asn1Sequence) || ((Asn1Sequence) o).size() != size())
			return false;
		for (int i = 0; i < size(); i++) {
			if (!getObjectAt(i).toPrimitive().equals(((Asn1Sequence) o).getObjectAt(i).toPrimitive()))
				return false;
		}
		return true;
	}
}

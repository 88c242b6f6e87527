package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * ASN.1 SET of the stream family; subclasses write it.
 */
public abstract class AsnSet extends Asn1Primitive {
	private Vector set = new Vector();

	public Enumeration getObjects() {
		return set.elements();
	}

	public int size() {
		return set.size();
	}

	protected void addObject(KeyAlgorithm obj) {
		set.addElement(obj);
	}

	private static byte[] encoding(Object obj) {
		try {
			ByteArrayOutputStream bOut = new ByteArrayOutputStream();
			new DerOutputStream(bOut).writeObject(obj);
			return bOut.toByteArray();
		} catch (IOException e) {
			throw new IllegalArgumentException("cannot encode object added to SET");
		}
	}

	/** DER order: elements by their encodings, compared as unsigned bytes. */
	protected void sort() {
		set.sort((a, b) -> {
			byte[] x = encoding(a), y = encoding(b);
			for (int i = 0; i < Math.min(x.length, y.length); i++) {
				if (x[i] != y[i])
					return (x[i] & 0xff) - (y[i] & 0xff);
			}
			return x.length - y.length;
		});
	}

	@Override
	public int hashCode() {
		int h = size();
		for (int i = 0; i < size(); i++)
			h ^= ((KeyAlgorithm) set.elementAt(i)).toPrimitive().hashCode();
		return h;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof AsnSet) || ((AsnSet) o).size() != size())
			return false;
		for (int i = 0; i < size(); i++) {
			if (!((KeyAlgorithm) set.elementAt(i)).toPrimitive().equals(((KeyAlgorithm) ((AsnSet) o).set.elementAt(i)).toPrimitive()))
				return false;
		}
		return true;
	}
}

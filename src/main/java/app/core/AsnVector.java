/*
 * Implements the AsnCollection size, indexed get and append operations over a Vector of
 * KeyAlgorithm elements.
 */
package app.core;

import java.util.Vector;

/**
 * Collection of elements backed by a Vector.
 */
public class AsnVector extends AsnCollection {
	Vector elements = new Vector();

	@Override
	public int size() {
		return elements.size();
	}

	@Override
	public KeyAlgorithm get(int i) {
		// elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to size() - 1.
		return (KeyAlgorithm) elements.elementAt(i);
	}

	@Override
	public void add(KeyAlgorithm o) {
		elements.addElement(o);
	}
}

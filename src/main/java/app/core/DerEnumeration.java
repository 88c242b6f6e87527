/*
 * Walks the objects in DER content lazily, reading one object ahead. hasMoreElements answers from
 * the buffered object, and a null read ends the walk.
 */
package app.core;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Enumeration over the objects read from DER content.
 */
class DerEnumeration implements Enumeration {
	private Asn1InputStream parser;
	private Object nextObject;

	public DerEnumeration(byte[] data) {
		this.parser = new Asn1InputStream(data, true);
		// Reads ahead at construction, so a malformed first object fails in the constructor.
		this.nextObject = this.readObject();
	}

	private Object readObject() {
		try {
			return this.parser.readObject();
		} catch (IOException ex) {
			// Rewraps as an unchecked exception because Enumeration methods cannot throw
			// IOException.
			throw new ChainedStateException("malformed DER construction: " + ex,
					ex);
		}
	}

	/**
	 * @see java.util.Enumeration#hasMoreElements()
	 */
	@Override
	public boolean hasMoreElements() {
		return this.nextObject != null;
	}

	/**
	 * @see java.util.Enumeration#nextElement()
	 */
	@Override
	public Object nextElement() {
		Object o = this.nextObject;
		// Because of the read-ahead, a parse error surfaces on the call that would return the
		// preceding element.
		this.nextObject = this.readObject();
		return o;
	}
}

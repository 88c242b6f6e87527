/*
 * Base for encodable values that are already in primitive form and can write themselves to a
 * DerOutputStream.
 */
package app.core;

import java.io.IOException;

public abstract class Asn1Primitive extends Asn1Encodable {
	
	@Override
	public abstract boolean equals(Object obj);
	
	@Override
	public abstract int hashCode();

	@Override
	public Asn1Primitive buildPrimitive() {
		return this;
	}
	
	abstract void writeTo(DerOutputStream out) throws IOException;
	
	

}

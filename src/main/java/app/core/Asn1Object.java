/*
 * Abstract ASN.1 object whose equals treats any non-null Asn1Object as equal, matched by a
 * constant hash code; subclasses supply the DER writing.
 */
package app.core;

import java.io.IOException;

/**
 * Superclass for ASN1 objects.
 */
public abstract class Asn1Object extends Asn1Primitive {

    @Override
    public boolean equals(Object o) { 
	if ((o == null) || !(o instanceof Asn1Object))
	    return false;
	return true;
    }

    @Override
    abstract void writeTo(DerOutputStream out) throws IOException;

    @Override
    public int hashCode() {
	return 0;
    }

}

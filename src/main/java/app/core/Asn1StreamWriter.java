/*
 * Extends the DER stream so writeObject accepts an Asn1Primitive, a KeyAlgorithm (written as its
 * primitive form) or null (written as a null value). Any other object raises IOException.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;

public class Asn1StreamWriter extends DerOutputStream {
    public Asn1StreamWriter(OutputStream stream) {
        super(stream);
    }

    @Override
    public void writeObject(Object obj) throws IOException {
        if (obj == null) writeNull();
        else {
            // KeyAlgorithm is not an Asn1Primitive, so its primitive form is written instead.
            if (obj instanceof Asn1Primitive) ((Asn1Primitive) obj).writeTo(this);
            else if (obj instanceof KeyAlgorithm)
                ((KeyAlgorithm) obj).getPrimitive().writeTo(this);
            else throw new IOException("object not ASN1Encodable");
        }
    }
}

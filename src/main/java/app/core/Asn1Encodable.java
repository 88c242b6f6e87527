/*
 * Base for ASN.1 values whose subclasses describe themselves by building a primitive; equality,
 * hashing and encoding all work from a freshly built primitive or from this object written to a
 * stream. Equality compares this object's primitive with the getPrimitive result of any
 * KeyAlgorithm, and hashCode uses the same primitive, so equal objects hash alike.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class Asn1Encodable implements KeyAlgorithm {
    public abstract Asn1Primitive buildPrimitive();

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof KeyAlgorithm)) {
            return false;
        }
        KeyAlgorithm other = (KeyAlgorithm) obj;
        return buildPrimitive().equals(other.getPrimitive());
    }

    public byte[] getEncoded() {
        try {
            // An IOException from encoding becomes a null return, so callers must check for null.
            return encode("DER");
        } catch (IOException e) {
            return null;
        }
    }

    @Override // java.lang.Object
    public int hashCode() {
        return buildPrimitive().hashCode();
    }

    @Override
    public Asn1Primitive getPrimitive() {
        return buildPrimitive();
    }

    public byte[] encode(String encoding) throws IOException {
        // Any string other than exactly "DER" is written with Asn1StreamWriter instead, and a null
        // string throws NullPointerException at this equals call.
        if (encoding.equals("DER")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DerOutputStream dout = new DerOutputStream(out);
            dout.writeObject(this);
            return out.toByteArray();
        }
        return encodeDer();
    }

    public byte[] encodeDer() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Asn1StreamWriter dout = new Asn1StreamWriter(out);
        dout.writeObject(this);
        return out.toByteArray();
    }
}

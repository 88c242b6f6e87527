/*
 * Writes objects in DER. Null becomes an ASN.1 NULL, primitives write themselves, and KeyAlgorithm
 * writes through its primitive form; anything else raises IOException. OctetStringSequence checks
 * for this stream type to choose constructed, indefinite-length output.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;

public class EncodableOutputStream extends DerOutputStream
{
    public EncodableOutputStream(
        OutputStream  os)
    {
        super(os);
    }

    @Override
    public void writeObject(
        Object    obj)
        throws IOException
    {
        if (obj == null)
        {
            writeNull();
        }
        else if (obj instanceof Asn1Primitive)
        {
            ((Asn1Primitive)obj).writeTo(this);
        }
        else if (obj instanceof KeyAlgorithm)
        {
            ((KeyAlgorithm)obj).toPrimitive().writeTo(this);
        }
        else
        {
            throw new IOException("object not BEREncodable");
        }
    }
}

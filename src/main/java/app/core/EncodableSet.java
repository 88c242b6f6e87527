/*
 * A set on top of AsnSet. It takes its members from a vector, optionally sorted, or from a single
 * KeyAlgorithm, and DER-writes them under tag 49 (0x31, a constructed SET).
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;

public class EncodableSet
    extends AsnSet
{
    public EncodableSet()
    {
		super();
    }

    /**
     * Creates a set from the objects of the vector, sorted if doSort is set.
     */
    EncodableSet(AsnVector v, boolean doSort)
    {
        super();

        for (int i = 0; i != v.size(); i++)
        {
            addObject(v.get(i));
        }

        // Without sort, members are written in the order they were added from the vector.
        if (doSort)
        {
            sort();
        }
    }

    public EncodableSet(KeyAlgorithm obj)
    {
        super();

        addObject(obj);
    }

    @Override
    void writeTo(
        DerOutputStream   out) throws IOException
    {
        // Members are encoded into a separate buffer first, so the whole content is ready before
        // writeTaggedBytes writes the tag and length in front of it.
        ByteArrayOutputStream   bOut = new ByteArrayOutputStream();
        DerOutputStream         dOut;
        Enumeration e;

        dOut = new DerOutputStream(bOut);

        e = getObjects();
        while (e.hasMoreElements())
        {
            dOut.writeObject(e.nextElement());
        }

        dOut.close();

        // The buffer holds every member's encoding back to back, in getObjects order.
        out.writeTaggedBytes(49, bOut.toByteArray());
    }

}

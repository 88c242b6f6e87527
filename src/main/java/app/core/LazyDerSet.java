/*
 * Keeps a sequence's raw encoded contents and decodes them only when needed. Until getObjectAt
 * forces a full parse into the parent's list, getObjects walks the bytes with a fresh
 * DerEnumeration on each call. size counts the elements once and caches the count. writeTo
 * re-emits the stored bytes unchanged.
 */
package app.core;

import java.io.IOException;
import java.util.Enumeration;

public class LazyDerSet
    extends Asn1Sequence
{
    private byte[]      content;
    /**
     * Once true, the parent's list holds the decoded objects, and getObjects returns those.
     */
    private boolean     parsed = false;
    private int         cachedSize = -1;

    LazyDerSet(
        byte[] bytes)
    {
        super();

        this.content = bytes;
    }


    private void parseContent()
    {
        Enumeration en = new DerEnumeration(content);

        while (en.hasMoreElements())
        {
            // Every element must be a KeyAlgorithm, or the cast throws.
            addObject((KeyAlgorithm)en.nextElement());
        }

        parsed = true;
    }

    @Override
    public synchronized Enumeration getObjects()
    {
        if (parsed)
        {
            return super.getObjects();
        }

        // Nothing is stored here, so each call decodes from the start of content again.
        return new DerEnumeration(content);
    }

    @Override
    public synchronized KeyAlgorithm getObjectAt(
        int index)
    {
        if (!parsed)
        {
            parseContent();
        }

        return super.getObjectAt(index);
    }

    @Override
    void writeTo(
        DerOutputStream    out) throws IOException
    {
        // 48 is 0x30, the DER tag for a constructed SEQUENCE. The content goes out as stored, with
        // no re-encoding.
        out.writeTaggedBytes(48, content);
    }

    @Override
    public int size()
    {
        // A value of -1 means not yet counted. The count always comes from the raw bytes, whether
        // or not they have been parsed.
        if (cachedSize < 0)
        {
            Enumeration en = new DerEnumeration(content);

            cachedSize = 0;

            while (en.hasMoreElements())
            {
                en.nextElement();

                cachedSize++;
            }
        }

        return cachedSize;
    }
}

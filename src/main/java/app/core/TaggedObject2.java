/*
 * Holds a raw tagged element as a constructed flag, a tag number and content bytes, compares
 * instances by all three, and writes them back through the DER output stream.
 */
package app.core;

import java.io.IOException;

public class TaggedObject2 extends Asn1Primitive
{
    private boolean constructed;
    private int tagNumber;
    private byte[] content;

    public TaggedObject2(boolean constructed, int tagNumber, byte[] content)
    {
        this.constructed = constructed;
        this.tagNumber = tagNumber;
        this.content = content;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof TaggedObject2))
        {
            return false;
        }

        TaggedObject2 that = (TaggedObject2) o;

        return (constructed == that.constructed)
                && (tagNumber == that.tagNumber)
                && ByteArrays.areEqual(content, that.content);
    }

    @Override
    public int hashCode()
    {
        // A constructed element flips every bit of the tag number through -1 (tag 3 gives -1 ^ 3 =
        // -4), and then the content hash is folded in.
        return ((constructed ? -1 : 0) ^ tagNumber) ^ ByteArrays.hashCode(content);
    }

    @Override
    void writeTo(DerOutputStream derOutputStream) throws IOException
    {
        // 0x20 is the constructed bit of an ASN.1 identifier octet; the content is written as
        // given.
        derOutputStream.writeTagged((constructed ? 0x20 : 0x00), tagNumber, content);
    }
}

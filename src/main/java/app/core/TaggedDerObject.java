/*
 * DER-writes a tagged object. Explicit tagging wraps the base's full encoding under constructed
 * context tag 0xA0. Otherwise the base's identifier byte is replaced by a context tag. When
 * implicit is set, it writes only an empty constructed tag.
 */
package app.core;

import java.io.IOException;

public class TaggedDerObject
    extends TaggedObject
{
    private static final byte[] emptyBytes = new byte[0];

    public TaggedDerObject(
        int             tagNo,
        KeyAlgorithm obj)
    {
        super(tagNo, obj);
    }
    /**
     * @param explicit true if an explicitly tagged object.
     * @param tagNo the tag number for this object.
     * @param obj the tagged object.
     */
    public TaggedDerObject(
        boolean         explicit,
        int             tagNo,
        KeyAlgorithm obj)
    {
        super(explicit, tagNo, obj);
    }

    @Override
    void writeTo(
        DerOutputStream out)
        throws IOException
    {
        if (!implicit)
        {
        	// This is the full DER encoding of the base, starting with its identifier byte.
        	byte[] bytes = base.toPrimitive().encode("DER");
            if (explicit)
            {
                // The whole encoding, tag and length included, becomes the content of the new tag.
                out.writeTagged(160, tagNo, bytes);
            }
            else
            {
                int flags;
                // Bit 0x20 marks a constructed encoding and is kept. A SEQUENCE (0x30) gets 0xA0,
                // and an INTEGER (0x02) gets 0x80.
                if ((bytes[0] & 0x20) != 0)
                {
                    flags = 160;
                }
                else
                {
                    flags = 128;
                }
                
                out.writeTag(flags, tagNo);
                // Only the first byte is dropped, so the base tag must fit in one byte, and its
                // length and content follow unchanged.
                out.write(bytes, 1, bytes.length - 1);
            }
        }
        else
        {
        	out.writeTagged(160, tagNo, emptyBytes);
        }
    }
}

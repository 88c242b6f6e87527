/*
 * Models an ASN.1 BIT STRING (universal tag 3). decode splits the content octets into a leading
 * unused-bits count and the bit bytes, and getContents rebuilds the content by putting one octet
 * in front of the stored bytes. Every constructor sets the same universal, tag-3 header before any
 * value is attached.
 */
package app.core;

public class BitStringValue2
    extends Asn1Object2
{

    protected int padBits;
    protected byte data[];

    {
        padBits = 0;
    }

    // Universal class, implicit tagging, BIT STRING tag (3)
    public BitStringValue2()
    {
        setTagClass((byte) 0);
        setTagging(0);
        setExplicitTag(3);
        setTagNumber(3);
    }

    public BitStringValue2(String s)
    {
        super(s);
        setTagClass((byte) 0);
        setTagging(0);
        setExplicitTag(3);
        setTagNumber(3);
    }

    public BitStringValue2(String s, Object obj)
    {
        super(s);
        setTagClass((byte) 0);
        setTagging(0);
        setExplicitTag(3);
        setTagNumber(3);
        // Anything other than a byte array is ignored, so data stays null.
        if(obj instanceof byte[])
            setData(obj);
    }

    @Override
    public String toString()
    {
        if(data != null)
            return new String(super.toString() + " length =\t" + data.length);
        else
            return new String(super.toString());
    }

    public void setData(Object obj)
    {
        // A non-byte-array argument throws ClassCastException; the array itself is kept, not
        // copied.
        data = (byte[])obj;
    }

    @Override
    public void decode(byte abyte0[])
    {
        TagInfo taginfo = readTag(abyte0, 0);
        setTagClass(taginfo.tagClass);
        setTagging(taginfo.headerLength);
        setTagNumber(taginfo.tagNumber);
        // The first content octet is the unused-bits count: content {0x04, 0xF0} gives padBits 4
        // and data {0xF0}. Content must hold at least this octet.
        padBits = abyte0[taginfo.contentIndex] & 0xff;
        data = new byte[taginfo.contentLength - 1];
        System.arraycopy(abyte0, taginfo.contentIndex + 1, data, 0, taginfo.contentLength - 1);
    }

    @Override
    protected byte[] getContents()
    {
        if(data == null)
        {
            log("BitString." + toText() + ".getContentEncoding: value not set, returning null");
            return null;
        }
        byte abyte0[] = new byte[data.length + 1];
        // The unused-bits octet is always written as 0, whatever padBits holds; data {0xA5} yields
        // {0x00, 0xA5}.
        abyte0[0] = 0;
        System.arraycopy(data, 0, abyte0, 1, data.length);
        log("BitString." + toText() + ".getContentEncoding: returning a " + abyte0.length + " length byte array");
        return abyte0;
    }

    public Object getData()
    {
        return(Object)data;
    }

    /** Callers name the bit string's bytes its value. */
    public Object getValue()
    {
        return getData();
    }

    public void setValue(Object obj)
    {
        setData(obj);
    }
}

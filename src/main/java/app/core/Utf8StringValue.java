/*
 * Represents a UTF8String field (universal tag 12) whose text is kept as a String. Decoding reads
 * the tag, then turns the content into text twice, as UTF-8 and as the Korean KSC5601 charset, and
 * each result has its own getter. Encoding produces the UTF-8 bytes of the stored value.
 */
package app.core;

public class Utf8StringValue extends Asn1Object2
{
    private String value;
    private String ksc5601Value;

    public Utf8StringValue()
    {
        this("uTF8String");
    }

    public Utf8StringValue(String name)
    {
        super(name);
        setTagClass((byte) 0);
        setTagging(0);
        setExplicitTag(12);
        setTagNumber(12);
    }

    @Override
    public String toString()
    {
        if (value != null)
            return value;
        // Falls back to the superclass text when no value has been set or decoded.
        return new String(super.toString());
    }

    public void setValue(Object value)
    {
        // A value that is not a String is ignored and the previous value stays.
        if (value instanceof String)
        {
            try
            {
                this.value = (String) value;
            }
            catch (Exception e)
            {
                this.value = null;
            }
        }
    }

    @Override
    public void decode(byte[] input)
    {
        TagInfo tag = readTag(input, 0);
        setTagClass(tag.tagClass);
        // The tagging field receives the header length read from the input.
        setTagging(tag.headerLength);
        setTagNumber(tag.tagNumber);
        // The explicit tag stays 12 whatever tag number was read.
        setExplicitTag(12);
        // Decode the content both as UTF-8 and as KSC5601
        value = null;
        ksc5601Value = null;
        try
        {
            // If a charset is unavailable the exception is only printed, and a field not yet
            // reached is left null.
            value = new String(input, tag.contentIndex, tag.contentLength,
                    "UTF8");
            ksc5601Value = new String(input, tag.contentIndex,
                    tag.contentLength, "KSC5601");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected byte[] getContents()
    {
        byte[] octets = null;
        try
        {
            // If no value is set or encoding fails, the exception is swallowed and null is
            // returned as the contents.
            octets = value.getBytes("UTF8");
        }
        catch (Exception e)
        {
        }
        return octets;
    }

    public Object getValue()
    {
        return value;
    }

    public Object getKsc5601Value()
    {
        return ksc5601Value;
    }
}

package app.core;

public class PrintableStringValue
    extends Asn1Object2
{
    private String value; 

    /**
     * Creates a new instance of PrintableStringValue
     *
     * @param name
     */
    public PrintableStringValue(String name)
    {
        super(name);
        setTagClass((byte) 0);
        setTagging(0);
        setExplicitTag(19);
        setTagNumber(19);
    }

    /**
     * Creates a new instance of PrintableStringValue
     *
     * @param name
     * @param value
     */
    public PrintableStringValue(String name, Object value)
    {
        super(name);
        setTagClass((byte) 0);
        setTagging(0);
        setExplicitTag(19);
        setTagNumber(19);
        setValue(value);
    }

    public String toString() 
    {
        if (value != null)
        {
            return value;
        }
        else
        {
            return new String(super.toString());
        }
    }
 
    /**
     * Values that are not Strings are ignored, and the previous value stays in place.
     */
    public void setValue(Object value)
    {
        if (value instanceof String)
        {
            this.value = (String)value;
        }
    }

    public void decode(byte[] b)
    {
        TagInfo tagInfo = readTag(b, 0);

        setTagClass(tagInfo.tagClass);
        setTagging(tagInfo.headerLength);
        setTagNumber(tagInfo.tagNumber);
        // The explicit tag is forced to 19 whatever was read, while the tag number keeps the value
        // from the input.
        setExplicitTag(19);

        // Both decoding and getContents use the platform default charset, so a round trip holds
        // for ASCII text.
        value = new String(b, tagInfo.contentIndex,tagInfo.contentLength);
    }

    protected byte[] getContents()
    {
        // Throws NullPointerException if no value has been set or decoded.
        return value.getBytes();
    }

}

package app.core;

import java.math.BigInteger;

/**
 * Holds an ASN.1 INTEGER with universal tag 2. The value is either a BigInteger or an instance of
 * the class named in setValue; the second takes precedence in getContents and getValue.
 */
public class AsnInteger
    extends Asn1Object2
{
    private BigInteger value;
    private BigInteger defaultValue;
    private Object nativeValue;

    /**
     * Creates a new instance of IntegerValue
     */
    public AsnInteger()
    {
        super("");
        setTagClass((byte) 0);
        setTagging(0);
        setExplicitTag(2);
        setTagNumber(2);
    }

    /**
     * Creates a new instance of IntegerValue
     *
     * @param name
     */
    public AsnInteger(String name)
    {
        super(name);
        setTagClass((byte) 0);
        setTagging(0);
        setExplicitTag(2);
        setTagNumber(2);
    }

    /**
     * Creates a new instance of IntegerValue
     *
     * @param name
     * @param value
     */
    public AsnInteger(String name, Object value) 
    {
        super(name);
        setTagClass((byte) 0);
        setTagging(0);
        setExplicitTag(2);
        setTagNumber(2);
        setValue(value);
    }

    public String toString() 
    {
        if (value != null)
        {
            return new String(super.toString() + " value = " + value.toString());
        }
        else
        {
            return new String(super.toString());
        }
    }

    /**
     * Strings are parsed as base-10 text, so "0x10" throws NumberFormatException. A null argument
     * fails at getClass with NullPointerException, and any other type throws
     * IllegalArgumentException.
     */
    public void setValue(Object value)
    {
        if (value instanceof BigInteger)
        {
            this.value = (BigInteger)value;
        }
        else if (value instanceof String)
        {
            this.value = new BigInteger((String)value);
        }
        else if (value.getClass().getName().equals("dorlato.jce.provider.xrsa.math.XBigInteger"))
        {
            // The class is matched by name, so it need not be on the compile classpath. Only
            // nativeValue is set here; value keeps whatever it held before.
            nativeValue = value;
        }
        else
        {
            throw new IllegalArgumentException("illegal value : " + value);
        }
    }

    public void decode(byte[] b)
    {
        TagInfo tagInfo = readTag(b, 0);

        setTagClass(tagInfo.tagClass);
        setTagging(tagInfo.headerLength);
        setTagNumber(tagInfo.tagNumber);

        byte[] newByteArray = new byte[tagInfo.contentLength];

        System.arraycopy(b, tagInfo.contentIndex, newByteArray, 0, tagInfo.contentLength);

        // The content is read as big-endian two's complement, so {0x00, 0x80} gives 128 and {0x80}
        // gives -128.
        value = new BigInteger(newByteArray);
    }

    protected byte[] getContents()
    {
        if (nativeValue != null)
        {
            Class nativeClass = nativeValue.getClass();
            try
            {
                // toByteArray is looked up by reflection, and any failure to find or call it
                // becomes an IllegalStateException.
                return (byte[])nativeClass.getMethod("toByteArray").invoke(nativeValue);
            }
            catch (Exception e)
            {
               throw new IllegalStateException("handling failure of XBigInteger : " + e);
            }
        }
        else
        {
            // This is the minimal two's-complement form, so 128 encodes as 00 80 and 127 as 7F.
            return value.toByteArray();
        }
    }

    public Object getValue()
    {
        if (nativeValue != null)
        {
            return nativeValue;
        }
        else if (value != null)
        {
            return value;
        }
        else if (defaultValue != null)
        {
            return defaultValue;
        }

        return null;
    }


    /**
     * With no default set this is always false. With a default, it is true only when value is
     * unset or equals the default.
     */
    public boolean isEmpty()
    {
        if (defaultValue == null)
        {
            return false;
        }

        if ( (value == null) &&  (defaultValue != null))
        {
            return true;
        }

        if ( (value != null) && (defaultValue != null) && (value.equals(defaultValue)))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}

package app.core;

/**
 * This is the encoding and decoding interface that  ASN1 data objects 
 * must implement.
 *
 */

public interface Asn1Codec 
{
    /**
     * Encodes the ASN1 object to DER encoding.
     *
     * @return ASN1 object as byte array.
     */
    public byte[] encode();
 
    /**
     * Decodes the ASN1 object from a stream of DER encoding.
     *
     * @param b ASN1 object in DER encoding.
     */
    public void decode(byte[] b);
 
    /**
     * Creates an ASN1 object in string format.
     */
    public String toText();
 
    /**
     * A single byte holds only the low-tag form, so tag numbers from 31 up do not fit.
     */
    public byte getTag();
 
    public int getLength();
 
    public int getOffset();
 
    /**
     * Constructed encodings, such as SEQUENCE, hold nested elements rather than raw content bytes.
     */
    public boolean isConstructed();
 
    /**
     * Sets the object to be represented as text.
     */
    public void setText(String text);
 
    /**
     * Determines if the value has been set to a non default value.
     */
    public boolean isEmpty();
}

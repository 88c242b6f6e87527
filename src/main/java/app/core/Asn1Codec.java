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
     * The tag class: universal, application, context-specific or private.
     */
    public byte getTagClass();
 
    public int getTagNumber();
 
    public int getExplicitTag();
 
    /**
     * Whether the field may be absent from its parent.
     */
    public boolean isOptional();
 
    /**
     * Sets the object to be represented as text.
     */
    public void setText(String text);
 
    /**
     * Determines if the value has been set to a non default value.
     */
    public boolean isEmpty();
}

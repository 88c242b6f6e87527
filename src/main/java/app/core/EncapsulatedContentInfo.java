package app.core;

/**
 *
 *  The encapsulated content information value type is part of the Cryptographic Message Syntax.
 *
 *  <p>
 *
 *  EncapsulatedContentInfo ::= SEQUENCE {
 *     eContentType ContentType,
 *     eContent [0] EXPLICIT OCTET STRING OPTIONAL }
 *
 */
public class EncapsulatedContentInfo
    extends DerSequence
{
    private ObjectIdentifier eContentType;
    private OctetStringValue eContent;
    
    public EncapsulatedContentInfo(String fieldName)
    {
        super(fieldName);

        eContentType = new ObjectIdentifier("eContentType");
        eContent = new OctetStringValue("eContent");

        buildFields();
    }

    public OctetStringValue getEContent()
    {
        return eContent;
    }

    /**
     * A replacement object gets its optional [0] settings applied by buildFields at the next
     * encode, overriding its own tag settings.
     */
    public void setEContent(OctetStringValue eContent)
    {
        this.eContent = eContent;
    }

    public void setEContentType(ObjectIdentifier eContentType)
    {
        this.eContentType = eContentType;
    }

    public byte[] encode()
    {
        super.clearComponents();
        buildFields();
        return super.encode();
    }

    protected void buildFields()
    {
        super.addComponent(eContentType);
        super.addComponent(eContent);

        // eContent is marked optional and context-tagged [0]. Tagging mode 2 goes with the
        // EXPLICIT in the definition.
        eContent.setOptional(true);
        eContent.setTagging(2);
        eContent.setTagClass((byte) -128);
        eContent.setTagNumber(0);
    }

    public ObjectIdentifier getEContentType()
    {
        return eContentType;
    }
}

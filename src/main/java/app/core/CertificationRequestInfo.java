package app.core;

/**
 *
 * CertificationRequestInfo ::= SEQUENCE {
 * version INTEGER,
 * subject Name,
 * subjectPKInfo SubjectPublicKeyInfo,
 * attributes [0] IMPLICIT Attributes
 * }
 *
 */
public class CertificationRequestInfo
    extends DerSequence
{

    private Version version;
    private IssuerName subject;
    private SubjectPublicKeyInfo subjectPublicKeyInfo;
    private HexPayload attributes;

    byte [] encoded;

    public CertificationRequestInfo(String fieldName)
    {
        super(fieldName);

        version = new Version("version") ; 
        subject = new IssuerName("subject");
        subjectPublicKeyInfo = new SubjectPublicKeyInfo("subjectPublicKeyInfo");

        attributes = new HexPayload("attributes");        
        
        buildFields();

        encoded = null;
    }

    protected void buildFields() 
    {
        super.addComponent(version);
        super.addComponent(subject);
        super.addComponent(subjectPublicKeyInfo);
        super.addComponent(attributes);
        // These settings give attributes the [0] IMPLICIT tag of the definition. Class -128 is
        // context-specific (0x80) and the tag number is 0.
        attributes.setTagging(1);
        attributes.setTagClass((byte) -128);
        attributes.setTagNumber(0);        
    }

    public void decode(byte[] b) 
    {
        super.decode(b);

        // The input bytes are kept so that encode returns them unchanged instead of re-encoding
        // the parsed fields.
        encoded = b;
    }

    /**
     * Once an encoding is cached, later changes to the fields never show in the output.
     */
    public byte[] encode()
    {
        // Return the cached encoding if there is one
        if (encoded != null)
        {
            return encoded;
        }

        super.clearComponents();

        buildFields();

        encoded = super.encode();

        return encoded;
    }
}

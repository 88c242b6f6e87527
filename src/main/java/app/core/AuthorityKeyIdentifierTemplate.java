package app.core;

public class AuthorityKeyIdentifierTemplate extends DerSequence
{
    private NamedElement keyIdentifier = new NamedElement("keyIdentifier");
    private GeneralNameExtension authorityCertIssuer = new GeneralNameExtension("authorityCertIssuer"); //GeneralNameExtension
    private SerialNumber authorityCertSerialNumber = new SerialNumber("authorityCertSerialNumber");
   
    public AuthorityKeyIdentifierTemplate(String text)
    {
        super(text);
        defineComponents();
    }

    @Override
    public byte[] encode()
    {
       super.clearComponents();
       defineComponents();
       return super.encode(); 
    }

    protected void defineComponents()
    {
        super.addComponent(keyIdentifier);
        keyIdentifier.setOptional(true);
        keyIdentifier.setTagging(1);
        keyIdentifier.setTagClass((byte)128);
        keyIdentifier.setTagNumber(0);
        
        super.addComponent(authorityCertIssuer);
        authorityCertIssuer.setOptional(true);
        authorityCertIssuer.setTagging(1);
        authorityCertIssuer.setTagClass((byte)128);
        authorityCertIssuer.setTagNumber(1);
        
        super.addComponent(authorityCertSerialNumber);
        authorityCertSerialNumber.setOptional(true);
        authorityCertSerialNumber.setTagging(1);
        authorityCertSerialNumber.setTagClass((byte)128);
        authorityCertSerialNumber.setTagNumber(2);
    }

    public NamedElement getKeyIdentifier()
    {
        return keyIdentifier;
    }
}

/*
 * Builds a DER sequence of an issuer payload followed by an integer serial number, in that order.
 */
package app.core;

public class CertIdSequence extends DerSequence
{
    private HexPayload issuer = new HexPayload("issuer");
    private AsnInteger serialNumber = new AsnInteger("serialNumber");

    public CertIdSequence()
    {
        super("certId");
        this.buildFields();
    }

    public CertIdSequence(String name)
    {
        super(name);
        this.buildFields();
    }

    public void setSerialNumber(AsnInteger serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    public void setIssuer(HexPayload issuer)
    {
        this.issuer = issuer;
    }

    @Override
    public byte[] encode()
    {
        // The setters replace fields without touching the component list, so clearing and
        // rebuilding here writes the current fields and keeps them from being added twice.
        super.clearComponents();
        this.buildFields();
        return super.encode();
    }

    protected void buildFields()
    {
        super.addComponent(issuer);
        super.addComponent(serialNumber);
    }
}

/*
 * Pairs an issuer name and a serial number in one DER sequence, written in that order.
 */
package app.core;

public class IssuerAndSerial extends DerSequence
{
    private IssuerName issuer = new IssuerName("issuer");
    private SerialNumber serialNumber = new SerialNumber("serialNumber");

    public IssuerAndSerial(String name)
    {
        super(name);
        this.buildFields();
    }

    public void setSerialNumber(SerialNumber serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    public void setIssuer(IssuerName issuer)
    {
        this.issuer = issuer;
    }

    @Override
    public byte[] encode()
    {
        // Setters only replace the fields; rebuilding here puts the replacements into the
        // component list and avoids adding them a second time.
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

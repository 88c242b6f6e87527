package app.core;

/**
 *
 * OtherPrimeInfo ::= SEQUENCE {
 *
 * prime               INTEGER, -- ni
 * exponent            INTEGER, -- di
 * coefficient         INTEGER  -- ti
 * }
 *
 */
public class OtherPrimeInfo
    extends DerSequence
{
    private AsnInteger prime;
    private AsnInteger exponent;
    private AsnInteger coefficient;

    /**
     * Without a name, the field name defaults to "opi".
     */
    public OtherPrimeInfo()
    {
        super("opi");

        prime = new AsnInteger("prime");
        exponent = new AsnInteger("exponent");
        coefficient = new AsnInteger("coefficient");

        buildFields();
    }

    public OtherPrimeInfo(String fieldName)
    {
        super(fieldName);

        prime = new AsnInteger("prime");
        exponent = new AsnInteger("exponent");
        coefficient = new AsnInteger("coefficient");

        buildFields();
    }

    protected void buildFields() 
    {
        super.addComponent(prime);
        super.addComponent(exponent);
        super.addComponent(coefficient);
    }

    /**
     * Clearing before rebuilding stops duplicate entries and keeps prime, exponent, coefficient in
     * definition order.
     */
    public byte[] encode()
    {
        super.clearComponents();

        buildFields();

        return super.encode();
    }
}

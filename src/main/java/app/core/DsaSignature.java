package app.core;

/**
 *
 * DsaSignature ::= Sequence{r     BIT STRING
 s     INTEGER}
 *
 */
public class DsaSignature
    extends DerSequence
{
    private BitStringValue2 r;    
    private AsnInteger s;

    public DsaSignature(String fieldName)
    {
        super(fieldName);

        r = new BitStringValue2("r");
        s = new AsnInteger("s");

        buildFields();
    }

    /**
     * The replacement takes effect at the next encode, because encode rebuilds the components from
     * the current fields.
     */
    public void setS(AsnInteger s)
    {
        this.s = s;
    }

    public void setR(BitStringValue2 r)
    {
        this.r = r;
    }

    public byte[] encode()
    {
        super.clearComponents();

        buildFields();

        return super.encode();

    }

    protected void buildFields() 
    {
        super.addComponent(r);
        super.addComponent(s);
     
    }
}

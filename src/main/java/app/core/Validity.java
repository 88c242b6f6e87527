package app.core;

/*
   Validity ::= SEQUENCE {
    notBefore      Time,
    notAfter       Time  }
*/
public class Validity extends DerSequence
{
    private UtcTime notBefore = new UtcTime("notBefore");
    private UtcTime notAfter = new UtcTime("notAfter");

    /**
     * Constructor
     * @param text String
     */

    public Validity(String text)
    {
        super(text);
        defineComponents();
    }

    /**
     * Method encode
     *
     * @return byte[]
     */
    @Override
    public byte[] encode()
    {
         super.clearComponents();
         defineComponents();
         return super.encode();
    }

    /**
     * Method defineComponents
     *
     */
    protected void defineComponents()
    {
         super.addComponent(notBefore);
         super.addComponent(notAfter);
    }

}

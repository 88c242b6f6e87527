package app.core;

public class Extension extends DerSequence
{
    private ObjectIdentifier extnId = new ObjectIdentifier("extnID");
    private FlagSetting critical = new FlagSetting("critical");
    private OctetStringValue extnValue = new OctetStringValue("extnValue");
    private byte[] encodedBytes;

    /**
     * Constructor
     * 
     */
    public Extension()
    {
        this("Extension");
    }

    /**
     * Constructor
     * 
     * @param text String
     */
    public Extension(String text)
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
    	if ( encodedBytes != null)
    	    return encodedBytes;
        super.clearComponents();
        defineComponents();
    	encodedBytes = super.encode();
        return encodedBytes;
    }

    /**
     * Method defineComponents
     * 
     */
    protected void defineComponents()
    {
        super.addComponent(extnId);

        super.addComponent(critical);
        critical.setOptional(true);
        
        super.addComponent(extnValue);
    }
   
}

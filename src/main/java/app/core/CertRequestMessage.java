/*
 * Describes a sequence of an optional, context-tagged list of CA certificates followed by a list
 * of certificate responses; encode rebuilds the component list from the current fields first.
 */
package app.core;

public class CertRequestMessage extends DerSequence
{
    private SequenceOf caPubs = new SequenceOf("caPubs",
            new Certificate2("caCert"));
    private SequenceOf response = new SequenceOf("response",
            new CertResponse("cr"));

    public CertRequestMessage()
    {
        super("crm");
        this.buildFields();
    }

    public CertRequestMessage(String name)
    {
        super(name);
        this.buildFields();
    }

    @Override
    public byte[] encode()
    {
        super.clearComponents();
        this.buildFields();
        return super.encode();
    }

    protected void buildFields()
    {
        super.addComponent(caPubs);
        // caPubs is optional, with tagging set to 1 and the context-specific class (-128 is the
        // byte 0x80) under tag number 1.
        caPubs.setOptional(true);
        caPubs.setTagging(1);
        caPubs.setTagClass((byte) -128);
        caPubs.setTagNumber(1);
        super.addComponent(response);
    }

    /**
     * Returns the field itself rather than a copy.
     */
    public SequenceOf getResponse()
    {
        return response;
    }
}

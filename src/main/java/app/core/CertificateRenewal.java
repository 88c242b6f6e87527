/*
 * Represents a sequence of three certificates, old-with-new, new-with-old and new-with-new,
 * written in that order; encode clears and re-adds them each time, so repeated encodes do not pile
 * up duplicate components.
 */
package app.core;

public class CertificateRenewal extends DerSequence
{
    private Certificate2 oldWithNew = new Certificate2("oldWithNew");
    private Certificate2 newWithOld = new Certificate2("newWithOld");
    private Certificate2 newWithNew = new Certificate2("newWithNew");

    public CertificateRenewal(String name)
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
        super.addComponent(oldWithNew);
        super.addComponent(newWithOld);
        super.addComponent(newWithNew);
    }
}

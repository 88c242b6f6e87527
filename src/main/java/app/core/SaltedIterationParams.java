/*
 * Describes an ASN.1 sequence of a salt followed by an iteration count. The setters swap in new
 * component objects, so encode clears the registered components and registers the current fields
 * again, which keeps the output in salt-then-count order with the latest values.
 */
package app.core;

public class SaltedIterationParams extends DerSequence {
    private OctetStringValue salt;
    private AsnInteger iterationCount;

    public SaltedIterationParams(String name) {
        super(name);
        this.salt = new OctetStringValue("salt");
        this.iterationCount = new AsnInteger("iterationCount");
        registerFields();
    }

    protected void registerFields() {
        super.addComponent(this.salt);
        super.addComponent(this.iterationCount);
    }

    public AsnInteger getIterationCount() {
        return this.iterationCount;
    }

    public void setSalt(OctetStringValue salt) {
        this.salt = salt;
    }

    public void setIterationCount(AsnInteger iterationCount) {
        this.iterationCount = iterationCount;
    }

    @Override
    public byte[] encode() {
        super.clearComponents();
        registerFields();
        return super.encode();
    }

    public OctetStringValue getSalt() {
        return this.salt;
    }
}

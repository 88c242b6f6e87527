/*
 * Encodes a sequence of header, body, optional protection tagged [0] and optional extra
 * certificates tagged [1]. The getters hand out the live field objects, so changes made through
 * them show up in the next encode.
 */
package app.core;

public class PkiMessage extends DerSequence {

    private PkiHeader header = new PkiHeader("header");
    private PkiBody body = new PkiBody("body");
    private StringParam protection = new StringParam("protection");
    private SequenceOf extraCerts = new SequenceOf("extraCerts");

    public PkiMessage(String name) {
        super(name);
        this.addFields();
    }

    public PkiBody getBody() {
        return this.body;
    }

    public StringParam getProtection() {
        return this.protection;
    }

    @Override
    public byte[] encode() {
        // The rebuild also re-applies the optional flags and tags, so tag settings changed on
        // protection through getProtection between encodes are overwritten here.
        super.clearComponents();
        this.addFields();
        return super.encode();
    }

    protected void addFields() {
        super.addComponent(this.header);
        super.addComponent(this.body);
        super.addComponent(this.protection);
        this.protection.setOptional(true);
        this.protection.setTagging(2);
        this.protection.setTagClass((byte) -128);
        this.protection.setTagNumber(0);
        super.addComponent(this.extraCerts);
        this.extraCerts.setOptional(true);
        this.extraCerts.setTagging(2);
        this.extraCerts.setTagClass((byte) -128);
        this.extraCerts.setTagNumber(1);
    }

    public PkiHeader getHeader() {
        return this.header;
    }
}

package app.core;

public class PkiPartialMessage extends DerSequence {

    private PkiHeader header = new PkiHeader("header");
    private PkiBody body = new PkiBody("body");
    public PkiPartialMessage(String name) {
        super(name);
        this.addFields();
    }

    /**
     * Only a body passed here is tagged, context-specific with index as its tag number and tagging
     * mode 2; the body made by the constructor stays untagged.
     */
    public void setBody(PkiBody body, int index) {
        this.body = body;
        this.body.setTagging(2);
        this.body.setTagClass((byte) -128);
        this.body.setTagNumber(index);
    }

    public void setHeader(PkiHeader header) {
        this.header = header;
    }

    @Override
    public byte[] encode() {
        // Rebuilding on each encode makes replaced header and body objects the ones written.
        super.clearComponents();
        this.addFields();
        return super.encode();
    }

    protected void addFields() {
        super.addComponent(this.header);
        super.addComponent(this.body);
    }
}

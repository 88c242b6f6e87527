/*
 * Encodes a sequence of a content-type identifier and a payload tagged context-specific [0], and
 * either one can be replaced before encoding.
 */
package app.core;

public class ContentInfo extends DerSequence {

    private ObjectIdentifier contentType = new ObjectIdentifier("contentType");
    private HexPayload content = new HexPayload("content");

    public ContentInfo(String name) {
        super(name);
        this.addFields();
    }

    public void setContentType(ObjectIdentifier contentType) {
        this.contentType = contentType;
    }

    public void setContent(HexPayload content) {
        this.content = content;
    }

    @Override
    public byte[] encode() {
        // Clearing and re-adding here lets objects passed to setContentType or setContent take the
        // place of the ones the constructor added.
        super.clearComponents();
        this.addFields();
        return super.encode();
    }

    protected void addFields() {
        super.addComponent(this.contentType);
        super.addComponent(this.content);
        // Tagging is applied here rather than in setContent, so a replacement payload is also
        // tagged [0] with tagging mode 2; (byte) -128 is the context-specific class bits.
        this.content.setTagging(2);
        this.content.setTagClass((byte) -128);
        this.content.setTagNumber(0);
    }
}

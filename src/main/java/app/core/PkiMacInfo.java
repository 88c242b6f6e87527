/*
 * Models a choice between a sender GeneralName with context tag 0 and a publicKeyMAC AlgorithmSeq
 * with context tag 1. encode wraps the choice's encoding in an outer 0xA0 tag with a DER length.
 */
package app.core;

public class PkiMacInfo extends ChoiceValue {

    private GeneralName senderField;
    private AlgorithmSeq publicKeyMacField;

    public PkiMacInfo(String name) {
        super(name);
        senderField = new GeneralName("sender");
        publicKeyMacField = new AlgorithmSeq("publicKeyMAC");

        // initFields must run after both fields exist, because it registers them as choices and
        // sets their tags.
        initFields();
    }

    public void setSender(GeneralName sender) {
        senderField = sender;
        // The tags set in initFields were applied to the original sender object, not to the one
        // passed here, which is what setChosen receives.
        setChosen(sender);
    }

    @Override
    public byte[] encode() {

        byte[] v = super.encode();
        // 0xA0 is context-specific, constructed, tag 0, and it is followed by the length of the
        // inner encoding.
        byte[] tag = ByteArrayUtils.concat(new byte[] {(byte) 0xA0}, encodeLength(v));

        // Replacing only the first byte with 0x81 leaves the length unchanged, so the outer length
        // computed above stays correct.
        v[0] = (byte) 0x81;


        return ByteArrayUtils.concat(tag, v);
    }

    protected void initFields() {

        super.addChoice(senderField);
        senderField.setTagging(1);
        // 0x80 sets the context-specific class bits.
        senderField.setTagClass((byte) 0x80);
        senderField.setTagNumber(0);

        super.addChoice(publicKeyMacField);
        publicKeyMacField.setTagging(1);
        publicKeyMacField.setTagClass((byte) 0x80);

        publicKeyMacField.setTagNumber(1);
    }

}

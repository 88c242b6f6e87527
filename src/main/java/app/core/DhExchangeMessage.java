/*
 * A choice of three alternatives, two bit strings and a subsequent-message value, marked by
 * context-specific tag numbers 0, 1 and 2 with tagging mode 1.
 */
package app.core;

public class DhExchangeMessage extends ChoiceValue {

    private BitStringValue2 thisMessage = new BitStringValue2("thisMessage");
    private SubsequentMessage subsequentMessage = new SubsequentMessage("subsequentMessage");
    private BitStringValue2 dhMac = new BitStringValue2("dhMAC");

    public DhExchangeMessage(String name) {
        super(name);
        this.initFields();
    }

    protected void initFields() {
        super.addChoice(this.thisMessage);
        // Each tag is set right after its alternative is added; the distinct tag numbers are what
        // keep the three alternatives apart once encoded.
        this.thisMessage.setTagging(1);
        this.thisMessage.setTagClass((byte) -128);
        this.thisMessage.setTagNumber(0);
        super.addChoice(this.subsequentMessage);
        this.subsequentMessage.setTagging(1);
        this.subsequentMessage.setTagClass((byte) -128);
        this.subsequentMessage.setTagNumber(1);
        super.addChoice(this.dhMac);
        this.dhMac.setTagging(1);
        this.dhMac.setTagClass((byte) -128);
        this.dhMac.setTagNumber(2);
    }
}

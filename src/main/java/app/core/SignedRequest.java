/*
 * Models a DER sequence of two components, vid followed by randomNum. encode clears the components
 * and adds the current fields again before delegating, so values swapped in through the setters
 * after construction are the ones encoded, always in that order.
 */
package app.core;

public class SignedRequest extends DerSequence {

    private Asn1Builder vid = new Asn1Builder("vid");
    private BitStringValue2 randomNum = new BitStringValue2("randomNum");

    public SignedRequest(String content) {
        super(content);
        addFields();
    }

    public void setVid(Asn1Builder vid) {
        this.vid = vid;
    }

    public void setRandomNum(BitStringValue2 randomHex) {
        this.randomNum = randomHex;
    }

    @Override
    public byte[] encode() {
        super.clearComponents();
        addFields();
        return super.encode();
    }

    protected void addFields() {
        super.addComponent(vid);
        super.addComponent(randomNum);
    }
}

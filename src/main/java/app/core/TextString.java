/*
 * Holds a text value tagged by default as universal-class tag 22. decode reads the header and
 * takes the content bytes as a string, and getContents turns it back into bytes, both using the
 * platform default charset.
 */
package app.core;

public class TextString extends Asn1Object2 {
    private String text;

    public TextString(String name) {
        super(name);
        this.setTagClass((byte) 0);
        this.setTagging(0);
        this.setExplicitTag(22);
        this.setTagNumber(22);
    }

    @Override
    public String toString() {
        return this.text != null ? this.text : new String(super.toString());
    }

    public void setText(Object text) {
        if (text instanceof String) {
            this.text = (String) text;
        }
    }

    @Override
    public void decode(byte[] data) {
        TagInfo state = super.readTag(data,0);
        this.setTagClass(state.tagClass);
        this.setTagging(state.headerLength);
        this.setTagNumber(state.tagNumber);
        // When the header read sets tagging 2, the tag number is forced back to 22, whatever
        // number the data carried.
        if (super.tagging == 2) {
            this.setTagNumber(22);
        }
        this.text = new String(data, state.contentIndex, state.contentLength);
    }

    @Override
    protected byte[] getContents() {
        // Throws NullPointerException when no text was set or decoded; setText ignores non-String
        // arguments and leaves the previous text.
        return this.text.getBytes();
    }
}

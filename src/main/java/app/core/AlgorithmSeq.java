/*
 * Encodes a DER sequence of an algorithm identifier followed by a bit string.
 */
package app.core;

public class AlgorithmSeq extends DerSequence {

    private AlgorithmIdentifier algorithmId = new AlgorithmIdentifier("algId");
    private BitStringValue2 value = new BitStringValue2("value");

    public AlgorithmSeq(String name) {
        super(name);
        this.addFields();
    }

    @Override
    public byte[] encode() {
        // Clearing and re-adding on every encode keeps each field in the component list exactly
        // once and in this order.
        super.clearComponents();
        this.addFields();
        return super.encode();
    }

    protected void addFields() {
        super.addComponent(this.algorithmId);
        super.addComponent(this.value);
    }
}

package app.core;

public class AttributeValue2 extends SetOf {

    byte[] cached;

    public AttributeValue2(String name) {
        super(name, new AttributeEntry("Attribute"));
    }

    /**
     * Overwrites the first byte of the caller's array with 0x31, the SET tag, and keeps that array
     * as the encoding.
     */
    @Override
    public void decode(byte[] data) {
        if (data[0] != 49) {
            data[0] = 49;
        }
        this.cached = data;
        super.decode(data);
    }

    /**
     * Returns the cached bytes, so later changes do not appear until setCached(null).
     */
    @Override
    public byte[] encode() {
        if (this.cached == null) {
            this.cached = super.encode();
        }
        return this.cached;
    }

    /** Cached bytes are content too, so a set given only through setCached is still written. */
    @Override
    public boolean isEmpty() {
        return this.cached == null && super.isEmpty();
    }

    public void setCached(byte[] cache) {
        this.cached = cache;
    }
}

package app.core;

/**
 * Represents a tagged DER value used in ASN.1 encoding.
 * <p>
 * The value is composed of:
 * <ul>
 * <li>tagClass: class of tag (the two high bits of the tag byte)</li>
 * <li>tagNumber: number of tag (the five low bits of the tag byte)</li>
 * <li>constructed: if tag corresponds to a constructed type
 * </ul>
 * and the actual value (an Object, range is dependant of specific tagNumber).
 *
 */
public class DerValue implements LockHolder {

    /** The tag of the value. */
    private final int tagNumber;

    private final int tagClass;

    private final boolean constructed;

    private final Object value;

    private byte[] data;

    private int length;

    /**
     * Only the low 8 bits of tag are used; e.g. 0x30 gives class 0, number 16, constructed true.
     */
    public DerValue(int tag, int length, Object value, byte[] data) {
        this.tagClass = tag & 0xC0; // bits: 1100 0000
        this.tagNumber = tag & 0x1F; // bits: 0001 1111
        this.constructed = (tag & 0x20) == 0x20; // bit: 0010 0000
        this.length = length;
        this.value = value;
        if (data != null) {
            // Cloned so later writes to the caller's array cannot change this value; null data
            // leaves the field null.
            this.data = data.clone();
        }
    }

    /**
     * Returns only the five-bit tag number, without the class or constructed bit.
     */
    public int getTag() {
        return tagNumber;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "DERValue [ tag=" + tagNumber + ", class=" + tagClass + ", constructed=" + constructed + ", value="
                        + value + " ]";
    }

}

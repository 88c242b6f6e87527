/*
 * Holds an ASN.1 boolean as a single content byte written under tag 1. The shared TRUE and FALSE
 * constants are built from 0xff and 0.
 */
package app.core;

import java.io.IOException;

public class DerBoolean extends Asn1Primitive
{
    public static final DerBoolean FALSE = new DerBoolean(false);
    public static final DerBoolean TRUE = new DerBoolean(true);

    byte value;

    public DerBoolean(boolean bool) {
        this.value = bool ? (byte)0xff : (byte)0;
    }

    /**
     * Only the first byte of contents is kept. An empty array throws, and isTrue treats any
     * nonzero byte as true.
     */
    public DerBoolean(byte[] contents) {
        this.value = contents[0];
    }

    @Override
    public boolean equals(Object obj) {
        // Equality compares the raw byte, so a decoded 0x01 is not equal to TRUE (0xff) even
        // though both are true.
        return (obj != null && obj instanceof DerBoolean) ?
                (this.value == ((DerBoolean)obj).value) : false;
    }

    @Override
    public int hashCode() {
        // The hash is the signed byte value, so TRUE hashes to -1.
        return value;
    }

    @Override
    void writeTo(DerOutputStream os) throws IOException {
        os.writeTaggedBytes(1, new byte[] {value});
    }

    public boolean isTrue() {
        return value != 0;
    }
}

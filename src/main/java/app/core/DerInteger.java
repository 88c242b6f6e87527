/*
 * Holds an integer as its content bytes. Equality is checked byte by byte, while the hash is taken
 * from the BigInteger value.
 */
package app.core;

import java.io.IOException;
import java.math.BigInteger;

/**
 * ASN.1 value kept as its raw two's-complement content bytes, written with tag 10.
 */
public class DerInteger extends Asn1Primitive {
    byte[] value;

    /**
     * The array is stored without copying, so later writes to it change this value.
     */
    public DerInteger(byte[] value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if ((o == null) || !(o instanceof DerInteger)) return false;

        DerInteger other = (DerInteger) o;

        // Equality needs identical bytes, so 00 7f and 7f are unequal although both read as 127.
        // Their hashes still match, which keeps equals and hashCode consistent.
        if (this.value.length != other.value.length) return false;
        for (int i = 0; i != this.value.length; i++)
            if (this.value[i] != other.value[i])
                return false;

        return true;
    }

    @Override
    public int hashCode() {
        return this.toBigInteger().hashCode();
    }

    public BigInteger toBigInteger() {
        // The bytes are read as big-endian two's complement, so ff gives -1. An empty array makes
        // BigInteger throw NumberFormatException.
        return new BigInteger(this.value);
    }

    @Override
    void writeTo(DerOutputStream stream) throws IOException {
        stream.writeTaggedBytes(10, value);
    }
}

package app.core;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Arrays;

public class BitString implements Cloneable, Comparable, Serializable {

    private transient byte[] shiftedBytes;
    private final byte[] data;
    private final int    padBits;

    /**
     * Constructs a BitString from the whole array.
     *
     * @param data The data.
     * @param padBits The number of trailing pad bits.
     */
    public BitString (byte[] data, int padBits) {

        // Copies the whole array with no pad-bit shifting.
        this(data, 0, data.length, padBits, false);
    }

    /**
     * Constructs a BitString.
     *
     * @param data The data.
     * @param offset The starting offset of the data.
     * @param length The length number of bytes of the data that are used.
     * @param padBits The number of trailing pad bits.
     * @param correct Indicates if the bytes need to be shifted left by the pad bits.
     */
    public BitString(byte[] data, int offset, int length, int padBits, boolean correct) {

        super();

        // padBits is checked before data, so a bad count with null data throws
        // IllegalArgumentException.
        if (padBits < 0 || padBits > 7) {
            throw new IllegalArgumentException();
        }

        if (data == null) {
            throw new NullPointerException();
        }

        // The length comes from BigInteger.toByteArray, not length. For example, {0x01} with 3 pad
        // bits becomes {0x08}, and {0x40} with 2 becomes {0x01, 0x00}.
        if (correct && padBits > 0) {
            this.shiftedBytes = new byte[length];
            System.arraycopy(data, offset, shiftedBytes, 0, length);

            BigInteger bi = new BigInteger(shiftedBytes).shiftLeft(padBits);
            this.data = bi.toByteArray();
        }
        else {
            this.data = new byte[length];
            System.arraycopy(data, offset, this.data, 0, length);
        }

        this.padBits = padBits;
    }

    /**
     * Returns a copy of this BitString.
     *
     * @return A copy of this BitString.
     */
    @Override
    public Object clone () {

        try {
            // The copy is shallow and shares the data array.
            return super.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }

    /**
     * Compares this BitString to the specified object for order. Returns a negative integer, zero, or positive integer as
     * this object is less them, equal to, or greater than the specified BitString.
     *
     * @param o The object to compare.
     * @return int The result of the comparison.
     */
    @Override
    public int compareTo (Object o) {

        // A non-BitString argument throws ClassCastException.
        BitString bs = (BitString)o;

        if (equals(bs)) {
            return 0;
        }

        // Order is by byte count, then padBits, then signed byte values, so 0x80 sorts before
        // 0x00.
        if (data.length != bs.data.length) {
            return (data.length < bs.data.length)? -1:1;
        }

        if (padBits != bs.padBits) {
            return (padBits < bs.padBits)? -1:1;
        }

        for (int i = 0; i < data.length; i++) {
            if (data[i] != bs.data[i]) {
                return (data[i] < bs.data[i])? -1:1;
            }
        }

        return 0;
    }

    /**
     * Returns true if this BitString is equal to the specified object.
     *
     * @param o The object to compare.
     * @return boolean Tells whether or not this BitString is equal to the specified object.
     */
    @Override
    public boolean equals (Object o) {

        if (this == o) {
            return true;
        }

        if (!(o instanceof BitString)) {
            return false;
        }

        BitString bs = (BitString)o;
        if (data == bs.data && padBits == bs.padBits) {
            return true;
        }

        // Equal means the same padBits and the same bytes; differing padBits are never equal.
        if (padBits == bs.padBits) {
            return Arrays.equals(data, bs.data);
        }

        return false;
    }

    /**
     * Returns a hash code consistent with equals.
     *
     * @return int The hash code of this BitString.
     */
    @Override
    public int hashCode () {

        return 31 * Arrays.hashCode(data) + padBits;
    }

    /**
     * Returns a string representation of this BitString.
     *
     * @return A string representation of this object.
     */
    @Override
    public String toString () {

        StringBuffer sb = new StringBuffer();

        int i;
        int j = 7;
        int k = 0;

        // Bits are written from the most significant bit of each byte, stopping before the pad
        // bits.
        for (i = 0; i < getBitLength(); i++) {

            sb.append(((data[k] & (1 << j)) != 0)? "1":"0");

            if (--j < 0) {
                j = 7;
                k = k + 1;
            }
        }

        return sb.toString();
    }

    /**
     * Returns the bit length of this BitString.
     *
     * @return int The bit length of this BitString.
     */
    public int getBitLength () {

        // For example, 2 bytes with 3 pad bits gives 16 - 3 = 13 bits.
        return (data.length << 3) - padBits;
    }
}

/*
 * Holds an object identifier as an int array of components decoded from DER content bytes.
 * Equality, ordering, hashing and the dotted string form are all computed from that array. The
 * constructor copies the input before decoding it, and toString builds the string once and then
 * caches it.
 */
package app.core;

import java.io.Serializable;
import java.util.Arrays;

public class ObjectIdentifier2 implements Cloneable, Comparable, Serializable {
    /**
     * encoded and stringForm are transient and are not serialized; components and lenient are.
     */
    private transient byte[] encoded;
    private transient String stringForm;
    private boolean lenient;
    private int[] components;

    private ObjectIdentifier2() {
    }

    public ObjectIdentifier2(byte[] der) throws StreamFailureException {
        this(der, false);
    }

    public ObjectIdentifier2(byte[] der, boolean lenient) throws StreamFailureException {
        // Cloning the input means later changes to the caller's array cannot affect the stored
        // encoding.
        encoded = (byte[]) der.clone();
        this.lenient = lenient;
        try {
            components = decode(encoded, lenient);
        } catch (ArrayIndexOutOfBoundsException aie) {
            aie.printStackTrace();
            throw aie;
        }
    }

    private static int[] decode(byte[] der, boolean strict) throws StreamFailureException {
        // Each component uses at least one byte, and splitting the first subidentifier adds one
        // extra component, so der.length + 1 slots are always enough.
        int[] add = new int[der.length + 1];
        int ci = 0;
        int i = 0;
        /* the first subidentifier encodes the first two components */
        if (!strict && 0 < der.length) {
            int first = 0;
            // The i < der.length - 1 guard stops on the last byte, so the next line always reads
            // within bounds.
            while ((der[i] & 0x80) != 0 && i < der.length - 1)
                first = (first << 7) | (der[i++] & 0x7F);
            first = (first << 7) | (der[i++] & 0x7F);
            add[ci] = first < 80 ? first / 40 : 2;
            ci++;
            add[ci] = first < 80 ? first % 40 : first - 80;
            ci++;
        }
        // Each later subidentifier collects 7 bits per byte until it reaches a byte with the high
        // bit clear; for example, 0x86 0x48 gives (6<<7)|0x48 = 840.
        while (i < der.length) {
            int b;
            do {
                b = (int) der[i++] & 0xFF;
                add[ci] <<= 7;
                add[ci] |= b & 0x7F;
                /* a continuation bit on the last byte means the encoding is truncated */
                if (i >= der.length && (b & 0x80) != 0)
                    throw new StreamFailureException("malformed OID");
            } while ((b & 0x80) != 0);
            ci++;
        }
        // The working array is returned only when every slot was filled; otherwise a copy trimmed
        // to ci components is returned.
        if (ci == add.length) {
            return add;
        } else {
            int[] retval = new int[ci];
            System.arraycopy(add, 0, retval, 0, ci);
            return retval;
        }
    }

    @Override
    public Object clone() {
        // The copy shares the components array and the cached string with this object, while
        // encoded and lenient stay at their defaults.
        ObjectIdentifier2 other = new ObjectIdentifier2();
        other.components = this.components;
        other.stringForm = this.stringForm;
        return (other);
    }

    @Override
    public int compareTo(Object o) {
        if (o == this) {
            return 0;
        } else {
            int[] other = ((ObjectIdentifier2) o).components;
            int min = Math.min(components.length, other.length);
            for (int i = 0; i < min; i++) {
                if (components[i] != other[i]) {
                    return (components[i]) < (other[i]) ? -1 : 1;
                }
            }
            if (components.length == other.length) {
                return 0;
            } else {
                return components.length < other.length ? -1 : 1;
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof ObjectIdentifier2))
            return false;
        return Arrays.equals(components, ((ObjectIdentifier2) other).components);
    }

    @Override
    public int hashCode() {
        int h = 0;
        for (int i = 0; i < components.length; i++) {
            // Each component is shifted by its index mod 32 and added, so equal arrays give equal
            // hashes, which matches equals.
            h += (components[i]) << (i & 0x1F);
        }
        return h;
    }

    @Override
    public String toString() {
        if (stringForm != null)
            return stringForm;
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < components.length; i++) {
            // The long mask prints components as unsigned values, so -1 appears as 4294967295.
            s.append(components[i] & 0xFFFFFFFFL);
            if (i < components.length - 1) {
                s.append('.');
            }
        }
        stringForm = s.toString();
        return stringForm;
    }
}

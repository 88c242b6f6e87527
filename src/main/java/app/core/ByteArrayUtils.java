package app.core;

import java.math.BigInteger;

/**
 * This class is used to perform operations on/with byte arrays.
 */
public class ByteArrayUtils
{
    /**
     * The BigInteger corresponding to 0.
     */
    public static final BigInteger ZERO = BigInteger.valueOf(0);

    /**
     * The BigInteger corresponding to 1.
     */
    public static final BigInteger ONE = BigInteger.valueOf(1);

    /**
     * Finds the first occurrence of the pattern in the text.
     *
     * @param text the text to search
     * @param pattern the pattern
     * @return the absolute offset of the pattern in the text starting from 0
     * or -1 if the pattern was not found
     */
    public static int indexOf(byte[] text, byte[] pattern)
    {
        return indexOfFrom(text, pattern, 0);
    }

    /**
     * Finds the first occurrence of the pattern in the text starting from a
     * given offset i.e.
     * <br><i>indexOfFrom(text, pattern, 2)</i> : Finds the pattern in text
     * starting from location 2.
     *
     * @param text the text to search
     * @param pattern the pattern
     * @param offset the location in text to start searching from
     * @return the absolute offset of the pattern in the text starting from
     * 0 or -1 if the pattern was not found
     */
    public static int indexOfFrom(byte[] text, byte[] pattern, int offset)
    {
        // A pattern longer than the text can never match.
        if (!(text.length >= pattern.length))
            return -1;

        // Offsets past the last possible start give -1 instead of an exception. An empty pattern
        // matches at the offset itself, e.g. indexOf({1, 2}, {}) is 0.
        if (offset < 0 || offset > text.length - pattern.length)
            return -1;

        // One scratch buffer is reused for every candidate position; the scan costs text length
        // times pattern length.
        byte[] comparison = new byte[pattern.length];

        for (int i = offset; i <= text.length - pattern.length; i++)
        {
            System.arraycopy(text, i, comparison, 0, pattern.length);

            if (ByteArrayUtils.areEqual(comparison, pattern))
                return i;
        }

        return -1;
    }

    /**
     * Returns true if the two specified arrays contents are identical (two
     * null references are considered equal).
     *
     * @param a the first array to check
     * @param b the second array to check
     * @return whether the contents of <code>a</code> and <code>b</code> are
     * identical
     */
    public static boolean areEqual(byte[] a, byte[] b)
    {
        if (a == null && b == null)
            return true;

        // Exactly one null argument means the arrays differ.
        if (a == null ^ b == null)
            return false;

        int length = a.length;

        if (length != b.length)
            return false;

        for (int i = 0; i < length; i++)
        {
            if (a[i] != b[i])
                return false;
        }

        return true;
    }

    /**
     * Returns this positive BigInteger as a big-endian array of exactly
     * <code>octetSize</code> bytes, left-padded with zeros.
     *
     * @param o1 The BigInteger
     * @param octetSize the size of the array
     * @return the correctly sized byte array
     * @throws IllegalArgumentException if the value is not positive or does
     * not fit into <code>octetSize</code> bytes
     */
    public static byte[] toFixedBytes(BigInteger o1, int octetSize)
    {
        // Zero and negative values are rejected.
        if (o1.signum() != 1)
            throw new IllegalArgumentException("BigInteger not positive.");

        byte[] array = o1.toByteArray();

        int encodedSize = array.length;
        if (encodedSize <= 0)
            throw new IllegalArgumentException("BigInteger too small.");

        // toByteArray adds a leading zero sign byte when the top bit is set; it is skipped. For
        // 255 it returns {0x00, 0xFF}, so offset is 1 and encodedSize 1.
        int offset = (0x000000FF & array[0]) != 0 ? 0 : 1;

        encodedSize -= offset;
        if (encodedSize > octetSize)
            throw new IllegalArgumentException("BigInteger too large.");

        array = new byte[octetSize];
        // The right-aligned copy pads the front with zeros: 255 with octetSize 4 gives {0, 0, 0,
        // 0xFF}.
        System.arraycopy(o1.toByteArray(), offset, array, octetSize - encodedSize, encodedSize);

        return array;
    }

    /**
     * Returns a copy of array with all bytes before start removed.
     *
     * @param array the array containing the contents
     * @param start the starting index
     * @return a copy of array from start to <code>array.length - 1</code>
     * or <code>null</code> if any parameters are invalid
     */
    public static byte[] copyFrom(byte[] array, int start)
    {
        // A null array throws NullPointerException here, before the range check.
        return copyRange(array, start, array.length);
    }

    /**
     * Returns a copy of array with all bytes before <code>start</code> and
     * after <code>end - 1</code> removed.
     *
     * @param text the array containing the contents
     * @param start the starting index
     * @param end the ending index (up to but excluding)
     * @return a copy of array from start to end - 1 or null if any parameters
     * are invalid.
     */
    public static byte[] copyRange(byte[] text, int start, int end)
    {
        // Any out-of-range index yields null rather than an exception; start equal to end yields
        // an empty array.
        if (!(start >= 0 && end - start <= text.length && end <= text.length && end >= 0 && start <= end))
            return null;

        byte[] newBytes = new byte[end - start];

        System.arraycopy(text, start, newBytes, 0, end - start);

        return newBytes;
    }

    /**
     * Returns a concatenation of array a and array b. If either are null,
     * then the non-null array is returned. Otherwise a new array is
     * returned containing a[0], a[1], ... a[a.length - 1], b[0], ... b[b.length - 1].
     *
     * @param a the first array
     * @param b the second array
     * @return the concatenated array
     */
    public static byte[] concat(byte[] a, byte[] b)
    {
        if (a == null && b == null)
            return null;

        // The non-null argument is returned itself, not copied, so the result may share storage
        // with the caller's array.
        if (a == null)
            return b;

        if (b == null)
            return a;

        byte[] tempData = new byte[a.length + b.length];

        System.arraycopy(a, 0, tempData, 0, a.length);
        System.arraycopy(b, 0, tempData, a.length, b.length);

        return tempData;
    }
}

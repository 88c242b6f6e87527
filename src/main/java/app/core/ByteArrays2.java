package app.core;

import java.math.BigInteger;

/**
 * Similar to java.util.Arrays but for operations on byte arrays.
 */
public final class ByteArrays2
{
    public static final BigInteger ZERO = BigInteger.valueOf(0);
    public static final BigInteger ONE = BigInteger.valueOf(1);
    /**
     * Return true if x1 and x2 represent the same byte array, handling the
     * possibility they may be null. Two nulls are considered equal; a null
     * and a non-null array are not.
     * 
     * @param x1
     *            first array.
     * @param x2
     *            second array.
     * @return true if x1 equals x2, false otherwise.
     */
    public static boolean arraysEqual(byte[] x1, byte[] x2)
    {
        if (x1 == null && x2 == null)
        {
            return true;
        }
        else if ((x1 == null) ^ (x2 == null))
        {
            return false;
        }

        int length = x1.length;

        if (length != x2.length)
        {
            return false;
        }

        for (int i = 0; i < length; i++)
        {
            if (x1[i] != x2[i])
            {
                return false;
            }
        }

        return true;
    }

    /**
     * True if the last two.length bytes of one equal two; for lengths 10 and 3, bytes 7 to 9 are
     * compared. An empty two always matches. If two is longer than one, arraycopy throws
     * IndexOutOfBoundsException.
     */
    public static boolean endsWith(byte[] one, byte[] two)
    {
        byte[] secondLengthMatchingBA = new byte[two.length];
        System.arraycopy(one, one.length - two.length, secondLengthMatchingBA,
                0, two.length);
        if(arraysEqual(secondLengthMatchingBA, two))
        {
            return true;
        }
        return false;
    }
}

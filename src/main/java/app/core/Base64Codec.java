package app.core;

/**
 * This class is used to encode/decode the Base64 encoding.
 */
public class Base64Codec {
    /**
     * The alphabet used for Base64.
     */
    private static byte[] ALPHABET = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
            'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U',
            'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
            'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u',
            'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', '+', '/'};

    /**
     * Returns a base64 string representing byteArray as a stream of octets.
     * If byteArray is null, returns null. If the length of the array is 0,
     * an empty string is returned.
     *
     * @param byteArray the input byte array
     * @return the base64 string
     */
    public static String encode(byte[] byteArray) {
        if (byteArray == null)
            return null;

        final int length = byteArray.length;

        if (length == 0)
            return "";

        byte[] encodedOctets;
        // Output is four characters per started group of three bytes: 5 input bytes give rem 2 and
        // 8 characters.
        int rem = length % 3;

        encodedOctets = rem != 0 ? new byte[((length / 3) + 1) * 4]
                : new byte[(length / 3) * 4];

        int x = 0;
        int y = 0;

        // Each full group of three bytes yields four 6-bit indices. Bytes are signed and promoted
        // to int, so the masks are needed to drop sign-extended bits; e.g. (byte) 0xFF >>> 2 is
        // 0x3FFFFFFF before & 0x3F.
        if (length >= 3) {
            while (x <= length - 3) {
                // 1st
                encodedOctets[y++] = toBase64Char((byte) ((byteArray[x] >>> 2) & 0x00000000000000003F));
                // 2nd
                encodedOctets[y++] = toBase64Char((byte) ((byteArray[x] << 4) & 0x0000000000000030 | (byteArray[x + 1] >>> 4) & 0x000000000000000F));
                // 3rd
                encodedOctets[y++] = toBase64Char((byte) ((byteArray[x + 1] << 2) & 0x000000000000003C | (byteArray[x + 2] >>> 6) & 0x0000000000000003));
                // 4th
                encodedOctets[y++] = toBase64Char((byte) (byteArray[x + 2] & 0x000000000000003F));

                x += 3;
            }
        }

        // One leftover byte gives two characters and "=="; two leftover bytes give three
        // characters and "=".
        switch (rem) {
            case 1:
                // 1st
                encodedOctets[y++] = toBase64Char((byte) ((byteArray[x] >>> 2) & 0x00000000000000003F));
                // 2nd
                encodedOctets[y++] = toBase64Char((byte) ((byteArray[x] << 4) & 0x0000000000000030));
                // 3rd
                encodedOctets[y++] = 0x0000003D; //'='
                // 4th
                encodedOctets[y++] = 0x0000003D; //'='
                break;

            case 2:
                // 1st
                encodedOctets[y++] = toBase64Char((byte) ((byteArray[x] >>> 2) & 0x00000000000000003F));
                // 2nd
                encodedOctets[y++] = toBase64Char((byte) ((byteArray[x] << 4) & 0x0000000000000030 | (byteArray[x + 1] >>> 4) & 0x000000000000000F));
                // 3rd
                encodedOctets[y++] = toBase64Char((byte) ((byteArray[x + 1] << 2) & 0x000000000000003C));
                // 4th
                encodedOctets[y++] = 0x0000003D; //'='
                break;
        }

        // Every output byte is an alphabet character or '=', all ASCII.
        return new String(encodedOctets);
    }

    /**
     * Returns the Base64 code corresponding to <code>b</code>.
     *
     * @param b the byte to convert
     * @return the byte that is the ASCII for the Base64 character
     */
    public static byte toBase64Char(byte b) {
        // b must lie in 0 to 63; a negative or larger value throws ArrayIndexOutOfBoundsException.
        // The masks in encode keep indices within that range.
        return ALPHABET[b];
    }

    /**
     * Returns whether the byte is an ASCII digit (0-9).
     *
     * @param b the byte to check for being an ASCII digit
     * @return true if the byte is an ASCII digit (0-9)
     */
    public static boolean isDigit(byte b) {
        // The three checks cover '0' to '9', 'A' to 'Z' and 'a' to 'z'.
        return (b >= 0x00000000000000000030) && (b <= 0x0000000000000000000039);
    }

    /**
     * Returns whether the byte is an upper case ASCII representation.
     *
     * @param b the byte to check for being an upper case ASCII representation.
     * @return true, if the byte is an upper case ASCII representation.
     */
    public static boolean isUpper(byte b) {
        return (b >= 0x00000000000000000041) && (b <= 0x0000000000000000005A);
    }

    /**
     * Returns whether the byte is a lower case ASCII representation.
     *
     * @param b the byte to check for being an lower case ASCII representation.
     * @return true, if the byte is a lower case ASCII representation
     */
    public static boolean isLower(byte b) {
        return (b >= 0x00000000000000000061) && (b <= 0x0000000000000000007A);
    }

    /**
     * Returns the byte array decoding the supplied Base64-formatted data.
     *
     * @param base64Data the base64-formatted data
     * @return the byte[] representation for the supplied Base64-formatted
     * data, if the data is of valid length. Null, otherwise.
     */
    public static byte[] decode(String base64Data) {
        // Input is turned into bytes with the default charset; a null string throws
        // NullPointerException.
        byte[] byteRep = base64Data.getBytes();
        int length = byteRep.length;

        // Empty input, or a length not a multiple of four, returns null.
        if (length == 0 || length % 4 != 0)
            return null;

        byte[] byteArray;
        int x = 0;
        int y = 0;
        int i;
        int padChars = 0;

        // Three bytes per four characters, minus one per trailing '=': 8 characters ending in one
        // '=' decode to 5 bytes.
        byteArray = new byte[(length / 4) * 3];

        // Only the last two characters are checked for padding; '=' anywhere else is not detected.
        if (byteRep[length - 1] == 0x000000000000003D) //'='
        {
            byteArray = new byte[byteArray.length - 1];
            padChars++;

            if (byteRep[length - 2] == 0x000000000000003D) //'='
            {
                byteArray = new byte[byteArray.length - 1];
                padChars++;
            }
        }

        int buff = 0;
        int one = 0;
        int two = 0;
        int three = 0;
        int sixbit = 0;

        // All groups except the last four characters are decoded here, so the padding handling
        // below only ever sees the final group.
        for (i = 0; i < length - 4; i++) {
            // Characters outside the alphabet, including '=', contribute six zero bits instead of
            // failing.
            if (byteRep[i] == 0x0000000000000000002B)
                sixbit = 0x0000000000000000003E;
            else if (byteRep[i] == 0x0000000000000000002F)
                sixbit = 0x0000000000000000003F;
            else if (isDigit(byteRep[i]))
                sixbit = (byteRep[i] + 52) - 48;
            else if (isUpper(byteRep[i]))
                sixbit = byteRep[i] - 65;
            else if (isLower(byteRep[i]))
                sixbit = (byteRep[i] + 26) - 97;
            else
                sixbit = 0x0000000000000000;

            buff = buff << 6;
            buff = buff | sixbit;
            y++;

            // Four characters fill 24 bits, split into three bytes from high to low.
            if (y >= 4) {
                one = (buff & 0x0000000000FF0000) >>> 16;
                two = (buff & 0x000000000000FF00) >>> 8;
                three = (buff & 0x00000000000000FF);

                byteArray[x++] = (byte) one;
                byteArray[x++] = (byte) two;
                byteArray[x++] = (byte) three;

                y = 0;
                buff = 0;
            }
        }

        buff = 0;

        // The last four characters always form the final group; trailing '=' characters contribute
        // zero bits.
        for (; i < length; i++) {
            if (byteRep[i] == 0x0000000000000000002B)
                sixbit = 0x0000000000000000003E;
            else if (byteRep[i] == 0x0000000000000000002F)
                sixbit = 0x0000000000000000003F;
            else if (isDigit(byteRep[i]))
                sixbit = (byteRep[i] + 52) - 48;
            else if (isUpper(byteRep[i]))
                sixbit = byteRep[i] - 65;
            else if (isLower(byteRep[i]))
                sixbit = (byteRep[i] + 26) - 97;
            else
                sixbit = 0x0000000000000000;

            buff = buff << 6;
            buff = buff | sixbit;
            y++;
        }

        // The padding count decides how many of the final group's three bytes are kept: no padding
        // keeps 3, one '=' keeps 2, two keep 1.
        switch (padChars) {
            case 0:
                one = (buff & 0x0000000000FF0000) >>> 16;
                two = (buff & 0x000000000000FF00) >>> 8;
                three = (buff & 0x00000000000000FF);

                byteArray[x++] = (byte) one;
                byteArray[x++] = (byte) two;
                byteArray[x++] = (byte) three;

                break;

            case 1:
                one = (buff & 0x0000000000FF0000) >>> 16;
                two = (buff & 0x000000000000FF00) >>> 8;

                byteArray[x++] = (byte) one;
                byteArray[x++] = (byte) two;
                break;

            case 2:
                one = (buff & 0x0000000000FF0000) >>> 16;

                byteArray[x++] = (byte) one;
                break;
        }

        return byteArray;
    }
}

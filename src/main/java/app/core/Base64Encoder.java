package app.core;

public class Base64Encoder
{
    /**
     * These are the 64 standard Base64 symbols, indexed by the 6-bit value.
     */
    private static byte[] alphabet =
    {
         'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P',
         'Q','R','S','T','U','V','W','X','Y','Z','a','b','c','d',
         'e','f','g','h','i','j','k','l','m','n','o','p','q','r','s',
         't','u','v','w','x','y','z','0','1','2','3','4','5','6','7','8',
         '9','+','/'
    };


    /**
     *  Maps a 6 bit byte value to a byte value.
     */
    public static byte sextetToChar(byte sextet)
    {
        // sextet must be 0 to 63; every caller masks with 0x3f first.
        return alphabet[sextet];
    }

    /**
     *  Encodes a byte array as Base64 text stream.
     */
    public static String encode(byte[] source)
    {
        // The output has 4 characters for each started group of 3 bytes, so 5 bytes make 2 groups
        // and 8 characters.
        int numberOfSegments = -1;
        int remainder = -1;

        // null gives null and an empty array gives an empty string. No line breaks are ever
        // inserted.
        if (source == null)
        {
            return null;
        }
        else if (source.length == 0)
        {
            return "";
        }

        int byteCount = source.length;
        remainder = byteCount % 3;

        if (remainder != 0)
        {
            numberOfSegments = ((int)(byteCount / 3)) + 1;
        }
        else
        {
            numberOfSegments = ((int)(byteCount / 3));
        }

        int quartetCount = 4 * numberOfSegments;
        byte[] encodedBytes = new byte[quartetCount];

        int offsetSink = 0;
        int offsetSource = 0;

        // Each pass turns 3 bytes into four 6-bit values. The masks drop the sign bits that >>>
        // keeps from byte promotion. For example, "Man" (4D 61 6E) gives 19, 22, 5, 46, which is
        // "TWFu".
        while ( (byteCount >= 3) && (offsetSource <= (byteCount - 3)))
        {
            encodedBytes[offsetSink++] = sextetToChar( (byte) ( (source[
                offsetSource] >>> 2) & 0x3f));
            encodedBytes[offsetSink++] = sextetToChar( (byte) ( ( (source[
                offsetSource] << 4) & 0x30) | ( (source[offsetSource + 1] >>> 4) & 0x0f)));
            encodedBytes[offsetSink++] = sextetToChar( (byte) ( ( (source[
                offsetSource + 1] << 2) & 0x3c) | ( (source[offsetSource + 2] >>> 6) & 0x03)));
            encodedBytes[offsetSink++] = sextetToChar( (byte) (source[
                offsetSource + 2] & 0x3f));

            offsetSource += 3;
        }

        // Encode the trailing bytes and pad with '='
        switch (remainder)
        {
            // One leftover byte gives two symbols plus "==" ("M" becomes "TQ=="). Two leftover
            // bytes give three symbols plus "=".
            case 0:
                break;
            case 1:
                encodedBytes[offsetSink++] = sextetToChar( (byte) ( (source[
                    offsetSource] >>> 2) & 0x3f));
                encodedBytes[offsetSink++] = sextetToChar( (byte) ( ( (source[
                    offsetSource] << 4) & 0x30)));
                encodedBytes[offsetSink++] = 0x3d;
                encodedBytes[offsetSink++] = 0x3d;
                break;
            case 2:
                encodedBytes[offsetSink++] = sextetToChar( (byte) ( (source[
                    offsetSource] >>> 2) & 0x3f));
                encodedBytes[offsetSink++] = sextetToChar( (byte) ( ( (source[
                    offsetSource] << 4) & 0x30) | ( (source[offsetSource + 1] >>> 4) & 0x0f)));
                encodedBytes[offsetSink++] = sextetToChar( (byte) ( ( (source[
                    offsetSource + 1] << 2) & 0x3c)));
                encodedBytes[offsetSink++] = 0x3d;
                break;
            default:
                break;
        }

        // Every byte written is ASCII, so the default charset reads it correctly.
        String base64EncodedString = new String(encodedBytes);
        return base64EncodedString;
    }
}

/*
 * Converts a char array to bytes, either by keeping each char's low byte or by writing each char
 * as two bytes with the high byte first.
 */
package app.core;

public abstract class CharBytes
{
    protected CharBytes()
    {
    }

    public static byte[] charsToBytes(char[] chars)
    {
        byte[] bytes = new byte[chars.length];

        for( int i = 0; i != bytes.length; i++ )
        {
            // Only the low eight bits survive, so 0x00E9 becomes 0xE9 and 0x4E2D becomes 0x2D.
            bytes[i] = (byte)chars[i];
        }

        return bytes;
    }

    public static byte[] charsToBytesBigEndian(char[] chars)
    {
        if( chars.length > 0 )
        {
            // Room is made for one extra char, so for two chars the result is six bytes and the
            // last two stay zero.
            byte[] bytes = new byte[(chars.length + 1) * 2];

            for( int i = 0; i != chars.length; i++ )
            {
                bytes[i * 2] = (byte)(chars[i] >>> 8);
                bytes[i * 2 + 1] = (byte)(chars[i]);
            }

            return bytes;
        }

        return new byte[]{};
    }
}

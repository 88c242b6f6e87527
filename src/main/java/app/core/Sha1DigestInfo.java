/*
 * Gives the base class the name SHA-1 and a fixed 15-byte prefix, which the static block builds
 * once.
 */
package app.core;

public class Sha1DigestInfo extends AlgorithmIdentifierBase
{
    private static final byte[] SHA1_PREFIX = new byte[15];

    static
    {
        SHA1_PREFIX[0] = 48;
        SHA1_PREFIX[1] = 33;
        SHA1_PREFIX[2] = 48;
        SHA1_PREFIX[3] = 9;
        SHA1_PREFIX[4] = 6;
        SHA1_PREFIX[5] = 5;
        SHA1_PREFIX[6] = 43;
        SHA1_PREFIX[7] = 14;
        SHA1_PREFIX[8] = 3;
        SHA1_PREFIX[9] = 2;
        SHA1_PREFIX[10] = 26;
        SHA1_PREFIX[11] = 5;
        SHA1_PREFIX[12] = 0;
        SHA1_PREFIX[13] = 4;
        SHA1_PREFIX[14] = 20;
    }

    public Sha1DigestInfo()
    {
        super("SHA-1");
    }

    /**
     * Returns the shared array itself, so a caller that writes into it changes the prefix for
     * every instance.
     */
    @Override
    protected byte[] getPrefix() {
        return SHA1_PREFIX;
    }
}

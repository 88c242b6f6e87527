/*
 * Passes 48 to Sha512Digest2 as the output size, supplies the starting state and writes the output
 * words; clone goes through the parent's copy constructor.
 */
package app.core;

/**
 * Digest over 64-bit words with a 48-byte output.
 */
public final class Sha512Digest
                extends Sha512Digest2
                implements Cloneable
{

    public Sha512Digest()
    {
        super(48);
    }

    /**
     * grab a copy of another digest
     */
    private Sha512Digest(Sha512Digest that)
    {
        super(that);
    }

    @Override
    public Object clone()
    {
        return new Sha512Digest(this);
    }

    @Override
    protected void initState(long [] H)
    {
        // Loads the eight fixed starting words into H; changing any of them changes every digest.
        H[0] = -3766243637369397544L;
        H[1] = 7105036623409894663L;
        H[2] = -7973340178411365097L;
        H[3] = 1526699215303891257L;
        H[4] = 7436329637833083697L;
        H[5] = -8163818279084223215L;
        H[6] = -2662702644619276377L;
        H[7] = 5167115440072839076L;
    }

    @Override
    protected void processBlock(long [] ipadoutbuf, byte [] buf, int bufOff)
    {
        // copy all but the last two words, big-endian
        for(int index = 0; index < ipadoutbuf.length - 2; index++)
        {
            // For an array of 8 words this writes 6 words, or 48 bytes; e.g. the word
            // 0x0102030405060708 lands as bytes 01 to 08, with byteIndex 0 putting the lowest byte
            // at position 7.
            long row = ipadoutbuf[index];

            for(int byteIndex = 0; byteIndex < 8; byteIndex++)
            {
                buf[index * 8 + (7 - byteIndex) + bufOff] = (byte)(row >>> (byteIndex * 8));
            }
        }
    }
}

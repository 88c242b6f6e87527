/*
 * Computes a 16-byte digest from 64-byte blocks. Each block is read as sixteen little-endian words
 * and mixed into a four-word state by three rounds of sixteen steps. processBlock folds one block
 * into state, writeDigest outputs the state, and reset loads the starting words. clone goes
 * through the copy constructor, so both digests can continue on their own.
 */
package app.core;

public final class Sha1Digest extends DigestBase implements Cloneable
{

    @Override
    public Object clone()
    {
        return new Sha1Digest(this);
    }

    // first-round step: selects c or d depending on the bits of b
    private int round1(int a, int b, int c, int d, int x, int shift)
    {
        int t = (b & c | ~b & d) + a + x;
        // Rotates left by shift. Every shift used here is between 3 and 19, so neither shift
        // amount is 0 or 32.
        return t << shift | t >>> 32 - shift;
    }

    // second-round step: bitwise majority of b, c and d
    private int round2(int a, int b, int c, int d, int x, int shift)
    {
        int t = ((c | d) & b | c & d) + a + x + 0x5a827999;
        return t << shift | t >>> 32 - shift;
    }

    // third-round step: parity of b, c and d
    private int round3(int a, int b, int c, int d, int x, int shift)
    {
        int t = (b ^ c ^ d) + a + x + 0x6ed9eba1;
        return t << shift | t >>> 32 - shift;
    }

    @Override
    protected final void writeDigest(byte out[], int offset)
    {
        // Writes each state word low byte first, four bytes per word, into out[offset] through
        // out[offset + 15]. Right after reset, state[0] 0x67452301 comes out as 01 23 45 67.
        for(int i1 = 0; i1 < 4; i1++)
        {
            for(int j1 = 0; j1 < 4; j1++)
                out[i1 * 4 + j1 + offset] = (byte)(state[i1] >>> 8 * j1);

        }

    }

    @Override
    protected final void processBlock(byte block[], int offset)
    {
        for(int j = 0; j < 0x10; j++)
        {
            // Builds each word little-endian, so bytes 01 02 03 04 become 0x04030201. The & 0xff
            // keeps negative bytes from sign-extending.
            int word = block[offset++] & 0xff;
            word |= (block[offset++] & 0xff) << 8;
            word |= (block[offset++] & 0xff) << 16;
            word |= (block[offset++] & 0xff) << 24;
            words[j] = word;
        }

        int a = state[0];
        int b = state[1];
        int c = state[2];
        int d = state[3];

        // Steps update a, d, c and b in turn, passing the others rotated. Round one takes the
        // words in order 0 to 15, with shifts 3, 7, 11 and 19.
        a = round1(a, b, c, d, words[0], 3);
        d = round1(d, a, b, c, words[1], 7);
        c = round1(c, d, a, b, words[2], 11);
        b = round1(b, c, d, a, words[3], 19);
        a = round1(a, b, c, d, words[4], 3);
        d = round1(d, a, b, c, words[5], 7);
        c = round1(c, d, a, b, words[6], 11);
        b = round1(b, c, d, a, words[7], 19);
        a = round1(a, b, c, d, words[8], 3);
        d = round1(d, a, b, c, words[9], 7);
        c = round1(c, d, a, b, words[10], 11);
        b = round1(b, c, d, a, words[11], 19);
        a = round1(a, b, c, d, words[12], 3);
        d = round1(d, a, b, c, words[13], 7);
        c = round1(c, d, a, b, words[14], 11);
        b = round1(b, c, d, a, words[15], 19);

        // Round two takes the words column by column (0, 4, 8, 12, then 1, 5, 9, 13 and so on),
        // with shifts 3, 5, 9 and 13.
        a = round2(a, b, c, d, words[0], 3);
        d = round2(d, a, b, c, words[4], 5);
        c = round2(c, d, a, b, words[8], 9);
        b = round2(b, c, d, a, words[12], 13);
        a = round2(a, b, c, d, words[1], 3);
        d = round2(d, a, b, c, words[5], 5);
        c = round2(c, d, a, b, words[9], 9);
        b = round2(b, c, d, a, words[13], 13);
        a = round2(a, b, c, d, words[2], 3);
        d = round2(d, a, b, c, words[6], 5);
        c = round2(c, d, a, b, words[10], 9);
        b = round2(b, c, d, a, words[14], 13);
        a = round2(a, b, c, d, words[3], 3);
        d = round2(d, a, b, c, words[7], 5);
        c = round2(c, d, a, b, words[11], 9);
        b = round2(b, c, d, a, words[15], 13);

        // Round three uses the order 0, 8, 4, 12, 2, 10, 6, 14, 1, 9, 5, 13, 3, 11, 7, 15, with
        // shifts 3, 9, 11 and 15.
        a = round3(a, b, c, d, words[0], 3);
        d = round3(d, a, b, c, words[8], 9);
        c = round3(c, d, a, b, words[4], 11);
        b = round3(b, c, d, a, words[12], 15);
        a = round3(a, b, c, d, words[2], 3);
        d = round3(d, a, b, c, words[10], 9);
        c = round3(c, d, a, b, words[6], 11);
        b = round3(b, c, d, a, words[14], 15);
        a = round3(a, b, c, d, words[1], 3);
        d = round3(d, a, b, c, words[9], 9);
        c = round3(c, d, a, b, words[5], 11);
        b = round3(b, c, d, a, words[13], 15);
        a = round3(a, b, c, d, words[3], 3);
        d = round3(d, a, b, c, words[11], 9);
        c = round3(c, d, a, b, words[7], 11);
        b = round3(b, c, d, a, words[15], 15);

        // Adds the mixed values back into the saved state with 32-bit wraparound, so each result
        // depends on every earlier block.
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
    }

    @Override
    protected final void reset()
    {
        super.reset();
        state[0] = 0x67452301;
        state[1] = 0xefcdab89;
        state[2] = 0x98badcfe;
        state[3] = 0x10325476;

    }

    private Sha1Digest(Sha1Digest sha1digest)
    {
        super(sha1digest);
        // Cloning both arrays keeps the copy and the original from sharing mutable state.
        state = (int[])sha1digest.state.clone();
        words = (int[])sha1digest.words.clone();
    }

    public Sha1Digest()
    {
        super(16, 0);
        // The arrays must exist before reset, because reset writes into state.
        state = new int[4];
        words = new int[16];
        reset();
    }

    private int state[];
    private int words[];
}

package app.core;

/**
 * HAS-160 (TTAS.KO-12.0011/R2), the Korean hash used with KCDSA: 64-byte blocks read as
 * little-endian words, a 20-byte result, 80 steps in four rounds over the 16 message words and
 * four words XORed from them per round.
 */
public final class Has160Digest extends DigestBase implements Cloneable {

    /** Rotation of A in step j of every round. */
    private static final int[] ROT = { 5, 11, 7, 15, 6, 13, 8, 14, 7, 12, 9, 11, 8, 15, 6, 12, 9, 14, 5, 13 };
    /** Rotation of B in each round. */
    private static final int[] ROT_B = { 10, 17, 25, 30 };
    private static final int[] K = { 0, 0x5a827999, 0x6ed9eba1, 0x8f1bbcdc };
    /** Message word used in step j of each round; 16 to 19 are the XORed words. */
    private static final int[][] ORDER = {
        { 18, 0, 1, 2, 3, 19, 4, 5, 6, 7, 16, 8, 9, 10, 11, 17, 12, 13, 14, 15 },
        { 18, 3, 6, 9, 12, 19, 15, 2, 5, 8, 16, 11, 14, 1, 4, 17, 7, 10, 13, 0 },
        { 18, 12, 5, 14, 7, 19, 0, 9, 2, 11, 16, 4, 13, 6, 15, 17, 8, 1, 10, 3 },
        { 18, 7, 2, 13, 8, 19, 3, 14, 9, 4, 16, 15, 10, 5, 0, 17, 11, 6, 1, 12 } };

    private final int[] state;
    private final int[] x;

    public Has160Digest() {
        super(20, 0);
        state = new int[5];
        x = new int[20];
        reset();
    }

    private Has160Digest(Has160Digest other) {
        super(other);
        state = other.state.clone();
        x = new int[20];
    }

    @Override
    public Object clone() {
        return new Has160Digest(this);
    }

    @Override
    protected void reset() {
        super.reset();
        state[0] = 0x67452301;
        state[1] = 0xefcdab89;
        state[2] = 0x98badcfe;
        state[3] = 0x10325476;
        state[4] = 0xc3d2e1f0;
    }

    @Override
    protected void processBlock(byte[] block, int offset) {
        for (int i = 0; i < 16; i++, offset += 4)
            x[i] = (block[offset] & 0xff) | ((block[offset + 1] & 0xff) << 8)
                    | ((block[offset + 2] & 0xff) << 16) | (block[offset + 3] << 24);
        int a = state[0], b = state[1], c = state[2], d = state[3], e = state[4];
        for (int r = 0; r < 4; r++) {
            // each round XORs four words in the order its step list reads them
            int[] o = ORDER[r];
            x[16] = x[o[1]] ^ x[o[2]] ^ x[o[3]] ^ x[o[4]];
            x[17] = x[o[6]] ^ x[o[7]] ^ x[o[8]] ^ x[o[9]];
            x[18] = x[o[11]] ^ x[o[12]] ^ x[o[13]] ^ x[o[14]];
            x[19] = x[o[16]] ^ x[o[17]] ^ x[o[18]] ^ x[o[19]];
            for (int j = 0; j < 20; j++) {
                int f;
                if (r == 0)
                    f = (b & c) | (~b & d);
                else if (r == 2)
                    f = c ^ (b | ~d);
                else
                    f = b ^ c ^ d;
                int t = Integer.rotateLeft(a, ROT[j]) + f + e + x[o[j]] + K[r];
                e = d;
                d = c;
                c = Integer.rotateLeft(b, ROT_B[r]);
                b = a;
                a = t;
            }
        }
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
        state[4] += e;
    }

    @Override
    protected void writeDigest(byte[] out, int offset) {
        for (int i = 0; i < 5; i++)
            for (int j = 0; j < 4; j++)
                out[offset + i * 4 + j] = (byte) (state[i] >>> (8 * j));
    }
}

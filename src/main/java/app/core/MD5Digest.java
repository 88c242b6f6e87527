/*
 * Computes an MD5 digest over 64-byte blocks. processBlock reads each block as sixteen
 * little-endian words and runs four rounds of sixteen steps on local copies of the four chaining
 * words. It then adds the results back into state. writeDigest emits state as 16 little-endian
 * bytes, and reset reloads the starting chaining values. clone goes through a copy constructor
 * that duplicates both arrays, so a copy and its source evolve independently.
 */
package app.core;

/**
 * This class implements the MD5 message digest algorithm.
 */
public final class MD5Digest extends DigestBase implements java.lang.Cloneable
{
    /** Chaining variables A, B, C and D */
    private int state[] = new int[4];
    /** Temporary word buffer */
    private int words[] = new int[16];

    /**
     * Constructs a <CODE>MD5Digest</CODE> object.
     */
    public MD5Digest()
    {
        // The 16 matches the 16 bytes that writeDigest emits.
        super(16,0);
        // Without this call, state would start as all zeros and every digest would be wrong.
        reset();
    }

    /** Copy constructor */
    private MD5Digest(MD5Digest that)
    {
    	super(that);
        // The arrays are cloned rather than shared; otherwise hashing more data into the clone
        // would corrupt the original's chaining words.
        state = (int[]) that.state.clone();
        words = (int[]) that.words.clone();
    }

    /** Function F */
    private static int funcF(int x, int y, int z)
    {
        // Picks bits of y where x is 1 and bits of z where x is 0: x=1100, y=1010, z=0110 gives
        // 1000 | 0010 = 1010.
        return (x & y) | (~x & z);
    }
    
    /** Round F-Transformation Function FF */
    private static int roundF(int a, int b, int c, int d,
            					int x, int s, int t)
    {
        // Int additions wrap modulo 2^32 on overflow, which is the arithmetic each step needs.
        a += x + t + funcF(b,c,d);
        // Rotates left by s. Java masks shift counts to their low five bits, so a >>> -s is a >>>
        // (32 - s); for s=7 that is a >>> 25.
        return ((a << s) | (a >>> -s)) + b;
    }

    /** Function G */
    private static int funcG(int x, int y, int z)
    {
        // Picks bits of x where z is 1 and bits of y where z is 0.
        return (x & z) | (y & ~z);
    }
    
    /** Round G-Transformation Function GG */
    private static int roundG(int a, int b, int c, int d,
            					int x, int s, int t)
    {
        a += x + t + funcG(b,c,d);
        return ((a << s) | (a >>> -s)) + b;
    }

    /** Function H */
    private static int funcH(int x, int y, int z)
    {
        // Each result bit is the parity of the three input bits.
        return x ^ y ^ z;
    }
    
    /** Round H-Transformation Function HH */
    private static int roundH(int a, int b, int c, int d,
            					int x, int s, int t)
    {
        a += x + t + funcH(b,c,d);
        return ((a << s) | (a >>> -s)) + b;
    }

    /** Function I */
    private static int funcI(int x, int y, int z)
    {
        return y ^ (x | ~z);
    }
    
    /** Round I-Transformation Function II */
    private int roundI(int a, int b, int c, int d,
            					int x, int s, int t)
    {
        a += x + t + funcI(b,c,d);
        return ((a << s) | (a >>> -s)) + b;
    }

    /**
     * Returns a copy of the current object.
     *
     * @return a copy of the current object.
     */
    @Override
    public Object clone()
    {
        // Routes through the copy constructor so the clone gets its own state and words arrays.
        return new MD5Digest(this);
    }

    /**
     * Copy the internal state variables to <CODE>output</CODE>,
     * starting at <CODE>outputOffset</CODE>.
     *
     * @param output       an array of bytes to be used for the output.
     * @param outputOffset an offset into <CODE>output</CODE> used to start copying data.
     */
    @Override
    protected void writeDigest(byte[] output, int outputOffset)
    {
        // state[0] is written first and each word lowest byte first, so the initial 0x67452301
        // comes out as 01 23 45 67.
        for (int i=0; i<4; i++)
        {
            for (int j=0; j<4; j++)
            {
                // The caller must leave 16 bytes of room from outputOffset.
                output[i*4+j + outputOffset] = (byte) (state[i] >>> (j*8));
            }
        }
    }

    /**
     * Processes one block of bytes from input.
     *
     * @param input  an array of bytes containing one block to be hashed.
     * @param offset offset into <CODE>input</CODE> in order to find the block to process.
     */
    @Override
    protected void processBlock(byte input[], int offset)
    {
        // Needs 64 bytes from offset. Each word is little-endian, so input bytes 01 02 03 04
        // become 0x04030201.
        for (int i=0; i<16; i++)
            words[i] = (input[offset++] & 0xff)
                | (input[offset++] & 0xff)<<8
                | (input[offset++] & 0xff)<<16
                | (input[offset++] & 0xff)<<24;

        // The steps run on locals, and state changes only in the final additions.
        int a = state[0];
        int b = state[1];
        int c = state[2];
        int d = state[3];

        // Round 1
        a = roundF(a, b, c, d, words[ 0],  7, 0xd76aa478); // 1
        // Round 1 takes words 0 to 15 in order and rotates by 7, 12, 17, 22 in turn. Each step
        // shifts the a, d, c, b roles, so every register is updated once per four steps.
        d = roundF(d, a, b, c, words[ 1], 12, 0xe8c7b756); // 2
        c = roundF(c, d, a, b, words[ 2], 17, 0x242070db); // 3
        b = roundF(b, c, d, a, words[ 3], 22, 0xc1bdceee); // 4
        a = roundF(a, b, c, d, words[ 4],  7, 0xf57c0faf); // 5
        d = roundF(d, a, b, c, words[ 5], 12, 0x4787c62a); // 6
        c = roundF(c, d, a, b, words[ 6], 17, 0xa8304613); // 7
        b = roundF(b, c, d, a, words[ 7], 22, 0xfd469501); // 8
        a = roundF(a, b, c, d, words[ 8],  7, 0x698098d8); // 9
        d = roundF(d, a, b, c, words[ 9], 12, 0x8b44f7af); // 10
        c = roundF(c, d, a, b, words[10], 17, 0xffff5bb1); // 11
        b = roundF(b, c, d, a, words[11], 22, 0x895cd7be); // 12
        a = roundF(a, b, c, d, words[12],  7, 0x6b901122); // 13
        d = roundF(d, a, b, c, words[13], 12, 0xfd987193); // 14
        c = roundF(c, d, a, b, words[14], 17, 0xa679438e); // 15
        b = roundF(b, c, d, a, words[15], 22, 0x49b40821); // 16

        // Round 2
        a = roundG(a, b, c, d, words[ 1],  5, 0xf61e2562); // 17
        // Round 2 takes word (1 + 5i) mod 16 for step i: 1, 6, 11, 0, 5 and so on.
        d = roundG(d, a, b, c, words[ 6],  9, 0xc040b340); // 18
        c = roundG(c, d, a, b, words[11], 14, 0x265e5a51); // 19
        b = roundG(b, c, d, a, words[ 0], 20, 0xe9b6c7aa); // 20
        a = roundG(a, b, c, d, words[ 5],  5, 0xd62f105d); // 21
        d = roundG(d, a, b, c, words[10],  9, 0x02441453); // 22
        c = roundG(c, d, a, b, words[15], 14, 0xd8a1e681); // 23
        b = roundG(b, c, d, a, words[ 4], 20, 0xe7d3fbc8); // 24
        a = roundG(a, b, c, d, words[ 9],  5, 0x21e1cde6); // 25
        d = roundG(d, a, b, c, words[14],  9, 0xc33707d6); // 26
        c = roundG(c, d, a, b, words[ 3], 14, 0xf4d50d87); // 27
        b = roundG(b, c, d, a, words[ 8], 20, 0x455a14ed); // 28
        a = roundG(a, b, c, d, words[13],  5, 0xa9e3e905); // 29
        d = roundG(d, a, b, c, words[ 2],  9, 0xfcefa3f8); // 30
        c = roundG(c, d, a, b, words[ 7], 14, 0x676f02d9); // 31
        b = roundG(b, c, d, a, words[12], 20, 0x8d2a4c8a); // 32

        // Round 3
        a = roundH(a, b, c, d, words[ 5],  4, 0xfffa3942); // 33
        // Round 3 takes word (5 + 3i) mod 16: 5, 8, 11, 14, 1 and so on.
        d = roundH(d, a, b, c, words[ 8], 11, 0x8771f681); // 34
        c = roundH(c, d, a, b, words[11], 16, 0x6d9d6122); // 35
        b = roundH(b, c, d, a, words[14], 23, 0xfde5380c); // 36
        a = roundH(a, b, c, d, words[ 1],  4, 0xa4beea44); // 37
        d = roundH(d, a, b, c, words[ 4], 11, 0x4bdecfa9); // 38
        c = roundH(c, d, a, b, words[ 7], 16, 0xf6bb4b60); // 39
        b = roundH(b, c, d, a, words[10], 23, 0xbebfbc70); // 40
        a = roundH(a, b, c, d, words[13],  4, 0x289b7ec6); // 41
        d = roundH(d, a, b, c, words[ 0], 11, 0xeaa127fa); // 42
        c = roundH(c, d, a, b, words[ 3], 16, 0xd4ef3085); // 43
        b = roundH(b, c, d, a, words[ 6], 23, 0x04881d05); // 44
        a = roundH(a, b, c, d, words[ 9],  4, 0xd9d4d039); // 45
        d = roundH(d, a, b, c, words[12], 11, 0xe6db99e5); // 46
        c = roundH(c, d, a, b, words[15], 16, 0x1fa27cf8); // 47
        b = roundH(b, c, d, a, words[ 2], 23, 0xc4ac5665); // 48

        // Round 4
        a = roundI(a, b, c, d, words[ 0],  6, 0xf4292244); // 49
        // Round 4 takes word 7i mod 16: 0, 7, 14, 5, 12 and so on.
        d = roundI(d, a, b, c, words[ 7], 10, 0x432aff97); // 50
        c = roundI(c, d, a, b, words[14], 15, 0xab9423a7); // 51
        b = roundI(b, c, d, a, words[ 5], 21, 0xfc93a039); // 52
        a = roundI(a, b, c, d, words[12],  6, 0x655b59c3); // 53
        d = roundI(d, a, b, c, words[ 3], 10, 0x8f0ccc92); // 54
        c = roundI(c, d, a, b, words[10], 15, 0xffeff47d); // 55
        b = roundI(b, c, d, a, words[ 1], 21, 0x85845dd1); // 56
        a = roundI(a, b, c, d, words[ 8],  6, 0x6fa87e4f); // 57
        d = roundI(d, a, b, c, words[15], 10, 0xfe2ce6e0); // 58
        c = roundI(c, d, a, b, words[ 6], 15, 0xa3014314); // 59
        b = roundI(b, c, d, a, words[13], 21, 0x4e0811a1); // 60
        a = roundI(a, b, c, d, words[ 4],  6, 0xf7537e82); // 61
        d = roundI(d, a, b, c, words[11], 10, 0xbd3af235); // 62
        c = roundI(c, d, a, b, words[ 2], 15, 0x2ad7d2bb); // 63
        b = roundI(b, c, d, a, words[ 9], 21, 0xeb86d391); // 64

        // The round output is added to the old chaining words with wrapping, so every block's
        // result depends on all earlier blocks.
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
    }

    /** Reset internal state to its initial value. */
    @Override
    protected void reset()
    {
        super.reset();
        // Written little-endian, the four values read as bytes 01 23 45 67 89 ab cd ef fe dc ba 98
        // 76 54 32 10.
        state[0] = 0x67452301;
        state[1] = 0xefcdab89;
        state[2] = 0x98badcfe;
        state[3] = 0x10325476;
    }
}

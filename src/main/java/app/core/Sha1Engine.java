/*
 * Implements the SHA-1 compression function: processBlock reads 64 bytes as 16 big-endian words,
 * the subclass's transform fills the rest of the 80-word schedule, and 80 rounds mix five working
 * words that are then added into the chaining state. reset loads the standard initial chaining
 * values and must run before the first block; the constructor does this once the arrays exist.
 * writeDigest serialises the five chaining words big-endian as the result. The copy constructor
 * clones both arrays so the copy and the original can keep hashing independently.
 */
package app.core;

abstract class Sha1Engine extends DigestBase {
    /**
     * Five 32-bit chaining words. writeDigest emits them as the 20-byte digest.
     */
    private final int[] state;
    /**
     * Message schedule reused for every block: processBlock overwrites words 0 to 15 and the
     * rounds read all 80, so its length must stay 80.
     */
    private final int[] words;

    public Sha1Engine() {
        // 20 matches the five chaining words times four bytes that writeDigest writes.
        super(20, 1);
        this.state = new int[5];
        this.words = new int[80];
        // reset touches state, so it can only run after both arrays are allocated.
        reset();
    }

    protected Sha1Engine(Sha1Engine other) {
        super(other);
        // Cloning instead of sharing the arrays keeps later blocks fed to the copy from changing
        // the original's chaining state or schedule.
        this.state = (int[]) other.state.clone();
        this.words = (int[]) other.words.clone();
    }

    /**
     * Round function for rounds 0 to 19 with that group's constant already added: ((b^c)&a)^c
     * takes each bit from b where a has a 1 and from c where a has a 0; for a=1100, b=1010, c=0110
     * it gives 1000|0010 = 1010.
     */
    private static int choose(int a, int b, int c) {
        return (((b ^ c) & a) ^ c) + 1518500249;
    }

    /**
     * Rounds 20 to 39: XOR of the three words plus that group's constant.
     */
    private static int parity(int a, int b, int c) {
        return (((a ^ b) ^ c) + 1859775393);
    }

    /**
     * Rounds 40 to 59: an output bit is set when at least two of the three inputs have it set,
     * plus that group's constant.
     */
    private static int majority(int a, int b, int c) {
        return ((a & b) | (a & c) | (b & c)) + -1894007588;
    }

    /**
     * The same XOR as parity; only the added constant differs, for rounds 60 to 79.
     */
    private static int parityLast(int a, int b, int c) {
        return (((a ^ b) ^ c) + -899497514);
    }

    @Override
    protected void writeDigest(byte[] buffer, int offset) {
        // Each word is written big-endian: j=0 takes the low byte and puts it at position 3 of the
        // word's four bytes, so a word of 258 becomes bytes 0, 0, 1, 2 at offset+4i onward. The
        // buffer needs 20 bytes from offset.
        for (int i = 0; i < this.state.length; i++) {
            for (int j = 0; j < 4; j++) {
                buffer[i * 4 + (3 - j) + offset] = (byte) (this.state[i] >>> (j * 8));
            }
        }
    }

    // Expands the 16 loaded words of a block into the 80-word schedule.
    protected abstract void transform(int[] words);

    @Override
    protected void processBlock(byte[] data, int offset) {
        // offset2 and i serve first as read cursor and loop index, then are reused as working
        // variables once the block is loaded.
        int offset2 = offset;
        int i;
        int[] x = this.words;
        int offset3;
        // Load the block as 16 big-endian words.
        for (i = 0; i < 16; i++) {
            // The first byte needs no mask because shifting by 24 pushes its sign-extended bits
            // out of the int; the other three must be masked or their sign bits would overwrite
            // the higher bytes. Bytes -128, 0, 0, 1 load as -2147483647.
            x[i] = (data[offset2] << 24) | ((data[offset2 + 1] & 255) << 16)
                    | ((data[offset2 + 2] & 255) << 8) | (data[offset2 + 3] & 255);
            offset2 += 4;
        }
        // Must run after the 16 words are loaded and before the rounds, which read words 16 to 79.
        transform(x);
        // Working words a to e start in offset2, offset3, i, d and e. Instead of shifting all five
        // each round, the new value is written into the old e's slot and the old b is rotated in
        // place, so the roles move one slot per round and return to this layout every five rounds.
        offset2 = this.state[0];
        offset3 = this.state[1];
        i = this.state[2];
        int d = this.state[3];
        int e = this.state[4];
        // Java masks a shift distance to its low five bits, so >>> -5 is >>> 27 and (x << 5) | (x
        // >>> -5) rotates left by 5; likewise >>> -30 is >>> 2, giving a left rotation by 30. Each
        // round adds rotl5(a), the round function with its constant and one schedule word into the
        // e slot.
        e += ((offset2 << 5) | (offset2 >>> -5)) + choose(offset3, i, d) + x[0];
        // The old b becomes the next round's c after a left rotation by 30.
        offset3 = (offset3 << 30) | (offset3 >>> -30);
        d += ((e << 5) | (e >>> -5)) + choose(offset2, offset3, i) + x[1];
        offset2 = (offset2 << 30) | (offset2 >>> -30);
        i += ((d << 5) | (d >>> -5)) + choose(e, offset2, offset3) + x[2];
        e = (e << 30) | (e >>> -30);
        offset3 += ((i << 5) | (i >>> -5)) + choose(d, e, offset2) + x[3];
        d = (d << 30) | (d >>> -30);
        offset2 += ((offset3 << 5) | (offset3 >>> -5)) + choose(i, d, e) + x[4];
        i = (i << 30) | (i >>> -30);
        e += ((offset2 << 5) | (offset2 >>> -5)) + choose(offset3, i, d) + x[5];
        offset3 = (offset3 << 30) | (offset3 >>> -30);
        d += ((e << 5) | (e >>> -5)) + choose(offset2, offset3, i) + x[6];
        offset2 = (offset2 << 30) | (offset2 >>> -30);
        i += ((d << 5) | (d >>> -5)) + choose(e, offset2, offset3) + x[7];
        e = (e << 30) | (e >>> -30);
        offset3 += ((i << 5) | (i >>> -5)) + choose(d, e, offset2) + x[8];
        d = (d << 30) | (d >>> -30);
        offset2 += ((offset3 << 5) | (offset3 >>> -5)) + choose(i, d, e) + x[9];
        i = (i << 30) | (i >>> -30);
        e += ((offset2 << 5) | (offset2 >>> -5)) + choose(offset3, i, d) + x[10];
        offset3 = (offset3 << 30) | (offset3 >>> -30);
        d += ((e << 5) | (e >>> -5)) + choose(offset2, offset3, i) + x[11];
        offset2 = (offset2 << 30) | (offset2 >>> -30);
        i += ((d << 5) | (d >>> -5)) + choose(e, offset2, offset3) + x[12];
        e = (e << 30) | (e >>> -30);
        offset3 += ((i << 5) | (i >>> -5)) + choose(d, e, offset2) + x[13];
        d = (d << 30) | (d >>> -30);
        offset2 += ((offset3 << 5) | (offset3 >>> -5)) + choose(i, d, e) + x[14];
        i = (i << 30) | (i >>> -30);
        e += ((offset2 << 5) | (offset2 >>> -5)) + choose(offset3, i, d) + x[15];
        offset3 = (offset3 << 30) | (offset3 >>> -30);
        d += ((e << 5) | (e >>> -5)) + choose(offset2, offset3, i) + x[16];
        offset2 = (offset2 << 30) | (offset2 >>> -30);
        i += ((d << 5) | (d >>> -5)) + choose(e, offset2, offset3) + x[17];
        e = (e << 30) | (e >>> -30);
        offset3 += ((i << 5) | (i >>> -5)) + choose(d, e, offset2) + x[18];
        d = (d << 30) | (d >>> -30);
        offset2 += ((offset3 << 5) | (offset3 >>> -5)) + choose(i, d, e) + x[19];
        i = (i << 30) | (i >>> -30);
        // From round 20 the XOR function takes over from choose; the slot pattern stays the same.
        e += ((offset2 << 5) | (offset2 >>> -5)) + parity(offset3, i, d) + x[20];
        offset3 = (offset3 << 30) | (offset3 >>> -30);
        d += ((e << 5) | (e >>> -5)) + parity(offset2, offset3, i) + x[21];
        offset2 = (offset2 << 30) | (offset2 >>> -30);
        i += ((d << 5) | (d >>> -5)) + parity(e, offset2, offset3) + x[22];
        e = (e << 30) | (e >>> -30);
        offset3 += ((i << 5) | (i >>> -5)) + parity(d, e, offset2) + x[23];
        d = (d << 30) | (d >>> -30);
        offset2 += ((offset3 << 5) | (offset3 >>> -5)) + parity(i, d, e) + x[24];
        i = (i << 30) | (i >>> -30);
        e += ((offset2 << 5) | (offset2 >>> -5)) + parity(offset3, i, d) + x[25];
        offset3 = (offset3 << 30) | (offset3 >>> -30);
        d += ((e << 5) | (e >>> -5)) + parity(offset2, offset3, i) + x[26];
        offset2 = (offset2 << 30) | (offset2 >>> -30);
        i += ((d << 5) | (d >>> -5)) + parity(e, offset2, offset3) + x[27];
        e = (e << 30) | (e >>> -30);
        offset3 += ((i << 5) | (i >>> -5)) + parity(d, e, offset2) + x[28];
        d = (d << 30) | (d >>> -30);
        offset2 += ((offset3 << 5) | (offset3 >>> -5)) + parity(i, d, e) + x[29];
        i = (i << 30) | (i >>> -30);
        e += ((offset2 << 5) | (offset2 >>> -5)) + parity(offset3, i, d) + x[30];
        offset3 = (offset3 << 30) | (offset3 >>> -30);
        d += ((e << 5) | (e >>> -5)) + parity(offset2, offset3, i) + x[31];
        offset2 = (offset2 << 30) | (offset2 >>> -30);
        i += ((d << 5) | (d >>> -5)) + parity(e, offset2, offset3) + x[32];
        e = (e << 30) | (e >>> -30);
        offset3 += ((i << 5) | (i >>> -5)) + parity(d, e, offset2) + x[33];
        d = (d << 30) | (d >>> -30);
        offset2 += ((offset3 << 5) | (offset3 >>> -5)) + parity(i, d, e) + x[34];
        i = (i << 30) | (i >>> -30);
        e += ((offset2 << 5) | (offset2 >>> -5)) + parity(offset3, i, d) + x[35];
        offset3 = (offset3 << 30) | (offset3 >>> -30);
        d += ((e << 5) | (e >>> -5)) + parity(offset2, offset3, i) + x[36];
        offset2 = (offset2 << 30) | (offset2 >>> -30);
        i += ((d << 5) | (d >>> -5)) + parity(e, offset2, offset3) + x[37];
        e = (e << 30) | (e >>> -30);
        offset3 += ((i << 5) | (i >>> -5)) + parity(d, e, offset2) + x[38];
        d = (d << 30) | (d >>> -30);
        offset2 += ((offset3 << 5) | (offset3 >>> -5)) + parity(i, d, e) + x[39];
        i = (i << 30) | (i >>> -30);
        // Rounds 40 to 59 use majority.
        e += ((offset2 << 5) | (offset2 >>> -5)) + majority(offset3, i, d) + x[40];
        offset3 = (offset3 << 30) | (offset3 >>> -30);
        d += ((e << 5) | (e >>> -5)) + majority(offset2, offset3, i) + x[41];
        offset2 = (offset2 << 30) | (offset2 >>> -30);
        i += ((d << 5) | (d >>> -5)) + majority(e, offset2, offset3) + x[42];
        e = (e << 30) | (e >>> -30);
        offset3 += ((i << 5) | (i >>> -5)) + majority(d, e, offset2) + x[43];
        d = (d << 30) | (d >>> -30);
        offset2 += ((offset3 << 5) | (offset3 >>> -5)) + majority(i, d, e) + x[44];
        i = (i << 30) | (i >>> -30);
        e += ((offset2 << 5) | (offset2 >>> -5)) + majority(offset3, i, d) + x[45];
        offset3 = (offset3 << 30) | (offset3 >>> -30);
        d += ((e << 5) | (e >>> -5)) + majority(offset2, offset3, i) + x[46];
        offset2 = (offset2 << 30) | (offset2 >>> -30);
        i += ((d << 5) | (d >>> -5)) + majority(e, offset2, offset3) + x[47];
        e = (e << 30) | (e >>> -30);
        offset3 += ((i << 5) | (i >>> -5)) + majority(d, e, offset2) + x[48];
        d = (d << 30) | (d >>> -30);
        offset2 += ((offset3 << 5) | (offset3 >>> -5)) + majority(i, d, e) + x[49];
        i = (i << 30) | (i >>> -30);
        e += ((offset2 << 5) | (offset2 >>> -5)) + majority(offset3, i, d) + x[50];
        offset3 = (offset3 << 30) | (offset3 >>> -30);
        d += ((e << 5) | (e >>> -5)) + majority(offset2, offset3, i) + x[51];
        offset2 = (offset2 << 30) | (offset2 >>> -30);
        i += ((d << 5) | (d >>> -5)) + majority(e, offset2, offset3) + x[52];
        e = (e << 30) | (e >>> -30);
        offset3 += ((i << 5) | (i >>> -5)) + majority(d, e, offset2) + x[53];
        d = (d << 30) | (d >>> -30);
        offset2 += ((offset3 << 5) | (offset3 >>> -5)) + majority(i, d, e) + x[54];
        i = (i << 30) | (i >>> -30);
        e += ((offset2 << 5) | (offset2 >>> -5)) + majority(offset3, i, d) + x[55];
        offset3 = (offset3 << 30) | (offset3 >>> -30);
        d += ((e << 5) | (e >>> -5)) + majority(offset2, offset3, i) + x[56];
        offset2 = (offset2 << 30) | (offset2 >>> -30);
        i += ((d << 5) | (d >>> -5)) + majority(e, offset2, offset3) + x[57];
        e = (e << 30) | (e >>> -30);
        offset3 += ((i << 5) | (i >>> -5)) + majority(d, e, offset2) + x[58];
        d = (d << 30) | (d >>> -30);
        offset2 += ((offset3 << 5) | (offset3 >>> -5)) + majority(i, d, e) + x[59];
        i = (i << 30) | (i >>> -30);
        // Rounds 60 to 79 use parityLast.
        e += ((offset2 << 5) | (offset2 >>> -5)) + parityLast(offset3, i, d) + x[60];
        offset3 = (offset3 << 30) | (offset3 >>> -30);
        d += ((e << 5) | (e >>> -5)) + parityLast(offset2, offset3, i) + x[61];
        offset2 = (offset2 << 30) | (offset2 >>> -30);
        i += ((d << 5) | (d >>> -5)) + parityLast(e, offset2, offset3) + x[62];
        e = (e << 30) | (e >>> -30);
        offset3 += ((i << 5) | (i >>> -5)) + parityLast(d, e, offset2) + x[63];
        d = (d << 30) | (d >>> -30);
        offset2 += ((offset3 << 5) | (offset3 >>> -5)) + parityLast(i, d, e) + x[64];
        i = (i << 30) | (i >>> -30);
        e += ((offset2 << 5) | (offset2 >>> -5)) + parityLast(offset3, i, d) + x[65];
        offset3 = (offset3 << 30) | (offset3 >>> -30);
        d += ((e << 5) | (e >>> -5)) + parityLast(offset2, offset3, i) + x[66];
        offset2 = (offset2 << 30) | (offset2 >>> -30);
        i += ((d << 5) | (d >>> -5)) + parityLast(e, offset2, offset3) + x[67];
        e = (e << 30) | (e >>> -30);
        offset3 += ((i << 5) | (i >>> -5)) + parityLast(d, e, offset2) + x[68];
        d = (d << 30) | (d >>> -30);
        offset2 += ((offset3 << 5) | (offset3 >>> -5)) + parityLast(i, d, e) + x[69];
        i = (i << 30) | (i >>> -30);
        e += ((offset2 << 5) | (offset2 >>> -5)) + parityLast(offset3, i, d) + x[70];
        offset3 = (offset3 << 30) | (offset3 >>> -30);
        d += ((e << 5) | (e >>> -5)) + parityLast(offset2, offset3, i) + x[71];
        offset2 = (offset2 << 30) | (offset2 >>> -30);
        i += ((d << 5) | (d >>> -5)) + parityLast(e, offset2, offset3) + x[72];
        e = (e << 30) | (e >>> -30);
        offset3 += ((i << 5) | (i >>> -5)) + parityLast(d, e, offset2) + x[73];
        d = (d << 30) | (d >>> -30);
        offset2 += ((offset3 << 5) | (offset3 >>> -5)) + parityLast(i, d, e) + x[74];
        i = (i << 30) | (i >>> -30);
        e += ((offset2 << 5) | (offset2 >>> -5)) + parityLast(offset3, i, d) + x[75];
        offset3 = (offset3 << 30) | (offset3 >>> -30);
        d += ((e << 5) | (e >>> -5)) + parityLast(offset2, offset3, i) + x[76];
        offset2 = (offset2 << 30) | (offset2 >>> -30);
        i += ((d << 5) | (d >>> -5)) + parityLast(e, offset2, offset3) + x[77];
        e = (e << 30) | (e >>> -30);
        offset3 += ((i << 5) | (i >>> -5)) + parityLast(d, e, offset2) + x[78];
        d = (d << 30) | (d >>> -30);
        // The rotation of i that would follow this last round is folded into the addition to
        // state[2] below.
        offset2 += ((offset3 << 5) | (offset3 >>> -5)) + parityLast(i, d, e) + x[79];
        // After 80 rounds, a multiple of five, the slots are back in their starting order, so
        // offset2, offset3, i, d and e add into state[0] to state[4]. The additions wrap modulo
        // 2^32 through int overflow, and they carry this block's result into the next block and
        // into writeDigest.
        this.state[0] = this.state[0] + offset2;
        this.state[1] = this.state[1] + offset3;
        this.state[2] = this.state[2] + ((i << 30) | (i >>> -30));
        this.state[3] = this.state[3] + d;
        this.state[4] = this.state[4] + e;
    }

    @Override
    protected void reset() {
        super.reset();
        // Standard SHA-1 initial chaining values written as signed ints; every new message starts
        // from them.
        this.state[0] = 1732584193;
        this.state[1] = -271733879;
        this.state[2] = -1732584194;
        this.state[3] = 271733878;
        this.state[4] = -1009589776;
    }
}

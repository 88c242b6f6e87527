/*
 * Derives a key in the PBKDF2 style. The password bytes key a BlockTransform, created on first use
 * as an HmacCalculator using the charset from params. Each output block is the XOR of iters
 * successive transforms, starting from the salt followed by a 4-byte big-endian block index. The
 * salt comes from params.getData() and the iteration count from params.getMaxLength(), so params
 * must be set before generateKey is called.
 */
package app.core;

public class Pbkdf2Generator {

    /**
     * Pseudorandom function, created lazily on first use.
     */
    protected BlockTransform prf;
    

    /**
     * PBKDF2 parameters: salt and iteration count.
     */
    protected EncodedText params;

    public Pbkdf2Generator() {
        params = null;
        prf = null;
    }
    public Pbkdf2Generator(EncodedText params) {
        this.params = params;
        prf = null;

    }
    
    
   


    /**
     * Generate a key of specific length, defined in bytes, using the
     * specified password and the stored parameters.
     */
    public byte[] generateKey(char[] password, int pwLen) {
        if (password == null)
            throw new NullPointerException();

        // feed must run first, because it creates prf when prf is null and sets its key, and the
        // next line reads prf.getBlockSize().
        feed(CharBytes.charsToBytes(password));


        // If keyLength is zero, use default from prf.getBlockSize()
        int keyLen = (pwLen == 0) ? prf.getBlockSize() : pwLen;

        byte[] key = generateBlocks(prf,
                params.getData(),
                params.getMaxLength(),
                keyLen);

        return key;
    }

    /**
     * Feed the internal pseudorandom function the password specified.
     *
     * @param password the password bytes that will become the key
     */
    protected void feed(byte[] password) {
        if (prf == null)
            prf = new HmacCalculator(params.getCharset());
        prf.setKey(password);
    }

    /**
     * Derives totalSize bytes by concatenating PRF output blocks.
     */
    protected byte[] generateBlocks(BlockTransform prf,
                                    byte[] salt,
                                    int iters,
                                    int totalSize) {
        // A null salt becomes empty, so the first input is just the 4-byte index.
        if (salt == null)
            salt = new byte[0];
        int hLen = prf.getBlockSize();

        // With totalSize 50 and hLen 32, blocks is 2 and lastBlockPartialSize is 18; 64 bytes are
        // allocated and later trimmed to 50.
        int blocks = ceilDiv(totalSize, hLen);

        int lastBlockPartialSize = totalSize - ((blocks - 1) * hLen);
        byte[] derivedKey = new byte[blocks * hLen];

        int offset = 0;
        for (int i = 1; i <= blocks; i++) {
            computeBlock(derivedKey, offset, prf, salt, iters, i);
            offset += hLen;
        }

        // The copy happens only when the last block is partial; a totalSize of 64 with hLen 32
        // returns derivedKey as is.
        if (lastBlockPartialSize < hLen) {
            byte[] dk = new byte[totalSize];
            System.arraycopy(derivedKey, 0, dk, 0, totalSize);
            derivedKey = dk;
        }
        return derivedKey;
    }

    /**
     * Ceiling division; an hLen of zero throws ArithmeticException, and a totalSize of zero yields
     * zero blocks and an empty key.
     */
    protected int ceilDiv(int totalSize, int hLen) {
        int i = (totalSize % hLen) > 0 ? 1 : 0;
        return (totalSize / hLen) + i;
    }

    protected void computeBlock(byte[] out,
                                int offset,
                                BlockTransform prf,
                                byte[] salt,
                                int iters,
                                int blockIndex) {
        int hLen = prf.getBlockSize();
        byte[] derivedBlock = new byte[hLen];

        // The first input is the salt followed by the block index; each later iteration feeds the
        // previous output back in as u.
        byte[] u = new byte[salt.length + 4];
        System.arraycopy(salt, 0, u, 0, salt.length);
        writeInt(u, salt.length, blockIndex);


        // If iters is zero, the block stays all zero bytes.
        for (int i = 0; i < iters; i++) {
            u = prf.transform(u);
            xorInto(derivedBlock, u);
        }
        System.arraycopy(derivedBlock, 0, out, offset, hLen);
    }

    /**
     * Iterates over the length of dst, so each transform output must be at least hLen bytes long.
     */
    protected void xorInto(byte[] dst, byte[] u) {
        for (int i = 0; i < dst.length; i++) {
            dst[i] ^= u[i];
        }
    }
    protected void writeInt(byte[] buf, int offset, int value) {
        // Writes big-endian; each cast keeps the low 8 bits of its quotient, so 258 becomes 0, 0,
        // 1, 2.
        buf[offset + 0] = (byte) (value / (256 * 256 * 256));
        buf[offset + 1] = (byte) (value / (256 * 256));
        buf[offset + 2] = (byte) (value / (256));
        buf[offset + 3] = (byte) value;
    }

}

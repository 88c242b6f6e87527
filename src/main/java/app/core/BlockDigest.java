/*
 * Computes a 16-byte digest of a byte stream written through writeByte and writeBytes. Input
 * collects in a 16-byte block. Each full block is mixed into a 48-word state by 18 table-driven
 * passes and also folded into a running 16-byte checksum. toByteArray pads the last partial block,
 * processes it and then the checksum, returns the first 16 state words as bytes, and resets the
 * object. clone copies every array, so the copy and the source then run independently.
 */
package app.core;

/**
 * 블록 단위로 다이제스트를 수행하는 클래스이다.
 *
 */
public class BlockDigest extends ByteStream implements Cloneable {

	/**
	 * Fixed 256-entry substitution table; every index into it stays in 0..255.
	 */
	private static final int[] SBOX =
	{
		 41,  46,  67,  201, 162, 216, 124, 1,
		 61,  54,  84,  161, 236, 240, 6,   19,
		 98,  167, 5,   243, 192, 199, 115, 140,
		 152, 147, 43,  217, 188, 76,  130, 202,
		 30,  155, 87,  60,  253, 212, 224, 22,
		 103, 66,  111, 24,  138, 23,  229, 18,
		 190, 78,  196, 214, 218, 158, 222, 73,
		 160, 251, 245, 142, 187, 47,  238, 122,
		 169, 104, 121, 145, 21,  178, 7,   63,
		 148, 194, 16,  137, 11,  34,  95,  33,
		 128, 127, 93,  154, 90,  144, 50,  39,
		 53,  62,  204, 231, 191, 247, 151, 3,
		 255, 25,  48,  179, 72,  165, 181, 209,
		 215, 94,  146, 42,  172, 86,  170, 198,
		 79,  184, 56,  210, 150, 164, 125, 182,
		 118, 252, 107, 226, 156, 116, 4,   241,
		 69,  157, 112, 89,  100, 113, 135, 32,
		 134, 91,  207, 101, 230, 45,  168, 2,
		 27,  96,  37,  173, 174, 176, 185, 246,
		 28,  70,  97,  105, 52,  64,  126, 15,
		 85,  71,  163, 35,  221, 81,  175, 58,
		 195, 92,  249, 206, 186, 197, 234, 38,
		 44,  83,  13,  110, 133, 40,  132, 9,
		 211, 223, 205, 244, 65,  129, 77,  82,
		 106, 220, 55,  200, 108, 193, 171, 250,
		 36,  225, 123, 8,   12,  189, 177, 74,
		 120, 136, 149, 139, 227, 99,  232, 109,
		 233, 203, 213, 254, 59,  0,   29,  57,
		 242, 239, 183, 14,  102, 88,  208, 228,
		 166, 119, 114, 248, 235, 117, 75,  10,
		 49,  68,  80,  180, 143, 237, 31,  26,
		 219, 153, 141, 51,  159, 17,  131, 20
    };

    private int[] checksum;
    /**
     * Input bytes not yet processed; only the first bufferOffset entries matter.
     */
    private int[] block;
    /**
     * Words 0..15 carry the digest between blocks; words 16..47 are rewritten from each new block
     * before mixing.
     */
    private int[] state;
    /**
     * Kept in 0..15 between calls, because a full buffer is processed at once.
     */
    private int bufferOffset;

    public BlockDigest() {
    	checksum = new int[16];
    	block = new int[16];
    	state = new int[48];
        reset();
    }

    private BlockDigest(BlockDigest source) {
    	this();
        // this() allocates fresh arrays first, and these are then replaced by clones, so no array
        // is shared with the source.
        state = source.state.clone();
        checksum = source.checksum.clone();
        block = source.block.clone();
        bufferOffset = source.bufferOffset;
    }

    /**
     * The caller must ensure offset+16 fits. Words 16..31 receive the block, and words 32..47
     * receive the block XORed with words 0..15.
     */
    private void processBlock(byte[] message, int offset) {
        int i, j, t;

        for (i = 0; i < 16; i++) {
            state[i+16] = (int) message[offset + i] & 0xFF;
            state[i+16+16] = state[i] ^ state[i+16];
        }

        t = 0;
        // Each of the 48 words is XORed with SBOX[t] and becomes the next t. After pass i, t
        // advances by i modulo 256, so t=250 after pass 9 becomes 3.
        for (i = 0; i < 18; i++) {
            for (j = 0; j < 48; j++) {
            	t = state[j] ^= SBOX[t];
            }
            t = (t + i) & 0xFF;
        }

        // The chain starts from the last checksum entry. Since & binds tighter than ^, the index
        // is (input byte) XOR t.
        t = checksum[15];
        for (i = 0; i < 16; i++) {
        	t = checksum[i] ^= SBOX[message[offset + i] & 0xFF ^ t];
        }
    }

    /**
     * Same steps as processBlock, applied to int arrays: the internal buffer, and the checksum at
     * finalization.
     */
    private void processIntBlock(int[] message, int offset) {
        int i, j, t;

        for (i = 0; i < 16; i++) {
            state[i+16] = (int) message[offset + i] & 0xFF;
            state[i+16+16] = state[i] ^ state[i+16];
        }

        t = 0;
        for (i = 0; i < 18; i++) {
            for (j = 0; j < 48; j++) {
            	t = state[j] ^= SBOX[t];
            }
            t = (t + i) & 0xFF;
        }

        t = checksum[15];
        for (i = 0; i < 16; i++) {
        	t = checksum[i] ^= SBOX[message[offset + i] & 0xFF ^ t];
        }
    }

    @Override
    public Object clone() {
        return new BlockDigest(this);
    }

	/** Digest length in bytes. */
	@Override
	protected int readByte() {
		return 16;
	}
	
    @Override
    protected void writeByte(byte b) {
        block[bufferOffset] = b & 0xFF;

        if (bufferOffset == 16 - 1) {
            processIntBlock(block, 0);
            bufferOffset = 0;
        } else
            bufferOffset++;
    }

    @Override
    protected void writeBytes(byte[] buffer, int offset, int length) {
    	
        // The long cast stops offset + length from overflowing before the comparison.
        if ((offset < 0) || (length < 0) || ((long)offset + length > buffer.length))
            throw new ArrayIndexOutOfBoundsException();
        
        // With 10 bytes buffered and length 30: 6 bytes complete the buffer, bytes 6..21 are
        // processed straight from the input, and the last 8 go to block[0..7], leaving
        // bufferOffset 8.
        int bytesToCopy = 16 - bufferOffset;
        int blockOffset = 0;
        if (length >= bytesToCopy) {
            for (int i = 0; i < bytesToCopy; i++)
                block[bufferOffset + i] = ((int) buffer[offset + i] & 0xFF);
            processIntBlock(block, 0);
            bufferOffset = 0;
            // Runs while a whole block remains, that is, while blockOffset + 15 < length.
            for (blockOffset = bytesToCopy; blockOffset + 16 - 1 < length; blockOffset += 16)
                processBlock(buffer, offset + blockOffset);
        }
        // If length is below the free space, blockOffset stays 0 and the input is only appended;
        // length 0 changes nothing.
        if (blockOffset < length) {
            for (int i = 0; i < length - blockOffset; i++)
                block[bufferOffset + i] = ((int) buffer[offset + blockOffset + i]  & 0xFF);
            bufferOffset += length - blockOffset;
        }
    }

    @Override
    protected byte[] toByteArray() {
    	
        // Pads with the pad length itself: 3 bytes of value 3 after 13 buffered bytes, or a full
        // block of 16s when the buffer is empty.
        byte padLength = (byte)(16 - bufferOffset);
        for (int i = bufferOffset; i < 16; i++)
            block[i] = (byte) padLength;
        
        processIntBlock(block, 0);
        // The checksum, already updated by the padding block, is mixed in as one last block.
        processIntBlock(checksum, 0);
        
        byte[] message = new byte[16];
        for (int i = 0; i < 16; i++)
        	message[i] = (byte) state[i];
        
        reset();
        return message;
    }
    
	@Override
	protected void reset() {
		// state words 16..47 and block need no clearing, since both are overwritten before they
		// are read.
		bufferOffset = 0;
        for (int i = 0; i < 16; i++)
            state[i] = checksum[i] = 0;
	}
}

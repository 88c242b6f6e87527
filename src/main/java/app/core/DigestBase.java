package app.core;

/**
 * Merkle-Damgard hash base: buffers input into blocks for processBlock, then pads with 0x80,
 * zeros and the bit length (big-endian when the flag is 1, little-endian when 0; 8 bytes for
 * 64-byte blocks, 16 for 128-byte blocks) and emits the result through writeDigest. Subclasses
 * that override reset call super.reset().
 */
public abstract class DigestBase extends ByteStream implements Cloneable {
    private final int blockSize;
    private final int digestLength;
    private final boolean bigEndian;
    private final byte[] buffer;
    private int bufferLength;
    private long byteCount;

    protected DigestBase(int digestLength, int bigEndianFlag) {
        this(64, digestLength, bigEndianFlag);
    }

    protected DigestBase(int blockSize, int digestLength, int bigEndianFlag) {
        this.blockSize = blockSize;
        this.digestLength = digestLength;
        this.bigEndian = bigEndianFlag == 1;
        this.buffer = new byte[blockSize];
    }

    protected DigestBase(DigestBase other) {
        this.blockSize = other.blockSize;
        this.digestLength = other.digestLength;
        this.bigEndian = other.bigEndian;
        this.buffer = other.buffer.clone();
        this.bufferLength = other.bufferLength;
        this.byteCount = other.byteCount;
    }

    /** Folds the block at offset into the state. */
    protected abstract void processBlock(byte[] block, int offset);

    /** Writes the digest from the state at offset. */
    protected abstract void writeDigest(byte[] out, int offset);

    @Override
    protected void reset() {
        bufferLength = 0;
        byteCount = 0;
    }

    @Override
    protected int readByte() {
        return digestLength;
    }

    @Override
    protected void writeByte(byte b) {
        buffer[bufferLength++] = b;
        byteCount++;
        if (bufferLength == blockSize) {
            processBlock(buffer, 0);
            bufferLength = 0;
        }
    }

    @Override
    protected void writeBytes(byte[] data, int offset, int length) {
        byteCount += length;
        if (bufferLength > 0) {
            int n = Math.min(length, blockSize - bufferLength);
            System.arraycopy(data, offset, buffer, bufferLength, n);
            bufferLength += n;
            offset += n;
            length -= n;
            if (bufferLength < blockSize)
                return;
            processBlock(buffer, 0);
            bufferLength = 0;
        }
        while (length >= blockSize) {
            processBlock(data, offset);
            offset += blockSize;
            length -= blockSize;
        }
        System.arraycopy(data, offset, buffer, 0, length);
        bufferLength = length;
    }

    /** Finishes the hash, returns it and starts over. */
    @Override
    protected byte[] toByteArray() {
        long bits = byteCount << 3;
        int lengthSize = blockSize / 8;
        buffer[bufferLength++] = (byte) 0x80;
        if (bufferLength > blockSize - lengthSize) {
            java.util.Arrays.fill(buffer, bufferLength, blockSize, (byte) 0);
            processBlock(buffer, 0);
            bufferLength = 0;
        }
        java.util.Arrays.fill(buffer, bufferLength, blockSize, (byte) 0);
        for (int i = 0; i < 8; i++) {
            byte b = (byte) (bits >>> (8 * i));
            if (bigEndian)
                buffer[blockSize - 1 - i] = b;
            else
                buffer[blockSize - lengthSize + i] = b;
        }
        processBlock(buffer, 0);
        byte[] out = new byte[digestLength];
        writeDigest(out, 0);
        bufferLength = 0;
        byteCount = 0;
        reset();
        return out;
    }
}

package app.core;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * Padding of a block cipher, bound to the cipher mode whose buffered bytes it counts.
 * NoPadding overrides addPadding/removePadding/padLength and Pkcs7Padding overrides
 * pad/findPadStart/getPadLength; each pair here falls back on the other, and BlockCipherBase
 * calls pad and removePadding.
 */
abstract class BlockCipherPadding {

    private final CipherMode cipherMode;

    BlockCipherPadding(CipherMode cipherMode) {
        this.cipherMode = cipherMode;
    }

    final int getBlockSize() {
        return cipherMode.getBlockSize();
    }

    /** Bytes the mode holds that are not yet a whole block. */
    final int getBufferedLength() {
        return cipherMode.getCounter();
    }

    final int getPosition() {
        return cipherMode.getCounter();
    }

    /** Returns len input bytes from off followed by the padding. */
    byte[] pad(byte[] in, int off, int len) {
        byte[] out = new byte[len + padLength(len)];
        if (len > 0) System.arraycopy(in, off, out, 0, len);
        addPadding(out, len);
        return out;
    }

    /** Writes the padding at outOff and returns the offset after it. */
    int addPadding(byte[] out, int outOff) {
        return outOff;
    }

    int padLength(int count) {
        return getPadLength(count);
    }

    int getPadLength(int count) {
        return 0;
    }

    /** Returns the data without its padding. */
    byte[] removePadding(byte[] buffer, int off, int length)
            throws IllegalBlockSizeException, BadPaddingException {
        byte[] data = new byte[length];
        System.arraycopy(buffer, off, data, 0, length);
        int start = length == 0 ? -1 : findPadStart(data, length);
        if (start < 0)
            throw new BadPaddingException("invalid padding");
        byte[] result = new byte[start];
        System.arraycopy(data, 0, result, 0, start);
        return result;
    }

    /** Index where the padding starts, or -1 when it is not valid. */
    int findPadStart(byte[] input, int inputLength) {
        return inputLength;
    }
}

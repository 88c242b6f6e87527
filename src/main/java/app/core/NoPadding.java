/*
 * Implements padding that adds and removes nothing: addPadding returns the offset unchanged,
 * padLength is 0, and removePadding copies the bytes through. Removal is strict only when the
 * cipher mode reports that it uses padding.
 */
package app.core;

import javax.crypto.IllegalBlockSizeException;

final class NoPadding extends BlockCipherPadding {

    private final boolean strictLength;

    NoPadding(CipherMode cipherMode) {
        super(cipherMode);
        this.strictLength = cipherMode.usesPadding();
    }

    @Override
    final int addPadding(byte[] out, int outOff) {
        // No padding
        return outOff;
    }

    @Override
    final byte[] removePadding(byte[] buffer, int off, int length)
            throws IllegalBlockSizeException {
        // With a null buffer, the empty array means only length 0 can be copied.
        if (buffer == null) {
            buffer = new byte[0];
        }
        // In strict mode, reject buffered data or input that is not a whole number of blocks
        if (((getPosition() == 0) && (length % getBlockSize() == 0))
                || !strictLength) {
            // For example, with a block size of 16 and nothing buffered, a length of 32 is copied,
            // while a length of 20 in strict mode throws.
            byte result[] = new byte[length];
            System.arraycopy(buffer, off, result, 0, length);
            return result;
        } else {
            throw new IllegalBlockSizeException("Input buffer not a multiple of BlockSize");
        }

    }

    @Override
    final int padLength(int count) {
        return 0;
    }
}

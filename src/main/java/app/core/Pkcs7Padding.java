/*
 * PKCS#7 padding: appends n bytes each holding the value n, where n brings getBufferedLength()
 * plus the input up to a block boundary, and finds that padding again so it can be removed.
 */
package app.core;

final class Pkcs7Padding extends BlockCipherPadding {

    Pkcs7Padding(CipherMode cipherMode) {
        super(cipherMode);
    }

    @Override
    final byte[] pad(byte[] output, int off, int in) {
        byte[] in2 = output == null ? new byte[0] : output;
        int size = getPadLength(in);
        byte[] input = new byte[size + in];
        System.arraycopy(in2, off, input, 0, in);
        for (int i = 0; i < size; i++) {
            input[in + i] = (byte) size;
        }
        return input;
    }

    @Override
    final int getPadLength(int input) {

        int size = getBlockSize();
        // Example: block size 16, 5 buffered and 7 input bytes give 16 - 12 = 4; a total of 32
        // gives 16, a full extra block, so n is always between 1 and the block size.
        return size - (getBufferedLength() + input) % size;
    }

    @Override
    final int findPadStart(byte[] input, int inputLength) {
        // The last byte n must lie between 1 and inputLength, and the last n bytes must all equal
        // n; 16 bytes ending in four 0x04 give 12, anything else gives -1.
        int sizer = (input[inputLength - 1] & 255);
        if (sizer == 0 || sizer > inputLength) {
            return -1;
        }
        for (int i = 0; i < sizer; i++) {
            if ((input[(inputLength - i) - 1] & 255) != sizer) {
                return -1;
            }
        }
        return inputLength - sizer;
    }
}

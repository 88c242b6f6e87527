/*
 * Implements cipher block chaining over a single-block cipher, buffering input until a full block
 * is available. initCipher loads the IV into the chaining block and clears the buffered-byte
 * count, so it must run before processBlock. processBlock then streams bytes through the shared
 * buffer and feedback arrays, carrying partial blocks across calls in counter.
 */
package app.core;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;

final class CbcCipherMode extends CipherMode {

    /**
     * Holds the previous ciphertext block, or the IV before the first block, XORed into each
     * block.
     */
    private final byte[] feedback;
    /**
     * Collects input bytes. Positions 0 to counter-1 are filled and waiting for a full block.
     */
    private final byte[] buffer;
    private byte[] iv;

    CbcCipherMode(BlockCipherBase cipher_mode) {
        super(cipher_mode);
        iv = null;
        buffer = new byte[blockSize];
        feedback = new byte[blockSize];
    }

    @Override
    final AlgorithmParameterSpec getParameters() {
        // With no IV loaded, the result holds bytes from generateRandomBytes rather than any IV in
        // use.
        if (iv == null) return new IvParameterSpec(generateRandomBytes());
        else return new IvParameterSpec(iv);
    }

    @Override
    final int calcOutputSize(int i) {
        // Counts only whole blocks from the buffered and new bytes, e.g. blockSize 8, counter 3, i
        // 10 gives 13/8*8 = 8.
        return ((counter + i) / blockSize) * blockSize;
    }

    @Override
    final void initCipher(boolean flag, Key key, AlgorithmParameterSpec parameter,
            SecureRandom _random) throws InvalidKeyException {
        cipher.init(key, flag);
        // Only RC2 and IV specs load an IV; both directions copy its first blockSize bytes and
        // drop any buffered input.
        if (parameter instanceof RC2ParameterSpec)
            if (flag) {
                iv = ((RC2ParameterSpec) parameter).getIV();
                System.arraycopy(iv, 0, feedback, 0, blockSize);
                counter = 0;
            } else {
                iv = ((RC2ParameterSpec) parameter).getIV();
                System.arraycopy(iv, 0, feedback, 0, blockSize);
                counter = 0;
            }
        else if (parameter instanceof IvParameterSpec)
            if (flag) {
                iv = ((IvParameterSpec) parameter).getIV();
                System.arraycopy(iv, 0, feedback, 0, blockSize);
                counter = 0;
            } else {
                iv = ((IvParameterSpec) parameter).getIV();
                System.arraycopy(iv, 0, feedback, 0, blockSize);
                counter = 0;
            }
    }

    @Override
    final boolean usesPadding() {
        return true;
    }

    @Override
    int processBlock(byte[] in, int in_index, int in_start, byte[] out, int out_index) {
        int count = 0;
        if (forEncryption) {
            // Loops while the buffered and new bytes fill a block, e.g. blockSize 8, counter 5,
            // in_start 12 emits 16 bytes and leaves 1 buffered.
            while (in_start >= blockSize - counter) {
                int l = blockSize - counter;
                {
                    for (int i = 0; i < l; i++)
                        buffer[counter++] = in[in_index++];

                }
                for (int j = 0; j < blockSize; j++)
                    buffer[j] ^= feedback[j];
                cipher.processBlock(buffer, 0, out, out_index);

                // The ciphertext just written becomes the chaining value for the next block.
                for (int k = 0; k < blockSize; k++)
                    feedback[k] = out[out_index++];

                in_start -= l;
                count += blockSize;
                counter = 0;
            }
            for (int k = 0; k < in_start; k++)
                buffer[counter++] = in[in_index++];

            return count;
        }
        while (in_start >= blockSize - counter) {
            int i1 = blockSize - counter;
            {
                for (int k = 0; k < i1; k++)
                    buffer[counter++] = in[in_index++];

            }
            cipher.processBlock(buffer, 0, out, out_index);
            for (int j = 0; j < blockSize; j++) {
                // Reads the old chaining value before replacing it with this ciphertext block, so
                // the XOR uses the previous block.
                out[out_index++] ^= feedback[j];
                feedback[j] = buffer[j];
            }
            in_start -= i1;
            count += blockSize;
            counter = 0;
        }
        for (int i = 0; i < in_start; i++)
            buffer[counter++] = in[in_index++];

        return count;
    }
}

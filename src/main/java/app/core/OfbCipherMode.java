package app.core;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.IvParameterSpec;

/**
 * Output feedback (OFB) mode: the cipher encrypts its own last output block into a key stream
 * that is XORed with the data, the same way in both directions.
 */
final class OfbCipherMode extends CipherMode {

    private byte[] iv;
    private final byte[] register;
    private int position;

    OfbCipherMode(BlockCipherBase cipher) {
        super(cipher);
        register = new byte[blockSize];
    }

    @Override
    int calcOutputSize(int inputLength) {
        return inputLength;
    }

    @Override
    AlgorithmParameterSpec getParameters() {
        return new IvParameterSpec(iv == null ? generateRandomBytes() : iv);
    }

    @Override
    void initCipher(boolean encrypt, Key key, AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidAlgorithmParameterException, InvalidKeyException {
        if (!(params instanceof IvParameterSpec) || ((IvParameterSpec) params).getIV().length != blockSize)
            throw new InvalidAlgorithmParameterException("IV of " + blockSize + " bytes required");
        cipher.init(key, true);
        iv = ((IvParameterSpec) params).getIV();
        System.arraycopy(iv, 0, register, 0, blockSize);
        position = blockSize;
    }

    @Override
    boolean usesPadding() {
        return false;
    }

    @Override
    int processBlock(byte[] input, int inOff, int len, byte[] output, int outOff) {
        for (int i = 0; i < len; i++) {
            if (position == blockSize) {
                cipher.processBlock(register, 0, register, 0);
                position = 0;
            }
            output[outOff + i] = (byte) (input[inOff + i] ^ register[position++]);
        }
        return len;
    }
}

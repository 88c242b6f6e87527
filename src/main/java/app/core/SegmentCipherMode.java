package app.core;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.IvParameterSpec;

/**
 * Cipher feedback (CFB) mode with a segment of whole bytes (given in bits, default one block):
 * each segment is XORed with the encrypted shift register, and the ciphertext segment is shifted
 * into the register.
 */
class SegmentCipherMode extends CipherMode {

    private final int segment;
    private final byte[] register;
    private final byte[] keyStream;
    private final byte[] fedBack;
    private byte[] iv;
    private int position;

    SegmentCipherMode(BlockCipherBase cipher) {
        this(cipher, cipher.getBlockSize() * 8);
    }

    SegmentCipherMode(BlockCipherBase cipher, int segmentBits) {
        super(cipher);
        if (segmentBits <= 0 || segmentBits % 8 != 0 || segmentBits > blockSize * 8)
            throw new IndexOutOfBoundsException("segment size: " + segmentBits);
        segment = segmentBits / 8;
        register = new byte[blockSize];
        keyStream = new byte[blockSize];
        fedBack = new byte[segment];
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
        position = 0;
    }

    @Override
    boolean usesPadding() {
        return false;
    }

    @Override
    int processBlock(byte[] input, int inOff, int len, byte[] output, int outOff) {
        for (int i = 0; i < len; i++) {
            if (position == 0)
                cipher.processBlock(register, 0, keyStream, 0);
            byte in = input[inOff + i];
            byte out = (byte) (in ^ keyStream[position]);
            fedBack[position] = feedback(in, out, keyStream[position]);
            position++;
            output[outOff + i] = out;
            if (position == segment) {
                System.arraycopy(register, segment, register, 0, blockSize - segment);
                System.arraycopy(fedBack, 0, register, blockSize - segment, segment);
                position = 0;
            }
        }
        return len;
    }

    /**
     * The byte shifted into the register: the ciphertext byte, which is the output when encrypting
     * and the input when decrypting.
     */
    byte feedback(byte in, byte out, byte keyByte) {
        return forEncryption ? out : in;
    }
}

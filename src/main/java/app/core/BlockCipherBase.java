package app.core;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

/**
 * A block cipher run through a CipherMode (ECB, CBC, CFB, OFB, CTR) and a BlockCipherPadding.
 * Subclasses set the key with init and transform one block with processBlock. Without a
 * transformation the cipher runs ECB with PKCS#5 padding.
 */
public abstract class BlockCipherBase extends AbstractCipherSpi {

    private final String name;
    private final int blockSize;
    private String modeName = "ECB";
    private boolean pkcs5 = true;
    private CipherMode mode;
    private BlockCipherPadding padding;
    private boolean encrypting;

    protected BlockCipherBase(String name, int blockSize) {
        this.name = name;
        this.blockSize = blockSize;
    }

    protected BlockCipherBase(int blockSize) {
        this(null, blockSize);
    }

    final int getBlockSize() {
        return blockSize;
    }

    /** Sets the key for one direction. */
    abstract void init(Key key, boolean encrypting) throws InvalidKeyException;

    /** Transforms the block at inOff into out at outOff. */
    abstract void processBlock(byte[] in, int inOff, byte[] out, int outOff);

    @Override
    protected void setMode(String mode) throws NoSuchAlgorithmException {
        CipherMode.createMode(mode, this);
        this.modeName = mode;
    }

    @Override
    protected void setPadding(String padding) throws NoSuchPaddingException {
        if (padding.equalsIgnoreCase("NoPadding"))
            pkcs5 = false;
        else if (padding.equalsIgnoreCase("PKCS5Padding") || padding.equalsIgnoreCase("PKCS5")
                || padding.equalsIgnoreCase("PKCS7Padding") || padding.equalsIgnoreCase("PKCS4Padding"))
            pkcs5 = true;
        else
            throw new NoSuchPaddingException("Padding (" + padding + ") not available.");
    }

    @Override
    protected void initKey(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
        try {
            initKeyWithParams(opmode, key, null, random);
        } catch (InvalidAlgorithmParameterException e) {
            throw new InvalidKeyException(e.getMessage());
        }
    }

    @Override
    protected void initKeyWithParams(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidAlgorithmParameterException, InvalidKeyException {
        CipherMode m;
        try {
            m = CipherMode.createMode(modeName, this);
        } catch (NoSuchAlgorithmException e) {
            throw new InvalidAlgorithmParameterException(e.getMessage());
        }
        encrypting = opmode == Cipher.ENCRYPT_MODE;
        m.init(encrypting, key, params, random);
        mode = m;
        padding = pkcs5 ? new Pkcs7Padding(m) : new NoPadding(m);
    }

    private void checkInit() {
        if (mode == null)
            throw new IllegalStateException((name == null ? "cipher" : name) + " not initialized");
    }

    @Override
    protected byte[] processBlock(byte[] input, int inputOffset, int inputLen) {
        checkInit();
        byte[] out = new byte[mode.getOutputSize(inputLen)];
        int n = mode.processBytes(input, inputOffset, inputLen, out, 0);
        return n == out.length ? out : ByteArrayUtils.copyRange(out, 0, n);
    }

    @Override
    protected int updateInto(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
            throws ShortBufferException {
        return copyOut(processBlock(input, inputOffset, inputLen), output, outputOffset);
    }

    @Override
    protected byte[] decryptBlock(byte[] input, int inputOffset, int inputLen)
            throws BadPaddingException, IllegalBlockSizeException {
        checkInit();
        byte[] result;
        if (encrypting) {
            byte[] data = padding.pad(input, inputOffset, inputLen);
            result = processBlock(data, 0, data.length);
            if (mode.usesPadding() && mode.getCounter() != 0)
                throw new IllegalBlockSizeException("Input length not multiple of " + blockSize + " bytes");
        } else {
            byte[] data = processBlock(input, inputOffset, inputLen);
            if (mode.usesPadding() && mode.getCounter() != 0)
                throw new IllegalBlockSizeException("Input length not multiple of " + blockSize + " bytes");
            result = padding.removePadding(data, 0, data.length);
        }
        mode.counter = 0;
        return result;
    }

    @Override
    protected int finishInto(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
            throws BadPaddingException, IllegalBlockSizeException, ShortBufferException {
        return copyOut(decryptBlock(input, inputOffset, inputLen), output, outputOffset);
    }

    private static int copyOut(byte[] data, byte[] output, int outputOffset) throws ShortBufferException {
        if (output.length - outputOffset < data.length)
            throw new ShortBufferException("output-buffer too small");
        System.arraycopy(data, 0, output, outputOffset, data.length);
        return data.length;
    }

    @Override
    protected int getOutputSize(int inputLen) {
        int n = (mode == null ? 0 : mode.getCounter()) + inputLen;
        return pkcs5 && encrypting ? (n / blockSize + 1) * blockSize : n;
    }
}

package app.core;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

/**
 * RSA with PKCS#1 v1.5 padding (Pkcs1Padding): block type 2 for a public key, type 1 for a
 * private key. Input is collected and transformed as one block when finishing.
 */
public class RSACipher extends AbstractCipherSpi {

    private RSAKey key;
    private BigInteger modulus;
    private boolean publicKey;
    private int opmode;
    private byte[] buffer = new byte[0];

    @Override
    protected void setMode(String mode) throws NoSuchAlgorithmException {
        if (!mode.equalsIgnoreCase("ECB") && !mode.equalsIgnoreCase("NONE"))
            throw new NoSuchAlgorithmException("Mode (" + mode + ") not available.");
    }

    @Override
    protected void setPadding(String padding) throws NoSuchPaddingException {
        if (!padding.equalsIgnoreCase("PKCS1Padding") && !padding.equalsIgnoreCase("PKCS1"))
            throw new NoSuchPaddingException("Padding (" + padding + ") not available.");
    }

    @Override
    protected void initKey(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
        if (!(key instanceof RSAPublicKey) && !(key instanceof RSAPrivateKey))
            throw new InvalidKeyException("unsupported key format : " + (key == null ? null : key.getClass()));
        this.key = (RSAKey) key;
        modulus = this.key.getModulus();
        publicKey = key instanceof RSAPublicKey;
        this.opmode = opmode;
        buffer = new byte[0];
    }

    @Override
    protected void initKeyWithParams(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidKeyException {
        initKey(opmode, key, random);
    }

    private int getModulusLength() {
        return (modulus.bitLength() + 7) / 8;
    }

    @Override
    protected byte[] processBlock(byte[] input, int inputOffset, int inputLen) {
        if (modulus == null)
            throw new IllegalArgumentException("key- initialization required");
        buffer = ByteArrayUtils.concat(buffer, ByteArrayUtils.copyRange(input, inputOffset, inputOffset + inputLen));
        return new byte[0];
    }

    @Override
    protected int updateInto(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) {
        processBlock(input, inputOffset, inputLen);
        return 0;
    }

    @Override
    protected byte[] decryptBlock(byte[] input, int inputOffset, int inputLen)
            throws BadPaddingException, IllegalBlockSizeException {
        processBlock(input, inputOffset, inputLen);
        byte[] in = buffer;
        buffer = new byte[0];
        int k = getModulusLength();
        if (opmode == Cipher.ENCRYPT_MODE) {
            if (in.length > k - 11)
                throw new IllegalBlockSizeException("data too long for the RSA modulus: " + in.length);
            byte[] em = Pkcs1Padding.pad(k, in, publicKey ? (byte) 2 : (byte) 1, publicKey);
            return ByteArrayUtils.toFixedBytes(apply(new BigInteger(1, em)), k);
        }
        if (in.length != k)
            throw new IllegalBlockSizeException("decryption error, invalid length : " + in.length);
        BigInteger c = new BigInteger(1, in);
        if (c.compareTo(modulus) >= 0)
            throw new BadPaddingException("data is not smaller than the modulus");
        byte[] m = Pkcs1Padding.unpad(k, ByteArrayUtils.toFixedBytes(apply(c), k), publicKey);
        if (m == null)
            throw new BadPaddingException("PKCS#1 padding is invalid");
        return m;
    }

    private BigInteger apply(BigInteger x) {
        if (publicKey)
            return RsaCrtMath.modPow2(x, modulus, ((RSAPublicKey) key).getPublicExponent());
        return RsaCrtMath.modPowPrivate(x, (RSAPrivateKey) key);
    }

    @Override
    protected int finishInto(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
            throws BadPaddingException, IllegalBlockSizeException, ShortBufferException {
        byte[] saved = buffer;
        byte[] out = decryptBlock(input, inputOffset, inputLen);
        if (out.length + outputOffset > output.length) {
            buffer = saved;
            throw new ShortBufferException("output-buffer too small");
        }
        System.arraycopy(out, 0, output, outputOffset, out.length);
        return out.length;
    }

    @Override
    protected int getOutputSize(int inputLength) {
        return getModulusLength();
    }
}

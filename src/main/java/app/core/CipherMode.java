/*
 * Abstract base for block cipher modes: final front-end methods hand each call to an abstract hook
 * that a subclass implements. A static factory picks the subclass from a mode name. The
 * constructor caches the wrapped cipher's block size.
 */
package app.core;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

/**
 * The base class for a cipher mode. Derived classes handle different modes or
 * block/stream combinations.
 */
abstract class CipherMode {

    final int getOutputSize(int inputLength) {
        return calcOutputSize(inputLength);
    }

    final int getBlockSize() {
        return this.blockSize;
    }

    abstract boolean usesPadding();

    final int processBytes(byte[] input, int inOff, int len,
            byte[] output, int outOff) {
        return processBlock(input, inOff, len, output, outOff);
    }

    final AlgorithmParameterSpec getParameterSpec() {
        return this.getParameters();
    }

    void init(boolean encrypt, Key key, AlgorithmParameterSpec params,
            SecureRandom random) throws InvalidAlgorithmParameterException,
            InvalidKeyException {
        // Set before initCipher, so the subclass hook already sees the chosen direction.
        this.forEncryption = encrypt;

        initCipher(encrypt, key, params, random);
    }
    
    /**
     * create a random IV of one block
     */
    protected byte[] generateRandomBytes() {
    
        // The IV is exactly one block long, for example 16 bytes for a 16-byte block cipher.
        byte[] ivValue = new byte[this.blockSize];
    
        // A generator is fetched from the factory by name on each call and fills the whole array.
        SecureRandomFactory.getInstance("DSA-RNG-SHA1").nextBytes(ivValue);
        return ivValue;
    }
    
    final int getCounter() {
        return this.counter;
    }
    
    static CipherMode createMode(String modeName, BlockCipherBase cipher) 
    throws NoSuchAlgorithmException {
        
        // Names match case-insensitively. The CFB test runs before the ECB, OFB and CTR tests, so
        // a name under three characters that is not CBC makes substring throw, and that lands in
        // the catch below.
        try {
            if (modeName.equalsIgnoreCase("CBC"))
                return new CbcCipherMode(cipher);
            else if (modeName.substring(0, 3).equalsIgnoreCase("CFB")) {
                // Text after the first three characters is the segment size in bits: "CFB8" yields
                // SegmentCipherMode(cipher, 8), while plain "CFB" leaves an empty string and uses
                // the one-argument constructor.
                String numBits = modeName.substring(3, modeName.length());
                if (numBits.length() > 0)
                    return new SegmentCipherMode(cipher, Integer.parseInt(numBits));
                else
                    return new SegmentCipherMode(cipher);
            } else if (modeName.equalsIgnoreCase("ECB"))
                return new BufferedCipher(cipher);
            else if (modeName.equalsIgnoreCase("OFB"))
                return new OfbCipherMode(cipher);
            else if (modeName.equalsIgnoreCase("CTR"))
                return new CounterMode(cipher);
        
        } catch (IndexOutOfBoundsException ioobe) {
            // do nothing and throw the NoSuchAlgorithmException below
        }
        

        // Reached for any unmatched name, such as "GCM", and after a too-short name is caught.
        throw new NoSuchAlgorithmException("Mode (" + modeName +
            ") not available.");
    }

    CipherMode(BlockCipherBase cipher) {
        this.cipher = cipher;
        this.blockSize = cipher.getBlockSize();
    }

    abstract int calcOutputSize(int inputLength);

    abstract AlgorithmParameterSpec getParameters();

    abstract void initCipher(boolean encrypt, Key key,
            AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidAlgorithmParameterException, InvalidKeyException;

    abstract int processBlock(byte[] input, int inOff, int len,
            byte[] output, int outOff);

    protected boolean forEncryption;

    // The thing that does the encryption
    protected final BlockCipherBase cipher;
    // the block size in number of bytes
    protected final int blockSize;
    
    protected int counter;
}

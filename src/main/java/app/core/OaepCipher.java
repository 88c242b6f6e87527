/*
 * RSA encryption and decryption with OAEP padding, using SHA-1 both for the label hash and inside
 * MGF1. initKey selects encryption with a public key or decryption with a private key, copies the
 * key numbers into fields and sizes the input buffer. updateInto and decryptBlock both pass input
 * to processBlock, which appends it to that buffer. decryptBlock then runs encrypt or decrypt over
 * all buffered bytes and resets the buffer, so no output appears before the final call. mgf1,
 * oaepEncode and oaepDecode share one MessageDigest instance.
 */
package app.core;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.ShortBufferException;

public class OaepCipher extends AbstractCipherSpi {

    /**
     * Mode value that selects encryption with an RSA public key; initKey throws for any value
     * other than this or PRIVATE_KEY_DECRYPT.
     */
    private static final int PUBLIC_KEY_ENCRYPT = 1;

    private static final int PRIVATE_KEY_DECRYPT = 2;

    private BigInteger modulus;

    private BigInteger publicExponent;

    private BigInteger privateExponent;

    private BigInteger primeP;

    private BigInteger primeQ;

    private BigInteger crtCoefficient;

    // 0 = not initialized
    private int mode = 0;

    /**
     * Both encoding and decoding hash this label, so both sides must use the same one;
     * initKeyWithParams ignores its spec, so the label stays empty.
     */
    private byte[] label = new byte[0];

    /**
     * Holds input until the final call; resetBuffer sets its capacity to the largest message
     * allowed when encrypting, or to exactly the modulus length when decrypting.
     */
    private byte[] buffer;

    /**
     * Number of valid bytes at the start of buffer.
     */
    private int bufferLength;

    private MessageDigest digest;

    /**
     * initKey replaces this with the caller's argument, which may be null; oaepEncode creates a
     * SecureRandom in that case.
     */
    private Random random;

    public OaepCipher() {
        try {
            digest = MessageDigest.getInstance("SHA1");
            random = new SecureRandom();
        } catch (Exception e) {
            // A missing SHA1 digest becomes an InternalError, so a constructed instance always has
            // a digest.
            throw new InternalError("Unable to instantiate messagedigest:SHA1");
        }
    }

    @Override
    protected void initKey(int mode, Key key, SecureRandom random) throws InvalidKeyException {
        if (mode == PUBLIC_KEY_ENCRYPT) {
            try {
                this.mode = PUBLIC_KEY_ENCRYPT;
                // A key of the wrong type fails this cast, and the catch below reports it as
                // InvalidKeyException.
                RSAPublicKey publicKey = (RSAPublicKey) key;
                modulus = publicKey.getModulus();
                publicExponent = publicKey.getPublicExponent();
            } catch (Exception e) {
                throw new InvalidKeyException("unsupported key format : " + key.getClass());
            }
        } else if (mode == PRIVATE_KEY_DECRYPT) {
            try {
                this.mode = PRIVATE_KEY_DECRYPT;
                // Both CRT key types supply the primes and coefficient used for CRT decryption; a
                // plain private key leaves them null.
                if (key instanceof RsaPrivateCrtKey) {
                    RsaPrivateCrtKey privateKey = (RsaPrivateCrtKey) key;
                    modulus = privateKey.getModulus();
                    publicExponent = privateKey.getPublicExponent();
                    privateExponent = privateKey.requirePrivateExponent();
                    primeP = privateKey.getFactorP();
                    primeQ = privateKey.getFactorQ();
                    crtCoefficient = privateKey.getCoefficient();
                } else if (key instanceof RSAPrivateCrtKey) {
                    RSAPrivateCrtKey rsaKey3 = (RSAPrivateCrtKey) key;
                    modulus = rsaKey3.getModulus();
                    publicExponent = rsaKey3.getPublicExponent();
                    privateExponent = rsaKey3.getPrivateExponent();
                    primeP = rsaKey3.getPrimeP();
                    primeQ = rsaKey3.getPrimeQ();
                    crtCoefficient = rsaKey3.getCrtCoefficient();
                } else {
                    RSAPrivateKey privateKey = (RSAPrivateKey) key;
                    modulus = privateKey.getModulus();
                    privateExponent = privateKey.getPrivateExponent();
                    crtCoefficient = null;

                    // Clears CRT values that may be left over from an earlier key.
                    primeP = primeQ = null;
                }
            } catch (Exception e) {
                throw new InvalidKeyException("unsupported key format : " + key.getClass());
            }
        } else {
            throw new UnsupportedOperationException("unsupported mode : " + mode);
        }
        // resetBuffer must run after the key is set, because the buffer size depends on the
        // modulus and the mode.
        this.random = random;
        this.resetBuffer();
    }

    private void resetBuffer() {
        // Example: a 2048-bit modulus gives modLen 256 and SHA-1 gives digestLen 20, so the
        // encrypt buffer holds 256 - 40 - 2 = 214 bytes and the decrypt buffer holds 256.
        int modLen = getModulusLength();
        int digestLen = digest.getDigestLength();

        // 1.[EME-OAEP-ENCODE]
        // If mLen > nLen - 2 * hLen - 2 then output "message too long";
        if (mode == PUBLIC_KEY_ENCRYPT) {
            buffer = new byte[modLen - 2 * digestLen - 2];
        } else {
            buffer = new byte[modLen];
        }
        bufferLength = 0;
    }

    @Override
    protected int updateInto(byte[] input, int offset, int length, byte[] output, int outputOff) {
        // Only buffers the input and reports 0 output bytes; all output is produced at finish.
        processBlock(input, offset, length);
        return 0;
    }

    @Override
    protected int finishInto(byte[] input, int offset, int length, byte[] output, int outputOff)
                    throws ShortBufferException {
        // Keeps the buffered bytes as they were before this call's input was added, so a short
        // output array leaves the cipher in its pre-call state and the caller can retry with a
        // larger array.
        byte[] saved = buffer == null ? null : Arrays.copyOf(buffer, bufferLength);
        byte in[] = decryptBlock(input, offset, length);
        // This check can only run after the RSA step, because the length of a decrypted message is
        // known only then.
        if (in.length + outputOff > output.length) {
            System.arraycopy(saved, 0, buffer, 0, saved.length);
            bufferLength = saved.length;
            throw new ShortBufferException("output-buffer too small");
        }
        System.arraycopy(in, 0, output, outputOff, in.length);
        return in.length;
    }

    @Override
    protected byte[] decryptBlock(byte[] input, int offset, int length) {
        byte[] output = null;
        // Appends the final chunk; an oversized chunk throws "message too long" before any RSA
        // work.
        processBlock(input, offset, length);
        if (mode == PUBLIC_KEY_ENCRYPT) {
            output = encrypt();
        } else {
            output = decrypt();
        }
        // The next message then starts from an empty buffer; if encrypt or decrypt throws, this
        // line is skipped and the buffered bytes remain.
        resetBuffer();
        return output;
    }

    byte[] encrypt() {
        int modLen = getModulusLength();
        // Copies only the valid bytes, because the buffer is sized for the maximum message.
        byte[] in = new byte[bufferLength];
        System.arraycopy(buffer, 0, in, 0, bufferLength);
        // The encoded block is modLen bytes with a zero first byte, so as an unsigned integer it
        // is below 2^(8(modLen-1)), which does not exceed the modulus.
        byte[] m = oaepEncode(in, label);
        BigInteger message = new BigInteger(1, m);
        BigInteger result = RsaCrtMath.modPow2(message, modulus, publicExponent);
        // Writes the result into a fixed modLen-byte array, so the ciphertext length does not
        // depend on leading zero bytes.
        return ByteArrays.toFixedBytes(result, modLen);
    }

    byte[] decrypt() {
        int modLen = getModulusLength();
        byte[] in = new byte[bufferLength];
        System.arraycopy(buffer, 0, in, 0, bufferLength);
        // Decryption needs exactly modLen ciphertext bytes; processBlock only caps the length, so
        // a shorter input is rejected here.
        if (in.length != modLen) {
            throw new IllegalArgumentException("decryption error, invalid length : " + in.length);
        }
        BigInteger cipher = new BigInteger(1, in);
        BigInteger M = RsaCrtMath.modPowCrt(cipher, modulus, publicExponent, privateExponent, primeP, primeQ,
                        crtCoefficient);
        byte[] m = ByteArrays.toFixedBytes(M, modLen);
        return oaepDecode(m, label);
    }

    @Override
    protected void initKeyWithParams(int mode, Key key, AlgorithmParameterSpec spec, SecureRandom random)
                    throws InvalidKeyException {
        initKey(mode, key, random);
    }

    private int getModulusLength() {
        // Rounds the bit length up to whole bytes: 2048 bits gives 256 and 1025 bits gives 129.
        return (modulus.bitLength() + 7) / 8;
    }

    /**
     * Ignored, because the scheme is fixed to OAEP with SHA-1.
     */
    @Override
    protected void setMode(String mode) {

    }

    @Override
    protected void setPadding(String padding) {

    }

    @Override
    protected int getOutputSize(int inputLength) {
        // Returns the modulus length in both modes; in decrypt mode this is an upper bound,
        // because the recovered message is shorter.
        return getModulusLength();
    }

    @Override
    protected byte[] processBlock(byte[] input, int offset, int length) {
        // mode stays 0 until initKey has been called with a supported mode.
        if (mode == 0) {
            throw new IllegalArgumentException("key- initialization required");
        }
        // Caps the total buffered input at the capacity set by resetBuffer; in encrypt mode this
        // keeps the psLen in oaepEncode at zero or above.
        if (bufferLength + length > buffer.length) {
            throw new IllegalArgumentException("message too long");
        }
        System.arraycopy(input, offset, buffer, bufferLength, length);
        bufferLength += length;
        return null;
    }

    // MGF1: concatenates Hash(seed || counter) blocks and truncates to maskLen
    byte[] mgf1(byte[] seed, int maskLen) {
        // Example: maskLen 235 with digestLen 20 gives blockCount (235 + 19) / 20 = 12, which
        // produces 240 bytes that are truncated to 235.
        int digestLen = digest.getDigestLength();
        byte[] mask = new byte[0];
        int blockCount = (maskLen + digestLen - 1) / digestLen;
        for (int counter = 0; counter < blockCount; counter++) {
            // The counter is appended as 4 big-endian bytes, starting at 0.
            byte[] block = ByteArrays.concat(seed, new byte[]{(byte) (counter >>> 24), (byte) (counter >>> 16),
                            (byte) (counter >>> 8), (byte) counter});
            // digest() resets the digest, so each block hashes only seed followed by counter.
            mask = ByteArrays.concat(mask, digest.digest(block));
        }
        byte[] result = new byte[maskLen];
        System.arraycopy(mask, 0, result, 0, maskLen);
        return result;
    }

    /**
     * Builds 0x00 || maskedSeed || maskedDB, modLen bytes long; oaepDecode reverses these steps.
     */
    byte[] oaepEncode(byte[] m, byte[] l) {
        int modLen = getModulusLength();
        int digestLen = digest.getDigestLength();
        int mLen = m.length;

        // 1.[EME-OAEP-ENCODE]
        // If mLen > nLen - 2 * hLen - 2 then output "message too long";
        // em length
        // em = 0x00 || maskedSeed || maskedDB
        // = nLen
        int dbLen = modLen - digestLen - 1;
        // db length
        // db = lHash || ps || 0x01 || m
        // = nLen - hLen - 1
        digest.reset();
        // lHash
        // lHash = Hash(l)
        byte[] lHash = digest.digest(l);
        // ps length
        // ps = 0x00 00 .. 00
        // = nLen - mLen - 2 * hLen - 2
        int psLen = dbLen - digestLen - mLen - 1;
        // Example with modLen 256 and mLen 10: dbLen 235, psLen 235 - 20 - 10 - 1 = 204, the 0x01
        // byte at index 224 and the message at 225..234. A new array is all zeros, so PS needs no
        // loop.
        byte[] DB = new byte[dbLen];
        // lHash
        System.arraycopy(lHash, 0, DB, 0, digestLen);
        // ps
        // already 0
        // 0x01
        DB[digestLen + psLen] = 0x01;
        // m
        System.arraycopy(m, 0, DB, digestLen + psLen + 1, mLen);
        // seed
        byte[] seed = new byte[digestLen];
        // Covers an initKey call that passed a null random source.
        if (random == null) {
            random = new SecureRandom();
        }
        random.nextBytes(seed);
        // dbMask
        byte[] dbMask = mgf1(seed, DB.length);
        // Masks DB with MGF1 of the random seed.
        byte[] maskedDB = new byte[DB.length];
        int i = 0;
        for (i = 0; i < DB.length; i++) {
            maskedDB[i] = (byte) (DB[i] ^ dbMask[i]);
        }
        // seedMask
        byte[] seedMask = mgf1(maskedDB, digestLen);
        // The seed mask is derived from maskedDB, so maskedDB must be computed first; decoding
        // recovers the seed before DB for the same reason.
        byte[] maskedSeed = new byte[digestLen];
        for (i = 0; i < digestLen; i++) {
            maskedSeed[i] = (byte) (seed[i] ^ seedMask[i]);
        }
        // em[0] stays zero: 1 + 20 + 235 = 256 bytes for a 2048-bit key.
        byte[] em = new byte[modLen];
        System.arraycopy(maskedSeed, 0, em, 1, digestLen);
        System.arraycopy(maskedDB, 0, em, digestLen + 1, maskedDB.length);
        return em;
    }

    byte[] oaepDecode(byte[] em, byte[] l) {
        int modLen = getModulusLength();
        int digestLen = digest.getDigestLength();
        int dbLen = modLen - digestLen - 1;

        // [EME-OAEP-DECODE]
        digest.reset();
        // Must hash the same label that was used at encoding time.
        byte[] lHash = digest.digest(l);
        // Split the encoded message EM into a single octet, a (seed)
        // octet string maskedSeed of length hLen, and a (data block) octet
        // string maskedDB of length k − hLen − 1
        byte maskedEMSB = em[0];
        // A leading byte other than zero means the ciphertext or the key does not match; it is
        // reported together with the other checks below.
        boolean bad = maskedEMSB != 0x0;
        // Splits em as 1 leading byte, digestLen seed bytes and dbLen data bytes.
        byte[] maskedSeed = new byte[digestLen];
        System.arraycopy(em, 1, maskedSeed, 0, digestLen);
        byte[] maskedDB = new byte[dbLen];
        System.arraycopy(em, 1 + digestLen, maskedDB, 0, dbLen);
        // Let seedMask = MGF(maskedDB, hLen)
        byte[] seedMask = mgf1(maskedDB, digestLen);
        // Let seed = maskedSeed ⊕ seedMask.
        byte[] seed = new byte[digestLen];
        for (int i = 0; i < digestLen; i++) {
            seed[i] = (byte) (maskedSeed[i] ^ seedMask[i]);
        }
        // Let dbMask = MGF(seed, k − hLen − 1)
        byte[] dbMask = mgf1(seed, dbLen);
        // Let DB= maskedDB ⊕ dbMask
        byte[] DB = new byte[dbLen];
        for (int i = 0; i < DB.length; i++) {
            DB[i] = (byte) (maskedDB[i] ^ dbMask[i]);
        }
        byte[] lHash2 = new byte[digestLen];
        System.arraycopy(DB, 0, lHash2, 0, digestLen);
        // Failures are folded into bad instead of thrown at once, so every check runs before one
        // error is reported.
        bad |= !MessageDigest.isEqual(lHash, lHash2);

        int index = -1;
        // Finds the 0x01 separator after the zero PS bytes; any other byte before it is an error.
        for (int i = digestLen; i < DB.length; i++) {
            // After the first 0x01, later bytes belong to the message and are ignored, but the
            // loop still runs to the end of DB, so its length does not depend on where the
            // separator sits.
            if (index == -1) {
                if (DB[i] == 0x01) {
                    index = i;
                } else if (DB[i] != 0x0) {
                    bad = true;
                }
            }
        }
        // No separator means DB held only zero bytes after lHash.
        if (index == -1) {
            bad = true;
        }
        if (bad) {
            // A bad leading byte, a hash mismatch and bad padding all give this same message.
            throw new IllegalArgumentException("decryption error");
        }
        // Example: dbLen 235 with the separator at index 224 leaves 235 - 224 - 1 = 10 message
        // bytes.
        byte[] message = new byte[dbLen - index - 1];
        System.arraycopy(DB, index + 1, message, 0, message.length);
        return message;
    }

}

/*
 * Supplies the compress step of an AbstractSha1Random subclass using SEED block encryptions. The
 * five 32-bit state words are XORed with five big-endian words from the block. Each of five rounds
 * encrypts a 16-byte combination of those XORed words under a 16-byte key chosen from the block
 * words. The ciphertext words of all rounds are then folded into five new state words.
 * wordsToBytes and bytesToWords convert between int arrays and big-endian bytes for the cipher.
 */
package app.core;

import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

public class SeedRandom extends AbstractSha1Random
{
    /**
     * Big-endian packing: the word 0x0A0B0C0D becomes bytes 0A 0B 0C 0D.
     */
    static byte[] wordsToBytes(int[] words) {
        byte[] bytes = new byte[words.length * 4];
        int pos = 0;
        for (int i = 0; i < words.length; ++i) {
            bytes[pos++] = (byte)(words[i] >>> 24);
            bytes[pos++] = (byte)(words[i] >>> 16);
            bytes[pos++] = (byte)(words[i] >>> 8);
            bytes[pos++] = (byte)words[i];
        }
        return bytes;
    }

    static int[] bytesToWords(byte[] bytes)
    {
        // Any bytes past the last full group of four are ignored, so a 17-byte input yields 4
        // words.
        int words[] = new int[bytes.length / 4];
        int pos = 0;
        for (int i = 0; i < words.length; ++i) {
            words[i] = (bytes[pos++] & 0xff) << 24;
            words[i] |= (bytes[pos++] & 0xff) << 16;
            words[i] |= (bytes[pos++] & 0xff) << 8;
            words[i] |= bytes[pos++] & 0xff;
        }
        return words;
    }

    /**
     * Mixes the five state words with the first 20 bytes of the block, using SEED encryptions.
     */
    @Override
    protected int[] compress(int xn, int xn1, int xn2, int xn3, int xn4,
            byte[] block, int t)
        throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException
    {
        int xx[] = new int[5];
        int key[] = new int[5];

        xx[0] = xn;
        xx[1] = xn1;
        xx[2] = xn2;
        xx[3] = xn3;
        xx[4] = xn4;

        // Reads five big-endian key words from block bytes 0 to 19. A block shorter than 20 bytes
        // throws ArrayIndexOutOfBoundsException, and t is ignored.
        int pos = 0;
        for (int j = 0; j < 5; j++) {
            key[j] = (block[pos++] & 0xff) << 24;
            key[j] |= (block[pos++] & 0xff) << 16;
            key[j] |= (block[pos++] & 0xff) << 8;
            key[j] |= block[pos++] & 0xff;
        }

        int xx_xor[] = new int[5];

        for (int i = 0; i < 5; i++)
            xx_xor[i] = xx[i] ^ key[i];

        int result[] = new int[5];
        int e1[] = new int[5];
        int e2[] = new int[5];
        int e3[] = new int[5];
        int e4[] = new int[5];

        for (int i = 0; i < 5; i++) {
            // The four key words rotate with i and skip key[i]. For i = 2 they are key[1], key[0],
            // key[4], key[3].
            int b1 = key[(4+i) % 5];
            int b2 = key[(3+i) % 5];
            int b3 = key[(2+i) % 5];
            int b4 = key[(1+i) % 5];

            // Each round builds its plaintext from a different XOR subset. For i = 0, s4 =
            // xx_xor[0]^xx_xor[1]^xx_xor[2]^xx_xor[4].
            int s1 = xx_xor[i];
            int s2 = xx_xor[(1+i) % 5] ^ xx_xor[(3+i) % 5];
            int s3 = xx_xor[i % 5] ^ xx_xor[(2+i) % 5] ^ xx_xor[(3+i) % 5];
            int s4 = xx_xor[i % 5] ^ xx_xor[(1+i) % 5] ^ xx_xor[(2+i) % 5] ^ xx_xor[(4+i) % 5];

            byte buf[] = wordsToBytes(new int[] {
                    b1, b2, b3, b4
            });

            byte xx2[] = wordsToBytes(new int[] {
                    s1, s2, s3, s4
            });

            SecretKeySpec key_buf = new SecretKeySpec(buf, "SEED");

            // A fresh cipher is created and keyed for every round. Only the first four ciphertext
            // words are kept.
            CipherWrapper aes = CipherWrapper.getInstance("SEED");

            aes.init(Cipher.ENCRYPT_MODE, key_buf);

            byte buf2[] = aes.doFinal(xx2);

            int tmp[] = bytesToWords(buf2);

            e1[i] = tmp[0];
            e2[i] = tmp[1];
            e3[i] = tmp[2];
            e4[i] = tmp[3];

        }

        for (int i = 0; i < 5; i++) {
            // Every output word XORs seven words drawn from neighbouring rounds. For example,
            // result[1] = e1[1]^e2[2]^e3[3]^e4[4]^e3[0]^e2[1]^e1[2].
            result[i] = e1[i] ^ e2[(i+1) % 5] ^ e3[(i+2) % 5] ^ e4[(i+3) % 5]
                    ^ e3[(i+4) % 5] ^ e2[(i) % 5] ^ e1[(i+1) % 5];
        }

        return result;
    }
}

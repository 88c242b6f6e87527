package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;

public class CipherWrapperTest {
    private static final byte[] KEY = HexCodec.decode("000102030405060708090A0B0C0D0E0F");
    private static final IvParameterSpec IV = new IvParameterSpec(HexCodec.decode("0F0E0D0C0B0A09080706050403020100"));

    private static byte[] run(String transformation, int opmode, byte[] key, IvParameterSpec iv, byte[] input) throws Exception {
        CipherWrapper c = CipherWrapper.getInstance(transformation);
        if (iv == null)
            c.init(opmode, new SecretKeySpec(key, "SEED"));
        else
            c.init(opmode, new SecretKeySpec(key, "SEED"), iv);
        return c.doFinal(input);
    }

    @Test
    public void seedAndAriaMatchRfcVectors() throws Exception {
        // RFC 4269 appendix B.1 and B.2; RFC 5794 appendix A.1
        assertEquals("5EBAC6E0054E166819AFF1CC6D346CDB", HexCodec.encode(run("SEED/ECB/NoPadding", Cipher.ENCRYPT_MODE,
                new byte[16], null, KEY)));
        assertEquals("C11F22F20140505084483597E4370F43", HexCodec.encode(run("SEED/ECB/NoPadding", Cipher.ENCRYPT_MODE,
                KEY, null, new byte[16])));
        byte[] aria = HexCodec.decode("D718FBD6AB644C739DA95F3BE6451778");
        assertArrayEquals(aria, run("ARIA/ECB/NoPadding", Cipher.ENCRYPT_MODE, KEY, null, HexCodec.decode("00112233445566778899AABBCCDDEEFF")));
        assertEquals("00112233445566778899AABBCCDDEEFF", HexCodec.encode(run("ARIA/ECB/NoPadding", Cipher.DECRYPT_MODE, KEY, null, aria)));
    }

    @Test
    public void seedCbcPkcs5MatchesBouncyCastleBothWays() throws Exception {
        byte[] plain = "{\"device\":\"report longer than two blocks\"}".getBytes(StandardCharsets.UTF_8);
        Cipher ref = Cipher.getInstance("SEED/CBC/PKCS5Padding", new BouncyCastleProvider());
        ref.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "SEED"), IV);
        byte[] expected = ref.doFinal(plain);
        assertArrayEquals(expected, run("SEED/CBC/PKCS5", Cipher.ENCRYPT_MODE, KEY, IV, plain));
        assertArrayEquals(plain, run("SEED/CBC/PKCS5Padding", Cipher.DECRYPT_MODE, KEY, IV, expected));
    }

    @Test
    public void corruptPaddingOrPartialBlockIsRefused() throws Exception {
        byte[] cipherText = run("SEED/CBC/PKCS5", Cipher.ENCRYPT_MODE, KEY, IV, new byte[20]);
        cipherText[cipherText.length - 1] ^= 0x01;
        try {
            run("SEED/CBC/PKCS5", Cipher.DECRYPT_MODE, KEY, IV, cipherText);
            fail("corrupt padding accepted");
        } catch (BadPaddingException expected) {
        }
        try {
            run("SEED/CBC/NoPadding", Cipher.DECRYPT_MODE, KEY, IV, new byte[20]);
            fail("partial block accepted");
        } catch (IllegalBlockSizeException expected) {
        }
    }

    @Test
    public void paddedCipherTextWithATrailingPartialBlockIsRefused() throws Exception {
        byte[] cipherText = run("SEED/ECB/PKCS5", Cipher.ENCRYPT_MODE, KEY, null, "abc".getBytes(StandardCharsets.UTF_8));
        try {
            run("SEED/ECB/PKCS5", Cipher.DECRYPT_MODE, KEY, null, Arrays.copyOf(cipherText, cipherText.length + 4));
            fail("partial block dropped");
        } catch (IllegalBlockSizeException expected) {
        }
    }

    @Test
    public void rsaWrapsKeyForStandardPkcs1Decryption() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        KeyPair pair = g.generateKeyPair();
        CipherWrapper rsa = CipherWrapper.getInstance("RSA");
        rsa.init(Cipher.ENCRYPT_MODE, pair.getPublic());
        byte[] wrapped = rsa.doFinal(KEY);
        Cipher ref = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        ref.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertArrayEquals(KEY, ref.doFinal(wrapped));
        rsa = CipherWrapper.getInstance("RSA");
        rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertArrayEquals(KEY, rsa.doFinal(wrapped));
    }

    @Test
    public void rsaTakesAMessageOfTheFullPkcs1Length() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        KeyPair pair = g.generateKeyPair();
        byte[] plain = new byte[128 - 11]; // eight padding bytes, type 02 with the public key, type 01 with the private one
        java.util.Arrays.fill(plain, (byte) 'a');
        java.security.Key[][] ways = {{pair.getPublic(), pair.getPrivate()}, {pair.getPrivate(), pair.getPublic()}};
        for (java.security.Key[] way : ways) {
            CipherWrapper rsa = CipherWrapper.getInstance("RSA");
            rsa.init(Cipher.ENCRYPT_MODE, way[0]);
            byte[] sealed = rsa.doFinal(plain);
            rsa = CipherWrapper.getInstance("RSA");
            rsa.init(Cipher.DECRYPT_MODE, way[1]);
            assertArrayEquals(plain, rsa.doFinal(sealed));
        }
    }
}

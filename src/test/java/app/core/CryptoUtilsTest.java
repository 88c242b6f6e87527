package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Robolectric like the keypad tests: the native stand-in can be loaded by one class loader only.
@RunWith(RobolectricTestRunner.class)
public class CryptoUtilsTest {
    @Test
    public void bytesEncryptedOneByOneDecryptWithTheSamePassword() {
        byte[] plain = "a1!".getBytes(StandardCharsets.US_ASCII);
        byte[] enc = new byte[plain.length];
        for (int i = 0; i < plain.length; i++) {
            enc[i] = CryptoUtils.getInstance().encryptWithKey("pw", new byte[] {plain[i]})[0];
        }
        String b64 = CryptoUtils.encodeBytes(enc);
        assertArrayEquals(plain, CryptoUtils.getInstance().xorWithKey("pw", b64));
        assertFalse(Arrays.equals(plain, CryptoUtils.getInstance().xorWithKey("other", b64)));
    }
}

package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class Base64CodecTest {
    @Test
    public void encodesEachRemainderAsRfc4648AndDecodesBack() {
        String[] plain = {"f", "fo", "foo", "foob", "fooba", "foobar"};
        String[] coded = {"Zg==", "Zm8=", "Zm9v", "Zm9vYg==", "Zm9vYmE=", "Zm9vYmFy"};
        for (int i = 0; i < plain.length; i++) {
            byte[] bytes = plain[i].getBytes(StandardCharsets.US_ASCII);
            assertEquals(coded[i], Base64Codec.encode(bytes));
            assertArrayEquals(bytes, Base64Codec.decode(coded[i]));
        }
        assertEquals("//6AAH8=", Base64Codec.encode(new byte[] {(byte) 0xFF, (byte) 0xFE, (byte) 0x80, 0x00, 0x7F}));
    }

    @Test
    public void emptyOrBadLengthInputDecodesToNull() {
        assertEquals("", Base64Codec.encode(new byte[0]));
        assertNull(Base64Codec.decode(""));
        assertNull(Base64Codec.decode("Zm9"));
    }
}

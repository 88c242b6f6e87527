package app.core;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class DigestProviderTest {
    private static String hash(String algorithm, String text) {
        return HexCodec.encode(DigestProvider.getInstance(algorithm).digest(text.getBytes(StandardCharsets.US_ASCII))).toLowerCase();
    }

    @Test
    public void sha256MatchesFips180Vectors() {
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", hash("SHA-256", "abc"));
        // 56 bytes: the length no longer fits in the first block, so padding takes a second one
        assertEquals("248d6a61d20638b8e5c026930c3e6039a33ce45964ff2167f6ecedd419db06c1",
                hash("SHA256", "abcdbcdecdefdefgefghfghighijhijkijkljklmklmnlmnomnopnopq"));
    }

    @Test
    public void has160MatchesTtaVectors() {
        assertEquals("307964ef34151d37c8047adec7ab50f4ff89762d", hash("HAS-160", ""));
        assertEquals("975e810488cf2a3d49838478124afce4b1c78804", hash("HAS160", "abc"));
    }

    @Test
    public void sha1InPiecesAndAfterResetMatchesOneShot() {
        DigestProvider d = DigestProvider.getInstance("SHA-1");
        d.update("partial input".getBytes(StandardCharsets.US_ASCII));
        d.reset();
        byte[] text = "abcdbcdecdefdefgefghfghighijhijkijkljklmklmnlmnomnopnopqabcdbcdecdefdefg".getBytes(StandardCharsets.US_ASCII);
        d.update(text, 0, 5);
        d.update(text, 5, 60);
        d.update(text, 65, text.length - 65);
        assertEquals(hash("SHA-1", new String(text, StandardCharsets.US_ASCII)), HexCodec.encode(d.digest()).toLowerCase());
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", hash("SHA", "abc"));
    }
}

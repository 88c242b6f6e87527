package app.core;

import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.Signature;
import org.junit.Test;

public class SignatureServiceTest {
    @Test
    public void sha256WithRsaSignatureVerifiesWithJca() throws Exception {
        KeyPair pair = new RsaKeyPairGenerator().generateKeyPair();
        byte[] data = "1234567890".getBytes(StandardCharsets.US_ASCII);
        SignatureService signer = SignatureService.getInstance("sha256WithRSA");
        signer.initSign(pair.getPrivate());
        signer.update(data);
        byte[] signature = signer.sign();
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(pair.getPublic());
        verifier.update(data);
        assertTrue(verifier.verify(signature));
    }
}

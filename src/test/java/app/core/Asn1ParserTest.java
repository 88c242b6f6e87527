package app.core;

import static org.junit.Assert.assertArrayEquals;

import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Test;

public class Asn1ParserTest {
	// The contents of [1] read through ASN1Parser come back as the tagged object they came from.
	@Test
	public void lazyTaggedObjectEncodesAsRead() throws Exception {
		byte[] contents = { 0x02, 0x01, 0x05 };
		LazyFetcher explicit = new LazyFetcher(true, 1, new ASN1Parser(contents));
		assertArrayEquals(new byte[] { (byte) 0xa1, 0x03, 0x02, 0x01, 0x05 }, explicit.getPrimitive().getEncoded());
		LazyFetcher implicit = new LazyFetcher(false, 1, new ASN1Parser(contents));
		assertArrayEquals(new byte[] { (byte) 0x81, 0x03, 0x02, 0x01, 0x05 }, implicit.getPrimitive().getEncoded());
	}

	// The key identifier is the SHA-1 of the public key's BIT STRING, read from a real key.
	@Test
	public void keyIdentifierOfARealPublicKey() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(2048);
		byte[] spki = gen.generateKeyPair().getPublic().getEncoded();
		KeyInfoSource info = new KeyInfoSource((Asn1Sequence) new Asn1InputStream(spki).readObject());

		// 4 bytes of SEQUENCE header and 15 of the rsaEncryption AlgorithmIdentifier come first
		byte[] bitString = Arrays.copyOfRange(spki, 4 + 15, spki.length);
		assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(bitString), new SubjectKeyIdentifier(info).getDigest());
	}
}

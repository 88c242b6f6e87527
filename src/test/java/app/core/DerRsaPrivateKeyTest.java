package app.core;

import static org.junit.Assert.assertEquals;

import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;

import org.junit.Test;

public class DerRsaPrivateKeyTest {
	// DerReader walks a PKCS#8 PrivateKeyInfo into the PKCS#1 key inside it.
	@Test
	public void readsTheRsaComponentsOfAPkcs8Key() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		RSAPrivateCrtKey jca = (RSAPrivateCrtKey) gen.generateKeyPair().getPrivate();

		DerRsaPrivateKey key = new DerRsaPrivateKey(jca.getEncoded());

		assertEquals(jca.getModulus(), key.getModulus());
		assertEquals(jca.getPublicExponent(), key.getPublicExponent());
		assertEquals(jca.getPrivateExponent(), key.getPrivateExponent());
		assertEquals(jca.getPrimeQ(), key.getPrimeQ());
		assertEquals(jca.getCrtCoefficient(), key.getCrtCoefficient());
	}

	@Test(expected = IllegalArgumentException.class)
	public void cutShortKeyIsRefused() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		byte[] der = gen.generateKeyPair().getPrivate().getEncoded();
		new DerRsaPrivateKey(java.util.Arrays.copyOf(der, der.length / 2));
	}
}

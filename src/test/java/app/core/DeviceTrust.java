package app.core;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;

import org.junit.runner.notification.RunListener;

import stubs.server.SecurityServerStub;

/**
 * ServerURL is https: the device trusts the security server's certificate, installed in its trust store.
 * Surefire makes this listener before any test runs, so the JVM's first SSL context already holds it, whatever runs first.
 */
public final class DeviceTrust extends RunListener {

	public DeviceTrust() throws Exception {
		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		trust.setCertificateEntry("security", SecurityServerStub.tlsCertificate());
		File file = File.createTempFile("device-trust", ".p12");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			trust.store(out, "trust".toCharArray());
		}
		System.setProperty("javax.net.ssl.trustStorePassword", "trust");
		System.setProperty("javax.net.ssl.trustStore", file.getPath());
	}
}

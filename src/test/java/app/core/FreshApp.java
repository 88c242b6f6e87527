package app.core;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;

import stubs.server.SecurityServerStub;

/**
 * Robolectric gives each test a new application (files, preferences, activities) while the app's
 * singletons live on in the class loader: forget what they hold and start the app again, as a fresh start would.
 */
public final class FreshApp {

	public static void reset() {
		ActivityStack.getInstance().finishAll();
		MorpheusConfig config = MorpheusConfig.getInstance();
		config.manifest = null;
		config.externalRoot = null;
		config.htmlUrl = null;
		MorpheusConfig.sharedValues.clear();
		EngineUpdater.engineLoaded = false;
		try {
			// ServerURL is https: the device trusts the security server's certificate, installed in its trust store (once).
			if (System.getProperty("javax.net.ssl.trustStore") == null) {
				KeyStore trust = KeyStore.getInstance("PKCS12");
				trust.load(null, null);
				trust.setCertificateEntry("security", SecurityServerStub.tlsCertificate());
				File file = File.createTempFile("device-trust", ".p12");
				try (FileOutputStream out = new FileOutputStream(file)) {
					trust.store(out, "trust".toCharArray());
				}
				System.setProperty("javax.net.ssl.trustStorePassword", "trust");
				System.setProperty("javax.net.ssl.trustStore", file.getPath());
			}
			for (Class<?> c : new Class<?>[] {AppGuardManager.class, ServiceConnector.class, ServiceController.class}) {
				java.lang.reflect.Field instance = c.getDeclaredField("instance");
				instance.setAccessible(true);
				instance.set(null, null);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		org.robolectric.RuntimeEnvironment.getApplication().onCreate();
	}
}

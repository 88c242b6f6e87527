/*
 * Wraps the first X509 trust manager that the platform's default TrustManagerFactory builds for a
 * given key store, and passes every client check, server check and issuer query to it unchanged.
 */
package app.core;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class DefaultTrustManager implements X509TrustManager {
	
	private X509TrustManager delegate = null;
	
	public DefaultTrustManager(KeyStore ks) throws KeyStoreException, NoSuchAlgorithmException {
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(
				TrustManagerFactory.getDefaultAlgorithm());
		// A null key store makes the factory use the platform's default trust material.
		tmf.init(ks);
		
		TrustManager[] tms = tmf.getTrustManagers();
		// An empty result is turned into NoSuchAlgorithmException, a type the constructor already
		// declares.
		if (tms.length == 0) {
			throw new NoSuchAlgorithmException("no trust manager found");
		}
		
		// Only the first entry is kept, and the cast throws ClassCastException if that entry is
		// not an X509TrustManager.
		this.delegate = (X509TrustManager) tms[0];
	}
	
	@Override
	public void checkClientTrusted(X509Certificate[] x509CertificateArray, String authType) throws CertificateException {
		// A rejected chain surfaces as the delegate's CertificateException, and a normal return
		// means the chain is accepted.
		this.delegate.checkClientTrusted(x509CertificateArray, authType);
	}
	
	@Override
	public void checkServerTrusted(X509Certificate[] x509CertificateArray, String authType) throws CertificateException {
		this.delegate.checkServerTrusted(x509CertificateArray, authType);
	}
	
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return this.delegate.getAcceptedIssuers();
	}
	
}

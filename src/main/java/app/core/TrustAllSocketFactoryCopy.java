/*
 * Same behaviour as TrustAllSocketFactory: an SSL socket factory for Apache HttpClient whose
 * sockets come from a private TLS SSLContext initialised with platform-default managers and
 * randomness, not with the truststore given to the superclass.
 */
package app.core;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSocketFactoryCopy 
	extends SSLSocketFactory 
{	
	/**
	 * Built during construction; because getInstance can throw NoSuchAlgorithmException, the
	 * constructor has to declare it.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");
	
	public TrustAllSocketFactoryCopy(KeyStore truststore) 
			throws KeyManagementException, 
			KeyStoreException, 
			NoSuchAlgorithmException, 
			UnrecoverableKeyException 
	{
		super(truststore);
		
		sslContext.init(null, null, null);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
		// Checks the requested host against the new SSL socket with the inherited hostname
		// verifier, which throws on a mismatch before the socket is returned.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}
}

/*
 * Supplies TLS sockets to the Apache HTTP client connection layer. It uses one SSLContext, built
 * on first use, whose only trust manager is a DefaultTrustManager over the default trust store.
 * connectSocket optionally binds the socket, then connects it and applies the timeouts from
 * HttpParams. createSocket(Socket, ...) layers TLS over a socket that is already connected.
 */
package app.core;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TlsSocketFactory implements SocketFactory, LayeredSocketFactory {

	/**
	 * Built lazily by getSslContext and then reused for every socket.
	 */
	private SSLContext sslContext = null;

	private static SSLContext createSslContext() throws IOException {
		try {
			SSLContext ctx;

			ctx = SSLContext.getInstance("TLS");
			ctx.init(null, new TrustManager[] { new DefaultTrustManager(null) },
					null);
			return ctx;
		} catch (Exception e) {
			// Any setup failure becomes an IOException that carries only the original message.
			throw new IOException(e.getMessage());
		}
	}

	private SSLContext getSslContext() throws IOException {
		if (sslContext == null) {
			sslContext = createSslContext();
		}
		return sslContext;
	}

	@Override
	public Socket connectSocket(Socket sock, String host, int port,
			InetAddress localAddress, int localPort, HttpParams params)
			throws IOException {
		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);

		InetSocketAddress remoteAddress = new InetSocketAddress(host, port);

		// A socket passed in must be an SSLSocket, or the cast throws ClassCastException.
		SSLSocket sslsock = (SSLSocket) ((sock != null) ? sock : createSocket());

		try {
			if ((localAddress != null) || (localPort > 0)) {
				// we need to bind explicitly
				if (localPort < 0) {
					// Port 0 lets the system choose a free local port.
					localPort = 0; // indicates "any"
				}
				InetSocketAddress isa = new InetSocketAddress(localAddress,
						localPort);
				sslsock.bind(isa);
			}

			// A connTimeout of 0 means waiting with no limit.
			sslsock.connect(remoteAddress, connTimeout);
			sslsock.setSoTimeout(soTimeout);
			return sslsock;
		} catch (IOException e) {
			// Only a socket created here is closed, and one supplied by the caller stays the
			// caller's to close.
			if (sock == null) {
				try {
					sslsock.close();
				} catch (IOException ignored) {
				}
			}
			throw e;
		}
	}

	@Override
	public Socket createSocket() throws IOException {
		return this.getSslContext().getSocketFactory().createSocket();
	}

	@Override
	public boolean isSecure(Socket sock) {
		return true;
	}

	@Override
	public Socket createSocket(Socket sock, String host, int port,
			boolean autoClose) throws IOException {
		return this.getSslContext().getSocketFactory()
				.createSocket(sock, host, port, autoClose);
	}

	@Override
	public boolean equals(Object o) {
		// Every instance equals every other one, and hashCode uses the class's hash to stay
		// consistent with that.
		return ((o != null) && o.getClass().equals(
				TlsSocketFactory.class));
	}

	@Override
	public int hashCode() {
		return TlsSocketFactory.class.hashCode();
	}

}

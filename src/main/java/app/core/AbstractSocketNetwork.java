/*
 * Manages one client TCP connection through an Apache MINA non-blocking connector whose filter
 * chain encodes and decodes PacketBuffer messages with PacketCodec. Request building, response
 * parsing, error reporting and disconnect are left to subclasses. A caller sets host, port,
 * timeout and encoding with initNetowrkInfo, opens the link with connect, then sends with
 * sendRequest. MINA calls back into this handler, and each decoded message is rewound and passed
 * to getResponseData. The open session is the shared state: connect stores it, netDisconnect
 * closes and clears it, and the receive-length accessors keep their values as attributes on it.
 */
package app.core;

import java.net.InetSocketAddress;
import java.util.Map;

import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.SocketConnector;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public abstract class AbstractSocketNetwork extends IoHandlerAdapter {

	public String ENCODING;
	public String TARGET_SERVER;
	protected String HOST;
	protected int PORT;

	/**
	 * Milliseconds; connect passes it to awaitUninterruptibly as the longest wait for a new
	 * connection.
	 */
	protected int CONNECTION_TIMEOUT = 1000 * 30; // default 30 secs
	/**
	 * Passed to MINA's setIdleTime, which counts in seconds; initNetowrkInfo replaces it with the
	 * connection timeout divided by 1000, so a 30000 ms timeout gives 30 idle seconds.
	 */
	protected int READ_TIMEOUT = 15000; // packet read timeout, used as reader idle time

	// default lengths returned when the session holds no stored value
	private int defaultHeadLen = 0;
	private int defaultBodyLen = 0;
	private int defaultTailLen = 0;

	ConnectFuture connectFuture = null;
	private IoSession session;
	private SocketConnector connector = new NioSocketConnector(); // Non Blocking 소켓

	public AbstractSocketNetwork() {
		// Registered once in the constructor, so every session this connector opens encodes
		// outgoing PacketBuffers and decodes incoming bytes through the codec.
		connector.getFilterChain().addLast("codec",
				new ProtocolCodecFilter(new PacketCodec(true)));
		connector.setHandler(this);
	}

	public void initNetowrkInfo(String targetServer, String host, int port,
			int connectionTimeout, String encoding) {
		// Settings stay unchanged while a session is connected, so a new target only takes effect
		// after disconnecting.
		if (isConnected()) {
			return;
		}
		TARGET_SERVER = targetServer;
		HOST = host;
		PORT = port;
		ENCODING = encoding;
		CONNECTION_TIMEOUT = connectionTimeout;
		READ_TIMEOUT = CONNECTION_TIMEOUT / 1000;
	}

	public boolean isConnected() {
		return session != null && session.isConnected();
	}

	public synchronized boolean connect() {
		if (NetworkState.isNetworkAvailable()) {
			if (isConnected()) {
				Log2.info("AsyncSocketNetwork", "// CTEST "
						+ "Socket Network already connected...");
			} else {
				connectFuture = connector
						.connect(new InetSocketAddress(HOST, PORT));
				// Waits at most CONNECTION_TIMEOUT ms; on timeout the attempt is cancelled and the
				// session checks below report the failure.
				if (!connectFuture.awaitUninterruptibly(CONNECTION_TIMEOUT)) {
					connectFuture.cancel();
				}
				// getSession throws RuntimeIoException when the attempt failed; that case and a
				// null session are both handled by disconnect and error 9996.
				try {
					session = connectFuture.getSession();
				} catch (RuntimeIoException ex) {
					disconnect();
					handlingError(9996,
							ErrorCodes.Messages.connectionError);
					return false;
				}
				if (session == null) {
					disconnect();
					handlingError(9996,
							ErrorCodes.Messages.connectionError);
					return false;
				}
				Log2.info("AsyncSocketNetwork", "// CTEST "
						+ "Socket Network new connection success!!");
			}
			// Also true when a session was already connected, so calling connect before each send
			// is harmless.
			return true;
		} else {
			handlingError(9996,
					ErrorCodes.Messages.connectionError);
			return false;
		}
	}

	public void netDisconnect() {
		if (session != null) {
			session.close(true);
			Log2.info("AsyncSocketNetwork", "// CTEST "
					+ "Socket Network connection disconnect!!");
			session = null;
		}
	}

	@Override
	public void sessionOpened(IoSession session) {
		// Applies the reader idle time to each newly opened session and stores this handler on it
		// under the DELEGATE attribute.
		session.getConfig().setIdleTime(IdleStatus.READER_IDLE, READ_TIMEOUT);
		session.setAttribute("DELEGATE", this);
	}

	@Override
	public void sessionClosed(IoSession session) {
		Log2.info("AsyncSocketNetwork", "// CTEST " + "sessionClosed Total "
				+ session.getReadBytes() + " byte(s)");
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status) {
		Log2.info("AsyncSocketNetwork", "// CTEST " + "sessionIdle state["
				+ status + "], Request Packets Count["
				+ SocketPacketManager.getInstance().size() + "]");
		// Only reader idleness with requests still pending counts as a timeout (error 9998);
		// idleness with nothing outstanding leaves the connection open.
		if (status == IdleStatus.READER_IDLE) {
			if (SocketPacketManager.getInstance().size() > 0) {
				disconnect();
				handlingError(9998,
						ErrorCodes.Messages.timeout);
			}
		}
	}

	public synchronized void sendRequest(PacketBuffer data) {
		// Without a session nothing is written and error 9996 is reported instead.
		if (session != null) {
			Log2.info("AsyncSocketNetwork", "// SOCKET REQUEST " + "DATA["
					+ new String(data.getArray()) + "], Len[" + data.limit()
					+ "]");
			session.write(data);
		} else {
			handlingError(9996,
					ErrorCodes.Messages.networkError);
		}
	}

	@Override
	public void messageSent(IoSession session, Object message) {

	}

	@Override
	public synchronized void messageReceived(IoSession session, Object message) { // 전문 수신

		PacketBuffer buf = (PacketBuffer) message;
		Log2.info("AsyncSocketNetwork", "// SOCKET messageReceived "
				+ "LEN[" + buf.limit() + "], DATA[" + buf + "]");
		// read buffer rewind
		buf.rewind();
		// Runs inside this synchronized method, so received messages reach the subclass one at a
		// time.
		getResponseData(buf);
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable thrown) {
		Log2.info(
				"AsyncSocketNetwork",
				"// CTEST " + "session exceptionCaught msg["
						+ thrown.getLocalizedMessage() + "]");
	}

	/**
	 * Subclass hooks for building and sending requests, parsing received headers and bodies,
	 * reporting errors by code and closing the link.
	 */
	public abstract void requestData(String url, PacketBuffer headerData,
			String message, Object object, ResponseCallback responseCallback);

	public abstract PacketBuffer setRequestHeader(String key,
			int autoCompFlag, Map<String, Object> headArr, PacketBuffer dataArr);

	public abstract PacketBuffer setRequestData(PacketBuffer requestData,
			PacketBuffer messge, ResponseCallback responseCallback);

	public abstract void getResponseData(PacketBuffer rBuf);

	public abstract PacketBuffer getResponseHeader(PacketBuffer rBuf);

	public abstract int getBodyLen(byte[] hb);

	public abstract PacketBuffer getResponseBody(PacketBuffer requestData);

	public abstract void handlingError(int errorCode, String msg);

	public abstract void disconnect();

	/**
	 * Lengths live on the session as HLEN, BLEN and TLEN attributes; each getter returns 0 without
	 * a session, or a default of 0 when its attribute is unset, and each setter does nothing
	 * without a session.
	 */
	public int getRecvHeadLen() {
		if (session != null)
			return (Integer) session.getAttribute("HLEN", new Integer(
					defaultBodyLen));
		return 0;
	}

	public void setRecvHeadLen(int headLen) {
		if (session != null)
			session.setAttribute("HLEN", new Integer(headLen));
	}

	public int getRecvBodyLen() {
		if (session != null)
			return (Integer) session.getAttribute("BLEN", new Integer(
					defaultBodyLen));
		return 0;
	}

	public void setRecvBodyLen(int bodyLen) {
		if (session != null)
			session.setAttribute("BLEN", new Integer(bodyLen));
	}

	public int getRecvTailLen() {
		if (session != null)
			return (Integer) session.getAttribute("TLEN", new Integer(
					defaultTailLen));
		return 0;
	}

	public void setRecvTailLen(int tailLen) {
		if (session != null)
			session.setAttribute("TLEN", new Integer(tailLen));
	}

	/**
	 * Sets head and tail lengths together and leaves BLEN as it is.
	 */
	public void setHeadTailLen(int headLen, int tailLen) {
		if (session != null) {
			session.setAttribute("HLEN", new Integer(headLen));
			session.setAttribute("TLEN", new Integer(tailLen));
		}
	}
}

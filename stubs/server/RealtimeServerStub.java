/*
 * Stand-in for the realtime data server (which can't be had) that RealtimeSocketDataNetworkManager talks to,
 * on 127.0.0.1 only, plain JDK sockets. Every frame, both ways: 02, a 2-byte big-endian length of what
 * follows the 5-byte head, an attribute byte (0x80: more follows), one more head byte, then that many bytes,
 * then the tail 03 20. It answers what each request asks:
 *   request  head 02 len 04 20, then 5A, ReqDiv (A register / D unregister), trCode (3), JMCnt (3), then
 *            the body: JMCnt keys of equal width
 *   A        the keys are kept for the connection and answered at once, one record per key: a 5B record for
 *            one key, a 5C array (count, 4 digits) for more. A record is its length (4 digits: 3 + data),
 *            the trCode and the data: the key as asked, the time (HHmmss) and this server's tick number (6 digits)
 *   D        the keys are dropped; the answer is 'D', trCode and JMCnt as asked
 *            run by hand (main), it sends each registration a fresh 5B record every second until its D
 *   ping()   sends 2A and the time to every connection; the client must send the frame back unchanged,
 *            pingsAnswered() counts the echoes that match
 * A frame that is not a request or an echo closes its connection.
 * Start: java stubs/server/RealtimeServerStub.java [port]; it prints the port, which the app's Manifest.json
 * networkMap entry SOCKET_SERVER (HOST 127.0.0.1, PORT) names.
 */
package stubs.server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

public class RealtimeServerStub implements AutoCloseable {
	private final ServerSocket server;
	private final List<Connection> connections = new CopyOnWriteArrayList<>();
	private final AtomicInteger ticks = new AtomicInteger();
	private final AtomicInteger pingsAnswered = new AtomicInteger();

	public RealtimeServerStub(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Connection c = new Connection(server.accept());
					connections.add(c);
					new Thread(c::run, "realtime-stub-conn").start();
				}
			} catch (IOException closed) {
			}
		}, "realtime-stub-accept");
		accept.setDaemon(true);
		accept.start();
	}

	public int port() {
		return server.getLocalPort();
	}

	public int pingsAnswered() {
		return pingsAnswered.get();
	}

	/** Sends a ping to every open connection. */
	public void ping() throws IOException {
		for (Connection c : connections) {
			c.ping();
		}
	}

	@Override
	public void close() throws IOException {
		server.close();
		for (Connection c : connections) {
			c.socket.close();
		}
	}

	/** One record: length (4 digits: 3 + data), trCode, data = key, time, tick number (6 digits). */
	String record(String trCode, String key) {
		String data = key + time() + String.format("%06d", ticks.incrementAndGet() % 1000000);
		return String.format("%04d", 3 + data.getBytes(StandardCharsets.UTF_8).length) + trCode + data;
	}

	static String time() {
		return LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss"));
	}

	/** A whole frame around body: 02, length, attribute 00, 20, body, 03 20. */
	static byte[] frame(byte[] body) {
		byte[] f = new byte[5 + body.length + 2];
		f[0] = 0x02;
		f[1] = (byte) (body.length >> 8);
		f[2] = (byte) body.length;
		f[4] = 0x20;
		System.arraycopy(body, 0, f, 5, body.length);
		f[f.length - 2] = 0x03;
		f[f.length - 1] = 0x20;
		return f;
	}

	class Connection {
		final Socket socket;
		/** trCode + key of each registration of this connection. */
		final Set<String> registered = new CopyOnWriteArraySet<>();
		byte[] pendingPing;

		Connection(Socket socket) {
			this.socket = socket;
		}

		void run() {
			try (Socket s = socket) {
				DataInputStream in = new DataInputStream(s.getInputStream());
				while (true) {
					byte[] head = new byte[5];
					in.readFully(head);
					byte[] f = Arrays.copyOf(head, 5 + ((head[1] & 0xff) << 8 | (head[2] & 0xff)) + 2);
					in.readFully(f, 5, f.length - 5);
					if (head[0] != 0x02 || f.length < 8 || f[f.length - 2] != 0x03 || !answer(f)) {
						return;
					}
				}
			} catch (IOException gone) {
			} finally {
				connections.remove(this);
			}
		}

		/** Answers one frame; false when it is neither a request nor the echo of the last ping. */
		boolean answer(byte[] f) throws IOException {
			if (f[5] == 0x2A) {
				synchronized (this) {
					if (!Arrays.equals(f, pendingPing)) return false;
					pendingPing = null;
				}
				pingsAnswered.incrementAndGet();
				return true;
			}
			if (f[5] != 0x5A || f.length < 5 + 8 + 2) return false;
			String head = new String(f, 6, 7, StandardCharsets.UTF_8);
			char reqDiv = head.charAt(0);
			String trCode = head.substring(1, 4);
			String jmCnt = head.substring(4, 7);
			int count = Integer.parseInt(jmCnt.trim());
			byte[] body = Arrays.copyOfRange(f, 13, f.length - 2);
			List<String> keys = new ArrayList<>();
			for (int i = 0, width = count > 0 ? body.length / count : 0; i < count; i++) {
				keys.add(new String(body, i * width, width, StandardCharsets.UTF_8));
			}
			if (reqDiv == 'D') {
				for (String key : keys) registered.remove(trCode + key);
				send(("D" + trCode + jmCnt).getBytes(StandardCharsets.UTF_8));
				return true;
			}
			if (reqDiv != 'A') return false;
			StringBuilder records = new StringBuilder();
			for (String key : keys) {
				registered.add(trCode + key);
				records.append(record(trCode, key));
			}
			// '[' (5B) one record, '\\' (5C) an array
			send(((keys.size() == 1 ? "[" : String.format("\\%04d", keys.size())) + records).getBytes(StandardCharsets.UTF_8));
			return true;
		}

		/** Sends a fresh 5B record for each registration of this connection. */
		void tick() throws IOException {
			for (String r : registered) send(("[" + record(r.substring(0, 3), r.substring(3))).getBytes(StandardCharsets.UTF_8));
		}

		void ping() throws IOException {
			byte[] f = frame(("*" + time()).getBytes(StandardCharsets.UTF_8));
			synchronized (this) {
				pendingPing = f;
			}
			write(f);
		}

		void send(byte[] body) throws IOException {
			write(frame(body));
		}

		synchronized void write(byte[] f) throws IOException {
			OutputStream out = socket.getOutputStream();
			out.write(f);
			out.flush();
		}
	}

	public static void main(String[] args) throws Exception {
		RealtimeServerStub stub = new RealtimeServerStub(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("realtime server on 127.0.0.1:" + stub.port());
		while (true) {
			Thread.sleep(1000);
			for (Connection c : stub.connections) c.tick();
		}
	}
}

/*
 * Stand-in for the PC certificate relay (which can't be had), on 127.0.0.1 only. It moves a
 * certificate between a PC and the phone under a one-time 16-digit auth number:
 *   GET  /getauth                    a new random 16-digit auth number (text)
 *   POST /roaming?AuthCode=N         holds the request body (the encrypted certificate store) for N
 *   GET  /getcert?AuthCode=N         200 when something is held for N, else 404
 *   GET  /getcert?x=1&AuthCode=N     the body held for N, handed out once (404 if none)
 * Used by tests (new PcRelayServer().start()); the app takes the URLs from URL_GETAUTH,
 * URL_GETCERT and URL_ROAMING.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PcRelayServer {
	private final Map<String, byte[]> held = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();
	private HttpServer server;

	/** Starts on a free loopback port and returns the base URL, e.g. http://127.0.0.1:PORT */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/getauth", ex -> {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 16; i++)
				sb.append(random.nextInt(10));
			reply(ex, 200, sb.toString().getBytes());
		});
		server.createContext("/roaming", ex -> {
			held.put(param(ex, "AuthCode"), ex.getRequestBody().readAllBytes());
			reply(ex, 200, "OK".getBytes());
		});
		server.createContext("/getcert", ex -> {
			boolean fetch = "1".equals(param(ex, "x"));
			byte[] body = fetch ? held.remove(param(ex, "AuthCode")) : held.get(param(ex, "AuthCode"));
			if (body == null)
				reply(ex, 404, new byte[0]);
			else
				reply(ex, 200, fetch ? body : "READY".getBytes());
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static String param(HttpExchange ex, String name) {
		String q = ex.getRequestURI().getRawQuery();
		if (q != null)
			for (String kv : q.split("&"))
				if (kv.startsWith(name + "="))
					return kv.substring(name.length() + 1);
		return "";
	}

	private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}

/*
 * Stand-in for the app's API server (which can't be had) that the HTTP_SERVER networkMap entry names,
 * on 127.0.0.1 only, JDK com.sun.net.httpserver. Every answer is computed from the request:
 *   POST /api...               JSON API: the body must be JSON; the answer is {"result":"OK", "service": the
 *                              request's "service" header (else the path's last part), "app_id", "screen_id"
 *                              and "CODE_RESPONSE_TOKEN" from the headers (left out when not sent), "request": the body,
 *                              "keys": its key count}, and a session cookie STUBSESSION made from the service name
 *   POST with service rsc.auto_update, or /rest/api/res/version
 *                              resource update: "app_version_info" (current_app_version, required_app_version,
 *                              download_market_url: the values it was given, unset ones the request's APP_VERSION
 *                              header) and "update_files", oldest first: {version, [role_id,] total_file_size,
 *                              files:[{url, md5}], remove_files:[]}. Without "update_check_files" these are the common
 *                              packages above the body's "version" (all when it names none); a login update's
 *                              "update_check_files" ([{role_id, version}]) gets the role packages above the version
 *                              listed for their role. A live app ("deploy" "1") gets none above "released" when set.
 *                              "loginInfo" is handed back when sent
 *   GET|POST /files/NAME       the bytes of a file put here (resource zips: addResourcePackage)
 *   POST /upload               multipart/form-data: keeps each file part; answers {"result":"OK", "fields":{..},
 *                              "files":[{name, filename, size, md5}]}
 * A body that is not JSON gets 400 with a JSON error; any other path 404.
 * Start: java stubs/server/ApiServerStub.java [port [current=V] [required=V] [market=URL] [released=V]] (default
 * 8080, the port of Manifest.json's HTTP_SERVER URL http://127.0.0.1:8080/api); it prints the port and serves one
 * sample package (version 1.0.1) under /files/.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiServerStub implements AutoCloseable {
	private final HttpServer server;
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	private final Map<String, TreeMap<String, String>> packages = new TreeMap<>(); // role ("": common) -> version -> zip name under /files/
	/** The update answer's app versions and market URL; null: the request's APP_VERSION (no newer app). */
	public volatile String currentAppVersion, requiredAppVersion, marketUrl;
	/** The highest resource version served to live apps (deploy "1"); null: all. */
	public volatile String released;

	public ApiServerStub(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + port() + path;
	}

	/** Serves data under /files/name and returns its URL. */
	public String putFile(String name, byte[] data) {
		files.put(name, data);
		return url("/files/" + name);
	}

	/** Zips the given entries (path -> text) into a common resource package of that version. */
	public void addResourcePackage(String version, Map<String, String> entries) throws IOException {
		addResourcePackage("", version, entries);
	}

	/** A resource package of that role (a login update's role_id; "" for the common resources). */
	public synchronized void addResourcePackage(String role, String version, Map<String, String> entries) throws IOException {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			for (Map.Entry<String, String> e : entries.entrySet()) {
				out.putNextEntry(new ZipEntry(e.getKey()));
				out.write(e.getValue().getBytes(StandardCharsets.UTF_8));
				out.closeEntry();
			}
		}
		String name = "res-" + (role.isEmpty() ? "" : role + "-") + version + ".zip";
		putFile(name, zip.toByteArray());
		packages.computeIfAbsent(role, r -> new TreeMap<>()).put(version, name);
	}

	/** The files received by /upload, by their file names. */
	public Map<String, byte[]> uploads() {
		return uploads;
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		try {
			if (path.startsWith("/files/")) {
				byte[] data = files.get(path.substring("/files/".length()));
				if (data == null) send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
				else send(ex, 200, "application/octet-stream", data);
			} else if (path.equals("/upload")) {
				send(ex, 200, "application/json", upload(ex.getRequestHeaders().getFirst("Content-Type"), body).toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/api") || path.equals("/rest/api/res/version")) {
				JSONObject request;
				try {
					request = new JSONObject(new String(body, StandardCharsets.UTF_8));
				} catch (Exception notJson) {
					send(ex, 400, "application/json", new JSONObject().put("result", "ERROR").put("message", "body is not JSON").toString().getBytes(StandardCharsets.UTF_8));
					return;
				}
				String service = ex.getRequestHeaders().getFirst("service");
				if (service == null) service = path.substring(path.lastIndexOf('/') + 1);
				JSONObject answer = service.equals("rsc.auto_update") || path.endsWith("/res/version") ? update(request, ex.getRequestHeaders().getFirst("APP_VERSION"))
						: new JSONObject().put("result", "OK").put("service", service).put("request", request).put("keys", request.length())
								.put("app_id", ex.getRequestHeaders().getFirst("app_id"))
								.put("screen_id", ex.getRequestHeaders().getFirst("screen_id"))
								.put("CODE_RESPONSE_TOKEN", ex.getRequestHeaders().getFirst("CODE_RESPONSE_TOKEN"));
				ex.getResponseHeaders().add("Set-Cookie", "STUBSESSION=" + md5((service + request.length()).getBytes(StandardCharsets.UTF_8)).substring(0, 16) + "; Path=/");
				send(ex, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", ("no service at " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private synchronized JSONObject update(JSONObject request, String appVersion) throws Exception {
		JSONArray held = request.optJSONArray("update_check_files");
		JSONArray updates = new JSONArray();
		for (Map.Entry<String, TreeMap<String, String>> role : packages.entrySet()) {
			if (role.getKey().isEmpty() != (held == null)) continue;
			String have = request.optString("version", "");
			for (int i = 0; held != null && i < held.length(); i++) {
				if (role.getKey().equals(held.getJSONObject(i).optString("role_id"))) have = held.getJSONObject(i).optString("version");
			}
			TreeMap<String, String> served = released != null && "1".equals(request.optString("deploy")) ? new TreeMap<>(role.getValue().headMap(released, true)) : role.getValue();
			for (Map.Entry<String, String> p : (have.isEmpty() ? served : served.tailMap(have, false)).entrySet()) {
				byte[] zip = files.get(p.getValue());
				updates.put(new JSONObject().put("version", p.getKey()).put("role_id", role.getKey().isEmpty() ? null : role.getKey())
						.put("total_file_size", zip.length).put("remove_files", new JSONArray())
						.put("files", new JSONArray().put(new JSONObject().put("url", url("/files/" + p.getValue())).put("md5", md5(zip)))));
			}
		}
		JSONObject answer = new JSONObject().put("result", "OK").put("update_files", updates)
				.put("app_version_info", new JSONObject().put("current_app_version", currentAppVersion != null ? currentAppVersion : appVersion)
						.put("required_app_version", requiredAppVersion != null ? requiredAppVersion : appVersion).put("download_market_url", marketUrl != null ? marketUrl : ""));
		if (request.has("loginInfo")) answer.put("loginInfo", request.getJSONObject("loginInfo"));
		return answer;
	}

	/** Splits a multipart/form-data body at its boundary; text fields go to "fields", file parts are kept. */
	private JSONObject upload(String contentType, byte[] body) throws Exception {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		String all = new String(body, StandardCharsets.ISO_8859_1);
		JSONObject fields = new JSONObject();
		JSONArray got = new JSONArray();
		for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) continue;
			String headers = part.substring(0, head);
			byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			String name = attribute(headers, "name");
			String filename = attribute(headers, "filename");
			if (filename == null) {
				fields.put(name, new String(content, StandardCharsets.UTF_8));
			} else {
				uploads.put(filename, content);
				got.put(new JSONObject().put("name", name).put("filename", filename).put("size", content.length).put("md5", md5(content)));
			}
		}
		return new JSONObject().put("result", "OK").put("fields", fields).put("files", got);
	}

	private static String attribute(String headers, String key) {
		int at = headers.indexOf(" " + key + "=\"");
		if (at < 0) at = headers.indexOf(";" + key + "=\"");
		if (at < 0) return null;
		int start = at + key.length() + 3;
		return headers.substring(start, headers.indexOf('"', start));
	}

	static String md5(byte[] data) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b));
		return hex.toString();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	public static void main(String[] args) throws Exception {
		ApiServerStub stub = new ApiServerStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		for (int i = 1; i < args.length; i++) {
			String value = args[i].substring(args[i].indexOf('=') + 1);
			switch (args[i].substring(0, args[i].indexOf('='))) {
				case "current": stub.currentAppVersion = value; break;
				case "required": stub.requiredAppVersion = value; break;
				case "market": stub.marketUrl = value; break;
				case "released": stub.released = value; break;
				default: throw new IllegalArgumentException(args[i]);
			}
		}
		stub.addResourcePackage("1.0.1", Map.of("res/www/update.html", "<html><body>updated</body></html>"));
		System.out.println("ApiServerStub on 127.0.0.1:" + stub.port());
	}
}

/*
 * Stand-in for the home-screen widgets' server (which can't be had), on 127.0.0.1 only. It answers
 * what the widget code asks, from the tables held here:
 *   POST /xml/widget_properties.xml      the properties XML; every URL in it points back at this server
 *   POST /servlet/EANBFE73R.cmd?...      exchange rates of the asked date (io_inq_dt1, yyyyMMdd) and
 *                                        currency (curc, empty for all), cash sell/buy from the base rate
 *   POST /servlet/SBAB5010R.cmd?rowPerPage=N   the newest N security notices
 *   POST /xml/kospi.xml                  the KOSPI index set with setKospi: its point, the change from the
 *                                        previous close and the change's direction, traded now
 *   GET  /img/NAME.png                   a 16x16 solid PNG whose colour is computed from NAME
 * Start: java stubs/server/WidgetServerStub.java [port] [CODE=BASE_RATE | notice=HTML | kospi=CLOSE/NOW ...]; it prints its base URL, which
 * the app takes as the system property widget.server.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class WidgetServerStub {
	/** Currency code to its name as the rate answers give it. */
	static final Map<String, String> NAMES = new LinkedHashMap<>();
	static {
		String[] n = {"USD", "미국 달러", "JPY", "일본 엔", "EUR", "유럽연합 유로", "GBP", "영국 파운드", "CNY", "중국 위안",
				"CHF", "스위스 프랑", "CAD", "캐나다 달러", "HKD", "홍콩 달러", "SEK", "스웨덴 크로나", "AUD", "호주 달러",
				"DKK", "덴마크 크로네", "NOK", "노르웨이 크로네", "SAR", "사우디 리얄", "KWD", "쿠웨이트 디나르", "BHD", "바레인 디나르",
				"AED", "아랍에미리트 디르함", "SGD", "싱가포르 달러", "MYR", "말레이시아 링깃", "NZD", "뉴질랜드 달러", "THB", "태국 바트",
				"IDR", "인도네시아 루피아", "TWD", "대만 달러", "PHP", "필리핀 페소", "INR", "인도 루피"};
		for (int i = 0; i < n.length; i += 2) {
			NAMES.put(n[i], n[i + 1]);
		}
	}
	/** Cash spread: the bank sells cash at base * (1 + SPREAD) and buys it at base * (1 - SPREAD). */
	static final BigDecimal SPREAD = new BigDecimal("0.0175");

	final Map<String, BigDecimal> baseRates = new LinkedHashMap<>();
	final List<String> notices = new ArrayList<>();
	private BigDecimal kospiClose;
	private BigDecimal kospiNow;
	private HttpServer server;

	public void setBaseRate(String code, String rate) {
		baseRates.put(code, new BigDecimal(rate));
	}

	/** Adds a notice (HTML); its sequence number is its place in the list, from 1. */
	public void addNotice(String html) {
		notices.add(html);
	}

	/** The KOSPI index: the previous close and the current point. */
	public void setKospi(String close, String now) {
		kospiClose = new BigDecimal(close);
		kospiNow = new BigDecimal(now);
	}

	/** Starts on 127.0.0.1 (port 0 takes a free one) and returns the base URL. */
	public String start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String base = "http://" + ex.getRequestHeaders().getFirst("Host");
		if (path.equals("/xml/widget_properties.xml")) {
			reply(ex, 200, "text/xml", properties(base).getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/servlet/EANBFE73R")) {
			reply(ex, 200, "application/json", rates(q).getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/servlet/SBAB5010R")) {
			reply(ex, 200, "application/json", notices(q).getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/xml/kospi.xml") && kospiNow != null) {
			reply(ex, 200, "text/xml", kospi().getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/img/") && path.endsWith(".png")) {
			reply(ex, 200, "image/png", image(path.substring(5)));
		} else {
			reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	String properties(String base) {
		String[][] tags = {{"version", "1"}, {"bg", base + "/img/bg44.png"}, {"bg22", base + "/img/bg22.png"},
				{"bg41", base + "/img/bg41.png"}, {"bank_package", "nh.smart"}, {"bank_scheme", "nhsmart://"},
				{"google_url", "market://details?id=nh.smart"}, {"apk_url", base + "/apk/nh.smart.apk"},
				{"kospi_url", base + "/xml/kospi.xml"}, {"ex_rate_url", base + "/servlet/EANBFE73R.cmd"},
				{"menu1", "1"}, {"menu2", "2"}, {"menu3", "3"}, {"menu4", "4"}};
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><widget>");
		for (String[] t : tags) {
			sb.append('<').append(t[0]).append('>').append(xml(t[1])).append("</").append(t[0]).append('>');
		}
		for (int i = 1; i <= 2; i++) {
			String pkg = "nh.smart.app" + i;
			sb.append("<content_name").append(i).append(">앱").append(i).append("</content_name").append(i).append('>');
			sb.append("<content_icon").append(i).append('>').append(base).append("/img/app").append(i).append(".png</content_icon").append(i).append('>');
			sb.append("<content_explain").append(i).append(">추천 앱 ").append(i).append("</content_explain").append(i).append('>');
			sb.append("<content_package").append(i).append('>').append(pkg).append("</content_package").append(i).append('>');
			sb.append("<content_scheme").append(i).append('>').append(pkg).append("://</content_scheme").append(i).append('>');
			sb.append("<content_url").append(i).append(">market://details?id=").append(pkg).append("</content_url").append(i).append('>');
			sb.append("<content_rank").append(i).append('>').append(6 - i).append("</content_rank").append(i).append('>');
		}
		return sb.append("</widget>").toString();
	}

	/** The index as a news feed's channel gives it; the direction flag is 1 up, 0 unchanged, 2 down. */
	String kospi() {
		BigDecimal change = kospiNow.subtract(kospiClose);
		DecimalFormat points = new DecimalFormat("#,##0.00");
		LocalDateTime now = LocalDateTime.now();
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss><channel><Date>" + now.format(DateTimeFormatter.BASIC_ISO_DATE)
				+ "</Date><TradeDate>" + now.format(DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm"))
				+ "</TradeDate><item><StockName>KOSPI</StockName><CurrentPoint>" + points.format(kospiNow)
				+ "</CurrentPoint><UpDownPoint>" + points.format(change.abs()) + "</UpDownPoint><UpDownFlag>"
				+ (change.signum() > 0 ? "1" : change.signum() == 0 ? "0" : "2") + "</UpDownFlag></item></channel></rss>";
	}

	String rates(Map<String, String> q) {
		String date = q.getOrDefault("EANBFE73R0_IN.io_inq_dt1", "");
		if (!date.matches("\\d{8}")) {
			return "{\"result\":\"E0001\",\"resultMessage\":\"조회일자 오류: " + json(date) + "\"}";
		}
		String curc = q.getOrDefault("EANBFE73R0_IN.curc", "");
		String time = LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss"));
		StringBuilder sb = new StringBuilder("{\"result\":\"00000\",\"list\":{\"sub01\":[");
		String sep = "";
		for (Map.Entry<String, BigDecimal> e : baseRates.entrySet()) {
			if (!curc.isEmpty() && !curc.equalsIgnoreCase(e.getKey())) {
				continue;
			}
			BigDecimal sell = e.getValue().multiply(BigDecimal.ONE.add(SPREAD)).setScale(2, RoundingMode.HALF_UP);
			BigDecimal buy = e.getValue().multiply(BigDecimal.ONE.subtract(SPREAD)).setScale(2, RoundingMode.HALF_UP);
			sb.append(sep).append("{\"EANBFE73R0_OUT_SUB.curc\":\"").append(e.getKey())
					.append("\",\"EANBFE73R0_OUT_SUB.natnm\":\"").append(NAMES.getOrDefault(e.getKey(), e.getKey()))
					.append("\",\"EANBFE73R0_OUT_SUB.io_csh_slert_n11\":\"").append(sell.toPlainString())
					.append("\",\"EANBFE73R0_OUT_SUB.io_csh_burt_n11\":\"").append(buy.toPlainString())
					.append("\",\"EANBFE73R0_OUT_SUB.rg_dt\":\"").append(date)
					.append("\",\"EANBFE73R0_OUT_SUB.rgtm\":\"").append(time).append("\"}");
			sep = ",";
		}
		return sb.append("]}}").toString();
	}

	String notices(Map<String, String> q) {
		int rows;
		try {
			rows = Integer.parseInt(q.getOrDefault("rowPerPage", "10"));
		} catch (NumberFormatException e) {
			return "{\"result\":\"E0002\",\"resultMessage\":\"rowPerPage 오류\"}";
		}
		StringBuilder sb = new StringBuilder("{\"result\":\"00000\",\"list\":{\"LIST\":[");
		for (int i = notices.size(); i > 0 && i > notices.size() - rows; i--) {
			sb.append(i == notices.size() ? "" : ",").append("{\"CNTZ_SQNO\":\"").append(i)
					.append("\",\"CNTZ_TINM\":\"").append(json(notices.get(i - 1))).append("\"}");
		}
		return sb.append("]}}").toString();
	}

	static byte[] image(String name) throws IOException {
		int rgb = name.hashCode() & 0xFFFFFF;
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 16; y++) {
			for (int x = 0; x < 16; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> m = new LinkedHashMap<>();
		if (raw == null) {
			return m;
		}
		for (String kv : raw.replaceFirst("^\\?", "").split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) {
				m.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;");
	}

	private static String json(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type + ("image/png".equals(type) ? "" : "; charset=UTF-8"));
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		WidgetServerStub stub = new WidgetServerStub();
		for (int i = 1; i < args.length; i++) {
			String[] kv = args[i].split("=", 2);
			if (kv[0].equals("notice")) {
				stub.addNotice(kv[1]);
			} else if (kv[0].equals("kospi")) {
				stub.setKospi(kv[1].split("/")[0], kv[1].split("/")[1]);
			} else {
				stub.setBaseRate(kv[0], kv[1]);
			}
		}
		System.out.println(stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
	}
}

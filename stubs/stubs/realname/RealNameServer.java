// Stand-in for the real-name (anti-addiction) server, run on this machine over HTTPS with the
// promotion server's certificate: stubs/hosts points authorization.example at 127.0.0.1. It
// serves the real-name page's form, remembers the devices that sent it, and answers
// queryAddiction2 from them.
package stubs.realname;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stubs.promotion.PromotionServer;

/**
 * The form page copies sku, deviceNo and bizId from its query into hidden fields, so a submit
 * posts them back together with the name and idNo. Submit needs a non-empty deviceNo and name and
 * an ID whose age comes out as 0 or more. It then maps the device to a pid, the dashless
 * name-based UUID of the ID's bytes, so one ID always gives one pid. queryAddiction2 answers 1001
 * for unknown devices and 0000 with pid and age for known ones. Devices live only in this object's
 * memory, and stop needs start to have run first.
 */
public class RealNameServer {

	public static final int PORT = 9090;

	/** deviceNo to the verified person: [PID, ID number]. */
	private final Map<String, String[]> devices = new ConcurrentHashMap<String, String[]>();
	private HttpsServer server;

	public RealNameServer start() throws Exception {
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(PromotionServer.tls()));
		server.createContext("/wlc/queryAddiction2.php", this::query);
		server.createContext("/wlc/web/index2.html", this::page);
		server.createContext("/wlc/web/submit.php", this::submit);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private void query(HttpExchange ex) throws IOException {
		Map<String, String> form = form(ex);
		String device = form.get("deviceNo");
		System.out.println("[real-name server] queryAddiction2 " + form);
		if (device == null || device.isEmpty()) {
			send(ex, 400, "text/plain", "missing deviceNo");
			return;
		}
		String[] person = devices.get(device);
		if (person == null) {
			send(ex, 200, "application/json", "{\"respCode\":\"1001\",\"respMessage\":\"not verified\"}");
		} else {
			send(ex, 200, "application/json", "{\"respCode\":\"0000\",\"respMessage\":\"" + person[0]
					+ "\",\"userAge\":\"" + age(person[1]) + "\"}");
		}
	}

	private void page(HttpExchange ex) throws IOException {
		Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
		send(ex, 200, "text/html", "<html><body><h3>实名认证</h3><form method=\"post\" action=\"submit.php\">"
				+ hidden("sku", q) + hidden("deviceNo", q) + hidden("bizId", q)
				+ "姓名 <input name=\"name\"><br>身份证号 <input name=\"idNo\"><br>"
				+ "<button type=\"submit\">提交</button></form></body></html>");
	}

	private void submit(HttpExchange ex) throws IOException {
		Map<String, String> form = form(ex);
		String device = form.get("deviceNo");
		String idNo = form.get("idNo");
		System.out.println("[real-name server] submit " + form);
		if (device == null || device.isEmpty() || form.get("name") == null || form.get("name").isEmpty()
				|| age(idNo) < 0) {
			send(ex, 400, "text/html", "<html><body>姓名或身份证号有误</body></html>");
			return;
		}
		String pid = UUID.nameUUIDFromBytes(idNo.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
		devices.put(device, new String[] {pid, idNo});
		send(ex, 200, "text/html", "<html><body>认证成功<script>java.toNews(\"success\");</script></body></html>");
	}

	/** Age in years from the birth date (digits 7 to 14) of an 18-character ID number, or -1. */
	static int age(String idNo) {
		if (idNo == null || !idNo.matches("\\d{17}[\\dXx]")) return -1;
		try {
			LocalDate birth = LocalDate.parse(idNo.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
			return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
		} catch (Exception e) {
			return -1;
		}
	}

	private static String hidden(String name, Map<String, String> q) {
		String value = q.getOrDefault(name, "").replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
		return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + value + "\">";
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		try (InputStream in = ex.getRequestBody()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			return parse(body.toString(StandardCharsets.UTF_8));
		}
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> values = new HashMap<String, String>();
		if (query == null) return values;
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return values;
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}

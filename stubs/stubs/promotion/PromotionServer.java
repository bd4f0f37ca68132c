// Stand-in for the promotion server (news.publisher.example and news.studio.example), run on this
// machine over HTTPS: stubs/hosts points both names at 127.0.0.1, and the certificate comes from
// the keystore that -Djavax.net.ssl.trustStore names (the pom makes it into target/). It answers
// /session/ from campaigns.json beside this file, keeps the session, campaign_view and ack_content
// posts it gets, serves the files of media/, and the more-games page from the games list.
package stubs.promotion;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PromotionServer {

	public static final int PORT = 443;
	public static final Path HOME = Paths.get("stubs", "stubs", "promotion");

	private static PromotionServer running;

	/** What /session/ answers from: campaigns.json as loaded; a caller may change it. */
	public final JSONObject data;
	/** Every post to session/, campaign_view/ and ack_content/, as "path body". */
	private final List<String> kept = new ArrayList<String>();
	/** The support ids each user has acknowledged. */
	private final Map<String, Set<Integer>> acknowledged = new ConcurrentHashMap<String, Set<Integer>>();
	private final HttpsServer server;

	/** Starts the server once per process; later calls hand back the running one. */
	public static synchronized PromotionServer start() throws Exception {
		if (running == null) {
			running = new PromotionServer();
			System.out.println("[promotion server] https://127.0.0.1:" + PORT + " serving " + HOME);
		}
		return running;
	}

	private PromotionServer() throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(HOME.resolve("campaigns.json")), StandardCharsets.UTF_8));
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls()));
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, "promotion-server");
			thread.setDaemon(true);
			return thread;
		}));
		server.createContext("/session/", this::session);
		server.createContext("/campaign_view/", this::keep);
		server.createContext("/ack_content/", this::acknowledge);
		server.createContext("/media/", this::media);
		server.createContext("/more_games/", this::moreGames);
		server.start();
	}

	/** TLS with the stand-ins' certificate, from the keystore that -Djavax.net.ssl.trustStore names. */
	public static SSLContext tls() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		return tls;
	}

	/** The bodies posted to path ("/session/", "/campaign_view/" or "/ack_content/"), oldest first. */
	public synchronized List<JSONObject> kept(String path) throws JSONException {
		List<JSONObject> bodies = new ArrayList<JSONObject>();
		for (String post : kept) {
			if (post.startsWith(path + " ")) {
				bodies.add(new JSONObject(post.substring(path.length() + 1)));
			}
		}
		return bodies;
	}

	/** The session answer: the data, the user's ids, and the support responses not yet acknowledged. */
	private void session(HttpExchange ex) throws IOException {
		try {
			JSONObject request = new JSONObject(keep(ex, false));
			String id = request.isNull("id") ? UUID.randomUUID().toString() : request.getString("id");
			JSONObject answer;
			synchronized (this) {
				answer = new JSONObject(data.toString());
			}
			answer.put("id", id);
			answer.put("support_id", "NN-" + id.substring(0, 8).toUpperCase(Locale.US));
			JSONArray responses = answer.optJSONArray("support_responses");
			Set<Integer> done = acknowledged.get(id);
			for (int i = responses == null ? 0 : responses.length() - 1; done != null && i >= 0; i--) {
				if (done.contains(responses.getJSONObject(i).optInt("id"))) {
					responses.remove(i);
				}
			}
			send(ex, 200, "application/json", answer.toString());
		} catch (JSONException e) {
			send(ex, 400, "text/plain", e.getMessage());
		}
	}

	private void keep(HttpExchange ex) throws IOException {
		keep(ex, true);
	}

	private String keep(HttpExchange ex, boolean answer) throws IOException {
		String body = body(ex);
		String path = ex.getHttpContext().getPath();
		System.out.println("[promotion server] kept " + path + " " + ex.getRequestURI().getRawQuery() + " " + body);
		synchronized (this) {
			kept.add(path + " " + body);
		}
		if (answer) {
			send(ex, 200, "application/json", "{}");
		}
		return body;
	}

	private void acknowledge(HttpExchange ex) throws IOException {
		keep(ex);
		try {
			List<JSONObject> acks = kept("/ack_content/");
			JSONObject ack = acks.get(acks.size() - 1);
			JSONArray ids = ack.getJSONArray("support_ids");
			Set<Integer> done = acknowledged.computeIfAbsent(ack.getString("id"), k -> ConcurrentHashMap.newKeySet());
			for (int i = 0; i < ids.length(); i++) {
				done.add(ids.getInt(i));
			}
		} catch (JSONException e) {
			System.out.println("[promotion server] bad acknowledgement: " + e.getMessage());
		}
	}

	/** A media file; ?expires=N sends an Expires header N seconds ahead. */
	private void media(HttpExchange ex) throws IOException {
		Path file = HOME.resolve("media").resolve(Paths.get(ex.getRequestURI().getPath()).getFileName().toString());
		if (!Files.isRegularFile(file)) {
			send(ex, 404, "text/plain", "no such file");
			return;
		}
		String query = ex.getRequestURI().getQuery();
		if (query != null && query.startsWith("expires=")) {
			SimpleDateFormat rfc1123 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
			rfc1123.setTimeZone(TimeZone.getTimeZone("GMT"));
			long seconds = Long.parseLong(query.substring("expires=".length()));
			ex.getResponseHeaders().set("Expires", rfc1123.format(new Date(System.currentTimeMillis() + seconds * 1000)));
		}
		String type = file.toString().endsWith(".png") ? "image/png" : "video/mp4";
		send(ex, 200, type, Files.readAllBytes(file));
	}

	/** The studio's other games, each a store link, from the data's games list. */
	private void moreGames(HttpExchange ex) throws IOException {
		StringBuilder page = new StringBuilder("<html><body><h1>More games</h1><ul>");
		synchronized (this) {
			JSONObject games = data.optJSONObject("games");
			for (Iterator<String> ids = games == null ? null : games.keys(); ids != null && ids.hasNext(); ) {
				String id = ids.next();
				JSONObject game = games.optJSONObject(id);
				page.append("<li><a href=\"market://details?id=").append(id).append("\">")
					.append(game != null ? game.optString("name", id) : id).append("</a></li>");
			}
		}
		send(ex, 200, "text/html; charset=utf-8", page.append("</ul></body></html>").toString());
	}

	private static String body(HttpExchange ex) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody()) {
			in.transferTo(out);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}

// Stand-in for the app's backend (config, geo, app state, feeds, ballots, winners push) and, through Social, the outside APIs it calls: HTTP on localhost:18080, WebSocket pushes on localhost:18081, data from stubs/server/data.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * A small HTTP/1.1 server on a plain socket: the JDK's com.sun.net.httpserver answers 400 to the
 * raw JSON ({, ", [) that the app puts in its getBallot and saveBallot URLs.
 */
public class StubServer {
	public static final int HTTP_PORT = 18080;
	public static final int WS_PORT = 18081;
	public static final String BASE = "http://localhost:" + HTTP_PORT;
	static final ObjectMapper JSON = new ObjectMapper();
	private static final Pattern DIM = Pattern.compile("/dim/(\\d+)x(\\d+)");

	private static ServerSocket server;
	private static WebSocketServer sockets;
	private static volatile int state;
	private static volatile String winners;
	private static final Map<String, String> overrides = new ConcurrentHashMap<String, String>();
	private static Ballots ballots;
	private static Social social;

	/** Starts both servers once; a server already answering on the port (another class loader) counts as started. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			reset();
			final ServerSocket ss = new ServerSocket();
			ss.setReuseAddress(true);
			try {
				ss.bind(new InetSocketAddress(InetAddress.getByName("localhost"), HTTP_PORT));
			} catch (BindException e) {
				ss.close();
				if (isRunning()) {
					return;
				}
				throw e;
			}
			server = ss;
			startSockets();
			Thread t = new Thread(new Runnable() {
				public void run() {
					accept(ss);
				}
			}, "stub-http");
			t.setDaemon(true);
			t.start();
		} catch (Exception e) {
			throw new RuntimeException("stub server: " + e, e);
		}
	}

	/** Back to the show's first state: app state, winners, config overrides, ballots and social data as the data files give them. */
	public static synchronized void reset() throws IOException {
		state = Integer.getInteger("stub.state", 1);
		winners = text("winners.json");
		overrides.clear();
		JsonNode fb = tree("facebook.json");
		ballots = new Ballots(fb.get("friends"));
		social = new Social(fb);
	}

	public static synchronized void stop() {
		try {
			if (server != null) {
				server.close();
			}
			if (sockets != null) {
				sockets.stop(1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		server = null;
		sockets = null;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Stub server: " + BASE + "/config?device=android&api_key=localkey, pushes on ws://localhost:" + WS_PORT);
		Thread.currentThread().join();
	}

	private static boolean isRunning() {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(BASE + "/state").openConnection();
			return c.getResponseCode() == 200;
		} catch (IOException e) {
			return false;
		}
	}

	private static void startSockets() throws InterruptedException {
		final CountDownLatch started = new CountDownLatch(1);
		sockets = new WebSocketServer(new InetSocketAddress("localhost", WS_PORT)) {
			public void onOpen(WebSocket conn, ClientHandshake handshake) {
			}

			public void onClose(WebSocket conn, int code, String reason, boolean remote) {
			}

			public void onMessage(WebSocket conn, String message) {
			}

			public void onError(WebSocket conn, Exception ex) {
				ex.printStackTrace();
			}

			public void onStart() {
				started.countDown();
			}
		};
		sockets.setReuseAddr(true);
		sockets.setDaemon(true);
		sockets.start();
		started.await(5, TimeUnit.SECONDS);
	}

	private static void accept(ServerSocket ss) {
		while (!ss.isClosed()) {
			try {
				final Socket s = ss.accept();
				Thread t = new Thread(new Runnable() {
					public void run() {
						serve(s);
					}
				}, "stub-http-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	/** One request per connection: request line, headers, Content-Length body; the answer closes it. */
	private static void serve(Socket s) {
		try {
			s.setSoTimeout(30000);
			InputStream in = s.getInputStream();
			String[] line = readLine(in).split(" ");
			if (line.length < 2) {
				return;
			}
			Map<String, String> headers = new HashMap<String, String>();
			for (String h = readLine(in); h.length() > 0; h = readLine(in)) {
				int c = h.indexOf(':');
				if (c > 0) {
					headers.put(h.substring(0, c).trim().toLowerCase(Locale.US), h.substring(c + 1).trim());
				}
			}
			byte[] body = new byte[Integer.parseInt(headers.containsKey("content-length") ? headers.get("content-length") : "0")];
			for (int n = 0, r; n < body.length && (r = in.read(body, n, body.length - n)) > 0; n += r) {
			}
			String target = line[1];
			String host = headers.get("host");
			if (target.startsWith("http://")) {
				int p = target.indexOf('/', 7);
				host = target.substring(7, p < 0 ? target.length() : p);
				target = p < 0 ? "/" : target.substring(p);
			}
			int q = target.indexOf('?');
			String path = q < 0 ? target : target.substring(0, q);
			Map<String, String> params = params(q < 0 ? "" : target.substring(q + 1));
			String text = new String(body, "UTF-8");
			if (String.valueOf(headers.get("content-type")).startsWith("application/x-www-form-urlencoded")) {
				params.putAll(params(text));
			}
			Object[] res;
			try {
				res = handle(line[0], host == null ? "" : host.replaceFirst(":\\d+$", ""), path, params, headers, text);
			} catch (Exception e) {
				e.printStackTrace();
				res = new Object[] { 500, "text/plain", String.valueOf(e) };
			}
			write(s.getOutputStream(), res);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/** Answers {code, content type, body (String or byte[])[, Location]}. */
	private static Object[] handle(String method, String host, String path, Map<String, String> p, Map<String, String> headers, String body) throws Exception {
		// Every path on this host gets the shorten answer, whatever bit.ly call was made.
		if (host.equals("api.bit.ly")) {
			return social.bitly(p);
		}
		if (path.equals(overrides.get("fail"))) {
			return new Object[] { 503, "text/plain", "down" };
		}
		if (path.equals(overrides.get("slow"))) {
			Thread.sleep(2000);
		}
		// A Graph ".../picture" path gets the PNG itself, where the Graph API by default answers
		// with a redirect to the picture.
		if (path.startsWith("/img/") || path.endsWith("/picture") || path.matches(".*\\.(jpg|jpeg|png|gif)")) {
			return new Object[] { 200, "image/png", png(path) };
		}
		if (path.startsWith("/graph/")) {
			// No access token is checked on this way, where the Graph API refuses me and
			// me/friends without one.
			return social.graph(path.substring(7));
		}
		// Neither the HTTP method nor the OAuth signature is checked, where Twitter answers 401 to
		// a call that is not properly signed.
		if (path.startsWith("/twitter/")) {
			return social.twitter(path.substring(9), p, headers);
		}
		if (path.startsWith("/s/")) {
			return social.expand(path.substring(3));
		}
		if (path.startsWith("/page/")) {
			return page(path.substring(6));
		}
		switch (path) {
		case "/config":
		case "/config/":
			return ok(config());
		case "/geo":
			return ok(json("geo", map("availableInRegion", !"false".equals(overrides.get("geo"))), "geoNotSupportedMsg", "The Lantern Awards app is not available in your region."));
		case "/state":
			return ok(appState());
		case "/features":
			return ok(text("features.json"));
		case "/home":
			return ok(text("home.json"));
		case "/nominees":
			return ok(nominees(p.get("md5")));
		case "/winners":
			return ok(winners);
		case "/ticker":
			return ok(ticker());
		case "/cameras":
			return ok(cameras());
		case "/galleries/redcarpet":
		case "/galleries/other":
			return ok(galleries(path.substring(11), p));
		case "/photos":
			return photos(p.get("gallery"));
		case "/playlists":
			return ok(playlists());
		case "/playlist":
			return ok(json("videos", videos(p.get("id"))));
		case "/video":
			for (JsonNode pl : tree("videos.json").get("playlists")) {
				for (JsonNode v : pl.get("videos")) {
					if (v.get("id").asText().equals(p.get("id"))) {
						return ok(v.toString());
					}
				}
			}
			return notFound();
		case "/faq":
			return ok(text("faq.json"));
		case "/tweets":
			return ok(text("tweets.json"));
		case "/saveBallot":
			return ok(ballots.save(p.get("user"), p.get("key"), p.get("data")));
		case "/getBallot":
			return ok(ballots.get(p.get("users")));
		case "/control/reset":
			reset();
			return ok(appState());
		case "/control/state":
			state = Integer.parseInt(p.get("value"));
			return ok(appState());
		case "/control/config":
			overrides.putAll(p);
			return ok(json("overrides", overrides));
		case "/control/winners":
			String data = method.equals("POST") && !p.containsKey("data") ? body : p.get("data");
			try {
				return ok(json("clients", pushWinners(data)));
			} catch (IOException e) {
				return new Object[] { 400, "text/plain", "winners must be JSON: " + e.getMessage() };
			}
		}
		return notFound();
	}

	/** Stores the winners JSON (when given) for the winners feed and sends it to every socket client as a "winners" event. */
	public static int pushWinners(String data) throws IOException {
		if (data != null && data.trim().length() > 0) {
			JSON.readTree(data);
			winners = data;
		}
		WebSocketServer ws = sockets;
		if (ws == null) {
			return 0;
		}
		ws.broadcast(json("name", "winners", "args", new String[] { winners }));
		return ws.getConnections().size();
	}

	public static void setAppState(int value) {
		state = value;
	}

	/** The config, with what /control/config set: geo=false, maintenance=true, sunset=<message>, required= and latest= versions, nolinks=true (no upgrade, sunset or marketing link), marketing=<link>, drop=<dotted path> (that field left out); fail=<path> makes that path answer 503, slow=<path> 2 s late. */
	private static String config() throws IOException {
		if (overrides.isEmpty()) {
			return text("config.json");
		}
		JsonNode c = tree("config.json");
		ObjectNode version = (ObjectNode) c.get("application").get("version");
		if (overrides.containsKey("maintenance")) {
			((ObjectNode) c.get("features").get("init").get("param")).put("isMaintenanceMode", Boolean.parseBoolean(overrides.get("maintenance")));
		}
		if (overrides.containsKey("sunset")) {
			((ObjectNode) c.get("features").get("init").get("param")).put("sunsetMsg", overrides.get("sunset"));
		}
		if (overrides.containsKey("required")) {
			version.put("required", overrides.get("required"));
		}
		if (overrides.containsKey("latest")) {
			version.put("latest", overrides.get("latest"));
		}
		if ("true".equals(overrides.get("nolinks"))) {
			ObjectNode param = (ObjectNode) c.get("features").get("init").get("param");
			param.remove("sunsetMsg");
			((ObjectNode) param.get("pre-nomination").get("marketingScreens")).remove("link");
			version.remove("link");
		}
		if (overrides.containsKey("marketing")) {
			((ObjectNode) c.get("features").get("init").get("param").get("pre-nomination").get("marketingScreens")).put("link", overrides.get("marketing"));
		}
		if (overrides.containsKey("drop")) {
			String[] path = overrides.get("drop").split("\\.");
			JsonNode parent = c;
			for (int i = 0; i < path.length - 1; i++) {
				parent = parent.get(path[i]);
			}
			((ObjectNode) parent).remove(path[path.length - 1]);
		}
		return c.toString();
	}

	private static String appState() throws IOException {
		return json("state", state, "servertime", new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(new Date()),
				"checkStateIntervalInSeconds", Integer.getInteger("stub.interval", 30), "tuneInLogoUrl", BASE + "/img/tunein/dim/200x60.png",
				"websocketService", map("enabled", "true", "domains", new String[] { "localhost:" + WS_PORT }));
	}

	/** The backstage feed; /control/config?camerasOff=<id>,<id> turns those cameras off and camerasRefresh=<s> sets its refresh period. */
	private static String cameras() throws IOException {
		ObjectNode feed = (ObjectNode) tree("backstage.json");
		if (overrides.containsKey("camerasRefresh")) {
			feed.put("refreshInterval", Integer.parseInt(overrides.get("camerasRefresh")));
		}
		for (JsonNode cam : feed.get("cameras")) {
			if (("," + overrides.get("camerasOff") + ",").contains("," + cam.get("id").asText() + ",")) {
				((ObjectNode) cam).put("state", "off");
			}
		}
		return feed.toString();
	}

	/** The list with its MD5; a client that already holds this MD5 gets "updated": false and no list. */
	private static String nominees(String md5) throws Exception {
		byte[] raw = data("nominees.json");
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(raw)) {
			hex.append(String.format("%02x", b));
		}
		if (hex.toString().equals(md5)) {
			return json("md5", hex.toString(), "updated", false);
		}
		return "{\"md5\":\"" + hex + "\",\"updated\":true," + new String(raw, "UTF-8").trim().substring(1);
	}

	/** The ticker follows the app state: its event maps back to the same state in the app. */
	private static String ticker() throws IOException {
		String event = state <= 2 ? "pre_show" : state <= 4 ? "red_carpet" : state <= 7 ? "award_show" : "post_show";
		JsonNode t = tree("ticker.json").get(event);
		return json("this_file_creation_time", String.valueOf(System.currentTimeMillis() / 1000), "current_event", event,
				"current_text", t.get("current_text").asText(), "current_camera", t.get("current_camera").asText());
	}

	/** The galleries' dates are as of 17 Dec 2026 00:00 UTC; they are served moved on by the time since, so their age stays as written. */
	private static String galleries(String which, Map<String, String> p) throws IOException {
		List<JsonNode> all = new ArrayList<JsonNode>();
		SimpleDateFormat date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
		for (JsonNode g : tree("galleries.json").get(which)) {
			for (String field : new String[] { "pubDate", "dctermsModified" }) {
				try {
					((ObjectNode) g).put(field, date.format(new Date(date.parse(g.get(field).asText()).getTime() + System.currentTimeMillis() - 1797465600000L)));
				} catch (Exception e) {
					// not a date: served as written
				}
			}
			all.add(g);
		}
		int offset = Math.min(number(p.get("offset"), 0), all.size());
		int limit = number(p.get("limit"), all.size());
		return json("itemsCount", String.valueOf(all.size()), "item", all.subList(offset, Math.min(all.size(), offset + limit)));
	}

	private static Object[] photos(String gallery) throws IOException {
		JsonNode list = tree("galleries.json").get("photos").get(String.valueOf(gallery));
		if (list == null) {
			return notFound();
		}
		List<Map<String, Object>> content = new ArrayList<Map<String, Object>>();
		for (JsonNode ph : list) {
			String id = ph.get("id").asText();
			boolean portrait = ph.get("orientation").asText().equals("portrait");
			content.add(map("title", ph.get("title").asText(), "id", id, "description", ph.get("description").asText(),
					"orientation", ph.get("orientation").asText(), "url", BASE + "/img/photo" + id + (portrait ? "/dim/600x800.jpg" : "/dim/800x600.jpg"),
					"shareUrl", BASE + "/page/photo?id=" + id));
		}
		return ok(json("itemsCount", content.size(), "item", new Object[] { map("mediaGroup", new Object[] { map("mediaContent", content) }) }));
	}

	private static String playlists() throws IOException {
		List<Map<String, Object>> cats = new ArrayList<Map<String, Object>>();
		for (JsonNode pl : tree("videos.json").get("playlists")) {
			JsonNode v = pl.get("videos");
			cats.add(map("id", pl.get("id").asText(), "title", pl.get("title").asText(), "thumbnail", v.get(0).get("thumbnail").asText(),
					"videosCount", String.valueOf(v.size()), "order", cats.size() + 1));
		}
		return JSON.writeValueAsString(cats);
	}

	private static Object videos(String playlist) throws IOException {
		for (JsonNode pl : tree("videos.json").get("playlists")) {
			if (pl.get("id").asText().equals(playlist)) {
				return pl.get("videos");
			}
		}
		return new Object[0];
	}

	private static Object[] page(String name) throws IOException {
		JsonNode body = tree("pages.json").get(name);
		String title = name.replace('-', ' ');
		return new Object[] { 200, "text/html; charset=utf-8", "<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
				+ "</title></head><body style=\"font-family:sans-serif\">" + (body == null ? "<h1>" + title + "</h1>" : body.asText()) + "</body></html>" };
	}

	/** A small solid PNG, its size from a /dim/WxH part of the path, its colour from the rest of it. */
	static byte[] png(String path) throws IOException {
		int w = 160, h = 120;
		Matcher m = DIM.matcher(path);
		if (m.find()) {
			w = Math.max(8, Math.min(800, Integer.parseInt(m.group(1))));
			h = Math.max(8, Math.min(800, Integer.parseInt(m.group(2))));
		}
		int[] px = new int[w * h];
		java.util.Arrays.fill(px, Color.HSBtoRGB((path.replaceAll("/dim/.*", "").hashCode() & 0xffff) / 65536f, 0.45f, 0.8f));
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, w, h, px, 0, w);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static Object[] ok(String json) {
		return new Object[] { 200, "application/json; charset=utf-8", json };
	}

	static Object[] notFound() {
		return new Object[] { 404, "text/plain", "not found" };
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static String json(Object... kv) throws IOException {
		return JSON.writeValueAsString(map(kv));
	}

	static JsonNode tree(String name) throws IOException {
		return JSON.readTree(text(name));
	}

	static String text(String name) throws IOException {
		return new String(data(name), "UTF-8");
	}

	/** Data from the class path (stubdata/, as the build copies it) or else from the folder stubs/server/data. */
	private static byte[] data(String name) throws IOException {
		InputStream in = StubServer.class.getResourceAsStream("/stubdata/" + name);
		if (in == null) {
			in = new FileInputStream(new File(System.getProperty("stub.data", "stubs/server/data"), name));
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static int number(String s, int fallback) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return fallback;
		}
	}

	/** Query or form parameters; a value that is not valid URL encoding (the raw getBallot JSON) is kept as sent. */
	private static Map<String, String> params(String query) {
		Map<String, String> m = new HashMap<String, String>();
		for (String kv : query.split("&")) {
			int e = kv.indexOf('=');
			if (e > 0) {
				String v = kv.substring(e + 1);
				try {
					v = URLDecoder.decode(v, "UTF-8");
				} catch (Exception ex) {
					// kept raw
				}
				m.put(kv.substring(0, e), v);
			}
		}
		return m;
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int c; (c = in.read()) != -1 && c != '\n';) {
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	private static void write(OutputStream out, Object[] res) throws IOException {
		byte[] body = res[2] instanceof byte[] ? (byte[]) res[2] : ((String) res[2]).getBytes("UTF-8");
		StringBuilder head = new StringBuilder("HTTP/1.1 ").append(res[0]).append((Integer) res[0] == 200 ? " OK" : " Status")
				.append("\r\nContent-Type: ").append(res[1]).append("\r\nContent-Length: ").append(body.length).append("\r\nConnection: close\r\n");
		if (res.length > 3) {
			head.append("Location: ").append(res[3]).append("\r\n");
		}
		out.write(head.append("\r\n").toString().getBytes("ISO-8859-1"));
		out.write(body);
		out.flush();
	}
}

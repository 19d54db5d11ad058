package it.galrivex.standin;

/*
 * Stand-in for the app's backend (https://<host>/imhotep/services/... and the http image paths).
 * The real backend can't be had; this plain server answers from a data folder:
 *
 *   www/<path>           the reply body for GET <path> (www/<path>?<query> first when the request has
 *                        a query; www/<path>/index when <path> is a folder)
 *   users                "username password" lines: HTTP Basic credentials it accepts (the password as
 *                        the user types it; one the app sends as "BASE64" + Base64 is decoded first).
 *                        POST /imhotep/services/user/create, when accepted, adds the username and
 *                        password of its body
 *   protected            path prefixes that need those credentials (401 otherwise)
 *   replies              "METHOD path-prefix status [file under www [times]]": how POST/PUT/DELETE
 *                        are answered, first matching line (200 with no body when none matches);
 *                        "Name: value" lines in <file>.headers go out as reply headers. A GET line
 *                        answers in place of the data folder. A line with times answers only that
 *                        many matching requests (e.g. a login the backend refuses once)
 *   (a * in a prefix stands for one path segment or part of one; a replies prefix is matched
 *   against path?query, so it may name a query)
 *
 * GET answers 304 when If-None-Match / If-Modified-Since show the client's copy is current. A PUT
 * body replaces what GET <path> answers, a DELETE makes it 404; every POST/PUT/DELETE is kept
 * (received(), GET /_standin/received, and files in the log folder when one is given).
 * No business logic beyond that.
 *
 * Start by hand (as root, ports 443 and 80 of 127.0.0.1):
 *   java stubs/server/src/it/galrivex/standin/BackendStandIn.java stubs/server/data \
 *        target/server/server.p12 standin [log-folder]
 */

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendStandIn {

	/** A request that wrote something (POST, PUT, DELETE), as it arrived. */
	public static final class Received {
		public final String method;
		public final String path;
		public final String query;
		public final Map<String, String> headers;
		public final byte[] body;

		Received(String method, String path, String query, Map<String, String> headers, byte[] body) {
			this.method = method;
			this.path = path;
			this.query = query;
			this.headers = headers;
			this.body = body;
		}

		public String bodyText() {
			return new String(body, StandardCharsets.UTF_8);
		}

		@Override
		public String toString() {
			return method + " " + path + (query != null ? "?" + query : "") + " " + bodyText();
		}
	}

	private static final class Stored {
		final byte[] data;
		final long modified;

		Stored(byte[] data, long modified) {
			this.data = data;
			this.modified = modified;
		}
	}

	private static final String USER_CREATE = "/imhotep/services/user/create";
	private static final DateTimeFormatter HTTP_DATE = DateTimeFormatter.RFC_1123_DATE_TIME;

	private final File www;
	private final File log;
	private final Map<String, String> users = new ConcurrentHashMap<>();
	private final List<String> protectedPaths = new ArrayList<>();
	private final List<String[]> replies = new ArrayList<>();
	private final Map<String[], Integer> replyUses = new IdentityHashMap<>();
	private final Map<String, Stored> written = new HashMap<>();
	private final Set<String> deleted = new HashSet<>();
	private final List<Received> received = Collections.synchronizedList(new ArrayList<>());
	private final List<String> answers = Collections.synchronizedList(new ArrayList<>());
	private final List<HttpServer> servers = new ArrayList<>();
	private ExecutorService executor;

	private BackendStandIn(File data, File log) throws IOException {
		this.www = new File(data, "www");
		this.log = log;
		for (String line : lines(new File(data, "users"))) {
			String[] parts = line.split("\\s+", 2);
			users.put(parts[0], parts.length > 1 ? parts[1] : "");
		}
		protectedPaths.addAll(lines(new File(data, "protected")));
		for (String line : lines(new File(data, "replies"))) {
			replies.add(line.split("\\s+"));
		}
	}

	/**
	 * Starts the stand-in on the address of the app's host names (HTTPS on 443, HTTP on 80) with
	 * the key pair in the keystore named by the system properties standin.keystore and
	 * standin.storepass. Waits while another process holds the ports.
	 */
	public static BackendStandIn start(File data) throws Exception {
		return start(data, new File(System.getProperty("standin.keystore")),
				System.getProperty("standin.storepass", "standin"), null);
	}

	public static BackendStandIn start(File data, File keystore, String storepass, File log)
			throws Exception {
		BackendStandIn standIn = new BackendStandIn(data, log);
		if (log != null) {
			log.mkdirs();
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			ks.load(in, storepass.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, storepass.toCharArray());
		// No provider name: under Robolectric the first provider is Conscrypt, which the client
		// side uses too (a SunJSSE server fails once Conscrypt is first). Started before Robolectric
		// puts Conscrypt first (in a @BeforeClass), it takes Conscrypt itself when that is at hand.
		Provider conscrypt = Security.getProvider("Conscrypt") == null ? conscrypt() : null;
		SSLContext ssl = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt)
				: SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		standIn.executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-stand-in");
			t.setDaemon(true);
			return t;
		});
		// where the hosts file points the app's host names (127.0.0.1 in stubs/server/hosts)
		InetAddress address;
		try {
			address = InetAddress.getByName("app.grocer.example");
		} catch (UnknownHostException noHostsFile) {
			address = InetAddress.getByName("127.0.0.1");
		}
		long until = System.currentTimeMillis() + 180_000;
		while (true) {
			try {
				HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				standIn.servers.add(https);
				HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 50);
				standIn.servers.add(http);
				break;
			} catch (BindException busy) {
				// another run holds the ports: wait for it
				standIn.stopServers();
				if (System.currentTimeMillis() > until) {
					throw busy;
				}
				Thread.sleep(500);
			}
		}
		for (HttpServer server : standIn.servers) {
			server.createContext("/", standIn::handle);
			server.setExecutor(standIn.executor);
			server.start();
		}
		return standIn;
	}

	private static Provider conscrypt() {
		try {
			return (Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null);
		} catch (Exception notThere) {
			return null;
		}
	}

	public void stop() {
		stopServers();
		executor.shutdownNow();
	}

	private void stopServers() {
		for (HttpServer server : servers) {
			server.stop(0);
		}
		servers.clear();
	}

	/** Every POST/PUT/DELETE received so far, oldest first. */
	public List<Received> received() {
		synchronized (received) {
			return new ArrayList<>(received);
		}
	}

	/** "METHOD path status" of every request answered so far, oldest first. */
	public List<String> answers() {
		synchronized (answers) {
			return new ArrayList<>(answers);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestMethod();
			String path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getRawQuery();
			byte[] body = readAll(exchange.getRequestBody());

			if (isProtected(path) && !authorized(exchange.getRequestHeaders())) {
				exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"imhotep\"");
				send(exchange, 401, null, null);
				return;
			}

			if (method.equals("GET") || method.equals("HEAD")) {
				if (path.equals("/_standin/received")) {
					StringBuilder text = new StringBuilder();
					for (Received r : received()) {
						text.append(r).append('\n');
					}
					send(exchange, 200, "text/plain; charset=UTF-8", text.toString().getBytes(StandardCharsets.UTF_8));
				} else {
					String[] reply = replyFor(method, query != null ? path + "?" + query : path);
					if (reply != null) {
						answer(exchange, reply);
					} else {
						get(exchange, path, query);
					}
				}
				return;
			}

			keep(method, path, query, exchange.getRequestHeaders(), body);
			String key = query != null ? path + "?" + query : path;
			synchronized (written) {
				if (method.equals("PUT")) {
					written.put(key, new Stored(body, System.currentTimeMillis()));
					deleted.remove(key);
				} else if (method.equals("DELETE")) {
					written.remove(key);
					deleted.add(key);
				}
			}
			String[] reply = replyFor(method, key);
			// the registration adds the user it accepts, before the app's login that follows
			if (method.equals("POST") && path.equals(USER_CREATE) && (reply == null || reply[2].startsWith("2"))) {
				String username = jsonString(body, "username");
				String password = jsonString(body, "password");
				if (username != null && password != null) {
					users.put(username, password);
				}
			}
			if (reply != null) {
				answer(exchange, reply);
			} else {
				send(exchange, 200, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, null, null);
		} finally {
			exchange.close();
		}
	}

	/** The first replies line for method and path that has uses left (one is taken); null when none. */
	private String[] replyFor(String method, String path) {
		for (String[] reply : replies) {
			if (reply[0].equals(method) && matches(reply[1], path)) {
				synchronized (replyUses) {
					int used = replyUses.getOrDefault(reply, 0);
					if (reply.length > 4 && used >= Integer.parseInt(reply[4])) {
						continue;
					}
					replyUses.put(reply, used + 1);
				}
				return reply;
			}
		}
		return null;
	}

	/** Answers as the replies line says: its status, and the body of its file if it names one. */
	private void answer(HttpExchange exchange, String[] reply) throws IOException {
		int status = Integer.parseInt(reply[2]);
		if (reply.length > 3) {
			Stored stored = find("/" + reply[3], null);
			// <file>.headers beside the reply body: "Name: value" lines sent as headers
			for (String header : lines(new File(www, reply[3] + ".headers"))) {
				int colon = header.indexOf(':');
				exchange.getResponseHeaders().set(header.substring(0, colon).trim(),
						header.substring(colon + 1).trim());
			}
			send(exchange, status, stored != null ? type(stored.data) : null,
					stored != null ? stored.data : null);
		} else {
			send(exchange, status, null, null);
		}
	}

	private void get(HttpExchange exchange, String path, String query) throws IOException {
		Stored stored = find(path, query);
		if (stored == null) {
			send(exchange, 404, null, null);
			return;
		}
		String eTag = eTag(stored.data);
		long modifiedSeconds = stored.modified / 1000;
		Headers request = exchange.getRequestHeaders();
		String ifNoneMatch = request.getFirst("If-None-Match");
		String ifModifiedSince = request.getFirst("If-Modified-Since");
		boolean current;
		if (ifNoneMatch != null) {
			current = ifNoneMatch.equals(eTag) || ifNoneMatch.equals("*");
		} else if (ifModifiedSince != null) {
			current = modifiedSeconds <= httpSeconds(ifModifiedSince);
		} else {
			current = false;
		}
		Headers response = exchange.getResponseHeaders();
		response.set("ETag", eTag);
		response.set("Last-Modified",
				HTTP_DATE.format(ZonedDateTime.ofInstant(Instant.ofEpochSecond(modifiedSeconds), ZoneOffset.UTC)));
		if (current) {
			send(exchange, 304, null, null);
		} else {
			send(exchange, 200, type(stored.data),
					exchange.getRequestMethod().equals("HEAD") ? null : stored.data);
		}
	}

	/** What GET path?query answers: a PUT body first, then the data folder; null when none. */
	private Stored find(String path, String query) throws IOException {
		List<String> keys = new ArrayList<>();
		if (query != null) {
			keys.add(path + "?" + query);
		}
		keys.add(path);
		synchronized (written) {
			for (String key : keys) {
				if (deleted.contains(key)) {
					return null;
				}
				if (written.containsKey(key)) {
					return written.get(key);
				}
			}
		}
		String root = www.getCanonicalPath();
		for (String key : keys) {
			File file = new File(www, key);
			if (file.isDirectory()) {
				file = new File(file, "index");
			}
			if (file.isFile() && file.getCanonicalPath().startsWith(root)) {
				return new Stored(Files.readAllBytes(file.toPath()), file.lastModified());
			}
		}
		return null;
	}

	private boolean isProtected(String path) {
		for (String prefix : protectedPaths) {
			if (matches(prefix, path)) {
				return true;
			}
		}
		return false;
	}

	private static boolean matches(String prefix, String path) {
		StringBuilder regex = new StringBuilder();
		for (String part : prefix.split("\\*", -1)) {
			if (regex.length() > 0) {
				regex.append("[^/]*");
			}
			regex.append(Pattern.quote(part));
		}
		return path.matches(regex + ".*");
	}

	private boolean authorized(Headers headers) {
		String authorization = headers.getFirst("Authorization");
		if (authorization == null || !authorization.startsWith("Basic ")) {
			return false;
		}
		String pair = new String(Base64.getMimeDecoder().decode(authorization.substring(6).trim()),
				StandardCharsets.UTF_8);
		int colon = pair.indexOf(':');
		if (colon < 0) {
			return false;
		}
		String password = users.get(pair.substring(0, colon));
		// a password sent with a trailing line break (Base64 text) is the same password
		String sent = pair.substring(colon + 1).trim();
		if (sent.startsWith("BASE64")) {
			sent = new String(Base64.getMimeDecoder().decode(sent.substring(6)), StandardCharsets.UTF_8);
		}
		return password != null && password.equals(sent);
	}

	/** The string value of a top-level key in a JSON object body; null when it has none. */
	private static String jsonString(byte[] body, String key) {
		Matcher value = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"")
				.matcher(new String(body, StandardCharsets.UTF_8));
		return value.find() ? value.group(1).replaceAll("\\\\(.)", "$1") : null;
	}

	private void keep(String method, String path, String query, Headers headers, byte[] body)
			throws IOException {
		Map<String, String> flat = new LinkedHashMap<>();
		for (Map.Entry<String, List<String>> header : headers.entrySet()) {
			flat.put(header.getKey(), String.join(",", header.getValue()));
		}
		Received r = new Received(method, path, query, flat, body);
		int number;
		synchronized (received) {
			received.add(r);
			number = received.size();
		}
		if (log != null) {
			String name = String.format("%04d-%s%s", number, method, path.replaceAll("[^A-Za-z0-9.-]+", "_"));
			Files.write(new File(log, name).toPath(), body);
		}
	}

	private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		answers.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + status);
		if (type != null) {
			exchange.getResponseHeaders().set("Content-Type", type);
		}
		if (body == null || body.length == 0) {
			exchange.sendResponseHeaders(status, -1);
		} else {
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private static String type(byte[] data) {
		String head = new String(data, 0, Math.min(data.length, 64), StandardCharsets.ISO_8859_1).trim();
		if (head.startsWith("{") || head.startsWith("[")) {
			return "application/json; charset=UTF-8";
		}
		if (head.startsWith("<?xml") || head.startsWith("<plist")) {
			return head.contains("plist") ? "application/x-plist" : "text/xml; charset=UTF-8";
		}
		if (head.startsWith("<")) {
			return "text/html; charset=UTF-8";
		}
		if (head.startsWith("PK")) {
			return "application/zip";
		}
		if (head.startsWith("%PDF")) {
			return "application/pdf";
		}
		if (head.startsWith("\u0089PNG")) {
			return "image/png";
		}
		if (data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) {
			return "image/jpeg";
		}
		return "application/octet-stream";
	}

	private static String eTag(byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data);
		return "\"" + Long.toHexString(crc.getValue()) + "-" + data.length + "\"";
	}

	private static long httpSeconds(String date) {
		try {
			return ZonedDateTime.parse(date, HTTP_DATE).toEpochSecond();
		} catch (Exception e) {
			return -1;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static List<String> lines(File file) throws IOException {
		List<String> lines = new ArrayList<>();
		if (file.isFile()) {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				line = line.trim();
				if (!line.isEmpty() && !line.startsWith("#")) {
					lines.add(line);
				}
			}
		}
		return lines;
	}

	/** args: data folder, keystore (PKCS12), its password, [folder for the bodies received] */
	public static void main(String[] args) throws Exception {
		BackendStandIn standIn = start(new File(args[0]), new File(args[1]), args[2],
				args.length > 3 ? new File(args[3]) : null);
		System.out.println("Backend stand-in on ports 443 and 80, data " + new File(args[0]).getAbsolutePath());
		Thread.currentThread().join();
	}
}

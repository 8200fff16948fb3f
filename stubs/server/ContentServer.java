// Stands in for the maker's content server (frame and sticker lists, their images, the more-apps list).
// Run from the repo root: java stubs/server/ContentServer.java  (serves stubs/server/data/ on localhost:8089)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.Executors;

public class ContentServer {

	static final Path DATA = Path.of("stubs", "server", "data");

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8089), 0);
		server.createContext("/getData", ContentServer::getData);
		server.createContext("/files/", ex -> {
			Path file = DATA.resolve("files").resolve(Path.of(ex.getRequestURI().getPath()).getFileName());
			if (Files.isRegularFile(file)) {
				send(ex, 200, "image/png", Files.readAllBytes(file));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes());
			}
		});
		server.createContext("/moreapps", ex -> send(ex, 200, "application/json",
				("{\"data\":{\"apps\":" + Files.readString(DATA.resolve("moreapps.json")) + "}}").getBytes(StandardCharsets.UTF_8)));
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
	}

	/** {"data":"<Base64 of data/<list>.json>"}; 403 unless token is the hex MD5 of package + list. */
	static void getData(HttpExchange ex) throws java.io.IOException {
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String list = q.getOrDefault("list", "");
		if (!md5(q.getOrDefault("package", "") + list).equals(q.get("token"))) {
			send(ex, 403, "text/plain", "bad token".getBytes());
			return;
		}
		Path file = DATA.resolve(list + ".json");
		if (!Files.isRegularFile(file)) {
			send(ex, 404, "text/plain", "no such list".getBytes());
			return;
		}
		String body = "{\"data\":\"" + Base64.getEncoder().encodeToString(Files.readAllBytes(file)) + "\"}";
		send(ex, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	static String md5(String s) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws java.io.IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}

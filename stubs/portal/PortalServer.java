/*
 * Stand-in for the portal's web sites (news-portal.example, city-guide.example, newsportal.example,
 * cityportal.example and their www. names), which are not here: it serves the files of the folder
 * that it is given, whatever the host name, and counts the hits that gp_hit_arttir.php reports, by
 * t and id. stubs/hosts points those names at this machine.
 *
 * Standalone: java stubs/portal/PortalServer.java FOLDER [PORT]   (port 80 by default)
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PortalServer {
	private final Path folder;
	private final HttpServer server;
	private final Map<String, Integer> hits = new ConcurrentHashMap<>();

	public PortalServer(Path folder, int port) throws IOException {
		this.folder = folder.toAbsolutePath().normalize();
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** How many times gp_hit_arttir.php has been told that item id of type t was read. */
	public int hits(String t, String id) {
		return hits.getOrDefault(t + "/" + id, 0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/gp_hit_arttir.php")) {
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			int count = hits.merge(query.get("t") + "/" + query.get("id"), 1, Integer::sum);
			send(exchange, 200, "text/plain", String.valueOf(count).getBytes(StandardCharsets.UTF_8));
			return;
		}
		Path file = folder.resolve(path.substring(1)).normalize();
		if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
			send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String name = file.getFileName().toString();
		String type = name.endsWith(".xml") ? "application/xml" : name.endsWith(".png") ? "image/png" : "text/html";
		send(exchange, 200, type, Files.readAllBytes(file));
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> query = new HashMap<>();
		if (raw == null) return query;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return query;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		new PortalServer(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 80);
		System.out.println("Portal stand-in serving " + args[0]);
	}
}

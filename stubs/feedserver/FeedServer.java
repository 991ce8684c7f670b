// Stand-in for the more-apps feed server: serves this folder's XML feed and icons over HTTP on
// this machine. The start and the tests start it themselves.
package feedserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FeedServer {

	private static final Path FOLDER = Paths.get("stubs", "feedserver").toAbsolutePath();
	private static HttpServer server;

	/** Serves the files of stubs/feedserver on localhost at the given port; a second call does nothing. */
	public static synchronized void start(int port) throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			Path file = FOLDER.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
			if (file.startsWith(FOLDER) && Files.isRegularFile(file)) {
				byte[] body = Files.readAllBytes(file);
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
	}
}

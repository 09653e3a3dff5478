/*
 * Stand-in for the sites that the app fetches (the tutorial site's pages and pictures, and
 * API.Base's host), which can't be reached here: a local HTTP server that answers the app's
 * proxied requests with the file under a folder named by the request's path, or 404. The folder
 * is the system property site.root, stubs/site by default. The app's URLs stay as written:
 * start() points the JVM's HTTP proxy at this server.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SiteServer implements HttpHandler {
    /** The paths asked for, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Path root;
    private final HttpServer server;

    private SiteServer(Path root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public static SiteServer start() throws IOException {
        SiteServer site = new SiteServer(Paths.get(System.getProperty("site.root", "stubs/site")));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(site.server.getAddress().getPort()));
        return site;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        Path file = root.resolve(path.substring(1));
        if (Files.isDirectory(file)) {
            file = file.resolve("index.html");
        }
        int status = 200;
        String type = file.toString().endsWith(".jpg") ? "image/jpeg" : "text/html; charset=utf-8";
        byte[] body;
        if (Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
        } else {
            status = 404;
            type = "text/plain";
            body = ("not found: " + path).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}

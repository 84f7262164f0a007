// Stand-in for the blog's server (the app's mobilize_domain): serves the RSS feed from a file, the
// ad page and the version API. Start it with: java stubs/BlogServer.java [port] [feed file]
// The current version is the system property stub.currentversion (default 1.0).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class BlogServer {
    public static final int PORT = 8089;

    private final HttpServer server;

    /** The feed file is read anew on each request, so a changed file is served as it is now. */
    public BlogServer(int port, Path feed) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/feed", exchange -> send(exchange, "application/rss+xml", Files.readAllBytes(feed)));
        server.createContext("/ad", exchange -> send(exchange, "text/html",
                "<html><head><title>mobilize-ad</title></head><body>Your ad here</body></html>".getBytes(StandardCharsets.UTF_8)));
        server.createContext("/api/version/", exchange -> {
            String client = exchange.getRequestURI().getPath().substring("/api/version/".length());
            String current = System.getProperty("stub.currentversion", "1.0");
            String status = client.equals(current) ? "current" : "outdated";
            send(exchange, "application/json", String.format("{\"status\": \"%s\", \"clientversion\": \"%s\", \"currentversion\": \"%s\"}",
                    status, client, current).getBytes(StandardCharsets.UTF_8));
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        Path feed = Path.of(args.length > 1 ? args[1] : "stubs/feed.xml");
        new BlogServer(port, feed);
        System.out.println("Blog stand-in on http://localhost:" + port + "/ serving " + feed);
    }
}

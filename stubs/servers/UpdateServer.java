package servers;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in update server on this machine (not compiled into the app): serves the JSON file named
 * on its command line at http://127.0.0.1:8090/update.json, the app's update_url setting.
 * Start: java stubs/servers/UpdateServer.java update.json
 */
public class UpdateServer {
    public static void main(String[] args) throws IOException {
        start(Path.of(args[0]));
    }

    public static HttpServer start(Path json) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8090), 0);
        server.createContext("/update.json", exchange -> {
            final byte[] body = Files.readAllBytes(json);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}

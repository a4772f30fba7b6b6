package servers;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Stand-in video source on this machine (not compiled into the app): streams the JPEG files named
 * on its command line, in a loop, as MJPEG at http://127.0.0.1:8091/video, the app's video_url
 * setting. Start: java stubs/servers/VideoServer.java a.jpg b.jpg
 */
public class VideoServer {
    public static void main(String[] args) throws IOException {
        final List<Path> frames = new ArrayList<>();
        for (String arg : args) frames.add(Path.of(arg));
        start(frames);
    }

    public static HttpServer start(List<Path> frames) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8091), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/video", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=frame");
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; ; i = (i + 1) % frames.size()) {
                    final byte[] jpeg = Files.readAllBytes(frames.get(i));
                    out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n")
                            .getBytes(StandardCharsets.US_ASCII));
                    out.write(jpeg);
                    out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    Thread.sleep(100);
                }
            } catch (IOException | InterruptedException e) {
                // The viewer went away.
            }
        });
        server.start();
        return server;
    }
}

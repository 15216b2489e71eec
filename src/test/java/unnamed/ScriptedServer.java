package unnamed;

import com.sun.net.httpserver.HttpServer;
import com.talmenix.zedge.wallpaper.maker.themes.StandInHost;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * For the error paths the stand-in server never takes: while open, the app is pointed here and
 * every request gets the status and body set last; close() points the app back at the stand-in.
 */
final class ScriptedServer implements AutoCloseable {
    private final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;
    private volatile int status;
    private volatile String body;

    ScriptedServer(int status, String body) throws IOException {
        reply(status, body);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            byte[] bytes = this.body.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(this.status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("wallpaper.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** How many requests came to the path, e.g. "/app_entry.php". */
    int hits(String path) {
        return Collections.frequency(new ArrayList<>(paths), path);
    }

    void reply(int status, String body) {
        this.status = status;
        this.body = body;
    }

    @Override
    public void close() {
        server.stop(0);
        StandInHost.server();
    }
}

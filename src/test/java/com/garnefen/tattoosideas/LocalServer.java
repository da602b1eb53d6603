package com.garnefen.tattoosideas;

import com.garnefen.tattoosideas.Chinaal.Constants;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * A server on a free loopback port that answers each path with the test's own JSON (a path with none fails
 * with 500), records each request, and is the app's content server while it runs.
 */
public class LocalServer {

    public final Map<String, String> bodies = new HashMap<String, String>();
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    final HttpServer server;

    public LocalServer() throws IOException {
        // Port 0 lets the OS pick a free port. A backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // Every request is recorded with its full URI, query included, before it is answered.
            requests.add(exchange.getRequestURI().toString());
            // Bodies are looked up by path only, so the query string does not affect the reply.
            String body = bodies.get(exchange.getRequestURI().getPath());
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 means no body. A length of 0 would make HttpServer use chunked
            // encoding.
            exchange.sendResponseHeaders(body == null ? 500 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // This rewrites static Constants, so the address stays set for later tests until
        // pointAppAt is called again.
        pointAppAt("http://localhost:" + server.getAddress().getPort() + "/");
    }

    public static void pointAppAt(String url) {
        Constants.ServerURL = url;
        Constants.SettingUrl = url + "settings?";
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the main looper until the condition holds, for 20 seconds at most. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms, idling the main looper each time. It returns false on timeout instead
        // of throwing.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }
}

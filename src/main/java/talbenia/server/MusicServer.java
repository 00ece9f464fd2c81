/*
 * Serves a local web page over HTTP, pushes player coordinates to every open page as server-sent
 * events, and stores zones that pages post as JSON. startServer builds the server and must run
 * before addHttpContext, which adds routes to that server. Event streams and zones sit in
 * copy-on-write lists that server threads add to while broadcastCoords and the /zones handler read
 * them. Each accepted zone also goes to the onZoneAdded callback, which has to be set before the
 * first zone arrives.
 */
package talbenia.server;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import talbenia.Region;

import static java.nio.charset.StandardCharsets.UTF_8;

public class MusicServer {
    private final Gson gson = new Gson();
    private final List<OutputStream> streams = new CopyOnWriteArrayList<>();
    private final List<Region> zones = new CopyOnWriteArrayList<>();
    private final int port;
    private Consumer<Region> onZoneAdded;
    private HttpServer server;

    public MusicServer(int port) { this.port = port; }

    public void setOnZoneAdded(Consumer<Region> onZoneAdded) { this.onZoneAdded = onZoneAdded; }

    public void startServer() throws IOException {
        // Binds to localhost only; a backlog of 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> send(exchange, 200,
                new String(getClass().getResourceAsStream("/assets/talbenia/index.html").readAllBytes(), UTF_8)));
        server.createContext("/events", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "text/event-stream");
            // Length 0 starts a chunked response of unknown length, and the exchange is never
            // closed here, so the stream stays open for later events.
            exchange.sendResponseHeaders(200, 0);
            streams.add(exchange.getResponseBody());
        });
        server.createContext("/zones", exchange -> {
            Region region = null;
            try {
                // The body is parsed for every method; an empty GET body makes Gson return null,
                // which is harmless because GET only lists zones.
                region = gson.fromJson(new String(exchange.getRequestBody().readAllBytes(), UTF_8), Region.class);
            } catch (JsonParseException ignored) {
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 200, gson.toJson(zones));
            } else if (region == null || region.getName() == null || region.getName().isEmpty()) {
                send(exchange, 400, "Not a zone with a name");
            } else {
                zones.add(region);
                onZoneAdded.accept(region);
                send(exchange, 200, gson.toJson(region));
            }
        });
        server.start();
    }

    public void addHttpContext(String path, HttpHandler handler) { server.createContext(path, handler); }

    public void broadcastCoords(double x, double y, double z, String playerId, String dimension) {
        String json = gson.toJson(Map.of("x", x, "y", y, "z", z, "playerId", playerId, "dimension", dimension));
        for (OutputStream stream : streams) {
            try {
                // Each event is one data line followed by a blank line, the framing that
                // server-sent events require.
                stream.write(("data: " + json + "\n\n").getBytes(UTF_8));
                stream.flush();
            } catch (IOException e) {
                // A failed write drops that page's stream; removing inside the loop works because
                // the iterator walks a snapshot.
                streams.remove(stream);
            }
        }
    }

    public void stopServer() { if (server != null) server.stop(0); }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}

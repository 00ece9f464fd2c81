/*
 * Runs a local MusicServer on port 8080 from the client and feeds it the position of field_1724 on
 * every tick. The /talbenia command toggles it. Starting builds the server and routes zones added
 * through it into MusicManager. It then starts the server, adds a /session endpoint and posts a
 * clickable chat link. The fields localServer and serverStarted are shared by the command, the
 * tick handler and the stop path. The server is stopped by a second /talbenia, by field_1724
 * becoming null while running, or by the client stopping.
 */
package talbenia;

import com.google.gson.Gson;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import talbenia.server.MusicServer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_310;

/**
 * Client-side mod entry point for TalbeNia.
 * Registers client-only commands and handles local server management + dynamic zones.
 */
@Environment(EnvType.CLIENT)
public class MusicModClient implements ClientModInitializer {

    /**
     * Holds the running server between a start and the next stop; stopServerIfRunning resets it to
     * null.
     */
    private MusicServer localServer;
    /**
     * Decides whether /talbenia starts or stops, and gates the per-tick broadcast.
     */
    private boolean serverStarted = false;
    /**
     * Assigned in onInitializeClient, so getInstance returns null before the client initializer
     * has run.
     */
    private static MusicModClient instance;
    public static MusicModClient getInstance() { return instance; }

    @Override
    public void onInitializeClient() {
        instance = this;
        // Register client-only command: /talbenia
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, buildContext) -> {
            // The command takes no arguments; toggleServerClient's return becomes the command
            // result, 1 on success and 0 when starting fails.
            dispatcher.register(ClientCommandManager.literal("talbenia")
                    .executes(ctx -> toggleServerClient())
            );
        });

        // Client tick: update server coords
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            onClientTick();
            // Stop server if player disconnects
            if (serverStarted && class_310.method_1551().field_1724 == null) {
                stopServerIfRunning();
            }
        });

        // Safety: stop server when client stops
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> stopServerIfRunning());
    }

    // ----------------------------
    // Toggle TalbeNia server
    // ----------------------------
    public int toggleServerClient() {
        if (!serverStarted) {
            try {
                // The port is fixed, and the chat link below points at the same localhost:8080.
                localServer = new MusicServer(8080);
                // add zone callback so UI added zones populate MusicManager
                localServer.setOnZoneAdded(region -> {
                    MusicManager.addRegion(region);
                    System.out.println("[TalbeNia][client] Zone dynamically added: " + region.getName());
                });
                localServer.startServer();
                // Set only after startServer returns; if it throws, the catch below returns 0 and
                // the flag stays false.
                serverStarted = true;

                // register /session over the MusicServer internal server
                localServer.addHttpContext("/session", exchange -> {
                    try {
                        if (!"GET".equalsIgnoreCase(exchange.getRequestMethod())) {
                            exchange.sendResponseHeaders(405, -1);
                            exchange.close();
                            return;
                        }

                        class_310 mc = class_310.method_1551();
                        if (mc.field_1724 == null) {
                            exchange.sendResponseHeaders(403, -1);
                            exchange.close();
                            return;
                        }

                        // Map.of rejects null values, so a null name or id throws, which the catch
                        // turns into a 500 response.
                        Map<String, String> session = Map.of(
                                "username", mc.field_1724.method_5477().getString(),
                                "uuid", mc.field_1724.method_5667().toString()
                        );

                        String json = new Gson().toJson(session);
                        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
                        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
                        // The declared length is the UTF-8 byte count, not the character count,
                        // e.g. "é" is one character but two bytes.
                        exchange.sendResponseHeaders(200, bytes.length);
                        try (OutputStream os = exchange.getResponseBody()) {
                            os.write(bytes);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        exchange.sendResponseHeaders(500, 0);
                    } finally {
                        exchange.close();
                    }
                });

                // Notify player with clickable link to open web UI
                if (class_310.method_1551().field_1724 != null) {
                    class_2561 clickable = class_2561.method_43470("TalbeNia (client) launched! Click here to open web UI")
                            .method_27694(style -> style
                                    .method_10958(new class_2558.class_10608(URI.create("http://localhost:8080")))
                                    .method_10949(new class_2568.class_10613(class_2561.method_43470("Open TalbeNia in your browser")))
                            );
                    class_310.method_1551().field_1724.method_7353(clickable, false);
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (class_310.method_1551().field_1724 != null) {
                    class_310.method_1551().field_1724.method_7353(
                            class_2561.method_43470("Failed to start TalbeNia (client): " + e.getMessage()), false
                    );
                }
                // Returns 0 so the command reports failure; a successful start or a stop falls
                // through to return 1.
                return 0;
            }
        } else {
            stopServerIfRunning();
        }
        return 1;
    }

    /**
     * Can run when nothing is started: a null localServer skips stopServer, the flags are still
     * reset and the stopped message is still sent.
     */
    private void stopServerIfRunning() {
        try {
            if (localServer != null) localServer.stopServer();
            localServer = null;
            // If stopServer throws, these resets are skipped and the exception is only printed, so
            // state is left as it was.
            serverStarted = false;
            if (class_310.method_1551().field_1724 != null) {
                class_310.method_1551().field_1724.method_7353(class_2561.method_43470("TalbeNia (client) stopped."), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ----------------------------
    // Tick updates for player coordinates
    // ----------------------------
    private void onClientTick() {
        // Does nothing until a start succeeds.
        if (!serverStarted || localServer == null) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        double x = mc.field_1724.method_23317();
        double y = mc.field_1724.method_23318();
        double z = mc.field_1724.method_23321();
        // Prefers the method_5667 value as the id and falls back to the method_5477 name only when
        // that is null.
        String playerId = mc.field_1724.method_5667() != null ? mc.field_1724.method_5667().toString() : mc.field_1724.method_5477().getString();
        String dimension = mc.field_1724.method_37908().method_27983().method_29177().toString();

        try {
            // Invoke broadcastCoords(double,double,double,String,String) reflectively
            invokeBroadcastCoords(localServer, x, y, z, playerId, dimension);
        } catch (Throwable t) {
            System.err.println("[TalbeNia] broadcastCoords (client) failed: " + t);
            t.printStackTrace();
        }
    }

    // ----------------------------
    // Reflection invoke helper for broadcastCoords
    // ----------------------------
    private static void invokeBroadcastCoords(MusicServer srv, double x, double y, double z, String playerId, String dimension) throws Exception {
        if (srv == null) return;
        // Looked up on every call by name and exact parameter types; getMethod finds only public
        // methods and throws NoSuchMethodException otherwise. The primitive doubles are boxed by
        // invoke, and an exception thrown inside the method arrives wrapped in
        // InvocationTargetException.
        Method m = srv.getClass().getMethod("broadcastCoords", double.class, double.class, double.class, String.class, String.class);
        m.invoke(srv, x, y, z, playerId, dimension);
    }
}

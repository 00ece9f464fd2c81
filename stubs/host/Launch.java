// Stand-in for the loader and the game: runs the mod here.
package host;

import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.util.*;
import java.util.concurrent.*;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.*;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.*;
import net.minecraft.class_310;

public class Launch {
    private static final ClientCommandManager.Dispatcher dispatcher = new ClientCommandManager.Dispatcher();
    public static final class_310 client = class_310.method_1551();

    public static void load() throws Exception {
        // Starts only the first client entrypoint, whereas Fabric Loader runs every one listed.
        String entrypoint = JsonParser.parseReader(new InputStreamReader(Launch.class.getResourceAsStream("/fabric.mod.json")))
                .getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("client").get(0).getAsString();
        ((ClientModInitializer) Class.forName(entrypoint).getConstructor().newInstance()).onInitializeClient();
        // Passes null as the registry access; Fabric API hands callbacks a real one.
        ClientCommandRegistrationCallback.EVENT.forEach(callback -> callback.register(dispatcher, null));
    }

    public static void tick() { ClientTickEvents.END_CLIENT_TICK.forEach(listener -> listener.accept(client)); }

    public static void stop() { ClientLifecycleEvents.CLIENT_STOPPING.forEach(listener -> listener.accept(client)); }

    public static int type(String line) {
        String[] words = line.split(" ");
        var player = client.field_1724;
        if (line.startsWith("/")) return dispatcher.execute(line.substring(1));
        if (line.equals("leave")) client.field_1724 = null;
        if (words[0].equals("tp")) {
            player.x = Double.parseDouble(words[1]);
            player.y = Double.parseDouble(words[2]);
            player.z = Double.parseDouble(words[3]);
            if (words.length > 4) player.dimension = words[4];
        }
        return 1;
    }

    public static void main(String[] args) throws Exception {
        load();
        client.field_1724 = new class_310.Player(args[0]);
        var thread = Executors.newSingleThreadScheduledExecutor();
        thread.scheduleAtFixedRate(Launch::tick, 0, 50, TimeUnit.MILLISECONDS);
        for (var input = new Scanner(System.in); input.hasNextLine(); ) {
            String typed = input.nextLine();
            thread.submit(() -> { try { type(typed); } catch (RuntimeException e) { System.out.println(e); } }).get();
        }
        thread.submit(Launch::stop).get();
        thread.shutdownNow();
    }
}

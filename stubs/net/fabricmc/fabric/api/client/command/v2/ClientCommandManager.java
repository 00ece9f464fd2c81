// Stand-in for Fabric API's command builders, with Brigadier's dispatcher nested.
package net.fabricmc.fabric.api.client.command.v2;

import java.util.HashMap;
import java.util.function.ToIntFunction;

public class ClientCommandManager {
    public static Literal literal(String name) { return new Literal(name, null); }

    public record Literal(String name, ToIntFunction<String> command) {
        public Literal executes(ToIntFunction<String> command) { return new Literal(name, command); }
    }

    public static class Dispatcher extends HashMap<String, ToIntFunction<String>> {
        public void register(Literal literal) { put(literal.name(), literal.command()); }

        public int execute(String input) {
            // Throws IllegalArgumentException for unknown input, where Brigadier throws
            // CommandSyntaxException.
            if (!containsKey(input)) throw new IllegalArgumentException("Unknown command: " + input);
            return get(input).applyAsInt(input);
        }
    }
}

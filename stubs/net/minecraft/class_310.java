// Stand-in for Minecraft's client and player (also its world), with no game behind them.
package net.minecraft;

import java.util.UUID;

public class class_310 {
    private static final class_310 CLIENT = new class_310();
    public volatile Player field_1724;

    public static class_310 method_1551() { return CLIENT; }

    public static class Player {
        private final class_2561 name;
        private final UUID uuid = UUID.randomUUID();
        public double x, y = 64, z;
        public String dimension = "minecraft:overworld";

        public Player(String name) { this.name = class_2561.method_43470(name); }

        public class_2561 method_5477() { return name; }
        public UUID method_5667() { return uuid; }
        public double method_23317() { return x; }
        public double method_23318() { return y; }
        public double method_23321() { return z; }
        public Player method_37908() { return this; }
        public Player method_27983() { return this; }
        public String method_29177() { return dimension; }
        /**
         * Prints to standard output and ignores overlay; Minecraft shows the message in chat or
         * above the hotbar.
         */
        public void method_7353(class_2561 message, boolean overlay) { System.out.println("[chat] " + message); }
    }
}

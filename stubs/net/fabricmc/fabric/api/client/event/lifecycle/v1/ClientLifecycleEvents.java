// Stand-in for Fabric API's client lifecycle events and event type.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import java.util.ArrayList;
import java.util.function.Consumer;
import net.minecraft.class_310;

public class ClientLifecycleEvents {
    public static final Event<Consumer<class_310>> CLIENT_STOPPING = new Event<>();

    /**
     * A plain list, unlike Fabric's invoker-based Event.
     */
    public static class Event<T> extends ArrayList<T> {
        public void register(T listener) { add(listener); }
    }
}

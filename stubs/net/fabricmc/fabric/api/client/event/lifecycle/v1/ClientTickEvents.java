// Stand-in for Fabric API's client tick events.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import java.util.function.Consumer;
import net.minecraft.class_310;

public class ClientTickEvents {
    public static final ClientLifecycleEvents.Event<Consumer<class_310>> END_CLIENT_TICK = new ClientLifecycleEvents.Event<>();
}

// Stand-in for Fabric API's client command registration event.
package net.fabricmc.fabric.api.client.command.v2;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents.Event;

public interface ClientCommandRegistrationCallback {
    Event<ClientCommandRegistrationCallback> EVENT = new Event<>();

    void register(ClientCommandManager.Dispatcher dispatcher, Object registryAccess);
}

// Stand-in for the Paper API (no registry serves it here): only what ZaldeVex and the stand-in server call.
package org.bukkit.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The handlers registered for one event class and those that share its list.
 */
public class HandlerList {
    private final List<Consumer<Event>> handlers = new CopyOnWriteArrayList<>();

    public void register(Consumer<Event> handler) {
        handlers.add(handler);
    }

    public List<Consumer<Event>> getRegisteredListeners() {
        return handlers;
    }

    public void unregisterAll() {
        handlers.clear();
    }
}

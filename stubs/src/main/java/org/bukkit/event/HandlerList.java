// Stand-in for the Paper API (no registry serves it here): only what ZaldeVex and the stand-in server call.
package org.bukkit.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;

/**
 * The handlers registered for one event class and those that share its list. A plug-in's handlers
 * go when it is disabled.
 */
public class HandlerList {
    private static final List<HandlerList> ALL = new CopyOnWriteArrayList<>();
    private final List<Map.Entry<Plugin, Consumer<Event>>> handlers = new CopyOnWriteArrayList<>();

    public HandlerList() {
        ALL.add(this);
    }

    public void register(Plugin plugin, Consumer<Event> handler) {
        handlers.add(Map.entry(plugin, handler));
    }

    public List<Consumer<Event>> getRegisteredListeners() {
        return handlers.stream().map(Map.Entry::getValue).toList();
    }

    public static void unregisterAll(Plugin plugin) {
        for (HandlerList list : ALL) {
            list.handlers.removeIf(entry -> entry.getKey() == plugin);
        }
    }
}

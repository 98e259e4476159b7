// Stand-in for the Paper API (no registry serves it here): only what ZaldeVex and the stand-in server call.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

/**
 * Plug-ins by name, the permissions of their plugin.yml files, and event dispatch.
 */
public class PluginManager {
    private final Map<String, Plugin> plugins = new ConcurrentHashMap<>();
    private final Map<String, String> permissionDefaults = new ConcurrentHashMap<>();

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName().toLowerCase(), plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name.toLowerCase());
    }

    public boolean isPluginEnabled(String name) {
        Plugin plugin = getPlugin(name);
        return plugin != null && plugin.isEnabled();
    }

    /**
     * Records a permission's plugin.yml default: true, false, op or not op.
     */
    public void addPermission(String name, String defaultValue) {
        permissionDefaults.put(name.toLowerCase(), defaultValue == null ? "op" : defaultValue.toLowerCase());
    }

    /**
     * Permission names ignore case; an op also holds every node that no plug-in registered.
     */
    public boolean hasPermission(String node, boolean op) {
        String def = permissionDefaults.get(node.toLowerCase());
        if (def == null) return op;
        return switch (def) {
            case "true" -> true;
            case "false" -> false;
            case "not op", "!op", "notop" -> !op;
            default -> op;
        };
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (!method.isAnnotationPresent(EventHandler.class) || method.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                continue;
            }
            Class<?> eventClass = method.getParameterTypes()[0];
            handlerListOf(eventClass).register(plugin, event -> {
                if (!eventClass.isInstance(event)) return;
                try {
                    method.invoke(listener, event);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException("Could not pass " + event.getEventName() + " to " + plugin.getName(), e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    /**
     * An asynchronous event may only be called off the main thread, and a synchronous one only on
     * it.
     */
    public void callEvent(Event event) {
        if (event.isAsynchronous() && Bukkit.isPrimaryThread()) {
            throw new IllegalStateException(event.getEventName() + " may only be triggered asynchronously.");
        }
        if (!event.isAsynchronous() && !Bukkit.isPrimaryThread()) {
            throw new IllegalStateException(event.getEventName() + " may only be triggered synchronously.");
        }
        event.getHandlers().getRegisteredListeners().forEach(handler -> handler.accept(event));
    }

    private static HandlerList handlerListOf(Class<?> eventClass) {
        for (Class<?> c = eventClass; c != null && c != Event.class; c = c.getSuperclass()) {
            try {
                Method getter = c.getDeclaredMethod("getHandlerList");
                return (HandlerList) getter.invoke(null);
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No static getHandlerList in " + eventClass.getName());
    }
}

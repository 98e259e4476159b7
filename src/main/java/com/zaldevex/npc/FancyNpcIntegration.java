/*
 * Detects the FancyNpcs plugin once, at construction, and reads an NPC's location by string id
 * through reflection. The lookup chains the static plugin accessor, the NPC manager and the NPC's
 * data object. It returns null when the plugin was absent at construction, when the id is null, or
 * when any reflective step fails.
 */
package com.zaldevex.npc;

import com.zaldevex.util.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class FancyNpcIntegration {

    private boolean available = false;

    public FancyNpcIntegration() {
        if (Bukkit.getPluginManager().isPluginEnabled("FancyNpcs")) {
            available = true;
            Logger.info("Hooked into <aqua>FancyNpcs</aqua> provider.");
        }
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * Retrieves the current location of a FancyNpc via reflection.
     */
    public Location getFancyNpcLocation(String id) {
        if (!available || id == null) return null;
        try {
            // FancyNpcsPlugin.get().getNpcManager().getNpc(id)
            Class<?> fancyApiClass = Class.forName("de.oliver.fancynpcs.api.FancyNpcsPlugin");
            Object apiPlugin = fancyApiClass.getMethod("get").invoke(null);
            // getNpcManager is called on the instance that the static get() returned.
            Object npcManager = fancyApiClass.getMethod("getNpcManager").invoke(apiPlugin);
            Object npc = npcManager.getClass().getMethod("getNpc", String.class).invoke(npcManager, id);
            if (npc != null) {
                Object data = npc.getClass().getMethod("getData").invoke(npc);
                // The location comes from the NPC's data object, not from a spawned entity.
                return (Location) data.getClass().getMethod("getLocation").invoke(data);
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}

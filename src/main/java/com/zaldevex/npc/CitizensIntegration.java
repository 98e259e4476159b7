/*
 * Detects the Citizens plugin once, when the object is built, and looks up the Bukkit entity of
 * its NPCs through reflection. No compile-time link to the Citizens API is needed. NPCs are found
 * by numeric id or by a case-insensitive name. Each lookup returns null when Citizens was absent
 * at construction, or when any reflective step fails.
 */
package com.zaldevex.npc;

import com.zaldevex.util.Logger;

import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;

public class CitizensIntegration {

    /**
     * Set only in the constructor, so a Citizens plugin enabled later is never picked up.
     */
    private boolean available = false;

    public CitizensIntegration() {
        if (Bukkit.getPluginManager().isPluginEnabled("Citizens")) {
            available = true;
            Logger.info("Hooked into <aqua>Citizens</aqua> NPC provider.");
        }
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * Fetches the bound entity of the Citizens NPC by id via reflection.
     */
    public Entity getNPCEntity(int npcId) {
        if (!available) return null;

        try {
            // CitizensAPI.getNPCRegistry().getById(id)
            Class<?> citizensAPIClass = Class.forName("net.citizensnpcs.api.CitizensAPI");
            // The static getNPCRegistry is invoked with a null receiver.
            Object registry = citizensAPIClass.getMethod("getNPCRegistry").invoke(null);
            Object npc = registry.getClass().getMethod("getById", int.class).invoke(registry, npcId);
            if (npc != null) {
                Object entity = npc.getClass().getMethod("getEntity").invoke(npc);
                return (Entity) entity;
            }
        } catch (Exception ignored) {
        }
        // A missing class or method, a failed invocation or a bad cast all end up here as null.
        return null;
    }

    /**
     * Fetches the bound entity of the Citizens NPC by name.
     */
    public Entity getNPCEntityByName(String name) {
        if (!available || name == null) return null;

        try {
            Class<?> citizensAPIClass = Class.forName("net.citizensnpcs.api.CitizensAPI");
            Object registry = citizensAPIClass.getMethod("getNPCRegistry").invoke(null);
            
            // Iterate registry to compare names
            Iterator<?> npcs = (Iterator<?>) registry.getClass().getMethod("iterator").invoke(registry);
            // Linear scan over every NPC. The first case-insensitive name match wins, so with
            // duplicate names the registry's iteration order decides.
            while (npcs.hasNext()) {
                Object npc = npcs.next();
                String npcName = (String) npc.getClass().getMethod("getName").invoke(npc);
                if (name.equalsIgnoreCase(npcName)) {
                    Object entity = npc.getClass().getMethod("getEntity").invoke(npc);
                    return (Entity) entity;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}

package com.zaldevex.npc;

import com.zaldevex.ZaldeVexPlugin;
import com.zaldevex.source.EntityAudioSource;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Entity;

/**
 * Attaches DJ audio sources to Citizens NPCs and tracks them by target.
 */
public class NPCManager {

    private final ZaldeVexPlugin plugin;
    private final CitizensIntegration citizensIntegration;
    private final FancyNpcIntegration fancyNpcIntegration;

    /**
     * Concurrent map, returned live by getActiveNpcSources; keys are lowercased targets.
     */
    private final Map<String, EntityAudioSource> activeNpcSources = new ConcurrentHashMap<>();

    public NPCManager(ZaldeVexPlugin plugin) {
        this.plugin = plugin;
        this.citizensIntegration = new CitizensIntegration();
        this.fancyNpcIntegration = new FancyNpcIntegration();
    }

    /**
     * Attaches a DJ audio source to a Citizens NPC.
     *
     * @param target Either a Citizens NPC ID or Name.
     * @return The registered audio source if attached.
     */
    public EntityAudioSource attachToNpc(String target, double radius, double volume) {
        Entity entity = null;

        // 1. Try parsing Citizens target by integer ID
        try {
            // A numeric target is looked up only by id, and a miss never falls back to a name
            // search. A null target fails parsing, and the name lookup then returns null.
            int npcId = Integer.parseInt(target);
            entity = citizensIntegration.getNPCEntity(npcId);
        } catch (NumberFormatException ignored) {
            // 2. Try searching Citizens by Name
            entity = citizensIntegration.getNPCEntityByName(target);
        }

        if (entity != null) {
            // The source name keeps the target's original case, as in "DJ-Bob".
            EntityAudioSource source = new EntityAudioSource(UUID.randomUUID(), "DJ-" + target, entity, volume, radius, true);
            // The lowercased key makes "Bob" and "bob" share one entry, so a later attach replaces
            // the earlier source in the map.
            activeNpcSources.put(target.toLowerCase(), source);
            return source;
        }

        return null;
    }

    public CitizensIntegration getCitizensIntegration() {
        return citizensIntegration;
    }

    public FancyNpcIntegration getFancyNpcIntegration() {
        return fancyNpcIntegration;
    }

    public Map<String, EntityAudioSource> getActiveNpcSources() {
        return activeNpcSources;
    }
}

// Stand-in for Citizens (no registry serves it here): the members CitizensIntegration reaches by reflection, and NPCs that the stand-in server's `npc` line adds.
package net.citizensnpcs.api;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.bukkit.entity.Entity;

/**
 * Iterates NPCs by ascending id; unlike Citizens, createNPC takes a caller-chosen id and entity
 * and replaces any NPC with that id.
 */
public final class CitizensAPI {
    private static final NPCRegistry REGISTRY = new NPCRegistry();

    private CitizensAPI() {}

    public static NPCRegistry getNPCRegistry() {
        return REGISTRY;
    }

    public static class NPCRegistry implements Iterable<NPC> {
        private final Map<Integer, NPC> npcs = new ConcurrentSkipListMap<>();

        public NPC createNPC(int id, String name, Entity entity) {
            NPC npc = new NPC(id, name, entity);
            npcs.put(id, npc);
            return npc;
        }

        public NPC getById(int id) {
            return npcs.get(id);
        }

        @Override
        public Iterator<NPC> iterator() {
            return npcs.values().iterator();
        }
    }

    public static class NPC {
        private final int id;
        private final String name;
        private final Entity entity;

        private NPC(int id, String name, Entity entity) {
            this.id = id;
            this.name = name;
            this.entity = entity;
        }

        public int getId() { return id; }
        public String getName() { return name; }
        public Entity getEntity() { return entity; }
    }
}

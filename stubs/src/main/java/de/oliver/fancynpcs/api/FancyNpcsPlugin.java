// Stand-in for FancyNpcs (no registry serves it here): the members FancyNpcIntegration reaches by reflection, and NPCs that the stand-in server's `fancynpc` line adds.
package de.oliver.fancynpcs.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;

/**
 * Keeps NPCs in one in-memory map; registerNpc takes an id and location here, whereas FancyNpcs
 * registers a built Npc.
 */
public final class FancyNpcsPlugin {
    private static final FancyNpcsPlugin INSTANCE = new FancyNpcsPlugin();
    private final NpcManager npcManager = new NpcManager();

    public static FancyNpcsPlugin get() {
        return INSTANCE;
    }

    public NpcManager getNpcManager() {
        return npcManager;
    }

    public static class NpcManager {
        private final Map<String, Npc> npcs = new ConcurrentHashMap<>();

        public void registerNpc(String id, Location location) {
            npcs.put(id, new Npc(new NpcData(location)));
        }

        public Npc getNpc(String id) {
            return npcs.get(id);
        }
    }

    public static class Npc {
        private final NpcData data;

        private Npc(NpcData data) {
            this.data = data;
        }

        public NpcData getData() {
            return data;
        }
    }

    public static class NpcData {
        private final Location location;

        private NpcData(Location location) {
            this.location = location.clone();
        }

        public Location getLocation() {
            return location.clone();
        }
    }
}

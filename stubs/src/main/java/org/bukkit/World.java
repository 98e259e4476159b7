// Stand-in for the Paper API (no registry serves it here): only what ZaldeVex and the stand-in server call.
package org.bukkit;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/**
 * One world whose spawned entities live until removed and which counts the particles spawned in it
 * by type.
 */
public class World {
    private final String name;
    private final Map<UUID, Entity> entities = new ConcurrentHashMap<>();
    private final Map<Particle, Integer> particleCounts = new ConcurrentHashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public Entity spawnEntity(Location location, EntityType type) {
        Entity entity = type == EntityType.ARMOR_STAND ? new ArmorStand(location) : new Entity(type, location);
        addEntity(entity);
        return entity;
    }

    public void addEntity(Entity entity) {
        entities.put(entity.getUniqueId(), entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.getUniqueId());
    }

    public Entity getEntity(UUID id) {
        return id == null ? null : entities.get(id);
    }

    public Map<UUID, Entity> getEntities() { return entities; }
    public Map<Particle, Integer> getParticleCounts() { return particleCounts; }

    public <T> void spawnParticle(Particle particle, Location location, int count, T data) {
        particleCounts.merge(particle, count, Integer::sum);
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        particleCounts.merge(particle, count, Integer::sum);
    }
}

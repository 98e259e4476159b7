// Stand-in for the Paper API (no registry serves it here): only what ZaldeVex and the stand-in server call.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * Copies locations in and out; teleport always returns true here, whereas Bukkit's can refuse, and
 * remove also drops the entity from its world's map.
 */
public class Entity {
    private final UUID uniqueId;
    private final EntityType type;
    private final PersistentDataContainer dataContainer = new PersistentDataContainer();
    private Location location;
    private String customName;
    private boolean customNameVisible;
    private boolean valid = true;

    public Entity(EntityType type, Location location) {
        this(UUID.randomUUID(), type, location);
    }

    protected Entity(UUID uniqueId, EntityType type, Location location) {
        this.uniqueId = uniqueId;
        this.type = type;
        this.location = location.clone();
    }

    public UUID getUniqueId() { return uniqueId; }
    public EntityType getType() { return type; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public boolean isValid() { return valid; }
    public String getCustomName() { return customName; }
    public void setCustomName(String customName) { this.customName = customName; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }
    public PersistentDataContainer getPersistentDataContainer() { return dataContainer; }

    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }

    public void remove() {
        valid = false;
        location.getWorld().removeEntity(this);
    }
}

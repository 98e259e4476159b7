// Stand-in for the Paper API (no registry serves it here): only what ZaldeVex and the stand-in server call.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public abstract class HumanEntity extends Entity {
    protected HumanEntity(UUID uniqueId, EntityType type, Location location) {
        super(uniqueId, type, location);
    }
}

/*
 * Audio source that follows a live entity. It keeps both the entity reference and its UUID, and
 * tick copies the entity's location into the source only while the entity is valid. A removed or
 * unloaded entity therefore leaves the source at its last known position until setEntity supplies
 * a new reference.
 */
package com.zaldevex.source;

import java.util.UUID;

import org.bukkit.entity.Entity;

public class EntityAudioSource extends AudioSource {
    private final UUID entityId;
    private transient Entity entity;

    public EntityAudioSource(UUID id, String name, Entity entity, double volume, double maxDistance, boolean stereo) {
        super(id, name, entity != null ? entity.getLocation() : null, volume, maxDistance, stereo);
        this.entity = entity;
        this.entityId = entity != null ? entity.getUniqueId() : null;
    }

    public UUID getEntityId() {
        return entityId;
    }

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    @Override
    public AudioSourceType getType() {
        return AudioSourceType.ENTITY;
    }

    @Override
    public void tick() {
        if (entity != null && entity.isValid()) {
            setLocation(entity.getLocation());
        }
    }
}

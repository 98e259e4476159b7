/*
 * Base state shared by each positional audio source: a fixed UUID, a name, a location, volume,
 * hearing range, and stereo and enabled flags. Subclasses supply the type tag and a tick that may
 * move the location. Locations are cloned on the way in and out so callers cannot change the
 * stored one, and volume and range are clamped both in the constructor and in their setters.
 */
package com.zaldevex.source;

import java.util.UUID;

import org.bukkit.Location;

public abstract class AudioSource {
    private final UUID id;
    private String name;
    private Location location;
    private double volume;
    private double maxDistance;
    private boolean stereo;
    private boolean enabled;

    public AudioSource(UUID id, String name, Location location, double volume, double maxDistance, boolean stereo) {
        // A null id gets a random one, so getId never returns null.
        this.id = id != null ? id : UUID.randomUUID();
        this.name = name;
        this.location = location != null ? location.clone() : null;
        // Volume is clamped to 0.0 through 2.0, so 3.5 becomes 2.0 and -1 becomes 0.0.
        this.volume = Math.max(0.0, Math.min(2.0, volume));
        // Range has a floor of 1.0 and no ceiling, so 0 or a negative value becomes 1.0.
        this.maxDistance = Math.max(1.0, maxDistance);
        this.stereo = stereo;
        this.enabled = true;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Location getLocation() {
        return location != null ? location.clone() : null;
    }

    public void setLocation(Location location) {
        this.location = location != null ? location.clone() : null;
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = Math.max(0.0, Math.min(2.0, volume));
    }

    public double getMaxDistance() {
        return maxDistance;
    }

    public void setMaxDistance(double maxDistance) {
        this.maxDistance = Math.max(1.0, maxDistance);
    }

    public boolean isStereo() {
        return stereo;
    }

    public void setStereo(boolean stereo) {
        this.stereo = stereo;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Type of the audio source.
     */
    public abstract AudioSourceType getType();

    /**
     * Tick logic to update source parameters (e.g. following entities).
     */
    public abstract void tick();

    public enum AudioSourceType {
        STATIC, ENTITY, PLAYER, REGION
    }
}

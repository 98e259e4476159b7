/*
 * Fixed-position audio source tied to a region id and world name, created by the region manager
 * with the region radius as its hearing range and stereo always on. tick does nothing because the
 * center never moves on its own.
 */
package com.zaldevex.source;

import java.util.UUID;

import org.bukkit.Location;

public class RegionAudioSource extends AudioSource {
    private final String regionId;
    private final String worldName;

    public RegionAudioSource(UUID id, String name, String regionId, String worldName, Location center, double volume, double radius) {
        super(id, name, center, volume, radius, true);
        this.regionId = regionId;
        this.worldName = worldName;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getWorldName() {
        return worldName;
    }

    @Override
    public AudioSourceType getType() {
        return AudioSourceType.REGION;
    }

    @Override
    public void tick() {
        // Region sources do not move, so no tick update required.
    }
}

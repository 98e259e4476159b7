/*
 * Audio source at a fixed point; the short constructor assigns a random UUID and turns stereo on,
 * and tick does nothing since only setLocation moves it.
 */
package com.zaldevex.source;

import java.util.UUID;

import org.bukkit.Location;

public class StaticAudioSource extends AudioSource {
    public StaticAudioSource(UUID id, String name, Location location, double volume, double maxDistance, boolean stereo) {
        super(id, name, location, volume, maxDistance, stereo);
    }

    public StaticAudioSource(String name, Location location, double volume, double maxDistance) {
        this(UUID.randomUUID(), name, location, volume, maxDistance, true);
    }

    @Override
    public AudioSourceType getType() {
        return AudioSourceType.STATIC;
    }

    @Override
    public void tick() {
        // Static point sources do not move, so no tick update required.
    }
}

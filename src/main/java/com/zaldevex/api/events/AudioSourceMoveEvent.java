/*
 * Event object carrying an audio source, the location it left and the one it moved to. The
 * constructor's fromLocation and toLocation are returned by getOldLocation and getNewLocation, and
 * all three are stored unchecked.
 */
package com.zaldevex.api.events;

import com.zaldevex.source.AudioSource;

import org.bukkit.Location;

/**
 * Triggered when an audio source moves location.
 */
public class AudioSourceMoveEvent extends ZaldeVexEvent {

    private final AudioSource source;
    private final Location fromLocation;
    private final Location toLocation;

    public AudioSourceMoveEvent(AudioSource source, Location fromLocation, Location toLocation) {
        this.source = source;
        this.fromLocation = fromLocation;
        this.toLocation = toLocation;
    }

    public AudioSource getSource() {
        return source;
    }

    public Location getOldLocation() {
        return fromLocation;
    }

    public Location getNewLocation() {
        return toLocation;
    }
}

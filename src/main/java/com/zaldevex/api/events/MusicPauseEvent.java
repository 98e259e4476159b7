package com.zaldevex.api.events;

import com.zaldevex.source.AudioSource;

/**
 * Triggered when audio playback is paused.
 */
public class MusicPauseEvent extends ZaldeVexEvent {

    private final AudioSource source;

    /**
     * Fired asynchronously like every ZaldeVexEvent; the source is stored unchecked.
     */
    public MusicPauseEvent(AudioSource source) {
        this.source = source;
    }

    public AudioSource getSource() {
        return source;
    }
}

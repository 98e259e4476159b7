package com.zaldevex.api.events;

import com.zaldevex.source.AudioSource;

/**
 * Triggered when paused audio playback is resumed.
 */
public class MusicResumeEvent extends ZaldeVexEvent {

    private final AudioSource source;

    /**
     * Fired asynchronously like every ZaldeVexEvent; the source is stored unchecked.
     */
    public MusicResumeEvent(AudioSource source) {
        this.source = source;
    }

    public AudioSource getSource() {
        return source;
    }
}

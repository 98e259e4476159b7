package com.zaldevex.api.events;

import com.zaldevex.speaker.Speaker;

/**
 * Triggered when an existing speaker device is removed.
 */
public class SpeakerDeleteEvent extends ZaldeVexEvent {

    private final Speaker speaker;

    /**
     * Fired asynchronously like every ZaldeVexEvent; the speaker is stored unchecked.
     */
    public SpeakerDeleteEvent(Speaker speaker) {
        this.speaker = speaker;
    }

    public Speaker getSpeaker() {
        return speaker;
    }
}

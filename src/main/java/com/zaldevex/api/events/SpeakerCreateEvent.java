package com.zaldevex.api.events;

import com.zaldevex.speaker.Speaker;

/**
 * Triggered when a new speaker device is created.
 */
public class SpeakerCreateEvent extends ZaldeVexEvent {

    private final Speaker speaker;

    /**
     * Fired asynchronously like every ZaldeVexEvent; the speaker is stored unchecked.
     */
    public SpeakerCreateEvent(Speaker speaker) {
        this.speaker = speaker;
    }

    public Speaker getSpeaker() {
        return speaker;
    }
}

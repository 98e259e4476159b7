/*
 * Event object pairing an audio source with the track that started on it. Both are stored as given
 * and returned unchanged by the getters.
 */
package com.zaldevex.api.events;

import com.zaldevex.playlist.Track;
import com.zaldevex.source.AudioSource;

/**
 * Triggered when a track starts playing on an audio source.
 */
public class MusicStartEvent extends ZaldeVexEvent {

    private final AudioSource source;
    private final Track track;

    public MusicStartEvent(AudioSource source, Track track) {
        this.source = source;
        this.track = track;
    }

    public AudioSource getSource() {
        return source;
    }

    public Track getTrack() {
        return track;
    }
}

/*
 * Event object holding an audio source and the playlist that began on it. Both references are
 * stored unchecked and returned as they are by the getters.
 */
package com.zaldevex.api.events;

import com.zaldevex.playlist.Playlist;
import com.zaldevex.source.AudioSource;

/**
 * Triggered when a playlist starts playing on an audio source.
 */
public class PlaylistStartEvent extends ZaldeVexEvent {

    private final AudioSource source;
    private final Playlist playlist;

    public PlaylistStartEvent(AudioSource source, Playlist playlist) {
        this.source = source;
        this.playlist = playlist;
    }

    public AudioSource getSource() {
        return source;
    }

    public Playlist getPlaylist() {
        return playlist;
    }
}

/*
 * Event object holding an audio source and the playlist that finished on it. The constructor
 * stores both references without null checks for the two getters.
 */
package com.zaldevex.api.events;

import com.zaldevex.playlist.Playlist;
import com.zaldevex.source.AudioSource;

/**
 * Triggered when a playlist ends on an audio source.
 */
public class PlaylistEndEvent extends ZaldeVexEvent {

    private final AudioSource source;
    private final Playlist playlist;

    public PlaylistEndEvent(AudioSource source, Playlist playlist) {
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

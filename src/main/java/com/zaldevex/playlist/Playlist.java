package com.zaldevex.playlist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An ordered list of tracks, read from playlists/*.yml or created through the API. The fade times
 * are the seconds given in the playlist file.
 */
public class Playlist {

    private final String name;
    private final boolean loop;
    private final int fadeIn;
    private final int fadeOut;
    private final List<Track> tracks = new ArrayList<>();

    /**
     * A playlist that plays once, without fades.
     */
    public Playlist(String name) {
        this(name, false, 0, 0);
    }

    public Playlist(String name, boolean loop, int fadeIn, int fadeOut) {
        this.name = name;
        this.loop = loop;
        this.fadeIn = fadeIn;
        this.fadeOut = fadeOut;
    }

    public void addTrack(Track track) {
        tracks.add(track);
    }

    /**
     * The tracks in the order they were added, as a read-only view.
     */
    public List<Track> getTracks() {
        return Collections.unmodifiableList(tracks);
    }

    public boolean isEmpty() {
        return tracks.isEmpty();
    }

    public boolean isLoop() {
        return loop;
    }
}

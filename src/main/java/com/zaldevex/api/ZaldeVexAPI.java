/*
 * Static entry point that holds the plugin instance given to setInstance and forwards speaker,
 * playback and playlist calls to that plugin's managers. Until setInstance has run, every call
 * returns null or does nothing, so the plugin must register itself before other code uses these
 * methods.
 */
package com.zaldevex.api;

import com.zaldevex.ZaldeVexPlugin;
import com.zaldevex.playlist.Playlist;
import com.zaldevex.playlist.Track;
import com.zaldevex.source.AudioSource;
import com.zaldevex.speaker.Speaker;

import org.bukkit.Location;

/**
 * Developer-facing global facade for ZaldeVex operations.
 */
public class ZaldeVexAPI {

    private static ZaldeVexPlugin instance;

    public static void setInstance(ZaldeVexPlugin plugin) {
        instance = plugin;
    }

    public static ZaldeVexPlugin getInstance() {
        return instance;
    }

    // ------------------------------------
    // Speaker and playback APIs
    // ------------------------------------
    public static Speaker createSpeaker(String id, Location location, double volume, double radius) {
        if (instance == null) return null;
        return instance.getSpeakerManager().createSpeaker(id, location, radius, volume);
    }

    public static void play(AudioSource source, String trackUrl) {
        if (instance == null || source == null) return;
        // A URL that the music library does not resolve to a track is ignored without error, and
        // no player is created for it.
        Track track = instance.getMusicLibraryManager().getTrack(trackUrl);
        if (track != null) {
            instance.getAudioPlayerManager().getOrCreatePlayer(source).playTrack(track);
        }
    }

    public static void stop(AudioSource source) {
        if (instance == null || source == null) return;
        instance.getAudioPlayerManager().stopPlayer(source.getId());
    }

    // ------------------------------------
    // Playlist APIs
    // ------------------------------------
    public static void createPlaylist(String name) {
        if (instance == null || name == null) return;
        Playlist playlist = new Playlist(name);
        // The key is the lower-cased name, so a lookup by key does not depend on the case the name
        // was given in.
        instance.getMusicLibraryManager().getPlaylists().put(name.toLowerCase(), playlist);
    }
}

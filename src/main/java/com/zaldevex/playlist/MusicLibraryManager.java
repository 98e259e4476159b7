/*
 * Builds an in-memory index of audio files and named playlists under the plugin's data folder and
 * answers case-insensitive lookups from it. init creates the music, playlists and cache folders,
 * then scans tracks before loading playlists. That order matters because playlist parsing resolves
 * track names against the track map that the scan fills. Playlist entries that match no scanned
 * file are kept only when they are http or https URLs, which become remote stream tracks. The
 * getters return the live concurrent maps, so callers see later rescans.
 */
package com.zaldevex.playlist;

import com.zaldevex.ZaldeVexPlugin;
import com.zaldevex.util.Logger;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class MusicLibraryManager {
    private final ZaldeVexPlugin plugin;
    private final File musicFolder;
    private final File playlistFolder;
    private final File cacheFolder;

    /**
     * Keyed by the lower-cased file name including its extension, so "Lobby1.MP3" and "lobby1.mp3"
     * share one key and the later file in listing order replaces the earlier.
     */
    private final Map<String, Track> trackMap = new ConcurrentHashMap<>();
    /**
     * Keyed by the lower-cased playlist key; a key defined in several YAML files ends up holding
     * whichever file was parsed last.
     */
    private final Map<String, Playlist> playlistMap = new ConcurrentHashMap<>();

    public MusicLibraryManager(ZaldeVexPlugin plugin) {
        this.plugin = plugin;
        this.musicFolder = new File(plugin.getDataFolder(), "music");
        this.playlistFolder = new File(plugin.getDataFolder(), "playlists");
        this.cacheFolder = new File(plugin.getDataFolder(), "cache");
    }

    public void init() {
        if (!musicFolder.exists()) musicFolder.mkdirs();
        if (!playlistFolder.exists()) playlistFolder.mkdirs();
        if (!cacheFolder.exists()) cacheFolder.mkdirs();

        scanLibrary();
        loadDefaultPlaylists();
    }

    /**
     * Scans the top level of the music/ directory for audio files.
     */
    public void scanLibrary() {
        // Clearing first means a rescan also drops tracks whose files no longer exist.
        trackMap.clear();
        // Only direct children with one of four extensions match, compared case-insensitively, and
        // subfolders are not searched; listFiles yields null when the folder is missing or
        // unreadable, which the check below handles.
        File[] files = musicFolder.listFiles((dir, name) -> {
            String lower = name.toLowerCase();
            return lower.endsWith(".mp3") || lower.endsWith(".wav") || lower.endsWith(".ogg") || lower.endsWith(".flac");
        });

        if (files != null) {
            for (File file : files) {
                Track track = Track.fromFile(file);
                trackMap.put(track.name().toLowerCase(), track);
            }
        }
        Logger.info("Scanned music library: <yellow>" + trackMap.size() + "</yellow> audio files found.");
    }

    /**
     * Loads playlists from /playlists/*.yml and *.yaml.
     */
    public void loadDefaultPlaylists() {
        // Reloading replaces all playlists, and since track names are resolved while parsing,
        // scanLibrary must have run first or file tracks are silently left out.
        playlistMap.clear();
        
        // Create the example playlist file if it does not exist yet
        File yml = new File(playlistFolder, "default_playlists.yml");
        // The example is written only when absent, so edits to it survive reloads, while deleting
        // it brings it back on the next load.
        if (!yml.exists()) {
            createExamplePlaylistFile(yml);
        }

        // The extension match here is case-sensitive, unlike the audio filter, so a file named
        // "A.YML" is not read.
        File[] playlistFiles = playlistFolder.listFiles((dir, name) -> name.endsWith(".yml") || name.endsWith(".yaml"));
        if (playlistFiles != null) {
            for (File f : playlistFiles) {
                parsePlaylistFile(f);
            }
        }
    }

    private void parsePlaylistFile(File file) {
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection playlistsSec = cfg.getConfigurationSection("playlists");
        // A file without a top-level playlists section contributes nothing.
        if (playlistsSec == null) return;

        for (String key : playlistsSec.getKeys(false)) {
            ConfigurationSection plSec = playlistsSec.getConfigurationSection(key);
            if (plSec == null) continue;

            // Defaults are loop on and no fades, so the beach example loops with fade-in and
            // fade-out of 0.
            boolean loop = plSec.getBoolean("loop", true);
            int fadeIn = plSec.getInt("fade-in", 0);
            int fadeOut = plSec.getInt("fade-out", 0);

            Playlist playlist = new Playlist(key, loop, fadeIn, fadeOut);
            List<String> trackNames = plSec.getStringList("tracks");
            // Each name is looked up lower-cased and must include the extension; if lobby1.mp3 is
            // absent from music/, that entry is skipped and the lobby playlist keeps the other
            // two.
            for (String name : trackNames) {
                Track track = trackMap.get(name.toLowerCase());
                if (track != null) {
                    playlist.addTrack(track);
                } else if (name.startsWith("http://") || name.startsWith("https://")) {
                    // Network stream URL support
                    playlist.addTrack(Track.fromUrl(name, name));
                }
            }
            // Stored even when no track resolved, so an empty playlist can still be looked up by
            // name.
            playlistMap.put(key.toLowerCase(), playlist);
        }
    }

    private void createExamplePlaylistFile(File file) {
        try {
            YamlConfiguration cfg = new YamlConfiguration();
            cfg.set("playlists.lobby.loop", true);
            cfg.set("playlists.lobby.fade-in", 2);
            cfg.set("playlists.lobby.fade-out", 2);
            cfg.set("playlists.lobby.tracks", List.of("lobby1.mp3", "lobby2.mp3", "lobby3.mp3"));
            
            cfg.set("playlists.beach.loop", true);
            cfg.set("playlists.beach.tracks", List.of("ocean.mp3"));
            cfg.save(file);
        } catch (Exception e) {
            Logger.error("Failed to create example playlist file", e);
        }
    }

    public Map<String, Track> getTracks() {
        return trackMap;
    }

    public Track getTrack(String name) {
        if (name == null) return null;
        // URLs bypass the library and produce a new stream track named after the URL on every
        // call, while any other name is matched case-insensitively against scanned file names.
        if (name.startsWith("http://") || name.startsWith("https://")) {
            return Track.fromUrl(name, name);
        }
        return trackMap.get(name.toLowerCase());
    }

    public Map<String, Playlist> getPlaylists() {
        return playlistMap;
    }

    public Playlist getPlaylist(String name) {
        return name != null ? playlistMap.get(name.toLowerCase()) : null;
    }

    public File getMusicFolder() {
        return musicFolder;
    }

    public File getCacheFolder() {
        return cacheFolder;
    }
}

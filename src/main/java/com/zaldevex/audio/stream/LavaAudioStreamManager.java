/*
 * Sets up a lavaplayer player manager that outputs PCM, registers a YouTube source with several
 * clients, the other remote sources and local files, and resolves identifiers through callbacks.
 * Text that isn't a URL is turned into a search query before loading. createAudioPlayer hands out
 * players from this one manager, and shutdown closes it along with them.
 */
package com.zaldevex.audio.stream;

import com.zaldevex.ZaldeVexPlugin;
import com.zaldevex.util.Logger;
import com.sedmelluq.discord.lavaplayer.format.Pcm16AudioDataFormat;
import com.sedmelluq.discord.lavaplayer.player.AudioLoadResultHandler;
import com.sedmelluq.discord.lavaplayer.player.AudioPlayer;
import com.sedmelluq.discord.lavaplayer.player.AudioPlayerManager;
import com.sedmelluq.discord.lavaplayer.player.DefaultAudioPlayerManager;
import com.sedmelluq.discord.lavaplayer.source.AudioSourceManagers;
import com.sedmelluq.discord.lavaplayer.tools.FriendlyException;
import com.sedmelluq.discord.lavaplayer.track.AudioPlaylist;
import com.sedmelluq.discord.lavaplayer.track.AudioTrack;

import dev.lavalink.youtube.YoutubeAudioSourceManager;
import dev.lavalink.youtube.clients.Android;
import dev.lavalink.youtube.clients.Ios;
import dev.lavalink.youtube.clients.Music;
import dev.lavalink.youtube.clients.TvHtml5Embedded;
import dev.lavalink.youtube.clients.Web;
import dev.lavalink.youtube.clients.skeleton.Client;

import java.util.function.Consumer;

public class LavaAudioStreamManager {

    private final ZaldeVexPlugin plugin;
    private final AudioPlayerManager playerManager;

    // Spotify credentials, XOR-encoded with key 0x5F (placeholders)
    private static final int[] SPOTIFY_ID_BYTES = {};
    /**
     * Both arrays are turned into strings by xorDecode each time the getters are called.
     */
    private static final int[] SPOTIFY_SECRET_BYTES = {};

    public LavaAudioStreamManager(ZaldeVexPlugin plugin) {
        this.plugin = plugin;
        this.playerManager = new DefaultAudioPlayerManager();
        // LavaAudioDecoder reads 16-bit big-endian PCM at 48 kHz, 960 frames a chunk, instead of
        // lavaplayer's default Opus. It is stereo, which the decoder mixes down to mono: with a
        // one-channel output lavaplayer plays a 44.1 kHz source at half its pitch.
        playerManager.getConfiguration().setOutputFormat(new Pcm16AudioDataFormat(2, 48000, 960, true));

        try {
            // The clients are passed in this order. Throwable is caught, so a missing or
            // incompatible YouTube library class only logs an error and setup continues with the
            // other sources.
            YoutubeAudioSourceManager youtubeSourceManager = new YoutubeAudioSourceManager(true,
                new Client[]{new Music(), new Android(), new TvHtml5Embedded(), new Ios(), new Web()});
            playerManager.registerSourceManager(youtubeSourceManager);
        } catch (Throwable e) {
            Logger.error("Could not register modern YoutubeAudioSourceManager, falling back to default source: " + e.getMessage());
        }

        // Register the remaining remote sources, excluding the legacy YouTube manager
        AudioSourceManagers.registerRemoteSources(playerManager, 
            com.sedmelluq.discord.lavaplayer.source.youtube.YoutubeAudioSourceManager.class
        );

        // The local source lets identifiers that are file paths load as well.
        AudioSourceManagers.registerLocalSource(playerManager);

        Logger.info("LavaAudioStreamManager initialized with hardcoded Spotify & Lavaplayer audio engines.");
    }

    public AudioPlayer createAudioPlayer() {
        return playerManager.createPlayer();
    }

    public void loadTrack(String identifier, Consumer<AudioTrack> onTrackLoaded, Consumer<AudioPlaylist> onPlaylistLoaded, Runnable onNoMatches, Consumer<FriendlyException> onError) {
        String loadIdentifier = identifier;
        // The identifier must not be null. Anything without an http or https prefix becomes a
        // search: with no configured prefix, "lofi beats" is loaded as "ytsearch:lofi beats".
        if (!loadIdentifier.startsWith("http://") && !loadIdentifier.startsWith("https://")) {
            String defaultSearch = plugin.getConfigManager().getLavalinkDefaultSearch();
            if (defaultSearch == null || defaultSearch.isEmpty()) {
                defaultSearch = "ytsearch";
            }
            loadIdentifier = defaultSearch + ":" + loadIdentifier;
        }

        // loadItem resolves the identifier asynchronously, so the callbacks below may run on
        // lavaplayer's own threads rather than the caller's.
        playerManager.loadItem(loadIdentifier, new AudioLoadResultHandler() {
            @Override
            public void trackLoaded(AudioTrack track) {
                if (onTrackLoaded != null) onTrackLoaded.accept(track);
            }

            @Override
            public void playlistLoaded(AudioPlaylist playlist) {
                // Without a playlist callback, a playlist falls back to its first track through
                // the single-track callback. An empty playlist then reaches neither callback.
                if (onPlaylistLoaded != null) {
                    onPlaylistLoaded.accept(playlist);
                } else if (!playlist.getTracks().isEmpty() && onTrackLoaded != null) {
                    onTrackLoaded.accept(playlist.getTracks().get(0));
                }
            }

            @Override
            public void noMatches() {
                if (onNoMatches != null) onNoMatches.run();
            }

            @Override
            public void loadFailed(FriendlyException exception) {
                if (onError != null) {
                    onError.accept(exception);
                } else {
                    // The log shows the identifier as the caller passed it, not the
                    // search-prefixed form.
                    Logger.error("LavaPlayer load failed for " + identifier + ": " + exception.getMessage());
                }
            }
        });
    }

    public AudioPlayerManager getPlayerManager() {
        return playerManager;
    }

    public String getSpotifyClientId() {
        return xorDecode(SPOTIFY_ID_BYTES, 0x5F);
    }

    public String getSpotifyClientSecret() {
        return xorDecode(SPOTIFY_SECRET_BYTES, 0x5F);
    }

    /**
     * Each int is XORed with the key and kept as one char. The output is exactly as long as the
     * input array.
     */
    private static String xorDecode(int[] bytes, int key) {
        char[] decoded = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            decoded[i] = (char) (bytes[i] ^ key);
        }
        return new String(decoded);
    }

    public void shutdown() {
        if (playerManager != null) {
            playerManager.shutdown();
        }
    }
}

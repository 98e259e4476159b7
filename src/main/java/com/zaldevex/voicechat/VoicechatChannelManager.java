package com.zaldevex.voicechat;

import com.zaldevex.source.AudioSource;
import com.zaldevex.util.Logger;

import de.maxhenkel.voicechat.api.Position;
import de.maxhenkel.voicechat.api.ServerLevel;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.audiochannel.AudioChannel;
import de.maxhenkel.voicechat.api.audiochannel.AudioPlayer;
import de.maxhenkel.voicechat.api.audiochannel.LocationalAudioChannel;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.bukkit.Location;

/**
 * Bridges audio playback to 3D Simple Voice Chat channels.
 * Registers an audio player for each active locational audio source and streams audio frames
 * to nearby voice chat users.
 */
public class VoicechatChannelManager {

    /**
     * Both maps are keyed by source UUID. stopAudioPlayer removes the player and channel for an ID
     * together.
     */
    private final Map<UUID, AudioChannel> activeChannels = new ConcurrentHashMap<>();
    private final Map<UUID, AudioPlayer> activePlayers = new ConcurrentHashMap<>();

    /**
     * Creates and registers a new locational audio channel for an AudioSource.
     *
     * @param source The AudioSource
     * @return The created AudioChannel specialized for location
     */
    public AudioChannel createChannelForSource(AudioSource source) {
        // Returns null when the API is absent or the location or world is null, so callers must
        // handle null.
        VoicechatServerApi api = ZaldeVexVoicechatPlugin.getApi();
        if (api == null) {
            Logger.warn("Cannot create VoiceChat channel: Simple Voice Chat API is not connected.");
            return null;
        }

        Location loc = source.getLocation();
        if (loc == null || loc.getWorld() == null) return null;

        ServerLevel level = api.fromServerLevel(loc.getWorld());
        Position position = api.createPosition(loc.getX(), loc.getY(), loc.getZ());

        // The channel ID is the source UUID, so a second creation for the same source replaces its
        // map entry.
        LocationalAudioChannel channel = api.createLocationalAudioChannel(
                source.getId(), // Use source's UUID!
                level,
                position
        );

        if (channel != null) {
            // The distance is cast to float here and set again on every position update.
            channel.setDistance((float) source.getMaxDistance());
            activeChannels.put(source.getId(), channel);
        }

        return channel;
    }

    /**
     * Streams a decoded audio buffer into the 3D SVC channel for local playback.
     *
     * @param source The AudioSource
     * @param sampleSupplier A function to query the next sample frame
     * @return The registered AudioPlayer
     */
    public AudioPlayer startAudioPlayer(AudioSource source, Supplier<short[]> sampleSupplier) {
        VoicechatServerApi api = ZaldeVexVoicechatPlugin.getApi();
        if (api == null) {
            Logger.warn("Cannot start audio player: Simple Voice Chat API is not connected!");
            return null;
        }

        // Cleanup existing player if any
        AudioPlayer existingPlayer = activePlayers.remove(source.getId());
        // The previous player is stopped first so that one source never streams twice. Failures
        // while stopping are ignored so the restart still proceeds.
        if (existingPlayer != null) {
            try {
                existingPlayer.stopPlaying();
            } catch (Exception ignored) {}
        }

        // An existing channel is reused, and one is created only when none is stored.
        AudioChannel channel = activeChannels.get(source.getId());
        if (channel == null) {
            channel = createChannelForSource(source);
        }

        if (channel == null) {
            Logger.warn("Failed to create SVC channel for source: Location is null or invalid.");
            return null;
        }

        // Create new player, encode and stream samples
        AudioPlayer player = api.createAudioPlayer(
                channel,
                api.createEncoder(),
                sampleSupplier
        );

        // The player is stored before startPlaying so that stopAudioPlayer can find it straight
        // away.
        activePlayers.put(source.getId(), player);
        player.startPlaying();
        
        Location loc = source.getLocation();
        // This is logging only. A null world is shown as "world".
        if (loc != null) {
            Logger.info(String.format("Started SVC 3D audio playback for source at (%.1f, %.1f, %.1f in %s)", 
                loc.getX(), loc.getY(), loc.getZ(), 
                loc.getWorld() != null ? loc.getWorld().getName() : "world"));
        }
        return player;
    }

    /**
     * Updates the coordinates of a locational audio channel when the source is moved.
     *
     * @param source The AudioSource to update
     */
    public void updateChannelPosition(AudioSource source) {
        AudioChannel channel = activeChannels.get(source.getId());
        VoicechatServerApi api = ZaldeVexVoicechatPlugin.getApi();
        // This updates locational channels only. It does nothing if there is no channel, no API,
        // or no valid location.
        if (channel instanceof LocationalAudioChannel locChannel && api != null) {
            Location loc = source.getLocation();
            if (loc != null && loc.getWorld() != null) {
                Position pos = api.createPosition(loc.getX(), loc.getY(), loc.getZ());
                locChannel.updateLocation(pos);
                locChannel.setDistance((float) source.getMaxDistance());
            }
        }
    }

    /**
     * Stops and removes the audio player and channel for a source UUID.
     *
     * @param sourceId The unique source UUID
     */
    public void stopAudioPlayer(UUID sourceId) {
        AudioPlayer player = activePlayers.remove(sourceId);
        if (player != null) {
            try {
                player.stopPlaying();
            } catch (Exception ignored) {}
        }
        // The channel is only dropped from the map here. No channel-level call is made.
        activeChannels.remove(sourceId);
    }

    /**
     * Stops all active players and cleans up channels.
     */
    public void stopAll() {
        // stopAudioPlayer removes entries during this loop, which ConcurrentHashMap's weakly
        // consistent iterator tolerates without a ConcurrentModificationException.
        for (UUID id : activePlayers.keySet()) {
            stopAudioPlayer(id);
        }
        // This also clears channels that never had a player.
        activeChannels.clear();
        activePlayers.clear();
    }

    /**
     * Gets the active audio players map.
     *
     * @return Map of source UUID to audio player
     */
    public Map<UUID, AudioPlayer> getActivePlayers() {
        // Returns the live map, so changes made by callers affect this manager.
        return activePlayers;
    }
}

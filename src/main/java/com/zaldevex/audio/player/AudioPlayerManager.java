/*
 * Keeps one AudioPlayer per source id and hooks each player's provideNextFrame into the voice chat
 * channel manager as its frame supplier. After start, a repeating Bukkit task ticks every source.
 * It fires a move event when the source's location has changed and pushes the position to its
 * channel. shutdown cancels the task and then stops and removes every player.
 */
package com.zaldevex.audio.player;

import com.zaldevex.ZaldeVexPlugin;
import com.zaldevex.api.events.AudioSourceMoveEvent;
import com.zaldevex.api.events.MusicStopEvent;
import com.zaldevex.audio.decoder.AudioDecoderFactory;
import com.zaldevex.source.AudioSource;
import com.zaldevex.voicechat.VoicechatChannelManager;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.scheduler.BukkitTask;

public class AudioPlayerManager {

    private final ZaldeVexPlugin plugin;
    private final VoicechatChannelManager channelManager;
    private final AudioDecoderFactory decoderFactory;

    private final Map<UUID, AudioPlayer> playerMap = new ConcurrentHashMap<>();
    private BukkitTask tickTask;

    public AudioPlayerManager(ZaldeVexPlugin plugin, VoicechatChannelManager channelManager, AudioDecoderFactory decoderFactory) {
        this.plugin = plugin;
        this.channelManager = channelManager;
        this.decoderFactory = decoderFactory;
    }

    public void start() {
        int targetTPS = plugin.getConfigManager().getUpdateRate();
        // The server runs 20 ticks a second, so the period is 20 divided by the configured rate,
        // never below 1. A rate of 5 gives 4 ticks, 20 gives 1, and 30 rounds down to 0 and is
        // raised to 1.
        long periodTicks = Math.max(1L, 20L / Math.max(1, targetTPS));
        tickTask = Bukkit.getScheduler().runTaskTimer(plugin, this::tick, periodTicks, periodTicks);
    }

    public AudioPlayer getOrCreatePlayer(AudioSource source) {
        // The supplier is registered with the channel manager on every call, including when the
        // player already existed.
        AudioPlayer player = playerMap.computeIfAbsent(source.getId(), id -> new AudioPlayer(source, decoderFactory));
        channelManager.startAudioPlayer(source, player::provideNextFrame);
        return player;
    }

    public AudioPlayer getPlayer(UUID sourceId) {
        return playerMap.get(sourceId);
    }

    /**
     * The channel is stopped even when no player was stored for the id. MusicStopEvent fires only
     * when a player was removed.
     */
    public void stopPlayer(UUID sourceId) {
        AudioPlayer player = playerMap.remove(sourceId);
        if (player != null) {
            player.stop();
            new MusicStopEvent(player.getSource()).callAsync();
        }
        channelManager.stopAudioPlayer(sourceId);
    }

    private void tick() {
        for (AudioPlayer player : playerMap.values()) {
            AudioSource source = player.getSource();
            // The location is read before source.tick so the change it causes can be detected. No
            // move event fires when the earlier location is null.
            Location from = source.getLocation();
            source.tick();
            if (from != null && !Objects.equals(from, source.getLocation())) {
                new AudioSourceMoveEvent(source, from, source.getLocation()).callAsync();
            }
            channelManager.updateChannelPosition(source);
        }
    }

    public void shutdown() {
        if (tickTask != null) {
            tickTask.cancel();
        }
        for (UUID sourceId : playerMap.keySet()) {
            stopPlayer(sourceId);
        }
        playerMap.clear();
    }

    public Map<UUID, AudioPlayer> getPlayerMap() { return playerMap; }
}

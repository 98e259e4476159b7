/*
 * Boots the plug-in on enable in dependency order. It first loads the config, the messages and the
 * music library. Next it builds the audio path: voice chat channels, a Lavalink stream manager
 * when enabled, a decoder factory and the player manager. After that come speakers, radios,
 * regions, NPCs and the particle visualizer, and last the commands, the menu listener and the
 * voice chat plug-in. Other classes reach the managers through the getters, so this instance is
 * shared state, registered with ZaldeVexAPI before anything else. onDisable tears down what
 * exists, and reload rereads only the three file-backed managers.
 */
package com.zaldevex;

import com.zaldevex.api.ZaldeVexAPI;
import com.zaldevex.audio.decoder.AudioDecoderFactory;
import com.zaldevex.audio.player.AudioPlayerManager;
import com.zaldevex.audio.radio.RadioManager;
import com.zaldevex.audio.stream.LavaAudioStreamManager;
import com.zaldevex.commands.MusicCommand;
import com.zaldevex.commands.RadioCommand;
import com.zaldevex.commands.RegionMusicCommand;
import com.zaldevex.commands.SpeakerCommand;
import com.zaldevex.commands.ZaldeVexCommand;
import com.zaldevex.config.ConfigManager;
import com.zaldevex.config.MessagesManager;
import com.zaldevex.gui.GUIMenuListener;
import com.zaldevex.gui.ParticleVisualizerManager;
import com.zaldevex.npc.NPCManager;
import com.zaldevex.playlist.MusicLibraryManager;
import com.zaldevex.region.NativeRegionAdapter;
import com.zaldevex.region.RegionAdapter;
import com.zaldevex.region.RegionManager;
import com.zaldevex.speaker.SpeakerManager;
import com.zaldevex.speaker.SpeakerVisualManager;
import com.zaldevex.util.Banner;
import com.zaldevex.voicechat.VoicechatChannelManager;
import com.zaldevex.voicechat.VoicechatRegister;
import com.zaldevex.voicechat.ZaldeVexVoicechatPlugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's entry point: creates every manager in the order they depend on each other,
 * registers the commands, the menu listener and the voice chat plug-in, and prints the banner.
 */
public class ZaldeVexPlugin extends JavaPlugin {

    /**
     * Each field stays null until onEnable reaches its step, and streamManager stays null for the
     * whole run when Lavalink is off at startup.
     */
    private ConfigManager configManager;
    private MessagesManager messagesManager;
    private MusicLibraryManager musicLibraryManager;
    private VoicechatChannelManager channelManager;
    private LavaAudioStreamManager streamManager;
    private AudioPlayerManager audioPlayerManager;
    private SpeakerVisualManager speakerVisualManager;
    private SpeakerManager speakerManager;
    private RadioManager radioManager;
    private RegionManager regionManager;
    private NPCManager npcManager;
    private ParticleVisualizerManager particleVisualizerManager;

    @Override
    public void onEnable() {
        // Set first so that anything reaching ZaldeVexAPI during the steps below already finds
        // this instance.
        ZaldeVexAPI.setInstance(this);

        // The Lavalink flag and the ffmpeg path read a few lines below come from this config, so
        // it has to be loaded before them.
        configManager = new ConfigManager(this);
        configManager.load();
        messagesManager = new MessagesManager(this);
        messagesManager.load();
        musicLibraryManager = new MusicLibraryManager(this);
        musicLibraryManager.init();

        channelManager = new VoicechatChannelManager();
        // With Lavalink off, the null streamManager is handed to the decoder factory as it is.
        if (configManager.isLavalinkEnabled()) {
            streamManager = new LavaAudioStreamManager(this);
        }
        AudioDecoderFactory decoderFactory = new AudioDecoderFactory(configManager.getFfmpegPath(), streamManager);
        // The player manager is started before the speaker, radio and region managers are created.
        audioPlayerManager = new AudioPlayerManager(this, channelManager, decoderFactory);
        audioPlayerManager.start();

        // Speakers spawn their stands while loading, so the visual manager comes first.
        speakerVisualManager = new SpeakerVisualManager(this);
        speakerManager = new SpeakerManager(this);
        speakerManager.load();
        radioManager = new RadioManager(this);
        regionManager = new RegionManager(this);
        regionManager.registerAdapters();
        npcManager = new NPCManager(this);
        particleVisualizerManager = new ParticleVisualizerManager(this);
        particleVisualizerManager.start();

        // getCommand finds only names declared in the plug-in's plugin.yml, and each handler
        // serves as both executor and tab completer.
        registerCommand("zaldevex", new ZaldeVexCommand(this));
        registerCommand("music", new MusicCommand(this));
        registerCommand("speaker", new SpeakerCommand(this));
        registerCommand("radio", new RadioCommand(this));
        registerCommand("regionmusic", new RegionMusicCommand(this));
        Bukkit.getPluginManager().registerEvents(new GUIMenuListener(this), this);

        VoicechatRegister.register(new ZaldeVexVoicechatPlugin());

        // The banner lists every region adapter except the built-in NativeRegionAdapter, plus
        // Citizens and FancyNpcs when their integrations report available.
        List<String> integrations = new ArrayList<>();
        for (RegionAdapter adapter : regionManager.getAdapters()) {
            if (!(adapter instanceof NativeRegionAdapter)) integrations.add(adapter.getAdapterName());
        }
        if (npcManager.getCitizensIntegration().isAvailable()) integrations.add("Citizens");
        if (npcManager.getFancyNpcIntegration().isAvailable()) integrations.add("FancyNpcs");
        // Arguments in order: voice chat state, playlist count, speaker count, track count,
        // integration names.
        Banner.print(ZaldeVexVoicechatPlugin.isConnected() ? "Connected" : "Not connected",
                musicLibraryManager.getPlaylists().size(), speakerManager.getSpeakers().size(),
                musicLibraryManager.getTracks().size(), integrations);
    }

    @Override
    public void onDisable() {
        // Each step is skipped when onEnable failed before creating its manager.
        if (speakerManager != null) speakerManager.save();
        if (audioPlayerManager != null) audioPlayerManager.shutdown();
        if (channelManager != null) channelManager.stopAll();
        if (particleVisualizerManager != null) particleVisualizerManager.stop();
        if (speakerVisualManager != null) speakerVisualManager.removeAll();
        // The stream manager is also null when Lavalink was disabled at startup, not only when
        // enabling failed.
        if (streamManager != null) streamManager.shutdown();
    }

    /**
     * Reads config.yml, messages.yml and the music library (tracks and playlists) again.
     */
    public void reload() {
        // A Lavalink flag changed in config.yml shows up in ConfigManager after this, but the
        // stream manager built in onEnable is neither created nor dropped.
        configManager.load();
        messagesManager.load();
        musicLibraryManager.init();
    }

    /**
     * The intersection bound makes each command class passed in implement both CommandExecutor and
     * TabCompleter, so one object fills both roles.
     */
    private <T extends CommandExecutor & TabCompleter> void registerCommand(String name, T handler) {
        PluginCommand command = getCommand(name);
        command.setExecutor(handler);
        command.setTabCompleter(handler);
    }

    public ConfigManager getConfigManager() { return configManager; }
    public MessagesManager getMessagesManager() { return messagesManager; }
    public MusicLibraryManager getMusicLibraryManager() { return musicLibraryManager; }
    public AudioPlayerManager getAudioPlayerManager() { return audioPlayerManager; }
    public SpeakerVisualManager getSpeakerVisualManager() { return speakerVisualManager; }
    public SpeakerManager getSpeakerManager() { return speakerManager; }
    public RadioManager getRadioManager() { return radioManager; }
    public RegionManager getRegionManager() { return regionManager; }
    public NPCManager getNPCManager() { return npcManager; }
}

/*
 * Reads the plugin's config.yml into typed fields, one per setting, each with a fallback default,
 * and exposes them through plain getters. load() is the only writer: it writes the bundled default
 * file if none exists, re-reads the file from disk, and then copies every key under the voicechat,
 * music, performance, ffmpeg and lavalink sections into its field. Getters return whatever the
 * last load() stored, so load() must run before the first getter call, or the fields still hold
 * Java defaults such as 0, false and null. Calling load() again picks up edits made to the file
 * since the previous call.
 */
package com.zaldevex.config;

import com.zaldevex.ZaldeVexPlugin;

import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {

    /**
     * Needed only inside load(), to reach the plugin's config file and FileConfiguration.
     */
    private final ZaldeVexPlugin plugin;

    // Config items
    private double voicechatDistance;
    private double voicechatVolume;
    private boolean voicechatStereo;
    private int opusBitrate;
    private boolean scanOnStart;
    private boolean cacheDecoded;
    private int maxActiveStreams;
    private boolean asyncDecode;
    private boolean asyncStream;
    private int updateRate;
    private String ffmpegPath;
    private int ffmpegTimeout;
    private boolean lavalinkEnabled;
    private String lavalinkHost;
    private int lavalinkPort;
    private String lavalinkPassword;
    private String lavalinkDefaultSearch;

    public ConfigManager(ZaldeVexPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Fields are overwritten one at a time, not swapped as a group, so a reader on another thread
     * during a reload could see a mix of old and new values.
     */
    public void load() {
        // Bukkit writes the bundled config.yml only when the file is missing, so an existing
        // server file is never overwritten.
        plugin.saveDefaultConfig();
        // Re-reads the file from disk so that a reload after manual edits sees the new values, not
        // the copy cached at startup.
        plugin.reloadConfig();
        FileConfiguration config = plugin.getConfig();

        // Voice chat
        this.voicechatDistance = config.getDouble("voicechat.distance", 32.0);
        this.voicechatVolume = config.getDouble("voicechat.volume", 1.0);
        this.voicechatStereo = config.getBoolean("voicechat.stereo", true);
        this.opusBitrate = config.getInt("voicechat.opus-bitrate", 64000);

        // Music
        this.scanOnStart = config.getBoolean("music.scan-on-start", true);
        this.cacheDecoded = config.getBoolean("music.cache-decoded", false);
        this.maxActiveStreams = config.getInt("music.max-active-streams", 32);

        // Performance
        this.asyncDecode = config.getBoolean("performance.async-decode", true);
        this.asyncStream = config.getBoolean("performance.async-stream", true);
        this.updateRate = config.getInt("performance.update-rate", 20);

        // FFmpeg
        this.ffmpegPath = config.getString("ffmpeg.path", "ffmpeg");
        this.ffmpegTimeout = config.getInt("ffmpeg.timeout", 30);

        // Lavalink
        this.lavalinkEnabled = config.getBoolean("lavalink.enabled", false);
        this.lavalinkHost = config.getString("lavalink.host", "127.0.0.1");
        this.lavalinkPort = config.getInt("lavalink.port", 2333);
        this.lavalinkPassword = config.getString("lavalink.password", "youshallnotpass");
        this.lavalinkDefaultSearch = config.getString("lavalink.default-search", "ytsearch");
    }

    /**
     * Each getter returns the value from the most recent load() call and does no lookup of its
     * own.
     */
    public double getVoicechatDistance() { return voicechatDistance; }
    public double getVoicechatVolume() { return voicechatVolume; }
    public boolean isVoicechatStereo() { return voicechatStereo; }
    public int getOpusBitrate() { return opusBitrate; }
    public boolean isScanOnStart() { return scanOnStart; }
    public boolean isCacheDecoded() { return cacheDecoded; }
    public int getMaxActiveStreams() { return maxActiveStreams; }
    public boolean isAsyncDecode() { return asyncDecode; }
    public boolean isAsyncStream() { return asyncStream; }
    public int getUpdateRate() { return updateRate; }
    public String getFfmpegPath() { return ffmpegPath; }
    public int getFfmpegTimeout() { return ffmpegTimeout; }
    public boolean isLavalinkEnabled() { return lavalinkEnabled; }
    public String getLavalinkHost() { return lavalinkHost; }
    public int getLavalinkPort() { return lavalinkPort; }
    public String getLavalinkPassword() { return lavalinkPassword; }
    public String getLavalinkDefaultSearch() { return lavalinkDefaultSearch; }
}

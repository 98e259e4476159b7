package com.zaldevex.audio.decoder;

import com.zaldevex.audio.stream.LavaAudioStreamManager;
import com.zaldevex.util.Logger;

import com.sedmelluq.discord.lavaplayer.track.AudioTrack;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Factory class resolving and constructing appropriate audio decoders for local files, and for
 * http(s) sources when lavaplayer streaming is enabled.
 */
public class AudioDecoderFactory {

    private final String ffmpegPath;
    /**
     * Null unless lavalink.enabled is set; http(s) sources then go through lavaplayer.
     */
    private final LavaAudioStreamManager streamManager;

    public AudioDecoderFactory(String ffmpegPath, LavaAudioStreamManager streamManager) {
        this.streamManager = streamManager;
        // With no configured path, the bare name is looked up on the system PATH when the process
        // starts.
        this.ffmpegPath = ffmpegPath != null ? ffmpegPath : "ffmpeg";
    }

    /**
     * Creates a suitable decoder for a given local audio file.
     * @param sourcePath Local file path
     * @return Initialized audio stream decoder
     */
    public AudioDecoder createDecoder(String sourcePath) throws Exception {
        // Blank paths and missing files are rejected here, so they never reach the FFmpeg
        // fallback.
        if (sourcePath == null || sourcePath.isBlank()) {
            throw new IllegalArgumentException("Audio source path cannot be empty.");
        }

        if (streamManager != null && (sourcePath.startsWith("http://") || sourcePath.startsWith("https://"))) {
            // lavaplayer loads asynchronously; a URL it cannot load fails like any other source.
            CompletableFuture<AudioTrack> loaded = new CompletableFuture<>();
            streamManager.loadTrack(sourcePath, loaded::complete, null,
                    () -> loaded.completeExceptionally(new IllegalArgumentException("No audio found at " + sourcePath)),
                    loaded::completeExceptionally);
            return new LavaAudioDecoder(streamManager.getPlayerManager(), loaded.get(30, TimeUnit.SECONDS));
        }

        File file = new File(sourcePath);
        if (!file.exists()) {
            throw new IllegalArgumentException("Local audio file does not exist: " + sourcePath);
        }
        // The extension check ignores case, so ".MP3" also goes to JLayer. Any constructor
        // exception falls back to FFmpeg, and an FFmpeg start failure propagates.
        if (file.getName().toLowerCase().endsWith(".mp3")) {
            try {
                return new JLayerAudioDecoder(file);
            } catch (Exception ex) {
                Logger.info("Using FFmpeg decoder fallback for MP3: " + file.getName());
                return new FFmpegAudioDecoder(ffmpegPath, sourcePath);
            }
        } else {
            try {
                // Pure Java decoding first, FFmpeg as fallback
                return new JavaAudioDecoder(file);
            } catch (Exception ex) {
                Logger.info("Trying FFmpeg decoder for " + file.getName());
                return new FFmpegAudioDecoder(ffmpegPath, sourcePath);
            }
        }
    }
}

package com.zaldevex.audio.decoder;

import com.zaldevex.util.Logger;

import java.io.File;

/**
 * Factory class resolving and constructing appropriate audio decoders for local files.
 */
public class AudioDecoderFactory {

    private final String ffmpegPath;

    public AudioDecoderFactory(String ffmpegPath) {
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

package com.zaldevex.playlist;

import java.io.File;

/**
 * Representation of a track in the player's library.
 * @param name Name of the track (file name including extension, or the stream name).
 * @param sourcePath Absolute physical path or remote stream URL.
 * @param isRemoteStream True if the source is a remote stream URL.
 * @param durationMs Duration (0 if unknown).
 * @param format File format (e.g. "MP3", "WAV", "OGG", "FLAC"), or "STREAM".
 */
public record Track(String name, String sourcePath, boolean isRemoteStream, long durationMs, String format) {

    /**
     * durationMs is always 0 here because the file is not read. The format is the text after the
     * last dot, uppercased: "song.flac" gives "FLAC".
     */
    public static Track fromFile(File file) {
        String fileName = file.getName();
        String format = "UNKNOWN";
        int dotIndex = fileName.lastIndexOf('.');
        // dotIndex > 0 skips a leading dot, so ".ogg" or "song" get format "UNKNOWN".
        if (dotIndex > 0) {
            format = fileName.substring(dotIndex + 1).toUpperCase();
        }
        return new Track(fileName, file.getAbsolutePath(), false, 0L, format);
    }

    public static Track fromUrl(String name, String url) {
        // The URL is stored as sourcePath; callers above pass it as the name too.
        return new Track(name, url, true, 0L, "STREAM");
    }
}

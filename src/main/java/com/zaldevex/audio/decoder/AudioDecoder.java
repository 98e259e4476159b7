package com.zaldevex.audio.decoder;

/**
 * Modular lightweight audio decoder interface.
 */
public interface AudioDecoder extends AutoCloseable {

    /**
     * Reads decoded PCM 16-bit samples.
     * @param buffer Target buffer array to populate
     * @return Number of shorts (16-bit samples) read, or -1 if finished
     */
    int readPcmSamples(short[] buffer) throws Exception;

    /**
     * Seeks to a specific playback time.
     * @param seconds Seconds offset from start
     */
    void seek(double seconds) throws Exception;

    /**
     * Returns whether the stream is active.
     */
    boolean isOpen();
}

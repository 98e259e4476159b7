package com.zaldevex.audio.decoder;

import com.sedmelluq.discord.lavaplayer.format.StandardAudioDataFormats;
import com.sedmelluq.discord.lavaplayer.player.AudioPlayer;
import com.sedmelluq.discord.lavaplayer.player.AudioPlayerManager;
import com.sedmelluq.discord.lavaplayer.track.AudioTrack;
import com.sedmelluq.discord.lavaplayer.track.playback.MutableAudioFrame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * AudioDecoder utilizing LavaPlayer to handle remote track sources.
 */
public class LavaAudioDecoder implements AudioDecoder {

    private final AudioPlayer lavaplayerPlayer;
    private final AudioTrack track;
    private final MutableAudioFrame frame;
    private final ByteBuffer frameBuffer;
    private boolean open = true;

    public LavaAudioDecoder(AudioPlayerManager manager, AudioTrack track) {
        this.track = track;
        this.lavaplayerPlayer = manager.createPlayer();
        // Sized to the largest chunk of LavaPlayer's common 16-bit big-endian PCM format, so any
        // provided frame fits.
        this.frameBuffer = ByteBuffer.allocate(StandardAudioDataFormats.COMMON_PCM_S16_BE.maximumChunkSize());
        this.frameBuffer.order(ByteOrder.BIG_ENDIAN);
        this.frame = new MutableAudioFrame();
        this.frame.setBuffer(this.frameBuffer);

        // Starts playing the track into our internal frame buffer
        this.lavaplayerPlayer.playTrack(track);
    }

    @Override
    public synchronized int readPcmSamples(short[] buffer) throws Exception {
        if (!open || track == null) return -1;

        // Try to pull a chunk of AudioFrame from LavaPlayer engine
        // Using small timeout so it doesn't block forever
        if (this.lavaplayerPlayer.provide(this.frame, 20, TimeUnit.MILLISECONDS)) {
            byte[] dataBytes = frameBuffer.array();
            int frameLength = frame.getDataLength();

            // 16-bit big-endian (BE) stereo, two samples to a frame
            int samplesAvailable = frameLength / 4;
            // One frame per call. A frame longer than the caller's buffer is cut to buffer.length.
            int samplesToWrite = Math.min(samplesAvailable, buffer.length);

            ByteBuffer wrapped = ByteBuffer.wrap(dataBytes, 0, frameLength).order(ByteOrder.BIG_ENDIAN);
            ShortBuffer shortBuffer = wrapped.asShortBuffer();

            for (int i = 0; i < samplesToWrite; i++) {
                // Left and right are averaged into one mono sample.
                buffer[i] = (short) ((shortBuffer.get(2 * i) + shortBuffer.get(2 * i + 1)) / 2);
            }
            return samplesToWrite;
        } else {
            // Check if track has ended completely
            if (this.lavaplayerPlayer.getPlayingTrack() == null) {
                // LavaPlayer drops the track from its player only once its last frame is given,
                // so a late frame is not read as end of track.
                return -1;
            }
            // On buffer underrun report a full buffer of silence, so the track goes on
            Arrays.fill(buffer, (short) 0);
            return buffer.length;
        }
    }

    @Override
    public synchronized void seek(double seconds) throws Exception {
        if (this.track != null && this.track.isSeekable()) {
            // LavaPlayer positions are in milliseconds, so 1.5 s becomes 1500. Non-seekable tracks
            // ignore the call.
            this.track.setPosition((long) (seconds * 1000.0));
        }
    }

    @Override
    public boolean isOpen() {
        // Not synchronized, unlike the other methods, and false once the track has ended.
        return open && this.track != null && this.lavaplayerPlayer.getPlayingTrack() != null;
    }

    @Override
    public synchronized void close() {
        this.open = false;
        if (this.lavaplayerPlayer != null) {
            try {
                // Stops the track before destroying the player. Errors are swallowed so that close
                // always finishes with open set to false.
                this.lavaplayerPlayer.stopTrack();
                this.lavaplayerPlayer.destroy();
            } catch (Exception ignored) {}
        }
    }
}

/*
 * Turns decoded tracks into fixed-size 16-bit PCM frames for one audio source. playTrack,
 * playPlaylist and playNextTrack open a decoder and set the playback state. provideNextFrame is
 * pulled repeatedly by the consumer: it reads samples, scales them by the volume and, when the
 * track runs out, replays the track or moves on through the track queue. The control methods and
 * the frame pull are synchronized on the player, so they never interleave. Start, pause, resume
 * and playlist start and end are announced through async events.
 */
package com.zaldevex.audio.player;

import com.zaldevex.api.events.MusicPauseEvent;
import com.zaldevex.api.events.MusicResumeEvent;
import com.zaldevex.api.events.MusicStartEvent;
import com.zaldevex.api.events.PlaylistEndEvent;
import com.zaldevex.api.events.PlaylistStartEvent;
import com.zaldevex.audio.decoder.AudioDecoder;
import com.zaldevex.audio.decoder.AudioDecoderFactory;
import com.zaldevex.audio.fade.FadeSystem;
import com.zaldevex.playlist.Playlist;
import com.zaldevex.playlist.Track;
import com.zaldevex.source.AudioSource;
import com.zaldevex.util.Logger;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AudioPlayer {

    public enum PlaybackState { IDLE, PLAYING, PAUSED, STOPPED }
    public enum RepeatMode { NONE, REPEAT_ONE, REPEAT_ALL }

    private final AudioSource source;
    private final AudioDecoderFactory decoderFactory;
    private PlaybackState state = PlaybackState.IDLE;
    private RepeatMode repeatMode = RepeatMode.NONE;

    private Playlist currentPlaylist;
    /**
     * Holds the tracks still to play from the current playlist. getTrackQueue exposes this live
     * queue, so outside code can add to or reorder what plays next.
     */
    private final Queue<Track> trackQueue = new ConcurrentLinkedQueue<>();
    private Track currentTrack;
    private AudioDecoder currentDecoder;

    private double volume = 1.0;
    private boolean muted = false;
    private boolean loopTrack = false;

    private int currentTrackIndex = 0;
    
    private double currentGain = 1.0;
    private double targetGain = 1.0;
    private double fadeStep = 0.0;

    /**
     * Every array that provideNextFrame returns has this many samples, silent frames included.
     */
    private static final int FRAME_SIZE = 960; 

    public boolean isPlaying() {
        return state == PlaybackState.PLAYING;
    }

    public AudioPlayer(AudioSource source, AudioDecoderFactory decoderFactory) {
        this.source = source;
        this.decoderFactory = decoderFactory;
        // The volume is copied once from the source here. After that, only setVolume changes it.
        this.volume = source.getVolume();
    }

    /**
     * Calling stop first closes any open decoder, so only one stays open. If the decoder can't be
     * created, the state becomes STOPPED, currentTrack stays set to the failed track, no start
     * event fires and the queue doesn't advance.
     */
    public synchronized void playTrack(Track track) {
        stop();
        this.currentTrack = track;
        try {
            this.currentDecoder = decoderFactory.createDecoder(track.sourcePath());
            this.state = PlaybackState.PLAYING;
            new MusicStartEvent(source, track).callAsync();
        } catch (Exception e) {
            Logger.error("Failed to start playback for track: " + track.name() + " - " + e.getMessage());
            this.state = PlaybackState.STOPPED;
        }
    }

    public synchronized void playPlaylist(Playlist playlist) {
        stop();
        this.currentPlaylist = playlist;
        this.trackQueue.clear();
        // currentPlaylist is set even when the list is null or empty. The player is then left
        // stopped, with no start event.
        if (playlist == null || playlist.isEmpty()) return;

        this.trackQueue.addAll(playlist.getTracks());
        // The playlist's own loop flag repeats the whole list in playNextTrack; a looping track
        // would keep it at its first track.
        this.loopTrack = false;
        new PlaylistStartEvent(source, playlist).callAsync();
        
        playNextTrack();
    }

    /**
     * When a looping playlist runs dry, it is refilled before polling. For a three-track looping
     * list, the poll after the third track gets the first track again. With nothing left to play,
     * the player stops and a playlist end event fires.
     */
    public synchronized void playNextTrack() {
        if (trackQueue.isEmpty() && currentPlaylist != null && currentPlaylist.isLoop()) {
            trackQueue.addAll(currentPlaylist.getTracks());
        }

        Track nextTrack = trackQueue.poll();
        if (nextTrack != null) {
            playTrack(nextTrack);
        } else {
            stop();
            if (currentPlaylist != null) {
                new PlaylistEndEvent(source, currentPlaylist).callAsync();
            }
        }
    }

    /**
     * Pause keeps the decoder open, so resume carries on from the same position. Each call does
     * nothing, and fires no event, unless the state matches.
     */
    public synchronized void pause() {
        if (state == PlaybackState.PLAYING) {
            state = PlaybackState.PAUSED;
            new MusicPauseEvent(source).callAsync();
        }
    }

    public synchronized void resume() {
        if (state == PlaybackState.PAUSED) {
            state = PlaybackState.PLAYING;
            new MusicResumeEvent(source).callAsync();
        }
    }

    /**
     * Errors on close are swallowed. The decoder is dropped so later frames come back silent. The
     * queue and playlist are kept, so playNextTrack can still carry on from here.
     */
    public synchronized void stop() {
        state = PlaybackState.STOPPED;
        if (currentDecoder != null) {
            try {
                currentDecoder.close();
            } catch (Exception ignored) {}
            currentDecoder = null;
        }
        currentTrack = null;
    }

    /**
     * Does nothing when no decoder is open. Seek failures are logged, not thrown.
     */
    public synchronized void seek(double seconds) {
        if (currentDecoder != null) {
            try {
                currentDecoder.seek(seconds);
            } catch (Exception e) {
                Logger.error("Error seeking audio player", e);
            }
        }
    }

    /**
     * Returns a fresh array on every path. When paused, stopped or muted, the decoder isn't read,
     * so the track position holds while silence is sent.
     */
    public synchronized short[] provideNextFrame() {
        if (state != PlaybackState.PLAYING || currentDecoder == null || muted) {
            return new short[FRAME_SIZE];
        }

        short[] pcm = new short[FRAME_SIZE];
        try {
            int samplesRead = currentDecoder.readPcmSamples(pcm);
            // At the end of a track, this frame is silent. The replayed or next track's audio
            // starts from the following call.
            if (samplesRead <= 0) {
                if (loopTrack && currentTrack != null) {
                    playTrack(currentTrack);
                } else {
                    playNextTrack();
                }
                return new short[FRAME_SIZE];
            }

            // The player's volume starts as the source's and is set along with it, so it alone is
            // the gain; multiplying the two would apply the level twice.
            // Only samplesRead samples are scaled. The rest of the array stays zero.
            FadeSystem.applyVolume(pcm, samplesRead, volume);

            return pcm;
        } catch (Exception e) {
            Logger.error("Error reading PCM audio samples", e);
            // A read error stops playback and leaves the queue as it is. Nothing advances until a
            // control method is called.
            stop();
            return new short[FRAME_SIZE];
        }
    }

    public AudioSource getSource() { return source; }
    public PlaybackState getState() { return state; }
    public Track getCurrentTrack() { return currentTrack; }
    public Playlist getCurrentPlaylist() { return currentPlaylist; }
    public double getVolume() { return volume; }
    /**
     * Clamped to the range 0 to 2, so 2.5 becomes 2.0 and -1 becomes 0.0.
     */
    public void setVolume(double volume) { this.volume = Math.max(0.0, Math.min(2.0, volume)); }
    public boolean isMuted() { return muted; }
    public void setMuted(boolean muted) { this.muted = muted; }
    public boolean isLoopTrack() { return loopTrack; }
    public void setLoopTrack(boolean loopTrack) { this.loopTrack = loopTrack; }
    public Queue<Track> getTrackQueue() { return trackQueue; }
}

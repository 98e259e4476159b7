// Stand-in for the YouTube source for lavaplayer (no registry serves it here); YouTube cannot be reached from this machine.
package dev.lavalink.youtube;

import com.sedmelluq.discord.lavaplayer.player.AudioPlayerManager;
import com.sedmelluq.discord.lavaplayer.source.AudioSourceManager;
import com.sedmelluq.discord.lavaplayer.track.AudioItem;
import com.sedmelluq.discord.lavaplayer.track.AudioReference;
import com.sedmelluq.discord.lavaplayer.track.AudioTrack;
import com.sedmelluq.discord.lavaplayer.track.AudioTrackInfo;

import dev.lavalink.youtube.clients.skeleton.Client;

import java.io.DataInput;
import java.io.DataOutput;

/**
 * A lavaplayer source that finds nothing: returning null lets the next registered source try.
 */
public class YoutubeAudioSourceManager implements AudioSourceManager {
    private final boolean allowSearch;
    private final Client[] clients;

    public YoutubeAudioSourceManager(boolean allowSearch, Client[] clients) {
        this.allowSearch = allowSearch;
        this.clients = clients;
    }

    @Override
    public String getSourceName() {
        return "youtube";
    }

    @Override
    public AudioItem loadItem(AudioPlayerManager manager, AudioReference reference) {
        return null;
    }

    @Override
    public boolean isTrackEncodable(AudioTrack track) {
        return false;
    }

    @Override
    public void encodeTrack(AudioTrack track, DataOutput output) {
        throw new UnsupportedOperationException("No YouTube tracks here");
    }

    @Override
    public AudioTrack decodeTrack(AudioTrackInfo trackInfo, DataInput input) {
        return null;
    }

    @Override
    public void shutdown() {
    }
}

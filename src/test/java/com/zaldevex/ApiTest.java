/*
 * Exercises the developer API and its events the way another plug-in would. Each test starts a
 * TestServer in a temporary folder, writes tone files into its music folder and enables a second
 * plug-in that records every ZaldeVexEvent. It then drives a speaker, a playlist or a radio and
 * checks both the audio and the events. Recorded audio is judged by its length in samples at 48000
 * per second and by the frequency measured in a slice of it.
 */
package com.zaldevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldevex.api.ZaldeVexAPI;
import com.zaldevex.api.events.AudioSourceMoveEvent;
import com.zaldevex.api.events.MusicPauseEvent;
import com.zaldevex.api.events.MusicResumeEvent;
import com.zaldevex.api.events.MusicStartEvent;
import com.zaldevex.api.events.MusicStopEvent;
import com.zaldevex.api.events.PlaylistEndEvent;
import com.zaldevex.api.events.PlaylistStartEvent;
import com.zaldevex.api.events.SpeakerCreateEvent;
import com.zaldevex.api.events.SpeakerDeleteEvent;
import com.zaldevex.api.events.ZaldeVexEvent;
import com.zaldevex.audio.player.AudioPlayer;
import com.zaldevex.playlist.MusicLibraryManager;
import com.zaldevex.playlist.Playlist;
import com.zaldevex.speaker.Speaker;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 22 (playlists), 23 (developer API) and 24 (API events), from another plug-in's code.
 */
class ApiTest {

    @TempDir
    File folder;

    /**
     * Another plug-in that listens for every ZaldeVex event and notes the ones that arrive on the
     * main thread.
     */
    public static class ListenerPlugin extends JavaPlugin implements Listener {
        /**
         * Events arrive off the main thread, as the first test asserts, while the test thread
         * reads them; hence the copy-on-write list and the volatile flag.
         */
        final List<ZaldeVexEvent> events = new CopyOnWriteArrayList<>();
        volatile boolean onMainThread;

        @Override
        public void onEnable() {
            Bukkit.getPluginManager().registerEvents(this, this);
        }

        @EventHandler
        public void on(ZaldeVexEvent event) {
            // OR-ing keeps the flag true once any event has arrived on the primary thread, so one
            // such event is enough to fail the first test's check.
            onMainThread |= Bukkit.isPrimaryThread();
            events.add(event);
        }

        <T extends ZaldeVexEvent> List<T> of(Class<T> type) {
            // Keeps arrival order, so get(0) is the first event of that type.
            return events.stream().filter(type::isInstance).map(type::cast).toList();
        }
    }

    /**
     * The listener is enabled after server.start() with a description holding only its name, so it
     * records events raised from then on.
     */
    private ListenerPlugin startWithListener(TestServer server) throws Exception {
        server.start();
        ListenerPlugin listener = new ListenerPlugin();
        YamlConfiguration description = new YamlConfiguration();
        description.set("name", "Listener");
        server.server().enable(listener, description);
        return listener;
    }

    @Test
    void createSpeakerPlayStopAndCreatePlaylistDoWhatTheySayWithEvents() throws Exception {
        try (TestServer server = new TestServer(folder)) {
            TestServer.tone(new File(server.music, "tone.wav"), 440, 1.0, 48000, 1);
            ListenerPlugin listener = startWithListener(server);

            // Volume 0.5 and radius 20 must reach both the speaker and its audio source, where the
            // radius becomes the max distance.
            Speaker speaker = ZaldeVexAPI.createSpeaker("api", new Location(Bukkit.getWorld("world"), 3, 64, 3), 0.5, 20);
            assertEquals(0.5, speaker.getVolume());
            assertEquals(20, speaker.getRadius());
            assertEquals(0.5, speaker.getAudioSource().getVolume());
            assertEquals(20, speaker.getAudioSource().getMaxDistance());

            ZaldeVexAPI.play(speaker.getAudioSource(), "tone.wav");
            server.run("wait 0.4");
            // After a 0.4 s wait, more than 0.2 s of sound (9600 samples at 48000 per second) must
            // have reached the speaker's recording.
            assertTrue(TestServer.sound(server.recording(speaker.getId())).length > 48000 * 0.2);
            AudioPlayer player = server.plugin().getAudioPlayerManager().getPlayer(speaker.getId());
            player.pause();
            player.resume();
            ZaldeVexAPI.stop(speaker.getAudioSource());
            // Stopping through the API leaves the speaker's voice chat channel not playing.
            assertFalse(server.server().getVoicechat().getChannel(speaker.getId()).isPlaying());

            ZaldeVexAPI.createPlaylist("Mix");
            // The playlist created as Mix is found under mix, with no tracks yet.
            assertTrue(server.plugin().getMusicLibraryManager().getPlaylist("mix").isEmpty());

            server.plugin().getSpeakerManager().deleteSpeaker(speaker);
            server.run("wait 0.2");
            // The short wait lets the delete event arrive; none of the recorded events may have
            // come on the main thread.
            assertFalse(listener.onMainThread);
            assertSame(speaker, listener.of(SpeakerCreateEvent.class).get(0).getSpeaker());
            assertEquals("tone.wav", listener.of(MusicStartEvent.class).get(0).getTrack().name());
            assertSame(speaker.getAudioSource(), listener.of(MusicPauseEvent.class).get(0).getSource());
            assertSame(speaker.getAudioSource(), listener.of(MusicResumeEvent.class).get(0).getSource());
            assertSame(speaker.getAudioSource(), listener.of(MusicStopEvent.class).get(0).getSource());
            assertSame(speaker, listener.of(SpeakerDeleteEvent.class).get(0).getSpeaker());
            // Each type arrives exactly once: one start, one pause, one resume, one stop, and no
            // second stop when the speaker is deleted.
            for (Class<? extends ZaldeVexEvent> type : List.of(SpeakerCreateEvent.class, MusicStartEvent.class,
                    MusicPauseEvent.class, MusicResumeEvent.class, MusicStopEvent.class, SpeakerDeleteEvent.class)) {
                assertEquals(1, listener.of(type).size(), type.getSimpleName());
            }
        }
    }

    @Test
    void aPlaylistPlaysItsTracksInOrderAndAgainWhenItLoops() throws Exception {
        try (TestServer server = new TestServer(folder)) {
            TestServer.tone(new File(server.music, "low.wav"), 400, 0.3, 48000, 1);
            TestServer.tone(new File(server.music, "high.wav"), 1200, 0.3, 48000, 1);
            ListenerPlugin listener = startWithListener(server);
            MusicLibraryManager library = server.plugin().getMusicLibraryManager();
            ZaldeVexAPI.createPlaylist("pair");
            Playlist pair = library.getPlaylist("pair");
            pair.addTrack(library.getTrack("low.wav"));
            pair.addTrack(library.getTrack("high.wav"));
            // Built directly with loop on and no fades; unlike pair, it does not go through
            // ZaldeVexAPI.createPlaylist.
            Playlist looping = new Playlist("looping", true, 0, 0);
            looping.addTrack(library.getTrack("low.wav"));
            looping.addTrack(library.getTrack("high.wav"));

            Speaker once = ZaldeVexAPI.createSpeaker("once", new Location(Bukkit.getWorld("world"), 0, 64, 0), 1.0, 16);
            Speaker again = ZaldeVexAPI.createSpeaker("again", new Location(Bukkit.getWorld("world"), 9, 64, 0), 1.0, 16);
            server.plugin().getAudioPlayerManager().getOrCreatePlayer(once.getAudioSource()).playPlaylist(pair);
            server.plugin().getAudioPlayerManager().getOrCreatePlayer(again.getAudioSource()).playPlaylist(looping);
            server.run("wait 1.2");

            short[] first = TestServer.sound(server.recording(once.getId()));
            // Two 0.3 s tracks make 0.6 s, or 28800 samples, allowed within 2880. Samples 0-12000
            // lie in low.wav and 16800-28800 in high.wav, which starts at 14400.
            assertEquals(0.6 * 48000, first.length, 0.06 * 48000);
            assertEquals(400, TestServer.frequency(Arrays.copyOfRange(first, 0, 12000)), 20);
            assertEquals(1200, TestServer.frequency(Arrays.copyOfRange(first, 16800, 28800)), 20);

            short[] looped = TestServer.sound(server.recording(again.getId()));
            // Looping within the 1.2 s wait must give more than one 0.6 s pass (43200 samples).
            // Samples 32000-42000 fall in the second pass's low.wav, which spans 28800-43200.
            assertTrue(looped.length > 0.9 * 48000, "the looping playlist starts again: " + looped.length);
            assertEquals(1200, TestServer.frequency(Arrays.copyOfRange(looped, 16800, 28800)), 20);
            assertEquals(400, TestServer.frequency(Arrays.copyOfRange(looped, 32000, 42000)), 20);

            // Only the non-looping pair reaches its end, so there is one PlaylistEndEvent and it
            // names pair.
            assertSame(pair, listener.of(PlaylistStartEvent.class).get(0).getPlaylist());
            assertEquals(1, listener.of(PlaylistEndEvent.class).size());
            assertSame(pair, listener.of(PlaylistEndEvent.class).get(0).getPlaylist());
        }
    }

    @Test
    void aRadioFollowingAMovingPlayerRaisesAMoveEvent() throws Exception {
        try (TestServer server = new TestServer(folder)) {
            TestServer.tone(new File(server.music, "tone.wav"), 440, 1.0, 48000, 1);
            ListenerPlugin listener = startWithListener(server);
            // Steve plays a radio, then is teleported to 5 64 7; the radio's source follows him
            // and raises a move event.
            server.run("join Steve", "as Steve /radio play tone.wav", "wait 0.2", "tp Steve 5 64 7", "wait 0.3");

            List<AudioSourceMoveEvent> moves = listener.of(AudioSourceMoveEvent.class);
            // One move event, from x 0 to z 7, whose source id is a key of the active radios.
            assertEquals(1, moves.size());
            assertEquals(0, moves.get(0).getOldLocation().getX());
            assertEquals(7, moves.get(0).getNewLocation().getZ());
            assertNotNull(server.plugin().getRadioManager().getActiveRadios().get(moves.get(0).getSource().getId()));
        }
    }
}

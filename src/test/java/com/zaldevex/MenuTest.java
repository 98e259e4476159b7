/*
 * Drives the speaker manager and music menu inventories with simulated clicks and checks what each
 * button does to speakers, their audio players and linked slaves. Each test gets a fresh server
 * with a 2 s tone and two speakers, stage and side, created 30 blocks apart, and the server is
 * closed after the test. Track and speaker items are found by parsing the printed inventory for
 * their labels. The fixed control slots are clicked by number.
 */
package com.zaldevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldevex.speaker.Speaker;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 9 (music menu), 14 (linked speakers) and 16 (speaker manager menu), by clicks.
 */
class MenuTest {

    @TempDir
    File folder;

    /**
     * The server is replaced before each test and closed after it, so no speaker or playback state
     * carries over between tests.
     */
    private TestServer server;

    @BeforeEach
    void start() throws Exception {
        server = new TestServer(folder);
        TestServer.tone(new File(server.music, "tone.wav"), 440, 2.0, 48000, 1);
        server.start();
        server.run("join Steve op", "as Steve /speaker create stage", "tp Steve 30 64 0", "as Steve /speaker create side");
    }

    @AfterEach
    void stop() {
        server.close();
    }

    private static int slot(String inventory, String label) {
        // Inventory lines read as "slot N: MATERIAL 'label'". The label is quoted for the regex so
        // that emoji and spaces match literally, and a missing label fails the test with the whole
        // inventory in the message.
        Matcher m = Pattern.compile("slot (\\d+): \\w+ '" + Pattern.quote(label) + "'").matcher(inventory);
        assertTrue(m.find(), label + " in " + inventory);
        return Integer.parseInt(m.group(1));
    }

    private boolean playing(Speaker speaker) {
        // A speaker whose voice chat channel does not exist yet counts as not playing, rather than
        // failing on null.
        return server.server().getVoicechat().getChannel(speaker.getId()) != null
                && server.server().getVoicechat().getChannel(speaker.getId()).isPlaying();
    }

    @Test
    void speakerManagerListsSpeakersAndOpensTheClickedOnesMusicMenu() {
        String manager = server.run("as Steve /speaker gui");
        assertTrue(manager.contains("opened inventory: [ ZaldeVex Speaker Manager ]"), manager);
        // The result is not used: the call only asserts that side is listed.
        slot(manager, "🔊 Speaker: side");
        String menu = server.run("click Steve " + slot(manager, "🔊 Speaker: stage"));
        assertTrue(menu.contains("opened inventory: [ ZaldeVex Music Menu: stage ]") && menu.contains("cancelled=true"), menu);
        // Slot 53 closes the menu.
        assertTrue(server.run("as Steve /speaker gui", "click Steve 53").contains("(inventory closed)"));
        // A line without "as" runs from the console, and the command refuses it.
        assertTrue(server.run("music menu").contains("Only players can use this command."));
    }

    @Test
    void musicMenuButtonsPlayStopAndSetTheSpeakerAlsoOnLinkedSlaves() throws Exception {
        // Linking a speaker to itself is refused. Stage then becomes the master of side, so the
        // later play and stop clicks on stage must reach side too.
        assertTrue(server.run("as Steve /speaker link stage stage").contains("Failed to link speakers. Cannot link speaker to itself!"));
        assertTrue(server.run("as Steve /speaker link stage side").contains("Successfully linked slave speaker side to master speaker stage!"));
        Speaker stage = server.speaker("stage");
        Speaker side = server.speaker("side");
        String manager = server.run("as Steve /speaker gui");
        String menu = server.run("click Steve " + slot(manager, "🔊 Speaker: stage"));

        String played = server.run("click Steve " + slot(menu, "🎵 tone.wav"));
        // After a track is clicked, the menu is redrawn with that track marked '▶'.
        assertTrue(played.contains("Now playing track tone.wav on speaker stage!") && played.contains("'▶ tone.wav'"), played);
        server.run("wait 0.3");
        assertTrue(playing(stage) && playing(side));
        // Side's own recording carries the 440 Hz tone, so the track really played on the slave.
        assertEquals(440, TestServer.frequency(TestServer.sound(server.recording(side.getId()))), 10);

        // Slot 48 raises the volume from 1.0 to 1.1 on both the speaker and its player. Two clicks
        // on slot 47 then take it to 1.0 and then 0.9, which is the 90% message.
        assertTrue(server.run("click Steve 48").contains("Set volume to 110%!"));
        assertEquals(1.1, stage.getVolume(), 1e-9);
        assertEquals(1.1, server.plugin().getAudioPlayerManager().getPlayer(stage.getId()).getVolume(), 1e-9);
        assertTrue(server.run("click Steve 47", "click Steve 47").contains("Set volume to 90%!"));
        assertTrue(server.run("click Steve 49").contains("Looping is now DISABLED!"));
        assertFalse(server.plugin().getAudioPlayerManager().getPlayer(stage.getId()).isLoopTrack());
        String visualizer = server.run("click Steve 50");
        // No '<' may be left in the message, which would be a markup tag that was not parsed.
        assertTrue(visualizer.contains("Particle visualizer set to PULSE!") && !visualizer.contains("<"), visualizer);
        assertEquals("PULSE", stage.getVisualizerMode());
        // Clicks and drags in the menu are cancelled, so no item can be taken out of it.
        assertTrue(server.run("click Steve 40").contains("cancelled=true"), "the separator cannot be taken");
        assertTrue(server.run("drag Steve").contains("drag Steve cancelled=true"));

        assertTrue(server.run("click Steve 45").contains("Stopped music playback on speaker stage!"));
        // Stopping the master must stop its slave as well.
        assertFalse(playing(stage) || playing(side));
        assertTrue(server.run("click Steve 53").contains("(inventory closed)"));

        assertTrue(server.run("as Steve /speaker unlink side").contains("Unlinked slave speaker side!"));
        assertTrue(stage.getLinkedSlaveNames().isEmpty());
        assertTrue(server.run("as Steve /speaker unlink side").contains("Speaker 'side' is not linked to any master."));

        // A slave linked to another master leaves the first master's list.
        server.run("as Steve /speaker create third", "as Steve /speaker link stage side", "as Steve /speaker link third side");
        assertTrue(stage.getLinkedSlaveNames().isEmpty(), stage.getLinkedSlaveNames().toString());
    }

    @Test
    void musicMenuWithoutASpeakerUsesThePlayersOwnHereSpeaker() {
        // Alex is not op and has no speaker. Opening the menu without a speaker name creates one
        // named here_ plus his name in lower case, owned by him.
        server.run("join Alex");
        String menu = server.run("as Alex /music menu");
        assertTrue(menu.contains("opened inventory: [ ZaldeVex Music Menu: here_alex ]"), menu);
        assertEquals("Alex", server.speaker("here_alex").getOwnerName());
        String out = server.run("click Alex " + slot(menu, "🎵 tone.wav"), "wait 0.2");
        assertTrue(playing(server.speaker("here_alex")), out);
        // The track plays only on Alex's speaker and not on the stage speaker that already exists.
        assertFalse(playing(server.speaker("stage")));
    }
}

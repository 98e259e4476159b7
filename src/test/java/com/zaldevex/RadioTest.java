/*
 * Follows the portable radio through its commands: giving the item, playing a track on a channel
 * keyed by the player's own UUID, setting its volume, following the player as he moves, and
 * stopping. Volume is checked by comparing the peak level recorded before the change with the peak
 * recorded after it.
 */
package com.zaldevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 18: the portable radio.
 */
class RadioTest {

    @TempDir
    File folder;

    @Test
    void giveThenPlayFollowsThePlayerVolumeLowersItAndStopEndsIt() throws Exception {
        try (TestServer server = new TestServer(folder)) {
            TestServer.tone(new File(server.music, "tone.wav"), 440, 3.0, 48000, 1);
            server.start();
            String given = server.run("join Steve", "as Steve /radio give", "inventory Steve");
            assertTrue(given.contains("slot 0: JUKEBOX 'ZaldeVex Radio'"), given);

            server.run("as Steve /radio play tone.wav", "wait 0.5");
            UUID channel = Bukkit.getPlayer("Steve").getUniqueId();
            // The recording's length at this moment marks where the samples at full volume end.
            int before = server.recording(channel).length;
            assertTrue(server.run("as Steve /radio volume loud").contains("Invalid volume number"));
            assertTrue(server.run("as Steve /radio volume 0.5").contains("Set volume of your radio to 50%"));
            server.run("wait 0.5");
            short[] samples = server.recording(channel);
            // 4800 samples (0.1 s) are skipped at the start of each span so that the start of the
            // track and the moment of the change stay out of the peaks.
            double loud = TestServer.peak(Arrays.copyOfRange(samples, 4800, before));
            double quiet = TestServer.peak(Arrays.copyOfRange(samples, before + 4800, samples.length));
            // The quiet peak must be half the loud one within 2%; a 0.5 applied twice would give a
            // quarter.
            assertEquals(loud / 2, quiet, loud * 0.02, "the radio plays at the level set, applied once");

            server.run("tp Steve 8 64 8", "wait 0.2");
            // The radio's channel moves with the player to x 8.
            assertEquals(8, server.server().getVoicechat().getChannel(channel).getLocation().getX());

            assertTrue(server.run("as Steve /radio stop").contains("Your radio stopped."));
            assertFalse(server.server().getVoicechat().getChannel(channel).isPlaying());
            assertTrue(server.run("radio play tone.wav").contains("Only players can use this command."));
        }
    }
}

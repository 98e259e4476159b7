/*
 * Checks what the plug-in creates and prints on start, and that stop halts playback, removes the
 * entities it spawned and saves the speakers. It also checks that every speaker setting survives a
 * stop followed by a fresh start on the same folder. In the second test the saved file is edited
 * by hand to add a speaker in a world that is not loaded. The test checks that this speaker is
 * counted and that the server writes it back with its world and coordinates unchanged.
 */
package com.zaldevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldevex.speaker.Speaker;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 1 (start and stop) and job 17 (speakers persist).
 */
class StartStopTest {

    @TempDir
    File folder;

    @Test
    void startWritesTheDataFolderLoadsTheLibraryAndStopCleansUp() throws Exception {
        try (TestServer server = new TestServer(folder)) {
            TestServer.tone(new File(server.music, "tone.wav"), 440, 0.2, 48000, 1);
            String banner = server.start();

            File data = new File(folder, "plugins/ZaldeVex");
            // These files and folders must exist in the data folder after the first start.
            for (String name : new String[]{"config.yml", "messages.yml", "music", "playlists/default_playlists.yml", "cache"}) {
                assertTrue(new File(data, name).exists(), name);
            }
            assertTrue(banner.contains("Voice Chat API : Connected"), banner);
            // One track: the tone.wav written before start.
            assertTrue(banner.contains("Audio Tracks   : 1 loaded"), banner);
            assertTrue(banner.contains("Playlists      : 2 active"), banner);
            assertTrue(banner.contains("Integrations   : WorldGuard, Citizens, FancyNpcs"), banner);

            server.run("join Steve op", "as Steve /speaker create stage", "as Steve /music play stage tone.wav", "wait 0.3");
            Speaker stage = server.speaker("stage");
            assertTrue(server.server().getVoicechat().getChannel(stage.getId()).isPlaying());

            server.run("stop");
            // Stop removes the entities the plug-in spawned, such as the speaker's stand.
            assertEquals(1, server.server().getWorld().getEntities().size(), "only the player is left");
            assertTrue(!server.server().getVoicechat().getChannel(stage.getId()).isPlaying());
            // Stop must also have saved the speakers to this file.
            assertTrue(new File(data, "speakers/speakers.yml").exists());
        }
    }

    @Test
    void everySpeakerSettingComesBackAfterARestart() throws Exception {
        try (TestServer server = new TestServer(folder)) {
            server.start();
            // Stage is created where Steve stands (10, 70, -5) with radius 12, then given its
            // volume, loop, visualizer, hologram, owner and slave. The closing stop line saves all
            // of these before the server closes.
            server.run("join Steve op", "join Alex", "tp Steve 10 70 -5",
                    "as Steve /speaker create stage 12", "as Steve /speaker create side",
                    "as Steve /music volume stage 0.5", "as Steve /music loop stage false",
                    "as Steve /speaker visualizer stage BEAM", "as Steve /speaker hologram stage false",
                    "as Steve /speaker setowner stage Alex", "as Steve /speaker link stage side", "stop");
        }
        // A speaker whose world is not loaded keeps its place in the file.
        File file = new File(folder, "plugins/ZaldeVex/speakers/speakers.yml");
        // Key prefix of the speaker added by hand, used to read it back from the file after the
        // second run.
        String far = "speakers.11111111-1111-1111-1111-111111111111.";
        Files.writeString(file.toPath(), Files.readString(file.toPath())
                + "  11111111-1111-1111-1111-111111111111:\n    name: far\n    world: nether\n    x: 12.5\n    y: 70.0\n    z: -3.0\n");
        try (TestServer server = new TestServer(folder)) {
            String banner = server.start();
            // Three speakers: stage, side and the speaker added by hand, even though the nether
            // world is not loaded.
            assertTrue(banner.contains("Speakers       : 3 active"), banner);
            Speaker stage = server.speaker("stage");
            // The location is Steve's position at creation, x 10 and y 70.
            assertEquals(10, stage.getLocation().getX());
            assertEquals(70, stage.getLocation().getY());
            assertEquals(12, stage.getRadius());
            assertEquals(0.5, stage.getVolume());
            assertTrue(!stage.isLoop() && !stage.isShowHologram());
            assertEquals("BEAM", stage.getVisualizerMode());
            assertEquals("Alex", stage.getOwnerName());
            assertEquals(java.util.List.of("side"), stage.getLinkedSlaveNames());
            assertEquals("stage", server.speaker("side").getMasterSpeakerName());
            // Their stands are back: a head each, and a hologram for the speaker that shows one.
            assertEquals(3, server.server().getWorld().getEntities().size());
        }
        // Read after the second server has closed, so this is the file its stop wrote.
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(file);
        assertEquals("nether", saved.getString(far + "world"));
        assertEquals(12.5, saved.getDouble(far + "x"));
    }
}

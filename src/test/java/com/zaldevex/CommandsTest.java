/*
 * Drives the plug-in the way players and the console type commands. Each test gets a fresh
 * TestServer in a temporary folder holding a 0.3 s, 440 Hz tone.wav, with op Steve and plain Alex
 * and Bob joined. Tests send lines through server.run and check the text it returns, the recorded
 * channel audio, the world and inventory dumps, and speakers.yml on disk. Lines starting with "as
 * <player>" run as that player, and other command lines run from the console. wait, tp, world,
 * inventory and tab are instructions to the test server.
 */
package com.zaldevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldevex.speaker.Speaker;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 2-8, 10-13, 15, 19 and 26: the commands as players and the console type them.
 */
class CommandsTest {

    @TempDir
    File folder;

    private TestServer server;

    @BeforeEach
    void start() throws Exception {
        // tone.wav is written before start so the library finds it on load; tracks added later
        // need /zaldevex reload, which the tests adding long.wav or second.wav send.
        server = new TestServer(folder);
        TestServer.tone(new File(server.music, "tone.wav"), 440, 0.3, 48000, 1);
        server.start();
        server.run("join Steve op", "join Alex", "join Bob");
    }

    @AfterEach
    void stop() {
        // Runs after every test, failed or not, so each test starts from a new server.
        server.close();
    }

    private YamlConfiguration speakersFile() {
        // Read from disk on each call, so assertions see what the plug-in last wrote.
        return YamlConfiguration.loadConfiguration(new File(folder, "plugins/ZaldeVex/speakers/speakers.yml"));
    }

    private String saved(Speaker speaker, String key) {
        // String.valueOf turns a missing key into the text null and a double into text such as
        // 16.0.
        return String.valueOf(speakersFile().get("speakers." + speaker.getId() + "." + key));
    }

    @Test
    void adminCommandShowsHelpReloadsAndRefusesOthers() throws Exception {
        // Steve, who is op, gets the help text; Alex gets the permission refusal.
        assertTrue(server.run("as Steve /zaldevex").contains("/zaldevex reload - Reload configuration & music library"));
        assertTrue(server.run("as Alex /zaldevex reload").contains("You do not have permission to do that."));

        File messages = new File(folder, "plugins/ZaldeVex/messages.yml");
        // Both files are rewritten and a new track is added before the reload. The changed reply,
        // the Lavalink flag and second.wav appearing in the list show that the reload picked up
        // all three.
        Files.writeString(messages.toPath(), Files.readString(messages.toPath()).replace("Configuration, messages and music library reloaded.", "Fresh."));
        Files.writeString(new File(folder, "plugins/ZaldeVex/config.yml").toPath(), "lavalink:\n  enabled: true\n");
        TestServer.tone(new File(server.music, "second.wav"), 440, 0.1, 48000, 1);
        assertTrue(server.run("as Steve /zaldevex reload").contains("Fresh."));
        assertTrue(server.plugin().getConfigManager().isLavalinkEnabled());
        assertTrue(server.run("as Steve /music list").contains("second.wav (WAV)"));
        // From the console, an unknown subcommand is answered with a pointer to help.
        assertTrue(server.run("zaldevex what").contains("Unknown subcommand. Type /zaldevex help."));
    }

    @Test
    void listShowsEachTrackWithItsFormatOrWhereToPutFiles() throws Exception {
        assertTrue(server.run("as Alex /music list").contains("• tone.wav (WAV)"));
        // Deleting the only track and reloading empties the library, and the list then says which
        // file types to put where.
        new File(server.music, "tone.wav").delete();
        server.run("zaldevex reload");
        assertTrue(server.run("as Alex /music list").contains("No music files found! Place .mp3, .wav, or .ogg files into plugins/ZaldeVex/music/"));
    }

    @Test
    void playReachesTheSpeakerAndItsHologramWithTheRepliesForWhatIsWrong() throws Exception {
        // Steve is made owner so the hologram name carries the owner.
        server.run("as Steve /speaker create stage", "as Steve /speaker setowner stage Steve");
        assertTrue(server.run("as Steve /music play stage tone.wav").contains("Playing tone.wav on stage."));
        server.run("wait 0.5");
        Speaker stage = server.speaker("stage");
        short[] sound = TestServer.sound(server.recording(stage.getId()));
        // The first quarter-second (12000 samples) must measure 440 Hz within 5 Hz.
        assertEquals(440, TestServer.frequency(java.util.Arrays.copyOfRange(sound, 0, 12000)), 5);
        // While playing, the hologram shows the owner and the current track.
        assertTrue(server.run("world").contains("name='🔊 stage [Owner: Steve] (🎵 tone.wav)'"));

        assertTrue(server.run("as Steve /music play nope tone.wav").contains("Speaker nope was not found."));
        assertTrue(server.run("as Steve /music play stage nope.wav").contains("Track nope.wav was not found."));
        // Alex gets the ownership refusal rather than track not found, so ownership is checked
        // before the track name.
        assertTrue(server.run("as Alex /music play stage nope.wav").contains("You do not own speaker 'stage'! Only Steve (or admins) can control it."));
        assertTrue(server.run("as Steve /music play stage").contains("Usage: /music play <speaker> <track>"));
        assertTrue(server.run("as Steve /music shuffle").contains("Unknown music subcommand."));
    }

    @Test
    void playHereCreatesOneSpeakerAtThePlayerAndMovesItAfter() throws Exception {
        // The second playhere reuses here_alex and moves it to Steve-free ground at 9 64 -3; no
        // second speaker is made.
        server.run("tp Alex 4 64 4", "as Alex /music playhere tone.wav", "tp Alex 9 64 -3", "as Alex /music playhere tone.wav");
        Speaker here = server.speaker("here_alex");
        assertEquals(9, here.getLocation().getX());
        assertEquals("Alex", here.getOwnerName());
        assertEquals(1, server.plugin().getSpeakerManager().getSpeakers().size());
        server.run("wait 0.3");
        // 4800 samples is 0.1 s at 48000 per second.
        assertTrue(TestServer.sound(server.recording(here.getId())).length > 4800);
        assertEquals(9, server.server().getVoicechat().getChannel(here.getId()).getLocation().getX());
        assertTrue(server.run("as Bob /music playhere nope.wav").contains("Track nope.wav was not found."));
        // The console has no position, so playhere refuses it.
        assertTrue(server.run("music playhere tone.wav").contains("Only players can use this command."));
    }

    @Test
    void stopEndsTheAudioAndClearsTheHologram() throws Exception {
        server.run("as Steve /speaker create stage", "as Steve /music play stage tone.wav", "wait 0.1");
        // Stop removes the player entry and takes the track off the hologram.
        assertTrue(server.run("as Steve /music stop stage").contains("Stopped music on stage."));
        Speaker stage = server.speaker("stage");
        assertFalse(server.server().getVoicechat().getChannel(stage.getId()).isPlaying());
        assertNull(server.plugin().getAudioPlayerManager().getPlayer(stage.getId()));
        String world = server.run("world");
        assertTrue(world.contains("name='🔊 stage'"), world);
    }

    @Test
    void volumeChangesTheLevelInTheChannelIsSavedAndClamped() throws Exception {
        TestServer.tone(new File(server.music, "long.wav"), 440, 2.0, 48000, 1);
        server.run("zaldevex reload", "as Steve /speaker create stage", "as Steve /music play stage long.wav", "wait 0.3");
        Speaker stage = server.speaker("stage");
        // Samples recorded so far are at full volume and serve as the loud reference.
        int before = server.recording(stage.getId()).length;
        assertTrue(server.run("as Steve /music volume stage 0.5").contains("Set volume of speaker stage to 50%!"));
        server.run("wait 0.3");
        short[] samples = server.recording(stage.getId());
        double loud = TestServer.peak(java.util.Arrays.copyOfRange(samples, 0, before));
        // The 2000 samples (about 42 ms) just after the change are left out, and the rest must
        // peak at half the loud peak, within 2% of it.
        double quiet = TestServer.peak(java.util.Arrays.copyOfRange(samples, before + 2000, samples.length));
        assertEquals(loud / 2, quiet, loud * 0.02);
        assertEquals("0.5", saved(stage, "volume"));

        // Non-numeric input is refused and leaves the volume at 0.5.
        assertTrue(server.run("as Steve /music volume stage abc").contains("Invalid volume number. Please enter a value between 0.0 and 2.0."));
        assertEquals(0.5, stage.getVolume());
        // Volume 5 comes out as 2.0 in both the source and the live player; a radius of 0.2 for
        // tiny comes out as a max distance of 1.0.
        server.run("as Steve /music volume stage 5", "as Steve /speaker create tiny 0.2");
        assertEquals(2.0, stage.getAudioSource().getVolume());
        assertEquals(2.0, server.plugin().getAudioPlayerManager().getPlayer(stage.getId()).getVolume());
        assertEquals(1.0, server.speaker("tiny").getAudioSource().getMaxDistance());
    }

    @Test
    void loopStartsATrackAgainAtItsEndOnlyWhenOnAndIsSaved() throws Exception {
        // Steve moves before creating off, so the two speakers stand at different places.
        server.run("as Steve /speaker create on", "tp Steve 20 64 0", "as Steve /speaker create off");
        assertTrue(server.run("as Steve /music loop off false").contains("Music looping for speaker off is now DISABLED!"));
        server.run("as Steve /music loop on true", "as Steve /music play on tone.wav", "as Steve /music play off tone.wav", "wait 1.0");
        // Over 1.0 s, the looping speaker plays more than 0.8 s, which one 0.3 s pass cannot. off
        // stops after 0.3 s, that is 14400 samples within 960.
        assertTrue(TestServer.sound(server.recording(server.speaker("on").getId())).length > 0.8 * 48000);
        assertEquals(0.3 * 48000, TestServer.sound(server.recording(server.speaker("off").getId())).length, 0.02 * 48000);
        assertEquals("false", saved(server.speaker("off"), "loop"));
        // With no value, loop toggles, so on goes from true to false.
        server.run("as Steve /music loop on");
        assertFalse(server.speaker("on").isLoop());
    }

    @Test
    void speakersAppearMoveGoAndSpeakersFileFollows() throws Exception {
        assertTrue(server.run("as Steve /speaker create stage 16").contains("Speaker stage created."));
        Speaker stage = server.speaker("stage");
        // The radius is saved as a double, hence 16.0.
        assertEquals("16.0", saved(stage, "radius"));
        // 1o is not a number, so usage is shown and no speaker is created.
        assertTrue(server.run("as Steve /speaker create typo 1o").contains("Usage: /speaker create <name> [radius]"));
        assertNull(server.speaker("typo"));
        // The stand sits 0.6 below the player (y 64 becomes 63.40), wears a player head and bears
        // the speaker's name.
        assertTrue(server.run("world").contains("entity ARMOR_STAND at world 0.00 63.40 0.00 helmet=PLAYER_HEAD '🔊 stage'"));

        server.run("tp Steve 5 70 5");
        assertTrue(server.run("as Steve /speaker move stage").contains("Speaker stage moved to your position."));
        assertEquals("5.0", saved(stage, "x"));
        String world = server.run("world");
        // Moving replaces the stand: there is one at 5 69.40 5 and none left at the old spot.
        assertTrue(world.contains("at world 5.00 69.40 5.00") && !world.contains("at world 0.00 63.40"), world);

        assertTrue(server.run("as Steve /speaker list").contains("Speaker: stage [Owner: Unassigned | Visual: OFF | Hologram: ON]"));
        assertTrue(server.run("as Steve /speaker delete stage").contains("Speaker stage deleted."));
        assertNull(speakersFile().get("speakers." + stage.getId()));
        // Only the three players remain, so delete also removed the stand.
        assertEquals(3, server.server().getWorld().getEntities().size(), "the three players are left");
        assertTrue(server.run("as Steve /speaker delete stage").contains("Speaker stage was not found."));
        assertTrue(server.run("as Alex /speaker create mine").contains("You do not have permission to do that."));
        assertTrue(server.run("speaker create stage").contains("Only players can use this command."));
    }

    @Test
    void onlyTheOwnerAndAdminsControlASpeaker() throws Exception {
        server.run("as Steve /speaker create stage", "as Steve /speaker create open");
        assertTrue(server.run("as Steve /speaker setowner stage Alex").contains("Assigned speaker stage owner to Alex!"));
        Speaker stage = server.speaker("stage");
        // The owner is stored as the player's UUID text.
        assertEquals(server.server().getPlayers().get("alex").getUniqueId().toString(), saved(stage, "ownerId"));

        // Owner Alex and op Steve may change the speaker, Bob may not, and the console is let
        // through as well.
        assertTrue(server.run("as Alex /music volume stage 0.7").contains("Set volume of speaker stage to 70%!"));
        assertTrue(server.run("as Bob /music volume stage 0.1").contains("You do not own speaker 'stage'!"));
        assertTrue(server.run("as Bob /music loop stage false").contains("You do not own speaker 'stage'!"));
        assertTrue(server.run("as Bob /music stop stage").contains("You do not own speaker 'stage'!"));
        assertTrue(server.run("as Steve /music volume stage 0.9").contains("Set volume of speaker stage to 90%!"));
        assertTrue(server.run("music volume stage 1.0").contains("Set volume of speaker stage to 100%!"));
        assertTrue(server.run("as Bob /music volume open 0.4").contains("Set volume of speaker open to 40%!"), "an unowned speaker is open to all");
        // Bob's completions hold only the speaker he may control; stage, owned by Alex, is left
        // out.
        assertTrue(server.run("tab Bob music volume ").contains("completions: open"));
    }

    @Test
    void hologramStandShowsOrGoes() throws Exception {
        server.run("as Steve /speaker create stage");
        assertTrue(server.run("as Steve /speaker hologram stage false").contains("Hologram display for speaker stage is now DISABLED!"));
        // Turning the hologram off removes the name entirely.
        assertFalse(server.run("world").contains("name="));
        assertEquals("false", saved(server.speaker("stage"), "hologram"));
        // With no value, hologram toggles back on.
        server.run("as Steve /speaker hologram stage");
        assertTrue(server.run("world").contains("name='🔊 stage'"));
    }

    @Test
    void visualizerDrawsItsModeAroundAPlayingSpeakerOnly() throws Exception {
        TestServer.tone(new File(server.music, "long.wav"), 440, 3.0, 48000, 1);
        server.run("zaldevex reload", "as Steve /speaker create stage", "as Steve /speaker create idle");
        // The mode is matched without regard to case: pulse is accepted and reported as PULSE.
        assertTrue(server.run("as Steve /speaker visualizer stage pulse").contains("Particle visualizer mode for speaker stage set to PULSE!"));
        server.run("as Steve /speaker visualizer idle BEAM", "as Steve /music play stage long.wav", "wait 0.5");
        String world = server.run("world");
        // PULSE around the playing stage draws DUST. idle is set to BEAM but plays nothing, so no
        // NOTE particles appear.
        assertTrue(world.contains("DUST=") && !world.contains("NOTE"), world);

        server.run("as Steve /speaker visualizer stage BEAM", "wait 0.3");
        // Switching the playing speaker to BEAM brings NOTE particles, and the mode is saved.
        assertTrue(server.run("world").contains("NOTE="));
        assertEquals("BEAM", saved(server.speaker("stage"), "visualizer"));
        assertTrue(server.run("as Steve /speaker visualizer stage DISCO").contains("Invalid visualizer mode. Valid modes: PULSE, BEAM, EQUALIZER, OFF."));
        assertTrue(server.run("as Steve /speaker visualizer ghost PULSE").contains("Speaker ghost was not found."));
    }

    @Test
    void headGivesTheNamedSpeakerHead() {
        server.run("as Steve /speaker head Lobby", "as Steve /speaker head");
        String items = server.run("inventory Steve");
        // Without a name, the head is labeled Speaker; the two heads fill slots 0 and 1 in order.
        assertTrue(items.contains("slot 0: PLAYER_HEAD '🔊 Lobby'") && items.contains("slot 1: PLAYER_HEAD '🔊 Speaker'"), items);
    }

    @Test
    void regionMusicPlaysAtTheCreatorAndDeleteStopsIt() throws Exception {
        TestServer.tone(new File(server.music, "long.wav"), 440, 3.0, 48000, 1);
        server.run("zaldevex reload", "tp Steve 30 64 30");
        assertTrue(server.run("as Steve /regionmusic create arena").contains("Region music source arena created at your position."));
        assertTrue(server.run("as Steve /regionmusic set arena long.wav").contains("Region arena now plays long.wav."));
        server.run("wait 0.3");
        UUID id = server.plugin().getRegionManager().getRegionSource("arena").getId();
        // The region source is created at Steve's position, so its channel sits at x 30.
        assertEquals(30, server.server().getVoicechat().getChannel(id).getLocation().getX());
        assertTrue(TestServer.sound(server.recording(id)).length > 4800);

        assertTrue(server.run("as Steve /regionmusic delete arena").contains("Region music source arena deleted."));
        // Deleting the region source stops its channel.
        assertFalse(server.server().getVoicechat().getChannel(id).isPlaying());
        assertTrue(server.run("as Alex /regionmusic create mine").contains("You do not have permission to do that."));
        assertTrue(server.run("as Steve /regionmusic create").contains("Usage: /regionmusic <create|set|delete> <regionId> [track]"));
    }

    @Test
    void tabCompletionOffersWhatEachCommandTakes() {
        server.run("as Steve /speaker create stage", "as Steve /speaker setowner stage Steve", "as Steve /speaker create side");
        assertTrue(server.run("tab console music ").contains("completions: menu, play, playhere, stop, volume, loop, list"));
        String speakers = server.run("tab Steve music play ");
        assertTrue(speakers.contains("stage") && speakers.contains("side"), speakers);
        // Steve owns stage, so Alex is offered only the unowned side.
        assertTrue(server.run("tab Alex music stop ").contains("completions: side"));
        assertTrue(server.run("tab Steve music play stage ").contains("completions: tone.wav"));
        assertTrue(server.run("tab Steve speaker visualizer stage ").contains("completions: PULSE, BEAM, EQUALIZER, OFF"));
        assertTrue(server.run("tab Steve speaker hologram stage ").contains("completions: true, false"));
        // Setowner's player argument offers an empty completion list here.
        assertTrue(server.run("tab Steve speaker setowner stage ").contains("completions: \n"));
        assertTrue(server.run("tab Steve radio ").contains("completions: give, play, stop, volume"));
        assertTrue(server.run("tab Steve radio play ").contains("completions: tone.wav"));
        assertTrue(server.run("tab Steve regionmusic ").contains("completions: create, set, delete"));
        assertTrue(server.run("tab Steve zaldevex ").contains("completions: reload, help"));
        // link completes differently from the bare speaker subcommand list.
        assertNotEquals(server.run("tab Steve speaker "), server.run("tab Steve speaker link stage "));
        assertNotNull(server.speaker("side"));
    }
}

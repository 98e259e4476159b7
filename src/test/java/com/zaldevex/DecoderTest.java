/*
 * Checks that mp3, wav, ogg and flac files reach a speaker's channel with the expected length and
 * pitch, that a seek moves playback to an absolute time, and that an FFmpeg path which does not
 * exist is reported. Each test writes tones with TestServer, starts the server and drives it
 * through typed lines. It then reads each speaker's recorded PCM and trims the silence before
 * measuring it. Printed log text is gathered from start and run so that the decoder each file used
 * can be checked by its messages.
 */
package com.zaldevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 20: every format reaches the channel as 48 kHz mono at its own pitch and length.
 */
class DecoderTest {

    @TempDir
    File folder;

    @Test
    void mp3WavOggAndFlacArriveAs48kHzMono() throws Exception {
        try (TestServer server = new TestServer(folder)) {
            // FFmpeg converts this 44.1 kHz stereo source, so the mp3, ogg and flac copies must be
            // resampled to reach the channel at 48 kHz; the wav below is written at 48 kHz
            // directly.
            File source = TestServer.tone(new File(folder, "source.wav"), 440, 0.5, 44100, 2);
            TestServer.tone(new File(server.music, "tone.wav"), 440, 0.5, 48000, 2);
            for (String format : List.of("mp3", "ogg", "flac")) {
                TestServer.convert(source, new File(server.music, "tone." + format));
            }
            String log = server.start() + server.run("join Steve op");
            int x = 0;
            for (String format : List.of("mp3", "wav", "ogg", "flac")) {
                // Steve moves 20 blocks further along x before each speaker is created, giving x
                // 20, 40, 60 and 80, and looping is turned off so each tone plays once.
                log += server.run("tp Steve " + (x += 20) + " 64 0", "as Steve /speaker create " + format,
                        "as Steve /music loop " + format + " false", "as Steve /music play " + format + " tone." + format);
            }
            server.run("wait 1.0");
            for (String format : List.of("mp3", "wav", "ogg", "flac")) {
                short[] sound = TestServer.sound(server.recording(server.speaker(format).getId()));
                // 0.5 s at 48 kHz is 24000 samples, and the tolerance of 1200 samples allows 25 ms
                // either way.
                assertEquals(24000, sound.length, 1200, format);
                // Pitch is counted as if the samples were at 48 kHz, so a resampling slip shows
                // here: 44.1 kHz samples taken as 48 kHz would read 440 × 48000 / 44100, about 479
                // Hz.
                assertEquals(440, TestServer.frequency(sound), 5, format);
            }
            // The log shows which decoder each file took: mp3 and wav must not go to FFmpeg, while
            // ogg and flac must both be tried with it.
            assertFalse(log.contains("FFmpeg decoder fallback for MP3"), log);
            assertFalse(log.contains("Trying FFmpeg decoder for tone.wav"), log);
            assertTrue(log.contains("Trying FFmpeg decoder for tone.ogg") && log.contains("Trying FFmpeg decoder for tone.flac"), log);
        }
    }

    @Test
    void aSeekLandsAtTheTimeAskedForCountedFromTheStart() throws Exception {
        try (TestServer server = new TestServer(folder)) {
            // A stereo 44.1 kHz source gives a 128 kbps mp3, the rate its seek counts by.
            TestServer.convert(TestServer.tone(new File(folder, "long.wav"), 440, 10, 44100, 2), new File(server.music, "long.mp3"));
            TestServer.tone(new File(server.music, "two.wav"), 440, 2, 44100, 2);
            server.start();
            server.run("join Steve op", "as Steve /speaker create mp3", "as Steve /music loop mp3 false", "tp Steve 40 64 0",
                    "as Steve /speaker create wav", "as Steve /music loop wav false",
                    "as Steve /music play mp3 long.mp3", "as Steve /music play wav two.wav", "wait 0.5");
            // The player is reached by the speaker's id, without a command. The 8 counts from the
            // track's start: counting from the current 0.5 s would leave only 1.5 s of the 10 s
            // file, not 2.
            server.plugin().getAudioPlayerManager().getPlayer(server.speaker("mp3").getId()).seek(8);
            server.run("wait 0.5");
            // Half a second later the wav is near 1.0 s, so a seek to 0.5 s replays half a second
            // of the 2 s file. This is what makes its total 2.5 s.
            server.plugin().getAudioPlayerManager().getPlayer(server.speaker("wav").getId()).seek(0.5);
            server.run("wait 3.0");
            // 0.5 s, then the mp3's last 2 s (its byte count lands a little past 8 s); 1 s, then the
            // wav's last 1.5 s.
            for (String name : List.of("mp3", "wav")) {
                short[] sound = TestServer.sound(server.recording(server.speaker(name).getId()));
                // Both totals should be 2.5 s, which is 120000 samples, within 16800 samples (0.35
                // s).
                assertEquals(2.5 * 48000, sound.length, 0.35 * 48000, name);
            }
        }
    }

    @Test
    void aMissingFFmpegGivesItsError() throws Exception {
        try (TestServer server = new TestServer(folder)) {
            TestServer.convert(TestServer.tone(new File(folder, "source.wav"), 440, 0.2, 44100, 2), new File(server.music, "tone.ogg"));
            // The config is written before start so that it is read on load, and it names a path
            // in the temp folder that is never created.
            Files.writeString(new File(folder, "plugins/ZaldeVex/config.yml").toPath(), "ffmpeg:\n  path: " + folder + "/no-ffmpeg\n");
            server.start();
            String out = server.run("join Steve op", "as Steve /speaker create stage", "as Steve /music play stage tone.ogg");
            // The player must get the whole message, with the configured path in it, and the
            // speaker's player must be left stopped.
            assertTrue(out.contains("Failed to start playback for track: tone.ogg - FFmpeg executable ('" + folder + "/no-ffmpeg') was not found"), out);
            assertFalse(server.plugin().getAudioPlayerManager().getPlayer(server.speaker("stage").getId()).isPlaying());
        }
    }
}

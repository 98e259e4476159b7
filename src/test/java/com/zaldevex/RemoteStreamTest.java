/*
 * Serves a generated WAV from a local HTTP server and plays it by URL with lavalink enabled. It
 * checks that a playlist entry keeps the URL as its source, that the streamed tone reaches the
 * speaker at its length and pitch, that a missing URL reports a failure and leaves the player
 * stopped, and that a looping speaker plays the stream again. The HTTP server is stopped in
 * finally even when an assertion fails.
 */
package com.zaldevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zaldevex.playlist.Playlist;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 21: http(s) tracks and playlist entries through lavaplayer, with lavalink.enabled: true.
 */
class RemoteStreamTest {

    @TempDir
    File folder;

    @Test
    void aServedToneReachesTheSpeakerAtItsPitchAndLength() throws Exception {
        byte[] wav = Files.readAllBytes(TestServer.tone(new File(folder, "tone.wav"), 440, 1.0, 44100, 2).toPath());
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/tone.wav", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "audio/wav");
            // The exact length is sent with the headers, so the client can see where the stream
            // ends.
            exchange.sendResponseHeaders(200, wav.length);
            exchange.getResponseBody().write(wav);
            exchange.close();
        });
        http.start();
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/tone.wav";
        try (TestServer server = new TestServer(folder)) {
            File data = new File(folder, "plugins/ZaldeVex");
            // Config and playlist are written before start so that the plug-in loads them; the
            // playlist holds a single track, the URL.
            Files.writeString(new File(data, "config.yml").toPath(), "lavalink:\n  enabled: true\n");
            new File(data, "playlists").mkdirs();
            Files.writeString(new File(data, "playlists/web.yml").toPath(), "playlists:\n  web:\n    tracks:\n    - " + url + "\n");
            server.start();

            Playlist web = server.plugin().getMusicLibraryManager().getPlaylist("web");
            assertEquals(url, web.getTracks().get(0).sourcePath());

            server.run("join Steve op", "as Steve /speaker create stage", "as Steve /music loop stage false",
                    "as Steve /music play stage " + url, "wait 2.5");
            short[] sound = TestServer.sound(server.recording(server.speaker("stage").getId()));
            // lavaplayer may leave out the last two 20 ms frames of a file.
            assertEquals(48000, sound.length, 48000 * 0.06);
            assertEquals(440, TestServer.frequency(sound), 5);

            // Replacing "tone" asks for /missing.wav, a path with no context, which the JDK HTTP
            // server answers with 404.
            String failed = server.run("as Steve /music play stage " + url.replace("tone", "missing"));
            assertTrue(failed.contains("Failed to start playback"), failed);
            assertTrue(!server.plugin().getAudioPlayerManager().getPlayer(server.speaker("stage").getId()).isPlaying());

            // The end of a served track is seen, so a looping speaker plays it again.
            int before = server.recording(server.speaker("stage").getId()).length;
            server.run("as Steve /music loop stage true", "as Steve /music play stage " + url, "wait 2.5");
            short[] all = server.recording(server.speaker("stage").getId());
            // Only samples recorded after the earlier length are counted; more than 1.6 s of sound
            // means the 1 s tone played at least twice.
            short[] looped = TestServer.sound(Arrays.copyOfRange(all, before, all.length));
            assertTrue(looped.length > 48000 * 1.6, "played twice: " + looped.length);
        } finally {
            http.stop(0);
        }
    }
}

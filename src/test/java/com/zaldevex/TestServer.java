/*
 * Runs the plug-in on a StubServer rooted at a temp folder for tests. Everything the server prints
 * is captured in one buffer, and each start or run call returns only the slice it printed. start
 * must come before run, server, plugin or speaker, which all go through the loaded server. Static
 * helpers write sine-tone WAV files, convert them with the ffmpeg command, read a channel's
 * recorded PCM file, and measure sound length, pitch and peak.
 */
package com.zaldevex;

import com.zaldevex.speaker.Speaker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import stubserver.StubServer;

/**
 * Runs the plug-in on the stand-in server in this process, through the same lines a user types.
 */
final class TestServer implements AutoCloseable {

    final File folder;
    final File music;
    /**
     * The buffer only grows; start and run note its size first and return the bytes added after
     * that point.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StubServer server;

    TestServer(File folder) {
        this.folder = folder;
        this.music = new File(folder, "plugins/ZaldeVex/music");
        // The music folder is made in the constructor so that tests can place tracks in it before
        // start.
        music.mkdirs();
    }

    /**
     * Starts the server with ZaldeVex; returns what the start printed.
     */
    String start() throws Exception {
        int from = output.size();
        server = new StubServer(folder, new PrintStream(output, true, StandardCharsets.UTF_8));
        server.load(getClass().getClassLoader());
        return since(from);
    }

    /**
     * Runs each line in order and returns what they printed.
     */
    String run(String... lines) {
        int from = output.size();
        for (String line : lines) server.run(line);
        return since(from);
    }

    private String since(int byteOffset) {
        byte[] bytes = output.toByteArray();
        // The offset is counted in bytes, not chars, which is why it comes from output.size() and
        // is applied before decoding.
        return new String(bytes, byteOffset, bytes.length - byteOffset, StandardCharsets.UTF_8);
    }

    StubServer server() {
        return server;
    }

    ZaldeVexPlugin plugin() {
        // The plug-in is looked up through Bukkit's static plugin manager, not through the stored
        // server.
        return (ZaldeVexPlugin) org.bukkit.Bukkit.getPluginManager().getPlugin("ZaldeVex");
    }

    Speaker speaker(String name) {
        return plugin().getSpeakerManager().getSpeaker(name);
    }

    /**
     * The samples that reached a channel's recording so far.
     */
    short[] recording(UUID channelId) throws IOException {
        File file = new File(folder, "voicechat/" + channelId + ".pcm");
        // A channel that has received no audio has no file, and this reads as an empty recording.
        if (!file.exists()) return new short[0];
        byte[] bytes = Files.readAllBytes(file.toPath());
        // The file holds 16-bit little-endian samples, two bytes each; an odd trailing byte is
        // dropped by the division.
        short[] samples = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        return samples;
    }

    @Override
    public void close() {
        // Does nothing if start was never called or the server was already stopped by a stop line.
        if (server != null && server.isRunning()) server.stop();
    }

    /**
     * Writes a sine tone as a 16-bit WAV file.
     */
    static File tone(File file, double frequency, double seconds, float sampleRate, int channels) throws IOException {
        // The frame count is truncated, so 0.5 s at 44100 Hz gives 22050 frames; each frame holds
        // one sample per channel, with the same value in every channel.
        int frames = (int) (seconds * sampleRate);
        byte[] data = new byte[frames * channels * 2];
        for (int i = 0; i < frames; i++) {
            // An amplitude of 12000 is about 37% of full scale and well above the level of 200
            // that sound() treats as silence.
            short v = (short) (12000 * Math.sin(2 * Math.PI * frequency * i / sampleRate));
            for (int c = 0; c < channels; c++) {
                // The low byte comes first, to match the little-endian flag (false for bigEndian)
                // of the format below.
                data[(i * channels + c) * 2] = (byte) v;
                data[(i * channels + c) * 2 + 1] = (byte) (v >> 8);
            }
        }
        AudioFormat format = new AudioFormat(sampleRate, 16, channels, true, false);
        AudioSystem.write(new AudioInputStream(new java.io.ByteArrayInputStream(data), format, frames),
                AudioFileFormat.Type.WAVE, file);
        return file;
    }

    /**
     * Converts a file with FFmpeg (installed by .ci/run).
     */
    static File convert(File from, File to) throws Exception {
        // -y overwrites an existing target, and FFmpeg picks the output format from the target's
        // extension. Errors are merged into stdout so the exception can carry them.
        Process p = new ProcessBuilder(List.of("ffmpeg", "-loglevel", "error", "-y", "-i", from.getPath(), to.getPath()))
                .redirectErrorStream(true).start();
        // All output is read before waitFor, so the process cannot stall on a full pipe.
        String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("ffmpeg failed: " + log);
        return to;
    }

    /**
     * The samples that are not silent, at 48 kHz.
     */
    static short[] sound(short[] samples) {
        int first = 0;
        int last = samples.length - 1;
        while (first < samples.length && Math.abs(samples[first]) < 200) first++;
        while (last > first && Math.abs(samples[last]) < 200) last--;
        short[] out = new short[Math.max(0, last - first + 1)];
        System.arraycopy(samples, first, out, 0, out.length);
        return out;
    }

    /**
     * The frequency of a tone, from its rising zero crossings at 48 kHz.
     */
    static double frequency(short[] samples) {
        int crossings = 0;
        for (int i = 1; i < samples.length; i++) {
            if (samples[i - 1] < 0 && samples[i] >= 0) crossings++;
        }
        // Rising crossings per second, assuming 48 kHz: 24000 samples of a 440 Hz tone hold about
        // 220 crossings, and 220 × 48000 / 24000 = 440. An empty array gives 0.0 / 0, which is
        // NaN.
        return crossings * 48000.0 / samples.length;
    }

    static double peak(short[] samples) {
        int peak = 0;
        // Math.abs gets s widened to int, so −32768 gives 32768 instead of staying negative.
        for (short s : samples) peak = Math.max(peak, Math.abs(s));
        return peak;
    }
}

/*
 * Decodes any source FFmpeg can read by running FFmpeg as a child process that writes mono 48 kHz
 * signed 16-bit little-endian PCM to stdout, which readPcmSamples turns into shorts. The process
 * and its stream are shared state. startFFmpegProcess closes the old pair before starting a new
 * one. The constructor starts at 0 seconds, and seek restarts the process at the requested offset.
 * After close, reads return -1.
 */
package com.zaldevex.audio.decoder;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * An FFmpeg pipeline decoder.
 * Seeking restarts the process with an -ss offset.
 */
public class FFmpegAudioDecoder implements AudioDecoder {

    private final String ffmpegExecutable;
    private final String sourcePath;
    private Process ffmpegProcess;
    private DataInputStream pcmInputStream;
    private volatile boolean open = false;

    public FFmpegAudioDecoder(String executable, String sourcePath) throws Exception {
        this.ffmpegExecutable = executable != null ? executable : "ffmpeg";
        this.sourcePath = sourcePath;
        startFFmpegProcess(0.0);
    }

    private void startFFmpegProcess(double startTimeSec) throws Exception {
        // Closing first means a seek never leaves the previous process running alongside the new
        // one.
        close(); // Ensure current process is closed

        List<String> command = new ArrayList<>();
        command.add(ffmpegExecutable);
        command.add("-hide_banner");
        command.add("-loglevel");
        command.add("error");

        // An offset of zero or below adds no -ss. Otherwise the offset has two decimals in US
        // format, so 12.345 becomes 12.35 rather than 12,35.
        if (startTimeSec > 0.0) {
            command.add("-ss");
            command.add(String.format(Locale.US, "%.2f", startTimeSec));
        }

        command.add("-i");
        command.add(sourcePath);

        // Output format and sample settings
        command.add("-f");
        command.add("s16le"); // Signed 16-bit little-endian PCM
        command.add("-ac");
        command.add("1");    // 1 channel (mono)
        command.add("-ar");
        command.add("48000"); // 48kHz
        command.add("pipe:1"); // Stdout

        ProcessBuilder pb = new ProcessBuilder(command);
        try {
            ffmpegProcess = pb.start();
        } catch (IOException e) {
            // Any start failure is reported as a missing executable, with the original exception
            // kept as the cause.
            throw new IOException("FFmpeg executable ('" + ffmpegExecutable + "') was not found on system PATH. " +
                    "Please install FFmpeg on the server host machine or configure 'ffmpeg.path' in plugins/ZaldeVex/config.yml.", e);
        }
        pcmInputStream = new DataInputStream(new BufferedInputStream(ffmpegProcess.getInputStream(), 32768));
        open = true;
    }

    @Override
    public int readPcmSamples(short[] buffer) throws Exception {
        if (!open || pcmInputStream == null) return -1;

        // Each sample is two bytes, so a 1024-short buffer asks for 2048 bytes.
        int bytesNeeded = buffer.length * 2;
        byte[] byteBuffer = new byte[bytesNeeded];
        int totalRead = 0;
        int bytesRead;

        // FFmpeg output does not necessarily fill buffer completely in a single read
        while (totalRead < bytesNeeded) {
            bytesRead = pcmInputStream.read(byteBuffer, totalRead, bytesNeeded - totalRead);
            if (bytesRead == -1) {
                break; // End of stream
            }
            totalRead += bytesRead;
        }

        if (totalRead <= 0) return -1;

        // An odd trailing byte at the end of the stream is dropped: 2047 bytes read yield 1023
        // samples.
        int samplesRead = totalRead / 2;
        ByteBuffer bb = ByteBuffer.wrap(byteBuffer, 0, totalRead).order(ByteOrder.LITTLE_ENDIAN);
        bb.asShortBuffer().get(buffer, 0, samplesRead);

        return samplesRead;
    }

    @Override
    public void seek(double seconds) throws Exception {
        startFFmpegProcess(seconds);
    }

    @Override
    public boolean isOpen() {
        // This becomes false once FFmpeg exits on its own, even though the pipe may still hold
        // samples for readPcmSamples.
        return open && ffmpegProcess != null && ffmpegProcess.isAlive();
    }

    @Override
    public void close() {
        open = false;
        if (pcmInputStream != null) {
            try { pcmInputStream.close(); } catch (Exception ignored) {}
            pcmInputStream = null;
        }
        if (ffmpegProcess != null) {
            ffmpegProcess.destroyForcibly();
            ffmpegProcess = null;
        }
    }
}

package com.zaldevex.audio.decoder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * A standard pure-Java decoder using javax.sound.sampled, e.g. for WAV/AIFF.
 */
public class JavaAudioDecoder implements AudioDecoder {

    private final File file;
    private AudioInputStream audioInputStream;
    private volatile boolean open = false;

    public JavaAudioDecoder(File file) throws Exception {
        this.file = file;
        // The file stream is closed again when the file cannot be read or converted.
        FileInputStream in = new FileInputStream(file);
        try {
            // Formats javax.sound cannot read throw here, which makes the factory fall back to
            // FFmpeg.
            AudioInputStream source = AudioSystem.getAudioInputStream(new BufferedInputStream(in));
            AudioFormat sourceFormat = source.getFormat();

            // Desired output format: 48000Hz, 16-bit, mono, signed
            AudioFormat targetFormat = new AudioFormat(
                    AudioFormat.Encoding.PCM_SIGNED,
                    48000.0f,
                    16,
                    1,
                    2,
                    48000.0f,
                    false
            );

            AudioInputStream convertedStream = source;
            // Non-PCM input is first decoded to signed 16-bit at its own rate and channel count. An
            // unreported rate or channel count (zero or less) is taken as 44100 Hz stereo.
            if (sourceFormat.getEncoding() != AudioFormat.Encoding.PCM_SIGNED) {
                // Transcode to signed PCM if file is alaw/ulaw compressed etc
                AudioFormat pcmFormat = new AudioFormat(
                        AudioFormat.Encoding.PCM_SIGNED,
                        sourceFormat.getSampleRate() > 0 ? sourceFormat.getSampleRate() : 44100.0f,
                        16,
                        sourceFormat.getChannels() > 0 ? sourceFormat.getChannels() : 2,
                        (sourceFormat.getChannels() > 0 ? sourceFormat.getChannels() : 2) * 2,
                        sourceFormat.getSampleRate() > 0 ? sourceFormat.getSampleRate() : 44100.0f,
                        false
                );
                convertedStream = AudioSystem.getAudioInputStream(pcmFormat, source);
            }

            // The conversion to 48 kHz mono runs only when the format differs. An unsupported
            // conversion throws, which also triggers the FFmpeg fallback.
            if (!convertedStream.getFormat().matches(targetFormat)) {
                this.audioInputStream = AudioSystem.getAudioInputStream(targetFormat, convertedStream);
            } else {
                this.audioInputStream = convertedStream;
            }
            this.open = true;
        } catch (Exception e) {
            in.close();
            throw e;
        }
    }

    @Override
    public int readPcmSamples(short[] buffer) throws Exception {
        if (!open || audioInputStream == null) return -1;

        int bytesNeeded = buffer.length * 2;
        byte[] byteBuffer = new byte[bytesNeeded];
        // A single read may return fewer bytes than asked for; the caller gets what arrived.
        int bytesRead = audioInputStream.read(byteBuffer, 0, bytesNeeded);

        if (bytesRead <= 0) return -1;
        // An odd trailing byte is dropped by this division.
        int samplesRead = bytesRead / 2;

        ByteBuffer bb = ByteBuffer.wrap(byteBuffer, 0, bytesRead).order(ByteOrder.LITTLE_ENDIAN);
        bb.asShortBuffer().get(buffer, 0, samplesRead);

        return samplesRead;
    }

    @Override
    public void seek(double seconds) throws Exception {
        if (audioInputStream != null) {
            // The file is opened again, so the time counts from its start, before or after the
            // current position.
            close();
            this.audioInputStream = new JavaAudioDecoder(file).audioInputStream;
            this.open = true;
            // 48kHz mono 16-bit output: 2 bytes per frame
            long bytesToSkip = (long) (seconds * 48000.0 * 2.0);
            // One skip may skip fewer bytes, so it is repeated until they are skipped or the
            // stream ends.
            while (bytesToSkip > 0) {
                long skipped = audioInputStream.skip(bytesToSkip);
                if (skipped <= 0) break;
                bytesToSkip -= skipped;
            }
        }
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void close() {
        open = false;
        if (audioInputStream != null) {
            try { audioInputStream.close(); } catch (Exception ignored) {}
            audioInputStream = null;
        }
    }
}

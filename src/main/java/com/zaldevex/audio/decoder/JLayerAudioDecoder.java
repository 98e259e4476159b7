package com.zaldevex.audio.decoder;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * A lightweight, 100% Java MP3 decoder using the bundled JLayer engine.
 * Converts incoming MP3 frames from any sample rate stereo/mono to a 48kHz mono PCM buffer.
 */
public class JLayerAudioDecoder implements AudioDecoder {

    private final File file;
    private InputStream inputStream;
    private Bitstream bitstream;
    private Decoder decoder;

    // Internal resampling and store buffer (48kHz output from various source rates)
    private short[] internalPcmBuffer = new short[9216]; // Buffer for decoded output, grown when needed
    /**
     * These hold resampled samples not yet handed out, where offset never exceeds length.
     * Leftovers carry over to the next call.
     */
    private int internalPcmLength = 0;
    private int internalPcmOffset = 0;

    private volatile boolean open = false;

    public JLayerAudioDecoder(File file) throws Exception {
        this.file = file;
        initStream();
    }

    private void initStream() throws Exception {
        // Closing first means re-opening for a seek releases the previous file handle.
        close();
        // A 64 KiB read buffer sits over the file.
        this.inputStream = new BufferedInputStream(new FileInputStream(file), 65536);
        this.bitstream = new Bitstream(inputStream);
        this.decoder = new Decoder();
        // Samples resampled before a seek are not handed out after it.
        this.internalPcmLength = 0;
        this.internalPcmOffset = 0;
        this.open = true;
    }

    @Override
    public int readPcmSamples(short[] buffer) throws Exception {
        if (!open || bitstream == null || decoder == null) return -1;

        int totalRead = 0;
        int targetLength = buffer.length;

        while (totalRead < targetLength) {
            // Drain currently buffered samples
            if (internalPcmOffset < internalPcmLength) {
                // Either the target fills (and the loop breaks) or the internal samples run out.
                // So a new frame only overwrites samples that were already drained.
                int count = Math.min(targetLength - totalRead, internalPcmLength - internalPcmOffset);
                System.arraycopy(internalPcmBuffer, internalPcmOffset, buffer, totalRead, count);
                totalRead += count;
                internalPcmOffset += count;
                if (totalRead >= targetLength) {
                    break;
                }
            }

            // Decode next frame
            Header header = bitstream.readFrame();
            // A null header marks end of file; whatever was gathered so far is returned.
            if (header == null) {
                break; // End of file
            }

            SampleBuffer sb = (SampleBuffer) decoder.decodeFrame(header, bitstream);
            // Each readFrame is paired with closeFrame before the next frame is read.
            bitstream.closeFrame();

            // Frames that decode to nothing are skipped.
            if (sb == null) continue;

            // Convert and resample frame to 48kHz mono
            resampleTo48kMono(sb.getBuffer(), sb.getBufferLength(), sb.getChannelCount(), sb.getSampleFrequency());
            internalPcmOffset = 0;
            // Loop continues, copying new resampled samples into shorts buffer
        }

        // Returns -1 only when not a single sample was produced.
        return totalRead > 0 ? totalRead : -1;
    }

    /**
     * Mono mixdown and linear interpolation resampling to 48kHz.
     */
    private void resampleTo48kMono(short[] sourcePcm, int sourceLength, int channels, int sourceSampleRate) {
        // Anything other than one channel is read as interleaved stereo, and only the first two
        // channels are used.
        int sourceFrames = sourceLength / (channels > 0 ? channels : 1);
        double step = sourceSampleRate / 48000.0;
        // At 44100 Hz the step is 0.91875, so 1152 source frames become round(1253.88) = 1254
        // output samples.
        int targetFrames = (int)Math.round(sourceFrames / step);

        // Expand buffer if needed
        if (internalPcmBuffer.length < targetFrames) {
            // Grows to twice the size needed so the next frames do not reallocate. Discarding the
            // old contents is fine because they were drained.
            internalPcmBuffer = new short[targetFrames * 2];
        }

        int targetIdx = 0;
        for (int i = 0; i < targetFrames; i++) {
            double sourcePos = i * step;
            // Clamped so that positions past the last source frame reuse that frame.
            int index1 = Math.min((int)Math.floor(sourcePos), sourceFrames - 1);
            int index2 = Math.min(index1 + 1, sourceFrames - 1);
            double weight = sourcePos - index1;
            weight = Math.max(0.0, Math.min(1.0, weight));

            short sample1;
            short sample2;
            if (channels == 1) {
                sample1 = sourcePcm[index1];
                sample2 = sourcePcm[index2];
                // Casting to short truncates the interpolated value toward zero.
                internalPcmBuffer[targetIdx++] = (short)(sample1 + weight * (sample2 - sample1));
            } else {
                // Interpolate each channel, then average them down to mono
                short left1 = sourcePcm[index1 * 2];
                short left2 = sourcePcm[index2 * 2];
                short leftOut = (short)(left1 + weight * (left2 - left1));

                short right1 = sourcePcm[index1 * 2 + 1];
                short right2 = sourcePcm[index2 * 2 + 1];
                short rightOut = (short)(right1 + weight * (right2 - right1));

                // The sum is taken in int, so adding two shorts cannot overflow before halving.
                internalPcmBuffer[targetIdx++] = (short)((leftOut + rightOut) / 2);
            }
        }
        internalPcmLength = targetIdx;
    }

    @Override
    public void seek(double seconds) throws Exception {
        // Simple seeking via re-init and seconds skipping (average CBR / rough estimate)
        initStream();
        // 16384 bytes per second, so a seek to 10 s skips 163840 bytes; only a 128 kbps stream
        // lands near that time.
        int bytesPerSecond = (128 * 1024) / 8; // roughly 128kbps
        long skipBytes = (long) (seconds * bytesPerSecond);
        // One skip may stop at the end of the read buffer, so it is repeated until the bytes are
        // skipped or the file ends.
        while (skipBytes > 0) {
            long skipped = inputStream.skip(skipBytes);
            if (skipped <= 0) break;
            skipBytes -= skipped;
        }
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void close() {
        open = false;
        if (bitstream != null) {
            try { bitstream.close(); } catch (Exception ignored) {}
            bitstream = null;
        }
        if (inputStream != null) {
            try { inputStream.close(); } catch (Exception ignored) {}
            inputStream = null;
        }
    }
}

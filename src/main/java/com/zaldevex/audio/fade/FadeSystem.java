/*
 * Scales 16-bit PCM samples in place, by one fixed gain or by a gain that changes linearly over
 * the first length samples, clamping each product to the short range.
 */
package com.zaldevex.audio.fade;

public class FadeSystem {

    private FadeSystem() {}

    public static void applyVolume(short[] samples, int length, double volume) {
        // A gain of exactly 1.0 returns at once and leaves the buffer untouched.
        if (volume == 1.0) return;
        for (int i = 0; i < length; i++) {
            int val = (int) (samples[i] * volume);
            // Clamping stops overflow from wrapping: 20000 at volume 2.0 gives 40000, which is
            // stored as 32767.
            if (val > Short.MAX_VALUE) val = Short.MAX_VALUE;
            if (val < Short.MIN_VALUE) val = Short.MIN_VALUE;
            samples[i] = (short) val;
        }
    }

    public static void applyFade(short[] samples, int length, double startVol, double endVol) {
        if (length <= 0) return;
        // Gain moves by step per sample from startVol. With length 4 and a fade from 0 to 1, the
        // gains are 0, 0.25, 0.5 and 0.75, so the last sample gets one step less than endVol.
        double step = (endVol - startVol) / length;
        double currentVol = startVol;
        for (int i = 0; i < length; i++) {
            int val = (int) (samples[i] * currentVol);
            if (val > Short.MAX_VALUE) val = Short.MAX_VALUE;
            if (val < Short.MIN_VALUE) val = Short.MIN_VALUE;
            samples[i] = (short) val;
            currentVol += step;
        }
    }
}

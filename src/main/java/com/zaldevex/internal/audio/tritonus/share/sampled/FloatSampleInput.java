/*
 * Float sample source that fills a buffer, whole or over a range, and reports channels, sample
 * rate and completion.
 */
package com.zaldevex.internal.audio.tritonus.share.sampled;

import org.tritonus.share.sampled.FloatSampleBuffer;

public interface FloatSampleInput
{
	public void read(FloatSampleBuffer buffer);
	public void read(FloatSampleBuffer buffer, int iOffset, int iLength);
	public boolean isDone();
	public int getChannels();
	public float getSampleRate();
}

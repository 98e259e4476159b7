/*
 * Audio device that reports a playback position of zero milliseconds.
 */
package com.zaldevex.internal.audio.decoder.jl.player;

import javazoom.jl.player.AudioDeviceBase;

public class NullAudioDevice extends AudioDeviceBase
{
	@Override
	public int getPosition()
	{
		return 0;
	}
}

package com.zaldevex.internal.audio.decoder.jl.player.advanced;

import javazoom.jl.player.advanced.PlaybackEvent;

/**
 * The interface for receiving informations about the
 * playback process of an FX-player.
 * <p>
 * The methods defined here are called from the playback thread.
 * This thread may not be the same thread from which you
 * instantiated the player.
 * Your software is responsible for handling Thread-Synchronization.
 * </p>
 * <p>
 * The methods have an empty implementation, so you don't
 * need to override all of them.
 * <b>Keep in mind that these methods should return very quickly,</b>
 * for example the should never do something like reading a file fully.
 * Otherwise, the playback process is blocked until the method returns.
 * </p>
 */
public abstract class PlaybackListener
{
	/**
	 * Called, when the playback of a file starts.
	 * @param evt Informations about the corresponding event.
	 */
	public void playbackStarted(PlaybackEvent evt)
	{
	}

	/**
	 * Called, when the playback of a file finished.
	 * @param evt Informations about the corresponding event.
	 */
	public void playbackFinished(PlaybackEvent evt)
	{
	}
}

package com.zaldevex.internal.audio.decoder.jl.player;

import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.JavaLayerException;

/**
 * Sink for decoded audio as 16-bit samples. write takes len values starting at offs, not the whole
 * array.
 */
public interface AudioDevice
{
	public void open(Decoder decoder)
		throws JavaLayerException;

	public boolean isOpen();

	public void write(short[] samples, int offs, int len)
		throws JavaLayerException;

	public void close();
	
	public void flush();

	/**
	 * This method can be used to query the currently
	 * played back audio-position inside an
	 * {@link AudioDevice}.
	 * <p>
	 * Not all {@link AudioDevice}s support reporting
	 * the current position. When this method is called
	 * on such a device, it will return 0.
	 * 
	 * @return Time in milliseconds in the outputstream
	 *         where the current playback position is.
	 */
	public int getPosition();
}

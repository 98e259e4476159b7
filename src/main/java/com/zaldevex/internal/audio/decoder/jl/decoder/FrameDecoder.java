package com.zaldevex.internal.audio.decoder.jl.decoder;

import javazoom.jl.decoder.DecoderException;

/**
 * The <code>FrameDecoder</code> interface is implemented by classes
 * that decode frames of MPEG audio data.
 * 
 * @see Decoder
 */
public interface FrameDecoder
{
	/**
	 * Decodes one frame from an MPEG audio bitstream.
	 */

	public void decodeFrame() throws DecoderException;
}

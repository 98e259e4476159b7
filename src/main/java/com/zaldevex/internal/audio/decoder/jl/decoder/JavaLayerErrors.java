/*
 * Base values that bitstream and decoder error codes are offset from.
 */
package com.zaldevex.internal.audio.decoder.jl.decoder;

public interface JavaLayerErrors
{
	static final int BITSTREAM_ERROR	= 0x100;
	static final int DECODER_ERROR		= 0x200;
}

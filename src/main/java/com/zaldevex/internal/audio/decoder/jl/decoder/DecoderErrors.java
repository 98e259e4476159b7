package com.zaldevex.internal.audio.decoder.jl.decoder;

/**
 * Each code is DECODER_ERROR plus an offset, so UNSUPPORTED_LAYER is 0x201.
 */
public interface DecoderErrors extends JavaLayerErrors
{
	static final int UNKNOWN_ERROR				= DECODER_ERROR + 0x000;

	/**
	 * The layer ID decoded from the bitstream
	 * is not supported by this decoder.
	 */

	static final int UNSUPPORTED_LAYER			= DECODER_ERROR + 0x001;

	/**
	 * The bit allocation value could not be loaded.
	 */

	static final int ILLEGAL_SUBBAND_ALLOCATION	= DECODER_ERROR + 0x002;
}

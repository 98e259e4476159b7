package com.zaldevex.internal.audio.decoder.jl.decoder;

/**
 * The <code>JavaLayerError</code> class encapsulates error conditions
 * that occurred within the JavaLayer API.
 */
public class JavaLayerError extends Error
{
}

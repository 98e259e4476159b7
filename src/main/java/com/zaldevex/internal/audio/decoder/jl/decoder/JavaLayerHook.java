package com.zaldevex.internal.audio.decoder.jl.decoder;

import java.io.InputStream;

/**
 * <code>JavaLayerHook</code> is a hook that allows interposed operations to performed on
 * resources loaded by the JavaLayer component of JLayer.
 */
public interface JavaLayerHook
{
	/**
	 * Opens the resource at the given path, letting implementations interpose their own loading.
	 */
	public InputStream getResourceAsStream(String path);
}

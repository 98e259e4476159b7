/*
 * Lets a tag give its value as a single string.
 */
package com.zaldevex.internal.audio.decoder.spi.mpeg.sampled.file.tag;

public interface StringableTag {

    String getValueAsString();
}

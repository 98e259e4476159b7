/*
 * Event listener that receives a TagParseEvent for each tag parsed.
 */
package com.zaldevex.internal.audio.decoder.spi.mpeg.sampled.file.tag;

import javazoom.spi.mpeg.sampled.file.tag.TagParseEvent;

import java.util.EventListener;

public interface TagParseListener extends EventListener {

    void tagParsed(TagParseEvent event);
}

package com.zaldevex.internal.audio.decoder.spi.mpeg.sampled.file.tag;

import javazoom.spi.mpeg.sampled.file.tag.MP3Tag;

/**
 * getTags returns only tags parsed so far; listeners hear of tags as they are parsed.
 */
public interface MP3MetadataParser {

    void addTagParseListener(TagParseListener listener);

    void removeTagParseListener(TagParseListener listener);

    /**
     * Returns the tags in the stream so far.
     * @return The Tag[] array with tag information.
     */
    MP3Tag[] getTags();
}

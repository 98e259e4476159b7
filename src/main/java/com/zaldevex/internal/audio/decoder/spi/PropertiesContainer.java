/*
 * Exposes an untyped map of the properties an object holds.
 */
package com.zaldevex.internal.audio.decoder.spi;

import java.util.Map;

public interface PropertiesContainer {

    Map properties();
}

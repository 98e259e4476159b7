/*
 * Control registry whose add, remove and clear methods do nothing.
 */
package com.zaldevex.internal.audio.decoder.jl.decoder;

import javazoom.jl.decoder.Control;

public class Manager {

    public void addControl(Control c) {}

    public void removeControl(Control c) {}
    
    public void removeAll() {}
}

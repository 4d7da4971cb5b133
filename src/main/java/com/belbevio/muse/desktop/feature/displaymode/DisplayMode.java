package com.belbevio.muse.desktop.feature.displaymode;

/** A TV output format: the code the platform's display settings take, and its label. */
public class DisplayMode {
    public final int value;
    public final String label;

    public DisplayMode(int value, String label) {
        this.value = value;
        this.label = label;
    }
}

package com.belbevio.muse.desktop.feature.template.types;

import java.util.Locale;

/**
 * How a home module reacts to a press: SCALE grows it, CHANGE swaps in its pressed picture.
 */
public enum AnimationType {
    SCALE,
    CHANGE;

    public String getValue() {
        return name().toLowerCase(Locale.ROOT);
    }
}

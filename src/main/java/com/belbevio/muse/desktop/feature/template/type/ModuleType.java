package com.belbevio.muse.desktop.feature.template.type;

import java.util.Locale;

/**
 * What a home module is: a picture button, a banner, the background, the tab's title, or an item
 * of a circle or gallery layout.
 */
public enum ModuleType {
    IMAGE,
    BANNER,
    BG,
    TITLE,
    CIRCLE,
    GALLERY;

    public String getValue() {
        return name().toLowerCase(Locale.ROOT);
    }
}

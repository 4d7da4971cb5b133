package com.belbevio.muse.desktop.feature.player.ijk2;

/** Set when a VLC player is made, cleared when a display-mode-2 player is. */
public class VlcConfig {
    public static boolean enabled;
}

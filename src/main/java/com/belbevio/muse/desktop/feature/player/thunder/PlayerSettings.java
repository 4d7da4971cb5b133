package com.belbevio.muse.desktop.feature.player.thunder;

/** Set when the Thunder SDK player is made. */
public class PlayerSettings {
    public static boolean enabled;
}

package com.belbevio.muse.desktop.feature.lsplayer;

/** Set when a display-2 player is made, cleared when an ls media player is. */
public class PlayerConfig {
    public static boolean enabled;
}

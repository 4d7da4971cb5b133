package com.belbevio.muse.desktop.feature.be.e.dualplayer;

/** Switches that the players' constructors set for the whole process. */
public class PlayerFlags {
    /** A pitch-volume player was made. */
    public static boolean enabled;
    /** The last source of a dual media player plays without audio sync. */
    public static boolean audioSyncDisabled;
}

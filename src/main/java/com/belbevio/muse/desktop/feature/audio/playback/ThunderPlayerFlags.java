package com.belbevio.muse.desktop.feature.audio.playback;

/** Set when the audio-sync Thunder player is made. */
public class ThunderPlayerFlags {
    public static boolean enabled;
}

/*
 * Seven modes that AuxiliaryMediaProjectionLayout passes to its status view's calls.
 */
package com.belbevio.muse.desktop.ui.video;

public enum VocalMode {
    ORIGIN,
    ACCOMP,
    TONE_INCR,
    TONE_DECR,
    TONE_STD,
    TONE_MALE,
    TONE_FEMALE,
}

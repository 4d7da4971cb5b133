package com.belbevio.muse.desktop.common.display;

/**
 * The rotation of the main screen and of the second screen, in degrees: ROTATION_0_90 keeps the
 * main screen upright and turns the second by 90.
 */
public enum ScreenRotation {
    ROTATION_0_90,
    ROTATION_0_270,
    ROTATION_180_90,
    ROTATION_180_270
}

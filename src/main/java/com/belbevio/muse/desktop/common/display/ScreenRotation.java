package com.belbevio.muse.desktop.common.display;

/**
 * The screen rotations used for landscape and for portrait, in degrees: ROTATION_0_90 shows
 * landscape upright and portrait turned by 90; 180 is landscape upside down ("seascape") and 270
 * portrait upside down.
 */
public enum ScreenRotation {
    ROTATION_0_90("landscape", "portrait"),
    ROTATION_0_270("landscape", "reverse_portrait"),
    ROTATION_180_90("seascape", "portrait"),
    ROTATION_180_270("seascape", "reverse_portrait");

    private final String landscape;
    private final String portrait;

    ScreenRotation(String landscape, String portrait) {
        this.landscape = landscape;
        this.portrait = portrait;
    }

    /** The rotation name for landscape. */
    public String landscape() {
        return landscape;
    }

    /** The rotation name for portrait. */
    public String portrait() {
        return portrait;
    }
}

/*
 * Stands in for the vendor platform's display output settings (com.platform.display.output), which
 * set the box's TV output format. This one keeps the chosen format code for the process; until one
 * is chosen it reports the code that DisplayModeRepository's table gives to the screen's height.
 */
package com.platform.display.output;

import android.content.res.Resources;

public class SettingsStore {
    private static Integer displayFormat;

    public int getDisplayFormat() {
        synchronized (SettingsStore.class) {
            if (displayFormat == null) {
                int height = Resources.getSystem().getDisplayMetrics().heightPixels;
                displayFormat = height >= 2160 ? 65 : height >= 1080 ? 0 : height >= 720 ? 7 : height >= 576 ? 9 : 10;
            }
            return displayFormat;
        }
    }

    public void setDisplayFormat(int format) {
        synchronized (SettingsStore.class) {
            displayFormat = format;
        }
    }
}

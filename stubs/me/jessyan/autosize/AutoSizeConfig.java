// Stand-in for AndroidAutoSize's AutoSizeConfig (me.jessyan.autosize), which no registry serves:
// the screen size in pixels that densities are worked out from.
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    /** Width of the screen in pixels, in its current orientation. */
    public int getScreenWidth() {
        return systemMetrics().widthPixels;
    }

    /** Height of the screen in pixels, in its current orientation. */
    public int getScreenHeight() {
        return systemMetrics().heightPixels;
    }

    /** The system's own metrics: the density helpers never change them. */
    static DisplayMetrics systemMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }
}

// Stand-in for AndroidAutoSize's AutoSizeCompat (me.jessyan.autosize), which no registry serves:
// sets a Resources' density so that the screen's width (or height) is the given number of dp.
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSizeCompat {
    private AutoSizeCompat() {
    }

    /**
     * No app-wide design size is configured in this stand-in, so the global conversion gives the
     * resources the system's own density back.
     */
    public static void autoConvertDensityOfGlobal(Resources resources) {
        DisplayMetrics system = AutoSizeConfig.systemMetrics();
        apply(resources.getDisplayMetrics(), system.density, system.scaledDensity, system.densityDpi);
    }

    /**
     * Density becomes screen width (or height) in pixels / sizeInDp; the text scale keeps the
     * system's ratio of scaled density to density. For example, 1920 px across 960 dp gives 2.0.
     */
    public static void autoConvertDensity(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        DisplayMetrics system = AutoSizeConfig.systemMetrics();
        float density = (isBaseOnWidth ? config.getScreenWidth() : config.getScreenHeight()) / sizeInDp;
        float scaledDensity = density * (system.scaledDensity / system.density);
        apply(resources.getDisplayMetrics(), density, scaledDensity, (int) (density * DisplayMetrics.DENSITY_DEFAULT));
    }

    private static void apply(DisplayMetrics metrics, float density, float scaledDensity, int densityDpi) {
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        metrics.densityDpi = densityDpi;
    }
}

/*
 * Reads display sizes in pixels, system bar heights and the display's orientation. Width and
 * height come from the context's display metrics. Bar heights are looked up as the platform's
 * "android" dimension resources by name. The orientation comes from the system-wide Resources
 * rather than the context's own.
 */
package com.belbevio.muse.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The system's status bar height in pixels, 0 where the system has none. */
    public static int getStatusBarHeight(Context context) {
        return systemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimension(context, "navigation_bar_height");
    }

    /** The display is taller than wide (by the system's configuration). */
    public static boolean isPortrait() {
        Resources system = Resources.getSystem();
        int orientation = system.getConfiguration().orientation;
        // When the orientation is undefined, the raw pixel sizes decide; a square display counts
        // as not portrait.
        if (orientation != Configuration.ORIENTATION_UNDEFINED) {
            return orientation == Configuration.ORIENTATION_PORTRAIT;
        }
        DisplayMetrics metrics = system.getDisplayMetrics();
        return metrics.heightPixels > metrics.widthPixels;
    }

    private static int systemDimension(Context context, String name) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform has no such dimension, which makes the result
        // 0.
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}

// Stand-in for AndroidAutoSize's AutoSize (me.jessyan.autosize), which no registry serves: the
// density conversion of AutoSizeCompat, applied to an activity's and its application's resources.
package me.jessyan.autosize;

import android.app.Activity;

public final class AutoSize {
    private AutoSize() {
    }

    public static void autoConvertDensity(Activity activity, float sizeInDp, boolean isBaseOnWidth) {
        AutoSizeCompat.autoConvertDensity(activity.getResources(), sizeInDp, isBaseOnWidth);
        AutoSizeCompat.autoConvertDensity(activity.getApplication().getResources(), sizeInDp, isBaseOnWidth);
    }
}

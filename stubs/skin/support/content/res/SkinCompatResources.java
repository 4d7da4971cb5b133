// Stand-in for skin-support's SkinCompatResources (skin.support.content.res), which no registry
// serves: resources are always the app's own, since the skin manager stand-in loads no package.
package skin.support.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

public final class SkinCompatResources {
    private SkinCompatResources() {
    }

    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }
}

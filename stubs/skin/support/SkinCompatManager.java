// Stand-in for skin-support's SkinCompatManager (skin.support), which no registry serves. It loads
// nothing from a skin package: a load checks that the package file is there and then has every
// skin-aware view re-read its resources (the app's own), on the main thread.
package skin.support;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import skin.support.widget.SkinCompatSupportable;

public class SkinCompatManager {

    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }

    private static final SkinCompatManager INSTANCE = new SkinCompatManager();

    private final Set<SkinCompatSupportable> views = Collections.newSetFromMap(new WeakHashMap<>());
    private String skinPath = "";

    public static SkinCompatManager getInstance() {
        return INSTANCE;
    }

    /** Called by the skin-aware views: they are told to re-read their resources on each load. */
    public void addSupportable(SkinCompatSupportable view) {
        synchronized (views) {
            views.add(view);
        }
    }

    public String getSkinPath() {
        return skinPath;
    }

    /**
     * An empty path goes back to the app's own resources. Any other path must name an existing
     * file, or the load fails. The strategy is not used: this stand-in has one way of loading.
     * onStart is called at once, onSuccess or onFailed later on the main thread.
     */
    public void loadSkin(String skinName, SkinLoaderListener listener, int strategy) {
        if (listener != null) {
            listener.onStart();
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!TextUtils.isEmpty(skinName) && !new File(skinName).isFile()) {
                if (listener != null) {
                    listener.onFailed("skin package not found: " + skinName);
                }
                return;
            }
            skinPath = skinName == null ? "" : skinName;
            List<SkinCompatSupportable> targets;
            synchronized (views) {
                targets = new ArrayList<>(views);
            }
            for (SkinCompatSupportable view : targets) {
                view.applySkin();
            }
            if (listener != null) {
                listener.onSuccess();
            }
        });
    }
}

/*
 * Keeps one static cache proxy for the app, built by buildProxy from a chosen directory and a q
 * settings object, and offers lazy access, shutdown and free-space checks. init and
 * initCacheStrict differ only in the forceCache value copied into the settings. The default
 * directory comes from y.a, and buildProxy always empties it. If it still has under 400 MB free
 * and external caching is enabled, buildProxy switches to a muse-cache/video-cache folder on the
 * largest removable device. clearAndCheckSpace needs a built proxy because it reads its directory
 * from proxy.a().
 */
package com.belbevio.muse.desktop.feature.be.cache;

import android.content.Context;
import android.os.Build;
import android.os.StatFs;

import com.pelviria.proxy.i_2;
import com.pelviria.proxy.q;
import com.pelviria.proxy.y;
import com.belbevio.muse.common.utils.FileUtils;
import com.belbevio.muse.common.utils.StorageUtils;
import com.belbevio.muse.common.utils.device.StorageDevice;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.feature.playerselect.PlayerSelector;

import java.io.File;
import java.util.List;

public class VideoCacheManager {
    /**
     * Copied into config.c at each build; a lazy build from getProxy before any init sees false.
     */
    private static boolean forceCache;
    private static i_2 proxy;

    public static void init(Context context) {
        Context appCtx = context.getApplicationContext();
        forceCache = false;
        buildProxy(appCtx);
    }

    public static void initCacheStrict(Context context) {
        Context appCtx = context.getApplicationContext();
        forceCache = true;
        buildProxy(appCtx);
    }

    private static void buildProxy(Context ctx) {
        File cacheDir = y.a(ctx);
        // clearCacheIfLow returns true when enough space remains, so the external directory is
        // tried only when the default one is short of 400 MB even after being emptied.
        if (!clearCacheIfLow(ctx) && AppConfig.isExternalCacheEnabled()) {
            File sdCard = findExternalCacheDir(ctx);
            // Stays on the default directory if that already lies under the chosen device path.
            if (sdCard != null && !cacheDir.getPath().startsWith(sdCard.getPath())) {
                cacheDir = sdCard;
            }
        }

        q config = new q();
        config.a = AppConfig.proxyPort;
        config.b = PlayerSelector.mode;
        config.c = forceCache;
        config.d = true;
        config.f = !AppConfig.isLenientCacheMode();
        config.e = Build.MODEL.equals("magton");
        // These model and setting checks decide config.directReadLimit. Otherwise it keeps the value q starts
        // with.
        if (Build.MODEL.equals("SDM_BSL_3568")) {
            config.directReadLimit = 500000L;
        } else if (AppConfig.settings.player.audioSync) {
            // Reached only on other models with the audio sync setting on.
            config.directReadLimit = 250000L;
        }
        proxy = new i_2.a_2(ctx)
                .a(new CacheFileNamer())
                .a("soocar2")
                .b("ott")
                .a(config)
                .a(cacheDir)
                .a();
    }

    /**
     * Builds on the first call; later calls return the same instance until buildProxy runs again.
     */
    public static i_2 getProxy(Context ctx) {
        if (proxy == null) {
            buildProxy(ctx);
        }

        return proxy;
    }

    /**
     * Deletes the default directory's entries whatever the free space, then reports whether at
     * least 400 MB is available.
     */
    private static boolean clearCacheIfLow(Context ctx) {
        File cacheDir = y.a(ctx);
        File[] files = cacheDir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                file.delete();
            }
        }

        return hasEnoughCacheSpace(ctx);
    }

    /**
     * Requires a built proxy, since proxy.a() supplies the directory to empty.
     */
    public static boolean clearAndCheckSpace(Context ctx) {
        File cacheDir = proxy.a();
        File[] files = cacheDir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                file.delete();
            }
        }

        return hasEnoughCacheSpace(ctx);
    }

    public static void shutdownProxy(Context ctx) {
        if (proxy == null) {
            buildProxy(ctx);
        }
        proxy.b();
    }

    /**
     * The threshold is 400 × 1024 × 1024 = 419,430,400 bytes. Any exception, or an unusable path
     * (availableBytes then returns exactly the threshold), leaves the answer true. While a proxy
     * exists, its directory is measured instead of y.a.
     */
    public static boolean hasEnoughCacheSpace(Context ctx) {
        boolean hasEnoughSpace = true;
        try {
            String path = proxy != null ? proxy.a().getPath() : y.a(ctx).getPath();
            long availableBytes = availableBytes(path);
            if (availableBytes < 400L * 1024L * 1024L) {
                hasEnoughSpace = false;
            }
        } catch (Exception ignored) {

        }

        return hasEnoughSpace;
    }

    private static long availableBytes(String path) {
        long avail = 400L * 1024L * 1024L;
        try {
            if (FileUtils.isUsablePath(path)) {
                StatFs stat = new StatFs(path);
                avail = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            }
        } catch (Exception ignored) {
        }

        return avail;
    }

    /**
     * Considers removable devices with a positive total and free space not above it, and picks the
     * one with the largest total. With 32 GB and 64 GB cards the 64 GB card wins, and on a tie the
     * first listed stays. Returns null when none qualify.
     */
    private static File findExternalCacheDir(Context ctx) {
        File cacheDir = null;
        StorageDevice device = null;
        List<StorageDevice> devices = StorageUtils.getStorageDevices(ctx, true, true);
        for (StorageDevice d : devices) {
            long free = d.getFreeSpace();
            long total = d.getTotalSpace();
            if (total > 0 && free <= total && d.isRemovable()) {
                if (device == null || total > device.getTotalSpace()) {
                    device = d;
                }
            }
        }

        if (device != null) {
            String path = device.getName() + "/muse-cache/video-cache";
            cacheDir = new File(path);
        }

        return cacheDir;
    }
}

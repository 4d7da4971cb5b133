package com.pelviria.proxy;

import android.content.Context;

import java.io.File;

/** Paths of the cache. */
public class y {

    /** The default cache directory: "video-cache" in the app's external cache, else its internal one. */
    public static File a(Context context) {
        File base = context.getExternalCacheDir();
        return new File(base != null ? base : context.getCacheDir(), "video-cache");
    }
}

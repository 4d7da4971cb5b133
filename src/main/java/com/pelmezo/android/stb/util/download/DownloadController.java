package com.pelmezo.android.stb.util.download;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Which running downloads are asked to stop, by their id. */
public class DownloadController {
    private static final Set<String> stopping = Collections.synchronizedSet(new HashSet<>());

    public static boolean needStop(String id) {
        return stopping.contains(id);
    }

    public static void clearById(String id) {
        stopping.remove(id);
    }
}

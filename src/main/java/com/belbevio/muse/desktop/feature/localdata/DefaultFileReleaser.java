package com.belbevio.muse.desktop.feature.localdata;

import android.content.Context;

import com.belbevio.muse.localserver.MlsHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import timber.log.Timber;

/**
 * Releases the song database that the app ships in its assets (mls/db) to the local media
 * server's database folder, file by file, so that the server starts with songs. Files already
 * there are kept.
 */
public class DefaultFileReleaser {
    private static final String ASSET_DB_DIR = "mls/db";

    public interface ReleaseProgressListener {
        /** The file being released. */
        void onProgress(String progress);

        void onFinish();
    }

    public static void releaseDbFileToLocal(Context context, ReleaseProgressListener listener) {
        String targetDir = MlsHelper.getLocalServerRootDir() + "/__common/db";
        try {
            String[] names = context.getAssets().list(ASSET_DB_DIR);
            for (String name : names == null ? new String[0] : names) {
                File target = new File(targetDir, name);
                if (!target.exists()) {
                    listener.onProgress(name);
                    target.getParentFile().mkdirs();
                    try (InputStream in = context.getAssets().open(ASSET_DB_DIR + "/" + name)) {
                        Files.copy(in, target.toPath());
                    }
                }
            }
        } catch (IOException e) {
            Timber.w("releaseDbFileToLocal error: %s", e.getLocalizedMessage());
        }
        listener.onFinish();
    }
}

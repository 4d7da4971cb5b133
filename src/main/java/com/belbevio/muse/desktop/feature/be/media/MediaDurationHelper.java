package com.belbevio.muse.desktop.feature.be.media;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.belbevio.muse.desktop.common.AppConfig;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import timber.log.Timber;

public class MediaDurationHelper {

    public static long getMediaDuration(String path) {
        long duration = 0;
        if (TextUtils.isEmpty(path)) {
            return duration;
        }
        if (path.startsWith("http")) {
            try {
                // Decoding twice turns a doubly encoded %2520 into %20 and then a space. If
                // decoding throws, the path keeps any step already done.
                path = URLDecoder.decode(path, StandardCharsets.UTF_8.toString());
                path = URLDecoder.decode(path, StandardCharsets.UTF_8.toString());
            } catch (Exception e) {
                Timber.w("getMediaDuration decode error: %s", path);
            }

            String localhost = "http://localhost:" + AppConfig.proxyPort;
            if (path.startsWith(localhost)) {
                path = path.replace(localhost, "");
            }
        }

        File file = new File(path);
        if (!file.exists()) {
            Timber.w("getMediaDuration file not exists: %s", path);
            return duration;
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration makes parseLong throw, which is caught and leaves 0; negative
            // values are clamped to 0.
            duration = Math.max(0, Long.parseLong(time));
        } catch (Exception e) {
            Timber.w(e.getLocalizedMessage(), "getMediaDuration");
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Timber.w(e.getLocalizedMessage(), "getMediaDuration release");
            }
        }

        return duration;
    }

}

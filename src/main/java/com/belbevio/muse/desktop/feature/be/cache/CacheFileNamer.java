/*
 * Builds cache file names for the videocache FileNameGenerator hook. Each name joins the url's
 * last path segment without its extension, an underscore and v.d of the url, then adds the
 * extension when it is one to four characters long.
 */
package com.belbevio.muse.desktop.feature.be.cache;

import android.text.TextUtils;

import com.pelviria.proxy.v;
import com.danikula.videocache.file.FileNameGenerator;

public class CacheFileNamer implements FileNameGenerator {
    @Override
    public String generate(String url) {
        String extension = getFileExtension(url);
        String baseName = getFileBaseName(url) + "_" + v.d(url);
        return !TextUtils.isEmpty(extension) ? baseName  + "." + extension : baseName ;
    }

    private String getFileExtension(String url) {
        String ext = "";
        int indexOfDot = url.lastIndexOf('.');
        int indexOfSlash = url.lastIndexOf('/');
        // Accepts the text after the dot only when url.length() - indexOfDot - 1 is under five, so
        // .webm passes and .abcde gives an empty extension. A dot before the last slash is
        // ignored.
        if (indexOfDot != -1 && indexOfDot > indexOfSlash && indexOfDot + 2 + 4 > url.length()) {
            ext = url.substring(indexOfDot + 1, url.length());
        }
        return ext;
    }

    private String getFileBaseName(String url) {
        String baseName = "";
        int lastDotIdx = url.lastIndexOf('.');
        int lastSlashIdx = url.lastIndexOf('/');
        // With no dot in the last segment the base is empty, so the name starts with the
        // underscore.
        if (lastDotIdx != -1 && lastDotIdx > lastSlashIdx) {
            baseName = url.substring(lastSlashIdx + 1, lastDotIdx);
        }

        return baseName;
    }
}

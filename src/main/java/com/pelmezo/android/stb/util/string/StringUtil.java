package com.pelmezo.android.stb.util.string;

import android.net.Uri;
import android.text.TextUtils;

public class StringUtil {

    public static boolean isNull(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** The last segment of a URL's path, without its query: "http://h/a/b.ts?x=1" gives "b.ts". */
    public static String getUrlFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String segment = Uri.parse(url).getLastPathSegment();
        return segment != null ? segment : url.substring(url.lastIndexOf('/') + 1);
    }
}

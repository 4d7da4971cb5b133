package com.belbevio.muse.common.utils;

import android.net.Uri;

public class UrlUtils {

    /** Decodes %-escapes (UTF-8); '+' stays as it is, malformed escapes are kept. Null stays null. */
    public static String decode(String text) {
        return text == null ? null : Uri.decode(text);
    }

    /** Same as {@link #decode(String)}. */
    public static String a(String text) {
        return decode(text);
    }
}

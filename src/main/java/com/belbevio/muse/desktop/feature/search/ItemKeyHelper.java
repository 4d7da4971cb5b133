package com.belbevio.muse.desktop.feature.search;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * The keyword type a list search sends for what was typed: 1 (initials) for letters and digits
 * from the letter keyboard, and for an empty keyword; 0 (within names) for anything else, such
 * as handwriting, zhuyin or system keyboard text.
 */
public final class ItemKeyHelper {
    /** The letter keyboard's type, as OttKeyboardView reports it. */
    public static final int FROM_LETTERS = 0;
    private static final Pattern INITIALS = Pattern.compile("^[A-Za-z0-9]+$");

    private ItemKeyHelper() {
    }

    public static int getSearchType(int from, String text) {
        if (TextUtils.isEmpty(text)) {
            return 1;
        }
        return from == FROM_LETTERS && INITIALS.matcher(text).matches() ? 1 : 0;
    }
}

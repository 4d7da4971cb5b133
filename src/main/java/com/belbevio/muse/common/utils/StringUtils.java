package com.belbevio.muse.common.utils;

public class StringUtils {

    /** A Latin letter, as opposed to a CJK character, a digit or punctuation. */
    public static boolean isLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }
}

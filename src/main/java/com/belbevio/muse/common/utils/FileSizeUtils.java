package com.belbevio.muse.common.utils;

import java.util.Locale;

/** Byte counts as the settings show them, in decimal units: 500 MB, 12.5 GB. */
public class FileSizeUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static String formatSize(long bytes) {
        double value = bytes;
        int unit = 0;
        while (value >= 1000 && unit < UNITS.length - 1) {
            value /= 1000;
            unit++;
        }
        String number = value == Math.floor(value) ? String.valueOf((long) value)
                : String.format(Locale.US, "%.1f", value);
        return number + " " + UNITS[unit];
    }
}

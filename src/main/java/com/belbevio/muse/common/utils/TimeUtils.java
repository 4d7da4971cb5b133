package com.belbevio.muse.common.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates and times of day as the servers write them: dates "yyyy-MM-dd", times "HH:mm:ss" or
 * "HH:mm". Both are read in UTC, like System.currentTimeMillis.
 */
public class TimeUtils {

    /**
     * Milliseconds since the epoch at the start of the day, or 0 when the text is no date.
     */
    public static long parseDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return 0L;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(date.trim()).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    /**
     * Milliseconds since midnight, e.g. "08:30" gives 30,600,000; 0 when the text is no time.
     */
    public static long parseTimeOfDay(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0L;
        }
        String[] parts = time.trim().split(":");
        long millis = 0L;
        try {
            for (int i = 0; i < 3; i++) {
                millis = millis * 60 + (i < parts.length ? Long.parseLong(parts[i].trim()) : 0L);
            }
        } catch (NumberFormatException e) {
            return 0L;
        }
        return millis * 1000L;
    }
}

package com.belbevio.muse.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the servers write them: "yyyy-MM-dd" days and "HH:mm" or "HH:mm:ss" times of day.
 */
public class TimeUtils {
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    /** The start of the day in the box's time zone, in ms; 0 when the text is not a date. */
    public static long parseDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * The time of day in ms after midnight UTC, the way the marquee compares it with
     * System.currentTimeMillis() % one day; 0 when the text is not a time.
     */
    public static long parseTimeOfDay(String time) {
        String pattern = time != null && time.length() > 5 ? "HH:mm:ss" : "HH:mm";
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(time).getTime() % DAY_MS;
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** A time in ms as a "yyyy-MM-dd" day in the box's time zone. */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(millis);
    }
}

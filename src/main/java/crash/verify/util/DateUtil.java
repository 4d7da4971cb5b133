/*
 * Turns a Unix timestamp given in seconds into a formatted date string, with both the pattern and
 * the time zone read at runtime from one shared short array.
 */
package crash.verify.util;

import com.google.gson6.internal.bind.util._u6dfu6e5u6e8u6e3u6e4;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.internal.cache._u6e1u6e4u6e0u6e6;

public class DateUtil {
    // 将时间戳转为中文日期
    public static String convertTimestampToChineseDate(long timestamp) {
        // The argument is treated as seconds and scaled to the milliseconds Date expects, so
        // 1700000000 becomes 1700000000000.
        Date date = new Date(timestamp * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat(_u6e1u6e4u6e0u6e6._ۤۢۨۢ(encodedShorts, 0, 20, 3004), Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone(_u6dfu6e5u6e8u6e3u6e4._۟۠ۡۤ۟(encodedShorts, 20, 13, 683)));
        // A new formatter is built on every call, so concurrent callers never share
        // SimpleDateFormat state.
        return sdf.format(date);
    }
    private static final short[] encodedShorts = new short[] {3013,3013,3013,3013,21960,3057,3057,27828,3032,3032,28249,2972,3060,3060,2950,3025,3025,2950,3023,3023,746,728,706,714,644,760,707,714,709,716,707,714,706};
}

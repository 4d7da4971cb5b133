/*
 * Captures ApiResponse<SoftwareInfoData> through its generic superclass; this is one of the three
 * type keys under which ApiJsonParser registers a deserializer. The constructor only runs a state
 * loop that parses a double from a decoded string into a local and prints it.
 */
package crash.verify.util;

import com.google.gson6._u6e8u6dfu6e7u6e7;
import com.google.gson6.internal.bind.util._u6dfu6e5u6e8u6e3u6e4;
import com.google.gson6.internal.bind.util._u6e8u6dfu6e5u6e8;
import com.google.gson6.internal.reflect._u6dfu6dfu6e8u6e5u6e6;
import com.google.gson6.internal.reflect._u6dfu6e3u6e8u6dfu6e6;
import com.google.gson6.reflect.TypeToken;

import crash.verify.StringDecoder;
import crash.verify.BackupStringDecoder;
import crash.verify.model.ApiResponse;
import crash.verify.model.SoftwareInfoData;
import crash.verify.model.ModelStringDecoder;
import crash.verify.widget.WidgetStringDecoder;

import okhttp3.internal.cache2._u6dfu6e7u6e5u6e3u6e7;
import okhttp3.internal.http1._u6dfu6e0u6e5u6e8u6df;
import okhttp3.internal.http2._u6e0u6e4u6e6u6e6;
import okhttp3.internal.http2.u6e5u6e4u6e7u6e5;
import okhttp3.internal.publicsuffix._u6dfu6dfu6e0u6dfu6df;

class SoftwareInfoTypeToken extends TypeToken<ApiResponse <SoftwareInfoData>> {

    /**
     * Ends normally only through the return in case 1751618. Double.parseDouble throws
     * NumberFormatException for non-numeric text and NullPointerException for null; either one
     * aborts creating the token.
     */
    SoftwareInfoTypeToken() {
        double d = 0;
        int k2 = WidgetStringDecoder.branchTo("\u06e8\u06e3\u06df");
        while (true) {
            switch (k2) {
                case 1748741:
                    k2 = StringDecoder.offset >= 0 ? _u6dfu6e7u6e5u6e3u6e7._۟ۢۤۨۢ("\u06e6\u06e8\u06e7")
                            : _u6dfu6dfu6e8u6e5u6e6.ۦۤۧۧ - BackupStringDecoder.limit + 1755977;
                    continue;
                case 1751618:
                    return;
                case 1751648:
                    // Prints 0.0 unless case 1753698 has already stored the parsed value.
                    System.out.println(d);
                    k2 = _u6e8u6dfu6e5u6e8._ۢۥۧۧ - _u6dfu6dfu6e0u6dfu6df._۟ۥۣۣ۟ + 1752077;
                    continue;
                case 1753698:
                    d = Double.parseDouble(_u6e0u6e4u6e6u6e6.ۦۧ۠ۢ("oNodJRn3D2CuszgBFvN1"));
                    k2 = (_u6dfu6e7u6e5u6e3u6e7._ۣ۟ۤۡۨ ^ _u6dfu6e5u6e8u6e3u6e4._۟۟ۥۤ۠) + 1752456;
                    continue;
                case 1755460:
                    if (_u6e8u6dfu6e7u6e7._ۣ۟ۤ۠۠() <= 0) {
                        // The divisor is the field minus 1065, so a field value of 1065 makes this
                        // division throw ArithmeticException.
                        k2 = u6e5u6e4u6e7u6e5._۟۟ۡۦۡ(_u6e8u6dfu6e5u6e8._ۢۥۧۧ
                                / (_u6e0u6e4u6e6u6e6._ۣ۟ۥ۟ۦ - 1065) <= 0 ? "\u06e4\u06e3\u06e1" : "\u06e6\u06e8\u06e4");
                        continue;
                    }
                    break;
                case 1755561:
                    break;
                default:
                    continue;
            }
            // Reached from case 1755561 and from case 1755460 when its first call returns a
            // positive value. The sign of the product selects either a decoded branch target or a
            // computed one.
            k2 = _u6dfu6e5u6e8u6e3u6e4._۟۟ۥۤ۠ * (_u6dfu6e0u6e5u6e8u6df._ۣۤ۟۠ + 8324) <= 0
                    ? UtilStringDecoder.branchTo("\u06df\u06e7\u06df")
                    : (_u6dfu6e3u6e8u6dfu6e6._ۣ۟ۡۧۨ | ModelStringDecoder.mask) ^ 0xffe544f4;
        }
    }
}

/*
 * Captures the generic type ApiResponse<BindDel> for Gson. Because this class subclasses
 * TypeToken, the TypeToken constructor reads its generic superclass before this body runs. The
 * body itself only walks a state loop that parses a long from a decoded string and prints it,
 * leaving the captured type untouched.
 */
package crash.verify.util;

import com.google.gson6._u6e8u6dfu6e7u6e7;
import com.google.gson6.internal.bind._u6e7u6e6u6dfu6df;
import com.google.gson6.internal.bind.u6e5u6e2u6e0u6e3;
import com.google.gson6.internal.bind.util._u6dfu6e5u6e8u6e3u6e4;
import com.google.gson6.internal.bind.util._u6e8u6dfu6e5u6e8;
import com.google.gson6.internal.reflect._u6dfu6e3u6e8u6dfu6e6;
import com.google.gson6.reflect.TypeToken;

import crash.verify.model.ApiResponse;
import crash.verify.model.BindDel;
import crash.verify.model.ModelStringDecoder;
import crash.verify.widget.WidgetStringDecoder;

import okhttp3.internal.cache._u6e1u6e4u6e0u6e6;
import okhttp3.internal.http1._u6dfu6e0u6e5u6e8u6df;
import okhttp3.internal.http2._u6dfu6dfu6e1u6e5u6e2;
import okhttp3.internal.http2._u6e0u6e4u6e6u6e6;
import okhttp3.internal.http2.u6e5u6e4u6e7u6e5;
import okhttp3.internal.io._u6dfu6e1u6e5u6e5u6e2;
import okhttp3.internal.ws._u6e0u6dfu6dfu6e7;

class BindDelTypeToken extends TypeToken <ApiResponse <BindDel>> {

    /**
     * Exits normally only through the return in case 1746755. Long.parseLong throws
     * NumberFormatException if the decoded text is not a valid long, which aborts construction and
     * with it the static initializer of ApiJsonParser that creates this token.
     */
    BindDelTypeToken() {
        long l = 0L;
        int k2 = u6e5u6e4u6e7u6e5._۟۟ۡۦۡ("\u06e2\u06e6\u06e4");
        while (true) {
            String s;
            switch (k2) {
                case 1746755:
                    return;
                case 1747680:
                    // Prints l, which is still 0 unless case 1750719 has already run.
                    System.out.println(l);
                    if (_u6e7u6e6u6dfu6df._۠ۤۡۥ + (_u6e8u6dfu6e5u6e8._ۢۥۧۧ | 0xfffff4e1) >= 0) {
                        _u6e8u6dfu6e7u6e7._ۣ۟ۤ۠۠();
                        k2 = _u6dfu6e1u6e5u6e5u6e2._۟ۦ۠۠۠("\u06e0\u06e0\u06e0");
                        continue;
                    }
                    k2 = _u6dfu6e0u6e5u6e8u6df._ۧۧ۠ۥ("\u06df\u06e1\u06e5");
                    continue;
                case 1748706:
                    k2 = (_u6e1u6e4u6e0u6e6._ۣۣۣ۟ | ModelStringDecoder.mask) + 1749994;
                    continue;
                case 1749792:
                    if (_u6e0u6dfu6dfu6e7._ۣ۟۟ۨۢ() >= 0) {
                        if (_u6dfu6e1u6e5u6e5u6e2._۟ۦۦ۟ۦ >= 0) {
                            u6e5u6e2u6e0u6e3._۟۟ۨۨۧ();
                            k2 = WidgetStringDecoder.branchTo("\u06e8\u06e3\u06e6");
                            continue;
                        }
                        k2 = _u6dfu6e0u6e5u6e8u6df._ۣۤ۟۠ - WidgetStringDecoder.salt ^ 0x1ab385;
                        continue;
                    }
                    // falls through to the next check
                case 1755467:
                    // The inner remainder by -917 keeps the divisor's magnitude below 917. If the
                    // field is a multiple of 917, the divisor is zero and % throws
                    // ArithmeticException.
                    if (_u6dfu6e5u6e8u6e3u6e4._۟۟ۥۤ۠ % (_u6dfu6dfu6e1u6e5u6e2._ۣ۟۟ۤ۠ % -917) <= 0) {
                        u6e5u6e4u6e7u6e5._ۣۧ۠ۢ = 26;
                        s = "\u06e5\u06e7\u06e3";
                    } else {
                        s = "\u06df\u06e1\u06e5";
                    }
                    break;
                case 1750719:
                    l = Long.parseLong(_u6dfu6e3u6e8u6dfu6e6._ۣۣ۟ۤۢ("X2xGOAQa0p83TBbuTb5esjx2Nz"));
                    s = "\u06e0\u06e0\u06e0";
                    break;
                default:
                    continue;
            }
            // Reached from cases 1755467 and 1750719, both of which set s before their break.
            k2 = _u6e0u6e4u6e6u6e6._ۡۧ۟ۧ(s);
        }
    }
}

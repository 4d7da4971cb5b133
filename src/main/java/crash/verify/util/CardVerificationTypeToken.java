/*
 * Captures ApiResponse<CardVerificationInfo> as the generic superclass, so ApiJsonParser can
 * register a deserializer for exactly that type. The constructor body runs a state loop that
 * parses a double from a decoded string and prints it. The class declaration fixes the captured
 * type; nothing the loop does changes it.
 */
package crash.verify.util;

import com.google.gson6.internal.bind._u6e7u6e6u6dfu6df;
import com.google.gson6.internal.bind.u6e5u6e2u6e0u6e3;
import com.google.gson6.internal.bind.util._u6e8u6dfu6e5u6e8;
import com.google.gson6.internal.reflect._u6dfu6dfu6e8u6e5u6e6;
import com.google.gson6.internal.reflect._u6dfu6e3u6e8u6dfu6e6;
import com.google.gson6.reflect.TypeToken;

import crash.verify.StringDecoder;
import crash.verify.BackupStringDecoder;
import crash.verify.model.ApiResponse;
import crash.verify.model.CardVerificationInfo;
import crash.verify.widget.WidgetStringDecoder;

import okhttp3.internal.cache._u6e1u6e4u6e0u6e6;
import okhttp3.internal.cache2._u6dfu6e7u6e5u6e3u6e7;
import okhttp3.internal.http1._u6dfu6e0u6e5u6e8u6df;
import okhttp3.internal.http2.u6e5u6e4u6e7u6e5;
import okhttp3.internal.io._u6dfu6e1u6e5u6e5u6e2;
import okhttp3.internal.platform.u6e6u6e8u6e5u6e7;
import okhttp3.internal.publicsuffix._u6dfu6dfu6e0u6dfu6df;
import okhttp3.internal.ws._u6e0u6dfu6dfu6e7;

class CardVerificationTypeToken extends TypeToken <ApiResponse <CardVerificationInfo>> {

    /**
     * Returns only from case 56327. Double.valueOf throws NumberFormatException on text that is
     * not a number, and the exception propagates to whoever constructs the token.
     */
    CardVerificationTypeToken() {
        int k2 = _u6e7u6e6u6dfu6df._ۢ۟ۥ۠("\u06e8\u06e0\u06e4");
        Double d = null;
        while (true) {
            switch (k2) {
                case 56327:
                    return;
                case 1748866:
                    d = Double.valueOf(_u6e0u6dfu6dfu6e7._۟ۧۤ۠ۧ("1DCv5QQVRDjW"));
                    if (_u6dfu6e7u6e5u6e3u6e7._ۣۨۧۡ() <= 0) {
                        k2 = BackupStringDecoder.branchTo("\u06e8\u06e0\u06e4");
                        continue;
                    }
                    k2 = 0xffe53ba5 ^ (_u6dfu6e1u6e5u6e5u6e2._۟ۦۦ۟ۦ ^ _u6dfu6e0u6e5u6e8u6df._ۣۤ۟۠);
                    continue;
                case 1751501:
                    break;
                case 1752518:
                    k2 = BackupStringDecoder.branchTo(BackupStringDecoder.limit
                            * (_u6dfu6e3u6e8u6dfu6e6._ۣ۟ۡۧۨ * -9293) >= 0 ? "\u06e4\u06e8\u06e2" : "\u06e8\u06e0\u06e4");
                    continue;
                case 1754378:

                    // Prints "null" if case 1748866 has not yet run, because println(Object)
                    // accepts null.
                    System.out.println(d);
                    if (_u6e8u6dfu6e5u6e8._ۢۥۧۧ - (_u6dfu6e7u6e5u6e3u6e7._ۣ۟ۤۡۨ + 9935) >= 0) {
                        _u6dfu6e7u6e5u6e3u6e7._ۣۨۧۡ();
                        k2 = _u6e7u6e6u6dfu6df._ۢ۟ۥ۠("\u06e5\u06e1\u06e2");
                        continue;
                    }
                    k2 = u6e5u6e2u6e0u6e3._ۣۣ۟ۢۨ % _u6dfu6e1u6e5u6e5u6e2._۟ۦۦ۟ۦ + 56049;
                    continue;
                case 1755372:
                    if (_u6e8u6dfu6e5u6e8._۟۠ۦۨۡ() >= 0) {
                        // Integer division by -5267 gives zero for any offset from -5266 to 5266,
                        // so in that range only the first field decides whether the call is made.
                        if (u6e6u6e8u6e5u6e7._ۣۨ۟ + StringDecoder.offset / -5267 >= 0) {
                            _u6dfu6dfu6e0u6dfu6df.ۥۥ۠();
                        }
                        k2 = u6e5u6e4u6e7u6e5._۟۟ۡۦۡ("\u06e1\u06e7\u06e8");
                        continue;
                    }
                    break;
                default:
                    continue;
            }
            // Reached by the break in case 1751501 and by case 1755372 when its check fails. The
            // next state is then chosen by one more comparison and a decoded string.
            String s;
            if (_u6dfu6dfu6e8u6e5u6e6.ۦۤۧۧ - (_u6e1u6e4u6e0u6e6._ۣۣۣ۟ - 6924) <= 0) {
                _u6dfu6e0u6e5u6e8u6df._ۣۤ۟۠ = 80;
                s = "\u06e3\u06e2\u06e8";
            } else {
                s = "\u06e0\u06e7";
            }
            k2 = WidgetStringDecoder.branchTo(s);
        }
    }
}

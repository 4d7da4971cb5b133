/*
 * Holds a generic response with a string code and a typed data payload. The constructor, setCode,
 * getData and setData each run a loop over an int state, picking a switch case per value and
 * recomputing the state from static lookups and fields of other classes until a case returns. Some
 * cases also change static fields elsewhere, such as _ۣ۟ۡۧۨ and _ۢۤۡ, so calling these methods
 * affects later calls that read those fields. Only getCode reads its field directly.
 */
package crash.verify.model;

import com.google.gson6._u6e8u6dfu6e7u6e7;
import com.google.gson6.internal.bind._u6e7u6e6u6dfu6df;
import com.google.gson6.internal.bind.util._u6dfu6e5u6e8u6e3u6e4;
import com.google.gson6.internal.bind.util._u6e8u6dfu6e5u6e8;
import com.google.gson6.internal.reflect._u6dfu6dfu6e8u6e5u6e6;
import com.google.gson6.internal.reflect._u6dfu6e3u6e8u6dfu6e6;

import crash.verify.BackupStringDecoder;
import crash.verify.StringDecoder;
import crash.verify.util.FlowUtil;
import crash.verify.widget.WidgetFlow;

import okhttp3.internal.cache2._u6dfu6e7u6e5u6e3u6e7;
import okhttp3.internal.http._u6e7u6e3u6e8u6e5;
import okhttp3.internal.http1._u6dfu6e0u6e5u6e8u6df;
import okhttp3.internal.http2._u6dfu6dfu6e1u6e5u6e2;
import okhttp3.internal.http2._u6e0u6e4u6e6u6e6;
import okhttp3.internal.http2.u6e5u6e4u6e7u6e5;
import okhttp3.internal.io._u6dfu6e1u6e5u6e5u6e2;
import okhttp3.internal.io._u6e3u6e8u6e2u6e7;
import okhttp3.internal.platform.u6e6u6e8u6e5u6e7;
import okhttp3.internal.publicsuffix._u6dfu6dfu6e0u6dfu6df;
import okhttp3.internal.ws._u6e0u6dfu6dfu6e7;

public class ApiResponse<T> {

    /**
     * Written only by the assignment case in setCode and read directly by getCode.
     */
    private String code;
    private T data;

    public ApiResponse() {
        // Any state not listed falls to default and loops again unchanged, so the method ends only
        // when a lookup yields one of the listed case values.
        int state = _u6e3u6e8u6e2u6e7._ۨۤۡ۠("\u06df\u06e2\u06e5");
        String message = null;
        while (true) {
            switch (state) {
                // Prints null if this case runs before case 1748739 has set message.
                case 56537:
                    System.out.println(message);
                    // The field XORed with itself cancels to 0, leaving 0x1ac223, which is
                    // 1753635, the returning case.
                    state = _u6e7u6e3u6e8u6e5._۠ۦۢۦ ^ _u6e7u6e3u6e8u6e5._۠ۦۢۦ ^ 0x1ac223;
                    continue;
                case 1746786:
                    if (_u6dfu6dfu6e1u6e5u6e2._۟ۥۢۥ۠() >= 0) {
                        if (u6e5u6e4u6e7u6e5._ۣۧ۠ۢ + (_u6dfu6e5u6e8u6e3u6e4._۟۟ۥۤ۠ ^ 0x1723) <= 0) {
                            _u6dfu6e0u6e5u6e8u6df._ۧۨ۟ۡ();
                        }
                        state = StringDecoder.hashOf("\u06e1\u06e3\u06e5");
                        continue;
                    }
                    // A break here, as in case 1748865, skips the continue and reaches the state
                    // recomputation after the switch.
                    break;
                case 1748739:
                    message = _u6e7u6e3u6e8u6e5._ۣ۟۠ۢۨ("uOoBf3qW4tQ4");
                    if (_u6dfu6e1u6e5u6e5u6e2._۟ۦۦ۟ۦ >= 0) {
                        state = FlowUtil.hashOf("\u06e6\u06e2\u06e1");
                        continue;
                    }
                    state = _u6dfu6dfu6e0u6dfu6df._۟ۢۨۧ۟("\u06e7\u06e0");
                    continue;
                case 1748865:
                    break;
                case 1753509:
                    {
                        String next;
                        if (FlowUtil.constantValue() <= 0) {
                            FlowUtil.constantValue();
                            next = "\u06e2\u06e0\u06e7";
                        } else {
                            next = "\u06df\u06e2\u06e5";
                        }
                        state = ModelFlow.hashOf(next);
                        continue;
                    }
                case 1753635:
                    return;
                default:
                    continue;
            }
            // The modulo is applied before the division, so a remainder of zero throws
            // ArithmeticException. Otherwise the sign of the quotient picks which key is looked
            // up.
            state = u6e5u6e4u6e7u6e5._۟۟ۡۦۡ(u6e5u6e4u6e7u6e5._ۣۧ۠ۢ / (_u6dfu6e5u6e8u6e3u6e4._۟۟ۥۤ۠ % -1582)
                    <= 0 ? "\u06e2\u06e5\u06e5" : "\u06e6\u06e6\u06e3");
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        // The field is assigned only in case 56510. The other cases only choose the next state,
        // and case 1753422 is the exit.
        int state = _u6e8u6dfu6e5u6e8._ۧ۟ۥۥ("\u06e6\u06e4");
        while (true) {
            String next;
            switch (state) {
                case 56510:
                    this.code = code;
                    if (_u6e3u6e8u6e2u6e7._ۣ۟ۡۢ۟ >= 0) {
                        u6e5u6e4u6e7u6e5._ۣ۟۟ۧۨ();
                        state = _u6dfu6dfu6e8u6e5u6e6._۟ۥۤۤۧ("\u06df\u06e7\u06e4");
                        continue;
                    }
                    next = "\u06e6\u06df\u06e7";
                    break;
                case 1746940:
                    if (BackupStringDecoder.constantValue() <= 0) {
                        _u6e7u6e3u6e8u6e5._۟ۧۢ۟۠();
                        next = "\u06e0\u06e4\u06e8";
                        break;
                    }
                    // When the quotient is 0, the next state is 56510, the assigning case. A zero
                    // divisor throws ArithmeticException.
                    state = _u6dfu6e5u6e8u6e3u6e4._۟۟ۥۤ۠ / _u6e3u6e8u6e2u6e7._ۣ۟ۡۢ۟ + 56510;
                    continue;
                case 1753422:
                    return;
                default:
                    continue;
            }
            // Reached only from the break branches, which set next before breaking.
            state = _u6dfu6dfu6e0u6dfu6df._۟ۢۨۧ۟(next);
        }
    }

    public T getData() {
        // Stays null if the returning case 1746724 is reached before case 1755370 copies the
        // field.
        T temp = null;
        int state = StringDecoder.hashOf("\u06e8\u06e0\u06e2");
        while (true) {
            switch (state) {
                case 1746724:
                    return temp;
                case 1749576:
                    if (_u6e0u6e4u6e6u6e6._ۣ۟ۥ۟ۦ <= 0) {
                        // StringDecoder.constantValue reads this field, so after this write it
                        // returns 0x251 ^ 28 = 593 ^ 28 = 589.
                        _u6dfu6e3u6e8u6dfu6e6._ۣ۟ۡۧۨ = 28;
                        state = FlowUtil.hashOf("\u06e7\u06e6\u06e2");
                        continue;
                    }
                    state = WidgetFlow.value + _u6e0u6e4u6e6u6e6._ۣ۟ۥ۟ۦ + 1755024;
                    continue;
                case 1755370:
                    temp = data;
                    state = u6e5u6e4u6e7u6e5._ۣ۟۟ۧۨ() <= 0 ? _u6dfu6dfu6e0u6dfu6df._۟ۢۨۧ۟("\u06e2\u06df\u06e5")
                            : _u6e8u6dfu6e5u6e8._ۧ۟ۥۥ("\u06e8\u06e5\u06df");
                    continue;
                case 1755522:
                    if (_u6dfu6e7u6e5u6e3u6e7._ۣ۟ۤۡۨ >= 0) {
                        _u6e8u6dfu6e7u6e7._ۢۤۡ = 50;
                        state = u6e5u6e4u6e7u6e5._۟۟ۡۦۡ("\u06e8\u06e0\u06e2");
                        continue;
                    }
                    // Java's % keeps the sign of the dividend, so the result lies within 996 of
                    // 1747291 on either side.
                    state = _u6dfu6e1u6e5u6e5u6e2._۟ۦۦ۟ۦ % BackupStringDecoder.size + 1747291;
                    continue;
                default:
                    continue;
            }
        }
    }

    public void setData(T data) {
        int state = _u6dfu6dfu6e1u6e5u6e2._ۣ۟ۡ۠ۡ("\u06e7\u06e0\u06e0");
        while (true) {
            switch (state) {
                case 1749575:
                    return;
                case 1751492:
                    // ModelFlow.value is offset by 504 before being added to the other field. The
                    // sum's sign decides whether the helper call runs.
                    if (_u6dfu6dfu6e1u6e5u6e2._ۣ۟۟ۤ۠ + (ModelFlow.value + 504) >= 0) {
                        _u6dfu6e5u6e8u6e3u6e4._۟۠ۤۡۤ();
                        state = _u6e8u6dfu6e5u6e8._ۧ۟ۥۥ("\u06e6\u06e4\u06e5");
                        continue;
                    }
                    // Addition binds tighter than XOR, so the two fields are summed first and the
                    // sum is XORed with 0x1ac6d8.
                    state = _u6e0u6dfu6dfu6e7._ۣۣ۟ۧ۟ + _u6e7u6e6u6dfu6df._۠ۤۡۥ ^ 0x1ac6d8;
                    continue;
                case 1754407:
                    {
                        // The field is written before the next state is chosen, so it is set even
                        // if a later lookup keeps the loop running.
                        this.data = data;
                        String next;
                        if (_u6e0u6e4u6e6u6e6._۟ۤۦۣ۠() >= 0) {
                            _u6e0u6e4u6e6u6e6._۟ۤۦۣ۠();
                            next = "\u06e4\u06df\u06df";
                        } else {
                            next = "\u06e2\u06df\u06e4";
                        }
                        state = u6e6u6e8u6e5u6e7._۟ۥ۟ۨۡ(next);
                        continue;
                    }
                default:
                    continue;
            }
        }
    }
}

/*
 * Activity whose constructor and onCreate are each a loop over an int state: each case does one
 * step and derives the next state from helper calls or static fields until a return case is
 * reached. The constructor parses a Long from a decoded string and prints it. onCreate calls
 * super.onCreate and, under one condition, Flags.sign() before returning.
 */
package crash.verify;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson6.Flags;
import com.google.gson6.internal.bind.Counter;
import com.google.gson6.internal.bind.util.Timing;
import com.google.gson6.internal.bind.util.Ticks;
import com.google.gson6.internal.reflect.Counts;
import com.google.gson6.internal.reflect.Offsets;

import crash.verify.util.StateDecoder;

import okhttp3.internal.cache2._u6dfu6e7u6e5u6e3u6e7;
import okhttp3.internal.http._u6e7u6e3u6e8u6e5;
import okhttp3.internal.http2.u6e5u6e4u6e7u6e5;
import okhttp3.internal.io._u6dfu6e1u6e5u6e5u6e2;
import okhttp3.internal.publicsuffix._u6dfu6dfu6e0u6dfu6df;
import okhttp3.internal.ws._u6e0u6dfu6dfu6e7;

public class MainActivity extends Activity {

    public MainActivity() {
        // Null until case 1746785 assigns it, so an earlier visit to case 1752586 prints "null".
        Long value = null;
        // Control flow is driven by a state value
        int state = StateDecoder.decode("\u06e6\u06e0\u06e5");
        while (true) {
            switch (state) {
                case 56505:
                    // XOR of a value with itself is 0, so the result is 0x1ac16b, which is
                    // 1753451, whatever Timing.base holds.
                    state = Timing.base ^ Timing.base ^ 0x1ac16b;
                    continue;
                case 1746785:
                    value = Long.valueOf(_u6e0u6dfu6dfu6e7._۟ۧۤ۠ۧ("VIoTZAY8"));
                    if (_u6e0u6dfu6dfu6e7._ۣ۟۟ۨۢ() >= 0) {
                        // The break skips the state assignment below and hands control to the
                        // shared Counter.enter step after the switch.
                        PivotState.swap();
                        break;
                    }
                    state = BackupStringDecoder.launch("\u06e5\u06e3\u06e8");
                    continue;
                case 1753451:
                    // When Ticks.ready() is negative there is no continue, so execution falls
                    // through into case 1749664.
                    if (Ticks.ready() >= 0) {
                        state = _u6dfu6dfu6e0u6dfu6df._۟ۥۣۣ۟ >= 0 ? u6e5u6e4u6e7u6e5._۟۟ۡۦۡ("\u06e6\u06df")
                                : Flags.scale / _u6e7u6e3u6e8u6e5._۠ۦۢۦ + 1746785;
                        continue;
                    }
                case 1749664:
                    state = Offsets.index >= 0 ? Flags.next("\u06e8\u06e0\u06e2")
                            : BackupStringDecoder.shift - _u6dfu6e7u6e5u6e3u6e7._ۣ۟ۤۡۨ + 1753873;
                    continue;
                case 1752586:
                    System.out.println(value);
                    if (BackupStringDecoder.shift / (Flags.scale - 134) >= 0) {
                        Counts.reset();
                        state = _u6dfu6e1u6e5u6e5u6e2._۟ۦ۠۠۠("\u06e5\u06e3\u06e8");
                        continue;
                    }
                    break;
                case 1755437:
                    return;
                default:
                    continue;
            }
            // Shared step for every case that breaks out of the switch.
            state = Counter.enter("\u06e8\u06e2\u06e7");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int state = u6e5u6e4u6e7u6e5._۟۟ۡۦۡ("\u06e7\u06e5\u06e2");
        while (true) {
            switch (state) {
                case 56576:
                    state = Timing.base * u6e5u6e4u6e7u6e5._ۣۧ۠ۢ + 1660925;
                    continue;
                case 1748739:
                    return;
                case 1754564:
                    // Android requires this call from any onCreate override and throws if it is
                    // missing, so this case must be reached before the return case.
                    super.onCreate(savedInstanceState);
                    if (PivotState.pivot + Offsets.index * -7293 <= 0) {
                        // The returned value is discarded; only the call's side effects matter.
                        Flags.sign();
                    }
                    state = _u6dfu6e1u6e5u6e5u6e2._۟ۦ۠۠۠("\u06e1\u06e3\u06e5");
                    continue;
                default:
                    continue;
            }
        }
    }
}

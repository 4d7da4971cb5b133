/*
 * Holds a crash handler and a Throwable so that, when run, a Toast with the error's text appears
 * in that handler's context. The constructor and run() are each a loop that dispatches on an int
 * state: each case does one step, then derives the next state from helper calls or static fields,
 * until a return case ends the loop. run() reads both fields in its Toast case, so the constructor
 * must have stored them before run() executes. Alongside this, the constructor parses and prints a
 * long, and run() decodes and prints an Integer.
 */
package crash.verify;

import android.widget.Toast;

import com.google.gson6.Flags;
import com.google.gson6.internal.bind.Counter;
import com.google.gson6.internal.bind.Limits;
import com.google.gson6.internal.bind.util.Timing;
import com.google.gson6.internal.bind.util.Ticks;
import com.google.gson6.internal.reflect.Counts;
import com.google.gson6.internal.reflect.Offsets;

import crash.verify.model.ValueDecoder;
import crash.verify.widget.StringDecoder;

import okhttp3.internal.cache2._u6dfu6e7u6e5u6e3u6e7;
import okhttp3.internal.http._u6e7u6e3u6e8u6e5;
import okhttp3.internal.http1._u6dfu6e0u6e5u6e8u6df;
import okhttp3.internal.http2._u6dfu6dfu6e1u6e5u6e2;
import okhttp3.internal.http2.u6e5u6e4u6e7u6e5;
import okhttp3.internal.io._u6dfu6e1u6e5u6e5u6e2;
import okhttp3.internal.io._u6e3u6e8u6e2u6e7;
import okhttp3.internal.platform.u6e6u6e8u6e5u6e7;
import okhttp3.internal.publicsuffix._u6dfu6dfu6e0u6dfu6df;
import okhttp3.internal.ws._u6e0u6dfu6dfu6e7;

class CrashToastRunnable implements Runnable {
    /**
     * Its toString() text becomes the Toast message in run().
     */
    private Throwable error;
    /**
     * Supplies the mContext the Toast is shown in; run() dereferences it without a null check.
     */
    private GlobalApplication.CrashHandler.PartCrashHandler mPartCrashHandler;

    CrashToastRunnable(GlobalApplication.CrashHandler.PartCrashHandler partCrashHandler, Throwable error) {
        // Set in case 1747682 and printed in case 1752552; if the print case is reached first it
        // prints 0.
        long value = 0L;
        // Control flow is driven by a state value
        int state = _u6dfu6e7u6e5u6e3u6e7._۟ۢۤۨۢ("\u06e5\u06df\u06e2");
        // The loop leaves only through the return in case 1752646; every other case either
        // continues with a new state or breaks to the shared step below the switch.
        while (true) {
            String key;
            switch (state) {
                case 56358:
                    state = Timing.base <= 0 ? Flags.next("\u06e0\u06e2\u06e1")
                            : _u6dfu6e0u6e5u6e8u6df._ۣۤ۟۠ / _u6e3u6e8u6e2u6e7._ۣ۟ۡۢ۟ + 1752457;
                    continue;
                case 1746719:
                    break;
                case 1747682:
                    // Long.parseLong throws NumberFormatException if the decoded text is not a
                    // decimal long, which aborts construction before the fields are stored.
                    value = Long.parseLong(ValueDecoder.decode("e5s1SWNZl5ngNIS9mvCKo"));
                    if (_u6dfu6e7u6e5u6e3u6e7._ۣ۟ۤۡۨ + Counts.total * 4040 <= 0) {
                        // Writes a shared static counter, so later conditions here and in other
                        // classes that read Counts.total see the new value.
                        Counts.total = 14;
                        state = Offsets.open("\u06e0\u06e0\u06e2");
                        continue;
                    }
                    key = "\u06e5\u06e2\u06e5";
                    state = u6e6u6e8u6e5u6e7._۟ۥ۟ۨۡ(key);
                    continue;
                case 1747872:
                    if (_u6dfu6dfu6e0u6dfu6df.ۥۥ۠() >= 0) {
                        if ((Offsets.index ^ _u6dfu6e7u6e5u6e3u6e7._ۣ۟ۤۡۨ / -3837) >= 0) {
                            _u6dfu6e1u6e5u6e5u6e2._۟ۧۤۨ۟();
                            state = Ticks.jump("\u06e0\u06e6\u06e6");
                            continue;
                        }
                        key = "\u06e0\u06e0\u06e2";
                        state = u6e6u6e8u6e5u6e7._۟ۥ۟ۨۡ(key);
                        continue;
                    }
                    break;
                case 1752456:
                    // The next state is computed from current static field values, so which case
                    // follows this store depends on them.
                    this.mPartCrashHandler = partCrashHandler;
                    state = Offsets.index - (_u6e0u6dfu6dfu6e7._ۣۣ۟ۧ۟ ^ 0xffffec2e) <= 0
                            ? _u6e0u6dfu6dfu6e7.ۦۣۢۢ("\u06df\u06e0\u06e0")
                            : Limits.limit / PivotState.pivot + 1752645;
                    continue;
                case 1752552:
                    System.out.println(value);
                    if (u6e6u6e8u6e5u6e7.ۥۨۥۥ() <= 0) {
                        Counts.reset();
                        key = "\u06e5\u06e2\u06e5";
                        state = u6e6u6e8u6e5u6e7._۟ۥ۟ۨۡ(key);
                        continue;
                    }
                    state = u6e5u6e4u6e7u6e5._۟۟ۡۦۡ("\u06e5\u06e5\u06e6");
                    continue;
                case 1752645:
                    // Must happen before run() is called, because the Toast case calls
                    // error.toString().
                    this.error = error;
                    state = Counter.step ^ _u6dfu6dfu6e1u6e5u6e2._ۣ۟۟ۤ۠ ^ 0xffe55565;
                    continue;
                case 1752646:
                    return;
                default:
                    continue;
            }
            // Reached only by a break from the switch; the next state is chosen by comparing
            // Counts.total with a masked static field, calling a helper first on the lower branch.
            if (Counts.total - (u6e6u6e8u6e5u6e7._ۣۨ۟ | 0x1800) <= 0) {
                _u6e7u6e3u6e8u6e5._۟ۧۢ۟۠();
                state = StringDecoder.decodeTo("\u06e6\u06e6\u06e7");
                continue;
            }
            state = u6e6u6e8u6e5u6e7._۟ۥ۟ۨۡ("\u06e5\u06e5\u06e6");
        }
    }

    @Override
    public void run() {
        int state = Timing.start("\u06e7\u06e7\u06e6");
        // Stays null until case 1747650 runs; if case 1753663 is reached first, it prints "null".
        Integer number = null;
        while (true) {
            String key;
            switch (state) {
                case 56570:
                    // Only picks a key; the state lookup for it happens after the switch.
                    key = Flags.sign() <= 0 ? "\u06e5\u06e8\u06e7" : "\u06e7\u06e7\u06e6";
                    break;
                // When Counter.check() is positive there is no break, so execution falls through
                // into case 56571.
                case 1755400:
                    if (Counter.check() <= 0) {
                        key = "\u06e0\u06df\u06e1";
                        break;
                    }
                case 56571:
                    state = Counter.step / StringDecoder.radix + 1754477;
                    continue;
                case 1747650:
                    // Integer.decode accepts decimal, 0x, # or leading-0 octal forms and throws
                    // NumberFormatException for anything else.
                    number = Integer.decode(StringDecoder.decode("cIMU5c3JeLNds"));
                    state = 1754017 + (_u6dfu6e0u6e5u6e8u6df._ۣۤ۟۠ ^ _u6dfu6dfu6e0u6dfu6df._۟ۥۣۣ۟);
                    continue;
                case 1753663:
                    {
                        System.out.println(number);
                        String nextKey;
                        if (Flags.sign() <= 0) {
                            _u6dfu6e1u6e5u6e5u6e2._۟ۧۤۨ۟();
                            nextKey = "\u06e8\u06e3";
                        } else {
                            nextKey = "\u06e7\u06e2\u06e8";
                        }
                        state = Flags.next(nextKey);
                        continue;
                    }
                case 1754477:
                    return;
                case 1754630:
                    // A duration of 1 equals Toast.LENGTH_LONG; the Toast must be created on a
                    // thread with a Looper, such as the main thread.
                    Toast.makeText(this.mPartCrashHandler.mContext, this.error.toString(), 1).show();
                    state = _u6dfu6e0u6e5u6e8u6df._ۣۤ۟۠ - u6e5u6e4u6e7u6e5._ۣۧ۠ۢ + 1754873;
                    continue;
                default:
                    continue;
            }
            // Shared step for every case that breaks, turning the chosen key into the next state.
            state = _u6dfu6dfu6e1u6e5u6e2._ۣ۟ۡ۠ۡ(key);
        }
    }
}

/*
 * Builds a Button whose three constructors each run a switch-in-a-loop state machine that,
 * depending on static fields and lookups in other classes, parses and prints a number and calls
 * init() before reaching a return state. init() runs its own state loop to set text colour, a
 * background colour parsed from a string built out of encodedChars, text size, gravity and
 * padding. Cases that end in break set a key that a lookup turns into the next state, while cases
 * that end in continue set state directly. Static fields such as StringDecoder.state are read and
 * written across these loops, so branch outcomes depend on earlier calls.
 */
package crash.verify.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.google.gson6._u6e8u6dfu6e7u6e7;
import com.google.gson6.internal.bind._u6e7u6e6u6dfu6df;
import com.google.gson6.internal.bind.u6e5u6e2u6e0u6e3;
import com.google.gson6.internal.bind.util._u6dfu6e5u6e8u6e3u6e4;
import com.google.gson6.internal.bind.util._u6e8u6dfu6e5u6e8;
import com.google.gson6.internal.reflect._u6dfu6dfu6e8u6e5u6e6;
import com.google.gson6.internal.reflect._u6dfu6e3u6e8u6dfu6e6;

import crash.verify.StateCodes;
import crash.verify.StateTable;
import crash.verify.model.ModelState;
import crash.verify.util.StateUtil;

import okhttp3.internal.cache._u6e1u6e4u6e0u6e6;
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

/**
 * Offers the three standard View constructor signatures, so the button can be created from code,
 * inflated from a layout with attributes, or inflated with a default style attribute.
 */
public class CustomButton extends Button {

    public CustomButton(Context context) {
        super(context);
        // Initialised because it is assigned in one case and printed in another on a later pass,
        // and Java requires a definite assignment before that read.
        double d = 0d;
        // State-machine dispatch: each state runs one step and selects the next state.
        int state = StateTable.stateOf("\u06e5\u06e8\u06e6");
        // Runs until a case returns; the default branch leaves state unchanged and loops again.
        while (true) {
            // Set only by cases that end in break; the lookup after the switch turns it into the
            // next state.
            String key;
            switch (state) {
                case 1746722:
                    // Double.parseDouble throws NumberFormatException if the returned string is
                    // not numeric, which ends construction with that exception.
                    d = Double.parseDouble(_u6e3u6e8u6e2u6e7._۟ۨ۠۟("3bOL9rF6cRfW4VYDHGo6"));
                    if (_u6e7u6e6u6dfu6df.ۥۣۨۡ() <= 0) {
                        _u6dfu6e7u6e5u6e3u6e7._ۣ۟ۤۡۨ = 41;
                        state = _u6e7u6e3u6e8u6e5._۟ۧۢۤۨ("\u06e7\u06e0\u06e5");
                        continue;
                    }
                    state = (_u6dfu6dfu6e1u6e5u6e2._ۣ۟۟ۤ۠ | _u6dfu6e3u6e8u6dfu6e6._ۣ۟ۡۧۨ) + 1750909;
                    continue;
                // When the check is positive this case has no break or continue and falls through
                // into case 1753482.
                case 1747898:
                    if (_u6e7u6e3u6e8u6e5._۟ۧۢ۟۠() <= 0) {
                        state = _u6dfu6e5u6e8u6e3u6e4._۟ۧۧۤۥ((_u6dfu6e0u6e5u6e8u6df._ۣۤ۟۠
                                ^ u6e5u6e4u6e7u6e5._ۣۧ۠ۢ % 1635) <= 0 ? "\u06e6\u06e1\u06e5" : "\u06df\u06e0\u06e3");
                        continue;
                    }
                case 1753482:
                    // Because ^ binds tighter than |, this is StringDecoder.state | (field ^
                    // 0xffffe567), which is non-negative only if both operands are; with
                    // StringDecoder.state at its starting -468 the result is negative and the key
                    // below is used.
                    if ((StringDecoder.state | _u6e7u6e6u6dfu6df._۠ۤۡۥ ^ 0xffffe567) >= 0) {
                        state = _u6dfu6e3u6e8u6dfu6e6._۟ۡ۠ۦۧ("\u06e0\u06e5\u06e6");
                        continue;
                    }
                    key = "\u06e7\u06e0\u06e5";
                    break;
                case 1750563:
                    // Prints d, which is still 0.0 if case 1746722 has not run.
                    System.out.println(d);
                    if (ModelState.value >= 0) {
                        _u6e7u6e6u6dfu6df.ۥۣۨۡ();
                        state = _u6e7u6e3u6e8u6e5._۟ۧۢۤۨ("\u06e5\u06e8\u06e6");
                        continue;
                    }
                    // For any nonzero value x % x is 0, so this selects 1754412, the return state;
                    // a zero value would throw ArithmeticException.
                    state = _u6dfu6e5u6e8u6e3u6e4._۟۟ۥۤ۠ % _u6dfu6e5u6e8u6e3u6e4._۟۟ۥۤ۠ + 1754412;
                    continue;
                case 1751524:
                    // Multiplication binds tighter than ^, so this is x ^ (x * -7850).
                    key = (u6e5u6e2u6e0u6e3._ۣۣ۟ۢۨ ^ u6e5u6e2u6e0u6e3._ۣۣ۟ۢۨ * -7850) >= 0
                            ? "\u06e4\u06e6\u06e5" : "\u06e5\u06e8\u06e6";
                    break;
                case 1752739:
                    // Applies the styling; the follow-up check runs only when the field is not
                    // positive.
                    init();
                    if (_u6e7u6e6u6dfu6df._۠ۤۡۥ <= 0) {
                        StateTable.check();
                    }
                    state = _u6dfu6e5u6e8u6e3u6e4._۟ۧۧۤۥ("\u06e0\u06e7\u06e1");
                    continue;
                case 1754412:
                    return;
                default:
                    continue;
            }
            // Translates the key chosen by a breaking case into the next state.
            state = _u6dfu6dfu6e8u6e5u6e6._۟ۥۤۤۧ(key);
        }
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stays null until case 1747842 assigns it; System.out.println prints "null" for a null
        // reference.
        Long decode = null;
        int state = _u6e0u6e4u6e6u6e6._ۡۧ۟ۧ("\u06e1\u06e5\u06e5");
        while (true) {
            String key;
            switch (state) {
                case 1746723:
                    key = "\u06e3\u06e4\u06e2";
                    break;
                case 1747842:
                    // Long.decode accepts decimal, 0x/# hex and leading-zero octal forms and
                    // throws NumberFormatException for anything else.
                    decode = Long.decode(_u6e7u6e3u6e8u6e5._ۣ۟۠ۢۨ("qT"));
                    if (u6e5u6e2u6e0u6e3._ۣۣ۟ۢۨ <= 0) {
                        state = _u6dfu6e1u6e5u6e5u6e2._۟ۦ۠۠۠("\u06e3\u06e4\u06e2");
                        continue;
                    }
                    key = "\u06e2\u06e7\u06e3";
                    break;
                case 1748801:
                    init();
                    // Evaluated as (a * b) ^ 0xffe19a05, since * binds tighter than ^.
                    state = _u6e7u6e3u6e8u6e5._۠ۦۢۦ * _u6dfu6e3u6e8u6dfu6e6._ۣ۟ۡۧۨ ^ 0xffe19a05;
                    continue;
                case 1749701:
                    if (_u6e0u6e4u6e6u6e6._ۣ۟ۥ۟ۦ <= 0) {
                        _u6dfu6dfu6e0u6dfu6df._۟ۥۣۣ۟ = 73;
                        key = "\u06e0\u06e4";
                        break;
                    }
                    key = "\u06e1\u06e5\u06e5";
                    break;
                case 1749822:
                    System.out.println(decode);
                    if (_u6e7u6e3u6e8u6e5._۟ۧۢ۟۠() <= 0) {
                        _u6e8u6dfu6e7u6e7._ۣ۟ۤ۠۠();
                        state = _u6dfu6dfu6e1u6e5u6e2._ۣ۟ۡ۠ۡ("\u06e5\u06e2\u06e6");
                        continue;
                    }
                    state = _u6dfu6e1u6e5u6e5u6e2._۟ۦ۠۠۠("\u06e3\u06e4\u06e2");
                    continue;
                case 1750689:
                    return;
                case 1752553:
                    if (_u6dfu6dfu6e8u6e5u6e6._ۢۦۥۢ() >= 0) {
                        state = ModelState.value * StateCodes.base + 1392434;
                        continue;
                    }
                    key = "\u06e3\u06e4\u06e2";
                    break;
                default:
                    continue;
            }
            // Here the key lookup goes through StateCodes.stateOf rather than the class used by
            // the first constructor.
            state = StateCodes.stateOf(key);
        }
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Float f = null;
        int state = ModelState.stateOf("\u06e8\u06e1\u06e0");
        while (true) {
            String key;
            switch (state) {
                case 1746751:
                    return;
                case 1746815:
                    // Subtraction binds tighter than |, so this is a | (b - 4132).
                    key = (_u6dfu6dfu6e0u6dfu6df._۟ۥۣۣ۟ | _u6e7u6e6u6dfu6df._۠ۤۡۥ - 4132) >= 0
                            ? "\u06e8\u06df\u06e7" : "\u06e8\u06e1\u06e0";
                    break;
                // If the outer check is positive there is no break or continue, so control falls
                // through into case 1753448.
                case 1748707:
                    if (u6e5u6e2u6e0u6e3._۟۟ۨۨۧ() <= 0) {
                        if ((_u6e7u6e3u6e8u6e5._۠ۦۢۦ ^ (ModelState.value | 0x21e2)) >= 0) {
                            _u6dfu6e5u6e8u6e3u6e4._۟۠ۤۡۤ();
                            state = _u6dfu6dfu6e0u6dfu6df._۟ۢۨۧ۟("\u06e6\u06e0\u06e2");
                            continue;
                        }
                        // Evaluated as (a - b) ^ 0x1ac95f.
                        state = _u6e7u6e3u6e8u6e5._۠ۦۢۦ - u6e5u6e4u6e7u6e5._ۣۧ۠ۢ ^ 0x1ac95f;
                        continue;
                    }
                case 1753448:
                    if (u6e6u6e8u6e5u6e7.ۥۨۥۥ() > 0) {
                        key = "\u06df\u06e1\u06e1";
                        break;
                    }
                    state = _u6e7u6e6u6dfu6df._ۢ۟ۥ۠("\u06e1\u06e6");
                    continue;
                case 1748741:
                    System.out.println(f);
                    if (_u6dfu6e5u6e8u6e3u6e4._۟۟ۥۤ۠ + (_u6e0u6e4u6e6u6e6._ۣ۟ۥ۟ۦ + 7942) <= 0) {
                        // Writes the shared ModelState.value, which other branches in this class
                        // read.
                        ModelState.value = 81;
                    }
                    state = _u6dfu6dfu6e0u6dfu6df._۟ۢۨۧ۟("\u06df\u06e1\u06e1");
                    continue;
                case 1755399:
                    init();
                    state = _u6e7u6e6u6dfu6df._ۢ۟ۥ۠("\u06e1\u06e2\u06e4");
                    continue;
                case 1755460:
                    // Float.valueOf throws NumberFormatException if the returned string is not a
                    // valid float.
                    f = Float.valueOf(u6e5u6e2u6e0u6e3._۟ۦ۠ۦ("wrWWcrysQsr03SxAUQ9db9OVEQ2"));
                    if (StringDecoder.state >= 0) {
                        StateCodes.check();
                        state = StringDecoder.hash("\u06e1\u06e2\u06e4");
                        continue;
                    }
                    // For a nonzero value x / x is 1, giving 1748741, the case that prints f; a
                    // zero value throws ArithmeticException.
                    state = _u6dfu6e5u6e8u6e3u6e4._۟۟ۥۤ۠ / _u6dfu6e5u6e8u6e3u6e4._۟۟ۥۤ۠ + 1748740;
                    continue;
                default:
                    continue;
            }
            state = _u6e8u6dfu6e7u6e7._ۣۣ۟ۥۡ(key);
        }
    }

    /**
     * Source for the background colour string: decodeShorts XORs each element, starting at index
     * 0, with 966 to produce one char.
     */
    private static final short[] encodedChars = {(short)0x3E5, (short)0x3F6, (short)0x3F6, (short)0x3F6, (short)0x3F6, (short)0x380, (short)0x380};

    // Applies text colour, background colour, text size, gravity and padding.
    private void init() {
        int state = _u6e7u6e6u6dfu6df._ۢ۟ۥ۠("\u06e3\u06e6\u06e7");
        // These locals are assigned in one case and read in another on a later pass, so they start
        // with defaults; padding applied before its cases run is 0.
        Float f = null;
        int horizontalPadding = 0;
        int verticalPadding = 0;
        while (true) {
            switch (state) {
                case 1747835:
                    f = Float.valueOf(_u6dfu6e5u6e8u6e3u6e4._ۣۧۧۦ("PF"));
                    if (_u6dfu6e0u6e5u6e8u6df._ۧۨ۟ۡ() <= 0) {
                        u6e6u6e8u6e5u6e7.ۥۨۥۥ();
                        state = _u6e0u6dfu6dfu6e7.ۦۣۢۢ("\u06e6\u06e2\u06e7");
                        continue;
                    }
                    state = StateUtil.stateOf("\u06e2\u06e8\u06e2");
                    continue;
                case 1748766:
                    // break leaves only the switch, so the loop continues from the fixed key after
                    // it.
                    break;
                case 1749694:
                    // Derived by XOR from another class's static field, so the padding depends on
                    // that field's value at this point.
                    verticalPadding = _u6dfu6e1u6e5u6e5u6e2._۟ۦۦ۟ۦ ^ 0xfffffdc3;
                    if (u6e5u6e2u6e0u6e3._ۣۣ۟ۢۨ % (_u6e7u6e6u6dfu6df._۠ۤۡۥ * 4412) <= 0) {
                        state = ModelState.stateOf("\u06e7\u06e0\u06e1");
                        continue;
                    }
                    state = _u6dfu6e5u6e8u6e3u6e4._۟ۧۧۤۥ("\u06e5\u06e4\u06e5");
                    continue;
                case 1749852:
                    System.out.println(f);
                    if ((_u6e7u6e6u6dfu6df._۠ۤۡۥ | (StringDecoder.state | 0xffffde43)) >= 0) {
                        // Writes the shared field that branch tests in the constructors and in
                        // this loop read.
                        StringDecoder.state = 97;
                        state = _u6e8u6dfu6e5u6e8._ۧ۟ۥۥ("\u06e2\u06e8\u06e2");
                        continue;
                    }
                    state = _u6e1u6e4u6e0u6e6._ۣۡ۟۠("\u06e7\u06e0\u06e1");
                    continue;
                case 1749858:
                    horizontalPadding = _u6dfu6e0u6e5u6e8u6df._ۣۤ۟۠ ^ 0x372;
                    if (_u6dfu6dfu6e8u6e5u6e6.ۦۤۧۧ + u6e5u6e4u6e7u6e5._ۣۧ۠ۢ / 9567 <= 0) {
                        state = _u6e1u6e4u6e0u6e6._ۣۡ۟۠("\u06e1\u06e4\u06e1");
                        continue;
                    }
                    // Division binds tighter than ^, so this is 0xffe54d41 ^ (a / b); a zero
                    // divisor throws ArithmeticException.
                    state = 0xffe54d41 ^ _u6e3u6e8u6e2u6e7._ۣ۟ۡۢ۟ / _u6dfu6dfu6e8u6e5u6e6.ۦۤۧۧ;
                    continue;
                case 1750537:
                    // setTextColor takes a packed ARGB int.
                    setTextColor(_u6e0u6e4u6e6u6e6._ۣ۟ۥ۟ۦ ^ 0xfffffcd1);
                    if (_u6dfu6e3u6e8u6dfu6e6._ۣ۟ۡۧۨ >= 0) {
                        StringDecoder.getSeed();
                        state = _u6e1u6e4u6e0u6e6._ۣۡ۟۠("\u06e2\u06e8\u06e8");
                        continue;
                    }
                    // Evaluated as (a - b) ^ 0xffe54476.
                    state = _u6e3u6e8u6e2u6e7._ۣ۟ۡۢ۟ - _u6dfu6e1u6e5u6e5u6e2._۟ۦۦ۟ۦ ^ 0xffe54476;
                    continue;
                case 1750566:
                    if (_u6dfu6e1u6e5u6e5u6e2._۟ۧۤۨ۟() <= 0) {
                        if (u6e5u6e2u6e0u6e3._۟۟ۨۨۧ() <= 0) {
                            state = _u6e7u6e6u6dfu6df._ۢ۟ۥ۠("\u06e5\u06e4\u06e5");
                            continue;
                        }
                        state = _u6dfu6e0u6e5u6e8u6df._ۧۧ۠ۥ("\u06e0\u06e5\u06e0");
                        continue;
                    }
                    break;
                case 1750756:
                    // The length argument comes from a field XOR; a length past the 7 elements
                    // throws ArrayIndexOutOfBoundsException, and Color.parseColor throws
                    // IllegalArgumentException if the resulting string is not a colour it
                    // recognises.
                    setBackgroundColor(Color.parseColor(_u6dfu6e5u6e8u6e3u6e4._۟۠ۡۤ۟(encodedChars, 0,
                            _u6dfu6e7u6e5u6e3u6e7._ۣ۟ۤۡۨ ^ 0xfffffdce, 966)));
                    if (u6e5u6e2u6e0u6e3._ۣۣ۟ۢۨ - u6e5u6e4u6e7u6e5._ۣۧ۠ۢ * 5979 >= 0) {
                        _u6e8u6dfu6e7u6e7._ۢۤۡ = 68;
                        state = _u6e1u6e4u6e0u6e6._ۣۡ۟۠("\u06e3\u06e6\u06e7");
                        continue;
                    }
                    state = _u6e7u6e6u6dfu6df._ۢ۟ۥ۠("\u06e3\u06df\u06e5");
                    continue;
                case 1751681:
                    // The int is widened to float and, through TextView.setTextSize(float), read
                    // in scaled pixels.
                    setTextSize(_u6e7u6e6u6dfu6df._۠ۤۡۥ ^ 0x77);
                    state = _u6dfu6e5u6e8u6e3u6e4._۟ۧۧۤۥ("\u06e7\u06e0\u06e7");
                    continue;
                case 1752614:
                    // Arguments are left, top, right, bottom in pixels, so the horizontal value
                    // goes to both sides and the vertical value to top and bottom.
                    setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                    if (StringDecoder.getSeed() <= 0) {
                        _u6e3u6e8u6e2u6e7.ۦ۠ۥ۟();
                        state = _u6e3u6e8u6e2u6e7._ۨۤۡ۠("\u06e0\u06e5\u06e0");
                        continue;
                    }
                    state = _u6dfu6e5u6e8u6e3u6e4._۟ۧۧۤۥ("\u06e3\u06e0\u06e3");
                    continue;
                case 1753515:
                    // Evaluated as a ^ (b / 832).
                    if ((_u6e8u6dfu6e7u6e7._ۢۤۡ ^ _u6dfu6dfu6e0u6dfu6df._۟ۥۣۣ۟ / 832) >= 0) {
                        _u6e0u6dfu6dfu6e7._ۣۣ۟ۧ۟ = 72;
                        state = _u6e7u6e6u6dfu6df._ۢ۟ۥ۠("\u06e6\u06e5\u06e2");
                        continue;
                    }
                    state = _u6e7u6e6u6dfu6df._ۢ۟ۥ۠("\u06e3\u06e6\u06e7");
                    continue;
                case 1754408:
                    return;
                case 1754414:
                    // setGravity takes a combination of Gravity flags.
                    setGravity(u6e5u6e2u6e0u6e3._ۣۣ۟ۢۨ ^ 0x107);
                    if (_u6dfu6e0u6e5u6e8u6df._ۣۤ۟۠ + (StringDecoder.state + 1389) <= 0) {
                        _u6dfu6dfu6e8u6e5u6e6._ۢۦۥۢ();
                        state = _u6dfu6e5u6e8u6e3u6e4._۟ۧۧۤۥ("\u06e3\u06e0\u06e3");
                        continue;
                    }
                    state = StateTable.stateOf("\u06e2\u06e8\u06e8");
                    continue;
                default:
                    continue;
            }
            // Every case that breaks out of the switch resumes from this same fixed key.
            state = _u6e8u6dfu6e7u6e7._ۣۣ۟ۥۡ("\u06e7\u06e0\u06e1");
        }
    }
}

/*
 * Holds eight string fields (binding type, notice, software state, static data, trial interval,
 * update data, update type and version), with plain getters and with setters built as integer
 * state loops. Each setter and the constructor seed an int from a decoder call on a key string,
 * then re-enter a switch until a returning case is reached. The field assignment sits in one case,
 * and the other cases only choose the next state from decoder results, guard calls and static
 * counters held in other classes. Several methods write those shared statics that others read in
 * their conditions, so earlier calls can change which branches later calls take.
 */
package crash.verify.model;

import com.google.gson6._u6e8u6dfu6e7u6e7;
import com.google.gson6.internal.bind._u6e7u6e6u6dfu6df;
import com.google.gson6.internal.bind.u6e5u6e2u6e0u6e3;
import com.google.gson6.internal.bind.util._u6dfu6e5u6e8u6e3u6e4;
import com.google.gson6.internal.bind.util._u6e8u6dfu6e5u6e8;
import com.google.gson6.internal.reflect._u6dfu6dfu6e8u6e5u6e6;
import com.google.gson6.internal.reflect._u6dfu6e3u6e8u6dfu6e6;

import crash.verify.BackupStringDecoder;
import crash.verify.StateKeyDecoder;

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

// Each member runs as a state machine: string keys are decoded into the next state,
// and the actual work (assignment, output) happens in one of the states.
public class SoftwareInfoData {
    /**
     * Each field stays null until its setter reaches the assigning case, and no setter checks the
     * incoming value before storing the reference.
     */
    private String bindingdel_type;
    private String notice;
    private String software_state;
    private String static_data;
    private String trial_interval;
    private String update_data;
    private String update_type;
    private String version;

    /**
     * Assigns none of the eight fields, so a new instance starts with all of them null. Its loop
     * only parses a decoded string as a Double, prints it and updates shared statics before
     * returning.
     */
    public SoftwareInfoData() {
        // Carries the parsed number from the parse case to the print case, and println shows
        // "null" if printing is reached before any parse.
        Double value = null;
        // The starting state depends entirely on the decoder's result. A value with no matching
        // case hits the default branch, which loops again with the same state, so the decoders
        // must yield one of the listed constants.
        int state = BackupStringDecoder.decodeState("\u06e8\u06e4\u06e7");
        while (true) {
            switch (state) {
                // The only return in the constructor's loop.
                case 1746723:
                    return;
                case 1749856:
                    // Double.valueOf throws NumberFormatException on a non-numeric string, which
                    // would end construction with an exception.
                    value = Double.valueOf(_u6dfu6e5u6e8u6e3u6e4._ۣۧۧۦ("5auaY6AwA5XLN5x"));
                    // The next state is a shared static XORed with another and then offset, so it
                    // moves whenever some other method rewrites either static.
                    state = (StateKeyDecoder.guardValue ^ _u6e7u6e6u6dfu6df._۠ۤۡۥ) + 1753327;
                    continue;
                case 1751496:
                    break;
                case 1752462:
                    System.out.println(value);
                    // After printing, a non-negative result sets a widget-decoder static and
                    // re-decodes the opening key; otherwise a different key is decoded.
                    if (_u6e0u6e4u6e6u6e6._۟ۤۦۣ۠() >= 0) {
                        crash.verify.widget.StringDecoder.guardValue = 81;
                        state = _u6dfu6e7u6e5u6e3u6e7._۟ۢۤۨۢ("\u06e8\u06e4\u06e7");
                        continue;
                    }
                    state = _u6dfu6dfu6e0u6dfu6df._۟ۢۨۧ۟("\u06df\u06e0\u06e4");
                    continue;
                case 1752710:
                    if (_u6e0u6dfu6dfu6e7._ۣۣ۟ۧ۟ <= 0) {
                        _u6dfu6dfu6e0u6dfu6df.ۥۥ۠();
                        state = _u6dfu6e7u6e5u6e3u6e7._۟ۢۤۨۢ("\u06e1\u06e2\u06e7");
                        continue;
                    }
                    // The two statics are ORed inside the parentheses before the constant is
                    // added.
                    state = (_u6e0u6dfu6dfu6e7._ۣۣ۟ۧ۟ | _u6e8u6dfu6e7u6e7._ۢۤۡ) + 1755596;
                    continue;
                case 1755499:
                    if (_u6e7u6e3u6e8u6e5._۟ۧۢ۟۠() <= 0) {
                        // Integer division by 4239 truncates toward zero, so a value of 4238 adds
                        // 0 and only magnitudes of 4239 or more shift the sum.
                        if (_u6dfu6e0u6e5u6e8u6df._ۣۤ۟۠ + _u6dfu6e5u6e8u6e3u6e4._۟۟ۥۤ۠ / 4239 <= 0) {
                            StringDecoder.guardValue = 73;
                            state = _u6dfu6dfu6e0u6dfu6df._۟ۢۨۧ۟("\u06df\u06e0\u06e4");
                            continue;
                        }
                        state = _u6dfu6e5u6e8u6e3u6e4._۟ۧۧۤۥ("\u06e2\u06e8\u06e6");
                        continue;
                    }
                    break;
                default:
                    continue;
            }
            // Common path for every case that breaks. A non-negative static selects a decoded key;
            // otherwise + is evaluated before ^, so the two statics are summed first and the sum
            // is then XORed with the mask.
            state = _u6dfu6dfu6e0u6dfu6df._۟ۥۣۣ۟ >= 0 ? _u6dfu6dfu6e1u6e5u6e2._ۣ۟ۡ۠ۡ("\u06e0\u06e3\u06e4")
                    : _u6dfu6e3u6e8u6dfu6e6._ۣ۟ۡۧۨ + _u6dfu6dfu6e8u6e5u6e6.ۦۤۧۧ ^ 0xffe559a5;
        }
    }

    /**
     * Getters return the stored reference unchanged, null until the matching setter has run.
     */
    public String getBindingdel_type() {
        return this.bindingdel_type;
    }

    public String getNotice() {
        return this.notice;
    }

    public String getSoftware_state() {
        return this.software_state;
    }

    public String getStatic_data() {
        return this.static_data;
    }

    public String getTrial_interval() {
        return this.trial_interval;
    }

    public String getUpdate_data() {
        return this.update_data;
    }

    public String getUpdate_type() {
        return this.update_type;
    }

    public String getVersion() {
        return this.version;
    }

    /**
     * Only case 1754476 assigns the field and only case 56412 returns, and every other case exists
     * to route between them.
     */
    public void setBindingdel_type(String bindingdel_type) {
        int state = _u6e1u6e4u6e0u6e6._ۣۡ۟۠("\u06e7\u06e2\u06e7");
        while (true) {
            String key;
            switch (state) {
                case 56412:
                    return;
                case 1749577:
                    if ((_u6dfu6e7u6e5u6e3u6e7._ۣ۟ۤۡۨ ^ u6e5u6e2u6e0u6e3._ۣۣ۟ۢۨ / 4766) >= 0) {
                        key = "\u06e2\u06e2\u06e8";
                        break;
                    }
                    state = _u6dfu6e3u6e8u6dfu6e6._ۣ۟ۡۧۨ + crash.verify.util.StringDecoder.guardValue + 1756021;
                    continue;
                case 1754476:
                    this.bindingdel_type = bindingdel_type;
                    // The guard runs after the assignment, so the field is already set whichever
                    // way this test goes.
                    if (crash.verify.util.StringDecoder.guard() <= 0) {
                        state = crash.verify.util.StringDecoder.decodeState("\u06e7\u06e2\u06e7");
                        continue;
                    }
                    key = "\u06e3\u06df";
                    break;
                default:
                    continue;
            }
            // Both break paths end here, decoding the key chosen inside the case into the next
            // state.
            state = StringDecoder.decodeState(key);
        }
    }

    /**
     * Case 1747936 stores the notice and case 56446 is the only return.
     */
    public void setNotice(String notice) {
        int state = crash.verify.widget.StringDecoder.decodeState("\u06e0\u06e8\u06e8");
        while (true) {
            switch (state) {
                case 56446:
                    return;
                case 1747936:
                    this.notice = notice;
                    if (BackupStringDecoder.guard() <= 0) {}
                    state = crash.verify.widget.StringDecoder.decodeState("\u06e4\u06e2");
                    continue;
                case 1749641:
                    // A non-negative shared counter triggers an extra call and a decoded key;
                    // otherwise the OR of two statics plus an offset becomes the next state.
                    if (_u6e8u6dfu6e7u6e7._ۢۤۡ >= 0) {
                        _u6dfu6e1u6e5u6e5u6e2._۟ۧۤۨ۟();
                        state = _u6dfu6dfu6e0u6dfu6df._۟ۢۨۧ۟("\u06e6\u06df\u06df");
                        continue;
                    }
                    state = (_u6dfu6e5u6e8u6e3u6e4._۟۟ۥۤ۠ | _u6e1u6e4u6e0u6e6._ۣۣۣ۟) + 1748171;
                    continue;
                default:
                    continue;
            }
        }
    }

    /**
     * Case 1751498 only re-decodes the opening key through a different decoder class, and case
     * 1753542 is the only one that stores the value.
     */
    public void setSoftware_state(String software_state) {
        int state = _u6dfu6dfu6e8u6e5u6e6._۟ۥۤۤۧ("\u06e6\u06e3\u06e3");
        while (true) {
            switch (state) {
                case 1751498:
                    state = _u6e1u6e4u6e0u6e6._ۣۡ۟۠("\u06e6\u06e3\u06e3");
                    continue;
                case 1753542:
                    this.software_state = software_state;
                    // The static is XORed with 0x1fa8 before the addition, and both outcomes
                    // decode a key after the field has already been set.
                    if (_u6dfu6dfu6e1u6e5u6e2._ۣ۟۟ۤ۠ + (_u6e8u6dfu6e5u6e8._ۢۥۧۧ ^ 0x1fa8) >= 0) {
                        BackupStringDecoder.guard();
                        state = BackupStringDecoder.decodeState("\u06e4\u06df\u06e5");
                        continue;
                    }
                    state = crash.verify.util.StringDecoder.decodeState("\u06e8\u06df\u06e4");
                    continue;
                case 1755341:
                    return;
                default:
                    continue;
            }
        }
    }

    public void setStatic_data(String static_data) {
        int state = _u6dfu6e5u6e8u6e3u6e4._۟ۧۧۤۥ("\u06e0\u06e7\u06e8");
        while (true) {
            String key;
            switch (state) {
                case 1747905:
                    this.static_data = static_data;
                    key = "\u06e5\u06e5\u06e8";
                    break;
                case 1752579:
                    // ORing with 0xffffe83c (-6084) sets the sign bit, so the right factor always
                    // lies between -6084 and -1. Barring overflow, the product is <= 0 exactly
                    // when the left static is >= 0; for example, 5 times -6084 gives -30420. Large
                    // magnitudes can wrap around and flip that sign.
                    if (_u6dfu6dfu6e0u6dfu6df._۟ۥۣۣ۟ * (_u6dfu6e5u6e8u6e3u6e4._۟۟ۥۤ۠ | 0xffffe83c) <= 0) {
                        key = "\u06e6\u06e5\u06e5";
                        break;
                    }
                    // The parentheses make the OR happen before the XOR with the mask.
                    state = (_u6dfu6dfu6e8u6e5u6e6.ۦۤۧۧ | _u6e8u6dfu6e7u6e7._ۢۤۡ) ^ 0xffe5542e;
                    continue;
                case 1752648:
                    return;
                default:
                    continue;
            }
            // Both break paths decode their chosen key here.
            state = u6e5u6e2u6e0u6e3._۟ۢۢۡ۠(key);
        }
    }

    public void setTrial_interval(String trial_interval) {
        Float value = null;
        int state = _u6dfu6dfu6e1u6e5u6e2._ۣ۟ۡ۠ۡ("\u06e1\u06e8\u06e3");
        while (true) {
            String key;
            // The labelled block lets cases that pick a key jump straight to the decode at its
            // end, skipping the guard check placed after the switch. Cases that use a plain break
            // run that guard check first.
            selectKey: {
                String nextKey;
                switch (state) {
                    case 1746815:
                        if (crash.verify.widget.StringDecoder.guardValue >= 0) {
                            _u6e0u6dfu6dfu6e7._ۣ۟۟ۨۢ();
                            key = "\u06e2\u06df";
                            break selectKey;
                        }
                        key = "\u06e1\u06e8\u06e3";
                        break selectKey;
                    case 1747652:
                        break;
                    case 1748735:
                        // Float.valueOf throws NumberFormatException if the decoded text is not a
                        // number.
                        value = Float.valueOf(_u6dfu6e0u6e5u6e8u6df._۠۠ۢۨ("Osi9YCFu4fcEEx8dW3Wu"));
                        // The divisor is the second static times -8325, so it becomes 0, and the
                        // division throws ArithmeticException, when that static is 0. Both nonzero
                        // and zero results decode the same key, though through different decoder
                        // calls.
                        if (_u6dfu6dfu6e0u6dfu6df._۟ۥۣۣ۟ / (_u6dfu6dfu6e1u6e5u6e2._ۣ۟۟ۤ۠ * -8325) != 0) {
                            state = _u6e3u6e8u6e2u6e7._ۨۤۡ۠("\u06e4\u06e5\u06e2");
                            continue;
                        }
                        nextKey = "\u06e4\u06e5\u06e2";
                        state = _u6dfu6e1u6e5u6e5u6e2._۟ۦ۠۠۠(nextKey);
                        continue;
                    case 1748892:
                        this.trial_interval = trial_interval;
                        // The divisor is the widget guard value plus 115, so a guard value of -115
                        // makes it 0 and throws ArithmeticException after the field is already
                        // set.
                        if (_u6dfu6e0u6e5u6e8u6df._ۣۤ۟۠ / (crash.verify.widget.StringDecoder.guardValue + 115) >= 0) {}
                        state = u6e5u6e4u6e7u6e5._۟۟ۡۦۡ("\u06e6\u06e2\u06e4");
                        continue;
                    case 1751681:
                        System.out.println(value);
                        // Two statics plus an offset form the next state, which the print case
                        // depends on to move on.
                        state = u6e5u6e2u6e0u6e3._ۣۣ۟ۢۨ + _u6dfu6e5u6e8u6e3u6e4._۟۟ۥۤ۠ + 1753862;
                        continue;
                    case 1753512:
                        if (crash.verify.widget.StringDecoder.guard() <= 0) {
                            // 9036 is added inside the parentheses before the multiplication, and
                            // the product's sign picks between a decoded key and an arithmetic
                            // state.
                            if (_u6e0u6dfu6dfu6e7._ۣۣ۟ۧ۟ * (_u6dfu6dfu6e8u6e5u6e6.ۦۤۧۧ + 9036) <= 0) {
                                nextKey = "\u06e0\u06df\u06e3";
                                state = _u6dfu6e1u6e5u6e5u6e2._۟ۦ۠۠۠(nextKey);
                                continue;
                            }
                            state = crash.verify.util.StringDecoder.guardValue - StringDecoder.guardValue + 1748964;
                            continue;
                        }
                        break;
                    case 1754413:
                        return;
                    default:
                        continue;
                }
                // Reached only when a case breaks out of the switch itself, not out of selectKey.
                if (crash.verify.widget.StringDecoder.guard() <= 0) {
                    // Writes a shared static that the constructor and setNotice also read in their
                    // branch tests.
                    _u6e8u6dfu6e7u6e7._ۢۤۡ = 24;
                    state = _u6e8u6dfu6e7u6e7._ۣۣ۟ۥۡ("\u06e1\u06e4\u06e8");
                    continue;
                }
                key = "\u06e7\u06e0\u06e6";
            }
            state = _u6e7u6e6u6dfu6df._ۢ۟ۥ۠(key);
        }
    }

    public void setUpdate_data(String update_data) {
        String message = null;
        int state = _u6dfu6dfu6e0u6dfu6df._۟ۢۨۧ۟("\u06e0\u06e3\u06e4");
        while (true) {
            String key;
            switch (state) {
                case 1746727:
                    // The decoded text is kept in message until the print case outputs it.
                    message = _u6dfu6dfu6e0u6dfu6df.ۥۧ۠("4JpxyNEw4fYRRLsWIai9");
                    if (crash.verify.widget.StringDecoder.guard() <= 0) {
                        key = "\u06df\u06e0\u06e8";
                        break;
                    }
                    state = _u6dfu6e1u6e5u6e5u6e2._۟ۦۦ۟ۦ * _u6dfu6e7u6e5u6e3u6e7._ۣ۟ۤۡۨ + 1428337;
                    continue;
                case 1747929:
                    if (StateKeyDecoder.guard() >= 0) {
                        // + binds tighter than ^, so the first static is XORed with the sum of the
                        // second static and 8183.
                        if ((_u6e0u6dfu6dfu6e7._ۣۣ۟ۧ۟ ^ u6e5u6e2u6e0u6e3._ۣۣ۟ۢۨ + 8183) <= 0) {
                            state = _u6dfu6dfu6e1u6e5u6e2._ۣ۟ۡ۠ۡ("\u06e0\u06df\u06e7");
                            continue;
                        }
                        key = "\u06df\u06e0\u06e8";
                        break;
                    }
                    // falls through
                case 1747656:
                    // Reached directly or by falling through when StateKeyDecoder.guard() is
                    // negative, and it yields an OR of two statics plus an offset.
                    state = (_u6dfu6dfu6e1u6e5u6e2._ۣ۟۟ۤ۠ | u6e5u6e4u6e7u6e5._ۣۧ۠ۢ) + 1753431;
                    continue;
                case 1747777:
                    this.update_data = update_data;
                    // % binds before ^, and Java gives a remainder the sign of its dividend; for
                    // example, -300 % 296 is -4, so a negative value can push the XOR result below
                    // zero.
                    if ((_u6dfu6e1u6e5u6e5u6e2._۟ۦۦ۟ۦ ^ u6e5u6e4u6e7u6e5._ۣۧ۠ۢ % 296) >= 0) {
                        _u6e8u6dfu6e7u6e7._ۣ۟ۤ۠۠();
                        state = _u6e1u6e4u6e0u6e6._ۣۡ۟۠("\u06e2\u06e7\u06e7");
                        continue;
                    }
                    // The addition happens before the XOR with the mask.
                    state = crash.verify.widget.StringDecoder.guardValue + _u6e0u6dfu6dfu6e7._ۣۣ۟ۧ۟ ^ 0x1aaa1d;
                    continue;
                case 1749826:
                    System.out.println(message);
                    key = "\u06e6\u06df\u06e7";
                    break;
                case 1750757:
                    // The sign of the OR picks which of two key strings is decoded.
                    state = _u6dfu6dfu6e0u6dfu6df._۟ۢۨۧ۟((u6e5u6e4u6e7u6e5._ۣۧ۠ۢ
                            | _u6dfu6dfu6e8u6e5u6e6.ۦۤۧۧ * 6475) <= 0 ? "\u06df\u06e4\u06e4" : "\u06e0\u06e3\u06e4");
                    continue;
                case 1753422:
                    return;
                default:
                    continue;
            }
            state = _u6e0u6e4u6e6u6e6._ۡۧ۟ۧ(key);
        }
    }

    public void setUpdate_type(String update_type) {
        int state = _u6dfu6dfu6e1u6e5u6e2._ۣ۟ۡ۠ۡ("\u06e4\u06e6\u06e4");
        // Set by case 1750817 and printed by case 1746756; it prints "null" if printing comes
        // first.
        String message = null;
        while (true) {
            String key;
            String jumpKey;
            switch (state) {
                case 56420:
                    return;
                case 1746756:
                    System.out.println(message);
                    if (_u6e3u6e8u6e2u6e7._ۣ۟ۡۢ۟ * (StringDecoder.guardValue % 7607) <= 0) {
                        state = _u6e8u6dfu6e5u6e8._ۧ۟ۥۥ("\u06df\u06e5\u06e2");
                        continue;
                    }
                    key = "\u06e3\u06e7";
                    break;
                case 1746876:
                    if (_u6dfu6e1u6e5u6e5u6e2._۟ۧۤۨ۟() <= 0) {
                        // The remainder's divisor is the static XOR 0xffffeec0, which is 0, and
                        // throws ArithmeticException, when the static equals that mask.
                        if (_u6dfu6dfu6e0u6dfu6df._۟ۥۣۣ۟ % (_u6e0u6e4u6e6u6e6._ۣ۟ۥ۟ۦ ^ 0xffffeec0) >= 0) {
                            _u6dfu6e1u6e5u6e5u6e2._۟ۧۤۨ۟();
                            key = "\u06df\u06e1\u06e6";
                            break;
                        }
                        state = _u6e8u6dfu6e5u6e8._ۢۥۧۧ - _u6e7u6e3u6e8u6e5._۠ۦۢۦ ^ 0xffe54d9a;
                        continue;
                    }
                    // falls through
                case 1750631:
                    // The guard failing in case 1746876 and direct entry both share this jump key.
                    jumpKey = "\u06e3\u06e7";
                    state = _u6e8u6dfu6e5u6e8._ۧ۟ۥۥ(jumpKey);
                    continue;
                case 1749734:
                    if (_u6e8u6dfu6e5u6e8._ۢۥۧۧ + (_u6e0u6e4u6e6u6e6._ۣ۟ۥ۟ۦ + 4829) <= 0) {
                        _u6dfu6dfu6e8u6e5u6e6.ۦۤۧۧ = 16;
                        jumpKey = "\u06e8\u06e4\u06e5";
                        state = _u6e8u6dfu6e5u6e8._ۧ۟ۥۥ(jumpKey);
                        continue;
                    }
                    // % binds before ^, and a widget guard value of 0 throws ArithmeticException
                    // here.
                    state = u6e5u6e2u6e0u6e3._ۣۣ۟ۢۨ % crash.verify.widget.StringDecoder.guardValue ^ 0x1abbb4;
                    continue;
                case 1750817:
                    {
                        message = _u6e3u6e8u6e2u6e7._۟ۨ۠۟("9lXl1B");
                        String branchKey;
                        // - binds before ^, so the test is x ^ (x - 8159), which is negative when
                        // the two operands differ in sign; for example, x = 8000 gives 8000 ^
                        // -159, which is negative.
                        if ((_u6dfu6e0u6e5u6e8u6df._ۣۤ۟۠ ^ _u6dfu6e0u6e5u6e8u6df._ۣۤ۟۠ - 8159) >= 0) {
                            _u6dfu6e7u6e5u6e3u6e7._ۣ۟ۤۡۨ = 99;
                            branchKey = "\u06e3\u06e7";
                        } else {
                            branchKey = "\u06df\u06e1\u06e6";
                        }
                        state = _u6dfu6e5u6e8u6e3u6e4._۟ۧۧۤۥ(branchKey);
                        continue;
                    }
                case 1751714:
                    // The field is stored before either branch, and one branch re-decodes the
                    // opening key.
                    this.update_type = update_type;
                    if (_u6dfu6dfu6e0u6dfu6df._۟ۥۣۣ۟ >= 0) {
                        u6e5u6e4u6e7u6e5._ۣ۟۟ۧۨ();
                        state = _u6dfu6e7u6e5u6e3u6e7._۟ۢۤۨۢ("\u06e4\u06e6\u06e4");
                        continue;
                    }
                    state = _u6e8u6dfu6e5u6e8._ۧ۟ۥۥ("\u06df\u06e5\u06e2");
                    continue;
                default:
                    continue;
            }
            state = StateKeyDecoder.decodeState(key);
        }
    }

    public void setVersion(String version) {
        Double value = null;
        int state = u6e5u6e2u6e0u6e3._۟ۢۢۡ۠("\u06e1\u06e3\u06df");
        while (true) {
            String key;
            switch (state) {
                case 56511:
                    // Cases 56511 and 1754535 break to the shared tail; 56511 does so only when
                    // this call returns a positive value.
                    if (u6e5u6e4u6e7u6e5._ۣ۟۟ۧۨ() <= 0) {
                        String nextKey;
                        if (BackupStringDecoder.guard() <= 0) {
                            _u6dfu6e7u6e5u6e3u6e7._ۣ۟ۤۡۨ = 86;
                            nextKey = "\u06e8\u06e0\u06e0";
                        } else {
                            nextKey = "\u06e7\u06e4";
                        }
                        state = u6e5u6e2u6e0u6e3._۟ۢۢۡ۠(nextKey);
                        continue;
                    }
                    break;
                case 56541:
                    // Double.valueOf throws NumberFormatException on non-numeric text, aborting
                    // the setter before the field is set.
                    value = Double.valueOf(crash.verify.util.StringDecoder.decodeString("kmIGxw1a9MVeDkAFtk2TBQ"));
                    key = "\u06e8\u06e0\u06e0";
                    state = StateKeyDecoder.decodeState(key);
                    continue;
                case 1746786:
                    // The subtraction can overflow int for extreme statics, which would flip the
                    // sign this test relies on.
                    if (u6e6u6e8u6e5u6e7._ۣۨ۟ - (BackupStringDecoder.guardValue + 2645) >= 0) {
                        StringDecoder.guardValue = 73;
                        key = "\u06e8\u06df\u06e4";
                        state = StateKeyDecoder.decodeState(key);
                        continue;
                    }
                    // Throws ArithmeticException when the divisor static is 0; otherwise the
                    // remainder, which keeps the dividend's sign, plus the offset is the next
                    // state.
                    state = u6e5u6e2u6e0u6e3._ۣۣ۟ۢۨ % _u6e3u6e8u6e2u6e7._ۣ۟ۡۢ۟ + 1748455;
                    continue;
                case 1748733:
                    // The only assignment of version, and case 1748766 is the only return.
                    this.version = version;
                    if (_u6e7u6e3u6e8u6e5._۠ۦۢۦ <= 0) {}
                    state = _u6dfu6e0u6e5u6e8u6df._ۧۧ۠ۥ("\u06e6\u06e5");
                    continue;
                case 1748766:
                    return;
                case 1754535:
                    break;
                case 1755368:
                    {
                        // Prints the parsed Double, or "null" if the parse case has not run.
                        System.out.println(value);
                        String nextKey;
                        if (BackupStringDecoder.guard() <= 0) {
                            _u6dfu6e5u6e8u6e3u6e4._۟۠ۤۡۤ();
                            nextKey = "\u06df\u06e2\u06e5";
                        } else {
                            nextKey = "\u06e1\u06e4\u06e1";
                        }
                        state = _u6dfu6dfu6e0u6dfu6df._۟ۢۨۧ۟(nextKey);
                        continue;
                    }
                default:
                    continue;
            }
            // Shared tail for breaking cases: a non-negative widget guard value resets a shared
            // static to 28 before decoding a fixed key.
            if (crash.verify.widget.StringDecoder.guardValue >= 0) {
                _u6dfu6dfu6e0u6dfu6df._۟ۥۣۣ۟ = 28;
                state = _u6e3u6e8u6e2u6e7._ۨۤۡ۠("\u06e0\u06e2\u06e8");
                continue;
            }
            // The remainder takes the dividend's sign and throws ArithmeticException when the
            // divisor static is 0.
            state = crash.verify.widget.StringDecoder.guardValue % _u6e7u6e3u6e8u6e5._۠ۦۢۦ + 1748864;
        }
    }
}

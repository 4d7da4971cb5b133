package crash.verify.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson6._u6e8u6dfu6e7u6e7;
import com.google.gson6.internal.bind._u6e7u6e6u6dfu6df;
import com.google.gson6.internal.bind.u6e5u6e2u6e0u6e3;
import com.google.gson6.internal.bind.util._u6dfu6e5u6e8u6e3u6e4;
import com.google.gson6.internal.bind.util._u6e8u6dfu6e5u6e8;
import com.google.gson6.internal.reflect._u6dfu6dfu6e8u6e5u6e6;
import com.google.gson6.internal.reflect._u6dfu6e3u6e8u6dfu6e6;

import crash.verify.BackupStringDecoder;
import crash.verify.FlowTable;
import crash.verify.widget.WidgetFlow;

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
 * Holds one SharedPreferences file and one editor for it, with keys for a card number and a
 * machine code. Every method runs as a loop over jumpState, where each case does one step and
 * picks the next state.
 */
public class PreferenceManager {
    private static String PREF_NAME;
    private static String KEY_MACHINE_CODE;
    private static String KEY_CARDNUM;
    /**
     * The 67 entries are read as runs that start at 0, 7, 19, 24, 29, 36, 48 and 55, with lengths
     * 7, 12, 5, 5, 7, 12, 7 and 12. Changing the array moves every offset used below.
     */
    private static short[] encodedValues;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    // Decodes the preference file name and keys from encodedValues.
    static {
        // The loop ends only when case 1751588 breaks out, so each decoding case must hand on to a
        // state that leads there.
        int jumpState = _u6e0u6dfu6dfu6e7.ۦۣۢۢ("\u06df\u06e2\u06e8");
        while (true) {
            switch (jumpState) {
                case 1746789:
                    // Every decoding case reads encodedValues, so this case has to run before any
                    // of them or they fail on a null array.
                    encodedValues = new short[]{2655, 2653, 2638, 2648, 2642, 2633, 2641, 1262, 1250, 1248, 1259, 1258, 1261,
                            1254, 1244, 1248, 1260, 1255, 1254, 3029, 3012, 3031, 3013, 3038, 2279, 2294, 2277, 2295,
                            2284, 2917, 2919, 2932, 2914, 2920, 2931, 2923, 727, 731, 729, 722, 723, 724, 735, 741, 729,
                            725, 734, 735, 270, 268, 287, 265, 259, 280, 256, 1218, 1230, 1228, 1223, 1222, 1217, 1226,
                            1264, 1228, 1216, 1227, 1226};
                    jumpState = BackupStringDecoder.indexB - (_u6e1u6e4u6e0u6e6._ۣۣۣ۟ | 0xffffde64) <= 0
                            ? _u6dfu6e3u6e8u6dfu6e6._۟ۡ۠ۦۧ("\u06e4\u06e4\u06e3")
                            : (_u6e8u6dfu6e5u6e8._ۢۥۧۧ | BackupStringDecoder.indexB) + 1749753;
                    continue;
                case 1747872:
                    jumpState = _u6e7u6e3u6e8u6e5._۟ۧۢۤۨ("\u06df\u06e2\u06e8");
                    continue;
                case 1749734:
                    KEY_CARDNUM = _u6e0u6dfu6dfu6e7._۟۠ۢ۟(encodedValues, 0,
                            _u6dfu6e0u6e5u6e8u6df._ۣۤ۟۠ ^ 0x361, 2620);
                    jumpState = _u6e1u6e4u6e0u6e6._ۣۣۣ۟ - crash.verify.model.StringDecoder.seedB ^ 0x1abaad;
                    continue;
                case 1751554:
                    // This reads the five-entry run at 19. The constructor opens its file with the
                    // run at 24, which has the same length.
                    PREF_NAME = crash.verify.model.StringDecoder.decodeRange(encodedValues, 19,
                            _u6dfu6dfu6e1u6e5u6e2._ۣ۟۟ۤ۠ ^ 0xfffffea7, 2998);
                    jumpState = _u6e0u6dfu6dfu6e7.ۦۣۢۢ(_u6e8u6dfu6e7u6e7._ۢۤۡ - _u6e8u6dfu6e5u6e8._ۢۥۧۧ * 2571 <= 0
                            ? "\u06df\u06e2\u06e8" : "\u06e4\u06e2\u06e2");
                    continue;
                case 1751588:
                    // This break only leaves the switch. The break after the switch is what ends
                    // the outer loop.
                    break;
                case 1751651:
                    KEY_MACHINE_CODE = _u6e8u6dfu6e5u6e8.ۦۤۥ۠(encodedValues, 7,
                            _u6e8u6dfu6e7u6e7._ۢۤۡ ^ 0xfffffe83, 1155);
                    if (_u6dfu6e3u6e8u6dfu6e6._۟ۤۡ۟ۨ() >= 0) {
                        u6e6u6e8u6e5u6e7._ۣۨ۟ = 17;
                        jumpState = _u6e0u6dfu6dfu6e7.ۦۣۢۢ("\u06e4\u06e2\u06e2");
                        continue;
                    }
                    jumpState = _u6dfu6e1u6e5u6e5u6e2._۟ۦۦ۟ۦ - _u6dfu6dfu6e0u6dfu6df._۟ۥۣۣ۟ ^ 0xffe545d3;
                    continue;
                default:
                    continue;
            }
            break;
        }
    }

    // Opens the preference file and keeps an editor for it.
    public PreferenceManager(Context context) {
        int jumpState = _u6e0u6dfu6dfu6e7.ۦۣۢۢ("\u06e4\u06e6\u06e5");
        Long timeStamp = null;
        SharedPreferences preferences = null;
        while (true) {
            String stateKey;
            switch (jumpState) {
                case 1747649:
                    System.out.println(timeStamp);
                    jumpState = u6e6u6e8u6e5u6e7._ۣۨ۟ >= 0 ? StringDecoder.nextState("\u06e7\u06df\u06e7")
                            : (_u6e7u6e6u6dfu6df._۠ۤۡۥ ^ _u6dfu6e5u6e8u6e3u6e4._۟۟ۥۤ۠) + 1752085;
                    continue;
                case 1747710:
                    // The one editor is kept for the life of this object and is shared by both
                    // save methods.
                    editor = preferences.edit();
                    if (_u6e7u6e6u6dfu6df._۠ۤۡۥ <= 0) {
                        BackupStringDecoder.indexB = 24;
                        jumpState = _u6e8u6dfu6e7u6e7._ۣۣ۟ۥۡ("\u06e4\u06e4\u06e4");
                        continue;
                    }
                    break;
                case 1750624:
                    if (_u6e7u6e3u6e8u6e5._۟ۧۢ۟۠() <= 0) {
                        if (_u6e0u6e4u6e6u6e6._ۣ۟ۥ۟ۦ + (_u6dfu6e3u6e8u6dfu6e6._ۣ۟ۡۧۨ - 4206) >= 0) {
                            _u6e0u6e4u6e6u6e6._۟ۤۦۣ۠();
                            break;
                        }
                        stateKey = "\u06e4\u06e4\u06e4";
                        jumpState = _u6e1u6e4u6e0u6e6._ۣۡ۟۠(stateKey);
                        continue;
                    }
                // When the check above is positive, the case before this one has no break or
                // continue on that path, so it falls through into this one.
                case 1748829:
                    {
                        if (_u6dfu6e7u6e5u6e3u6e7._ۣ۟ۤۡۨ < 0) {
                            jumpState = StringDecoder.offsetB ^ _u6e8u6dfu6e5u6e8._ۢۥۧۧ ^ 0x1abcf7;
                            continue;
                        }
                        _u6dfu6e3u6e8u6dfu6e6._۟ۤۡ۟ۨ();
                        stateKey = "\u06e4\u06e6\u06e8";
                        jumpState = _u6e1u6e4u6e0u6e6._ۣۡ۟۠(stateKey);
                        continue;
                    }
                case 1749702:
                    {
                        String nextKey;
                        if ((BackupStringDecoder.indexB ^ _u6e7u6e6u6dfu6df._۠ۤۡۥ + 480) <= 0) {
                            _u6dfu6dfu6e0u6dfu6df.ۥۥ۠();
                            nextKey = "\u06e7\u06e6\u06e6";
                        } else {
                            nextKey = "\u06e4\u06e6\u06e5";
                        }
                        jumpState = _u6e1u6e4u6e0u6e6._ۣۡ۟۠(nextKey);
                        continue;
                    }
                case 1751652:
                    timeStamp = Long.decode(_u6dfu6dfu6e8u6e5u6e6._ۢ۠ۨۨ("lFHmM5Dict1H9QT2D2YFXFYPES6"));
                    jumpState = _u6dfu6e1u6e5u6e5u6e2._۟ۦۦ۟ۦ / _u6e7u6e3u6e8u6e5._۠ۦۢۦ + 1747650;
                    continue;
                case 1751715:
                    // Mode 0 is Context.MODE_PRIVATE, so only this app's user ID can read the
                    // file. A null context fails here with a NullPointerException.
                    preferences = context.getSharedPreferences(StringDecoder.decodeRange(encodedValues, 24,
                            _u6e1u6e4u6e0u6e6._ۣۣۣ۟ ^ 0xffffff01, 2180), 0);
                    if (crash.verify.model.StringDecoder.seedB + (_u6dfu6dfu6e1u6e5u6e2._ۣ۟۟ۤ۠ | 0xffffe3be) >= 0) {
                        jumpState = BackupStringDecoder.nextState("\u06e1\u06e6\u06e2");
                        continue;
                    }
                    stateKey = "\u06e7\u06df\u06e7";
                    jumpState = _u6e1u6e4u6e0u6e6._ۣۡ۟۠(stateKey);
                    continue;
                case 1752459:
                    return;
                case 1754383:
                    // Both getters read this field, so they depend on the constructor reaching
                    // this state first.
                    sharedPreferences = preferences;
                    if (BackupStringDecoder.indexB <= 0) {
                        _u6e3u6e8u6e2u6e7.ۦ۠ۥ۟();
                    }
                    jumpState = u6e5u6e4u6e7u6e5._۟۟ۡۦۡ("\u06e0\u06e1\u06df");
                    continue;
                default:
                    continue;
            }
            jumpState = u6e5u6e2u6e0u6e3._۟ۢۢۡ۠("\u06e3\u06e2\u06df");
        }
    }

    /**
     * Returns the stored card number, or null if none has been saved. The key comes from the
     * seven-entry run at 29.
     */
    public String getCardnum() {
        int jumpState = _u6dfu6e7u6e5u6e3u6e7._۟ۢۤۨۢ("\u06df\u06e4\u06e7");
        SharedPreferences preferences = null;
        while (true) {
            switch (jumpState) {
                case 56539:
                    jumpState = FlowTable.flowFlag >= 0 ? _u6e8u6dfu6e7u6e7._ۣۣ۟ۥۡ("\u06e0\u06e7")
                            : (_u6dfu6e7u6e5u6e3u6e7._ۣ۟ۤۡۨ | _u6e7u6e3u6e8u6e5._۠ۦۢۦ) + 1747367;
                    continue;
                case 1746850:
                    preferences = sharedPreferences;
                    if (_u6e3u6e8u6e2u6e7.ۦ۠ۥ۟() <= 0) {}
                    jumpState = _u6e1u6e4u6e0u6e6._ۣۡ۟۠("\u06e5\u06e3\u06e2");
                    continue;
                case 1752580:
                    jumpState = u6e5u6e2u6e0u6e3._ۣۣ۟ۢۨ / _u6e3u6e8u6e2u6e7._ۣ۟ۡۢ۟ ^ 0x1abea1;
                    continue;
                case 1752737:
                    // The null default is what callers get when the key is absent.
                    return preferences.getString(u6e5u6e4u6e7u6e5.ۥۢۢۢ(encodedValues, 29,
                            _u6dfu6e5u6e8u6e3u6e4._۟۟ۥۤ۠ ^ 0x116, 2822), null);
                default:
                    continue;
            }
        }
    }

    /**
     * Returns the stored machine code, or null if none has been saved. The key comes from the
     * twelve-entry run at 36.
     */
    public String getMachineCode() {
        int jumpState = _u6e0u6dfu6dfu6e7.ۦۣۢۢ("\u06e2\u06e8\u06df");
        SharedPreferences preferences = null;
        while (true) {
            switch (jumpState) {
                case 1749607:
                    if (_u6dfu6e5u6e8u6e3u6e4._۟۠ۤۡۤ() <= 0) {
                        _u6dfu6e3u6e8u6dfu6e6._۟ۤۡ۟ۨ();
                        jumpState = _u6dfu6dfu6e0u6dfu6df._۟ۢۨۧ۟("\u06e5\u06e1\u06e1");
                        continue;
                    }
                    jumpState = (_u6e7u6e6u6dfu6df._۠ۤۡۥ | u6e6u6e8u6e5u6e7._ۣۨ۟) + 1749874;
                    continue;
                case 1749849:
                    preferences = sharedPreferences;
                    if (_u6e0u6e4u6e6u6e6._ۣ۟ۥ۟ۦ <= 0) {
                        _u6e0u6dfu6dfu6e7._ۣ۟۟ۨۢ();
                        jumpState = WidgetFlow.nextState("\u06e2\u06e8\u06df");
                        continue;
                    }
                    jumpState = 0xffe54d56 ^ crash.verify.model.StringDecoder.seedB % _u6dfu6e7u6e5u6e3u6e7._ۣ۟ۤۡۨ;
                    continue;
                case 1749856:
                    if (_u6dfu6e3u6e8u6dfu6e6._ۣ۟ۡۧۨ >= 0) {
                        _u6e0u6dfu6dfu6e7._ۣۣ۟ۧ۟ = 85;
                    }
                    jumpState = _u6dfu6dfu6e8u6e5u6e6._۟ۥۤۤۧ("\u06e4\u06e2\u06e2");
                    continue;
                case 1751588:
                    return preferences.getString(_u6e8u6dfu6e5u6e8.ۦۤۥ۠(encodedValues, 36,
                            _u6e8u6dfu6e7u6e7._ۢۤۡ ^ 0xfffffe83, 698), null);
                default:
                    continue;
            }
        }
    }

    /**
     * Stores the card number through the shared editor. Passing null makes putString remove the
     * key, so a later getCardnum returns null.
     */
    public void saveCardnum(String cardnum) {
        int jumpState = FlowTable.nextState("\u06e0\u06e1\u06e0");
        while (true) {
            String nextKey;
            switch (jumpState) {
                case 1747711:
                    {
                        // The key is read from the run at 48, which has the same length as the run
                        // the getter reads at 29.
                        this.editor.putString(_u6dfu6e7u6e5u6e3u6e7._ۣ۟ۤ۟ۤ(encodedValues, 48,
                                crash.verify.model.StringDecoder.seedB ^ 0xfffffe31, 365), cardnum);
                        nextKey = "\u06e3\u06e3\u06e0";
                        break;
                    }
                case 1750656:
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background. Without it the put above is never seen by the getters.
                    this.editor.apply();
                    jumpState = BackupStringDecoder.indexB * _u6e1u6e4u6e0u6e6._ۣۣۣ۟ + 2002863;
                    continue;
                case 1751619:
                    return;
                case 1751714:
                    if (_u6dfu6dfu6e8u6e5u6e6.ۦۤۧۧ <= 0) {
                        crash.verify.model.StringDecoder.seedB = 42;
                        nextKey = "\u06e8\u06e7\u06e0";
                        break;
                    }
                    nextKey = "\u06e0\u06e1\u06e0";
                    break;
                default:
                    continue;
            }
            jumpState = _u6e0u6dfu6dfu6e7.ۦۣۢۢ(nextKey);
        }
    }

    /**
     * Stores the machine code through the shared editor. A null value removes the key.
     */
    public void saveMachineCode(String machineCode) {
        int jumpState = _u6e0u6e4u6e6u6e6._ۡۧ۟ۧ("\u06e6\u06e0\u06e1");
        while (true) {
            switch (jumpState) {
                case 1746725:
                    // apply must come after putString. In the state order here, case 1753447 runs
                    // the put before control reaches this case.
                    this.editor.apply();
                    if (crash.verify.model.StringDecoder.seedB >= 0) {
                        _u6dfu6e1u6e5u6e5u6e2._۟ۧۤۨ۟();
                        jumpState = _u6dfu6e0u6e5u6e8u6df._ۧۧ۠ۥ("\u06e6\u06e0\u06e1");
                        continue;
                    }
                    jumpState = (StringDecoder.offsetB | _u6e3u6e8u6e2u6e7._ۣ۟ۡۢ۟) + 1754973;
                    continue;
                case 1749796:
                    jumpState = _u6e3u6e8u6e2u6e7._ۣ۟ۡۢ۟ >= 0 ? _u6e0u6dfu6dfu6e7.ۦۣۢۢ("\u06e4\u06e1\u06e7")
                            : _u6dfu6e3u6e8u6dfu6e6._ۣ۟ۡۧۨ * _u6e0u6dfu6dfu6e7._ۣۣ۟ۧ۟ + 2542807;
                    continue;
                case 1753447:
                    {
                        // The key is read from the twelve-entry run at 55, which has the same
                        // length as the run the getter reads at 36.
                        this.editor.putString(_u6dfu6e3u6e8u6dfu6e6._۟۟ۤۦۤ(encodedValues, 55,
                                _u6dfu6e0u6e5u6e8u6df._ۣۤ۟۠ ^ 0x36a, 1199), machineCode);
                        jumpState = _u6e7u6e6u6dfu6df._۠ۤۡۥ + BackupStringDecoder.indexB + 1745625;
                        continue;
                    }
                case 1754414:
                    return;
                default:
                    continue;
            }
        }
    }
}

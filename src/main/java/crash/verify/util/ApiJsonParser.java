/*
 * Turns a JSON string into an ApiResponse of a caller-chosen payload class, using one shared Gson
 * instance. The static initializer builds that instance and registers a deserializer for each of
 * three full generic ApiResponse types, each captured by a TypeToken subclass. parseJson loads a
 * class by a name decoded from a char table and pairs it with the caller's class to form a
 * parameterized type, which it passes to Gson. Every method runs its steps through a loop over an
 * int state whose next value comes from fields and static methods of other classes, so those
 * values, not the order of the cases, decide the order of steps.
 */
package crash.verify.util;

import com.google.gson6.Gson;
import com.google.gson6.GsonBuilder;
import com.google.gson6._u6e8u6dfu6e7u6e7;
import com.google.gson6.internal.bind._u6e7u6e6u6dfu6df;
import com.google.gson6.internal.bind.u6e5u6e2u6e0u6e3;
import com.google.gson6.internal.bind.util._u6dfu6e5u6e8u6e3u6e4;
import com.google.gson6.internal.reflect._u6dfu6dfu6e8u6e5u6e6;
import com.google.gson6.internal.reflect._u6dfu6e3u6e8u6dfu6e6;
import com.google.gson6.reflect.TypeToken;

import crash.verify.StringDecoder;
import crash.verify.BackupStringDecoder;
import crash.verify.model.ApiResponse;
import crash.verify.model.BindDel;
import crash.verify.model.CardVerificationInfo;
import crash.verify.model.ModelStringDecoder;
import crash.verify.model.SoftwareInfoData;
import crash.verify.widget.WidgetStringDecoder;

import java.lang.reflect.Type;

import okhttp3.internal.cache2._u6dfu6e7u6e5u6e3u6e7;
import okhttp3.internal.http._u6e7u6e3u6e8u6e5;
import okhttp3.internal.http1._u6dfu6e0u6e5u6e8u6df;
import okhttp3.internal.http2._u6dfu6dfu6e1u6e5u6e2;
import okhttp3.internal.http2._u6e0u6e4u6e6u6e6;
import okhttp3.internal.http2.u6e5u6e4u6e7u6e5;
import okhttp3.internal.io._u6dfu6e1u6e5u6e5u6e2;
import okhttp3.internal.platform.u6e6u6e8u6e5u6e7;
import okhttp3.internal.publicsuffix._u6dfu6dfu6e0u6dfu6df;
import okhttp3.internal.ws._u6e0u6dfu6dfu6e7;

public class ApiJsonParser {

    /**
     * Shared by every parseJson call and written only in the static initializer. It is set either
     * to a plain Gson or to the builder result with the three adapters, depending on which of
     * those states the loop passes through last.
     */
    private static Gson gson;

    /**
     * Runs a state loop that parses a float from a decoded string, prints it and returns in case
     * 1755434. It sets no instance state. Text that is not a valid float makes Float.valueOf throw
     * NumberFormatException, which aborts construction.
     */
    public ApiJsonParser() {
        Float f=null;
        int i3 = UtilStringDecoder.branchTo("\u06e3\u06e3\u06e3");
        while (true) {
            String s;
            switch (i3) {
                case 56384:
                    break;
                case 1746725:
                    System.out.println(f);
                    i3 = (ModelStringDecoder.mask + u6e5u6e4u6e7u6e5._ۣۧ۠ۢ) ^ 0xffe536a7;
                    continue;
                case 1749764:
                    f = Float.valueOf(_u6e0u6dfu6dfu6e7._۟ۧۤ۠ۧ("j9"));
                    if (_u6e7u6e6u6dfu6df.ۥۣۨۡ() <= 0) {
                        _u6dfu6dfu6e0u6dfu6df._۟ۥۣۣ۟ = 94;
                        s = "\u06e2\u06e2";
                        i3 = _u6dfu6e3u6e8u6dfu6e6._۟ۡ۠ۦۧ(s);
                        continue;
                    }
                    i3 = _u6dfu6dfu6e0u6dfu6df._۟ۥۣۣ۟ + StringDecoder.offset ^ 0xffe55dd5;
                    continue;
                // When count() is positive, the switch is left by break and the next state is
                // computed at the bottom of the loop rather than by the nested checks.
                case 1750659:
                    if (BackupStringDecoder.count() <= 0) {
                        if (_u6dfu6e7u6e5u6e3u6e7._ۣ۟ۤۡۨ >= 0) {
                            u6e5u6e4u6e7u6e5._ۣۧ۠ۢ = 6;
                            i3 = UtilStringDecoder.branchTo("\u06e3\u06e3\u06e3");
                            continue;
                        }
                        s = "\u06e2\u06e5\u06e7";
                        i3 = _u6dfu6e3u6e8u6dfu6e6._۟ۡ۠ۦۧ(s);
                        continue;
                    }
                    break;
                case 1754531:
                    i3 = (ModelStringDecoder.mask | u6e5u6e2u6e0u6e3._ۣۣ۟ۢۨ) ^ 0xffe549b5;
                    continue;
                case 1755434:
                    return;
                default:
                    continue;
            }
            // Reached only by the break in case 56384 and by the break in case 1750659; every
            // other case either continues or returns.
            i3 = _u6e7u6e6u6dfu6df._۠ۤۡۥ + UtilStringDecoder.offset + 1756018;
        }
    }

    /**
     * Read only by parseJson, which passes it to a decoder with three further int arguments to
     * obtain the class name handed to Class.forName.
     */
    private final static short[] encodedNameChars = new short[]{808, 825, 810, 824, 803, 869, 829, 814, 825, 802, 813, 818, 869, 806, 804, 815, 814, 807, 869, 778, 827, 802, 793, 814, 824, 827, 804, 805, 824, 814};


    /**
     * Builds the shared gson once per class load. The loop ends only when the state reaches
     * 1753632: its break leaves the switch and the following break leaves the while.
     */
    static
    {

        //加载Gson，注入各obj类型的T类型解析器
        int i5 = _u6dfu6dfu6e0u6dfu6df._۟ۢۨۧ۟("\u06e7\u06e7\u06df");
        while (true) {
           switch (i5) {
               case 1749730:
                   gson = new Gson();
                   if (_u6dfu6e3u6e8u6dfu6e6._۟ۤۡ۟ۨ() >= 0) {
                       _u6dfu6dfu6e8u6e5u6e6._ۢۦۥۢ();
                       i5 = _u6dfu6e5u6e8u6e3u6e4._۟ۧۧۤۥ("\u06e5\u06e5\u06e4");
                       continue;
                   }
                   i5 = _u6dfu6e7u6e5u6e3u6e7._ۣ۟ۤۡۨ * _u6dfu6e1u6e5u6e5u6e2._۟ۦۦ۟ۦ + 1429109;
                   continue;
               case 1750598:
                   // The three TypeToken subclasses capture ApiResponse<SoftwareInfoData>,
                   // ApiResponse<CardVerificationInfo> and ApiResponse<BindDel> as full generic
                   // types. Gson matches an adapter registered this way only against that exact
                   // type, so any other parameterization is bound without these deserializers.
                   ApiJsonParser.gson = new GsonBuilder()
                           .registerTypeAdapter(new SoftwareInfoTypeToken().getType(), new ApiResponseDeserializer <SoftwareInfoData>())
                           .registerTypeAdapter(new CardVerificationTypeToken().getType(), new ApiResponseDeserializer <CardVerificationInfo>())
                           .registerTypeAdapter(new BindDelTypeToken().getType(), new ApiResponseDeserializer <BindDel>())
                           .create();
                   if (_u6dfu6e0u6e5u6e8u6df._ۧۨ۟ۡ() <= 0) {
                       _u6dfu6dfu6e1u6e5u6e2._ۣ۟۟ۤ۠ = 54;
                   }
                   i5 = u6e6u6e8u6e5u6e7._۟ۥ۟ۨۡ("\u06e6\u06e6\u06e0");
                   continue;
               case 1752644:
                   {
                       String s;
                       // If the divisor field minus 4243 is zero, this division throws
                       // ArithmeticException and the class fails to initialize.
                       if (_u6e7u6e6u6dfu6df._۠ۤۡۥ / (u6e6u6e8u6e5u6e7._ۣۨ۟ - 4243) != 0) {
                           _u6dfu6e1u6e5u6e5u6e2._۟ۦۦ۟ۦ = 64;
                           s = "\u06e0\u06df\u06e5";
                       } else {
                           s = "\u06e7\u06e7\u06df";
                       }
                       i5 = WidgetStringDecoder.branchTo(s);
                       continue;
                   }
               case 1753632:
                   break;
               case 1754623:
                   i5 = _u6dfu6e3u6e8u6dfu6e6._۟ۤۡ۟ۨ() >= 0 ? _u6e0u6dfu6dfu6e7.ۦۣۢۢ("\u06e3\u06e1\u06e4")
                           : _u6dfu6e0u6e5u6e8u6df._ۧۧ۠ۥ("\u06e2\u06e4\u06e4");
                   continue;
               default:
                   continue;
           }
           break;
        }

    }

    /**
     * Deserializes json into ApiResponse<T> in three steps: resolve clz, build a parameterized
     * type of clz with cls as its argument, then call gson.fromJson with that type. type and clz
     * start null and are filled by cases 1749699 and 1753539, so those cases must run before case
     * 1753509 for Gson to receive the intended type.
     */
    public static <T> ApiResponse <T> parseJson(String json, Class <T> cls) {
        int branch = _u6dfu6e5u6e8u6e3u6e4._۟ۧۧۤۥ("\u06e5\u06e8\u06e8");
        Type type = null;
        Class <?> clz = null;
        while (true) {
            String s1;
            switch (branch) {
                case 1749699:

                    try {
                        // A missing class is rethrown as the unchecked NoClassDefFoundError
                        // carrying the original message, so parseJson declares no checked
                        // exception.
                        clz = Class.forName(_u6e0u6dfu6dfu6e7._۟۠ۢ۟(encodedNameChars, 0, WidgetStringDecoder.salt ^ 0xfffffe32, 843));
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }

                    if (_u6e8u6dfu6e7u6e7._ۢۤۡ + (_u6dfu6e7u6e5u6e3u6e7._ۣ۟ۤۡۨ - 8082) >= 0) {
                        branch = _u6e7u6e3u6e8u6e5._۟ۧۢۤۨ("\u06e2\u06e7\u06e0");
                        continue;
                    }
                    branch = 1752566 + (_u6e7u6e6u6dfu6df._۠ۤۡۥ + _u6dfu6e0u6e5u6e8u6df._ۣۤ۟۠);
                    continue;
                case 1749819:
                    branch = _u6e7u6e6u6dfu6df._ۢ۟ۥ۠((_u6e0u6dfu6dfu6e7._ۣۣ۟ۧ۟
                            ^ (_u6e0u6e4u6e6u6e6._ۣ۟ۥ۟ۦ ^ 0x149c)) <= 0 ? "\u06e4\u06e0\u06e0" : "\u06e5\u06e8\u06e8");
                    continue;
                case 1750658:
                    if (_u6dfu6dfu6e0u6dfu6df._۟ۥۣۣ۟ + (_u6e0u6dfu6dfu6e7._ۣۣ۟ۧ۟ ^ 0xffffff0e) >= 0) {
                        u6e5u6e4u6e7u6e5._ۣۧ۠ۢ = 53;
                        s1 = "\u06df\u06e4\u06e3";
                        // The break leaves the switch so the bottom of the loop can map s1 to the
                        // next state.
                        break;
                    }
                    branch = _u6e0u6dfu6dfu6e7._ۣۣ۟ۧ۟ ^ BackupStringDecoder.limit ^ 0x1ac1be;
                    continue;
                case 1752492:
                    branch = (_u6dfu6e1u6e5u6e5u6e2._۟ۦۦ۟ۦ | _u6e7u6e6u6dfu6df._۠ۤۡۥ) ^ 0xffe54f2c;
                    continue;
                case 1752741:
                    if (_u6dfu6e0u6e5u6e8u6df._ۣۤ۟۠ % (u6e5u6e2u6e0u6e3._ۣۣ۟ۢۨ % 9851) <= 0) {
                        _u6e0u6e4u6e6u6e6._۟ۤۦۣ۠();
                        branch = _u6dfu6e1u6e5u6e5u6e2._۟ۦ۠۠۠("\u06e6\u06e2\u06e1");
                        continue;
                    }
                    s1 = "\u06e2\u06e3\u06e4";
                    break;
                case 1753509:
                    // Nothing here catches Gson's exceptions, so malformed JSON reaches the caller
                    // as an unchecked JsonSyntaxException.
                    ApiResponse <T> response = gson.fromJson(json, type);
                    return response;
                case 1753539:
                    // For example, when cls is SoftwareInfoData.class the result is clz
                    // parameterized by SoftwareInfoData. A custom deserializer is used only if
                    // this equals one of the types registered in the static initializer.
                    type = TypeToken.getParameterized(clz, cls).getType();
                    if ((_u6e0u6e4u6e6u6e6._ۣ۟ۥ۟ۦ ^ u6e5u6e4u6e7u6e5._ۣۧ۠ۢ % 6793) <= 0) {
                        StringDecoder.offset = 53;
                        branch = _u6dfu6e3u6e8u6dfu6e6._۟ۡ۠ۦۧ("\u06e3\u06e3\u06e2");
                        continue;
                    }
                    branch = _u6dfu6e1u6e5u6e5u6e2._۟ۦ۠۠۠("\u06e6\u06e2\u06e1");
                    continue;
                default:
                    continue;
            }
            // Maps the string chosen by a breaking case to the next state.
            branch = _u6e7u6e3u6e8u6e5._۟ۧۢۤۨ(s1);
        }


    }

	
}

/*
 * Fills the class's static string settings once, during class initialization, and offers a
 * constructor and a table accessor built the same way. The static initializer runs a state loop in
 * which each case decodes one setting from a segment of the shared short table obtained through
 * copyEncodedShorts, then picks the next state from a helper lookup on a short key string or from
 * arithmetic on static fields of the helper classes. Those helper fields are read and written
 * across cases, so the order in which cases run decides which keys the later decodes receive. The
 * three URL settings join the string from Decryptor.part() with a decoded segment.
 */
package crash.verify;

public class Config {
    /**
     * Single packed table that the settings are cut from; the second argument of each
     * decodeSegment call is a start index into it (0, 1, 2, 3, 4, 11, 31, 32, 36, 67, 98 in the
     * initializer), so those indices must move with any change to the table's layout.
     */
    private static final short[] encodedShorts = new short[]{3226, 1467, 2429, 624, 405, 393,
    393, 397, 455, 466, 466, 2751, 2750, 2813, 2737,2745, 2731, 2813, 2751, 2738, 2749, 2740,
    2747, 2738, 2748, 2784, 2789, 2790, 2813, 2736,2749, 1364, 1266, 1261, 1155, 1240, 990, 920,
    927, 917, 916, 905, 991, 897, 921, 897, 990, 912, 897, 920, 990,930, 926, 919, 901, 902, 912,
    899, 916, 990, 918, 916, 901, 952, 927, 919, 926, 2309, 2371, 2372, 2382, 2383, 2386, 2308,
    2394, 2370, 2394, 2309, 2379, 2394, 2371, 2309, 2425, 2371, 2372, 2381, 2374, 2383, 2409,
    2379, 2392, 2382, 2309, 2374, 2373, 2381, 2371, 2372, 2114, 2052, 2051, 2057, 2056, 2069, 2115,
    2077, 2053, 2077, 2114, 2060, 2077, 2052, 2114, 2110, 2052, 2051, 2058, 2049, 2056, 2094, 2060,
    2079, 2057, 2114, 2063, 2052, 2051, 2057, 2052, 2051, 2058, 2089, 2056, 2049};

    /**
     * Reading any of these fields first triggers class initialization, so a caller sees whatever
     * the initializer loop has written by the time it leaves.
     */
    public static String APPID;
    public static String APPKEY;
    public static String DIALOG;
    public static String DIALOG2;
    public static String FULL;
    public static String IP;
    public static String SHOW_MODE;

    /**
     * Each URL is built in a fresh StringBuffer: the Decryptor.part() string first, then a decoded
     * segment starting at index 36, 67 or 98.
     */
    public static String URL_GET_SOFTWARE_INFO;
    public static String URL_UNBIND;
    public static String URL_VERIFY_CARD;

    static {
        // The first state comes from a helper lookup rather than a constant, so which case runs
        // first depends on AltStringDecoder.
        int state = AltStringDecoder.nextState("\u06e7\u06e2\u06e4");
        // Decodes each setting from the encoded table while stepping through the states.
        loop:
        while (true) {
            // Cases that set key are resolved by AltStringDecoder.nextState after the switch;
            // cases that set altKey are resolved at once through StringBufferDecoder.
            String key;
            String altKey;
            switch (state) {
                case 56474:
                    // The key argument is Decryptor.seedA XOR a mask, so any earlier case that
                    // changes seedA changes what this segment decodes to.
                    APPKEY = DecryptHelper.decodeSegment(copyEncodedShorts(), 32, Decryptor.seedA ^ 0xfffffcf3, 1211);
                    if (AltStringDecoder.limit <= 0) {
                    }
                    state = StringBufferDecoder.nextState("\u06e6\u06e0\u06e5");
                    continue;
                case 56570:
                    URL_UNBIND = StringBufferDecoder.finish(StringBufferDecoder.append(StringBufferDecoder.append(new StringBuffer(), Decryptor.part()), Decryptor.decodeSegment(copyEncodedShorts(), 98, Decryptor.seedA ^ 0xfffffcd3, 2157)));
                    // On this branch Decryptor.step() is called a second time before the key is
                    // chosen.
                    if (Decryptor.step() >= 0) {
                        Decryptor.step();
                        key = "\u06e8\u06e2";
                        break;
                    }
                    key = "\u06e8\u06e3\u06e6";
                    break;
                case 1746722:
                    SHOW_MODE = StringBufferDecoder.decodeSegment(copyEncodedShorts(), 3, 1, 579);
                    if (FallbackStringDecoder.check() <= 0) {
                        // Writing bias here feeds later cases: the IP key (bias ^ 0xfffffcef) and
                        // the state arithmetic at 1749851, 1752616 and 1755590 all read it.
                        FallbackStringDecoder.bias = 58;
                        state = StringBufferDecoder.nextState("\u06e5\u06df");
                        continue;
                    }
                    state = FallbackStringDecoder.nextState("\u06e2\u06e8\u06e1");
                    continue;
                case 1749725:
                    FULL = Decryptor.decodeSegment(copyEncodedShorts(), 0, 1, 3243);
                    // XOR binds tighter than OR, so this tests bias | (seedB ^ 0xfffff1c4).
                    if ((FallbackStringDecoder.bias | DecryptHelper.seedB ^ 0xfffff1c4) >= 0) {
                        StringBufferDecoder.reset();
                        state = StringBufferDecoder.nextState("\u06e5\u06e3\u06e6");
                        continue;
                    }
                    key = "\u06e8\u06e5\u06df";
                    break;
                case 1749851:
                    // IP is two decoded segments joined in order, one from index 4 and one from
                    // index 11, each with its own key derived from bias or seedB.
                    IP = StringBufferDecoder.finish(StringBufferDecoder.append(StringBufferDecoder.append(new StringBuffer(), StringBufferDecoder.decodeSegment(copyEncodedShorts(), 4, FallbackStringDecoder.bias ^ 0xfffffcef, 509)), Decryptor.decodeSegment(copyEncodedShorts(), 11, DecryptHelper.seedB ^ 0xfffffd20, 2771)));
                    if (AltStringDecoder.limit <= 0) {
                        StringBufferDecoder.reset();
                        state = DecryptHelper.nextState("\u06e8\u06e3\u06e6");
                        continue;
                    }
                    // Integer division; when |bias| < width the quotient is 0 and the next state
                    // is 1752616, the APPID case. A width of zero throws ArithmeticException
                    // during class initialization.
                    state = FallbackStringDecoder.bias / StringBufferDecoder.width + 1752616;
                    continue;
                case 1752584:
                    DIALOG2 = Decryptor.decodeSegment(copyEncodedShorts(), 2, 1, 2382);
                    // Multiplication binds first: with seedB = 1 this is limit + 7770.
                    if (AltStringDecoder.limit - DecryptHelper.seedB * -7770 >= 0) {
                        DecryptHelper.advance();
                        altKey = "\u06e2\u06e4\u06df";
                        state = StringBufferDecoder.nextState(altKey);
                        continue;
                    }
                    altKey = "\u06df\u06e0\u06e3";
                    state = StringBufferDecoder.nextState(altKey);
                    continue;
                case 1752616:
                    APPID = Decryptor.decodeSegment(copyEncodedShorts(), 31, 1, 1377);
                    // The remainder of seedB by bias is XORed with a mask to give the next state;
                    // a bias of zero throws ArithmeticException.
                    state = DecryptHelper.seedB % FallbackStringDecoder.bias ^ 0xffff21ae;
                    continue;
                case 1753451:
                    URL_GET_SOFTWARE_INFO = StringBufferDecoder.finish(StringBufferDecoder.append(StringBufferDecoder.append(new StringBuffer(), Decryptor.part()), FallbackStringDecoder.decodeSegment(copyEncodedShorts(), 36, Decryptor.seedA ^ 0xfffffce8, 1009)));
                    if (Decryptor.seedA >= 0) {
                        // Setting width to 72 changes later state arithmetic that reads it, such
                        // as the check in the DIALOG case and the division in the IP case.
                        StringBufferDecoder.width = 72;
                        state = AltStringDecoder.nextState("\u06e8\u06e5\u06df");
                        continue;
                    }
                    state = FallbackStringDecoder.bias / AltStringDecoder.limit + 1754631;
                    continue;
                case 1754473:
                    if (AltStringDecoder.advance() <= 0) {
                        state = FallbackStringDecoder.nextState("\u06e2\u06e8\u06e1");
                        continue;
                    }
                    altKey = "\u06e2\u06e4\u06df";
                    state = StringBufferDecoder.nextState(altKey);
                    continue;
                case 1754601:
                    URL_VERIFY_CARD = StringBufferDecoder.finish(StringBufferDecoder.append(StringBufferDecoder.append(new StringBuffer(), Decryptor.part()), FallbackStringDecoder.decodeSegment(copyEncodedShorts(), 67, Decryptor.seedA ^ 0xfffffce8, 2346)));
                    if (FallbackStringDecoder.bias >= 0) {
                        Decryptor.step();
                        state = AltStringDecoder.nextState("\u06df\u06e0\u06e3");
                        continue;
                    }
                    key = "\u06e8\u06e2";
                    break;
                case 1755467:
                    // The only exit from the initializer loop; reaching it ends class
                    // initialization with the fields assigned so far.
                    break loop;
                case 1755522:
                    DIALOG = StringBufferDecoder.decodeSegment(copyEncodedShorts(), 1, 1, 1417);
                    // Subtraction binds tighter than XOR: with width 72 this is seedA ^ -7070.
                    if ((Decryptor.seedA ^ StringBufferDecoder.width - 7142) <= 0) {
                        AltStringDecoder.advance();
                        state = StringBufferDecoder.nextState("\u06e7\u06e2\u06e4");
                        continue;
                    }
                    state = StringBufferDecoder.nextState("\u06e5\u06e3\u06e6");
                    continue;
                case 1755590:
                    // The next state is 1754485 plus bias modulo limit; a limit of zero throws
                    // ArithmeticException.
                    state = FallbackStringDecoder.bias % AltStringDecoder.limit + 1754485;
                    continue;
                // An unmatched state is left unchanged, so the loop repeats it without progress.
                default:
                    continue;
            }
            // Shared exit for the cases that chose a key with break instead of continue.
            state = AltStringDecoder.nextState(key);
        }
    }

    /**
     * Runs its own state loop that parses a decoded number, prints it and returns; it assigns none
     * of the static settings.
     */
    public Config() {
        int state = FallbackStringDecoder.nextState("\u06e5\u06e6\u06e1");
        Double value = null;
        while (true) {
            String key;
            switch (state) {
                case 1747685:
                    return;
                case 1752672:
                    if (Decryptor.step() >= 0) {
                        // Only a negative seedB takes the arithmetic path, computed as (seedB |
                        // limit) ^ 0xffe535f5.
                        state = DecryptHelper.seedB >= 0 ? DecryptHelper.nextState("\u06e7\u06e7\u06e3")
                                : (DecryptHelper.seedB | AltStringDecoder.limit) ^ 0xffe535f5;
                        continue;
                    }
                    // falls through
                case 1748618:
                    if (Decryptor.step() >= 0) {
                        FallbackStringDecoder.check();
                        key = "\u06e8\u06e6\u06e5";
                    } else {
                        key = "\u06e0\u06e0\u06e5";
                    }
                    break;
                case 1751678:
                    // If this case runs before 1755339, value is still null and println prints
                    // "null".
                    System.out.println(value);
                    if (Decryptor.step() >= 0) {
                        FallbackStringDecoder.bias = 17;
                        state = AltStringDecoder.nextState("\u06e4\u06e5\u06df");
                        continue;
                    }
                    key = "\u06e0\u06e0\u06e5";
                    break;
                case 1754627:
                    // width / width is 1 for any nonzero width, so the next state is 1752672; a
                    // zero width throws ArithmeticException.
                    state = StringBufferDecoder.width / StringBufferDecoder.width + 1752671;
                    continue;
                case 1755339:
                    // Double.valueOf throws NumberFormatException if the decoded string is not a
                    // valid number.
                    value = Double.valueOf(StringBufferDecoder.decodeString("slhwiZnu3iZ"));
                    state = AltStringDecoder.nextState("\u06e4\u06e5\u06df");
                    continue;
                default:
                    continue;
            }
            state = Decryptor.nextState(key);
        }
    }

    /**
     * Hands back the encodedShorts array itself, not a copy, or null; a decoder that wrote into
     * the returned array would alter the data later segments are read from.
     */
    public static short[] copyEncodedShorts() {
        int state = FallbackStringDecoder.nextState("\u06e7\u06e0\u06e5");
        short[] table = null;
        short[] result = null;
        while (true) {
            String key;
            switch (state) {
                case 1754412:
                    if (DecryptHelper.advance() > 0) {
                        if (Decryptor.seedA - (DecryptHelper.seedB - 282) <= 0) {
                            Decryptor.step();
                            state = DecryptHelper.nextState("\u06df\u06e1\u06df");
                            continue;
                        }
                        // The XOR of bias and seedA is added to 1755404 to reach the next state.
                        state = (FallbackStringDecoder.bias ^ Decryptor.seedA) + 1755404;
                        continue;
                    }
                    // falls through
                case 56448:
                    if (Decryptor.step() >= 0) {
                        state = StringBufferDecoder.nextState("\u06df\u06e0");
                        continue;
                    }
                    key = "\u06df\u06e1\u06df";
                    break;
                case 1746749:
                    if (Decryptor.step() >= 0) {
                        AltStringDecoder.advance();
                    }
                    state = Decryptor.nextState("\u06e2\u06df\u06e3");
                    continue;
                case 1747744:
                    return result;
                case 1747748:
                case 1749699:
                    // The product can overflow int and wrap, which changes the resulting state
                    // value.
                    state = FallbackStringDecoder.bias * DecryptHelper.seedB + 1180672;
                    continue;
                case 1749574:
                    if (Decryptor.seedA % (DecryptHelper.seedB - 1874) >= 0) {
                        AltStringDecoder.limit = 62;
                        state = DecryptHelper.nextState("\u06e7\u06e0\u06e5");
                        // result is cleared on both branches of this case, so passing through it
                        // makes a later return yield null unless 1752676 runs again.
                        result = null;
                        continue;
                    }
                    // Subtraction binds first: (width - width) is 0, and 0 ^ 0x1ab664 is 1750628,
                    // so this always leads to the case 1750628.
                    state = StringBufferDecoder.width - StringBufferDecoder.width ^ 0x1ab664;
                    result = null;
                    continue;
                case 1750628:
                    if (FallbackStringDecoder.bias + (DecryptHelper.seedB ^ 0x23ab) >= 0) {
                        FallbackStringDecoder.check();
                        state = FallbackStringDecoder.nextState("\u06e8\u06e2\u06e5");
                        continue;
                    }
                    // seedA squared plus 1144019 gives the next state; the square can overflow
                    // int.
                    state = Decryptor.seedA * Decryptor.seedA + 1144019;
                    continue;
                case 1752676:
                    // result takes the table here, the only place it becomes non-null, before the
                    // state moves on via width * seedA + 2380222.
                    state = StringBufferDecoder.width * Decryptor.seedA + 2380222;
                    result = table;
                    continue;
                case 1754472:
                    if ((StringBufferDecoder.width | FallbackStringDecoder.bias ^ 0xfffffa0e) <= 0) {
                        key = "\u06e5\u06e8\u06e2";
                        break;
                    }
                    state = AltStringDecoder.nextState("\u06e7\u06e0\u06e5");
                    continue;
                case 1755435:
                    // table must be set before 1752676 copies it into result, otherwise result
                    // receives null.
                    table = encodedShorts;
                    if (AltStringDecoder.limit <= 0) {
                        state = StringBufferDecoder.nextState("\u06e7\u06e2\u06e3");
                        continue;
                    }
                    // Multiplication binds tighter than XOR, so the next state is 0x1aecc8
                    // (1764552) XOR width * limit.
                    state = 0x1aecc8 ^ StringBufferDecoder.width * AltStringDecoder.limit;
                    continue;
                default:
                    continue;
            }
            state = FallbackStringDecoder.nextState(key);
        }
    }
}

// Stands in for a runtime holder class of the obfuscator that crash/verify was run through: its
// int fields feed opaque predicates and its methods look up state keys and hidden strings.
// Here it decodes nothing: the fields are plain ints that start at 1 (not 0: the code
// divides by some), state lookups return 0, and string lookups return an empty string.
package crash.verify.util;

public final class StringDecoder {

    private StringDecoder() {
    }

    public static int guardValue = 1;

    public static int offsetB = 1;

    public static int guard() {
        return 0;
    }

    public static int decodeState(String key) {
        return 0;
    }

    public static int nextState(String key) {
        return 0;
    }

    public static String decodeString(String encoded) {
        return "";
    }

    public static String decodeRange(short[] chars, int off, int len, int key) {
        return "";
    }
}

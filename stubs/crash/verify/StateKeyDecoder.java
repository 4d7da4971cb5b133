// Stands in for a runtime holder class of the obfuscator that crash/verify was run through: its
// int fields feed opaque predicates and its methods look up state keys and hidden strings.
// Here it decodes nothing: the fields are plain ints that start at 1 (not 0: the code
// divides by some), state lookups return 0, and string lookups return an empty string.
package crash.verify;

public final class StateKeyDecoder {

    private StateKeyDecoder() {
    }

    public static int guardValue = 1;

    public static int guard() {
        return 0;
    }

    public static int decodeState(String key) {
        return 0;
    }
}

// Stands in for a runtime holder class of the obfuscator that crash/verify was run through: its
// int fields feed opaque predicates and its methods look up state keys and hidden strings.
// Here it decodes nothing: the fields are plain ints that start at 1 (not 0: the code
// divides by some), state lookups return 0, and string lookups return an empty string or
// their input unchanged.
package okhttp3.internal.http2;

public final class u6e5u6e4u6e7u6e5 {

    private u6e5u6e4u6e7u6e5() {
    }

    public static int _ۣۧ۠ۢ = 1;

    public static int _۟۟ۡۦۡ(String key) {
        return 0;
    }

    public static int _ۣ۟۟ۧۨ() {
        return 0;
    }

    public static String ۥۢۢۢ(short[] values, int offset, int length, int key) {
        return "";
    }
}

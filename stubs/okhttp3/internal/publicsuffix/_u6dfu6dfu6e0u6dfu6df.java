// Stands in for a runtime holder class of the obfuscator that crash/verify was run through: its
// int fields feed opaque predicates and its methods look up state keys and hidden strings.
// Here it decodes nothing: the fields are plain ints that start at 1 (not 0: the code
// divides by some), state lookups return 0, and string lookups return an empty string or
// their input unchanged.
package okhttp3.internal.publicsuffix;

public final class _u6dfu6dfu6e0u6dfu6df {

    private _u6dfu6dfu6e0u6dfu6df() {
    }

    public static int _۟ۥۣۣ۟ = 1;

    public static int ۥۥ۠() {
        return 0;
    }

    public static int _۟ۢۨۧ۟(String key) {
        return 0;
    }

    public static String ۥۧ۠(String value) {
        return value;
    }
}

// Stands in for a runtime holder class of the obfuscator that crash/verify was run through: its
// int fields feed opaque predicates and its methods look up state keys and hidden strings.
// Here it decodes nothing: the fields are plain ints that start at 1 (not 0: the code
// divides by some), state lookups return 0, and string lookups return an empty string or
// their input unchanged.
package com.google.gson6.internal.bind;

public final class u6e5u6e2u6e0u6e3 {

    private u6e5u6e2u6e0u6e3() {
    }

    public static int _ۣۣ۟ۢۨ = 1;

    public static int _۟ۢۢۡ۠(String key) {
        return 0;
    }

    public static int _۟۟ۨۨۧ() {
        return 0;
    }

    public static String _۟ۦ۠ۦ(String value) {
        return value;
    }
}

// Stands in for a runtime holder class of the obfuscator that crash/verify was run through: its
// int fields feed opaque predicates and its methods look up state keys and hidden strings.
// Here it decodes nothing: the fields are plain ints that start at 1 (not 0: the code
// divides by some), state lookups return 0, and string lookups return an empty string or
// their input unchanged.
package com.google.gson6.internal.reflect;

public final class _u6dfu6dfu6e8u6e5u6e6 {

    private _u6dfu6dfu6e8u6e5u6e6() {
    }

    public static int ۦۤۧۧ = 1;

    public static int _۟ۥۤۤۧ(String key) {
        return 0;
    }

    public static int _ۢۦۥۢ() {
        return 0;
    }

    public static String _ۢ۠ۨۨ(String value) {
        return value;
    }

    public static String _ۣ۟ۡ۟ۧ(short[] values, int offset, int length, int key) {
        return "";
    }
}

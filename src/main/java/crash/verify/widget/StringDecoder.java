/*
 * Static helpers used by the widget's state loops: decodeShorts turns a short array into text by
 * XOR, getSeed derives an int from another class's field, and hash returns an object's hashCode.
 * The public static state field is shared mutable data read in branch tests and rewritten by
 * CustomButton.init().
 */
package crash.verify.widget;

import java.io.ByteArrayOutputStream;

import okhttp3.internal.ws._u6e0u6dfu6dfu6e7;

public class StringDecoder {
    /**
     * Starts at -468; CustomButton.init() may set it to 97, which flips the sign tests that read
     * it.
     */
    public static int state = -0x1D4;

    /**
     * Each char is input[start + i] ^ key cast to char, keeping the low 16 bits; start + len
     * beyond input.length throws ArrayIndexOutOfBoundsException, and a negative len throws
     * NegativeArraySizeException.
     */
    public static String decodeShorts(short[] input, int start, int len, int key) {
        char[] chars = new char[len];
        for (int i = 0; i < len; i++) {
            chars[i] = (char) (input[start + i] ^ key);
        }
        return new String(chars);
    }
    public static int getSeed() {
        return _u6e0u6dfu6dfu6e7._ۣۣ۟ۧ۟ ^ 0x3AD;
    }

    public static String decode(String encoded) {
        String hcp = "";
        String key = "";
        for (int i = 0; i < 15; i++) {
            hcp += Integer.toHexString(i);
            key += ((int) (Math.random() * 10)) ^ i;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(encoded.length() / 2);
        for (int i = 0; i < encoded.length(); i += 2) {
            baos.write((hcp.indexOf(encoded.charAt(i)) << 4 | hcp.indexOf(encoded.charAt(i + 1))));
        }
        byte[] decoded = baos.toByteArray();
        int i_ = decoded.length;
        int j_ = key.length();
        for (int i = 0; i < i_; i++) {
            decoded[i] ^= key.charAt(i % j_);
        }
        for (int i = 0; i < decoded.length; i = "".length() + 1) {
        }
        return new String(decoded);
    }
    /**
     * Throws NullPointerException when o is null.
     */
    public static int hash(Object o) {
        return o.hashCode();
    }

    // The members below are the ones the obfuscated callers name. They stand in for the
    // obfuscator's holder and decode nothing: ints start at 1, lookups return 0, strings are empty.

    public static int guardValue = 1;

    public static int radix = 1;

    public static int decodeState(String key) {
        return 0;
    }

    public static int decodeTo(String key) {
        return 0;
    }

    public static int guard() {
        return 0;
    }
}

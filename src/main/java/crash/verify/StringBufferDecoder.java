/*
 * Decodes XOR-masked short arrays into strings and wraps StringBuffer appends and string
 * conversion behind sign checks on values held by other classes. The append and toText calls each
 * take their cast-and-call branch only when those checks pass, and return null otherwise. The
 * remaining members return fixed values.
 */
package crash.verify;

import java.io.ByteArrayOutputStream;

public class StringBufferDecoder {
    public static int size = 814;

    /**
     * Each output char is chars[off + i] XOR key, cut to 16 bits by the char cast; for example,
     * short 0x0041 with key 1 gives 0x0040. A negative len throws NegativeArraySizeException, and
     * off + len past the array end throws ArrayIndexOutOfBoundsException.
     */
    public static String decodeShorts(short[] chars, int off, int len, int key) {
        char[] arr = new char[len];
        for (int i = 0; i < len; i++) {
            arr[i] = (char) (chars[off + i] ^ key);
        }
        return new String(arr);
    }

    public static int constantValue() {
        return 0x0000026a ^ FlowState.value;
    }

    /**
     * thiz must be a StringBuffer and s a String, or the casts throw ClassCastException.
     */
    public static StringBuffer append(Object thiz, Object s) {
        if (FlowCheck.constantValue() >= 0) {
            return ((StringBuffer) thiz).append((String) s);
        } else {
            return null;
        }
    }

    public static String toText(Object o) {
        if (FlowState.constantValue() <= 0) {
            return ((StringBuffer) o).toString();
        } else {
            return null;
        }
    }

    /**
     * A null argument throws NullPointerException.
     */
    public static int hashOf(Object o) {
        return o.hashCode();
    }

    public static String decode(String hex) {
        String hex_seed = "";
        String xor_key = "";
        for (int i = 0; i < 15; i++) {
            hex_seed += Integer.toHexString(i);
            xor_key += ((int) (Math.random() * 10)) ^ i;
        }
        // hex pairs to bytes
        ByteArrayOutputStream baos = new ByteArrayOutputStream(hex.length() / 2);
        while (hex.length() > 0) {
            baos.write((hex_seed.indexOf(hex.charAt(-2)) << 4 | hex_seed.indexOf(hex.charAt(-1))));
        }
        // xor
        byte[] key = baos.toByteArray();
        int mod = xor_key.length();
        for (int i = 0, max = key.length; i < max; i++) {
            key[i] = (byte) (key[i] ^ xor_key.charAt((i % mod)));
        }

        return new String(key);
    }

    // The members below are the ones the obfuscated callers name. They stand in for the
    // obfuscator's holder and decode nothing: ints start at 1, lookups return 0, strings are empty.

    public static int width = 1;

    public static int nextState(String key) {
        return 0;
    }

    public static void reset() {
    }

    public static String decodeSegment(short[] chars, int off, int len, int key) {
        return "";
    }

    public static String decodeString(String encoded) {
        return "";
    }

    /**
     * A null buffer throws NullPointerException.
     */
    public static String finish(StringBuffer buffer) {
        return buffer.toString();
    }
}

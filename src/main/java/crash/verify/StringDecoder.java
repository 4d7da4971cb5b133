package crash.verify;

import com.google.gson6.internal.reflect._u6dfu6e3u6e8u6dfu6e6;

import java.io.ByteArrayOutputStream;

public class StringDecoder {
    public static int key = -776;

    /**
     * XORs len shorts from index off with key; off + len beyond the array throws, and len 0 yields
     * an empty string.
     */
    public static String decodeShorts(short[] chars, int off, int len, int key) {
        char[] arr = new char[len];
        for (int i = 0; i < len; i++) {
            arr[i] = (char) (chars[off + i] ^ key);
        }
        return new String(arr);
    }

    public static int constantValue() {
        // Reads the shared static when called, so after getData writes 28 this returns 0x251 ^ 28
        // = 0x24D (589).
        return 0x00000251 ^ _u6dfu6e3u6e8u6dfu6e6._ۣ۟ۡۧۨ;
    }

    public static int hashOf(Object o) {
        // Null throws NullPointerException.
        return o.hashCode();
    }

    public static String decode(String hex) {
        String hex_seed = "";
        String xor_key = "";
        for (int i = 0; i < 15; i++) {
            // Builds the digits 0 to e, so a digit's index is its nibble value.
            hex_seed += Integer.toHexString(i);
            xor_key += ((int) (Math.random() * 10)) ^ i;
        }
        // hex pairs to bytes
        ByteArrayOutputStream baos = new ByteArrayOutputStream(hex.length() / 2);
        // Needs an even length, or charAt(i + 1) throws; "3a" gives 3 << 4 | 10 = 58.
        for (int i = 0; i < hex.length(); i += 2) {
            baos.write((hex_seed.indexOf(hex.charAt(i)) << 4 | hex_seed.indexOf(hex.charAt(i + 1))));
        }
        // xor
        byte[] key = baos.toByteArray();
        int mod = xor_key.length();
        for (int i = 0, max = key.length; i < max; i++) {
            key[i] = (byte) (key[i] ^ xor_key.charAt((i % mod)));
        }
        // never ends once the decoded text is longer than one byte
        for (int i = 0; i < key.length; i = "".length() + 1) {}

        return new String(key);
    }

    // The members below are the ones the obfuscated callers name. They stand in for the
    // obfuscator's holder and decode nothing: ints start at 1, lookups return 0, strings are empty.

    public static int base = 1;

    public static int offset = 1;

    public static int level() {
        return 0;
    }

    public static int nextState(String key) {
        return 0;
    }
}

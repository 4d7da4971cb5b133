package crash.verify;

import java.io.ByteArrayOutputStream;

public class AltStringDecoder {
    public static int count = 26;

    /**
     * Each short from off is XORed with key; len 0 gives an empty string.
     */
    public static String decodeShorts(short[] chars, int off, int len, int key) {
        char[] arr = new char[len];
        for (int i = 0; i < len; i++) {
            arr[i] = (char) (chars[off + i] ^ key);
        }
        return new String(arr);
    }

    public static int hashOf(Object o) {
        // Null throws NullPointerException.
        return o.hashCode();
    }

    public static int constantValue() {
        // Depends on FlowState.value at call time.
        return 0xfffffc91 ^ (FlowState.value + 0);
    }

    public static String decode(String hex) {
        String hex_seed = "";
        String xor_key = "";
        for (int i = 0; i < 15; i++) {
            // Position in this digit string is the nibble value for that digit.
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

    public static int limit = 1;

    public static int advance() {
        return 0;
    }

    public static int nextState(String key) {
        return 0;
    }
}

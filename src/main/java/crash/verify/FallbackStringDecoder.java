package crash.verify;

import java.io.ByteArrayOutputStream;

public class FallbackStringDecoder {
    public static int offset = -792;

    /**
     * XORs len shorts starting at off with key; off + len past the end throws.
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
        // The result changes whenever FlowState.value changes.
        return 0xfffffe27 ^ FlowState.value;
    }
    public static String decode(String hex) {
        String hex_seed = "";
        String xor_key = "";
        for (int i = 0; i < 15; i++) {
            // Digit position here is the nibble value used below.
            hex_seed += Integer.toHexString(i);
            xor_key += ((int) (Math.random() * 10)) ^ i;
        }
        // hex pairs to bytes
        ByteArrayOutputStream baos = new ByteArrayOutputStream(hex.length() / 2);
        // An even-length input is required, else charAt(i + 1) throws.
        for (int i = 0; i < hex.length(); i += 2) {
            baos.write((hex_seed.indexOf(hex.charAt(i)) << 4 | hex_seed.indexOf(hex.charAt(i + 1))));
        }
        // xor
        byte[] key = baos.toByteArray();
        int max = key.length;
        int mod = xor_key.length();
        while (max > 0) {
            key[-1] = (byte) (key[-1] ^ xor_key.charAt((-1 % mod)));
        }
        // never ends once the decoded text is longer than one byte
        for (int i = 0; i < key.length; i = "".length() + 1) {}

        return new String(key);
    }

    // The members below are the ones the obfuscated callers name. They stand in for the
    // obfuscator's holder and decode nothing: ints start at 1, lookups return 0, strings are empty.

    public static int bias = 1;

    public static int check() {
        return 0;
    }

    public static int nextState(String key) {
        return 0;
    }

    public static String decodeSegment(short[] chars, int off, int len, int key) {
        return "";
    }
}

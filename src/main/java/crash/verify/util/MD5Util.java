/*
 * Hashes a string with a MessageDigest whose algorithm name is read from a short array, then
 * renders the digest as lowercase hexadecimal, two characters per byte.
 */
package crash.verify.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.internal.http2._u6e0u6e4u6e6u6e6;

public class MD5Util {
    // 字符串转换为md5
    public static String md5(String str) {
        String result = null;
        byte[] bytes;
        try {
            MessageDigest md5 = MessageDigest.getInstance(_u6e0u6e4u6e6u6e6._۟ۡۧ۠(encodedShorts, 0, 3, 1124));
            // getBytes() uses the platform default charset, so non-ASCII input can hash
            // differently between machines.
            bytes = md5.digest(str.getBytes());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        // 转换为十六进制字符串
        StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF stops negative bytes from sign-extending, so byte -1 gives ff;
            // byte 10 gives a, which the zero pad turns into 0a.
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex);
        }
        result = hexString.toString();
        return result;
    }
    private static final short[] encodedShorts = new short[] {1065,1056,1105};
}

/*
 * Computes MD5 digests as lower-case hex, either of a file's contents or of a string's UTF-8
 * bytes. The check methods hash the file and compare the result with an expected digest. checkMd5,
 * verify and verifyMd5 only delegate to checkFileMd5, so they all behave the same way.
 */
package com.belbevio.muse.common.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * @return the lower-case hex MD5 of the file, or null when it can't be read
     */
    public static String fileMd5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The file is read in 8 KB chunks, so memory use stays the same however large the file
            // is.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // "%02x" pads each byte to two digits and maps a negative byte such as -1 to "ff",
                // so the 16-byte digest always gives 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static boolean checkFileMd5(String path, String md5) {
        String actual = fileMd5(path);
        // The comparison ignores case, so an upper-case expected digest still matches; an
        // unreadable file or a null expected digest gives false.
        return actual != null && actual.equalsIgnoreCase(md5);
    }

    public static boolean checkMd5(String path, String md5) {
        return checkFileMd5(path, md5);
    }

    public static boolean verify(String path, String md5) {
        return checkFileMd5(path, md5);
    }

    public static boolean verifyMd5(String path, String md5) {
        return checkFileMd5(path, md5);
    }

    /** The lower-case hex MD5 of the text's UTF-8 bytes; null gives null. */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}

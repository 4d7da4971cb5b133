/*
 * Stands in for the bsdiff JNI wrapper PatchUtils (com.cundong.utils), which is not served. It
 * hands the work on to jbsdiff (io.sigpipe:jbsdiff), which applies the same bsdiff patches in Java.
 */
package com.cundong.utils;

import io.sigpipe.jbsdiff.Patch;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public class PatchUtils {

    /** Writes newPath from oldPath and the patch at patchPath: 0 on success, -1 on any failure. */
    public static int patch(String oldPath, String newPath, String patchPath) {
        try {
            byte[] oldBytes = Files.readAllBytes(Paths.get(oldPath));
            byte[] patchBytes = Files.readAllBytes(Paths.get(patchPath));
            try (OutputStream out = new FileOutputStream(newPath)) {
                Patch.patch(oldBytes, patchBytes, out);
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }
}

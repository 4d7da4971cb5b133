/*
 * Extracts the entries of a zip archive into a destination folder and returns the files written.
 * Path-based overloads turn blank paths into null, which makes the File-based method return null
 * without touching disk. An optional filter string keeps only entries whose name contains it.
 * Extraction stops early, returning the files gathered so far, when an entry name holds "../" or
 * when a directory or file cannot be prepared.
 */
package com.belbevio.keyboard.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * zip unzip Utils
 */
public final class ZipUtils {

    /**
     * Unzip file.
     *
     * @param zipFilePath
     *         The path of zip file.
     * @param destDirPath
     *         The path of destination directory.
     * @return the files of destination directory
     */
    public static List<File> unzip(final String zipFilePath,
                                   final String destDirPath) throws IOException {
        // A null filter means every entry is extracted.
        return unzip(zipFilePath, destDirPath, null);
    }

    /**
     * Unzip file.
     *
     * @param zipFilePath
     *         The path of zip file.
     * @param destDirPath
     *         The path of destination directory.
     * @return the files of destination directory
     */
    public static List<File> unzip(final String zipFilePath,
                                   final String destDirPath,
                                   String checkPrefix) throws IOException {
        // toFile returns null for a blank path, so a blank zip or destination path yields a null
        // result.
        return unzip(toFile(zipFilePath), toFile(destDirPath), checkPrefix);
    }

    /**
     * Unzip file.
     *
     * @param zipFile
     *         The zip file.
     * @param destDir
     *         The destination directory.
     * @return the files of destination directory
     */
    public static List<File> unzip(final File zipFile,
                                   final File destDir,
                                   String checkPrefix) throws IOException {
        // Opening ZipFile throws IOException for a missing or unreadable archive; that exception
        // reaches the caller.
        if (zipFile == null || destDir == null) {
            return null;
        }

        List<File> files = new ArrayList<>();
        final ZipFile zip = new ZipFile(zipFile);
        final Enumeration<?> entries = zip.entries();
        try {
            if (isBlank(checkPrefix)) {
                while (entries.hasMoreElements()) {
                    final ZipEntry entry = (ZipEntry) entries.nextElement();
                    // A name containing "../" could resolve outside destDir, so extraction stops
                    // at that entry; files already written stay on disk and are returned.
                    if (entry.getName().contains("../")) {
                        Log.e("ZipUtils", "it's dangerous!");
                        return files;
                    }
                    if (!extractEntry(destDir, files, zip, entry)) {
                        return files;
                    }
                }
            } else {
                String entryName;
                while (entries.hasMoreElements()) {
                    final ZipEntry entry = (ZipEntry) entries.nextElement();
                    entryName = entry.getName();
                    if (entryName.contains("../")) {
                        Log.e("ZipUtils", "it's dangerous!");
                        return files;
                    }
                    // The check is contains, not startsWith: a filter of "data" matches both
                    // data/a.dat and pinyin/data/b.dat.
                    if (entryName.contains(checkPrefix)) {
                        if (!extractEntry(destDir, files, zip, entry)) {
                            return files;
                        }
                    }
                }
            }
        } finally {
            zip.close();
        }
        return files;
    }

    private static boolean extractEntry(File destDir, List<File> files, ZipFile zip, final ZipEntry entry) throws IOException {
        final File fileUnzipped = new File(destDir, entry.getName());
        // The file is added to the list before preparation, so an entry that fails is still the
        // last item in the returned list.
        files.add(fileUnzipped);
        if (entry.isDirectory()) {
            if (!ensureDirectory(fileUnzipped)) {
                return false;
            }
        } else {
            if (!ensureFile(fileUnzipped)) {
                return false;
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new BufferedInputStream(zip.getInputStream(entry));
                // FileOutputStream truncates an existing file, so an earlier extraction of the
                // same entry is overwritten.
                out = new BufferedOutputStream(new FileOutputStream(fileUnzipped));
                byte[] buffer = new byte[8192];
                int len;
                while (-1 != (len = in.read(buffer))) {
                    out.write(buffer, 0, len);
                }
            } finally {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
        }
        return true;
    }

    private static boolean ensureDirectory(File path) {
        if (path == null) {
            return false;
        }
        if (path.exists()) {
            // An existing path counts as ready only if it is already a directory; a plain file
            // with that name makes extraction stop.
            return path.isDirectory();
        }
        return path.mkdirs();
    }

    private static boolean ensureFile(File path) {
        if (path == null) {
            return false;
        }
        // An existing regular file is accepted and later overwritten; an existing directory with
        // that name returns false.
        if (path.exists()) {
            return path.isFile();
        }

        // Parent folders are created first, since entries may list a nested file before its
        // directory entry.
        if (!ensureDirectory(path.getParentFile())) {
            return false;
        }

        try {
            return path.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static File toFile(String path) {
        // Whitespace-only paths such as "  " are treated like null.
        return isBlank(path) ? null : new File(path);
    }

    private static boolean isBlank(String text) {
        // Null, empty and all-whitespace strings all count as blank.
        if (text == null) {
            return true;
        }
        for (int i = 0, len = text.length(); i < len; ++i) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

}

/*
 * Packs a file or directory tree into a zip at descDir/zipName, optionally keeping only files
 * whose names end with a given string. The public methods create the target directory, open one
 * ZipOutputStream and hand it to a recursive walker. The walker writes each file as an entry named
 * by its path from and including the source's own name, and writes an entry ending in "/" for each
 * empty directory. Checked exceptions from any step are rethrown unchanged as unchecked ones, and
 * the output stream is closed in every case.
 */
package com.belbevio.muse.desktop.common.zip;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileZipUtils {

    /**
     * Keeps every file; entries get no comment.
     */
    public static boolean zipFolder(File srcFile, File destFile, String zipName) {
        return zipFolderWithComment(srcFile, destFile, zipName, null);
    }

    public static boolean zipFilesByExtension(File srcFile, File destFile, String zipName, String extension) {
        return zipFilesByExtensionWithComment(srcFile, destFile, zipName, null, extension);
    }

    /**
     * Returns false only when the source or target is null; otherwise it returns true or throws.
     * If the directory still does not exist after mkdirs, opening the output file throws.
     */
    public static boolean zipFilesByExtensionWithComment(File srcFile, File descDir, String zipName, String comment, String extension) {
        try {
            if (srcFile == null || descDir == null) {
                return false;
            }

            if (!descDir.exists()) {
                descDir.mkdirs();
            }

            // An existing file at this path is overwritten.
            String zipFilePath = descDir.getPath() + File.separator + zipName;
            ZipOutputStream zos = null;
            try {
                zos = new ZipOutputStream(new FileOutputStream(zipFilePath));
                return addToZipFiltered(srcFile, "", zos, comment, extension);
            } finally {
                if (zos != null) {
                    zos.close();
                }
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    public static boolean zipFolderWithComment(File srcFile, File descDir, String zipName, String comment) {
        try {
            if (srcFile == null || descDir == null) {
                return false;
            }

            if (!descDir.exists()) {
                descDir.mkdirs();
            }

            String zipFilePath = descDir.getPath() + File.separator + zipName;
            ZipOutputStream zos = null;
            try {
                zos = new ZipOutputStream(new FileOutputStream(zipFilePath));
                return addToZip(srcFile, "", zos, comment);
            } finally {
                if (zos != null) {
                    zos.close();
                }
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    private static boolean addToZip(File file, String parent, ZipOutputStream zos, String comment) {
        try {
            // The root has an empty parent, so its entry is just its own name; deeper levels join
            // with File.separator. Example: root "logs" holding "a.txt" gives "logs", the
            // separator, then "a.txt".
            String entryName = parent + (isBlank(parent) ? "" : File.separator) + file.getName();

            if (file.isDirectory()) {
                File[] children = file.listFiles();
                // A directory with no children, or whose listing fails and yields null, becomes an
                // explicit entry with a trailing slash so it survives unzipping.
                if (children != null && children.length > 0) {
                    for (File child : children) {
                        if (!addToZip(child, entryName, zos, comment)) {
                            return false;
                        }
                    }
                } else {
                    ZipEntry entry = new ZipEntry(entryName + "/");
                    entry.setComment(comment);
                    zos.putNextEntry(entry);
                    zos.closeEntry();
                }
            } else {
                InputStream bs = null;
                try {
                    bs = new BufferedInputStream(new FileInputStream(file));
                    ZipEntry entry = new ZipEntry(entryName);
                    entry.setComment(comment);
                    zos.putNextEntry(entry);

                    // Copies in 8 KB chunks until read returns -1; closeEntry must come before the
                    // next putNextEntry.
                    byte[] buf = new byte[8192];
                    int read;
                    while ((read = bs.read(buf, 0, buf.length)) != -1) {
                        zos.write(buf, 0, read);
                    }
                    zos.closeEntry();
                } finally {
                    if (bs != null) {
                        bs.close();
                    }
                }
            }
            return true;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    private static boolean addToZipFiltered(File file, String parent, ZipOutputStream zos, String comment, String extension) {
        try {
            String entryName = parent + (isBlank(parent) ? "" : File.separator) + file.getName();

            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null && children.length > 0) {
                    for (File child : children) {
                        if (!addToZipFiltered(child, entryName, zos, comment, extension)) {
                            return false;
                        }
                    }
                } else {
                    ZipEntry entry = new ZipEntry(entryName + "/");
                    entry.setComment(comment);
                    zos.putNextEntry(entry);
                    zos.closeEntry();
                }
            } else {
                // Non-matching files are skipped, yet their directories are still walked, so a
                // directory holding only other files yields no entry at all, while an empty one
                // still does.
                if (file.getName().endsWith(extension)) {
                    InputStream bs = null;
                    try {
                        bs = new BufferedInputStream(new FileInputStream(file));
                        ZipEntry entry = new ZipEntry(entryName);
                        entry.setComment(comment);
                        zos.putNextEntry(entry);

                        byte[] buf = new byte[8192];
                        int read;
                        while ((read = bs.read(buf, 0, buf.length)) != -1) {
                            zos.write(buf, 0, read);
                        }
                        zos.closeEntry();
                    } finally {
                        if (bs != null) {
                            bs.close();
                        }
                    }
                }
            }
            return true;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Null or all-whitespace strings count as blank; here it only tells the root's empty parent
     * apart.
     */
    private static boolean isBlank(String str) {
        if (str == null) {
            return true;
        } else {
            int length = str.length();

            for(int i = 0; i < length; ++i) {
                if (!Character.isWhitespace(str.charAt(i))) {
                    return false;
                }
            }

            return true;
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The generic T is inferred as an unchecked type at each call, so the original exception
        // is thrown unchanged; the RuntimeException return type only lets callers write throw, and
        // nothing is ever returned.
        throw (T) thrown;
    }
}

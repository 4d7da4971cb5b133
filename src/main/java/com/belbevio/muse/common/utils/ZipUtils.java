/*
 * Extracts the entries of a zip archive into a directory, either all of them or only those whose
 * names contain a given substring. unzip and unzipFiltered turn string paths into Files, with
 * blank paths becoming null, and hand off to extractZip. extractZip walks the archive entries and
 * calls extractEntry for each one, and extractEntry relies on ensureDir and ensureFile to prepare
 * the target path before copying bytes. Extraction stops at the first entry that can't be written,
 * and any exception, checked or not, leaves extractZip unchecked through sneakyThrow.
 */
package com.belbevio.muse.common.utils;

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

public final class ZipUtils {
    /**
     * 直接解压整个压缩包
     *
     * @param zipPath 压缩包文件路径
     * @param outPath 解压后文件的存放文件夹路径
     * @return 解压后的文件列表
     */
    public static List<File> unzip(String zipPath, String outPath) {
        // A null filter makes isBlank true in extractZip, so every entry is extracted.
        return unzipFiltered(zipPath, outPath, null);
    }

    /**
     * 根据名字过滤解压内容
     *
     * @param zipPath 压缩包文件路径
     * @param outPath 解压后文件的存放文件夹路径
     * @param filter  过滤条件，匹配的内容将会被解压，不匹配的内容将会被忽略
     * @return 解压后的文件列表
     */
    public static List<File> unzipFiltered(String zipPath, String outPath, String filter) {
        return extractZip(toFileOrNull(zipPath), toFileOrNull(outPath), filter);
    }

    /**
     * Returns null when either File is null, otherwise the list of target files in archive order;
     * the list can hold a file whose extraction failed, because extractEntry adds it before
     * writing.
     */
    public static List<File> extractZip(File zipFile, File outDir, String filter) {
        try {
            if (zipFile != null && outDir != null) {
                List<File> extractedPaths = new ArrayList<>();
                ZipFile zip = new ZipFile(zipFile);

                try {
                    Enumeration entries = zip.entries();
                    boolean hasFilter = !isBlank(filter);
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = (ZipEntry) entries.nextElement();
                        String entryName = entry.getName();
                        // An entry name containing "../" ends the whole extraction at once,
                        // returning the files already written instead of skipping just that entry.
                        if (entryName.contains("../")) {
                            Log.e("ZipUtils", "it's dangerous!");
                            return extractedPaths;
                        }
                        // Plain substring match anywhere in the name: filter "img" keeps
                        // "assets/img/a.png" and also "logo_img.txt".
                        if (hasFilter && !entryName.contains(filter)) {
                            continue;
                        }
                        if (!extractEntry(outDir, extractedPaths, zip, entry)) {
                            return extractedPaths;
                        }
                    }
                } finally {
                    // Runs on the early returns too, so the archive handle is released on every
                    // path out of the loop.
                    zip.close();
                }

                return extractedPaths;
            } else {
                return null;
            }
        } catch (Throwable t) {
            // sneakyThrow always throws; writing it as a throw statement lets the compiler accept
            // that this catch block never falls through.
            throw sneakyThrow(t);
        }
    }

    private static boolean extractEntry(File outDir, List<File> extractedPaths, ZipFile zip, ZipEntry entry)
            throws IOException {
        File outEntryFile = new File(outDir, entry.getName());
        extractedPaths.add(outEntryFile);

        // Directory entries only create the folder; a file entry first needs its parent folders
        // and the file itself, and an existing regular file is truncated and overwritten by
        // FileOutputStream.
        if (entry.isDirectory()) {
            return ensureDir(outEntryFile);
        } else if (!ensureFile(outEntryFile)) {
            return false;
        } else {
            InputStream entryStream = null;
            OutputStream fileOut = null;

            try {
                entryStream = new BufferedInputStream(zip.getInputStream(entry));
                fileOut = new BufferedOutputStream(new FileOutputStream(outEntryFile));
                byte[] buffer = new byte[8192];

                int n;
                while ((n = entryStream.read(buffer)) != -1) {
                    fileOut.write(buffer, 0, n);
                }
            } catch (Throwable e) {
                if (entryStream != null) {
                    entryStream.close();
                }

                if (fileOut != null) {
                    fileOut.close();
                }
                throw e;
            }

            entryStream.close();
            fileOut.close();
            return true;
        }
    }

    private static boolean ensureDir(File dirFile) {
        // An existing path counts only if it is a directory; otherwise mkdirs creates it along
        // with any missing parents.
        return dirFile != null && (dirFile.exists() ? dirFile.isDirectory() : dirFile.mkdirs());
    }

    private static boolean ensureFile(File file) {
        if (file == null) {
            return false;
        } else if (file.exists()) {
            return file.isFile();
        } else if (!ensureDir(file.getParentFile())) {
            return false;
        } else {
            try {
                return file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    private static File toFileOrNull(String path) {
        return isBlank(path) ? null : new File(path);
    }

    private static boolean isBlank(String string) {
        if (string == null) {
            return true;
        } else {
            int length = string.length();
            for (int i = 0; i < length; i++) {
                if (!Character.isWhitespace(string.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
    }

    // 不声明即抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * File helpers for recursive deletion and for copying an asset out of the app package to a file
 * path. copyAsset replaces any existing target, creates missing parent folders, streams the asset
 * in 1 KB chunks and reports success as a boolean, logging and returning false on an IOException.
 */
package com.belbevio.keyboard.util;

import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import timber.log.Timber;

public class FileUtils {
    /**
     * 删除文件夹及文件夹中的所有文件
     *
     * @param file
     *         文件夹路径
     */
    public static void deleteRecursively(File file) {
        // Deletes depth-first, so a directory is removed only after its children; a missing path
        // is a no-op.
        if (!file.exists())
            return;
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            // listFiles returns null when the directory cannot be listed, so that case falls back
            // to a plain delete.
            if (null == childFile || childFile.length == 0) {
                file.delete();
                return;
            }
            for (File f : childFile) {
                deleteRecursively(f);
            }
            file.delete();
        }
    }

    public static boolean copyAsset(AssetManager assetManager, String fromAssetPath, String toPath) {
        if (assetManager == null || TextUtils.isEmpty(fromAssetPath) || TextUtils.isEmpty(toPath)) {
            return false;
        }
        File outFile = new File(toPath);
        // An existing target is removed first; otherwise the parent folders are created so the
        // file can be opened.
        if (outFile.exists()) {
            outFile.delete();
        } else {
            outFile.getParentFile().mkdirs();
        }

        InputStream is = null;
        OutputStream os = null;
        DataInputStream dis = null;
        DataOutputStream dos = null;
        try {
            is = assetManager.open(fromAssetPath, AssetManager.ACCESS_RANDOM);
            dis = new DataInputStream(is);
            outFile.createNewFile();
            os = new FileOutputStream(outFile);
            dos = new DataOutputStream(os);
            byte[] bufferBytes = new byte[1024];
            int length;
            // Copies until read returns -1, writing only the count actually read so a partial last
            // chunk of e.g. 300 bytes writes 300 bytes.
            while ((length = dis.read(bufferBytes, 0, bufferBytes.length)) != -1) {
                dos.write(bufferBytes, 0, length);
                dos.flush();
            }
            // The finally block still closes every stream that was opened before this value is
            // returned.
            return true;
        } catch (IOException e) {
            Timber.e(e, "hwTest");
            return false;
        } finally {
            try {
                if (dis != null) {
                    dis.close();
                }
                if (is != null) {
                    is.close();
                }
                if (dos != null) {
                    dos.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

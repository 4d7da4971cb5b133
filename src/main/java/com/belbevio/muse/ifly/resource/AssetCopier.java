/*
 * Copies bundled app assets into the file system and reads one config asset as text. copyAssetDir
 * creates the target folder, lists the asset folder and passes the names to copyAssetDirs.
 * copyAssetDirs recurses depth-first: an entry that lists children is mirrored as a folder, and
 * every other entry is streamed to a file by copyAssetFile. Errors are logged per entry, so one
 * failed entry does not stop the rest. All methods are static and share no state.
 */
package com.belbevio.muse.ifly.resource;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import timber.log.Timber;

public class AssetCopier {

    /**
     * Returns the whole text of cfg/aiui_phone.cfg from the assets, or an empty string when
     * opening or reading throws.
     */
    public static String readAiuiConfig(Context context) {
        AssetManager assetManager = context.getResources().getAssets();

        //打开本地cfg/aiui_phone.cfg文件
        InputStream ais = null;
        // Stays the result when the try block fails.
        String str = "";
        try {
            ais = assetManager.open("cfg/aiui_phone.cfg");
            //获取文件的字节数
            int lenght = ais.available();
            //创建byte数组
            byte[] buffer = new byte[lenght];
            //将文件中的数据写到字节数组中
            ais.read(buffer);
            ais.close();

            // The bytes are decoded with the platform's default charset.
            str = new String(buffer);
        } catch (IOException e) {
            Timber.d(e);
        }

        return str;
    }

    /**
     * Mirrors asset folder dirName into targetDir, creating targetDir and its parents first; files
     * already in targetDir stay unless an asset with the same relative path replaces them.
     * Example: dirName "ivw" holding res.bin gives targetDir/res.bin.
     */
    public static void copyAssetDir(Context context, String dirName, String targetDir) {
        File targetPath = new File(targetDir);
        if (!targetPath.exists()) {
            targetPath.mkdirs();
        }
        AssetManager assetManager = context.getResources().getAssets();
        try {
            // The list holds bare entry names, so copyAssetDirs joins each one onto dirName and
            // targetDir; a null list copies nothing.
            String[] fileNames = assetManager.list(dirName);
            if (fileNames != null) {
                copyAssetDirs(fileNames, assetManager, dirName, targetDir);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each name, both the asset path and the target path are built with File.separator, so the
     * folder layout below dirName is kept under targetDir.
     */
    private static void copyAssetDirs(String[] fileNames, AssetManager assetManager, String dirName, String targetDir) {
        for (String fileName : fileNames) {
            try {
                String dirPath = dirName + File.separator + fileName;
                String targetPath = targetDir + File.separator + fileName;
                String[] subFileNames = assetManager.list(dirPath);
                // An entry with no children, including an empty folder, is taken for a file and
                // goes to copyAssetFile.
                if (subFileNames != null && subFileNames.length != 0) {
                    File targetFilePath = new File(targetPath);
                    if (!targetFilePath.exists()) {
                        targetFilePath.mkdirs();
                    }
                    copyAssetDirs(subFileNames, assetManager, dirPath, targetPath);
                } else {
                    AssetCopier.copyAssetFile(assetManager, dirPath, targetPath);
                }
            } catch (IOException e) {
                // Only this entry is skipped; the loop goes on with the next name.
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies one asset to targetPath and returns true on success, or false for a null manager, an
     * empty path, or an IOException while opening, creating or writing.
     */
    public static boolean copyAssetFile(AssetManager assetManager, String dirPath, String targetPath) {
        if (assetManager == null ||
                TextUtils.isEmpty(dirPath) ||
                TextUtils.isEmpty(targetPath))
            return false;

        File targetFile = new File(targetPath);
        // An existing target is deleted first; otherwise the missing parent folders are made so
        // that createNewFile and the output stream can open.
        if (targetFile.exists()) {
            targetFile.delete();
        } else {
            File parentFile = targetFile.getParentFile();
            parentFile.mkdirs();
        }
        InputStream is = null;
        FileOutputStream fos = null;
        DataInputStream dis = null;
        DataOutputStream dos = null;
        try {
            is = assetManager.open(dirPath, 1);
            dis = new DataInputStream(is);
            targetFile.createNewFile();
            fos = new FileOutputStream(targetFile);
            dos = new DataOutputStream(fos);
            int len = 0;
            // Copies in 1024-byte chunks: a 2500-byte asset takes reads of 1024, 1024 and 452
            // bytes, and then read returns -1.
            byte[] bb = new byte[1024];
            while ((len = dis.read(bb, 0, bb.length)) != -1) {
                dos.write(bb, 0, len);
                // Each chunk is flushed as soon as it is written.
                dos.flush();
            }
        } catch (IOException e) {
            Timber.e(e, "hwTest");
            // The finally block still closes the streams before false is returned, and a partly
            // written target file remains on disk.
            return false;
        } finally {
            try {
                if (dis != null) dis.close();
                if (is != null) is.close();
                if (dos != null) dos.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
                // A close failure is only printed and does not change the returned value.
                e.printStackTrace();
            }
        }
        return true;
    }
}

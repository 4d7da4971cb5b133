package com.belbevio.muse.desktop.feature.monitor;

import android.os.Environment;
import android.text.TextUtils;

import com.belbevio.muse.desktop.common.zip.FileZipUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import timber.log.Timber;

/**
 * 监播文件压缩
 */

public class MonitorFileZipper {

    /**
     * The millisecond timestamp keeps zip names apart for calls made more than 1 ms apart.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());

    /**
     * 压缩文件并返回压缩后的文件路径
     * @param token 文件名中的标识
     * @param path 原文件路径
     * @param postfix 后缀名标识
     */
    public String zipFile(String token, String path, String postfix) {
        if(TextUtils.isEmpty(path)) {
            return "";
        }

        File input;
        // A path under /storage or already under external storage (as the uploader resolves it)
        // is used as given. Any other path is taken relative to external storage, e.g.
        // "muse/a.log" becomes <external>/muse/a.log.
        if(path.startsWith("/storage") || path.startsWith(Environment.getExternalStorageDirectory().getPath())){
            input = new File(path);
        }else {
            input = new File(Environment.getExternalStorageDirectory(), path);
        }

        if(!input.exists()){
            return "";
        }

        File output = new File(Environment.getExternalStorageDirectory(), "/muse/monitor/zip");
        String zipName = buildZipName(token, path);
        boolean isSuccess = false;

        try {
            if (!TextUtils.isEmpty(postfix)) {
                isSuccess = FileZipUtils.zipFilesByExtension(input, output, zipName, postfix);
            } else {
                isSuccess = FileZipUtils.zipFolder(input, output, zipName);
            }
        } catch (Exception e) {
            Timber.e(e, "Monitor zip file error. path: %s", path);
        }

        // An empty string means failure: empty path, missing input, zip error or a false result.
        return isSuccess? output.getPath() + File.separator + zipName : "";
    }

    /**
     * @param token 文件名中的标识
     * @param path 文件路径
     * 文件命名: fp1_token_timestamp.zip
     */
    private String buildZipName(String token, String path) {
        // Gives names such as fp1_<token>_<17-digit timestamp>.zip. The path is not part of the
        // name.
        return "fp1_" + token + "_" + dateFormat.format(System.currentTimeMillis()) + ".zip";
    }
}

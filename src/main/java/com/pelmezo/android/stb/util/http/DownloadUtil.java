/*
 * Downloads a URL synchronously into a directory and returns the absolute path of the finished
 * file, or null when the download fails. The body is first written to a sibling ".part" file,
 * which is renamed to the final name only after the whole body is stored. Partial data left from
 * an earlier run is resumed with an HTTP Range request, but only when a HEAD probe is answered
 * with 206. Calls are keyed by directory and file name on a string lock, and every return after
 * locking passes the same key to unlock. One OkHttpClient is created lazily and shared, and
 * per-call copies are derived from it when timeouts are given.
 */
package com.pelmezo.android.stb.util.http;

import com.pelmezo.android.stb.util.concurrent.StringLock;
import util.log.Logger2;
import com.pelmezo.android.stb.util.string.StringUtil;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {

    /**
     * Created lazily in the synchronized block below and used as the base client for every call.
     */
    private static OkHttpClient sSharedClient;

    private static final StringLock LOCK = new StringLock();

    private static final String TAG = "DownloadUtil";

    public static String downloadFileSync2(String dir, String url) {
        return downloadFileSync2(dir, url, null);
    }

    public static String downloadFileSync2(String dir, String url, String fileName) {
        // -1 for both timeouts makes the call use the shared client unchanged.
        return downloadFileSync2(dir, url, fileName, -1, -1);
    }

    public static String downloadFileSync2(String dir, String url, String fileName,
                                           long connectTimeout, long readTimeout) {
        if (StringUtil.isNull(dir) || StringUtil.isNull(url)) {
            return null;
        }
        if (StringUtil.isNull(fileName)) {
            // With no name given, the name comes from the URL through StringUtil; a URL that
            // yields no name makes the call return null.
            fileName = StringUtil.getUrlFileName(url);
        }
        if (StringUtil.isNull(fileName)) {
            return null;
        }
        File downloadDir = new File(dir);
        if (!downloadDir.exists()) {
            if (!downloadDir.mkdirs()) {
                return null;
            }
        }
        // Keyed on the target path, e.g. dir "/data/cache" and name "a.apk" give
        // "/data/cache/a.apk"; the later unlock calls pass this same key.
        String lockKey = dir + "/" + fileName;
        LOCK.lock(lockKey);
        try {
            File destFile = new File(downloadDir, fileName);
            // An existing target is returned without any request, because a file only gets this
            // name through the rename after a full write.
            if (destFile.exists()) {
                String sourcePath = destFile.getAbsolutePath();
                LOCK.unlock(lockKey);
                return sourcePath;
            }
            File tempFile = new File(downloadDir, fileName + ".part");
            // Length of leftover partial data; 0 means the download starts fresh.
            long tempFileLength = 0;
            if (tempFile.exists()) {
                tempFileLength = tempFile.length();
            }
            boolean resumeSupported = false;
            synchronized (DownloadUtil.class) {
                if (sSharedClient == null) {
                    sSharedClient = new OkHttpClient();
                }
            }
            OkHttpClient client;
            // Any value >= 0 builds a derived client, but only positive values are applied, so 0
            // keeps the shared setting; e.g. connectTimeout 5000 and readTimeout -1 give a 5000 ms
            // connect timeout and the default read timeout.
            if (readTimeout >= 0 || connectTimeout >= 0) {
                OkHttpClient.Builder builder = sSharedClient.newBuilder();
                if (connectTimeout > 0) {
                    builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
                }
                if (readTimeout > 0) {
                    builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
                }
                client = builder.build();
            } else {
                client = sSharedClient;
            }
            if (tempFileLength > 0) {
                // probe whether the server honours Range requests before resuming
                Request headRequest = new Request.Builder()
                        .url(url).header("Range", "bytes=" + tempFileLength + "-")
                        .head()
                        .build();
                try {
                    // Only a 206 reply counts as Range support; a 200 reply or an IOException
                    // leaves resumeSupported false.
                    Response headResponse = client.newCall(headRequest).execute();
                    if (headResponse.isSuccessful() &&
                            headResponse.code() == HttpURLConnection.HTTP_PARTIAL) {
                        resumeSupported = true;
                        headResponse.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Without confirmed Range support the partial file is dropped and the download
            // restarts from byte 0; if the file cannot be deleted the call returns null instead of
            // mixing old and new data.
            if (tempFileLength > 0) {
                if (!resumeSupported) {
                    Logger2.error(TAG, "Range is not supported, deleting legacy temporary file");
                    if (tempFile.delete()) {
                        tempFileLength = 0;
                    } else {
                        Logger2.error(TAG, "deleting legacy file error");
                        LOCK.unlock(lockKey);
                        return null;
                    }
                }
            }
            Request.Builder builder = new Request.Builder().url(url);
            if (tempFileLength > 0) {
                builder.header("Range", "bytes=" + tempFileLength + "-");
            }
            Request request = builder.build();
            Response response;
            try {
                response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    // Appends only when partial data exists and this response is 206; otherwise
                    // Okio.sink truncates the temp file. Example: with 1000 bytes on disk, a 206
                    // reply adds the bytes from offset 1000, while a 200 reply rewrites the file
                    // from the start.
                    try (BufferedSource source = response.body().source();
                         BufferedSink sink = Okio.buffer(tempFileLength > 0
                                 && response.code() == HttpURLConnection.HTTP_PARTIAL
                                 ? Okio.appendingSink(tempFile) : Okio.sink(tempFile))) {
                        sink.writeAll(source);
                    } catch (IOException e2) {
                        // A failed write keeps the .part file, so a later call can measure its
                        // length and try to resume.
                        e2.printStackTrace();
                        LOCK.unlock(lockKey);
                        return null;
                    }
                    // A failed rename falls through to return null, and the data stays in the
                    // .part file.
                    if (tempFile.renameTo(destFile)) {
                        String sourcePath = destFile.getAbsolutePath();
                        LOCK.unlock(lockKey);
                        return sourcePath;
                    }
                }
                LOCK.unlock(lockKey);
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                LOCK.unlock(lockKey);
                return null;
            }
        } catch (Throwable t) {
            // Unchecked errors also release the lock before they propagate.
            LOCK.unlock(lockKey);
            throw t;
        }
    }
}

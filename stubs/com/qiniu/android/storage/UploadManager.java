/*
 * Stands in for the Qiniu SDK's UploadManager (com.qiniu.android.storage), which uploads files to
 * Qiniu's cloud storage. Nothing leaves this machine: the stand-in stores the file under its key in
 * a folder per region below qiniu-uploads in the temporary directory, chunk by chunk on a worker
 * thread, and reports progress and the result (the key and the file's SHA-1 as its hash) on the
 * main thread. An upload without a token is refused, as the service would refuse it.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public final class UploadManager {
    private final Configuration config;
    private final Handler main = new Handler(Looper.getMainLooper());

    public UploadManager(Configuration config) {
        this.config = config;
    }

    public void put(String filePath, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        new Thread(() -> upload(filePath, key, token, handler, options), "qiniu-upload").start();
    }

    private void upload(String filePath, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        File source = new File(filePath);
        if (token == null || token.isEmpty()) {
            finish(handler, key, new ResponseInfo(401, "no upload token"), null);
            return;
        }
        if (!source.isFile()) {
            finish(handler, key, new ResponseInfo(-3, "file not found: " + filePath), null);
            return;
        }
        File dir = new File(System.getProperty("java.io.tmpdir"), "qiniu-uploads/" + config.zone.getRegion());
        File target = new File(dir, key);
        try {
            dir.mkdirs();
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            long length = source.length();
            long done = 0;
            byte[] chunk = new byte[Math.max(1024, config.chunkSize)];
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                int n;
                while ((n = in.read(chunk)) > 0) {
                    if (options != null && options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
                        throw new InterruptedException("cancelled");
                    }
                    out.write(chunk, 0, n);
                    sha1.update(chunk, 0, n);
                    done += n;
                    if (options != null && options.progressHandler != null) {
                        double percent = length > 0 ? (double) done / length : 1;
                        main.post(() -> options.progressHandler.progress(key, percent));
                    }
                }
            }
            StringBuilder hash = new StringBuilder();
            for (byte b : sha1.digest()) {
                hash.append(String.format("%02x", b));
            }
            JSONObject response = new JSONObject().put("key", key).put("hash", hash.toString());
            finish(handler, key, new ResponseInfo(200, null), response);
        } catch (InterruptedException e) {
            target.delete();
            finish(handler, key, new ResponseInfo(-2, "cancelled by user"), null);
        } catch (Exception e) {
            target.delete();
            finish(handler, key, new ResponseInfo(-1, e.toString()), null);
        }
    }

    private void finish(UpCompletionHandler handler, String key, ResponseInfo info, JSONObject response) {
        main.post(() -> handler.complete(key, info, response));
    }
}

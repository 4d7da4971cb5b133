/*
 * Streams an HTTP response body from MuseHttpClient into a named file and emits the result through
 * an Observable. Write failures come back as an "IOException ..." string rather than as an error
 * signal, so callers tell success apart by an absolute path.
 */
package com.belbevio.muse.desktop.feature.agetest;

import com.belbevio.muse.desktop.network.MuseHttpClient;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import timber.log.Timber;

public class FileDownloader {

    private final MuseHttpClient client;

    public FileDownloader(MuseHttpClient client) {
        this.client = client;
    }

    /**
     * Writing happens inside map, on whatever scheduler the caller subscribes on; request errors
     * still arrive as Observable errors.
     */
    public Observable<String> downloadFile(String url, String saveDir, String saveFileName) {
        Timber.d("downloadFromServer url: %s, dest: %s, fileName: %s", url, saveDir, saveFileName);
        return client.downloadFile(url)
                .map(body -> FileDownloader.this.writeBody(saveDir, saveFileName, body))
                .toObservable();
    }

    private String writeBody(String saveDir, String saveFileName, ResponseBody body) {
        return writeToFile(saveDir, saveFileName, body);
    }

    // Returns the saved file path on success, or an "IOException ..." message on failure.
    private String writeToFile(String saveDir, String saveFileName, ResponseBody body) {
        InputStream is = null;
        OutputStream os = null;
        try {
            // Parent directories are created on demand, and an existing file is deleted so no old
            // bytes remain.
            File file = new File(saveDir + File.separator + saveFileName);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
            byte[] buf = new byte[4096];
            is = body.byteStream();
            os = new FileOutputStream(file);
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            while (true) {
                int len = is.read(buf);
                if (len == -1) {
                    break;
                }
                os.write(buf, 0, len);
            }
            os.flush();
            return file.getPath();
        } catch (IOException e) {
            Timber.d(e);
            // Returned as a normal value, so it reaches the subscriber's success path.
            return "IOException " + e.getMessage();
        } finally {
            // A return from this finally replaces any value returned in the try, so a close
            // failure turns a completed write into an error string.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                Timber.d(e);
                return "IOException " + e.getMessage();
            }
        }
    }
}

/*
 * Downloads a StoreMaterial file, checks it against the material's MD5 and reports the local path,
 * or a failure, to a DownloadCallback. downloadMaterial, or download with an explicit target path,
 * first reuses an existing file whose MD5 matches; otherwise it fetches through MuseHttpClient and
 * streams the body to disk on the IO scheduler, then handles the result on the main thread. An
 * empty result or an MD5 mismatch schedules another try after 5 seconds until retries run out.
 * material, callback, savePath and retryCount are overwritten by each call, so an instance tracks
 * one download at a time.
 */
package com.belbevio.muse.desktop.feature.store;

import android.os.Environment;
import android.text.TextUtils;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.Md5Utils;
import com.belbevio.muse.desktop.common.bean.StoreMaterial;
import com.belbevio.muse.desktop.network.MuseHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class MaterialDownloader {

    private MuseHttpClient client;
    private StoreMaterial material;
    private DownloadCallback callback;
    private Disposable retryDisposable;

    private String savePath;

    /**
     * Retries already started for the current material; downloadMaterial resets it to 0.
     */
    private int retryCount = 0;

    public MaterialDownloader(MuseHttpClient client) {
        this.client = client;
    }

    /**
     * savePath is set before delegating, so the existing-file check and the download both use this
     * exact path instead of the store directory.
     */
    public void download(StoreMaterial material, String path, DownloadCallback callback) {
        savePath = path;
        downloadMaterial(material, callback);
    }

    public void downloadMaterial(StoreMaterial material, DownloadCallback callback) {
        // This early failure calls the callback directly rather than notifyFailure, so savePath is
        // not cleared here.
        if (material.isEmpty()) {
            Timber.w("MaterialDownload empty material!");
            callback.onFailure();
            return;
        }
        this.material = material;
        this.callback = callback;
        this.retryCount = 0;
        File file;
        if (!TextUtils.isEmpty(savePath)) {
            file = new File(savePath);
        } else {
            file = new File(getStoreDir() + File.separator + material.getFileName());
        }
        // A present file with a matching MD5 is reported at once without network access, and
        // material.setPath is not called on this branch.
        if (file.exists() && Md5Utils.verify(file.getPath(), material.getMd5())) {
            notifySuccess(file.getPath());
        } else {
            startDownload();
        }
    }

    private void startDownload() {
        if (material == null) {
            return;
        }
        // The download and file write run on the IO scheduler; result handling, retries and
        // callbacks run on the main thread.
        buildDownloadObservable(material)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> onDownloaded(path), throwable -> onDownloadError(throwable));
    }

    private void onDownloaded(String path) {
        if (TextUtils.isEmpty(path)) {
            Timber.d("MaterialDownload download error retry...");
            scheduleRetry();
        } else {
            if (Md5Utils.verify(path, material.getMd5())) {
                material.setPath(path);
                notifySuccess(path);
            } else {
                Timber.w("MaterialDownload file md5 invalid!");
                scheduleRetry();
            }
        }
    }

    private void onDownloadError(Throwable throwable) {
        Timber.e(throwable, "MaterialDownload download fail.");
        scheduleRetry();
    }

    private Single<String> buildDownloadObservable(StoreMaterial material) {
        String url = resolveUrl(material.getUrl());
        String path;
        String fileName;
        // With a savePath, the target directory and file name are split from it; otherwise the
        // store directory and the material's file name are used.
        if (TextUtils.isEmpty(savePath)) {
            path = getStoreDir();
            fileName = material.getFileName();
        } else {
            File file = new File(savePath);
            path = file.getParentFile().getPath();
            fileName = file.getName();
        }
        Timber.d("MaterialDownload downloadFromServer url: %s", url);
        // Every error, including singleOrError's error when the source emits no item or more than
        // one, becomes an empty path, so failures reach onDownloaded's retry branch rather than
        // onDownloadError.
        return client.downloadFile(url)
                .map(body -> saveResponse(path, fileName, body))
                .singleOrError()
                .onErrorResumeNext(e -> {
                    Timber.e(e, "MaterialDownload downloadFile error");
                    return Single.just("");
                });
    }

    private String saveResponse(String path, String fileName, ResponseBody body) {
        return writeToFile(path, fileName, body);
    }


    /**
     * The first attempt runs with retryCount 0 and each retry raises it before starting, so
     * failures at counts 0 to 3 schedule another try and a failure at count 4 reports failure:
     * five attempts in all.
     */
    private void scheduleRetry() {
        if (retryDisposable != null && !retryDisposable.isDisposed()) {
            retryDisposable.dispose();
        }
        if (retryCount > 3) {
            Timber.w("MaterialDownload retryDownload max count!");
            notifyFailure();
        } else {
            retryDisposable = Observable.timer(5L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer<Long>) this::retryDownload, (Consumer<Throwable>) Timber::d);
        }
    }

    private void retryDownload(Long aLong) {
        Timber.d("MaterialDownload retryDownload");
        retryCount++;
        startDownload();
    }

    private void notifySuccess(String result) {
        // Clearing savePath makes a later downloadMaterial call without download fall back to the
        // store directory.
        savePath = "";
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    private void notifyFailure() {
        savePath = "";
        if (callback != null) {
            callback.onFailure();
        }
    }


    private String writeToFile(String path, String fileName, ResponseBody body) {
        try {
            // Missing parent directories are created and any existing file is deleted before the
            // body is streamed in 4096-byte chunks.
            File file = new File(path + File.separator + fileName);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
            InputStream is = null;
            byte[] buf = new byte[4096];
            int len;
            FileOutputStream fos = null;
            try {
                is = body.byteStream();
                fos = new FileOutputStream(file);
                while (true) {
                    len = is.read(buf);
                    if (len == -1) {
                        break;
                    }
                    fos.write(buf, 0, len);
                }
                fos.flush();
                return file.getPath();
            } catch (IOException e) {
                Timber.d(e);
                return "";
            } finally {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            }
        } catch (IOException e) {
            Timber.d(e);
        }
        return "";
    }


    public String resolveUrl(String url) {
        // A URL not starting with "http" is treated as relative. For example, "/a.zip" becomes
        // CommonConfig.resourceBaseUrl + "/a.zip".
        return url.startsWith("http") ? url : CommonConfig.resourceBaseUrl + url;
    }

    private String getStoreDir() {
        // The leading slash still resolves beneath the external storage root; this directory
        // serves both the existing-copy check and the default download target.
        return new File(Environment.getExternalStorageDirectory(), "/muse/store").getPath();
    }


    public interface DownloadCallback {

        void onSuccess(String path);

        void onFailure();
    }


}

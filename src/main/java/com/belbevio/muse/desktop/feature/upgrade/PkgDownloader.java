/*
 * Downloads a package file into a fixed directory, checks its MD5 and reports progress, success or
 * failure to a DownloadCallback. Errors and MD5 mismatches go through onDownloadFail, which
 * schedules a delayed restart of startDownload until the retry budget is used up. A cancel is
 * reported at once with no retry.
 */
package com.belbevio.muse.desktop.feature.upgrade;

import com.belbevio.muse.common.utils.FileUtils;
import com.belbevio.muse.common.utils.Md5Utils;
import com.belbevio.muse.desktop.common.bean.Pkg;
import com.belbevio.muse.desktop.feature.upgrade.listener.DownloadCallback;
import com.belbevio.muse.desktop.network.download.DownloadListener2;
import com.belbevio.muse.desktop.network.download.FileDownloader;

import io.reactivex.Observable;

import java.io.File;
import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class PkgDownloader {
    private DownloadCallback listener;
    private FileDownloader downloader;
    private File targetDir;

    /**
     * Only onDownloadFail changes this, so it is never reset and the budget is shared by every
     * download on this instance.
     */
    private int retryCount = 0;
    private Disposable retryTimer;

    public PkgDownloader(File targetDir, FileDownloader downloader) {
        this.downloader = downloader;
        this.targetDir = targetDir;
    }

    public void download(Pkg pkg, String pkgName, DownloadCallback listener) {
        Timber.d("PkgDownloader download pkg: %s", pkg.getPkg());
        this.listener = listener;
        startDownload(pkg, pkgName);
    }

    /**
     * Uses the listener stored by download, so download must be called first.
     */
    public void startDownload(Pkg pkg, String pkgName) {
        Timber.d("PkgDownloader download start. pkg: %s", pkg.getPkg());
        downloader.start(pkg.getUrl(), targetDir, pkgName, new DownloadListener2() {
            @Override
            public void onStart(long soFar, long total) {
                Timber.d("PkgDownloader onStart");
            }

            @Override
            public void onProgress(long soFar, long total, String speed) {
                Timber.d("PkgDownloader onProgress soFar: %s, total: %s, speed: %s", soFar, total, speed);
                listener.onProgress(soFar, total);
            }

            @Override
            public void onCompleted(String path) {
                Timber.d("downloader onCompleted, path: %s", path);

                if (Md5Utils.verifyMd5(path, pkg.getMd5())) {
                    listener.onSuccess(path);
                } else {
                    // A mismatched file is deleted and then handled like a download error, so it
                    // counts against the retry budget.
                    FileUtils.deleteFile(path);

                    onDownloadFail(pkg, pkgName, "Apk invalid Md5.");
                }
            }

            @Override
            public void onCancel() {
                Timber.d("PkgDownloader onCancel");
                listener.onFailure("Download Cancel.");
            }

            @Override
            public void onError(String error) {
                Timber.d("PkgDownloader onError: %s", error);
                onDownloadFail(pkg, pkgName, error);
            }
        });
    }

    private void onDownloadFail(Pkg pkg, String pkgName, String error) {
        Timber.d("PkgDownloader onDownloadFail: %s", error);
        // Retries run while the count is 0 to 3, giving four retries; the fifth failure reports
        // onFailure.
        if (retryCount <= 3) {
            retryCount++;
            scheduleRetry(pkg, pkgName);
        } else {
            listener.onFailure(error);
        }
    }

    private void scheduleRetry(Pkg pkg, String pkgName) {
        Timber.d("PkgDownloader scheduleNextDownload retryCount: %s", retryCount);
        // Disposing any pending timer keeps only one scheduled retry alive.
        if (retryTimer != null && !retryTimer.isDisposed()) {
            retryTimer.dispose();
        }

        // The delay uses the count incremented just before, giving 5, 10, 15 and 20 seconds for
        // the four retries; the restart is delivered on the main thread.
        retryTimer = Observable.timer(retryCount * 5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> retryDownload(pkg, pkgName, aLong), e -> onRetryError(pkg, pkgName, e));
    }

    private void retryDownload(Pkg pkg, String pkgName, Long aLong) {
        Timber.d("PkgDownloader retry download...");
        startDownload(pkg, pkgName);
    }

    /**
     * A timer error also restarts the download instead of reporting failure.
     */
    private void onRetryError(Pkg pkg, String pkgName, Throwable e) {
        Timber.e(e, "PkgDownloader retry error");
        startDownload(pkg, pkgName);
    }
}

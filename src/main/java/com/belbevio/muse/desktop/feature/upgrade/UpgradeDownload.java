/*
 * Fetches the APK for an upgrade Pkg into a shared directory and reports progress, retries,
 * success, failure or cancel to an UpgradeDownloadListener. download first reuses a file already
 * there whose MD5 matches. Otherwise it tries a patch through PatchDownloader when canPatch allows
 * it, and downloads the full APK with FileDownloader when patching is not possible or fails. The
 * full download is watched by a 25 second inactivity timer and retried after short delays. The
 * downloading flag, cleared on success, failure and cancel, lets several callbacks ignore an
 * attempt that is no longer active.
 */
package com.belbevio.muse.desktop.feature.upgrade;

import android.content.Context;
import android.os.Environment;

import com.belbevio.muse.common.utils.FileUtils;
import com.belbevio.muse.common.utils.Md5Utils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.Patch;
import com.belbevio.muse.desktop.common.bean.Pkg;
import com.belbevio.muse.desktop.feature.system.SystemCommands;
import com.belbevio.muse.desktop.feature.upgrade.listener.UpgradeDownloadListener;
import com.belbevio.muse.desktop.feature.patch.download.PatchDownloader;
import com.belbevio.muse.desktop.network.download.DownloadListener2;
import com.belbevio.muse.desktop.network.download.FileDownloader;
import com.belbevio.muse.desktop.R;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.io.File;
import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class UpgradeDownload {
    private PatchDownloader patchDownloader;

    private UpgradeDownloadListener listener;
    private FileDownloader downloader;
    /**
     * Set only by download; downloadApk and its retries read it.
     */
    private Pkg pkg;
    private Context context;

    /**
     * Reset by each download; retryDownload allows two retries before reporting failure.
     */
    private int retryCount = 0;
    private Disposable timeoutTimer;
    private Disposable retryTimer;

    private boolean downloading = false;

    public UpgradeDownload(Context context) {
        this.context = context;
        downloader = new FileDownloader();
        patchDownloader = new PatchDownloader(context, getApkDir(), downloader);
    }

    public void download(Pkg pkg, UpgradeDownloadListener listener) {
        Timber.d("UpgradeDownload download.");

        // A new request while one runs stops the old one through cancelDownloader, which, unlike
        // cancelDownload, does not call listener.onCancel itself.
        if (downloading) {
            Timber.d("UpgradeDownload task is running, cancel......");
            cancelDownloader();
        }
        downloading = true;

        this.pkg = pkg;
        this.listener = listener;
        retryCount = 0;

        File folder = getApkDir();
        String pkgName = getApkFileName(this.pkg);
        // The name depends only on the package version name, so a file left by an earlier attempt
        // at the same version is reused when its MD5 matches.
        File apkFile = new File(folder.getPath() + File.separator + pkgName);
        if (apkFile.exists() && Md5Utils.verifyMd5(apkFile.getPath(), pkg.getMd5())) {
            Timber.d("UpgradeDownload apk exist, download success, pkg: %s, path: %s", pkg.getPkg(), apkFile.getPath());
            onDownloadSuccess(apkFile.getPath());
            return;
        }

        // The installed package info supplies the old version code that canPatch uses to pick a
        // patch.
        Pkg oldPkg = SystemCommands.getPkgInfo(context, pkg.getPkg());
        if (canPatch(pkg, oldPkg)) {
            downloadPatch(pkg, oldPkg);
        } else {
            downloadApk();
        }
    }

    private void downloadPatch(final Pkg newPkg, Pkg oldPkg) {
        Timber.d("UpgradeDownloader downloadPatch");
        patchDownloader.startDownload(newPkg, oldPkg, new PatchDownloader.DownloadListener2() {
            @Override
            public void onProgress(float progress) {
                Timber.d("UpgradeDownloader downloadPatch onProgress: %s", progress);
                // Hops to the main thread before reporting; progress is a fraction of the new
                // package size, so 0.25 with a size of 20,000,000 reports 5,000,000.
                Observable.just("")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer() {

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object o) {
                                reportProgress((String) o);
                            }

                            public void reportProgress(String data) {
                                int current = (int) (newPkg.getSize() * progress);
                                if (listener != null) {
                                    listener.onProgress(current, newPkg.getSize());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Timber.e(e, "downloadPatch onProgress error");
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }

            @Override
            public void onSuccess(Pkg pkg, String path) {
                Timber.d("UpgradeDownloader 增量下载成功 ******");
                Timber.d("UpgradeDownloader downloadPatch onSuccess: %s, path: %s", pkg.getPkg(), path);
                Observable.just("")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer() {

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object o) {
                                reportSuccess((String) o);
                            }

                            public void reportSuccess(String data) {
                                // Drops a patch result that arrives after downloading was cleared
                                // by a cancel or failure.
                                if (!downloading) {
                                    return;
                                }
                                onDownloadSuccess(path);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Timber.e(e, "downloadPatch onSuccess error");
                                // If delivering the result fails, the full APK download is used
                                // instead.
                                if (downloading) {
                                    downloadApk();
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }

            @Override
            public void onFailure(Pkg pkg, String msg) {
                Timber.w("UpgradeDownloader downloadPatch onFail: %s, error: %s", pkg.getPkg(), msg);
                // A failed patch falls back to the full APK while the request is still active.
                if (downloading) {
                    downloadApk();
                }
            }
        });
    }

    private void downloadApk() {
        File folder = getApkDir();
        String pkgName = getApkFileName(pkg);
        // Started before the request so a download that never calls back still times out; onStart
        // and onProgress restart it, so it fires only after 25 seconds with no callback.
        startTimeoutTimer();
        downloader.start(pkg.getUrl(), folder, pkgName, new DownloadListener2() {
            @Override
            public void onStart(long soFar, long total) {
                Timber.d("UpgradeDownload onStart");
                startTimeoutTimer();
            }

            @Override
            public void onProgress(long soFar, long total, String speed) {
                Timber.d("UpgradeDownload onProgress soFar: %s, total: %s, speed: %s", soFar, total, speed);
                if (listener != null) {
                    listener.onProgress(soFar, total);
                }
                startTimeoutTimer();
            }

            @Override
            public void onCompleted(String path) {
                Timber.d("UpgradeDownload download completed, path: %s", path);
                // Cancelled before the MD5 check so the timer cannot fire during or after it.
                cancelTimeoutTimer();

                if (Md5Utils.verifyMd5(path, pkg.getMd5())) {
                    Timber.d("UpgradeDownload check md5 finish");
                    onDownloadSuccess(path);
                } else {
                    Timber.w("UpgradeDownload invalid apk md5, expect: %s", pkg.getMd5());
                    // An MD5 mismatch is retried like a network error and uses the same counter.
                    retryDownload(context.getString(R.string.upgrade_invalid_md5));
                }
            }

            @Override
            public void onCancel() {
                Timber.d("UpgradeDownload onCancel");
                cancelTimeoutTimer();
                // Reported only while downloading is still true; cancelDownloader clears it, and
                // cancelDownload reports onCancel itself.
                if (downloading && listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onError(String error) {
                Timber.d("UpgradeDownload onError: %s", error);
                cancelTimeoutTimer();

                retryDownload(error);
            }
        });
    }

    /**
     * Stops everything through cancelDownloader and then tells the listener once.
     */
    public void cancelDownload() {
        Timber.d("UpgradeDownload cancel download");
        cancelDownloader();

        if (listener != null) {
            listener.onCancel();
        }
    }

    private void cancelDownloader() {
        // Cleared first so callbacks that check it treat the attempt as abandoned.
        downloading = false;
        cancelTimeoutTimer();
        if (retryTimer != null && !retryTimer.isDisposed()) {
            retryTimer.dispose();
        }
        if (downloader != null) {
            downloader.cancel();
        }
    }

    /**
     * Counts up from the reset in download: counts 1 and 2 notify onRetry and schedule
     * downloadApk, and count 3 reports failure, so a request makes at most three full APK
     * attempts.
     */
    private void retryDownload(String error) {
        retryCount++;
        Timber.d("UpgradeDownload retryDownload: %s", retryCount);
        if (retryCount > 2) {
            onDownloadFail(error);
            return;
        }
        if (listener != null) {
            listener.onRetry(retryCount);
        }
        // Stops the current transfer and any pending retry so only one attempt is active at a
        // time.
        downloader.cancel();
        if (retryTimer != null && !retryTimer.isDisposed()) {
            retryTimer.dispose();
        }
        retryTimer = Observable.timer(getRetryDelay(retryCount), TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> onRetryTick(aLong), e -> onRetryError(e));
    }

    private void onRetryTick(Long aLong) {
        Timber.d("UpgradeDownload retryDownload");
        downloadApk();
    }

    private void onRetryError(Throwable e) {
        Timber.e(e, "UpgradeDownload retryDownload error.");
        downloadApk();
    }

    private void startTimeoutTimer() {
        cancelTimeoutTimer();

        // 24 + 1 gives a 25 second window; each call replaces the previous timer, so only the
        // latest one can fire.
        timeoutTimer = Observable.timer(24 + 1, TimeUnit.SECONDS).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(timeout -> onDownloadTimeout(timeout), e -> onTimerError(e));
    }

    private void onDownloadTimeout(Long aLong) {
        Timber.d("UpgradeDownload download timeout.");
        // Abandons the stalled transfer and counts the timeout as a failed attempt.
        downloader.cancel();

        retryDownload(context.getString(R.string.upgrade_download_fail));
    }

    /**
     * Timer errors are only logged; no retry is scheduled from here.
     */
    private static void onTimerError(Throwable e) {
        Timber.e(e, "UpgradeDownload resetDownloadTimer error.");
    }

    private void cancelTimeoutTimer() {
        if (timeoutTimer != null && !timeoutTimer.isDisposed()) {
            timeoutTimer.dispose();
        }
    }

    private void onDownloadSuccess(String path) {
        Timber.d("UpgradeDownload onDownloadSuccess: %s", path);
        downloading = false;
        if (listener != null) {
            listener.onSuccess(path);
        }
    }

    /**
     * After reporting, deletes the whole APK directory, including the file for this package.
     */
    private void onDownloadFail(String msg) {
        Timber.w("UpgradeDownload onFail: %s", msg);
        downloading = false;

        if (listener != null) {
            listener.onFailure(msg);
        }

        clearApkFile();
    }

    private void clearApkFile() {
        Timber.d("UpgradeDownload clearApkFile");
        // This is the same directory that getApkDir builds.
        FileUtils.deleteDirectory(new File(Environment.getExternalStorageDirectory(), File.separator + "muse" + File.separator + "ott" + File.separator + "apk"));
    }

    private File getApkDir() {
        File folder = new File(Environment.getExternalStorageDirectory(), File.separator + "muse" + File.separator + "ott" + File.separator + "apk");
        if (!folder.exists()) {
            // mkdirs also creates missing parents; this runs on every call, including from the
            // constructor.
            folder.mkdirs();
        }
        return folder;
    }

    public static String getApkFileName(Pkg pkg) {
        return "mad-" + pkg.getVn() + ".soocar2.ott.apk";
    }

    /**
     * Returns true only when the new package lists patches and one exists for the installed
     * version code that is not empty; with no patches it returns before getPatch is called.
     */
    private boolean canPatch(Pkg newPkg, Pkg oldPkg) {
        if (AppConfig.isWithDb()) { //with_db版本不用增量升级
            Timber.d("UpgradeDownloader not patch upgrade, with_db version");
            return false;
        }

        if (newPkg.getPatches().size() == 0) {
            return false;
        }

        Patch patch = newPkg.getPatch(oldPkg.getVc());
        return patch != null && !patch.isEmpty();
    }

    //重试时间 3s,3s,6s,6s,6s......
    private int getRetryDelay(int retryCount) {
        // retryDownload returns before calling this once the count passes 2, so it only receives 1
        // or 2 from there and both waits are 3 seconds.
        if (retryCount > 2) {
            return 6;
        } else {
            return 3;
        }
    }
}

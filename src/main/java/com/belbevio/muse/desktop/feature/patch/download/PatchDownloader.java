/*
 * Downloads a binary patch for an app, applies it to a copy of the installed APK to build the new
 * APK, and checks both the patch and the result by MD5 before reporting through a listener.
 * startDownload checks the package, the patch and, optionally, the installed APK, then stores the
 * listener and the old version code and calls downloadPatch. downloadPatch reuses a cached patch
 * whose MD5 matches, or else fetches it. applyPatch then runs on a new thread. Bad MD5, download
 * errors, patch failures and empty results all go to scheduleRetry, which counts attempts in
 * retryCount for the instance.
 */
package com.belbevio.muse.desktop.feature.patch.download;

import android.content.Context;
import android.text.TextUtils;

import com.cundong.utils.PatchUtils;
import com.belbevio.muse.common.utils.FileUtils;
import com.belbevio.muse.common.utils.Md5Utils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.Patch;
import com.belbevio.muse.desktop.common.bean.Pkg;
import com.belbevio.muse.desktop.feature.system.SystemCommands;
import com.belbevio.muse.desktop.feature.upgrade.UpgradeDownload;
import com.belbevio.muse.desktop.network.download.FileDownloader;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import java.io.File;
import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * 1. 从网络下载补丁；
 * 2. 通过补丁合成目标apk的补丁；
 * 3. 校验合成的文件并返回合成的新apk文件(校验md5)。
 */
public class PatchDownloader {
    /**
     * Equals 120 * 1024 * 1024 bytes; startDownload rejects an installed APK longer than this
     * before any download.
     */
    private static final long apkMaxSize = 125829120L; // 120M.

    /**
     * scheduleRetry increments this before testing it, so the first two failures schedule retries
     * and the third reports onFailure.
     */
    private int retryCount = 0;
    /**
     * Set only once startDownload passes every check; its early failure paths call the listener
     * argument instead.
     */
    private DownloadListener2 listener;
    private FileDownloader downloadClient;
    /**
     * Pending retry timer; it is disposed before a new one is created, so at most one retry waits
     * at a time.
     */
    private Disposable retryDisposable;
    private File cacheDir;
    private Context context;
    /**
     * Version code of the installed package; buildPatchFileName, getNewApkPath and downloadPatch
     * read it, so it must be set before they run.
     */
    private int oldVersionCode;

    /**
     * onProgress receives a fraction of the patch downloaded, floored at 0.01.
     */
    public interface DownloadListener2 {
        void onSuccess(Pkg pkg, String apkPath);
        void onFailure(Pkg pkg, String error);
        void onProgress(float progress);
    }

    public PatchDownloader(Context context, File cacheDir, FileDownloader downloader) {
        this.context = context;
        this.cacheDir = cacheDir;
        this.downloadClient = downloader;
    }

    /**
     * 启动下载。
     * @param newPkg 新包的信息。
     * @param oldPkg 旧包的信息。
     */
    public void startDownload(Pkg newPkg, Pkg oldPkg, DownloadListener2 listener) {
        // Reset first, so a call that fails validation does not leave the version code from an
        // earlier call.
        oldVersionCode = 0;

        // 包信息判空。
        boolean isInvalidPkg = newPkg == null || newPkg.isEmpty();
        if (isInvalidPkg) {
            Timber.w("PatchDownloader invalid pkg! isNull: %s", newPkg == null);
            if (listener != null) listener.onFailure(newPkg, "PatchDownloader invalid pkg!");
            return;
        }

        //　查找patch。
        Patch patch = newPkg.getPatch(oldPkg.getVc());
        boolean isInvalidPatch = patch == null|| patch.isEmpty();
        if (isInvalidPatch) {
            Timber.w("PatchDownloader patch invalid!");
            if (listener != null) listener.onFailure(newPkg, "PatchDownloader not valid patch!");
            return;
        }

        // When enabled, the installed APK must be a regular file no longer than apkMaxSize, since
        // applyPatch later copies and patches it.
        if (AppConfig.shouldCheckOldApk()) {
            // 检查旧包是否正常。
            String oldApkPath = SystemCommands.getApkPath(context, newPkg.getPkg());
            if (!isValidApkFile(oldApkPath)) {
                if (listener != null) listener.onFailure(newPkg, "PatchDownloader old apk path invalid!");
                return;
            }
            if (isApkTooLarge(oldApkPath)) {
                if (listener != null) listener.onFailure(newPkg, "PatchDownloader old apk too large!");
                return;
            }
        }

        Timber.d("PatchDownloader download start. pkg: %s", newPkg.getPkg());

        // 下载开始。
        this.listener = listener;
        this.oldVersionCode = oldPkg.getVc();
        // The fields are set before buildPatchFileName reads oldVersionCode; for a simple package
        // name foo, old version 5 and new version 7 the name is foo-5_to_7.soocar2.ott.patch.
        downloadPatch(newPkg, buildPatchFileName(newPkg));
    }

    /**
     * 下载补丁。
     * */
    private void downloadPatch(Pkg newPkg, String patchFileName) {
        Timber.d("PatchDownloader download start, patch: %s", patchFileName);
        // The patch is looked up again by the stored version code, so retries that call this
        // method directly get the same patch.
        Patch patch = newPkg.getPatch(oldVersionCode);
        final File localPatchFile = new File(cacheDir.getPath() + File.separator + patchFileName);
        // A cached file with the expected MD5 skips the network; otherwise the patch is downloaded
        // into cacheDir under the same name.
        if (localPatchFile.exists() && Md5Utils.checkMd5(localPatchFile.getPath(), patch.getMd5())) {
            Timber.d("PatchDownloader patch exist, download success");
            this.onPatchDownloaded(newPkg, localPatchFile.getPath());
            return;
        }
        downloadClient.start(patch.getUrl(), cacheDir, patchFileName, new com.belbevio.muse.desktop.network.download.DownloadListener2() {
            @Override
            public void onStart(long totalBytes, long totalKBytes) {
                Timber.d("PatchDownloader onStart");
            }

            @Override
            public void onProgress(long curBytes, long totalBytes, String curKBytes) {
                Timber.d("PatchDownloader onProgress soFar: %s, total: %s, speed: %s", curBytes, totalBytes, curKBytes);
                if (listener != null) {
                    // Floored at 0.01 so early callbacks show progress; 500 of 100000 bytes gives
                    // 0.005, reported as 0.01.
                    listener.onProgress(Math.max(0.01F, (float)curBytes/totalBytes));
                }
            }

            @Override
            public void onCompleted(String path) {
                Timber.d("PatchDownloader onCompleted, path: %s", path);
                // A file with the wrong MD5 is deleted so the cache never holds it, then the
                // failure is counted for retry.
                if (Md5Utils.checkMd5(path, patch.getMd5())) {
                    onPatchDownloaded(newPkg, path);
                } else {
                    FileUtils.delete(path);
                    onDownloadFailed(newPkg, patchFileName, "Patch invalid Md5.");
                }
            }

            @Override
            public void onCancel() {
                // Cancel reports failure at once, without counting or scheduling a retry.
                Timber.d("PatchDownloader onCancel");
                if (listener != null) {
                    listener.onFailure(newPkg, "Download Cancel.");
                }
            }

            @Override
            public void onError(String errorMsg) {
                Timber.w("PatchDownloader onError: %s", errorMsg);
                onDownloadFailed(newPkg, patchFileName, errorMsg);
            }
        });
    }

    /**
     * 下载补丁成功。
     */
    private void onPatchDownloaded(Pkg newPkg, String patchPath) {
        Timber.d("PatchDownloader onDownloadSuccess: %s", patchPath);
        // Target path for the combined APK, named by UpgradeDownload.getApkFileName inside
        // cacheDir.
        String newApkPath = getPatchFilePath(newPkg);
        // With no observeOn, these callbacks and listener.onSuccess run on the new thread, not the
        // main thread.
        createPatchObservable(newPkg, patchPath, newApkPath)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String productPath) {
                        onPatchFinish(productPath);
                    }

                    private void onPatchFinish(String productPath) {
                        Timber.d("PatchDownloader onPatchFinish, newApkPath: %s", productPath);
                        // The patch is deleted on both outcomes, so a retry always downloads it
                        // again.
                        FileUtils.delete(patchPath);
                        if (!TextUtils.isEmpty(productPath)) {
                            if (listener != null) {
                                listener.onSuccess(newPkg, productPath);
                            }
                        } else {
                            Timber.w("PatchDownloader clear cache and retry download");
                            // Any partial output is removed before retrying, so a later run starts
                            // clean.
                            FileUtils.delete(newApkPath);
                            scheduleRetry(newPkg, new File(patchPath).getName(), "PatchDownloader clear cache and retry download");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "PatchDownloader patch fail, clear cache and retry download");
                        // Exceptions thrown while patching arrive here; both files are cleared and
                        // the failure counts toward retryCount.
                        FileUtils.delete(patchPath);
                        FileUtils.delete(newApkPath);
                        scheduleRetry(newPkg, new File(patchPath).getName(), "PatchDownloader patch fail, clear cache and retry download");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * 补丁检测与合成。
     */
    private Observable<String> createPatchObservable(final Pkg newPkg, final String patchPath, final String newApkSavePath) {
        // applyPatch runs on subscription and calls onNext once on each return path, with an empty
        // string meaning failure; an exception it throws reaches the observer's onError.
        return Observable.create((ObservableOnSubscribe<String>) emitter -> applyPatch(newPkg, patchPath, newApkSavePath, emitter));
    }

    /**
     * 补丁合成。
     */
    private void applyPatch(Pkg newPkg, String patchPath, String newApkSavePath, ObservableEmitter<String> emitter) {
        //获取当前app的版本的sourceApk
        String oldApkPath = getCurrentVersionApk(newPkg);
        Timber.d("PatchDownloader patch old: %s, path: %s new: %s", oldApkPath, patchPath, newApkSavePath);
        // Empty means the package is not installed or its copy failed.
        if (!isValidApkFile(oldApkPath)) {
            Timber.w("Upgrade PatchDownloader oldApkPath not exists: %s", oldApkPath);
            emitter.onNext("");
            return;
        }

        if (!isValidApkFile(patchPath)) {
            Timber.w("Upgrade PatchDownloader patchPath not exists: %s", patchPath);
            emitter.onNext("");
            return;
        }

        // A result of 0 is treated as success; any other value becomes an empty emission and a
        // retry.
        final int result = PatchUtils.patch(oldApkPath, newApkSavePath, patchPath);
        Timber.d("PatchDownloader patch result: %s", result);

        //删除无用的源Apk
        FileUtils.delete(oldApkPath);
        // The copied old APK was already deleted whatever the result; only a new APK whose MD5
        // matches newPkg.getMd5() is emitted.
        if (result == 0 ) {
            if (Md5Utils.checkMd5(newApkSavePath, newPkg.getMd5())) {
                emitter.onNext(newApkSavePath);
            } else {
                emitter.onNext("");
            }
        } else {
            emitter.onNext("");
        }
    }

    private void onDownloadFailed(Pkg newPkg, String patchFileName, String error) {
        Timber.w("PatchDownloader %s onDownloadFail: %s", patchFileName, error);
        scheduleRetry(newPkg, patchFileName, error);
    }

    private void scheduleRetry(Pkg newPkg, final String patchFileName, String error) {
        // Cancel any waiting retry so two timers never start downloads together.
        if (retryDisposable != null && !retryDisposable.isDisposed()){
            retryDisposable.dispose();
        }
        // The increment sits inside the log call, so removing that call would stop the counting.
        Timber.d("PatchDownloader scheduleNextDownload retryCount: %s", ++retryCount);
        if (retryCount > 2) {
            if (listener != null) listener.onFailure(newPkg, error);
            return;
        }
        // The delay grows with the count: 5 seconds before the first retry, 10 before the second;
        // the timer result arrives on the main thread.
        retryDisposable = Observable
                .timer(5*retryCount, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Long>) delay -> retryDownload(newPkg, patchFileName, delay),
                        (Consumer<Throwable>) error1 -> onRetryError(newPkg, patchFileName,error1));
    }

    private void retryDownload(Pkg newPkg, String patchFileName, Long delay) {
        Timber.d("PatchDownloader retry download...");
        downloadPatch(newPkg, patchFileName);
    }

    /**
     * A timer error still starts the download at once, without adding to retryCount.
     */
    private void onRetryError(Pkg newPkg, String patchFileName, Throwable throwable) {
        Timber.e(throwable, "PatchDownloader retry error");
        downloadPatch(newPkg, patchFileName);
    }

    /**
     * Copies the installed APK into cacheDir as name-oldVersion.apk, so applyPatch works on the
     * copy and can delete it; returns an empty string if the app is missing or both copy attempts
     * fail.
     */
    private String getCurrentVersionApk(Pkg newPkg) {
        String packageName = newPkg.getPkg();
        String newApkPath = SystemCommands.getApkPath(context, packageName);
        Timber.d("Upgrade PatchDownloader getCurrentVersionApk fromPath: %s", newApkPath);
        if (!isValidApkFile(newApkPath)) {
            Timber.w("Upgrade PatchDownloader not such app: %s in system.", packageName);
            return "";
        }

        // 复制已安装的apk到缓存目录，失败时重试一次。
        String newFilePath = getNewApkPath(newPkg);
        boolean result = FileUtils.copy(newApkPath, newFilePath);
        if (!result) {
            // Second and last copy attempt.
            if (!(result = FileUtils.copy(newApkPath,newFilePath))) {
                return "";
            }
        }
        return newFilePath;
    }

    private String buildPatchFileName(Pkg newPkg) {
        return newPkg.getSimplePkgName() + "-" + oldVersionCode +
                "_to_" + newPkg.getVc() + ".soocar2.ott.patch";
    }

    /**
     * Path where applyPatch writes the combined APK.
     */
    private String getPatchFilePath(Pkg newPkg) {
        String fileName = UpgradeDownload.getApkFileName(newPkg);
        return cacheDir.getPath() + File.separator + fileName;
    }

    private String getNewApkPath(Pkg newPkg) {
        String fileName = newPkg.getSimplePkgName() + "-" + oldVersionCode + ".apk";
        return cacheDir.getPath() + File.separator + fileName;
    }

    /**
     * File.length() is 0 for a missing file, so a missing path counts as small.
     */
    private static boolean isApkTooLarge(String oldApkPath) {
        File apkFile = new File(oldApkPath);
        Timber.d("PatchDownloader path: %s, size: %sB", oldApkPath, apkFile.length());
        return apkFile.length() > apkMaxSize;
    }

    /**
     * Null or empty paths are rejected; isFile already implies the path exists.
     */
    private boolean isValidApkFile(String apkFilePath) {
        if (TextUtils.isEmpty(apkFilePath)) {
            return false;
        }
        File oldApkFile = new File(apkFilePath);
        return oldApkFile.isFile() && oldApkFile.exists();
    }
}

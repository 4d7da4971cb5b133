/*
 * Downloads an app-store package into a fixed folder on external storage, then passes the APK to a
 * silent installer and waits for confirmation. Progress and outcome go to one InstallCallback: a
 * successful download leads to onDownloadSuccess, then installApk, which starts a 150-second
 * timer. Completion comes either from an EventAppInstalled event on the main thread or from an
 * explicit checkInstalled call, and both end in finishInstall, while the timer ends in
 * abortInstall. The installing flag, currentPkg and listener hold the state of one job, and each
 * startDownload overwrites them.
 */
package com.belbevio.muse.desktop.feature.appstore;

import android.content.Context;
import android.os.Environment;

import com.belbevio.muse.desktop.common.bean.Pkg;
import com.belbevio.muse.desktop.common.event.EventAppInstalled;
import com.belbevio.muse.desktop.feature.mam.MamManager;
import com.belbevio.muse.desktop.feature.system.SystemCommands;
import com.belbevio.muse.desktop.feature.upgrade.PkgDownloader;
import com.belbevio.muse.desktop.network.download.FileDownloader;
import com.belbevio.muse.desktop.feature.upgrade.listener.DownloadCallback;

import io.reactivex.Observable;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * 应用商店安装器
 * 基于 PkgDownloader 实现文件下载
 */
public class AppStoreInstaller {
    // 下载与安装流程回调
    interface InstallCallback {
        void onDownloaded(String apk);

        void onInstallStart(String apk);

        void onInstalled();

        void onFailed();

        void onDiscarded();

        void onProgress(long current, long total);
    }


    private Context context;

    private boolean installing = false; // 安装流程指示变量

    private Pkg currentPkg;
    private InstallCallback listener;
    private Disposable timeoutDisposable;

    private PkgDownloader downloader;
    private File downloadDir;
    private MamManager apkInstaller;
    private FileDownloader httpClient;


    public AppStoreInstaller(Context context, MamManager apkInstaller) {
        this.context = context;
        this.apkInstaller = apkInstaller;
        this.downloadDir = new File(Environment.getExternalStorageDirectory(), "/muse/app/appstore");
        this.httpClient = new FileDownloader();
        this.downloader = new PkgDownloader(ensureDownloadDir(), httpClient);

        // Registering here lets onAppInstall receive install events on the main thread while the
        // bus holds this instance.
        EventBus.getDefault().register(this);
    }

    /**
     * No check is made for a job already in progress, so a second call replaces the first job's
     * package, listener and flag.
     */
    public void startDownload(Pkg pkg, InstallCallback callback) {
        currentPkg = pkg;
        listener = callback;
        installing = true;
        String fileName = buildApkFileName(pkg);
        Timber.d("AppStoreInstaller start download: %s", pkg.getPkg());
        DownloadCallback downloadCallback = new DownloadCallback() {

            @Override
            public void onProgress(long downloadSize, long totalSize) {
                // Used only for the log line; for example, 512 of 2048 bytes gives 512*100/2048 =
                // 25.
                int progress = (int) (downloadSize * 100 / totalSize);
                Timber.d("AppStoreInstaller download onProgress: %s, pkg: %s", progress, pkg.getPkg());
                if (callback != null) callback.onProgress(downloadSize, totalSize);
            }

            @Override
            public void onSuccess(String savedPath) {
                Timber.d("AppStoreInstaller download success, pkg: %s", pkg.getPkg());
                // Storing the saved path on the package lets installApk and deleteApkFile read the
                // APK location from it later.
                pkg.setPath(savedPath);
                onDownloadSuccess(pkg);
            }

            @Override
            public void onFailure(String errorMsg) {
                Timber.w("AppStoreInstaller download: %s fail, errorMsg: %s", pkg.getPkg(), errorMsg);
                // Clearing the state here makes isInstalling report false and turns checkInstalled
                // into a no-op.
                installing = false;
                currentPkg = null;
                if (callback != null) callback.onFailed();
            }
        };
        downloader.download(pkg, fileName, downloadCallback);
    }

    public boolean isInstalling() {
        return installing;
    }

    public void checkInstalled() {
        // Returns unless a download or install job is still active.
        if (!installing || currentPkg == null) return;
        // Non-empty package info is taken as proof that the package is installed. Otherwise the
        // job is discarded without deleting the downloaded file.
        if (!SystemCommands.getPkgInfo(context, currentPkg.getPkg()).isEmpty()) {
            finishInstall();
        } else {
            discardPackage();
        }
    }

    private void onDownloadSuccess(Pkg pkg) {
        Timber.d("AppStoreInstaller DownloadSuccess %s, path: %s,", pkg.getPkg(), pkg.getPath());
        if (listener != null) {
            listener.onDownloaded(pkg.getPath());
        }
        installApk(pkg);
    }

    private void installApk(Pkg pkg) {
        Timber.d("AppStoreInstaller install");
        if (listener != null) {
            listener.onInstallStart(pkg.getPath());
        }
        // This step does not wait for the installer's result; completion is learned later through
        // the install event, checkInstalled, or the timeout.
        apkInstaller.silentInstall(pkg.getPath());
        startInstallTimeout();
    }

    // 150 秒内未收到安装完成则视为安装超时
    private void startInstallTimeout() {
        // Disposing any earlier timer first keeps at most one timeout pending.
        cancelInstallTimeout();
        // Errors from the timer are only logged, so they never abort the job.
        timeoutDisposable = Observable.timer(150, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Long>) this::onInstallTimeout, Timber::d);
    }

    private void onInstallTimeout(Long aLong) {
        Timber.w("AppStoreInstaller install timeout!");
        abortInstall();
    }

    private void cancelInstallTimeout() {
        if (timeoutDisposable != null && !timeoutDisposable.isDisposed()) {
            timeoutDisposable.dispose();
        }
    }

    private void finishInstall() {
        installing = false;
        cancelInstallTimeout();
        // deleteApkFile also clears currentPkg, so a later install event or checkInstalled call no
        // longer matches this job.
        deleteApkFile();
        if (listener != null) listener.onInstalled();
    }

    /**
     * Same cleanup as finishInstall, but it reports failure instead of success.
     */
    private void abortInstall() {
        installing = false;
        cancelInstallTimeout();
        deleteApkFile();
        if (listener != null) listener.onFailed();
    }

    /**
     * Unlike the other two endings, this one keeps the APK file on disk.
     */
    private void discardPackage() {
        installing = false;
        cancelInstallTimeout();
        currentPkg = null;
        if (listener != null) listener.onDiscarded();
    }

    /**
     * The result of delete is ignored, and currentPkg is cleared even when the file could not be
     * removed.
     */
    private void deleteApkFile() {
        if (currentPkg != null) {
            new File(currentPkg.getPath()).delete();
            currentPkg = null;
        }
    }

    private File ensureDownloadDir() {
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        return downloadDir;
    }

    public static String buildApkFileName(Pkg pkg) {
        // For example, package "com.example.app" with version code 12 gives
        // "appstore_com_example_app_12.apk".
        return "appstore_" + pkg.getPkg().replace(".", "_") + "_" + pkg.getVc() + ".apk";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppInstall(EventAppInstalled info) {
        if (info == null || info.isEmpty()) return;
        // Ignores the event if there is no current package or if the event names a different
        // package, so only the job in progress can complete.
        if (currentPkg == null || currentPkg.isEmpty() || !currentPkg.getPkg().equals(info.getPkg())) return;
        finishInstall();
    }
}

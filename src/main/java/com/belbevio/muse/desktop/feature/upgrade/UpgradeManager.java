/*
 * Runs the app's self-upgrade: checkUpgrade asks the server whether a newer package exists for
 * this build, startUpgrade fetches the chosen package through UpgradeDownload and forwards its
 * events to an UpgradeListener, and installPkg installs the file. The pkg field links these steps:
 * startUpgrade sets it, a successful download records the file path on it, and resumeInstall
 * reuses that path. OTT builds install from the app with a 120 second timeout; other builds hand
 * the file to the system installer.
 */
package com.belbevio.muse.desktop.feature.upgrade;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.FileUtils;
import com.belbevio.muse.desktop.common.bean.Pkg;
import com.belbevio.muse.desktop.feature.signature.SignatureVerifier;
import com.belbevio.muse.desktop.feature.system.SystemCommands;
import com.belbevio.muse.desktop.feature.system.SystemFeature;
import com.belbevio.muse.desktop.feature.upgrade.listener.CheckUpgradeCallback;
import com.belbevio.muse.desktop.feature.upgrade.listener.UpgradeDownloadListener;
import com.belbevio.muse.desktop.feature.upgrade.listener.UpgradeListener;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.request.UpgradeRequest;
import com.belbevio.muse.desktop.network.http.response.UpgradeResponse;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.io.File;
import java.util.concurrent.TimeUnit;
import com.google.gson.Gson;
import dagger.Lazy;
import javax.inject.Inject;
import javax.inject.Singleton;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

@Singleton
public class UpgradeManager {
    private UpgradeDownload upgradeDownload;

    private Context context;
    /**
     * Starts as an empty Pkg so resumeInstall can read it before any upgrade; it does nothing
     * until a download records a path.
     */
    private Pkg pkg;
    private boolean forceUpgrade = false;
    /**
     * Set by startUpgrade and cleared by cancelUpgrade, requestInstall and onUpgradeError.
     */
    private boolean upgrading = false;
    private UpgradeListener listener;
    private Disposable installTimer;

    @Inject
    SystemFeature systemInstaller;

    @Inject
    MuseHttpClient apiClient;

    @Inject
    Lazy<SignatureVerifier> signatureProvider;

    @Inject
    public UpgradeManager(Application context) {
        pkg = new Pkg();
        this.context = context;
        upgradeDownload = new UpgradeDownload(context);
    }

    /**
     * The callback given here is separate from the UpgradeListener field; inside the observer,
     * listener names this parameter.
     */
    public void checkUpgrade(CheckUpgradeCallback listener) {
        apiClient.upgrade(buildUpgradeRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpgradeResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UpgradeResponse response) {
                        handleResponse(response);
                    }

                    public void handleResponse(UpgradeResponse response) {
                        Timber.d("UpgradeManager checkUpgrade response：%s.", new Gson().toJson(response));

                        if (response.isOK()) {
                            // Only the first package of the response is considered.
                            if (!response.isEmpty() && response.needUpgrade()) {
                                Pkg pkg = response.getPkgs().get(0);
                                if (isUpgradeNeeded(pkg)) {
                                    listener.onUpgrade(response.getPack());
                                } else {
                                    Timber.d("UpgradeManager don't need upgrade.");
                                    listener.onNoUpgrade();
                                }
                            } else {
                                Timber.d("UpgradeManager don't need upgrade.");
                                listener.onNoUpgrade();

                                // When the server reports no upgrade, any cached APK directory is
                                // deleted.
                                clearApkFile();
                            }
                        } else {
                            Timber.d("UpgradeManager check response error, code: %s, msg: %s", response.getErrcode(), response.getErrmsg());
                            listener.onUpgradeError("UpgradeManager check response error, code: " + response.getErrcode() + "msg: " + response.getErrmsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "UpgradeManager checkUpgrade error.");
                        listener.onUpgradeError("UpgradeManager checkUpgrade error.");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void startUpgrade(Pkg pkg, boolean forceUpgrade, UpgradeListener listener) {
        // Cancelling before the fields are replaced sends the old download's onCancel to the
        // previous listener through the forwarding in startDownload.
        if (upgrading) {
            upgradeDownload.cancelDownload();
        }

        Timber.d("UpgradeManager startUpgrade");
        upgrading = true;
        this.pkg = pkg;
        this.forceUpgrade = forceUpgrade;
        this.listener = listener;
        startDownload();
    }

    public void cancelUpgrade() {
        // The listener gets onCancel through the forwarding listener in startDownload.
        upgrading = false;
        upgradeDownload.cancelDownload();
    }

    /**
     * Reached from the install timeout; it deletes the APK directory after reporting.
     */
    private void onUpgradeError(String error) {
        upgrading = false;
        listener.onFailure(error);

        clearApkFile();
    }

    private boolean isUpgradeNeeded(Pkg pkg) {
        // Requires a version code above 31553, the value buildUpgradeRequest sends as the app
        // version code: 31554 passes, 31553 does not.
        return !pkg.isEmpty() && pkg.getVc() > 31553;
    }

    private void startDownload() {
        upgradeDownload.download(pkg, new UpgradeDownloadListener() {
            @Override
            public void onProgress(long current, long total) {
                Timber.d("UpgradeManager onProgress");
                listener.onProgress(current, total);
            }

            @Override
            public void onRetry(int count) {
                Timber.w("UpgradeManager onRetryDownload: %s", count);
                listener.onRetry(count);
            }

            @Override
            public void onSuccess(String path) {
                Timber.d("UpgradeManager onCompleted");
                // pkg here is the field, so the path stays available to resumeInstall.
                pkg.setPath(path);
                listener.onSuccess(path);
            }

            @Override
            public void onFailure(String msg) {
                Timber.w("UpgradeManager onError: %s", msg);
                listener.onFailure(msg);
            }

            @Override
            public void onCancel() {
                Timber.d("UpgradeManager onCancel");
                listener.onCancel();
            }
        });
    }

    public void resumeInstall() {
        Pkg pkg = this.pkg;
        if (pkg != null && !TextUtils.isEmpty(pkg.getPath())) {
            installPkg(pkg, pkg.getPath());
        }
    }

    public void installPkg(Pkg pkg, String path) {
        if (CommonConfig.isOtt) {
            installWithTimeout(pkg, path);
        } else {
            requestInstall(path);
        }
    }

    private void installWithTimeout(Pkg pkg, String path) {
        Timber.d("checkUpgrade systemInstall");
        // Only one install timer is kept; a repeated install call replaces the pending one.
        if (installTimer != null && !installTimer.isDisposed()) {
            installTimer.dispose();
        }
        // The install runs on its own thread and its result is ignored; errors are only logged.
        Observable.just("")
                .subscribeOn(Schedulers.newThread())
                .map(s -> installApk(path, s))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        ignoreResult(s);
                    }

                    public void ignoreResult(String s) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });


        // Disposed only by a later call to this method; when it fires it reports a timeout failure
        // through onUpgradeError, which also deletes the APK directory.
        installTimer = Observable.timer(120, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(timeout -> onInstallTimeout(pkg, timeout), error -> Timber.d(error));
    }

    /**
     * Returns an empty string so the map step emits a value; CommonConfig chooses between the two
     * install modes.
     */
    private String installApk(String path, String s) {
        if (CommonConfig.useReflectInstall) {
            SystemCommands.installByReflect(context, path);
        } else {
            SystemCommands.installApk(path);
        }
        return "";
    }

    private void onInstallTimeout(Pkg pkg, Long timeout) {
        onUpgradeError("Pkg :" + pkg.getPkg() + " install timeout.");
    }

    private void requestInstall(String path) {
        Timber.d("checkUpgrade requestInstall");
        // The system installer takes over, so the upgrade is no longer tracked here.
        upgrading = false;
        navigateToSystemInstall(context, path);
    }

    private UpgradeRequest buildUpgradeRequest() {
        UpgradeRequest request = new UpgradeRequest();
        // These are fixed values for this build; isUpgradeNeeded compares against the same version
        // code.
        request.setAppVc(31553);
        request.setAppVn("3.24.09.03");

        request.setSignature(SignatureVerifier.currentSignature);

        // Sends 1 for OTT builds and 2 otherwise.
        request.setAppType(CommonConfig.isOtt ? 1 : 2);
        request.setChannel("soocar2");
        request.setMode("ott");
        return request;
    }

    private void clearApkFile() {
        Timber.d("checkUpgrade clearApkFile");
        FileUtils.deleteDirectory(new File(Environment.getExternalStorageDirectory(), File.separator + "muse" + File.separator + "ott" + File.separator + "apk"));
    }

    public static void navigateToSystemInstall(Context context, String path) {
        Timber.d("checkUpgrade navigateToSystemInstall");

        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context may be the Application, and starting an activity from a
        // non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(context, "com.huiaichang.mars.desktop.muse.fileProvider", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }
}

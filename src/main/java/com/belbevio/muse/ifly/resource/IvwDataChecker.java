/*
 * Keeps the ivw data in muse/ivw on external storage in step with the build's channel. When that
 * data is missing or changed, it is replaced with a fresh copy of the "ivw" asset folder.
 * startCheck runs checkIvwData on an RxJava IO thread and calls the callback back on the main
 * thread, after success or after an error. checkIvwData asks needsIvwCopy whether both files exist
 * and match the channel's MD5 digests, and copyIvwData deletes the folder and copies it again. The
 * channel and context are fixed by the constructor.
 */
package com.belbevio.muse.ifly.resource;

import android.content.Context;
import android.os.Environment;

import com.belbevio.muse.common.utils.FileUtils;
import com.belbevio.muse.common.utils.Md5Utils;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.io.File;

import timber.log.Timber;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class IvwDataChecker {
    /**
     * Selects the expected digest pair; any value outside the four names checked, null included,
     * gets the last pair.
     */
    private String channel;
    /**
     * Needed only so that AssetCopier can reach the assets.
     */
    private Context context;

    public IvwDataChecker(Context context, String channel) {
        this.context = context;
        this.channel = channel;
    }

    /**
     * The callback may be null; otherwise it runs once, on the main thread, because the single
     * emission ends in either onNext or onError.
     */
    public void startCheck(FinishCallback callback) {
        Timber.d("AiuiManager Checker start");
        // The one empty-string item only triggers the work so that it runs on the IO scheduler.
        Observable.just("").subscribeOn(Schedulers.io())
                .map(input -> runCheck(input))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        // The emitted value carries no information; finishing is all that matters.
                        finish((String) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Calling back on error too means the caller never waits forever for a
                        // check that threw.
                        Timber.e(e, "AiuiManager checkIvwData error.");
                        if (callback != null) {
                            callback.onFinish();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void finish(String value) {
                        if (callback != null) {
                            callback.onFinish();
                        }
                    }
                });
    }

    /**
     * The input is ignored; it exists only to fit the map step.
     */
    private String runCheck(String input) {
        return checkIvwData();
    }

    /**
     * Does blocking file work on the calling thread and always returns an empty string; startCheck
     * is the way to run it off the main thread.
     */
    public String checkIvwData() {
        Timber.d("AiuiManager checkIvwData channel: %s", channel);
        if (needsIvwCopy()) {
            copyIvwData();
        } else {
            Timber.d("AiuiManager ivw check finish.");
        }
        return "";
    }

    /**
     * Returns true when either file is missing or either digest differs, and false only when both
     * exist and both match. Example: channel "sdm_pro" compares against the second pair.
     */
    private boolean needsIvwCopy() {
        File hlw = new File(Environment.getExternalStorageDirectory(),
                "/" + "muse/ivw" + File.separator + "hlw.cfg");
        File res = new File(Environment.getExternalStorageDirectory(),
                "/" + "muse/ivw" + File.separator + "res.bin");
        if (hlw.exists() && res.exists()) {
            String hlwMd5;
            String resMd5;
            // Calling equals on the literal lets a null channel fall through to the default pair
            // without an exception.
            if ("soocar".equals(channel) || "soocar2".equals(channel)) {
                hlwMd5 = "dc8e0d180c2f4c29d5dcf188d4d1f9f2";
                resMd5 = "4610fbd2920aee05d5fb36dcee561063";
            } else if ("sdm".equals(channel) || "sdm_pro".equals(channel)) {
                hlwMd5 = "957176b30c81b081c273b48b59610931";
                resMd5 = "6f8b6af263292ac79c6caada0e142855";
            } else {
                hlwMd5 = "70f48885e6cbf3bf0a5ebfdb08ef2617";
                resMd5 = "8fe925af81f97f72098bb2ce6d9fece1";
            }
            // The res.bin digest is checked only when hlw.cfg matches, because && stops at the
            // first false.
            if (Md5Utils.checkMd5(hlw.getPath(), hlwMd5) &&
                    Md5Utils.checkMd5(res.getPath(), resMd5)) {
                return false;
            } else {
                Timber.d("AiuiManager ivw file change.");
                return true;
            }
        } else {
            Timber.d("AiuiManager ivw file not exists.");
            return true;
        }
    }

    /**
     * Deleting the whole folder first leaves no file behind that the assets no longer hold.
     */
    private void copyIvwData() {
        Timber.d("AiuiManager copy ivwData...");
        File ivwDataDir = new File(Environment.getExternalStorageDirectory(), "/" + "muse/ivw");
        // Copy errors are only logged inside AssetCopier, so the check can finish with the folder
        // incomplete.
        FileUtils.deleteDirectory(ivwDataDir);
        AssetCopier.copyAssetDir(context, "ivw", ivwDataDir.getPath());
    }

    public interface FinishCallback {
        void onFinish();
    }
}

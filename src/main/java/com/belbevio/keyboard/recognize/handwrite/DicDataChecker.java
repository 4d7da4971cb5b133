/*
 * Makes sure the handwriting dictionary exists on external storage with the expected content,
 * copying it from the app assets when it is missing or its MD5 differs. check runs that work on an
 * io thread through RxJava and hands the resulting path to the listener on the main thread. The
 * copy step yields an empty string when it fails, and that empty string still reaches onSuccess;
 * onFailure runs only when the pipeline itself throws.
 */
package com.belbevio.keyboard.recognize.handwrite;

import android.content.Context;
import android.os.Environment;

import com.belbevio.keyboard.recognize.RecognizePaths;
import com.belbevio.keyboard.util.FileUtils;
import com.belbevio.muse.common.utils.Md5Utils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

import java.io.File;

public class DicDataChecker {

    private Context context;

    public DicDataChecker(Context context) {
        this.context = context;
    }

    public void check(DicCheckListener listener) {
        Timber.d("hwRecogDataChecker Checker start");

        // The empty item only starts the chain; resolvePath ignores it, and the file work runs on
        // Schedulers.io before observeOn moves delivery to the main thread.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(this::resolvePath)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        deliver(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "RecogDataChecker checkData error.");

                        if (listener != null) {
                            listener.onFailure();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void deliver(String path) {
                        if (listener != null) {
                            listener.onSuccess(path);
                        }
                    }
                });
    }

    private String resolvePath(String path) {
        return checkDicData();
    }

    public String checkDicData() {
        Timber.d("hwRecogDataChecker checkDicData");
        // Either branch returns a path, but a failed copy returns "" instead of the dictionary
        // path.
        if (needsCopy()) return copyDicData();
        Timber.d("hwRecogDataChecker not need to copy");
        return getDicFile().getPath();
    }

    private boolean needsCopy() {
        File dicFile = getDicFile();
        if (!dicFile.exists()) {
            Timber.d("hwRecogDataChecker dic file not exists.");
            return true;
        }

        // Compares the file on disk against a fixed digest, so any change to the file, including a
        // truncated earlier copy, triggers a fresh copy.
        if (!Md5Utils.checkFileMd5(dicFile.getPath(), "e10135eebd43951cfe5bf12c336695ad")) {
            Timber.d("hwRecogDataChecker dic file change.");
            return true;
        }

        return false;
    }

    private String copyDicData() {
        Timber.d("hwRecogDataChecker copy dicData...");
        String dicFileName = RecognizePaths.dicFileName;

        File dicFile = getDicFile();
        // copyAsset also deletes an existing target, so the deletion here is repeated inside that
        // call.
        if (dicFile.exists()) {
            dicFile.delete();
        }

        // The asset name matches the on-disk file name, so the asset PC_HSDic.dat is written to
        // the path from getDicFile.
        boolean copyDicSuccess = FileUtils.copyAsset(context.getResources().getAssets(), dicFileName, dicFile.getPath());
        Timber.d("hwRecogDataChecker copyDic isSuccess: %s", copyDicSuccess);
        return copyDicSuccess ? dicFile.getPath() : "";
    }

    private File getDicFile() {
        // Resolves under the external storage root, e.g.
        // <external>/muse/keyboard/handwrite/PC_HSDic.dat.
        return new File(Environment.getExternalStorageDirectory(), RecognizePaths.dicPath);
    }

    public interface DicCheckListener {
        void onFailure();

        void onSuccess(String path);
    }

}

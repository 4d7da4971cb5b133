/*
 * Captures a view into a PNG file in external storage and hands the file path to MamManager, which
 * forwards it to the manager service. takeScreenshot runs the capture inside an RxJava chain on
 * the main thread and passes the result to sendTvShot; a failed capture yields an empty path,
 * which sendTvShot does not send.
 */
package com.belbevio.muse.desktop.feature.mam;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import io.reactivex.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

public class ScreenshotHelper {

    private MamManager mamManager;

    public ScreenshotHelper(MamManager mamManager) {
        this.mamManager = mamManager;
    }

    /**
     * Capture and delivery both run on the main thread, where view drawing must happen; the
     * subscription is not kept, so it cannot be cancelled.
     */
    public void takeScreenshot(View view) {
        Timber.d("screenshot start");
        Observable
                .just("")
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(s -> captureOnChain(view, s))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> notifyPath(s));
    }

    /**
     * Captures the view; the emitted item is ignored.
     */
    private String captureOnChain(View imageView, String type) {
        return captureView(imageView);
    }

    private void notifyPath(String path) {
        Timber.d("screenshot path: %s", path);
        mamManager.sendTvShot(path);
    }

    private String captureView(View imageView) {
        Timber.d("screenshot capture");
        // Enabling the drawing cache and building it is what makes getDrawingCache return the
        // view's current pixels.
        imageView.setDrawingCacheEnabled(true);
        imageView.buildDrawingCache();
        Bitmap cache = imageView.getDrawingCache();
        // A null drawing cache skips the file write and gives an empty path.
        Bitmap bitmap = cache != null ? Bitmap.createBitmap(cache) : null;
        if (bitmap != null) {
            try {
                File path = createScreenshotFile();
                FileOutputStream fos = new FileOutputStream(path);
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                return path.getPath();
            } catch (Exception e) {
                // Any write failure is logged and falls through to the empty path.
                Timber.e(e, "screenshot capture error.");
            }
        }
        return "";
    }

    /**
     * Creates a screenshot file named fp1_box_{millis}.png in muse/screenshot under the external storage directory.
     */
    private static File createScreenshotFile() {
        // The child name starts with a slash, yet it still resolves under the external storage
        // directory.
        File imgDir = new File(Environment.getExternalStorageDirectory(), "/muse/" + "screenshot");
        if (!imgDir.exists()) {
            imgDir.mkdirs();
        }
        String fileName = "fp1_box_" + System.currentTimeMillis() + ".png";
        return new File(imgDir.getPath() + File.separator + fileName);
    }
}

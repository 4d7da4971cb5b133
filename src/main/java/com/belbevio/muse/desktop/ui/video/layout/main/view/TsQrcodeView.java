/*
 * Rotates a phone QR code through a list of background images. Each background gets its own QR
 * bitmap, which encodes the base text plus a bg parameter, and each stays on screen for its own
 * show_time. QR bitmaps are built in the background and cached by bg key. Each background file is
 * decoded once into its bean. Both jobs run on one private single-thread executor, and the results
 * are applied on the main thread. Background and QR sizes and offsets come from the bean and are
 * scaled by 0.5 normally or 0.75 when enlarged.
 */
package com.belbevio.muse.desktop.ui.video.layout.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.common.utils.FileUtils;
import com.belbevio.muse.desktop.common.bean.MobileQrcode;
import com.belbevio.muse.desktop.common.bean.TsMobileQrcodeBg;
import com.belbevio.muse.desktop.common.zip.QrCodeEncoder;
import com.belbevio.muse.desktop.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class TsQrcodeView extends FrameLayout {

    private final ImageView bgImage;
    private final ImageView qrImage;

    private MobileQrcode mobileQrcode;

    /**
     * Chooses between the 0.5 and 0.75 scale factors in the layout methods.
     */
    private boolean enlarged = false;

    /**
     * Timer that moves to the next background. It is cancelled before each reschedule and when the
     * view is hidden.
     */
    private Disposable cycleSubscription;

    /**
     * Position in mobileQrcode.bgs of the background to show on the next cycle, not the one
     * currently shown.
     */
    private int index = 0;
    /**
     * Background currently being applied. It is read later by the decode job, applyBackground and
     * the layout methods, so they use whatever it holds when they run.
     */
    private TsMobileQrcodeBg tsBg;
    /**
     * Single thread, so generateBitmaps and decodeBackground run one at a time in submission
     * order.
     */
    private final ExecutorService executor;
    /**
     * QR bitmaps keyed by the background's bg string. It is cleared only when the QR text changes.
     */
    private final Map<String, Bitmap> bitmapCache = new HashMap<>();
    /**
     * Built once and subscribed again for each background. Since it is cold, every subscription
     * runs decodeBackground anew against the current tsBg.
     */
    private Observable<String> bgObservable;

    public TsQrcodeView(Context context) {
        this(context, null);
    }

    public TsQrcodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TsQrcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_view_ts_qrcode, this, true);
        executor = Executors.newSingleThreadExecutor((r) -> {
                    return new Thread(r, "TsQrcodeView");
                }
        );
        bgImage = findViewById(R.id.bg_qrcode);
        qrImage = findViewById(R.id.image_qrcode);
    }

    public void setData(MobileQrcode mobileQrcode, boolean enlarged) {
        // The cache survives a setData with the same QR text, so unchanged backgrounds skip
        // re-encoding. The first setData never clears it, because there is no previous code to
        // compare.
        if (this.mobileQrcode != null && !TextUtils.equals(this.mobileQrcode.qrcode, mobileQrcode.qrcode)) {
            bitmapCache.clear();
        }
        this.mobileQrcode = mobileQrcode;
        prepareBitmaps();

        this.enlarged = enlarged;
        index = 0;
        // Runs right away, usually before prepareBitmaps has filled the cache. In that case the
        // first background fails the cache check and the cycle retries after 1 second.
        cycleBackground();
    }

    /**
     * Resizes the current background and QR at once. Later backgrounds pick up the flag in
     * applyBackground. There is no effect before the first background is chosen.
     */
    public void enlarge() {
        enlarged = true;
        setBgParams(true);
        setQrcodeParams(true);
    }

    public void shrink() {
        enlarged = false;
        setBgParams(false);
        setQrcodeParams(false);
    }

    /**
     * Stops the rotation too. show only restores visibility, and rotation restarts through
     * setData.
     */
    public void hide() {
        setVisibility(GONE);
        cancelCycle();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    private void prepareBitmaps() {
        // The empty string is only a trigger that runs generateBitmaps on the executor. The result
        // is ignored.
        Observable.just("")
                .subscribeOn(Schedulers.from(executor))
                .map((s) -> generateBitmaps(s))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object s) {
                        onPrepared((String) s);
                    }

                    public void onPrepared(String s) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private String generateBitmaps(String s) {
        // Example: base text "Q" and bg "b1" are encoded as "Q?bg=b1". Backgrounds already in the
        // cache are skipped, so a repeat call only encodes new keys.
        for (TsMobileQrcodeBg tsBg : mobileQrcode.bgs) {
            Bitmap qrBitmap = bitmapCache.get(tsBg.bg);
            if (qrBitmap == null) {
                qrBitmap = QrCodeEncoder.encode(
                        mobileQrcode.qrcode + "?bg=" + tsBg.bg,
                        300,
                        ContextCompat.getColor(getContext(), R.color.color_black),
                        ContextCompat.getColor(getContext(), R.color.transparent)
                );
                bitmapCache.put(tsBg.bg, qrBitmap);
            }
        }
        return "";
    }

    private void cycleBackground() {
        cancelCycle();
        // Requires a non-empty bgs list. index is always kept within its bounds by the wraparound
        // below.
        tsBg = mobileQrcode.bgs.get(index);

        // 背景不可用时 1 秒后切到下一张
        long delay = 1;
        // A background is shown only when its file exists and its QR is already cached. It then
        // stays for show_time seconds instead of the 1-second retry.
        if (FileUtils.exists(tsBg.path) && bitmapCache.get(tsBg.bg) != null) {
            showBackground();
            delay = tsBg.show_time;
        }

        // Wraps around: with 3 backgrounds the order is 0, 1, 2, 0, and so on.
        if (index == mobileQrcode.bgs.size() - 1) {
            index = 0;
        } else {
            index++;
        }

        // Later cycles are moved to the main thread, like applyBackground.
        cycleSubscription = Observable.timer(delay, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((tick) -> onCycleTick(tick));
    }

    /**
     * Each tick starts the next cycle, which cancels this subscription and schedules a new one,
     * giving an endless chain until hide or setData.
     */
    private void onCycleTick(Long tick) {
        cycleBackground();
    }

    private void showBackground() {
        if (bgObservable == null) {
            // The decode runs on the executor and applyBackground on the main thread, after any
            // bitmap generation already queued.
            bgObservable = Observable.just("")
                    .subscribeOn(Schedulers.from(executor))
                    .map((s) -> decodeBackground(s))
                    .observeOn(AndroidSchedulers.mainThread());
        }

        bgObservable.subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object s) {
                applyBackground((String) s);
            }

            public void applyBackground(String s) {
                // Layout is set before the images so that the new background's sizes and QR
                // offsets apply to it.
                setBgParams(enlarged);

                if (tsBg.bitmap != null) {
                    bgImage.setImageBitmap(tsBg.bitmap);
                }

                setQrcodeParams(enlarged);

                qrImage.setImageBitmap(bitmapCache.get(tsBg.bg));
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private String decodeBackground(String s) {
        // Decodes only once per bean; the bitmap and its pixel size are stored on it for the
        // layout methods.
        if (tsBg.bitmap == null) {
            tsBg.bitmap = BitmapFactory.decodeFile(tsBg.path);
            tsBg.bg_width = tsBg.bitmap.getWidth();
            tsBg.bg_height = tsBg.bitmap.getHeight();
        }
        return "";
    }

    private void setBgParams(boolean enlarged) {
        if (tsBg == null) {
            return;
        }

        LayoutParams bgLayoutParams = (LayoutParams) bgImage.getLayoutParams();
        if (!enlarged) {
            // bg_width and bg_height are scaled, then read as dp. Example: a width of 400 gives
            // 200 dp normally or 300 dp enlarged.
            bgLayoutParams.width = DensityUtils.dpToPx(getContext(), 0.5f * tsBg.bg_width);
            bgLayoutParams.height = DensityUtils.dpToPx(getContext(), 0.5f * tsBg.bg_height);
        } else {
            bgLayoutParams.width = DensityUtils.dpToPx(getContext(), 0.75f * tsBg.bg_width);
            bgLayoutParams.height = DensityUtils.dpToPx(getContext(), 0.75f * tsBg.bg_height);
        }
        bgImage.setLayoutParams(bgLayoutParams);
    }

    private void setQrcodeParams(boolean enlarged) {
        if (tsBg == null) {
            return;
        }

        // Size and offsets use the same factor as the background, so the QR keeps its relative
        // spot. Example: qr_posx 100 gives a left margin of 50 dp, or 75 dp when enlarged.
        LayoutParams qrLayoutParams = (LayoutParams) qrImage.getLayoutParams();
        if (!enlarged) {
            qrLayoutParams.width = DensityUtils.dpToPx(getContext(), 0.5f * tsBg.qr_width);
            qrLayoutParams.height = DensityUtils.dpToPx(getContext(), 0.5f * tsBg.qr_height);
            qrLayoutParams.topMargin = DensityUtils.dpToPx(getContext(), 0.5f * tsBg.qr_posy);
            qrLayoutParams.leftMargin = DensityUtils.dpToPx(getContext(), 0.5f * tsBg.qr_posx);
        } else {
            qrLayoutParams.width = DensityUtils.dpToPx(getContext(), 0.75f * tsBg.qr_width);
            qrLayoutParams.height = DensityUtils.dpToPx(getContext(), 0.75f * tsBg.qr_height);
            qrLayoutParams.topMargin = DensityUtils.dpToPx(getContext(), 0.75f * tsBg.qr_posy);
            qrLayoutParams.leftMargin = DensityUtils.dpToPx(getContext(), 0.75f * tsBg.qr_posx);
        }
        qrImage.setLayoutParams(qrLayoutParams);
    }

    private void cancelCycle() {
        if (cycleSubscription != null && !cycleSubscription.isDisposed()) {
            cycleSubscription.dispose();
        }
    }
}

/*
 * Dialog that shows a QR code for a string and closes on a tap outside its card or twenty seconds
 * after it appears. showQrCode stores the content and shows the dialog. The show listener then
 * encodes the content on a new thread, sets the bitmap on the main thread, and starts the hide
 * timer. The dismiss listener cancels that timer. Whether the logo overlay is visible is decided
 * once in onCreate from AppConfig.
 */
package com.belbevio.muse.desktop.ui.base.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import androidx.core.content.ContextCompat;

import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.zip.QrCodeEncoder;
import com.belbevio.muse.desktop.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import timber.log.Timber;

public class QrCodeDialog extends BaseDialog {

    /**
     * Read in onShow, so it must be set before show; showQrCode does this in the right order.
     */
    private String content;

    private Disposable hideTimer;

    private ImageView qrImage;

    public QrCodeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_qrcode, null);
        setContentView(view);
        view.findViewById(R.id.layout_background).setOnClickListener(this::onBackgroundClick);
        // An empty listener on the inner container consumes taps there, so they do not reach the
        // background listener and dismiss the dialog.
        view.findViewById(R.id.layout_container).setOnClickListener(QrCodeDialog::onContainerClick);

        qrImage = view.findViewById(R.id.image_qrcode);
        View logo = view.findViewById(R.id.image_qrcode_logo);
        if (!AppConfig.isLogoHidden()) {
            logo.setVisibility(View.VISIBLE);
        } else {
            logo.setVisibility(View.GONE);
        }

        setOnShowListener(this::onShow);
        setOnDismissListener(this::onDismiss);
    }

    private void onBackgroundClick(View view) {
        dismiss();
    }

    private static void onContainerClick(View view) {
        // 不具体的View操作事件穿透
    }

    private void onShow(DialogInterface dialog) {
        // With null or empty content no image is loaded and the image view keeps what it had, but
        // the hide timer still starts.
        if (!TextUtils.isEmpty(content)) {
            loadQrCode(content);
        }

        startHideTimer();
    }

    /**
     * Disposing on dismiss keeps a timer from one showing from closing a later showing early.
     */
    private void onDismiss(DialogInterface dialog) {
        cancelHideTimer();
    }

    public void showQrCode(String content) {
        this.content = content;
        show();
    }

    private void loadQrCode(String content) {
        // The bitmap is applied on the main thread because ImageView must be updated there. Errors
        // are only logged, so a failed encode leaves the image unchanged.
        Observable.just(content)
                .subscribeOn(Schedulers.newThread())
                .map((s) -> createQrBitmap(content, s))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        setBitmap(bitmap);
                    }

                    public void setBitmap(Bitmap bitmap) {
                        qrImage.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.w("qrcodeDialog showQrcode error %s", e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Only qrUrl is encoded; the code is 164 dp square, converted to pixels, and drawn in the
     * black color resource.
     */
    private Bitmap createQrBitmap(String qrUrl, String text) {
        return QrCodeEncoder.encode(qrUrl,
                DensityUtils.dp2px(getContext(), 164),
                ContextCompat.getColor(getContext(), R.color.color_black));
    }

    /**
     * Cancelling first means showing the dialog again restarts the full 20 s instead of leaving
     * two timers running.
     */
    private void startHideTimer() {
        cancelHideTimer();
        // Observable.timer waits on RxJava's computation scheduler by default; observeOn moves the
        // dismiss to the main thread.
        hideTimer = Observable.timer(20, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onHideTimeout, QrCodeDialog::onHideTimerError);
    }

    private void onHideTimeout(Long aLong) {
        dismiss();
    }

    private static void onHideTimerError(Throwable throwable) {
        Timber.e(throwable, "qrcodeDialog hideTimer error.");
    }

    private void cancelHideTimer() {
        if (hideTimer != null && !hideTimer.isDisposed()) {
            hideTimer.dispose();
        }
    }
}

/*
 * Wraps a BaseDialog that shows a QR code for sharing a recording, with a logo overlay and an
 * error hint that take turns being visible. createDialog inflates the layout once in the
 * constructor and keeps its image, logo and hint views in fields, so every method works on those
 * same views. showShareRecord loads the code, shows the dialog and starts a 20-second hide timer.
 * setQrCodeContent can also be called on its own to swap the code, and showError replaces the logo
 * with the hint. A tap on the background cancels the timer and dismisses.
 */
package com.belbevio.muse.desktop.ui.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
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

/**
 * 分享录音面板相关
 */
public class ShareRecordDialog {
    /**
     * 20秒自动隐藏
     **/
    private static final int SHARE_QR_HIDE_TIME = 20;

    private Context context;
    private Dialog dialog;

    private Disposable hideTimer;
    private ImageView qrImage;
    private View logoView;
    private View errorHintView;

    public ShareRecordDialog(Context context) {
        this.context = context;
        this.dialog = createDialog();
    }

    public void showShareRecord(String content) {
        setQrCodeContent(content);

        dialog.show();

        // The timer starts after show. Calling showShareRecord again restarts the countdown
        // because startHideTimer cancels the old timer first.
        startHideTimer();
    }

    public void setQrCodeContent(String content) {
        // Null or empty content leaves every view untouched, so an earlier code or error hint
        // stays as it was.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (!AppConfig.isLogoHidden()) {
            logoView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the logo's layout space.
            logoView.setVisibility(View.INVISIBLE);
        }
        errorHintView.setVisibility(View.GONE);

        loadQrCode(content);
    }

    /**
     * Only the overlays change; the QR image already loaded stays behind the hint.
     */
    public void showError() {
        logoView.setVisibility(View.INVISIBLE);
        errorHintView.setVisibility(View.VISIBLE);
    }

    private void hideDialog() {
        dialog.dismiss();
    }

    private void loadQrCode(String content) {
        Observable.just(content)
                .subscribeOn(Schedulers.newThread())
                .map(s -> createQrBitmap(content, s))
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
                        Timber.w("ShareRecordDialog showQrcode error %s", e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private Bitmap createQrBitmap(String qrUrl, String text) {
        // The code is 250 dp square, converted to pixels, which is larger than the 164 dp used by
        // QrCodeDialog.
        return QrCodeEncoder.encode(qrUrl,
                DensityUtils.dp2px(context, 250),
                ContextCompat.getColor(context, R.color.color_black));
    }

    private void startHideTimer() {
        cancelHideTimer();
        hideTimer = Observable.timer(SHARE_QR_HIDE_TIME, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onHideTimeout, ShareRecordDialog::onHideTimerError);
    }

    private void onHideTimeout(Long aLong) {
        hideDialog();
    }

    private static void onHideTimerError(Throwable throwable) {
        Timber.e(throwable, "shareDialog hideTimer error.");
    }

    private void cancelHideTimer() {
        if (hideTimer != null && !hideTimer.isDisposed()) {
            hideTimer.dispose();
        }
    }

    private Dialog createDialog() {
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_share_record, null);
        view.findViewById(R.id.layout_background).setOnClickListener(this::onBackgroundClick);
        view.findViewById(R.id.layout_container).setOnClickListener(ShareRecordDialog::onContainerClick);

        qrImage = view.findViewById(R.id.image_qrcode);
        logoView = view.findViewById(R.id.image_qrcode_logo);
        errorHintView = view.findViewById(R.id.layout_error_hint);

        // BaseDialog casts the context to MainActivity, so this class must be constructed with
        // that activity.
        Dialog dialog = new BaseDialog(context);
        dialog.setContentView(view);
        return dialog;
    }

    private void onBackgroundClick(View view) {
        // The timer is cancelled before dismissing so it cannot fire later against a dialog that
        // has been shown again.
        cancelHideTimer();
        hideDialog();
    }

    private static void onContainerClick(View view) {
        // 不具体的View操作事件穿透
    }
}

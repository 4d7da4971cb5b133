/*
 * Shows a QR code for a phone inside a resizable container inflated from its layout. setQrcode
 * encodes the text on an io thread and posts the resulting bitmap to the view's UI thread.
 * setLargeSize and setSmallSize switch the container between two fixed dp sizes, and show and hide
 * toggle the whole view.
 */
package com.belbevio.muse.desktop.ui.video.layout.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.desktop.common.zip.QrCodeEncoder;
import com.belbevio.muse.desktop.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MobileQrcodeView extends ConstraintLayout {

    /**
     * Container whose layout params the size methods rewrite; the QR image sits inside it.
     */
    private ViewGroup qrcodeLayout;
    private ImageView qrcodeImage;

    public MobileQrcodeView(Context context) {
        this(context, null);
    }

    public MobileQrcodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MobileQrcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_view_mobile_qrcode, this, true);

        qrcodeLayout = findViewById(R.id.layout_qrcode);
        qrcodeImage = findViewById(R.id.image_qrcode);
    }

    /**
     * There is no observeOn here, so onNext runs on the io thread. The bitmap reaches the image
     * only through postBitmap.
     */
    public void setQrcode(String qrcode) {
        Observable.just(qrcode)
                .subscribeOn(Schedulers.io())
                .map((s) -> buildQrBitmap(s))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        Bitmap bitmap = (Bitmap) o;
                        postBitmap(bitmap);
                    }

                    private void showBitmap(Bitmap bitmap) {
                        qrcodeImage.setImageBitmap(bitmap);
                    }

                    public void postBitmap(Bitmap bitmap) {
                        // View.post runs showBitmap on the UI thread, which is the only thread
                        // allowed to change the ImageView.
                        MobileQrcodeView.this.post(() -> showBitmap(bitmap));
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The size 300 is passed as-is, not converted with dpToPx as the other QR views do, so the
     * bitmap is 300 units whatever the screen density.
     */
    private Bitmap buildQrBitmap(String qrcodeText) {
        Bitmap bitmap = QrCodeEncoder.encode(
                qrcodeText,
                300,
                ContextCompat.getColor(getContext(), R.color.color_black),
                ContextCompat.getColor(getContext(), R.color.transparent)
        );
        return bitmap;
    }

    /**
     * 120 x 157 dp. The small size, 84 x 110 dp, is about 0.7 times this with the same
     * width-to-height ratio of about 0.76.
     */
    public void setLargeSize() {
        // The cast assumes the container's params are ConstraintLayout.LayoutParams; other params
        // would throw ClassCastException.
        LayoutParams params = (LayoutParams) qrcodeLayout.getLayoutParams();
        params.height = DensityUtils.dpToPx(getContext(), 157);
        params.width = DensityUtils.dpToPx(getContext(), 120);
        qrcodeLayout.setLayoutParams(params);
    }

    public void setSmallSize() {
        LayoutParams params = (LayoutParams)qrcodeLayout.getLayoutParams();
        params.height = DensityUtils.dpToPx(getContext(), 110);
        params.width = DensityUtils.dpToPx(getContext(), 84);
        qrcodeLayout.setLayoutParams(params);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}

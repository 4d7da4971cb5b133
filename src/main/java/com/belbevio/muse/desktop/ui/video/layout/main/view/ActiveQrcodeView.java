/*
 * Displays an activation QR code in an image view inflated from its layout. setQrcode encodes the
 * given text into a bitmap on an io thread and sets it on the image on the main thread. Each call
 * starts its own independent encoding. Encoding errors are dropped, so the previous image stays.
 */
package com.belbevio.muse.desktop.ui.video.layout.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.desktop.common.zip.QrCodeEncoder;
import com.belbevio.muse.desktop.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ActiveQrcodeView extends ConstraintLayout {

    private ImageView qrcodeImage;

    public ActiveQrcodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActiveQrcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_view_active_qrcode, this, true);
        qrcodeImage = findViewById(R.id.image_qrcode);
    }

    /**
     * The subscription is not stored, so an encoding already in progress cannot be cancelled.
     * onError is empty, so a failed encode leaves the current image unchanged.
     */
    public void setQrcode(String url) {
        Observable.just(url)
                .subscribeOn(Schedulers.io())
                .map((s) -> buildQrBitmap(s))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // The raw Observer hands over Object, so the mapped value is cast back to
                        // Bitmap here.
                        Bitmap bitmap = (Bitmap) o;
                        showBitmap(bitmap);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void showBitmap(Bitmap bitmap) {
                        qrcodeImage.setImageBitmap(bitmap);
                    }
                });
    }

    /**
     * Encodes at 300 dp with a transparent background, so the layout behind the view shows between
     * the black modules.
     */
    private Bitmap buildQrBitmap(String qrcodeText) {
        Bitmap bitmap = QrCodeEncoder.encode(
                qrcodeText,
                DensityUtils.dpToPx(getContext(), 300),
                ContextCompat.getColor(getContext(), R.color.color_black),
                ContextCompat.getColor(getContext(), R.color.transparent)
        );
        return bitmap;
    }
}

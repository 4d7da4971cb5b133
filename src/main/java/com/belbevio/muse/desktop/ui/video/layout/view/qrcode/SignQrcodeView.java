/*
 * Renders a given text as a QR code in a single ImageView. The constructor inflates the layout
 * into this frame and keeps that view. setQrcode encodes the text into a bitmap on a new worker
 * thread, then posts the bitmap back so the ImageView is set on the UI thread.
 */
package com.belbevio.muse.desktop.ui.video.layout.view.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belbevio.muse.desktop.common.zip.QrCodeEncoder;
import com.belbevio.muse.desktop.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 签到二维码视图
 */
public class SignQrcodeView extends FrameLayout {

    private final ImageView qrcodeImage;

    public SignQrcodeView(@NonNull Context context) {
        this(context, null);
    }

    public SignQrcodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignQrcodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_view_cavca_sign, this, true);
        qrcodeImage = findViewById(R.id.image_qrcode);
    }

    public void setQrcode(String qrcodeUrl) {
        // A new thread per call, and onNext runs on it because there is no observeOn, so the
        // bitmap reaches the view only through post. Calls that overlap race, and the bitmap
        // posted last wins.
        Observable.just(qrcodeUrl)
                .subscribeOn(Schedulers.newThread())
                .map(this::createQrBitmap)
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Bitmap bitmap) {
                        postBitmap(bitmap);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    private void setBitmap(Bitmap bitmap) {
                        qrcodeImage.setImageBitmap(bitmap);
                    }

                    public void postBitmap(Bitmap bitmap) {
                        // post runs setBitmap on the UI thread that owns this view.
                        post(() -> setBitmap(bitmap));
                    }
                });
    }

    /**
     * Runs on the worker thread; the encoder gets the text, size 300, and the black and
     * transparent colours looked up from this view's context.
     */
    private Bitmap createQrBitmap(String contents) {
        return QrCodeEncoder.encodeBitmap(contents, 300
                , androidx.core.content.ContextCompat.getColor(getContext(), R.color.color_black), androidx.core.content.ContextCompat.getColor(getContext(), R.color.transparent));
    }

}

/*
 * Shows a payment QR code drawn over a background picture whose size and offsets come from a
 * CavcaQrcodeBg. The constructor inflates the layout into this frame and keeps both image views.
 * setData places the two views, starts the background load through the shared ImageLoader request
 * manager, and encodes the QR bitmap on a new worker thread. The result is posted back to this
 * view's message queue, so the ImageView is only touched on the UI thread.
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

import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.desktop.common.bean.CavcaQrcodeBg;
import com.belbevio.muse.desktop.common.zip.QrCodeEncoder;
import com.belbevio.muse.desktop.feature.image.ImageLoader;
import com.belbevio.muse.desktop.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 支付二维码视图
 */
public class PayQrcodeView extends FrameLayout {

    private final ImageView bgImage;
    private final ImageView qrcodeImage;

    public PayQrcodeView(@NonNull Context context) {
        this(context, null);
    }

    public PayQrcodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayQrcodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_view_cavca_pay, this, true);
        qrcodeImage = findViewById(R.id.image_qrcode);
        bgImage = findViewById(R.id.bg_qrcode);
    }

    public void setData(String qrcodeUrl, CavcaQrcodeBg qrcodeBg) {
        // Every bean value is halved and passed to dp2px as dp; for example, base_width 600
        // becomes 300 dp. The x and y values become the left and top margins. The cast needs the
        // views' parent in the layout to hand out FrameLayout params, and qrcodeBg must not be
        // null.
        LayoutParams bgParams = (LayoutParams) bgImage.getLayoutParams();
        bgParams.width = DensityUtils.dp2px(getContext(), qrcodeBg.base_width * 0.5F);
        bgParams.height = DensityUtils.dp2px(getContext(), qrcodeBg.base_height * 0.5F);
        bgParams.topMargin = DensityUtils.dp2px(getContext(), qrcodeBg.base_y * 0.5F);
        bgParams.leftMargin = DensityUtils.dp2px(getContext(), qrcodeBg.base_x * 0.5F);

        LayoutParams qrcodeParams = (LayoutParams) qrcodeImage.getLayoutParams();
        qrcodeParams.width = DensityUtils.dp2px(getContext(), qrcodeBg.width * 0.5F);
        qrcodeParams.height = DensityUtils.dp2px(getContext(), qrcodeBg.height * 0.5F);
        qrcodeParams.topMargin = DensityUtils.dp2px(getContext(), qrcodeBg.y * 0.5F);
        qrcodeParams.leftMargin = DensityUtils.dp2px(getContext(), qrcodeBg.x * 0.5F);

        ImageLoader.getInstance().getRequestManager().load(qrcodeBg.bg_img_url).into(bgImage);

        // Each call starts its own new thread, and with no observeOn onNext runs on that thread
        // too, which is why the bitmap goes through post. If setData runs again before an earlier
        // encode ends, the bitmap posted last stays shown.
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
                        // post queues setBitmap on the UI thread that owns this view.
                        post(() -> setBitmap(bitmap));
                    }
                });
    }

    /**
     * Runs on the worker thread; the encoder gets the text, size 300, and the black and
     * transparent colours read from this view's context.
     */
    private Bitmap createQrBitmap(String contents) {
        return QrCodeEncoder.encodeBitmap(contents, 300,
                androidx.core.content.ContextCompat.getColor(getContext(), R.color.color_black), androidx.core.content.ContextCompat.getColor(getContext(), R.color.transparent));
    }

}

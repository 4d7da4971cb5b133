/*
 * Shows a dialog with a QR code image and a tip text, and dismisses it when the background view is
 * tapped. showQrCode sets the tip at once, builds the QR bitmap on a new thread, and sets it on
 * the image view on the main thread. The view fields are assigned in onCreate, so onCreate must
 * have run before showQrCode is called; otherwise those fields are still null.
 */
package com.belbevio.muse.desktop.ui.base.main.home.tpl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.desktop.common.zip.QrCodeEncoder;
import com.belbevio.muse.desktop.ui.base.dialog.BaseDialog;
import com.belbevio.muse.desktop.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class BannerQrDialog extends BaseDialog {
    private ImageView qrcodeImage;
    private TextView scanTipText;

    public BannerQrDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.main_tpl_banner_dialog, null));
        findViewById(R.id.layout_background).setOnClickListener(this::onBackgroundClick);
        qrcodeImage = (ImageView) findViewById(R.id.image_qrcode);
        scanTipText = (TextView) findViewById(R.id.text_scan_tip);

    }

    private void onBackgroundClick(View view) {
        dismiss();
    }

    public void showQrCode(String content, String tip) {
        scanTipText.setText(tip);
        // Encoding runs on a fresh thread from Schedulers.newThread. observeOn then moves delivery
        // to the main thread, and onNext is the only callback that touches the image view. An
        // encoder error is only logged, so the image view keeps whatever it showed before.
        Observable.just(content)
                .subscribeOn(Schedulers.newThread())
                .map(input -> createQrBitmap(content, input))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // no op
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        Timber.i("generate qrcode");
                        qrcodeImage.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.w("generate qrcode err! %s", e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {
                        // no op
                    }
                });
    }

    private Bitmap createQrBitmap(String content, String source) {
        // Encodes content with QrCodeEncoder at a size of 200 passed through DensityUtils.dpToPx.
        // The foreground is the black color resource and the background the transparent one.
        return QrCodeEncoder.encode(content, DensityUtils.dpToPx(getContext(), 200.0F), ContextCompat.getColor(getContext(), R.color.color_black), ContextCompat.getColor(getContext(), R.color.transparent));
    }
}

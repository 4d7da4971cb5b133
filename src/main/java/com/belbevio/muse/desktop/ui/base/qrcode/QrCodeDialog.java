/*
 * Shows a QR code built from a string, with a box name and a scan tip beside it, in a dialog that
 * a tap on the background dismisses. onCreate inflates the layout, keeps the three views and
 * registers onShowRefresh, which rewrites the name, the code and the tip every time the dialog is
 * shown. setQrContent can be called before or after showing: while hidden it only stores the text
 * for the next show, while showing it regenerates at once. The bitmap is encoded on an io
 * scheduler and set on the image view on the main thread.
 */
package com.belbevio.muse.desktop.ui.base.qrcode;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.zip.QrCodeEncoder;
import com.belbevio.muse.desktop.ui.base.dialog.BaseDialog;
import com.belbevio.muse.desktop.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class QrCodeDialog extends BaseDialog {

    private boolean isGoodOrder;
    private String qrContent;
    private String boxName;
    private ImageView qrCodeImage;
    private TextView scanTipView;
    private TextView boxNameView;

    public QrCodeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.main_ctrl_mobile_dialog, null));
        findViewById(R.id.layout_background).setOnClickListener(this::onBackgroundClick);
        qrCodeImage = findViewById(R.id.image_qrcode);
        scanTipView = findViewById(R.id.text_scan_tip);
        boxNameView = findViewById(R.id.text_box_name);

        // With the flag on, the name view is gone, but updateBoxName still writes its text on
        // every show.
        if (AppConfig.isBoxNameHidden()) {
            boxNameView.setVisibility(View.GONE);
        }

        setOnShowListener(this::onShowRefresh);
    }

    private void onBackgroundClick(View view) {
        dismiss();
    }

    private void onShowRefresh(DialogInterface dialogInterface) {
        updateBoxName();
        generateQrCode();
        updateScanTip();
    }

    public void setQrContent(String qrContent) {
        this.qrContent = qrContent;
        if (isShowing()) {
            generateQrCode();
        }
    }

    private void updateBoxName() {
        if (boxNameView != null) {
            boxNameView.setText(boxName);
        }
    }

    private void generateQrCode() {
        // Null or empty content returns without touching the image, so a previously shown code
        // stays visible.
        if (TextUtils.isEmpty(qrContent)) {
            return;
        }
        // Encode the bitmap off the main thread, then show it on the main thread
        Observable.just(qrContent)
                .subscribeOn(Schedulers.io())
                .map(this::createQrBitmap)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        Timber.i("generate qrcode");
                        qrCodeImage.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; the image keeps whatever bitmap it had.
                        Timber.w("generate qrcode err! %s", e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    private Bitmap createQrBitmap(String content) {
        // A square bitmap 200 dp on each side converted to pixels, drawn in black on a transparent
        // background so the layout behind it shows through.
        int qrCodeDimension = DensityUtils.dpToPx(getContext(), 200.0F);
        int color = ContextCompat.getColor(getContext(), R.color.color_black);
        int bg = ContextCompat.getColor(getContext(), R.color.transparent);

        return QrCodeEncoder.encode(qrContent, qrCodeDimension, color, bg);
    }

    private void updateScanTip() {
        // isGoodOrder true selects the good-order tip; otherwise the song tip is shown.
        scanTipView.setText(isGoodOrder ? R.string.mobile_order_good_tip : R.string.mobile_order_song_tip);
    }

}

/*
 * Fills a license panel from a License and a QR text. bind stores both and calls updateView, which
 * picks a state from whether the license is activated. It then sets the background, hint and
 * free-download line, and starts the QR image. The bitmap is built on a new thread and set on the
 * image on the main thread, so it appears after bind returns. The context and view fields must be
 * set before bind, since every step uses them.
 */
package com.belbevio.muse.desktop.ui.ott.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.common.zip.QrCodeEncoder;
import com.belbevio.muse.desktop.db.entity.License;
import com.belbevio.muse.desktop.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import skin.support.widget.SkinCompatImageView;
import timber.log.Timber;

public class LicenseActivateView {

    private Context context;
    private ConstraintLayout background;
    private SkinCompatImageView qrImage;
    private TextView hintText;
    private TextView freeDownloadText;

    /**
     * Set by bind; updateView reads its activation and remaining-download state.
     */
    private License license;
    private String qrContent;
    /**
     * True when the license still has free downloads; set in both states.
     */
    private boolean canDownload;

    public void bind(License license, String qrCode) {
        this.license = license;
        this.qrContent = qrCode;
        updateView();
    }

    private void updateView() {
        // An activated license gets the charge state and one not yet activated gets the activate
        // state; both then show the same QR text.
        if (license.isActivated()) {
            showChargeState();
        } else {
            showActivateState();
        }
        loadQrCode(qrContent);
    }

    private void showActivateState() {
        background.setBackgroundResource(R.drawable.ott_bg_activate_dialog);
        hintText.setText(R.string.license_wx_activate_hint);

        if (license.isRemainDownloadEmpty()) {
            canDownload = false;
            freeDownloadText.setText(R.string.license_vip_none_free_download);
            // Dimmed to 0.6 here, against 0.4 in the charge state.
            freeDownloadText.setAlpha(0.6f);
        } else {
            canDownload = true;
            freeDownloadText.setText(R.string.license_vip_free_download);
            freeDownloadText.setAlpha(1f);
        }
    }

    private void showChargeState() {
        background.setBackgroundResource(R.drawable.ott_bg_charge_dialog);
        hintText.setText(R.string.license_wx_charge_hint);

        if (license.isRemainDownloadEmpty()) {
            canDownload = false;
            freeDownloadText.setText(R.string.license_vip_none_free_download);
            freeDownloadText.setAlpha(0.4f);
        } else {
            canDownload = true;
            freeDownloadText.setText(R.string.license_vip_free_download);
            freeDownloadText.setAlpha(1f);
        }

    }

    private void loadQrCode(String content) {
        // The subscription is not stored, so each bind starts an independent generation that runs
        // to its end.
        Observable.just(content)
                .subscribeOn(Schedulers.newThread())
                .map(s -> createQrBitmap(content, s))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        showBitmap(bitmap);
                    }

                    private void showBitmap(Bitmap bitmap) {
                        qrImage.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is only logged; the image keeps whatever bitmap it had.
                        Timber.w("LicenseInfo showQrcode error %s", e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    private Bitmap createQrBitmap(String text, String tag) {
        // The logo is decoded again on each call, on the worker thread.
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_weixin_logo);
        // The size is 400 dp converted to pixels for this screen, passed with the black colour
        // resource and the logo.
        return QrCodeEncoder.createQrCode(text, DensityUtils.dpToPx(context, 400), ContextCompat.getColor(context, R.color.color_black), logo);
    }

    public interface LicenseActionCallback {
        void onAction();

        void onMediaAction(Media media, boolean play);
    }

}

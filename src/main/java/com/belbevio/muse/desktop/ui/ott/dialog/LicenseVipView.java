/*
 * Fills a VIP license panel that holds three alternative layouts: activate, VIP and charge. bind
 * stores the License and QR text and calls updateView, which shows exactly one layout by license
 * state. It then builds the QR bitmap on a new thread and sets it on the image on the main thread.
 * The VIP branch also fills remaining days, the expiry date and a near-expiry warning in red. When
 * the license asks for it, that branch also shows the remaining download count. The context and
 * view fields must be set before bind.
 */
package com.belbevio.muse.desktop.ui.ott.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.common.utils.TimeUtils;
import com.belbevio.muse.desktop.common.zip.QrCodeEncoder;
import com.belbevio.muse.desktop.db.entity.License;
import com.belbevio.muse.desktop.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class LicenseVipView {

    private Context context;
    private ConstraintLayout background;
    private ConstraintLayout activateLayout;
    private ConstraintLayout vipLayout;
    private ConstraintLayout chargeLayout;

    private ImageView qrImage;
    private TextView remainDays;
    private TextView remainDaysUnit;
    private TextView nearExpiredHint;
    private TextView expiredDateText;
    private TextView remainDownloadText;

    private License license;
    private String qrContent;

    public void bind(License license, String qrCode) {
        this.license = license;
        this.qrContent = qrCode;
        updateView();
    }

    private void updateView() {
        // Activation is checked first, so isVipValid decides only for activated licenses. An
        // activated license that is not VIP-valid gets the charge layout.
        if (!license.isActivated()) {
            showActivateState();
        } else if (license.isVipValid()) {
            showVipState();
        } else {
            showExpiredState();
        }
        loadQrCode(qrContent);
    }

    private void showActivateState() {
        // Each state sets all three layouts, so switching state never leaves two of them visible.
        activateLayout.setVisibility(View.VISIBLE);
        vipLayout.setVisibility(View.GONE);
        chargeLayout.setVisibility(View.GONE);
        background.setBackgroundResource(R.drawable.ott_bg_activate_dialog);
    }

    private void showVipState() {
        activateLayout.setVisibility(View.GONE);
        vipLayout.setVisibility(View.VISIBLE);
        chargeLayout.setVisibility(View.GONE);
        background.setBackgroundResource(R.drawable.ott_bg_charge_dialog);
        //剩余天数
        remainDays.setText(String.valueOf(license.getVipRemainDay()));
        //到期日期
        String dateText = String.format(context.getString(R.string.license_vip_expired_date), TimeUtils.formatDate(license.license_to));
        expiredDateText.setText(dateText);
        // Both branches set the colours and the hint, so a view rebound after a near-expiry state
        // does not keep the red.
        if (license.isVipNearExpired()) {
            remainDays.setTextColor(context.getResources().getColor(R.color.color_red));
            remainDaysUnit.setTextColor(context.getResources().getColor(R.color.color_red));
            nearExpiredHint.setVisibility(View.VISIBLE);
        } else {
            remainDays.setTextColor(CommonConfig.theme.license.getTextColor());
            remainDaysUnit.setTextColor(CommonConfig.theme.license.getTextColor());
            nearExpiredHint.setVisibility(View.GONE);
        }
        //剩余下载
        if (license.needShowRemainDownload()) {
            // Red when no VIP downloads remain, otherwise the theme text colour.
            if (license.isVipRemainDownloadEmpty()) {
                remainDownloadText.setTextColor(context.getResources().getColor(R.color.color_red));
            } else {
                remainDownloadText.setTextColor(CommonConfig.theme.license.getTextColor());
            }
            // The count is inserted into the format template from resources.
            String remainDownloadString = String.format(context.getString(R.string.license_remain_download_count), license.getRemainDownloadCount());
            remainDownloadText.setText(remainDownloadString);
            remainDownloadText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the line's space in the layout, unlike GONE.
            remainDownloadText.setVisibility(View.INVISIBLE);
        }
    }

    private void showExpiredState() {
        activateLayout.setVisibility(View.GONE);
        vipLayout.setVisibility(View.GONE);
        chargeLayout.setVisibility(View.VISIBLE);
        // Same background as the VIP state; only the visible layout differs.
        background.setBackgroundResource(R.drawable.ott_bg_charge_dialog);
    }

    private void loadQrCode(String content) {
        // The subscription is not stored, so each bind starts a generation that runs to its end.
        // The emitted s equals content.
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
                        // Only logged; the image keeps its previous bitmap.
                        Timber.w("LicenseInfo showQrcode error %s", e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    private Bitmap createQrBitmap(String text, String tag) {
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_weixin_logo);
        // The size is 400 dp in pixels, passed with the black colour resource and a logo decoded
        // on the worker thread for each call.
        return QrCodeEncoder.createQrCode(text, DensityUtils.dpToPx(context, 400), ContextCompat.getColor(context, R.color.color_black), logo);
    }
}

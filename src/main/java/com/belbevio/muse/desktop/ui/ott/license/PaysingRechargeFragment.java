/*
 * Shows a non-cancelable payment dialog with a background image, a prompt containing the option's
 * price, and a payment QR code, all driven by the shared LicenseViewModel. onViewCreated applies
 * the launch arguments and records the show event. initData registers the observers and then calls
 * startPaysing, which feeds the option, license and success streams. A payment success calls start
 * on the view model. Any emitted license whose VIP is valid closes the dialog, and on dismiss the
 * view model is released and the license reloaded.
 */
package com.belbevio.muse.desktop.ui.ott.license;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.belbevio.muse.desktop.common.bean.OpData;
import com.belbevio.muse.desktop.common.bean.PaysingRechargeOption;
import com.belbevio.muse.desktop.common.zip.FragmentLauncher;
import com.belbevio.muse.desktop.common.zip.QrCodeEncoder;
import com.belbevio.muse.desktop.db.entity.License;
import com.belbevio.muse.desktop.ui.base.BaseDialogFragment;
import com.belbevio.muse.desktop.viewmodel.LicenseViewModel;
import com.belbevio.muse.desktop.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import timber.log.Timber;

public class PaysingRechargeFragment extends BaseDialogFragment {
    private ImageView bgImage;
    private TextView promptText;
    private ImageView qrcodeImage;

    private LicenseViewModel rechargeViewModel;
    /**
     * Holds the URL of the QR code currently on screen; it is set only after a bitmap is shown, so
     * a failed encode leaves it unchanged and the next emission of that URL retries.
     */
    private String currentCodeUrl;
    private DecimalFormat priceFormat = new DecimalFormat("#.##");

    public static void showPaysingRecharge(FragmentManager fragmentManager, boolean auto, OpData data) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("is_auto", auto);
        if (data != null) {
            arguments.putParcelable("op_data", data);
        }
        FragmentLauncher.launch(fragmentManager, PaysingRechargeFragment.class, arguments);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rechargeViewModel = getViewModel(LicenseViewModel.class);
        if (getArguments() != null) {
            rechargeViewModel.setAuto(getArguments().getBoolean("is_auto", false));
            if (getArguments().containsKey("op_data")) {
                rechargeViewModel.setOpData(getArguments().getParcelable("op_data"));
            }
        }
        rechargeViewModel.trackEvent(rechargeViewModel.isAuto() ? "auto" : "click_button", "recharge_show");

        // Back and outside touches cannot close the dialog; it closes once a license with valid
        // VIP arrives, or through another dismiss call.
        setCancelable(false);
        setCancelableOnTouchOutside(false);
    }

    @Override
    public void initViews() {
        bgImage = findViewById(R.id.bg_image);
        promptText = findViewById(com.player.sc.R.id.text);
        qrcodeImage = findViewById(R.id.image_qrcode);
        getDialog().setOnDismissListener(this::onDialogDismiss);
    }


    /**
     * Reloading the license after release lets other observers of the shared view model see the
     * state after payment.
     */
    private void onDialogDismiss(DialogInterface dialogInterface) {
        rechargeViewModel.release();
        rechargeViewModel.loadLicense();
    }

    private void showBackground(String url) {
        bgImage.setImageURI(Uri.parse(url));
    }

    @Override
    public void initData() {
        rechargeViewModel.getHeaderImageLiveData().observe(this, this::showBackground);
        rechargeViewModel.getPaysingOptionLiveData().observe(this, this::showOption);
        rechargeViewModel.getLicenseLiveData().observe(this, this::onLicenseValid);
        rechargeViewModel.getSuccessLiveData().observe(this, this::onPaid);
        // startPaysing is called after every observer is registered.
        rechargeViewModel.startPaysing();
    }

    /**
     * option.text must contain "%s", because the spans are placed where the price text is found.
     * With fee 990 the price is " ¥9.9". Its first two characters, the space and ¥, are drawn 1.4
     * times larger, and the digits 2 times larger.
     */
    private void showOption(PaysingRechargeOption option) {
        if (option != null) {
            String price = " ¥" + priceFormat.format(option.fee / 100f);
            String text = option.text.replace("%s", price);
            SpannableString string = new SpannableString(text);
            string.setSpan(new RelativeSizeSpan(1.4f),
                    text.indexOf(price),
                    text.indexOf(price) + 2,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            string.setSpan(new RelativeSizeSpan(2f),
                    text.indexOf(price) + 2,
                    text.indexOf(price) + price.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            promptText.setText(string);
            // The QR code is regenerated only when the payment URL differs from the one already
            // shown, so repeated option updates with the same URL skip the encode.
            if (!TextUtils.equals(option.code_url, currentCodeUrl)) {
                loadQrcode(option.code_url);
            }
        }
    }


    private void onLicenseValid(License license) {
        if (license.isVipValid()) {
            dismiss();
        }
    }

    /**
     * Only a true value restarts the view model.
     */
    private void onPaid(Boolean success) {
        if (success) {
            rechargeViewModel.start();
        }
    }

    private void loadQrcode(String url) {

        Observable.just(url)
                .subscribeOn(Schedulers.newThread())
                .map(this::createQrBitmap)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        setQrcodeBitmap(bitmap);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    private void setQrcodeBitmap(Bitmap bitmap) {
                        Timber.i("setQrcode %s", bitmap.getWidth());
                        currentCodeUrl = url;
                        qrcodeImage.setImageBitmap(bitmap);
                    }
                });
    }

    /**
     * Encodes a QR code with a size argument of 300 and black modules on white; unlike the
     * recharge dialog, this size is not converted from dp.
     */
    private Bitmap createQrBitmap(String url) {
        return QrCodeEncoder.encode(url,
                300,
                ContextCompat.getColor(getContext(), R.color.color_black),
                ContextCompat.getColor(getContext(), R.color.color_white));
    }

    @Override
    public int getLayoutId() {
        return R.layout.paysing_dialog_fragment_paysing_recharge;
    }
}

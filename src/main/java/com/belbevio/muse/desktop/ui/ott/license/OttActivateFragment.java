/*
 * Shows a QR code dialog for activating the license and closes it once the observed license
 * reports activation. show() packs an auto flag and optional op data into the fragment arguments,
 * and onViewCreated copies them into the LicenseViewModel and reports a show event. initData
 * refreshes the license, renders the QR code off the main thread and starts observing license
 * changes. On activation the dialog either opens a choice dialog, when config enables it, or
 * notifies the navigator directly. When opened automatically, the video controller gets the QR URL
 * as tip text and later receives a back press when the view is destroyed.
 */
package com.belbevio.muse.desktop.ui.ott.license;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.OpData;
import com.belbevio.muse.desktop.common.zip.FragmentLauncher;
import com.belbevio.muse.desktop.common.zip.QrCodeEncoder;
import com.belbevio.muse.desktop.db.entity.License;
import com.belbevio.muse.desktop.ui.base.BaseDialogFragment;
import com.belbevio.muse.desktop.ui.base.qrcode.AgreementNavigator;
import com.belbevio.muse.desktop.ui.ott.dialog.OttSelectDialog;
import com.belbevio.muse.desktop.ui.video.VideoController;
import com.belbevio.muse.desktop.viewmodel.LicenseViewModel;
import com.belbevio.muse.desktop.R;
import util.log.Logger2;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import javax.inject.Inject;

public class OttActivateFragment extends BaseDialogFragment {

    private LicenseViewModel licenseViewModel;

    private ImageView qrcodeImage;
    private View qrcodeLogoView;

    @Inject
    AgreementNavigator navigator;

    @Inject
    VideoController videoPlayer;

    /**
     * Op data is stored only when non-null, so onViewCreated must check containsKey before reading
     * it back.
     */
    public static void show(FragmentManager fragmentManager, boolean auto, OpData opData) {
        Logger2.info("show OttActivateFragment");
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_auto", auto);
        if (opData != null) {
            bundle.putParcelable("op_data", opData);
        }
        FragmentLauncher.launch(fragmentManager, OttActivateFragment.class, bundle, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        licenseViewModel = getViewModel(LicenseViewModel.class);
        if (getArguments() != null) {
            // A missing "is_auto" entry reads as false, which treats the dialog as opened by a
            // button click.
            licenseViewModel.setAuto(getArguments().getBoolean("is_auto", false));
            if (getArguments().containsKey("op_data")) {
                licenseViewModel.setOpData((OpData) getArguments().getParcelable("op_data"));
            }
        }
        // The event source is "auto" or "click_button" depending on the flag stored just above, so
        // the flag must be set before this report.
        licenseViewModel.reportEvent(licenseViewModel.isAuto() ? "auto" : "click_button",
                "activate_show");
        // Only an automatic opening pushes the QR URL to the video controller; onDestroyView
        // undoes it under the same flag.
        if (licenseViewModel.isAuto()) {
            videoPlayer.setTipText(licenseViewModel.getQrcodeUrl());
        }
    }

    @Override
    public void initViews() {
        qrcodeImage = (ImageView) findViewById(R.id.image_qrcode);
        qrcodeLogoView = findViewById(R.id.image_qrcode_logo);
    }

    @Override
    public void initData() {
        // The QR code is drawn from the current URL right away, without waiting for the refresh;
        // the observer then handles each license value the live data delivers.
        licenseViewModel.refreshLicense();
        showQrcode(licenseViewModel.getQrcodeUrl());
        licenseViewModel.getLicenseLiveData().observe(this, this::handleLicense);
    }

    private void handleLicense(License license) {
        // Licenses that are not activated are ignored, so the dialog stays open until an activated
        // value arrives. The success event is reported with source "auto" however the dialog was
        // opened.
        if (license.isActivated()) {
            dismiss();
            licenseViewModel.reportEvent("auto", "activate_success");
            if (AppConfig.isSelectDialogEnabled()) {
                // With the select dialog enabled, navigator.onActivated is deferred until the user
                // picks an option in onDialogChoice.
                OttSelectDialog dialog = new OttSelectDialog(getContext());
                dialog.setOnChoiceListener(this::onDialogChoice);
                dialog.show();
            } else {
                navigator.onActivated(true);
            }
        }
    }

    private void onDialogChoice(int choice) {
        // The choice is stored in the view model before the navigator is told, so the navigator
        // sees the selection.
        licenseViewModel.selectChoice(choice);
        navigator.onActivated(true);
    }

    private void showQrcode(String url) {
        // Encoding runs on a new thread and the bitmap is applied on the main thread. The logo
        // overlay becomes visible only after a bitmap is set. An encoding error is only logged,
        // which leaves the image and logo as the layout defines them.
        Observable.just(url)
                .subscribeOn(Schedulers.newThread())
                .map(content -> createQrcodeBitmap(url, content))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        qrcodeImage.setImageBitmap(bitmap);
                        qrcodeLogoView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.warn("LicenseInfo showQrcode error %s", e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private Bitmap createQrcodeBitmap(String url, String activationCode) {
        // The second parameter is not used; only the URL is encoded, at 400 dp converted to
        // pixels, in the black colour resource.
        return QrCodeEncoder.encode(url, DensityUtils.dpToPx(getContext(), 400.0F),
                ContextCompat.getColor(getContext(), R.color.color_black));
    }

    @Override
    public int getLayoutId() {
        return R.layout.ott_dialog_fragment_activate;
    }

    @Override
    public void dismissDialog() {
        // This path and onDismissed report the same "activate_close" event before handing off to
        // the base class.
        licenseViewModel.reportEvent("click_button",
                "activate_close");
        super.dismissDialog();
    }

    @Override
    public void onDismissed() {
        licenseViewModel.reportEvent("click_button",
                "activate_close");
        super.onDismissed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors onViewCreated: only an automatically opened dialog sends a back press to the
        // video controller.
        if (licenseViewModel.isAuto()) {
            videoPlayer.onBackPressed();
        }
    }
}

/*
 * Shows the license info dialog but mostly routes to other dialogs. For each license value it
 * observes, it opens the activation dialog if the license is not activated. Otherwise, unless the
 * recharge option is hidden, it opens the gift code dialog or the recharge dialog, closing itself
 * each time. When no switch happens it stays open with the expiry text. The close image dismisses
 * it.
 */
package com.belbevio.muse.desktop.ui.ott.license;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.zip.FragmentLauncher;
import com.belbevio.muse.desktop.db.entity.License;
import com.belbevio.muse.desktop.ui.base.BaseDialogFragment;
import com.belbevio.muse.desktop.ui.base.navigation.PageNavigator;
import com.belbevio.muse.desktop.viewmodel.LicenseViewModel;
import com.belbevio.muse.desktop.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import javax.inject.Inject;

public class OttLicenseInfoFragment extends BaseDialogFragment {

    private LicenseViewModel licenseViewModel;

    private TextView monthText;
    private TextView countText;

    @Inject
    PageNavigator navigator;

    public static void show(FragmentManager fragmentManager) {
        FragmentLauncher.launch(fragmentManager, OttLicenseInfoFragment.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        licenseViewModel = getViewModel(LicenseViewModel.class);
    }

    private void onOutsideClick(View view) {
        dismiss();
    }

    @Override
    public void initViews() {
        findViewById(R.id.image_close).setOnClickListener(this::onOutsideClick);
        monthText = (TextView) findViewById(R.id.text_vip_content_month);
        countText = (TextView) findViewById(R.id.text_vip_content_count);
        licenseViewModel.loadLicense();
    }

    @Override
    public void initData() {
        licenseViewModel.refreshLicense();
        licenseViewModel.getLicenseLiveData().observe(this, this::onLicenseLoaded);
    }

    private void onLicenseLoaded(License license) {
        // not activated yet: switch to the activation dialog
        if (!license.isActivated()) {
            navigator.openActivateDialog(true, null);
            dismiss();
        } else if (!license.hideRechargeOption()) {
            // switch to the gift code or recharge dialog when one of them is available
            if (licenseViewModel.canExchangeGiftCode() && AppConfig.uiConfig.license.supportGiftCode) {
                navigator.openGiftCodeLicense();
                dismiss();
            } else if (licenseViewModel.canRecharge()) {
                navigator.openRechargeDialog(true, null);
                dismiss();
            }
        }
        // Runs in every branch, even after dismiss() was called above.
        updateLicenseText(license);
    }

    private void updateLicenseText(License license) {
        // The date is formatted even when the tip text is shown; its "yyyy/MM/dd" pattern has no
        // spaces, unlike the VIP panel's pattern.
        String date = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(license.license_to);
        // A license that hides recharge options shows the fixed tip instead of the expiry date.
        if (license.hideRechargeOption()) {
            monthText.setText(R.string.recharge_license_tip);
        } else {
            monthText.setText(getString(R.string.recharge_license_to,
                    getString(R.string.recharge_license_to_date, date)));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ott_dialog_fragment_license_info;
    }
}

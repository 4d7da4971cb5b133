/*
 * Shows a small confirmation dialog after a successful recharge, with the license's new expiry
 * date. It asks the shared LicenseViewModel to load the license while the views are set up, and
 * fills the date each time the license LiveData emits. The close button simply dismisses it.
 */
package com.belbevio.muse.desktop.ui.ott.license;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.belbevio.muse.desktop.common.zip.FragmentLauncher;
import com.belbevio.muse.desktop.db.entity.License;
import com.belbevio.muse.desktop.ui.base.BaseDialogFragment;
import com.belbevio.muse.desktop.viewmodel.LicenseViewModel;
import com.belbevio.muse.desktop.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class OttRechargeSuccessFragment extends BaseDialogFragment {
    private TextView expiryDateText;

    private LicenseViewModel rechargeViewModel;

    public static void showSuccess(FragmentManager fragmentManager) {
        FragmentLauncher.launch(fragmentManager, OttRechargeSuccessFragment.class);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        rechargeViewModel = getViewModel(LicenseViewModel.class);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    @Override
    public void initViews() {
        findViewById(R.id.image_close).setOnClickListener(this::onCloseClick);
        expiryDateText = findViewById(R.id.text_license_to_date);
        // The load starts in initViews, and the date is written by the observer registered in
        // initData.
        rechargeViewModel.loadLicense();
    }

    @Override
    public void initData() {
        rechargeViewModel.getLicenseLiveData().observe(this, this::showExpiryDate);
    }

    /**
     * Formats license_to as year/month/day in the device locale.
     */
    private void showExpiryDate(License license) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        expiryDateText.setText(dateFormat.format(license.license_to));
    }

    @Override
    public int getLayoutId() {
        return R.layout.ott_dialog_fragment_recharge_success;
    }
}

package com.belbevio.muse.desktop.viewmodel;

import androidx.lifecycle.LiveData;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.db.entity.License;

import javax.inject.Inject;

/**
 * The VIP trial dialog's licence, how the dialog was opened for the reports, and which way its
 * charge button leads: to the shop's gift codes when the shop charges by them, else to recharge.
 */
public class VipExperienceViewModel extends LicenseDialogViewModel {
    @Inject
    public VipExperienceViewModel() {
    }

    /** The shop charges by gift codes and the app takes them, as the licence prompts check. */
    public boolean isOpRecharge() {
        return storeManager.isGiftCodeChargeMode() && AppConfig.config.license.supportGiftCode;
    }

    public LiveData<License> getLicense() {
        return licenseManager.getLicenseLiveData();
    }
}

package com.belbevio.muse.desktop.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.OpData;
import com.belbevio.muse.desktop.db.entity.License;
import com.belbevio.muse.desktop.feature.license.OttLicenseManager;
import com.belbevio.muse.desktop.feature.opdata.OpDataReporter;
import com.belbevio.muse.desktop.feature.store.StoreManager;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * The VIP trial dialog's licence, how the dialog was opened for the reports, and which way its
 * charge button leads: to the shop's gift codes when the shop charges by them, else to recharge.
 */
public class VipExperienceViewModel extends ViewModel {
    @Inject
    OttLicenseManager licenseManager;
    @Inject
    StoreManager storeManager;

    private final CompositeDisposable disposables = new CompositeDisposable();

    private boolean auto;
    private OpData opData;

    @Inject
    public VipExperienceViewModel() {
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public boolean isAuto() {
        return auto;
    }

    public void setOpData(OpData opData) {
        this.opData = opData;
    }

    public void reportEvent(String type, String action) {
        OpDataReporter.getInstance().recordOpWithData(type, action, opData);
    }

    /** The shop charges by gift codes and the app takes them, as the licence prompts check. */
    public boolean isOpRecharge() {
        return storeManager.isGiftCodeChargeMode() && AppConfig.config.license.supportGiftCode;
    }

    public LiveData<License> getLicense() {
        return licenseManager.getLicenseLiveData();
    }

    /** Fetches the licence; a failure leaves the last one. */
    public void loadLicense() {
        disposables.add(licenseManager.fetchLicense(false)
                .subscribeOn(Schedulers.io())
                .subscribe(license -> Timber.v("license to %d", license.license_to),
                        error -> Timber.w("license fetch failed: %s", error.getMessage())));
    }

    @Override
    protected void onCleared() {
        disposables.clear();
    }
}

package com.belbevio.muse.desktop.viewmodel;

import androidx.lifecycle.ViewModel;

import com.belbevio.muse.desktop.common.bean.OpData;
import com.belbevio.muse.desktop.feature.license.OttLicenseManager;
import com.belbevio.muse.desktop.feature.opdata.OpDataReporter;
import com.belbevio.muse.desktop.feature.store.StoreManager;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * What the licence dialogs' view models share: the licence manager and the shop, fetching the
 * licence, and how the dialog was opened (by itself or from a button, with the operation data it
 * was opened with) for the reports.
 */
public abstract class LicenseDialogViewModel extends ViewModel {
    @Inject
    OttLicenseManager licenseManager;
    @Inject
    StoreManager storeManager;

    private final CompositeDisposable disposables = new CompositeDisposable();

    private boolean auto;
    private OpData opData;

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

    /** Fetches the licence; a failure leaves the last one. */
    public void loadLicense() {
        fetchLicense(false);
    }

    /** Fetches the licence; with resumePolling, a payment order that is still pending is polled again. */
    protected void fetchLicense(boolean resumePolling) {
        disposables.add(licenseManager.fetchLicense(resumePolling)
                .subscribeOn(Schedulers.io())
                .subscribe(license -> Timber.v("license to %d", license.license_to),
                        error -> Timber.w("license fetch failed: %s", error.getMessage())));
    }

    @Override
    protected void onCleared() {
        disposables.clear();
    }
}

package com.belbevio.muse.desktop.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.belbevio.muse.desktop.common.bean.PaysingRechargeOption;
import com.belbevio.muse.desktop.common.bean.RechargeOption;
import com.belbevio.muse.desktop.db.entity.License;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;

import java.util.List;

import javax.inject.Inject;

import io.reactivex.Observable;

/**
 * What the licence dialogs (activate, licence info, gift code, recharge, pay-per-song, recharge
 * success) share, on the activity: the licence and the recharge and payment flows of
 * OttLicenseManager, the option picked on the recharge dialog, and how the dialog was opened (by
 * itself or from a button, with the operation data it was opened with) for the reports.
 */
public class LicenseViewModel extends LicenseDialogViewModel {
    private final MutableLiveData<RechargeOption> selectedOption = new MutableLiveData<>();

    private String toastMessage = "";
    private int choice;

    @Inject
    public LicenseViewModel() {
    }

    public void setToast(String toast) {
        this.toastMessage = toast;
    }

    public String getToastMessage() {
        return toastMessage;
    }

    /** The choice made on the select dialog that follows an activation. */
    public void selectChoice(int choice) {
        this.choice = choice;
    }

    public void trackEvent(String type, String action) {
        reportEvent(type, action);
    }

    /** A recharge option event: the option's id follows the action. */
    public void trackEvent(String type, String action, String optionId) {
        reportEvent(type, action + "_" + optionId);
    }

    public LiveData<License> getLicenseLiveData() {
        return licenseManager.getLicenseLiveData();
    }

    public License getLicense() {
        return licenseManager.getLicense();
    }

    public void refreshLicense() {
        licenseManager.refreshLicense();
    }

    /** Fetches the licence and goes on polling a payment order that is still pending. */
    public void start() {
        fetchLicense(true);
    }

    /** The activation QR code's address. */
    public String getQrcodeUrl() {
        return licenseManager.getConfigPrimary();
    }

    /** The gift-code dialog's guide image, as the shop sets it. */
    public String getGuideImageUrl() {
        return storeManager.getGiftCodeModalBg();
    }

    public boolean canExchangeGiftCode() {
        return storeManager.isGiftCodeChargeMode();
    }

    public boolean canRecharge() {
        return licenseManager.isRechargeSupported();
    }

    public Observable<BaseResponse> exchangeGiftCode(String code) {
        return licenseManager.activateLicense(code);
    }

    /** Loads the recharge options, how long their offer holds and the header image. */
    public void reload() {
        licenseManager.loadBackgroundImage();
    }

    public LiveData<List<RechargeOption>> getOptionsLiveData() {
        return licenseManager.getRechargeOptions();
    }

    public LiveData<Long> getValidToLiveData() {
        return licenseManager.getValidTo();
    }

    public LiveData<String> getHeaderImageLiveData() {
        return licenseManager.getBgImagePath();
    }

    public void selectOption(RechargeOption option) {
        selectedOption.setValue(option);
    }

    public RechargeOption getSelectedOption() {
        return selectedOption.getValue();
    }

    public LiveData<RechargeOption> getSelectedOptionLiveData() {
        return selectedOption;
    }

    /** Orders the chosen option, so that its payment QR code shows, and renews the order each minute. */
    public void previewOption(RechargeOption option) {
        licenseManager.createOrder(option, false);
    }

    /** A new order, and so a new payment QR code, for the chosen option. */
    public void refreshQrcode() {
        RechargeOption option = getSelectedOption();
        if (option != null) {
            licenseManager.createOrder(option, false);
        }
    }

    public LiveData<String> getPaymentCodeLiveData() {
        return licenseManager.getCodeUrl();
    }

    public LiveData<Boolean> getSuccessLiveData() {
        return licenseManager.getPaySuccess();
    }

    /** The pay-per-song option with its order, polled for payment, renewed when it times out. */
    public void startPaysing() {
        licenseManager.loadPaysingOption(true);
        licenseManager.startPayTimeout();
    }

    public LiveData<PaysingRechargeOption> getPaysingOptionLiveData() {
        return licenseManager.getPaysingOption();
    }

    /**
     * Stops ordering, polling and the pay timeout. A pending order is kept, so the next start()
     * polls it again.
     */
    public void release() {
        licenseManager.cancelOrderPolling();
        licenseManager.cancelStatusPolling();
        licenseManager.cancelPayTimeout();
    }
}

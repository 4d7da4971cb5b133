package com.belbevio.muse.desktop.repository;

import com.belbevio.muse.desktop.common.bean.RechargeOption;
import com.belbevio.muse.desktop.db.dao.LicenseDao;
import com.belbevio.muse.desktop.db.entity.License;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.request.GiftCodeExchangeRequest;
import com.belbevio.muse.desktop.network.http.request.PayOrderCreateRequest;
import com.belbevio.muse.desktop.network.http.request.PayOrderStatusRequest;
import com.belbevio.muse.desktop.network.http.request.PaysingRechargeOptionRequest;
import com.belbevio.muse.desktop.network.http.request.RechargeOptionRequest;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.network.http.response.LicenseResponse;
import com.belbevio.muse.desktop.network.http.response.PayOrderCreateResponse;
import com.belbevio.muse.desktop.network.http.response.PayOrderStatusResponse;
import com.belbevio.muse.desktop.network.http.response.PaysingRechargeOptionResponse;
import com.belbevio.muse.desktop.network.http.response.RechargeOptionResponse;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Observable;
import timber.log.Timber;

/**
 * The box's licence and its recharge from the cloud: the licence itself, kept in the database so
 * the last one the cloud sent still holds without a network (its dates are judged against the
 * clock, so it runs out on its own), the recharge and pay-per-song options, payment orders and
 * their state, hand activation and gift codes.
 */
@Singleton
public class LicenseRepository {
    private final MuseHttpClient api;
    private final LicenseDao licenseDao;

    @Inject
    public LicenseRepository(MuseHttpClient api, LicenseDao licenseDao) {
        this.api = api;
        this.licenseDao = licenseDao;
    }

    /**
     * The licence the cloud sends, which is then kept. A refusal gives a licence never activated;
     * an unreachable cloud gives the one kept last, or a licence never activated when none is.
     */
    public Observable<License> fetchLicense() {
        return api.getLicense()
                .map(this::keepLicense)
                .onErrorReturn(this::keptLicense);
    }

    private License keepLicense(LicenseResponse response) {
        if (!response.isOK() || response.getLicense() == null) {
            Timber.w("License refused: %d %s", response.getErrcode(), response.getErrmsg());
            return new License();
        }
        licenseDao.saveLicense(response.getLicense());
        return response.getLicense();
    }

    private License keptLicense(Throwable error) {
        Timber.w(error, "License unreachable, using the kept one");
        License license = licenseDao.getLicense();
        return license == null ? new License() : license;
    }

    public Observable<RechargeOptionResponse> fetchRechargeOptions() {
        return api.getRechargeOptions(new RechargeOptionRequest());
    }

    public Observable<PaysingRechargeOptionResponse> fetchPaysingRechargeOptions() {
        return api.getPaysingRechargeOption(new PaysingRechargeOptionRequest());
    }

    public Observable<PayOrderCreateResponse> createPayOrder(RechargeOption option, boolean extendValid) {
        return api.createPayOrder(new PayOrderCreateRequest(option.id, extendValid));
    }

    public Observable<PayOrderStatusResponse> fetchPayOrderStatus(String orderNo) {
        return api.getPayOrderStatus(new PayOrderStatusRequest(orderNo));
    }

    /** Asks the cloud to activate the box by hand. */
    public Observable<BaseResponse> fetchCloudRecord() {
        return api.licenseActivate();
    }

    public Observable<BaseResponse> exchangeGiftCode(String code) {
        return api.exchangeGiftCode(new GiftCodeExchangeRequest(code));
    }
}

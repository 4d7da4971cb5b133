/*
 * Holds the QR-code screen's state as LiveData filled from QrcodeRepository, so views observe
 * values instead of querying the repository. The constructor registers for repository updates,
 * posts the scan URL, posts the pay URL when AppConfig.config.paySing is set, and posts the
 * order-mode values, then starts a periodic refresh. Each repository update reposts the QR code
 * and, with paySing, the pay URL. The hourly tick reposts the pay URL and asks the repository to
 * refresh. The plain String getters read the repository directly and keep no copy.
 */
package com.belbevio.muse.desktop.feature.qrcode;

import com.google.gson.JsonObject;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.MobileQrcode;
import com.belbevio.muse.desktop.repository.QrcodeRepository;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.concurrent.TimeUnit;
import io.reactivex.disposables.Disposable;
import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class QrcodeViewModel {

    private MutableLiveData<MobileQrcode> qrcodeData = new MutableLiveData<>();
    private MutableLiveData<String> scanUrl = new MutableLiveData<>();
    private MutableLiveData<String> payUrl = new MutableLiveData<>();
    private MutableLiveData<String> orderNo = new MutableLiveData<>();
    private MutableLiveData<Boolean> needRefresh = new MutableLiveData<>();
    private MutableLiveData<String> phoneNumber = new MutableLiveData<>();

    QrcodeRepository repository;

    @Inject
    public QrcodeViewModel(QrcodeRepository repository) {
        this.repository =  repository;

        repository.setOnUpdateListener(() -> this.onRepositoryUpdate());

        // postValue is used throughout, so these calls work from any thread. Observers receive the
        // value later on the main thread, and only the last value posted before delivery.
        updateScanUrl();

        if (AppConfig.config.paySing) {
            updatePayUrl();
        }

        if (AppConfig.isOrderMode()) {
            orderNo.postValue(repository.getOrderInfo());
            phoneNumber.postValue(repository.getOrderNo());
            needRefresh.postValue(repository.isNeedRefresh());
        }

        scheduleRefresh();
    }

    private void onRepositoryUpdate() {
        refreshQrcode();
        if (AppConfig.config.paySing) {
            updatePayUrl();
        }
    }

    private void scheduleRefresh() {
        // interval(60, MINUTES) emits its first tick after 60 minutes and then one every 60
        // minutes, on RxJava's computation scheduler. Nothing fires at subscription, so the
        // constructor posts its own initial values.
        Observable.interval(1 * 60, TimeUnit.MINUTES)
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        onTick((Long) o);
                    }

                    public void onTick(Long aLong) {
                        if (AppConfig.config.paySing) {
                            updatePayUrl();
                        }
                        requestRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "retry intervalGenerateQrcode");
                        // An error ends the interval stream, so a fresh subscription keeps the
                        // hourly refresh going. The new subscription again waits a full hour
                        // before its first tick.
                        scheduleRefresh();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public LiveData<MobileQrcode> getQrcode() {
        return qrcodeData;
    }

    /**
     * Unlike setScanResult, this also reposts the QR code and the repository's needRefresh flag
     * after the status change, so observers see the new state.
     */
    public void updateStatus(String status) {
        repository.updateStatus(status);
        refreshQrcode();
        needRefresh.postValue(repository.isNeedRefresh());
    }

    public void refreshQrcode() {
        Timber.d("updateMobileQRCode");
         qrcodeData.postValue(repository.getQrcode());
    }

    public void clearQrcode() {
        qrcodeData.postValue(null);
    }

    public String getOrderNo() {
        return repository.getOrderNo();
    }

    public void requestRefresh() {
        repository.requestRefresh();
    }

    public String getPhoneNumber() {
        return repository.getPhoneNumber();
    }

    public String buildUrl(String orderId) {
        return repository.buildUrl(orderId);
    }

    public String getRemark() {
        return repository.getRemark();
    }

    public String getStatusText() {
        return repository.getStatusText();
    }

    public void setPolling(boolean polling) {
        repository.setPolling(polling);
    }

    public void setScanResult(String result) {
        repository.updateStatus(result);
    }

    private void updatePayUrl() {
        payUrl.postValue(repository.getPayUrl());
    }

    public LiveData<String> getPayUrlLive() {
        return payUrl;
    }

    public String getPayUrl() {
        return repository.getPayUrl();
    }

    private void updateScanUrl() {
        scanUrl.postValue(repository.getScanUrl());
    }

    public LiveData<String> getScanUrlLive() {
        return scanUrl;
    }




    /**
     * The cloud's QR code config from the system config: with "enable" 0 no code is shown,
     * otherwise the code is read again.
     */
    public void setConfig(JsonObject config) {
        // A null config, or one without "enable", takes the refresh branch, and only an explicit 0
        // clears. For example, {"enable":1} refreshes.
        if (config != null && config.has("enable") && config.get("enable").getAsInt() == 0) {
            clearQrcode();
        } else {
            refreshQrcode();
        }
    }
}

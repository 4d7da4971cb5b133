/*
 * Drives device activation through two independent RxJava polling loops and a one-shot
 * serial-number check, publishing results as LiveData. startQrPolling fetches a QR code URL at
 * once and then every ten minutes, posting it to getQrUrl. startStatusPolling asks the server
 * every five seconds whether the device is activated, and checkSerialNo lets a caller submit a
 * serial number instead. The status poll and the serial check both feed the same activated event.
 * Each start method stops its own earlier loop first, so at most one loop of each kind is held.
 */
package com.belbevio.muse.desktop.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.belbevio.muse.desktop.common.event.SingleLiveEvent;
import com.belbevio.muse.desktop.common.zip.PayloadEncoder;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.request.GetActivateCheckSerialNoRequest;
import com.belbevio.muse.desktop.network.http.request.GetActivateQrcodeRequest;
import com.belbevio.muse.desktop.network.http.request.GetActivateStatusRequest;
import com.belbevio.muse.desktop.network.http.response.GetActivateCheckSerialNoResponse;
import com.belbevio.muse.desktop.network.http.response.GetActivateQrcodeResponse;
import com.belbevio.muse.desktop.network.http.response.GetActivateStatusResponse;
import com.belbevio.muse.desktop.repository.DeviceRepository;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ActivateViewModel extends ViewModel {
    @Inject
    MuseHttpClient httpClient;
    @Inject
    Gson gson;
    @Inject
    DeviceRepository deviceRepository;

    /**
     * Each field holds one loop's subscription; its stop method disposes it, and its start method
     * overwrites it after stopping the old one.
     */
    private Disposable qrPollDisposable, statusPollDisposable;

    private SingleLiveEvent<Boolean> activatedEvent = new SingleLiveEvent();
    private MutableLiveData<String> qrUrlEvent = new MutableLiveData<>();

    @Inject
    public ActivateViewModel() {
    }

    public LiveData<Boolean> getActivatedEvent() {
        return activatedEvent;
    }

    public LiveData<String> getQrUrl() {
        return qrUrlEvent;
    }

    public void startQrPolling() {
        stopQrPolling();
        // Built once per start, so the device id is read here and the same object is re-serialised
        // on every tick.
        JsonObject params = new JsonObject();
        params.addProperty("mode", "ott");
        params.addProperty("channel", "soocar2");
        params.addProperty("device_id", deviceRepository.getDeviceId());
        // Initial delay 0 fires the first request at once; the period is 10 * 60 * 1000 = 600000
        // ms, ten minutes. flatMap merges each tick's request, and an error from any request
        // reaches onQrError and ends the loop until startQrPolling is called again.
        qrPollDisposable
        = Observable.interval(0, 10 * 60 * 1000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .flatMap(tick -> requestQrcode(params, tick))
            .subscribe((Consumer<GetActivateQrcodeResponse>) this::handleQrcodeResponse,
                    (Consumer<Throwable>) ActivateViewModel::onQrError);
    }

    private ObservableSource requestQrcode(JsonObject params, Long tick) {
        // The params go through Gson to JSON and then through PayloadEncoder before being wrapped
        // in the request.
        return httpClient.getActivateQrcode(new GetActivateQrcodeRequest(PayloadEncoder.encode(gson.toJson(params))));
    }

    private void handleQrcodeResponse(GetActivateQrcodeResponse response) {
        if (response.isOK()) {
            // postValue is used because the response arrives off the main thread; a non-OK
            // response leaves the last URL in place.
            qrUrlEvent.postValue(response.url);
        }
    }

    private static void onQrError(Throwable e) {
    }

    public void stopQrPolling() {
        // Null before the first start and already disposed after a stop, so repeated stop calls
        // just return.
        if (qrPollDisposable == null || qrPollDisposable.isDisposed()) {
            return;
        }
        qrPollDisposable.dispose();
    }

    public void startStatusPolling() {
        stopStatusPolling();
        // With no separate delay argument, the first check happens 5000 ms after starting and then
        // every 5000 ms, on RxJava's default computation scheduler for interval; one failed
        // request ends this loop too.
        statusPollDisposable
            = Observable.interval(5000L, TimeUnit.MILLISECONDS)
            .flatMap(this::requestStatus)
            .subscribe((Consumer<GetActivateStatusResponse>) this::handleStatusResponse,
                    (Consumer<Throwable>) ActivateViewModel::onStatusError);
    }

    private ObservableSource requestStatus(Long tick) {
        // Unlike the QR loop, the device id is read again on every tick.
        return httpClient.getActivateStatus(new GetActivateStatusRequest(deviceRepository.getDeviceId()));
    }

    private void handleStatusResponse(GetActivateStatusResponse response) {
        // Any status other than 1 posts nothing, so this path only ever posts true.
        if (response.status == 1) {
            activatedEvent.postValue(true);
        }
    }

    private static void onStatusError(Throwable e) {
    }

    public void stopStatusPolling() {
        if (statusPollDisposable == null || statusPollDisposable.isDisposed()) {
            return;
        }
        statusPollDisposable.dispose();
    }

    /**
     * Returns a cold Observable: no request is made until the caller subscribes, and the caller
     * owns that subscription.
     */
    public Observable<GetActivateCheckSerialNoResponse> checkSerialNo(String sn) {
        JsonObject params = new JsonObject();
        params.addProperty("mode", "ott");
        params.addProperty("channel", "soocar2");
        params.addProperty("device_id", deviceRepository.getDeviceId());
        params.addProperty("serial_no", sn);
        return httpClient
                .checkStoreDeviceSerialNo(new GetActivateCheckSerialNoRequest(PayloadEncoder.encode(gson.toJson(params))))
                .subscribeOn(Schedulers.io())
                .map(this::handleCheckSerialResponse);
    }

    private GetActivateCheckSerialNoResponse handleCheckSerialResponse(
            GetActivateCheckSerialNoResponse response) {
            if (response.isOK()) {
                // Posts false as well as true, so an OK check with a status other than 1 reaches
                // observers as false; a non-OK response posts nothing but is still returned to the
                // caller.
                activatedEvent.postValue(response.status == 1);
            }
        return response;
    }
}

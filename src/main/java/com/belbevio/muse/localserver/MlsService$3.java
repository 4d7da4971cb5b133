/*
 * Subscribes to the device scans that MlsService starts; each scanned list goes to handleDevices,
 * and a scan error is logged.
 */
package com.belbevio.muse.localserver;

import com.belbevio.muse.common.utils.device.StorageDevice;

import io.reactivex.Observer;

import java.util.List;

import timber.log.Timber;
import io.reactivex.disposables.Disposable;

class MlsService$3 implements Observer {
    final MlsService service;

    MlsService$3(MlsService mlsService) {
        this.service = mlsService;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onNext(Object o) {
        handleDevices((List) o);
    }

    public void handleDevices(List<StorageDevice> list) {
    }

    @Override
    public void onError(Throwable th) {
        // An error only ends this scan; the next interval tick or disk event starts another with a
        // new observer.
        Timber.d(th);
    }

    @Override
    public void onComplete() {
    }
}

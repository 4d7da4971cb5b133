package com.belbevio.muse.localserver;

import com.belbevio.muse.common.utils.device.StorageDevice;

import f.a.s;

import java.util.List;

import k.a.a_2;

class MlsService$3 implements s {
    final MlsService val$service;

    MlsService$3(MlsService mlsService) {
        this.val$service = mlsService;
    }

    @Override
    public void onSubscribe(f.a.b.b_2 disposable) {
    }

    @Override
    public void onNext(Object o) {
        handleDevices((List) o);
    }

    public void handleDevices(List<StorageDevice> list) {
    }

    @Override
    public void onError(Throwable th) {
        a_2.b(th);
    }

    @Override
    public void onComplete() {
    }
}

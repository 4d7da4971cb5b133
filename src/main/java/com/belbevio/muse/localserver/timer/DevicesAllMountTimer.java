package com.belbevio.muse.localserver.timer;

import com.belbevio.muse.common.utils.device.StorageDevice;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import timber.log.Timber;

/**
 * The longest wait for the storage devices to mount: when it is over, the devices mounted so far
 * are handed on, unless the wait was cancelled first because they all mounted.
 */
public class DevicesAllMountTimer {
    private final Disposable disposable;

    public DevicesAllMountTimer(long timeoutMs, Callable<List<StorageDevice>> mountedDevices, Consumer<List<StorageDevice>> onTimeout) {
        disposable = Observable.timer(timeoutMs, TimeUnit.MILLISECONDS)
                .map(tick -> mountedDevices.call())
                .subscribe(onTimeout, e -> Timber.w("DevicesAllMountTimer error: %s", e.getLocalizedMessage()));
    }

    public void cancel() {
        disposable.dispose();
    }
}

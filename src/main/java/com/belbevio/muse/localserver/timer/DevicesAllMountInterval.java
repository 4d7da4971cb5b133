package com.belbevio.muse.localserver.timer;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import timber.log.Timber;

/** Looks for the storage devices again at a fixed interval while the server waits for them to mount. */
public class DevicesAllMountInterval {
    private final Disposable disposable;

    public DevicesAllMountInterval(long periodMs, Runnable scan) {
        disposable = Observable.interval(periodMs, periodMs, TimeUnit.MILLISECONDS)
                .subscribe(tick -> scan.run(), e -> Timber.w("DevicesAllMountInterval error: %s", e.getLocalizedMessage()));
    }

    public void cancel() {
        disposable.dispose();
    }
}

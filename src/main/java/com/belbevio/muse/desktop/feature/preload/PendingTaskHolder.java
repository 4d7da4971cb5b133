package com.belbevio.muse.desktop.feature.preload;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Holds the background loads started ahead of the pages that show them, so they can all be
 * called off at once (when the box leaves the room screens or restarts its server).
 */
@Singleton
public class PendingTaskHolder {
    private final CompositeDisposable tasks = new CompositeDisposable();

    @Inject
    public PendingTaskHolder() {
    }

    public void add(Disposable task) {
        tasks.add(task);
    }

    public void cancelAll() {
        tasks.clear();
    }
}

package com.belbevio.muse.desktop.feature.afterlogin;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the work that must wait for the box's first login to the cloud. Work handed over after the
 * login runs at once.
 */
public final class AfterLoginManager {
    private static final AfterLoginManager INSTANCE = new AfterLoginManager();

    private final List<Runnable> pending = new ArrayList<>();
    private boolean loggedIn = false;

    public static AfterLoginManager getInstance() {
        return INSTANCE;
    }

    private AfterLoginManager() {
    }

    public void runAfterLogin(Runnable task) {
        synchronized (this) {
            if (!loggedIn) {
                pending.add(task);
                return;
            }
        }
        task.run();
    }

    /** Called after each successful login; the waiting work runs once, at the first. */
    public void onLoginSuccess() {
        List<Runnable> tasks;
        synchronized (this) {
            loggedIn = true;
            tasks = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }
}

/*
 * Runs work on the Android main thread and blocks the caller until that work has finished, through
 * a handler bound to the main looper.
 */
package com.pelmezo.android.stb.util.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

public class ThreadUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs the task on the main thread and returns once it has run. */
    public static void runOnUIThreadSync(Runnable task) {
        // On the main thread the task runs at once, because posting it and then waiting would
        // never return.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
            return;
        }
        CountDownLatch done = new CountDownLatch(1);
        MAIN.post(() -> {
            try {
                task.run();
            } finally {
                // Counting down in finally frees the waiting caller even when the task throws.
                done.countDown();
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

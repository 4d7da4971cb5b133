package com.belbevio.muse.desktop.feature.process;

import android.content.Context;

import com.belbevio.muse.desktop.feature.restart.RestartReceiver;

/** Ends the app, or restarts it, from anywhere in the main process. */
public final class ProcessHelper {

    private ProcessHelper() {
    }

    /**
     * Hands over to RestartReceiver, which kills the process once the broadcast arrives; with
     * restart set, it first schedules MainActivity to start again.
     */
    public static void exit(Context context, boolean restart) {
        RestartReceiver.restartApp(context, restart);
    }
}

package com.belbevio.muse.desktop.feature.bootstrap;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

/** The box's own setup guide (its first-run wizard), opened from the settings' about page. */
public final class SystemUtils {

    /** The platform's intent action for the device's setup wizard. */
    static final String ACTION_SETUP_WIZARD = "android.intent.action.DEVICE_INITIALIZATION_WIZARD";

    private SystemUtils() {
    }

    /** Starts the setup guide; a box without one only logs it. */
    public static void openBootstrap(Context context) {
        Intent intent = new Intent(ACTION_SETUP_WIZARD);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Timber.w(e, "openBootstrap: no setup wizard on this box");
        }
    }
}

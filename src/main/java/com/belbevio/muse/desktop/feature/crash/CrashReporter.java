/*
 * Sends a broadcast with a fixed crash-log action and no extras through the application context,
 * for any receiver registered for that action.
 */
package com.belbevio.muse.desktop.feature.crash;

import javax.inject.Singleton;
import javax.inject.Inject;
import android.app.Application;
import android.content.Intent;

@Singleton
public class CrashReporter
{
    private Application application;
    @Inject
    public CrashReporter(Application application)
    {
        this.application = application;
    }

    public void sendCrashBroadcast()
    {
        Intent intent = new Intent("com.belbevio.muse.REPORT_CRASH_LOG");
        application.sendBroadcast(intent);
    }
}

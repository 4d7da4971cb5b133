package com.belbevio.muse.desktop.feature.crash;

import android.app.Application;
import android.content.Intent;

public class CrashReporter
{
    private Application application;

    public CrashReporter(Application application)
    {
        this.application = application;
    }

    /**
     * The intent has no extras and reaches only receivers registered for this action.
     */
    public void sendCrashBroadcast()
    {
        Intent intent = new Intent("com.belbevio.muse.REPORT_CRASH_LOG");
        application.sendBroadcast(intent);
    }
}

package com.belbevio.muse.desktop.network.httpserver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The component of the box's httpServer process (the manifest puts it there). The main process
 * starts it; starting it starts that process, whose App serves the box's API to the apps and phones
 * that control it (ApiHttpServer). The service itself only keeps the process alive.
 */
public class ApiServerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

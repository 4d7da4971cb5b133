/*
 * Stands in for the Thunder box system API's TSSystemServiceHelper (com.pelmezo.ktv.tssystemapi),
 * which binds the box vendor's system service. There is no such service here: binding connects at
 * once (on the main thread) to an in-process SystemService that keeps the display, audio,
 * hardware and network settings it is given and refuses what needs system rights.
 */
package com.pelmezo.ktv.tssystemapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TSSystemServiceHelper {
    private static TSSystemServiceHelper instance;

    private final SystemService service = new SystemService();
    private OnConnectListener2 listener;

    private TSSystemServiceHelper() {
    }

    public static synchronized TSSystemServiceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new TSSystemServiceHelper();
        }
        return instance;
    }

    public void setOnConnectListener(OnConnectListener2 listener) {
        this.listener = listener;
    }

    public void bindService() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onConnected(service);
            }
        });
    }
}

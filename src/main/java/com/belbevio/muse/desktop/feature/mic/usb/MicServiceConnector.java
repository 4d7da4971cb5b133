/*
 * Binds to an external microphone service by action and package. On connection it hands the
 * listener a UsbMicControl that wraps the returned binder. bindMicService must be called first.
 * Callbacks arrive through the shared ServiceConnection, which also records the bound state under
 * a lock.
 */
package com.belbevio.muse.desktop.feature.mic.usb;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import timber.log.Timber;

public class MicServiceConnector {

    private static MicServiceConnector instance;
    private final Object lock = new Object();
    private final Context context;
    /**
     * Written under lock on connect and on disconnect.
     */
    private boolean bound = false;

    private MicListener listener;

    public MicServiceConnector(Context context) {
        this.context = context;
    }

    /**
     * Creates one shared connector lazily; the first context passed is kept and later ones are
     * ignored.
     */
    public static synchronized MicServiceConnector getInstance(Context context) {
        if (instance == null) {
            instance = new MicServiceConnector(context);
        }
        return instance;
    }

    /**
     * A new UsbMicControl is built for each connection, so a reconnect delivers a fresh wrapper.
     */
    private UsbMicControl createApi(IBinder service) {
        android.a.b_2 remote = android.a.b_2.a_2.a(service);
        return new UsbMicControl(remote);
    }

    private void setBound(boolean bound) {
        synchronized (lock) {
            this.bound = bound;

        }
    }

    private final ServiceConnection connection = new ServiceConnection() {
        // The control object is created only if a listener is already set, so a listener set
        // afterwards does not receive this connection.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            setBound(true);
            Timber.d("onServiceConnected: ");
            if (listener != null) {
                listener.onConnected(createApi(service));
            }
        }

        // The platform calls this when the service process goes away; the binding itself stays in
        // place.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            setBound(false);
            Timber.d("onServiceDisconnected: ");

            if (listener != null) {
                listener.onDisconnected();
            }
        }
    };

    public boolean bindMicService() {
        Timber.d("=========================================bindService =========================================");
        Intent intent = new Intent();
        intent.setAction("com.micphone.service.MicphoneService");
        intent.setPackage("com.audio.MicphoneService");
        // BIND_AUTO_CREATE starts the service if needed. The return value says whether the bind
        // request was accepted, not that the connection is ready.
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void unbindMicService() {
        Intent intent = new Intent();
        context.unbindService(connection);
        Timber.d("unBindService: ");
    }


    public void setListener(MicListener listener) {
        this.listener = listener;
    }
}

package com.belbevio.muse.desktop.network.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.NetworkUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import timber.log.Timber;

/**
 * Watches the box's connectivity (started once by the application) and tells the registered
 * listeners when the network is lost and when it is back, and through which kind. Pages register
 * while they are shown. CommonConfig.isNetConnected follows the same state.
 */
public final class NetworkManager {
    private static final List<NetworkListener> listeners = new CopyOnWriteArrayList<>();
    private static Context appContext;
    private static Boolean lastConnected;

    private NetworkManager() {
    }

    /** Starts watching; later calls do nothing. */
    public static synchronized void init(Context context) {
        if (appContext != null) {
            return;
        }
        appContext = context.getApplicationContext();
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                onConnectivityChanged(ctx);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void register(NetworkListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregister(NetworkListener listener) {
        listeners.remove(listener);
    }

    /** Whether the active network is connected. */
    public static boolean isConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    /** Whether the active network is connected and reaches the internet (as the system checked it). */
    public static boolean isOnline(Context context) {
        if (!isConnected(context)) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm == null ? null : cm.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : cm.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /** Each change of state is told once; repeated broadcasts of the same state are dropped. */
    static synchronized void onConnectivityChanged(Context context) {
        boolean connected = isConnected(context);
        if (lastConnected != null && lastConnected == connected) {
            return;
        }
        lastConnected = connected;
        CommonConfig.isNetConnected = connected;
        CommonConfig.internetConnected = connected;
        Timber.i("network %s", connected ? "connected" : "disconnected");
        NetworkType type = NetworkUtils.getNetworkType(context) ? NetworkType.NETWORK_ETHERNET : NetworkType.NETWORK_WIFI;
        for (NetworkListener listener : listeners) {
            if (connected) {
                listener.onNetConnected(type);
            } else {
                listener.onNetDisconnected();
            }
        }
    }
}

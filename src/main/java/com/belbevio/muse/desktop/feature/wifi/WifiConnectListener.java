package com.belbevio.muse.desktop.feature.wifi;

/** Hears whether WifiHelper.connectToNetwork could start connecting to the chosen network. */
public interface WifiConnectListener {
    void onConnectStart();

    void onConnectFailed();
}

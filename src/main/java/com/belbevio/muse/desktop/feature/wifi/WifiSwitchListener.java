package com.belbevio.muse.desktop.feature.wifi;

/** Hears that Wi-Fi reached the state WifiHelper.openWifi or closeWifi asked for. */
public interface WifiSwitchListener {
    void onWifiOpened();

    void onWifiClosed();
}

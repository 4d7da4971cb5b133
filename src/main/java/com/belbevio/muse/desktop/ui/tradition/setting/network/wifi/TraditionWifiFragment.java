package com.belbevio.muse.desktop.ui.tradition.setting.network.wifi;

import android.os.Bundle;

import com.belbevio.muse.desktop.ui.ott.setting.network.wifi.OttWifiFragment;

/** Wi-Fi settings page of the Tradition layout: the Ott Wi-Fi page (scan, list, connect). */
public class TraditionWifiFragment extends OttWifiFragment {

    public static TraditionWifiFragment newInstance() {
        TraditionWifiFragment fragment = new TraditionWifiFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
}

/*
 * Gives the tabs layout its own type for the Tradition Wi-Fi page; the class adds a factory and
 * nothing else.
 */
package com.belbevio.muse.desktop.ui.tabsTradition.setting.network.wifi;

import android.os.Bundle;

import com.belbevio.muse.desktop.ui.tradition.setting.network.wifi.TraditionWifiFragment;

/** Wi-Fi settings page of the tabs layout. */
public class TabsTraditionWifiFragment extends TraditionWifiFragment {

    /**
     * An empty Bundle is set as arguments, so getArguments() never returns null here.
     */
    public static TabsTraditionWifiFragment newInstance() {
        TabsTraditionWifiFragment fragment = new TabsTraditionWifiFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
}

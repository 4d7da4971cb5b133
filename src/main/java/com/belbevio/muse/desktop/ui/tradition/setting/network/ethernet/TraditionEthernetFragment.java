package com.belbevio.muse.desktop.ui.tradition.setting.network.ethernet;

import android.os.Bundle;

import com.belbevio.muse.desktop.ui.ott.setting.network.ethernet.OttEthernetFragment;

/** Ethernet settings page of the Tradition layout: the Ott Ethernet page (DHCP or static IP). */
public class TraditionEthernetFragment extends OttEthernetFragment {

    public static TraditionEthernetFragment newInstance() {
        TraditionEthernetFragment fragment = new TraditionEthernetFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
}

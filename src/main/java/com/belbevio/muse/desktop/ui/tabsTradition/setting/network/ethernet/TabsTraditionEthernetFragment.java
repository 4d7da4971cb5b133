/*
 * Gives the tabs layout its own type for the Tradition Ethernet page, with a factory as its sole
 * member.
 */
package com.belbevio.muse.desktop.ui.tabsTradition.setting.network.ethernet;

import android.os.Bundle;

import com.belbevio.muse.desktop.ui.tradition.setting.network.ethernet.TraditionEthernetFragment;

/** Ethernet settings page of the tabs layout. */
public class TabsTraditionEthernetFragment extends TraditionEthernetFragment {

    /**
     * Attaches an empty argument Bundle, so getArguments() is non-null for this page.
     */
    public static TabsTraditionEthernetFragment newInstance() {
        TabsTraditionEthernetFragment fragment = new TabsTraditionEthernetFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
}

package com.belbevio.muse.desktop.ui.tabsTradition.disco;

import android.os.Bundle;

import com.belbevio.muse.desktop.ui.tradition.disco.TraditionDiscoFragment;

/** Disco page of the tabs layout, opened over the main screen by the tabs' router. */
public class TabsTraditionDiscoFragment extends TraditionDiscoFragment {

    public static TabsTraditionDiscoFragment newInstance() {
        TabsTraditionDiscoFragment fragment = new TabsTraditionDiscoFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
}

package com.belbevio.muse.desktop.ui.tabsTradition.appstore;

import android.os.Bundle;

import com.belbevio.muse.desktop.ui.tradition.appstore.TraditionAppStoreFragment;

/** App store page of the tabs layout, opened over the main screen by the tabs' router. */
public class TabsTraditionAppStoreFragment extends TraditionAppStoreFragment {

    public static TabsTraditionAppStoreFragment newInstance() {
        TabsTraditionAppStoreFragment fragment = new TabsTraditionAppStoreFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
}

package com.belbevio.muse.desktop.ui.tabsTradition.home;

import android.os.Bundle;

import com.belbevio.muse.desktop.ui.tradition.home.TraditionHomePagerFragment;

/**
 * Home page of the tabs layout: the Tradition home page (one banner area filled by the home
 * template), at the bottom of the tabs' page stack.
 */
public class TabsTraditionHomePagerFragment extends TraditionHomePagerFragment {

    public static TabsTraditionHomePagerFragment newInstance() {
        TabsTraditionHomePagerFragment fragment = new TabsTraditionHomePagerFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
}

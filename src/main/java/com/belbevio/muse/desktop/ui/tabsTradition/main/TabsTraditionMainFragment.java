package com.belbevio.muse.desktop.ui.tabsTradition.main;

import android.os.Bundle;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.ui.tabsTradition.home.TabsTraditionHomePagerFragment;
import com.belbevio.muse.desktop.ui.tradition.home.TraditionHomePagerFragment;
import com.belbevio.muse.desktop.ui.tradition.main.TraditionMainFragment;

/**
 * Main screen of the tabs layout: the Tradition main screen holding the tabs' home page, which
 * the tabs' router names as the bottom of the page stack.
 */
public class TabsTraditionMainFragment extends TraditionMainFragment {

    private TabsTraditionHomePagerFragment tabsHomePager;

    public static TabsTraditionMainFragment newInstance() {
        TabsTraditionMainFragment fragment = new TabsTraditionMainFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /** Adds the tabs' home page once; after a restore the one that came back is kept. */
    @Override
    public void initPlayer() {
        tabsHomePager = findFragment(TabsTraditionHomePagerFragment.class);
        if (tabsHomePager == null) {
            tabsHomePager = TabsTraditionHomePagerFragment.newInstance();
            tabsHomePager.setPagerListener(this);
            addFragment(R.id.home_container, tabsHomePager, false, false);
        }
    }

    @Override
    public TraditionHomePagerFragment getTraditionHomePager() {
        return tabsHomePager;
    }
}

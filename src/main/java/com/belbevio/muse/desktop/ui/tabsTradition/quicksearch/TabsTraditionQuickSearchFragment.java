package com.belbevio.muse.desktop.ui.tabsTradition.quicksearch;

import android.os.Bundle;

import com.belbevio.muse.desktop.ui.tradition.quicksearch.TraditionQuickSearchFragment;

/** Search page of the tabs layout, the Tradition search page opened from the tabs' router. */
public class TabsTraditionQuickSearchFragment extends TraditionQuickSearchFragment {

    public static TabsTraditionQuickSearchFragment newInstance() {
        TabsTraditionQuickSearchFragment fragment = new TabsTraditionQuickSearchFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
}

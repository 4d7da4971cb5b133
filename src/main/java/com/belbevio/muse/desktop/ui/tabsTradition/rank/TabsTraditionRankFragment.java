package com.belbevio.muse.desktop.ui.tabsTradition.rank;

import android.os.Bundle;

import com.belbevio.muse.desktop.ui.tradition.rank.TraditionRankFragment;

/** Ranking page of the tabs layout, the Tradition ranking page opened from the tabs' router. */
public class TabsTraditionRankFragment extends TraditionRankFragment {

    public static TabsTraditionRankFragment newInstance() {
        TabsTraditionRankFragment fragment = new TabsTraditionRankFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
}

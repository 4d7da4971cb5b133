package com.belbevio.muse.desktop.ui.tradition.quicksearch;

import android.os.Bundle;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.ui.ott.quicksearch.OttQuickSearchFragment;

/**
 * Search page for the Tradition layout: the Ott search logic with the Tradition rows for singers
 * and songs.
 */
public class TraditionQuickSearchFragment extends OttQuickSearchFragment {

    public static TraditionQuickSearchFragment newInstance() {
        TraditionQuickSearchFragment fragment = new TraditionQuickSearchFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public int getSingerItemLayoutId() {
        return R.layout.tradition_quick_search_singer_list_item_view;
    }

    @Override
    public int getSongItemLayoutId() {
        return R.layout.tradition_song_list_item_view;
    }
}

package com.belbevio.muse.desktop.ui.tradition.rank;

import android.os.Bundle;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.ui.ott.rank.OttRankFragment;

/**
 * Ranking page for the Tradition layout: the Ott ranking logic with the Tradition rows for the
 * rankings and their songs.
 */
public class TraditionRankFragment extends OttRankFragment {

    public static TraditionRankFragment newInstance() {
        TraditionRankFragment fragment = new TraditionRankFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public int getSongItemLayout() {
        return R.layout.tradition_rank_list_song_item_view;
    }

    @Override
    public int getRankItemLayout() {
        return R.layout.tradition_rank_list_item_view;
    }
}

/*
 * Builds tabs-layout singer list fragments on top of TraditionSingerListFragment. There are two
 * factories, and each switches on one boolean argument. One factory enables the singer area and
 * type flag and sets no title. The other marks the list with singer_gcw and sets the page_gcw
 * title.
 */
package com.belbevio.muse.desktop.ui.tabsTradition.singerlist;

import android.os.Bundle;

import com.belbevio.muse.desktop.ui.tradition.singerlist.TraditionSingerListFragment;
import com.belbevio.muse.desktop.R;

public class TabsTraditionSingerListFragment extends TraditionSingerListFragment {

    public static TabsTraditionSingerListFragment newAreaTypeInstance() {
        TabsTraditionSingerListFragment fragment = new TabsTraditionSingerListFragment();
        Bundle args = new Bundle();
        args.putBoolean("enable_singer_area_and_type", true);
        fragment.setArguments(args);
        return fragment;
    }

    public static TabsTraditionSingerListFragment newGcwInstance() {
        TabsTraditionSingerListFragment fragment = new TabsTraditionSingerListFragment();
        Bundle args = new Bundle();
        args.putBoolean("singer_gcw", true);
        fragment.setTitleRes(R.string.page_gcw);
        fragment.setArguments(args);
        return fragment;
    }
}

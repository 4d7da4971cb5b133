/*
 * Provides two factories for a tabs-layout playlist fragment that inherits all of its behaviour
 * from TraditionPlayListFragment. The factories differ only in the arguments bundle and the title
 * they set before returning the fragment.
 */
package com.belbevio.muse.desktop.ui.tabsTradition.playlist;

import android.os.Bundle;

import com.belbevio.muse.desktop.ui.tradition.playlist.TraditionPlayListFragment;
import com.belbevio.muse.desktop.R;

public class TabsTraditionPlayListFragment extends TraditionPlayListFragment {
    public static TabsTraditionPlayListFragment newInstance() {
        TabsTraditionPlayListFragment fragment = new TabsTraditionPlayListFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static TabsTraditionPlayListFragment newDramaInstance() {
        TabsTraditionPlayListFragment fragment = new TabsTraditionPlayListFragment();
        Bundle bundle = new Bundle();
        // Only the drama variant stores this flag, because newInstance leaves its bundle empty.
        bundle.putBoolean("playlist_drama", true);
        fragment.setArguments(bundle);
        // Only the drama factory sets a title.
        fragment.setTitleRes(R.string.page_song_drama);
        return fragment;
    }


}

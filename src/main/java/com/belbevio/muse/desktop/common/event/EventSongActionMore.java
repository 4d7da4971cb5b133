package com.belbevio.muse.desktop.common.event;

import android.view.View;

import com.belbevio.muse.desktop.common.bean.OpData;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.ui.base.BaseFragment;

/**
 * A song row's "more" button was pressed: the main screen opens the song's action panel
 * (OttMainView.showSongAction) with what this carries: where the list is (from), the row, the
 * song, the row's view, the page it is on and the report data for what the user picks.
 */
public class EventSongActionMore {
    private final int from;
    private final int index;
    private final Song song;
    private final View view;
    private final BaseFragment fragment;
    private final OpData opData;

    public EventSongActionMore(int from, int index, Song song, View view, BaseFragment fragment, OpData opData) {
        this.from = from;
        this.index = index;
        this.song = song;
        this.view = view;
        this.fragment = fragment;
        this.opData = opData;
    }

    public int getFrom() {
        return from;
    }

    public int getIndex() {
        return index;
    }

    public Song getSong() {
        return song;
    }

    public View getView() {
        return view;
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public OpData getOpData() {
        return opData;
    }
}

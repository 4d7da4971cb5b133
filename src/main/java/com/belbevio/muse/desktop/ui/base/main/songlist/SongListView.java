package com.belbevio.muse.desktop.ui.base.main.songlist;

import com.belbevio.muse.desktop.common.bean.media.Song;

/**
 * What a song list page does when its songs change under it.
 */
public interface SongListView {

    /** The song at index (-1 when unknown) changed: downloaded, deleted or ordered. */
    void onSongClick(int index, Song song);
}

package com.belbevio.muse.desktop.common.bean;

import com.belbevio.muse.desktop.common.bean.media.Song;


import java.util.List;

/**
 * One page of the voice song-picker's list: its index and its songs.
 */
public class AiSongPage {
    private final int index;
    private final List<Song> songs;

    public AiSongPage(int index, List<Song> songs) {
        this.index = index;
        this.songs = songs;
    }

    public List<Song> getSongs() {
        return songs;
    }

    /** The song at a position of the page, or null when the page has none there. */
    public Song getSong(int position) {
        if (position < 0 || position >= songs.size()) {
            return null;
        }
        return songs.get(position);
    }
}

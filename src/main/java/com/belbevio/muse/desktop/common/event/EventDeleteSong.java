package com.belbevio.muse.desktop.common.event;

import com.belbevio.muse.desktop.common.bean.media.Song;

/** The song menu asks to delete a song's local file: the song and its row in the list. */
public class EventDeleteSong {
    private final int index;
    private final Song song;

    public EventDeleteSong(int index, Song song) {
        this.index = index;
        this.song = song;
    }

    public int getIndex() {
        return index;
    }

    public Song getSong() {
        return song;
    }
}

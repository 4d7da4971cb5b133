package com.belbevio.muse.desktop.common.event;

import com.belbevio.muse.desktop.common.bean.media.Song;

/**
 * A song's local file was deleted: the song, and its row in the list it was deleted from (-1 when
 * that is not known).
 */
public class EventDeleteSongSuccess {
    private final int index;
    private final Song song;

    public EventDeleteSongSuccess(int index, Song song) {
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

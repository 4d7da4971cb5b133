package com.belbevio.muse.desktop.common.event;

import com.belbevio.muse.desktop.common.bean.media.Song;

/**
 * A song was added to or removed from the favourites (its fav_at tells which): the song, and its
 * row in the list it was changed from (-1 when that is not known).
 */
public class EventUpdateFavSongSuccess {
    private final int index;
    private final Song song;

    public EventUpdateFavSongSuccess(int index, Song song) {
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

package com.belbevio.muse.desktop.common.event;

import com.belbevio.muse.desktop.common.bean.media.Song;

/** An ordered song finished downloading and moved into the play queue. */
public class EventDownloadSongSuccess {
    private final Song song;

    public EventDownloadSongSuccess(Song song) {
        this.song = song;
    }

    public Song getSong() {
        return song;
    }
}

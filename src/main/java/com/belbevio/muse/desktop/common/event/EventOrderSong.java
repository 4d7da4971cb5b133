/*
 * An immutable order event made through the nested Builder: each setter stores one choice and
 * returns the builder so calls chain, and build() copies the three choices into a new event. Any
 * choice not set keeps Java's default, so the song is null and both flags are false.
 */
package com.belbevio.muse.desktop.common.event;

import com.belbevio.muse.desktop.common.bean.media.Song;

/**
 * A song was ordered: whether it must be downloaded first and whether it goes to the top of the
 * queue.
 */
public class EventOrderSong {
    private final Song song;
    private final boolean download;
    private final boolean addToTop;

    /**
     * Private, so events come only from build(); the values are read once here, and later setter
     * calls on the same builder do not change an event already built.
     */
    private EventOrderSong(Builder builder) {
        this.song = builder.song;
        this.download = builder.download;
        this.addToTop = builder.addToTop;
    }

    public Song getSong() {
        return song;
    }

    public boolean isDownload() {
        return download;
    }

    public boolean isAddToTop() {
        return addToTop;
    }

    public static class Builder {
        private Song song;
        private boolean download;
        private boolean addToTop;

        public Builder song(Song song) {
            this.song = song;
            return this;
        }

        public Builder setDownload(boolean download) {
            this.download = download;
            return this;
        }

        public Builder setAddToTop(boolean addToTop) {
            this.addToTop = addToTop;
            return this;
        }

        public EventOrderSong build() {
            return new EventOrderSong(this);
        }
    }
}

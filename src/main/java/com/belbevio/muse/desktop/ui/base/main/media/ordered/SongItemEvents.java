package com.belbevio.muse.desktop.ui.base.main.media.ordered;

import com.belbevio.muse.desktop.common.bean.media.Media;

/**
 * What a row of the ordered list reports.
 */
public final class SongItemEvents {

    private SongItemEvents() {
    }

    public interface SongItemActions {
        /** Move the song to the top of the queue. */
        void addToTop(Media media);

        void delete(Media media);

        /** Cut the playing song. */
        void switchSong();

        /** Download a failed or paused song again. */
        void retryDownload(Media media);
    }
}

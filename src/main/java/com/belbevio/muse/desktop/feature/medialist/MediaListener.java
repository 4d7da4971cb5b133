package com.belbevio.muse.desktop.feature.medialist;

import com.belbevio.muse.desktop.common.bean.media.Media;

import java.util.List;

/**
 * Told by {@link com.belbevio.muse.desktop.feature.cloudsong.CloudSongManager} when the room's
 * lists change. The screens that show the lists listen through RoomViewModel and take only the
 * calls they show, so every call does nothing unless overridden. The last two hand a whole batch
 * on to be reported rather than shown.
 */
public interface MediaListener {
    /** The play queue followed by the downloads. */
    default void onPlaylistChanged(List<Media> medias) {
    }

    /** The play queue (the ordered songs, its head on screen). */
    default void onOrderedChanged(List<Media> medias) {
    }

    /** The sung history. */
    default void onSangChanged(List<Media> medias) {
    }

    /** The songs still downloading. */
    default void onQueueChanged(List<Media> medias) {
    }

    /** One song's download moved on. */
    default void onMediaChanged(Media media) {
    }

    /** The whole queue, to be reported. */
    default void onOrderedMedia(List<Media> medias) {
    }

    /** The whole history, to be reported. */
    default void onSangMedia(List<Media> medias) {
    }
}

package com.belbevio.muse.desktop.feature.medialist;

import com.belbevio.muse.desktop.common.bean.media.Media;

import java.util.List;

/**
 * A screen's view of the room's lists: the order list pages take the ordered, sang and download
 * lists and single download changes under their own names; a one-off request (e.g. the ordered
 * count for the control bar) gets its list through onResult. Every call does nothing unless
 * overridden.
 */
public interface MediaListListener extends MediaListener {

    default void onOrderedListChanged(List<Media> orderedList) {
    }

    default void onSangListChanged(List<Media> sangList) {
    }

    default void onDownloadListChanged(List<Media> downloadList) {
    }

    /** One song's download moved on. */
    default void onMediaUpdated(Media media) {
    }

    /** The list asked for once. */
    default void onResult(List<Media> list) {
    }

    @Override
    default void onOrderedChanged(List<Media> medias) {
        onOrderedListChanged(medias);
    }

    @Override
    default void onSangChanged(List<Media> medias) {
        onSangListChanged(medias);
    }

    @Override
    default void onQueueChanged(List<Media> medias) {
        onDownloadListChanged(medias);
    }

    @Override
    default void onMediaChanged(Media media) {
        onMediaUpdated(media);
    }
}

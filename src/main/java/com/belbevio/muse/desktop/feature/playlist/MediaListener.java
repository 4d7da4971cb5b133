package com.belbevio.muse.desktop.feature.playlist;

import com.belbevio.muse.desktop.common.bean.media.Media;

import java.util.List;

/**
 * Told by the queue when its lists change: the sync calls hand the whole queue or history on to
 * be reported, the others to be shown.
 */
public interface MediaListener {
    void onDownloadListChanged(List<Media> downloadList);

    /** The play queue followed by the downloads. */
    void onAllMediaChanged(List<Media> allMedia);

    void syncQueue(List<Media> allMedia);

    void onPlayQueueChanged(List<Media> playQueue);

    void onHistoryChanged(List<Media> history);

    void syncHistory(List<Media> history);

    void onDownloadProgress(Media media);
}

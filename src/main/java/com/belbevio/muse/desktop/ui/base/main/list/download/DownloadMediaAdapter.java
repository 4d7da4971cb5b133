/*
 * Adapts DownloadClickListener callbacks onto OttDownloadAdapter's ItemActions, so the rows,
 * binding and payload handling are all OttDownloadAdapter's own and only the callback names
 * differ.
 */
package com.belbevio.muse.desktop.ui.base.main.list.download;

import com.bumptech.glide.RequestManager;
import com.belbevio.muse.desktop.common.bean.media.Media;

/**
 * The traditional design's download list: the same list as OttDownloadAdapter, reporting to a
 * listener under the traditional page's names.
 */
public class DownloadMediaAdapter extends OttDownloadAdapter {

    public interface DownloadClickListener {
        void onRetry(Media media);

        void onDelete(Media media);

        void onClear(Media media);
    }

    public DownloadMediaAdapter(RequestManager requestManager, DownloadClickListener listener) {
        // Each click goes to the listener captured here: onRetryClick to onRetry, onActionClick to
        // onDelete and onRemoveClick to onClear. A null listener fails only on the first click,
        // not at construction.
        super(requestManager, new ItemActions() {
            @Override
            public void onRetryClick(Media media) {
                listener.onRetry(media);
            }

            @Override
            public void onActionClick(Media media) {
                listener.onDelete(media);
            }

            @Override
            public void onRemoveClick(Media media) {
                listener.onClear(media);
            }
        });
    }
}

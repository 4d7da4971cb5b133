package com.belbevio.muse.desktop.ui.base.main.list.download;

import android.view.ViewGroup;

import com.bumptech.glide.RequestManager;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.ui.base.main.list.adapter.MediaListAdapter;
import com.belbevio.muse.desktop.ui.ott.orderlist.adapter.DownloadItemViewHolder;

import java.util.List;

/**
 * The download list (songs ordered but not yet on the box), when songs are not played while they
 * download. A row starts or retries its download, pauses it, or is deleted.
 */
public class OttDownloadAdapter extends MediaListAdapter<DownloadItemViewHolder> {

    /** What the page does with a row's buttons. */
    public interface ItemActions {
        /** Start again a failed or paused download. */
        void onRetryClick(Media media);

        /** Pause the running download. */
        void onActionClick(Media media);

        /** Drop the song from the list. */
        void onRemoveClick(Media media);
    }

    private final OnMediaActionListener rowListener;

    public OttDownloadAdapter(RequestManager requestManager, ItemActions actions) {
        super(requestManager);
        this.rowListener = new OnMediaActionListener() {
            @Override
            public void onStartDownload(Media media) {
                actions.onRetryClick(media);
            }

            @Override
            public void onPauseDownload(Media media) {
                actions.onActionClick(media);
            }

            @Override
            public void onDelete(Media media) {
                actions.onRemoveClick(media);
            }
        };
    }

    @Override
    public DownloadItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return DownloadItemViewHolder.create(parent, requestManager, rowListener);
    }

    @Override
    public void onBindViewHolder(DownloadItemViewHolder holder, int position) {
        holder.bindMedia(getItem(position), position);
    }

    @Override
    public void onBindViewHolder(DownloadItemViewHolder holder, int position, List<Object> payloads) {
        // The row has no partial redraw: a payload redraws it whole.
        holder.bindMedia(getItem(position), position);
    }
}

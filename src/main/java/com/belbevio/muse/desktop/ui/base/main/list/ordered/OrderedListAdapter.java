/*
 * Turns the ordered list's Media items into rows, picking a download row or a plain song row for
 * each item. The constructor builds one row-event translator that every holder shares, so
 * whichever row class is made, its buttons reach the page's SongItemActions. A bind that carries
 * payloads on a present item goes to the holder's partial redraw; any other bind redraws the whole
 * row.
 */
package com.belbevio.muse.desktop.ui.base.main.list.ordered;

import android.view.ViewGroup;

import com.bumptech.glide.RequestManager;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.ui.base.main.list.adapter.MediaListAdapter;
import com.belbevio.muse.desktop.ui.base.main.media.ordered.BaseSongItemHolder;
import com.belbevio.muse.desktop.ui.base.main.media.ordered.SongItemEvents;
import com.belbevio.muse.desktop.ui.ott.orderlist.ordered.DownloadItemHolder;
import com.belbevio.muse.desktop.ui.ott.orderlist.ordered.SongItemHolder;

import java.util.List;

/**
 * The ordered list (已点). With play-while-download the list also holds the songs still being
 * downloaded, whose rows show the download state; otherwise every row is a plain song row.
 */
public class OrderedListAdapter extends MediaListAdapter<BaseSongItemHolder> {

    /**
     * View type codes that getItemViewType returns and onCreateViewHolder reads back. They only
     * need to differ from each other.
     */
    private static final int TYPE_SONG = 0;
    private static final int TYPE_DOWNLOAD = 1;

    /** What the page does with a row's buttons. */
    public interface SongItemActions {
        /** The add-to-top button. */
        void onItemClick(Media media);

        void onDeleteClick(Media media);

        void onRetryClick(Media media);

        /** The cut button of the playing song. */
        void onReset();
    }

    /**
     * Built once per adapter and handed to every holder, so no holder sees the page's listener
     * directly.
     */
    private final SongItemEvents.SongItemActions rowActions;

    public OrderedListAdapter(RequestManager requestManager, SongItemActions actions) {
        super(requestManager);
        // Each row event maps to one page callback: addToTop to onItemClick, delete to
        // onDeleteClick, switchSong to onReset, and retryDownload to onRetryClick. actions is not
        // checked here, so a null listener only fails when a row fires.
        this.rowActions = new SongItemEvents.SongItemActions() {
            @Override
            public void addToTop(Media media) {
                actions.onItemClick(media);
            }

            @Override
            public void delete(Media media) {
                actions.onDeleteClick(media);
            }

            @Override
            public void switchSong() {
                actions.onReset();
            }

            @Override
            public void retryDownload(Media media) {
                actions.onRetryClick(media);
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        Media media = getItem(position);
        // All three conditions must hold for a download row. With playWhileDownload off, every
        // item, in the cloud or not, gets TYPE_SONG, and a null item also gets TYPE_SONG.
        return AppConfig.UiConfig.player.playWhileDownload && media != null && media.isInCloud()
                ? TYPE_DOWNLOAD : TYPE_SONG;
    }

    @Override
    public BaseSongItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_DOWNLOAD) {
            return DownloadItemHolder.create(parent, requestManager, rowActions);
        }
        // Any view type other than TYPE_DOWNLOAD, TYPE_SONG included, gets a plain song row.
        return SongItemHolder.create(parent, requestManager, rowActions);
    }

    @Override
    public void onBindViewHolder(BaseSongItemHolder holder, int position) {
        holder.bind(getItem(position), position);
    }

    @Override
    public void onBindViewHolder(BaseSongItemHolder holder, int position, List<Object> payloads) {
        // A full bind runs when there are no payloads or no item, so updatePayload is only reached
        // with a non-null media.
        if (payloads.isEmpty() || getItem(position) == null) {
            holder.bind(getItem(position), position);
        } else {
            holder.updatePayload(getItem(position), position, payloads);
        }
    }
}

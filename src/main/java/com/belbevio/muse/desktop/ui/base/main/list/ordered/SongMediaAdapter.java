/*
 * Reuses OrderedListAdapter as it stands and only renames its callbacks. The traditional page's
 * listener is wrapped in the parent's SongItemActions, so row types, binding and payload handling
 * are inherited unchanged.
 */
package com.belbevio.muse.desktop.ui.base.main.list.ordered;

import com.bumptech.glide.RequestManager;
import com.belbevio.muse.desktop.common.bean.media.Media;

/**
 * The traditional design's ordered list: the same list as OrderedListAdapter, reporting to
 * listeners under the traditional page's names.
 */
public class SongMediaAdapter extends OrderedListAdapter {

    /**
     * This nested interface hides the parent's SongItemActions inside this class, which is why the
     * constructor names the parent's one in full.
     */
    public interface SongItemActions {
        void onTop(Media media);

        void onDelete(Media media);

        void onRetry(Media media);

        void onReset();
    }

    public SongMediaAdapter(RequestManager requestManager, SongItemActions actions) {
        // Maps onItemClick to onTop, onDeleteClick to onDelete, onRetryClick to onRetry, and
        // onReset to onReset.
        super(requestManager, new OrderedListAdapter.SongItemActions() {
            @Override
            public void onItemClick(Media media) {
                actions.onTop(media);
            }

            @Override
            public void onDeleteClick(Media media) {
                actions.onDelete(media);
            }

            @Override
            public void onRetryClick(Media media) {
                actions.onRetry(media);
            }

            @Override
            public void onReset() {
                actions.onReset();
            }
        });
    }
}

package com.belbevio.muse.desktop.ui.base.main.media.ordered;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.belbevio.muse.desktop.common.bean.media.Media;

import java.util.List;

/**
 * A row of the ordered list. bind(media, pos) draws the whole row; updatePayload redraws only
 * what the payloads (Bundles of download state) name.
 */
public abstract class BaseSongItemHolder extends RecyclerView.ViewHolder {

    protected final RequestManager requestManager;
    protected final SongItemEvents.SongItemActions actions;

    public BaseSongItemHolder(View itemView, RequestManager requestManager, SongItemEvents.SongItemActions actions) {
        super(itemView);
        this.requestManager = requestManager;
        this.actions = actions;
    }

    public abstract void bind(Media media, int pos);

    public abstract void updatePayload(Media media, int pos, List<Object> payloads);
}

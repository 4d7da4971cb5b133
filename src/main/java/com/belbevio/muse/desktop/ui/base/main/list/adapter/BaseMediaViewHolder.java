package com.belbevio.muse.desktop.ui.base.main.list.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.belbevio.muse.desktop.common.bean.media.Media;

/**
 * A row of a media list driven by MediaListAdapter; a null media is an empty slot of the page.
 */
public abstract class BaseMediaViewHolder extends RecyclerView.ViewHolder {

    protected final RequestManager requestManager;
    protected final MediaListAdapter.OnMediaActionListener actionListener;

    public BaseMediaViewHolder(View itemView, RequestManager requestManager, MediaListAdapter.OnMediaActionListener listener) {
        super(itemView);
        this.requestManager = requestManager;
        this.actionListener = listener;
    }

    public abstract void bindMedia(Media media, int positionInList);
}

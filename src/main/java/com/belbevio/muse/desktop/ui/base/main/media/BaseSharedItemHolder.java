package com.belbevio.muse.desktop.ui.base.main.media;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.belbevio.muse.desktop.common.bean.media.Media;

import java.util.List;

/**
 * A row of the sang list. bind(media, pos) draws the whole row; a bind with payloads (the changes
 * that MediaListAdapter's diff found, e.g. the upload progress) goes to updatePayload.
 */
public abstract class BaseSharedItemHolder extends RecyclerView.ViewHolder {

    protected final RequestManager requestManager;
    protected final MediaListAdapter.MediaClickListener clickListener;

    public BaseSharedItemHolder(View itemView, RequestManager requestManager, MediaListAdapter.MediaClickListener listener) {
        super(itemView);
        this.requestManager = requestManager;
        this.clickListener = listener;
    }

    public abstract void bind(Media media, int pos);

    public void bind(Media media, int pos, List<Object> payloads) {
        updatePayload(media, pos, payloads);
    }

    public abstract void updatePayload(Media media, int pos, List<Object> payloads);
}

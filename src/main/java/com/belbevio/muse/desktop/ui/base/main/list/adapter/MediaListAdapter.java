package com.belbevio.muse.desktop.ui.base.main.list.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.belbevio.muse.desktop.common.bean.media.Media;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the order list's adapters. It holds the shown list (null entries are the empty
 * slots that fill the last grid page), replaces it on submitMedia/setData, and patches one media
 * in place on updateMedia, handing the rows its download state as a payload Bundle.
 */
public abstract class MediaListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public static final String KEY_DOWNLOAD_PROGRESS = "download_progress";
    public static final String KEY_DOWNLOAD_STATUS = "download_status";
    public static final String KEY_DOWNLOAD_ERRCODE = "download_errcode";

    /** What a row of a download list reports. */
    public interface OnMediaActionListener {
        void onStartDownload(Media media);

        void onPauseDownload(Media media);

        void onDelete(Media media);
    }

    protected final RequestManager requestManager;
    private List<Media> items = new ArrayList<>();

    protected MediaListAdapter(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public void submitMedia(List<Media> media) {
        items = media == null ? new ArrayList<>() : media;
        notifyDataSetChanged();
    }

    public void setData(List<Media> media) {
        submitMedia(media);
    }

    /**
     * Puts the changed media in place of the shown one with the same id and redraws only its
     * download state. A media that is not shown is ignored.
     */
    public void updateMedia(Media media) {
        if (media == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            Media shown = items.get(i);
            if (shown != null && TextUtils.equals(shown.getMediaId(), media.getMediaId())) {
                items.set(i, media);
                Bundle payload = new Bundle();
                payload.putInt(KEY_DOWNLOAD_PROGRESS, media.getDownloadProgress());
                payload.putInt(KEY_DOWNLOAD_STATUS, media.getDownloadStatus());
                payload.putInt(KEY_DOWNLOAD_ERRCODE, media.getDownloadErrcode());
                notifyItemChanged(i, payload);
            }
        }
    }

    public Media getItem(int position) {
        return items.get(position);
    }

    public List<Media> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

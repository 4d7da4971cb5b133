package com.belbevio.muse.desktop.common.view.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.ui.base.main.songlist.SongListAdapter;

/**
 * A row of the song lists (plain, click-count, ranking, user MV and playlist advert rows), which
 * SongListAdapter binds by position. The song may be null for a paging placeholder.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(Song song, int position, SongListAdapter.ItemListener listener);
}

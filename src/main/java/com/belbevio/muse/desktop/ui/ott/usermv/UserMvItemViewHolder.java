package com.belbevio.muse.desktop.ui.ott.usermv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.view.recyclerview.BaseViewHolder;
import com.belbevio.muse.desktop.ui.base.main.songlist.SongListAdapter;

/**
 * Row of a song list for a music video made by a user (view type 8). A click hands the item to
 * the list, which opens the user MV page instead of ordering it.
 */
public class UserMvItemViewHolder extends BaseViewHolder {
    private final TextView nameText;
    private final TextView singerText;

    private Song song;
    private SongListAdapter.ItemListener listener;

    public static UserMvItemViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ott_user_mv_list_item_view, parent, false);
        return new UserMvItemViewHolder(view);
    }

    public UserMvItemViewHolder(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.user_mv_text_name);
        singerText = itemView.findViewById(R.id.user_mv_text_singer);
        itemView.setOnClickListener(this::onItemClicked);
    }

    private void onItemClicked(View view) {
        if (listener != null && song != null) {
            listener.onItemClick(song, itemView);
        }
    }

    @Override
    public void bind(Song song, int position, SongListAdapter.ItemListener listener) {
        this.song = song;
        this.listener = listener;
        // A paging placeholder has no item yet; its row stays hidden until it is bound again.
        if (song == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        nameText.setText(song.getMediaName());
        singerText.setText(song.getSingerName());
    }
}

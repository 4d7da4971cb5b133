/*
 * Binds one Song to a single name label and forwards clicks on the whole row to the list's
 * ItemListener. The song and listener are kept in fields by bind, so the click handler, set once
 * in the constructor, always acts on the latest bind.
 */
package com.belbevio.muse.desktop.ui.ott.playlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.view.recyclerview.BaseViewHolder;
import com.belbevio.muse.desktop.ui.base.main.songlist.SongListAdapter.ItemListener;

/**
 * The playlist advert's row in a song list (a PlaylistAdvertMedia): the playlist's name; a tap
 * hands the row to the list, which opens the playlist.
 */
public class PlaylistItemViewHolder extends BaseViewHolder {
    private final TextView nameText;
    private Song song;
    private ItemListener listener;

    public static PlaylistItemViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ott_playlist_list_item_view, parent, false);
        return new PlaylistItemViewHolder(view);
    }

    public PlaylistItemViewHolder(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.text_playlist_name);
        // The handler is attached once per view and reads song and listener at click time; a click
        // before any bind, or after a null bind, does nothing.
        itemView.setOnClickListener(v -> {
            if (listener != null && song != null) {
                listener.onItemClick(song, itemView);
            }
        });
    }

    @Override
    public void bind(Song song, int position, ItemListener listener) {
        this.song = song;
        this.listener = listener;
        // A null song hides the row instead of leaving the last song's name on it; the next
        // non-null bind makes it visible again.
        if (song == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        nameText.setText(song.getMediaName());
    }
}

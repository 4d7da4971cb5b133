/*
 * Holds the views of one ranking row and routes its three click targets to the list's
 * ItemListener: the row itself, the download icon and the more icon. Song and listener come from
 * bind and are read only at click time, so a recycled holder always acts on the row it currently
 * shows. A row click sends a cloud song to onDownloadClick, the same call as the download icon,
 * and any other song to onItemClick.
 */
package com.belbevio.muse.desktop.ui.ott.rank;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.view.recyclerview.BaseViewHolder;
import com.belbevio.muse.desktop.ui.base.main.songlist.SongListAdapter.ItemListener;

/**
 * A song row of a ranking: its place in the ranking, name and singer, the download button for a
 * song only in the cloud and the "more" button. Tapping a cloud-only song downloads it.
 */
public class RankSongItemViewHolder extends BaseViewHolder {
    private final TextView nameText;
    private final TextView singerText;
    private final TextView orderText;
    private final ImageView downloadButton;

    private Song song;
    private ItemListener listener;

    /**
     * The layout id is passed in, so several ranking layouts can share this holder; each must
     * contain every view id the constructor looks up.
     */
    public static RankSongItemViewHolder create(ViewGroup parent, int layoutId) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new RankSongItemViewHolder(view);
    }

    public RankSongItemViewHolder(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.text_song_name);
        singerText = itemView.findViewById(R.id.text_song_singer_name);
        orderText = itemView.findViewById(R.id.text_song_count);
        downloadButton = itemView.findViewById(R.id.image_download);
        itemView.setOnClickListener(v -> onItemClicked());
        downloadButton.setOnClickListener(v -> {
            if (listener != null && song != null) {
                listener.onDownloadClick(song, itemView);
            }
        });
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) when the row is no longer bound
        // to the adapter, so the listener may receive -1.
        itemView.findViewById(R.id.image_more).setOnClickListener(v -> {
            if (listener != null && song != null) {
                listener.onMoreClick(getAdapterPosition(), song, itemView);
            }
        });
    }

    /**
     * Clicks before a bind or after a null bind are ignored, like those on the two icons.
     */
    private void onItemClicked() {
        if (listener == null || song == null) {
            return;
        }
        if (song.isInCloud()) {
            listener.onDownloadClick(song, itemView);
        } else {
            listener.onItemClick(song, itemView);
        }
    }

    @Override
    public void bind(Song song, int position, ItemListener listener) {
        this.song = song;
        this.listener = listener;
        if (song == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        nameText.setText(song.getMediaName());
        singerText.setText(song.getSingerName());
        // The server numbers a ranking's songs from 1; without a number the row's place is shown.
        orderText.setText(String.valueOf(song.order > 0 ? song.order : position + 1));
        // The icon shows only for cloud songs, and a cloud song that isFromLocal also reports gets
        // the file-not-exist picture instead of the download one. INVISIBLE rather than GONE keeps
        // the icon's space, so the other texts do not shift between rows.
        if (song.isInCloud()) {
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setImageResource(song.isFromLocal() ? R.drawable.ott_ic_file_not_exist : R.drawable.ott_ic_download);
        } else {
            downloadButton.setVisibility(View.INVISIBLE);
        }
    }
}

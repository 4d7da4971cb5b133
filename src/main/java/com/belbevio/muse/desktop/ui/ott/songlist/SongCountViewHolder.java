/*
 * Fills one song row that also shows the song's click count, and passes the row's three click
 * targets to the adapter's ItemListener. The constructor looks up the views once and wires the
 * clicks. bind stores the song and listener that the click handlers read later, so a click before
 * any bind, or after binding null, does nothing. Binding null collapses the whole row, and a later
 * non-null bind makes it visible again.
 */
package com.belbevio.muse.desktop.ui.ott.songlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.view.recyclerview.BaseViewHolder;
import com.belbevio.muse.desktop.ui.base.main.songlist.SongListAdapter.ItemListener;
import com.belbevio.muse.desktop.R;

public class SongCountViewHolder extends BaseViewHolder {
    private View rootView;
    private TextView nameText;
    private TextView singerText;
    private TextView countText;
    private View countIcon;
    private ImageView downloadButton;
    private View moreButton;

    /**
     * Last bound song and listener. Either may be null, and every click handler checks both before
     * using them.
     */
    private Song song;
    private ItemListener listener;

    public static SongCountViewHolder create(ViewGroup parent, int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false, so the RecyclerView, not the inflater, adds the row to parent.
        View view = inflater.inflate(layoutId, parent, false);
        return new SongCountViewHolder(view);
    }

    public SongCountViewHolder(View itemView) {
        super(itemView);
        rootView = itemView.findViewById(R.id.root_view);
        itemView.setOnClickListener(v -> onItemClicked(itemView, v));

        nameText = itemView.findViewById(R.id.text_song_name);

        singerText =  itemView.findViewById(R.id.text_song_singer_name);
        // In dark theme only the singer name is recoloured to a fixed grey; otherwise it keeps the
        // layout's colour.
        if (AppConfig.isDarkTheme()) {
            singerText.setTextColor(itemView.getResources().getColor(R.color.color_969696));
        }

        countText = itemView.findViewById(R.id.text_song_count);

        downloadButton = itemView.findViewById(R.id.image_download);
        downloadButton.setOnClickListener(v -> onDownloadClicked(itemView, v));

        moreButton = itemView.findViewById(R.id.image_more);
        moreButton.setOnClickListener(v -> onMoreClicked(itemView, v));

        countIcon = itemView.findViewById(R.id.image_count);
    }

    private void onItemClicked(View itemView, View view) {
        if (null == listener || null == song) {
            return;
        }

        // Tapping a row whose song is in the cloud takes the download path, the same call the
        // download icon makes, instead of the normal item action.
        if (song.isInCloud()) {
            listener.onDownloadClick(song, itemView);
        } else {
            listener.onItemClick(song, itemView);
        }
    }

    private void onDownloadClicked(View itemView, View view) {
        if (null == listener || null == song) {
            return;
        }
        listener.onDownloadClick(song, itemView);
    }

    private void onMoreClicked(View itemView, View v) {
        if (null == listener || null == song) {
            return;
        }
        // The position is read at click time, so it is the row's current adapter position, or
        // RecyclerView.NO_POSITION while the item is being removed.
        listener.onMoreClick(getAdapterPosition(), song, itemView);
    }

    @Override
    public void bind(Song song, int position, ItemListener listener) {
        this.song = song;
        this.listener = listener;

        // The null song is still stored above, so taps on the hidden row are ignored.
        if (null == song) {
            if (itemView.getVisibility() == View.VISIBLE) {
                itemView.setVisibility(View.GONE);
            }
            return;
        }
        nameText.setText(song.getMediaName());

        singerText.setText(song.getSingerName());

        // The string resource is a format pattern, and song.count is its only argument; a count of
        // 3 fills the placeholder with 3.
        countText.setText(String.format(itemView.getResources().getString(R.string.song_click_count), song.count));

        // Cloud songs show the icon: the file-not-exist image if the song is also marked local,
        // otherwise the download image. Other songs make it INVISIBLE, which keeps its space in
        // the row. Visibility only changes between INVISIBLE and VISIBLE, so an icon that is GONE
        // stays GONE.
        if (song.isInCloud()) {
            if (downloadButton.getVisibility() == View.INVISIBLE) {
                downloadButton.setVisibility(View.VISIBLE);
            }

            if (song.isFromLocal()) {
                downloadButton.setImageResource(R.drawable.ott_ic_file_not_exist);
            } else {
                downloadButton.setImageResource(R.drawable.ott_ic_download);
            }
        } else {
            if (downloadButton.getVisibility() == View.VISIBLE) {
                downloadButton.setVisibility(View.INVISIBLE);
            }
        }

        // The count and its icon are only shown once the song has been played
        if (song.count < 1) {
            if (countText.getVisibility() == View.VISIBLE) {
                countText.setVisibility(View.GONE);
            }
            if (countIcon.getVisibility() == View.VISIBLE) {
                countIcon.setVisibility(View.GONE);
            }
        } else {
            if (countText.getVisibility() == View.GONE) {
                countText.setVisibility(View.VISIBLE);
            }
            if (countIcon.getVisibility() == View.GONE) {
                countIcon.setVisibility(View.VISIBLE);
            }
        }

        // Undoes the collapse from a null bind when this recycled holder gets a real song.
        if (itemView.getVisibility() == View.GONE) {
            itemView.setVisibility(View.VISIBLE);
        }
    }
}

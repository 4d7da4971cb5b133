/*
 * Fills one plain song row, with name, optional language initial, singer and download state, and
 * passes its clicks to the adapter's ItemListener. The constructor looks up the views and wires
 * the clicks once. bind stores the song and listener that the handlers check before acting, hides
 * the row for a null song, and on large screens fixes the row width.
 */
package com.belbevio.muse.desktop.ui.ott.songlist;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.view.recyclerview.BaseViewHolder;
import com.belbevio.muse.desktop.ui.base.main.songlist.SongListAdapter.ItemListener;
import com.belbevio.muse.desktop.R;

public class SongViewHolder extends BaseViewHolder {
    private TextView nameText;
    private TextView langText;
    private TextView singerText;
    private ImageView downloadButton;

    private Song song;
    private ItemListener listener;

    public static SongViewHolder create(ViewGroup parent, int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(layoutId, parent, false);
        return new SongViewHolder(view);
    }

    public SongViewHolder(View itemView) {
        super(itemView);

        itemView.setOnClickListener(v -> onItemClicked(itemView, v));

        nameText = itemView.findViewById(R.id.song_text_song_name);

        langText = itemView.findViewById(R.id.song_text_song_lang);
        // The language view is only made visible when the config enables it; otherwise it keeps
        // the layout's own visibility.
        if (AppConfig.config.ui.showLang) {
            langText.setVisibility(View.VISIBLE);
        }

        singerText =  itemView.findViewById(R.id.song_text_singer_name);
        if (AppConfig.isDarkTheme()) {
            singerText.setTextColor(itemView.getResources().getColor(R.color.color_969696));
        }

        downloadButton = itemView.findViewById(R.id.song_image_download);
        downloadButton.setOnClickListener(v -> onDownloadClicked(itemView, v));

        // The more button is not kept in a field because only its click listener is needed.
        itemView.findViewById(R.id.song_image_more).setOnClickListener(v -> onMoreClicked(itemView, v));
    }

    private void onItemClicked(View itemView, View view) {
        if (null == listener || null == song) {
            return;
        }

        // A cloud song's row tap goes to the download callback rather than onItemClick.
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
        // The adapter position is taken when the click happens, so it follows later list changes.
        listener.onMoreClick(getAdapterPosition(), song, itemView);
    }

    @Override
    public void bind(Song song, int position, ItemListener listener) {
        this.song = song;
        this.listener = listener;

        if (null == song) {
            // The row is collapsed but the null song and listener are already stored, so any click
            // on it is ignored.
            itemView.setVisibility(View.GONE);
            return;
        }

        // On large screens every bind resets the row to 244dp wide; the value is converted to
        // pixels for the current screen density.
        if (AppConfig.isLargeScreen()) {
            ViewGroup.LayoutParams originParam = itemView.getLayoutParams();
            originParam.width = DensityUtils.dpToPx(itemView.getContext(), 244f);
            itemView.setLayoutParams(originParam);
        }

        // Restores a row that was collapsed by an earlier null bind.
        if (itemView.getVisibility() == View.GONE) {
            itemView.setVisibility(View.VISIBLE);
        }

        nameText.setText(song.getMediaName());

        if (AppConfig.config.ui.showLang && !TextUtils.isEmpty(song.lang)) {
            // Only the first character is shown, e.g. a lang of "English" shows "E". The isEmpty
            // check guarantees at least one character, so substring cannot fail.
            langText.setText(song.lang.substring(0, 1));
        } else {
            // The text is cleared, not left alone, so a recycled row does not keep the previous
            // song's initial.
            langText.setText("");
        }

        singerText.setText(song.getSingerName());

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
            // INVISIBLE keeps the icon's space, so rows with and without a download icon stay
            // aligned.
            if (downloadButton.getVisibility() == View.VISIBLE) {
                downloadButton.setVisibility(View.INVISIBLE);
            }
        }
    }
}

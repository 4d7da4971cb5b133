/*
 * Shows a list of songs in a RecyclerView where the selection is stored on each Song's isSelected
 * flag rather than in the adapter. setSelectedSong marks the song whose id matches and clears the
 * rest, then redraws all rows. bind and the focus handler both set a row's background from
 * isSelected, so selection stays visible whether or not the row has focus. Clicking a row passes
 * its bound song to the SongClickListener, and rows for songs in the cloud show a download icon.
 */
package com.belbevio.muse.desktop.ui.ott.setting.pubplay;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.common.view.base.MuseTextView;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.R;

import java.util.ArrayList;
import java.util.List;

import util.log.Logger2;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> {

    private SongClickListener clickListener;
    /**
     * Starts as an empty list, so the adapter shows nothing until setData is called.
     */
    private List<Song> songs = new ArrayList<>();

    public SongAdapter(SongClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Logger2.debug("onCreateViewHolder");
        return new SongViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ott_pub_play_song_item_layout, viewGroup, false), clickListener);
    }

    @Override
    public void onBindViewHolder(SongViewHolder songViewHolder, int position) {
        songViewHolder.bind(songs.get(position), position);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * 修改数据源
     */
    public void setData(List<Song> list) {
        // The passed list is kept by reference, so setSelectedSong later changes flags on the
        // caller's Song objects.
        songs = list;
        notifyDataSetChanged();
    }

    /** 设置选中项 */
    public void setSelectedSong(String songId) {
        // Goes through every song, so any earlier selection is cleared. For example, with ids "a"
        // and "b", passing "b" selects only b, and passing an id that is not in the list leaves
        // nothing selected.
        for (Song song : songs) {
            // TextUtils.equals treats two nulls as equal, so a null songId marks every song whose
            // id is null.
            song.isSelected = TextUtils.equals(song.id, songId);
        }
        notifyDataSetChanged();
    }

    /**
     * 点击监听
     */
    public interface SongClickListener {

        /**
         * 点击事件
         */
        void onClick(Song song);
    }

    public static class SongViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private MuseTextView songNameView;
        private MuseTextView singerNameView;
        private View downloadButton;
        private Song song;

        public SongViewHolder(View view, SongClickListener listener) {
            super(view);
            this.rootView = view;
            songNameView = view.findViewById(R.id.text_song_name);
            singerNameView = view.findViewById(R.id.text_singer_name);
            downloadButton = view.findViewById(R.id.image_download);
            // The row's own focus changes drive its background. With D-pad navigation, focus
            // leaving a row restores the background that matches its isSelected state.
            view.setOnFocusChangeListener((v, isFocused) -> onFocusChanged(view, v, isFocused));
            // The song is read from the holder's field at click time, so a reused holder reports
            // whichever song it shows now.
            view.setOnClickListener(v -> onItemClick(listener, v));
        }

        /** 获取焦点 */
        private void onFocusChanged(View parent, View view, boolean isFocused) {
            // A focused row always gets the selected background. When focus leaves, selected songs
            // keep that background and all others turn transparent. This depends on isSelected,
            // like bind, so a row looks the same after a focus change as after a rebind.
            if (isFocused) {
                parent.setBackgroundResource(R.drawable.ott_bg_item_selected);
            } else {
                if (song.isSelected) {
                    parent.setBackgroundResource(R.drawable.ott_bg_item_selected);
                } else {
                    parent.setBackgroundResource(R.color.transparent);
                }
            }
        }

        /** 点击事件 */
        private void onItemClick(SongClickListener listener, View v) {
            if (listener != null && song != null) {
                listener.onClick(song);
            }
        }

        /**
         * 绑定歌曲信息
         */
        public void bind(Song song, int index) {
            this.song = song;
            songNameView.setText(String.format("%d. %s", index + 1, song.name));
            singerNameView.setText(song.getSingerName());

            // Both states set a background explicitly because holders are reused and would
            // otherwise keep the previous song's highlight.
            if (song.isSelected) {
                rootView.setBackgroundResource(R.drawable.ott_bg_item_selected);
            } else {
                rootView.setBackgroundResource(R.color.transparent);
            }
            // The download icon is shown only for songs where isInCloud() is true.
            downloadButton.setVisibility(song.isInCloud() ? View.VISIBLE : View.GONE);
        }
    }
}

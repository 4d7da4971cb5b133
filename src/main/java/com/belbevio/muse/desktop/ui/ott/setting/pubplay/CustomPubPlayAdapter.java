/*
 * Shows the list of custom public-play songs in a RecyclerView, one row per CustomPubPlay, with a
 * 1-based number, the song name, the singer and a delete button. setData swaps in a whole new list
 * and redraws every row. Each holder keeps the item it last bound and, when its delete button is
 * pressed, passes that item to the DeleteListener given to the adapter's constructor. Rows for
 * default entries hide the delete button, so only non-default entries can be reported for
 * deletion.
 */
package com.belbevio.muse.desktop.ui.ott.setting.pubplay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.common.view.base.MuseTextView;
import com.belbevio.muse.desktop.common.bean.media.CustomPubPlay;
import com.belbevio.muse.desktop.R;

import java.util.ArrayList;
import java.util.List;

import util.log.Logger2;

public class CustomPubPlayAdapter extends RecyclerView.Adapter<CustomPubPlayAdapter.CustomPubPlayViewHolder> {

    private DeleteListener deleteListener;
    /**
     * Starts as an empty list, so getItemCount returns 0 until setData is first called.
     */
    private List<CustomPubPlay> pubPlays = new ArrayList<>();

    public CustomPubPlayAdapter(DeleteListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public CustomPubPlayViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Logger2.debug("onCreateViewHolder");
        // Every holder gets the same listener the adapter was built with. Passing the parent with
        // attach set to false gives the row the RecyclerView's layout params without adding it to
        // the parent here.
        return new CustomPubPlayViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ott_custom_pub_play_item_layout, viewGroup, false), deleteListener);
    }

    @Override
    public void onBindViewHolder(CustomPubPlayViewHolder customPubPlayViewHolder, int i) {
        // The adapter position is passed as the index, so row numbers follow the list order.
        customPubPlayViewHolder.bind(pubPlays.get(i), i);
    }

    @Override
    public int getItemCount() {
        return pubPlays.size();
    }

    /**
     * 修改数据源
     */
    public void setData(List<CustomPubPlay> list) {
        // Keeps the passed list itself rather than a copy. notifyDataSetChanged rebinds every row
        // because no finer change details are tracked.
        pubPlays = list;
        notifyDataSetChanged();
    }

    /**
     * 删除监听
     */
    public interface DeleteListener {

        /**
         * 删除事件
         */
        void onDelete(CustomPubPlay pubPlay);
    }

    public static class CustomPubPlayViewHolder extends RecyclerView.ViewHolder {
        private MuseTextView songNameView;
        private MuseTextView singerNameView;
        private View deleteButton;
        /**
         * 歌曲信息
         */
        private CustomPubPlay pubPlay;

        public CustomPubPlayViewHolder(View rootView, DeleteListener listener) {
            super(rootView);
            songNameView = rootView.findViewById(R.id.text_song_name);
            singerNameView = rootView.findViewById(R.id.text_singer_name);
            deleteButton = rootView.findViewById(R.id.image_delete);
            // The listener is attached once per holder, and the item is read from the pubPlay
            // field only at click time. A recycled holder therefore reports whichever item it
            // currently shows.
            deleteButton.setOnClickListener(view -> onDeleteClick(listener, view));
        }

        /** 删除事件 */
        private void onDeleteClick(DeleteListener listener, View view) {
            // pubPlay stays null until the first bind, so a click before that does nothing.
            if (listener != null && pubPlay != null) {
                listener.onDelete(pubPlay);
            }
        }

        /**
         * 绑定歌曲信息
         */
        public void bind(CustomPubPlay pubPlay, int index) {
            this.pubPlay = pubPlay;
            // For example, index 0 with name "A" shows "1. A".
            songNameView.setText(String.format("%d. %s", index + 1, pubPlay.name));
            singerNameView.setText(pubPlay.getSingerName());
            // Both branches set the visibility explicitly because holders are reused. Otherwise a
            // row recycled from a default entry would keep its delete button hidden.
            deleteButton.setVisibility(pubPlay.isDefault() ? View.GONE : View.VISIBLE);
        }
    }
}

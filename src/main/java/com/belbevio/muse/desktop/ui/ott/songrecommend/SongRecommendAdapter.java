/*
 * Adapter and view holder for the recommendation grid. Each cell shows a song's name and singer,
 * plus a hint chosen by the song's rank_type. setSongs replaces the list and redraws every cell.
 * Each bind maps rank_type onto which of the top, count and unit hint views are visible and what
 * the prefix says.
 */
package com.belbevio.muse.desktop.ui.ott.songrecommend;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.common.view.base.MuseTextView;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.R;
import util.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class SongRecommendAdapter extends RecyclerView.Adapter {
    /**
     * The list starts empty, so getItemCount is 0 until setSongs is called.
     */
    private List<Song> songs = new ArrayList<>();;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place this adapter creates holders.
        bindHolder((SongRecommendViewHolder) holder, position);
    }

    public SongRecommendViewHolder createHolder(ViewGroup parent, int viewType) {
        Logger2.info("onCreateViewHolder");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.ott_song_recommend_item_layout, parent, false);
        return new SongRecommendViewHolder(view);
    }

    public void bindHolder(SongRecommendViewHolder holder, int position) {
        holder.bind(songs.get(position));
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public void setSongs(List<Song> songs) {
        // The given list object is kept as is, not copied, and every cell is rebound.
        this.songs = songs;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same view type, so all cells share one holder kind, and the
        // recycled pool keys them under 9.
        return 9;
    }

    public static class SongRecommendViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private MuseTextView nameText;
        private MuseTextView singerText;
        private MuseTextView prefixText;
        private MuseTextView topText;
        private MuseTextView countText;
        private MuseTextView unitText;

        public SongRecommendViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameText = itemView.findViewById(R.id.text_song_name);
            singerText = itemView.findViewById(R.id.text_singer_name);
            prefixText = itemView.findViewById(R.id.text_hint_prefix);
            topText = itemView.findViewById(R.id.text_hint_top);
            countText = itemView.findViewById(R.id.text_hint_count);
            unitText = itemView.findViewById(R.id.text_hint_unit);
        }

        public void bind(Song song) {
            // On large screens the cell is set to 244dp and the name to 150dp on every bind,
            // converted to pixels for the screen density.
            if (AppConfig.isLargeScreen()) {
                ViewGroup.LayoutParams originParam = rootView.getLayoutParams();
                originParam.width = DensityUtils.dpToPx(rootView.getContext(), 244f);
                rootView.setLayoutParams(originParam);

                originParam = nameText.getLayoutParams();
                originParam.width = DensityUtils.dpToPx(rootView.getContext(), 150f);
                nameText.setLayoutParams(originParam);
            }

            nameText.setText(song.name);
            singerText.setText(song.getSingerName());
            switch (song.rank_type) {
                // Rank types 1 to 4 show a rank label and a "TOP" tag built from song.order, e.g.
                // order 2 gives "TOP2". The count and unit are hidden.
                case 1:
                case 2:
                case 3:
                case 4:
                    prefixText.setText(getRankLabel(song.rank_type));
                    topText.setVisibility(View.VISIBLE);
                    countText.setVisibility(View.GONE);
                    topText.setText("TOP".concat(String.valueOf(song.order)));
                    unitText.setVisibility(View.GONE);
                    break;
                // Type 0 shows the often-sung prefix with song.count and its unit, and hides the
                // TOP tag.
                case 0:
                    prefixText.setText(R.string.song_recommend_often_prefix);
                    topText.setVisibility(View.GONE);
                    countText.setVisibility(View.VISIBLE);
                    countText.setText(String.valueOf(song.count));
                    unitText.setVisibility(View.VISIBLE);
                    break;
                // Type 100 shows only a prefix. getRankLabel has no case for 100, so the prefix is
                // the pop label from its default branch.
                case 100:
                    prefixText.setText(getRankLabel(song.rank_type));
                    topText.setVisibility(View.GONE);
                    countText.setVisibility(View.GONE);
                    unitText.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * Maps types 1 to 4 to their own label resources; any other value gets the pop label.
         */
        private int getRankLabel(int type) {
            switch (type) {
                case 1:
                    return R.string.song_recommend_rank_new;
                case 2:
                    return R.string.song_recommend_rank_hot;
                case 3:
                    return R.string.song_recommend_rank_up;
                case 4:
                    return R.string.song_recommend_rank_douyin;
                default:
                    return R.string.song_recommend_rank_pop;
            }
        }
    }
}

/*
 * Feeds a paged list of songs into a RecyclerView and picks a row holder for each song from the
 * song's kind and from the layout resource the adapter was built with. Rows are matched by media
 * id. Content equality is always reported as true, so a changed song is only redrawn through
 * notifySongChanged or notifyLocalSongChanged. These find the row by index or, given -1, by
 * searching the current list with isSame. Every holder is bound with the same ItemListener, which
 * carries row, more and download clicks back to the owner.
 */
package com.belbevio.muse.desktop.ui.base.main.songlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.DiffUtil;

import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.view.recyclerview.BaseViewHolder;
import com.belbevio.muse.desktop.feature.image.ImageLoader;
import com.belbevio.muse.desktop.ui.ott.playlist.PlaylistItemViewHolder;
import com.belbevio.muse.desktop.ui.ott.rank.RankSongItemViewHolder;
import com.belbevio.muse.desktop.ui.ott.songlist.SongCountViewHolder;
import com.belbevio.muse.desktop.ui.ott.songlist.SongViewHolder;
import com.belbevio.muse.desktop.ui.ott.usermv.UserMvItemViewHolder;
import com.belbevio.muse.desktop.R;

import util.log.Logger2;

import java.util.List;

public class SongListAdapter extends PagedListAdapter<Song, BaseViewHolder> {

    public interface ItemListener {

        void onItemClick(Song song, View itemView);

        void onMoreClick(int position, Song song, View itemView);

        void onDownloadClick(Song song, View itemView);
    }

    /**
     * The row layout resource decides both the holder class and the view type (6, 1 or 0) for
     * songs that are neither user MVs nor playlist adverts.
     */
    private int layoutId;

    private ItemListener listener;

    public SongListAdapter(Context context, int layoutId, ImageLoader imageLoader, ItemListener listener) {
        super(new AsyncDifferConfig.Builder<>(new DiffUtil.ItemCallback<Song>() {
            @Override
            public boolean areItemsTheSame(Song oldItem, Song newItem) {
                // Two rows are the same item when their media ids are equal; TextUtils.equals also
                // counts two null ids as equal.
                return TextUtils.equals(oldItem.getMediaId(), newItem.getMediaId());
            }

            @Override
            public boolean areContentsTheSame(Song oldItem, Song newItem) {
                return true;
            }
        }).build());
        this.layoutId = layoutId;
        this.listener = listener;
    }

    /**
     * The song goes in as the change payload. Only the two-argument onBindViewHolder is
     * overridden, so RecyclerView's default payload path still does a full bind.
     */
    public void notifySongChanged(int position, Song song) {
        if (position == -1) {
            List<Song> songList = getCurrentList();
            // The current list can be null before a list is submitted, and entries can be null
            // placeholders on a paged list, hence both checks.
            if (songList != null) {
                for (int i = 0; i < songList.size(); i++) {
                    Song item = songList.get(i);
                    if (item != null && item.isSame(song)) {
                        position = i;
                        break;
                    }
                }
            }
        }
        notifyItemChanged(position, song);
    }

    /**
     * A song on the box changed (its file was found or lost): the row's song takes the new local
     * state and is redrawn. -1 looks the row up as notifySongChanged does.
     */
    public void notifyLocalSongChanged(int position, Song song) {
        List<Song> songList = getCurrentList();
        if (songList != null && song != null) {
            for (int i = 0; i < songList.size(); i++) {
                Song item = songList.get(i);
                // With a given position, the song takes the local flag only if that exact row
                // matches; if it doesn't, that row is still redrawn with nothing copied. With -1
                // and no match, position stays -1 and nothing is notified.
                if (item != null && item.isSame(song) && (position == -1 || position == i)) {
                    item.from_local = song.from_local;
                    position = i;
                    break;
                }
            }
        }
        if (position >= 0) {
            notifyItemChanged(position, song);
        }
    }

    /**
     * Only tells the RecyclerView a row went away, using the same -1 lookup; the song list itself
     * is not changed by this method.
     */
    public void removeSong(int position, Song song) {
        if (position == -1) {
            List<Song> songList = getCurrentList();
            if (songList != null) {
                for (int i = 0; i < songList.size(); i++) {
                    Song item = songList.get(i);
                    if (item != null && item.isSame(song)) {
                        position = i;
                        break;
                    }
                }
            }
        }

        notifyItemRemoved(position);
    }

    @Override
    public int getItemViewType(int position) {
        Song song = getItem(position);
        // The song's kind wins over the layout: a user MV gives 8 and a playlist advert 11
        // whatever the layout. Otherwise a rank layout gives 6, a click-count layout 1 and any
        // other layout 0. A null placeholder row falls through to the layout-based type.
        return (song != null && song.isUserMv())
                ? 8
                : (song != null && song.isPlaylistAdvert())
                ? 11
                : isRankLayout()
                ? 6
                : isClickLayout()
                ? 1
                : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger2.verbose("onCreateViewHolder");

        // Types 8 and 11 get their own holders. Other types are not read back; the holder is
        // picked from layoutId again, which agrees with getItemViewType because both check the
        // layout in the same order.
        return (viewType == 8)
                ? UserMvItemViewHolder.create(parent)
                : (viewType == 11)
                ? PlaylistItemViewHolder.create(parent)
                : isRankLayout()
                ? RankSongItemViewHolder.create(parent, layoutId)
                : isClickLayout()
                ? SongCountViewHolder.create(parent, layoutId)
                : SongViewHolder.create(parent, layoutId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // getItem can return null for a placeholder, and the holder then receives that null. On a
        // paged list it also asks the list to load around this position.
        holder.bind(getItem(position), position, listener);
    }

    /**
     * The ott and tradition variants of each layout count as the same kind.
     */
    private boolean isRankLayout() {
        return layoutId == R.layout.ott_rank_list_song_item_view || layoutId == R.layout.tradition_rank_list_song_item_view;
    }

    private boolean isClickLayout() {
        return layoutId == R.layout.ott_song_click_list_item_view || layoutId == R.layout.tradition_song_click_list_item_view;
    }
}

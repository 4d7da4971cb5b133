/*
 * Paged RecyclerView adapter for rank entries, which are Playlist objects shown by cover only.
 * Each bind logs its position and passes the item and the shared click listener to a
 * RankViewHolder. This adapter neither preloads images nor clears them on recycle.
 */
package com.belbevio.muse.desktop.ui.base.main.rank;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.DiffUtil;

import com.belbevio.muse.desktop.common.bean.Playlist;
import timber.log.Timber;

public class RankAdapter extends PagedListAdapter<Playlist, RankViewHolder> {

    private int layoutRes;
    private RankClickListener clickListener;

    public RankAdapter(Context context, @LayoutRes int layoutRes, RankClickListener clickListener) {
        // Entries match by id, and matched pairs always count as unchanged, so a changed cover
        // under the same id is not rebound.
        super(new AsyncDifferConfig.Builder<>(new DiffUtil.ItemCallback<Playlist>
                () {
            @Override
            public boolean areItemsTheSame(Playlist oldItem, Playlist newItem) {
                return TextUtils.equals(oldItem.getId(), newItem.getId());
            }

            @Override
            public boolean areContentsTheSame(Playlist oldItem, Playlist newItem) {
                return true;
            }
        }).build());
        this.layoutRes = layoutRes;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RankViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Timber.i("onCreateViewHolder");
        return RankViewHolder.create(parent, layoutRes);
    }

    @Override
    public void onBindViewHolder(@NonNull RankViewHolder holder, int position) {
        Timber.i("onBindViewHolder %d", position);
        holder.bind(getItem(position), clickListener);
    }

    @Override
    public int getItemViewType(int position) {
        // One fixed view type for all rows; onCreateViewHolder does not read it.
        return 5;
    }

    public interface RankClickListener {
        void onClick(Playlist rank);
    }
}

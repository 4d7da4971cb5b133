/*
 * Paged RecyclerView adapter for playlists that also feeds Glide's list preloader. Items come from
 * the PagedList set on the adapter, and each bind hands the item and the shared click listener to
 * a PlaylistViewHolder. On recycle, images are cleared only for rows past the preload window.
 * getPreloadItems picks a window of items, and getPreloadRequestBuilder builds the matching Glide
 * request, sized to the cover dimensions.
 */
package com.belbevio.muse.desktop.ui.base.main.playlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.DiffUtil;

import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.Playlist;
import com.belbevio.muse.desktop.feature.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

public class PlaylistAdapter extends PagedListAdapter<Playlist, PlaylistViewHolder> implements ListPreloader.PreloadModelProvider<Playlist> {

    /**
     * Fallback returned when no preload window applies; it starts empty and nothing here adds to
     * it, so the preloader then gets no items.
     */
    private List<Playlist> playlists = new ArrayList<>();

    private int layoutRes;
    private int imageWidth;
    private int imageHeight;
    private PlaylistClickListener clickListener;


    public PlaylistAdapter(Context context, @LayoutRes int layoutRes, int imageWidth,
                           int imageHeight, PlaylistClickListener clickListener) {
        // Rows are matched by id alone, and any matched pair counts as unchanged, so a playlist
        // whose name or cover changes under the same id is not rebound on a list update.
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
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public PlaylistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Timber.i("onCreateViewHolder");
        return PlaylistViewHolder.create(parent, layoutRes);
    }

    @Override
    public void onBindViewHolder(@NonNull PlaylistViewHolder holder, int position) {
        holder.bind(getItem(position), clickListener);
    }

    @Override
    public void onViewRecycled(@NonNull PlaylistViewHolder holder) {
        int pos = holder.getAdapterPosition();
        // Rows before preloadSize keep their loaded cover when recycled; later rows have their
        // Glide request cleared. A holder with no adapter position (-1) falls below the threshold
        // and keeps its image whenever preloadSize is positive.
        if (pos >= AppConfig.ListDimens.PlaylistDimens.preloadSize) {
            holder.recycle();
        }
        super.onViewRecycled(holder);
    }

    @Override
    public List<Playlist> getPreloadItems(int position) {
        // Shifts the position by two, and only shifted positions that are multiples of preloadSize
        // yield a window. Example with preloadSize 4 and 10 loaded items: position 2 becomes 4, 4
        // % 4 is 0, so items 0 to 3 are returned; position 3 becomes 5 and returns the fallback
        // list.
        position = position + 2;
        int spanCount = AppConfig.ListDimens.PlaylistDimens.preloadSize;
        if (position % spanCount != 0) {
            return playlists;
        }
        PagedListAdapter adapter = this;
        PagedList currentList = adapter.getCurrentList();
        if (currentList == null) {
            return playlists;
        } else {
            // The window end is clamped to the list size: with 10 items, a shifted position of 10
            // returns items 6 to 9.
            return position < currentList.size() ?
                    currentList.subList(position - spanCount, position) :
                    currentList.subList(position - spanCount, currentList.size());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // One fixed type for every row, so all rows share one holder layout; onCreateViewHolder
        // ignores viewType.
        return 3;
    }


    @Override
    public RequestBuilder<?> getPreloadRequestBuilder(Playlist playlist) {
        // Returning null makes the preloader skip items that have no cover URL.
        if (TextUtils.isEmpty(playlist.getImageUrl())) {
            return null;
        }
        // override fixes the decoded size to the cover width and height passed to the constructor.
        return ImageLoader.getInstance().getRequestManager()
                .load(playlist.getImageUrl())
                .centerCrop()
                .dontAnimate()
                .override(imageWidth, imageHeight);
    }

    public interface PlaylistClickListener {
        void onClick(Playlist playlist);
    }
}

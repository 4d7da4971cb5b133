/*
 * Paged RecyclerView adapter for singers that also supplies Glide's list preloader. Each bind
 * passes the item and the shared listener to a SingerViewHolder, and recycling drops images only
 * for rows past the singer preload window. The view type depends on the layout resource the
 * adapter was built with, so quick-search layouts get a separate type. Preload requests are
 * square, sized by imageSize.
 */
package com.belbevio.muse.desktop.ui.base.main.singerlist;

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
import com.belbevio.muse.desktop.common.bean.Singer;
import com.belbevio.muse.desktop.feature.image.ImageLoader;
import com.belbevio.muse.desktop.R;

import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

public class SingerAdapter extends PagedListAdapter<Singer, SingerViewHolder> implements ListPreloader.PreloadModelProvider<Singer> {

    /**
     * Fallback for getPreloadItems when no window applies; it starts empty and is not filled here.
     */
    private List<Singer> singers = new ArrayList<>();

    private Context context;
    private int layoutRes;
    private int imageSize;
    private SingerClickListener clickListener;

    public SingerAdapter(Context context, @LayoutRes int layoutRes, int imageSize, SingerClickListener clickListener) {
        // Singers match by id, and matched pairs always count as unchanged, so a new name or
        // avatar under the same id does not rebind the row.
        super(new AsyncDifferConfig.Builder<>(new DiffUtil.ItemCallback<Singer>
                () {
            @Override
            public boolean areItemsTheSame(Singer oldItem, Singer newItem) {
                return TextUtils.equals(oldItem.getId(), newItem.getId());
            }

            @Override
            public boolean areContentsTheSame(Singer oldItem, Singer newItem) {
                return true;
            }
        }).build());
        this.context = context;
        this.layoutRes = layoutRes;
        this.imageSize = imageSize;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public SingerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Timber.i("onCreateViewHolder");
        return SingerViewHolder.create(parent, layoutRes);
    }

    @Override
    public void onBindViewHolder(@NonNull SingerViewHolder holder, int position) {
        holder.bind(getItem(position), clickListener);
    }

    @Override
    public void onViewRecycled(@NonNull SingerViewHolder holder) {
        int pos = holder.getAdapterPosition();
        // Rows below SingerDimens.preloadSize keep their avatar on recycle; rows at or past it
        // clear their Glide request. A holder with position -1 keeps its image whenever
        // preloadSize is positive.
        if (pos >= AppConfig.ListDimens.SingerDimens.preloadSize) {
            holder.recycle();
        }
        super.onViewRecycled(holder);
    }

    @Override
    public List<Singer> getPreloadItems(int position) {
        // Offsets the position by two, and only shifted positions that are multiples of
        // preloadSize return a window: the preloadSize items just before that position. Example
        // with preloadSize 5 and 12 loaded singers: position 3 becomes 5 and returns items 0 to 4;
        // position 4 becomes 6 and returns the empty fallback.
        position = position + 2;
        int spanCount = AppConfig.ListDimens.SingerDimens.preloadSize;
        if (position % spanCount != 0) {
            return singers;
        }
        PagedListAdapter adapter = this;
        PagedList currentList = adapter.getCurrentList();
        if (currentList == null) {
            return singers;
        } else {
            // The window end is clamped to the list size: with 12 items, a shifted position of 15
            // returns items 10 and 11.
            return position < currentList.size() ?
                    currentList.subList(position - spanCount, position) :
                    currentList.subList(position - spanCount, currentList.size());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 7 for any quick-search layout and 2 otherwise; all rows of one adapter share a type
        // because it depends only on layoutRes.
        return isQuickSearchLayout() ? 7 : 2;
    }


    @Override
    public RequestBuilder<?> getPreloadRequestBuilder(Singer singer) {
        // Returning null makes the preloader skip singers with no avatar URL.
        if (TextUtils.isEmpty(singer.getImageUrl())) {
            return null;
        }
        return ImageLoader.getInstance().getRequestManager()
                .load(singer.getImageUrl())
                .centerCrop()
                .dontAnimate()
                .override(imageSize);
    }

    private boolean isQuickSearchLayout() {
        // Compares the constructor's layout against the three quick-search item layouts.
        return layoutRes == R.layout.quick_search_singer_list_item_view ||
                layoutRes == R.layout.ott_quick_search_singer_list_item_view ||
                layoutRes == R.layout.tradition_quick_search_singer_list_item_view;
    }

    public interface SingerClickListener {
        void onClick(Singer singer);
    }
}

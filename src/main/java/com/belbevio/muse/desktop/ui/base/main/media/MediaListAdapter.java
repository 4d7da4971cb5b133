/*
 * Feeds a list of Media into shared item holders and updates it with minimal view changes. When
 * the current list is empty, submitMedia swaps in the new list directly. When the new list is null
 * or empty, it clears the current list with a range removal. Otherwise it computes a DiffUtil
 * result on a new thread and applies it on the main thread. A version counter, bumped on every
 * submit, lets only the latest pending diff take effect, and a diff can carry a Bundle with the
 * new upload progress for a partial rebind.
 */
package com.belbevio.muse.desktop.ui.base.main.media;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.ui.ott.orderlist.shared.SharedItemHolder;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

public class MediaListAdapter extends RecyclerView.Adapter {
    private RequestManager owner;
    private MediaClickListener clickListener;
    private int version = 0;
    private List<Media> items = new ArrayList<Media>();


    public MediaListAdapter(RequestManager owner, MediaClickListener clickListener) {
        this.owner = owner;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseSharedItemHolder iHolder = (BaseSharedItemHolder) holder;
        bindItem(iHolder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position, List payloads) {
        BaseSharedItemHolder iHolder = (BaseSharedItemHolder) vh;
        bindItem(iHolder, position, payloads);
    }


    public BaseSharedItemHolder createItemHolder(ViewGroup parent, int viewType) {
        return SharedItemHolder.create(parent, owner, clickListener);
    }

    public void bindItem(BaseSharedItemHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    public void bindItem(BaseSharedItemHolder holder, int position, List<Object> payloads) {

        // An empty payload list means a full rebind, the same as the two-argument overload. A
        // non-empty list holds the Bundles produced by getChangePayload.
        if (!payloads.isEmpty()) {
            holder.bind(items.get(position), position, payloads);
        } else {
            holder.bind(items.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void submitMedia(List<Media> newMedia) {
        version++;
        // Starting from an empty list, the new list is taken without diffing and the whole view is
        // refreshed. A null or empty new list leaves the empty list in place, though version still
        // increases.
        if (items.isEmpty()) {
            if (newMedia != null && !newMedia.isEmpty()) {
                // The caller's list object becomes the adapter's backing list, so later changes
                // the caller makes to it also change the adapter's data.
                this.items = newMedia;
                notifyDataSetChanged();
            }

        } else {
            if (newMedia != null && !newMedia.isEmpty()) {
                final int requestVersion = version;
                final List<Media> newItems = newMedia;
                // The diff compares against the list held when submitMedia ran. items itself stays
                // unchanged until onNext, so binds during the computation still see the old list.
                Observable.just(items)
                        .subscribeOn(Schedulers.newThread())
                        .map(oldItems -> calculateDiff(newItems, oldItems))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<DiffUtil.DiffResult>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(DiffUtil.DiffResult diffResult) {
                                // a newer list arrived while this diff was computed
                                if (requestVersion == version) {
                                    items = newItems;
                                    diffResult.dispatchUpdatesTo(MediaListAdapter.this);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure the old list and the view are kept, and the new list
                                // is dropped.
                                Timber.w("OrderListSangAdapter calculateDiff error: %s", e.getLocalizedMessage());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } else {
                // The size is read before the list is replaced, because afterwards it is 0.
                int itemCount = items.size();
                items = new ArrayList<Media>();
                notifyItemRangeRemoved(0, itemCount);
            }
        }
    }

    private DiffUtil.DiffResult calculateDiff(List<Media> newMedia, List<Media> oldMedia) {
        // The final true asks DiffUtil to detect moved items.
        return DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldMedia.size();
            }

            @Override
            public int getNewListSize() {
                return newMedia.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                Media oldItem = oldMedia.get(oldItemPosition);
                Media newItem = newMedia.get(newItemPosition);
                if (oldItem == newItem) {
                    return true;
                }
                if (oldItem == null || newItem == null) {
                    return false;
                }
                // Distinct non-null items match by media id, and two null ids count as equal under
                // TextUtils.equals. For example, an old item with id a at 0 and a new item with id
                // a at 2 are treated as the same item.
                return TextUtils.equals(oldItem.getMediaId(), newItem.getMediaId());
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                Media oldItem = oldMedia.get(oldItemPosition);
                Media newItem = newMedia.get(newItemPosition);
                // Contents match only at the same position and with equal items. An item that
                // moved is therefore always reported as changed, which makes DiffUtil ask
                // getChangePayload for a payload.
                return oldItemPosition == newItemPosition && ((oldItem == null && newItem == null) || (oldItem != null && oldItem.equals(newItem)));
            }

            @Override
            public Object getChangePayload(int oldItemPosition, int newItemPosition) {
                Media oldItem = oldMedia.get(oldItemPosition);
                Media newItem = newMedia.get(newItemPosition);
                if (oldItem == null && newItem == null) {
                    return null;
                }

                Bundle diff = new Bundle();
                // Only upload progress is compared. For example, old progress 40 and new progress
                // 75 give a Bundle holding upload_progress 75. Equal progress leaves the Bundle
                // empty, null is returned, and that change is bound in full.
                if (oldItem != null && oldItem.getUploadProgress() != newItem.getUploadProgress()) {
                    diff.putInt("upload_progress", newItem.getUploadProgress());
                }

                if (diff.size() == 0) {
                    return null;
                }

                return diff;
            }
        }, true);
    }

    public interface MediaClickListener {

        void onMediaClick(Media media);

        void onMediaViewClick(Media data, View view);
    }
}

/*
 * Holds its own copies of StorageDevice items for the device list and updates them either at once
 * or through a background DiffUtil pass. updateItems fills an empty adapter directly and clears
 * the adapter directly on empty input. Otherwise it snapshots both lists, computes the diff on a
 * new thread and applies it on the main thread. A version counter, bumped on every call, lets a
 * diff result apply only if no later updateItems call came first. Each row's holder is created
 * with the click listener given to the constructor.
 */
package com.belbevio.muse.desktop.ui.ott.dialog.storage;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.common.utils.device.StorageDevice;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

/** 添加存储空间adapter */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceViewHolder> {

    private List<StorageDevice> items = new ArrayList<>();
    private OnDeviceClickListener listener;

    public interface OnDeviceClickListener {
        void onClick(StorageDevice storageDevice, boolean selected);
    }

    public DeviceListAdapter(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return DeviceViewHolder.create(parent, listener);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Counts updateItems calls so that a finished diff can tell whether it is stale.
     */
    private int version = 0;

    public void updateItems(List<StorageDevice> storageDeviceList) {
        // This is bumped even on the direct paths below, so a diff still running from an earlier
        // call is discarded rather than overwriting their result.
        version++;
        //无原数据时，直接填充并整体刷新
        if (this.items.isEmpty()) {
            // Empty or null input while the adapter is empty changes nothing.
            if (storageDeviceList != null && !storageDeviceList.isEmpty()) {
                for (StorageDevice item : storageDeviceList) {
                    this.items.add(item.copy());
                }
                notifyDataSetChanged();
            }
            return;
        }
        //传入列表为空，清除原数据，结束流程
        if (storageDeviceList == null || storageDeviceList.isEmpty()) {
            int count = items.size();
            items.clear();
            notifyItemRangeRemoved(0, count);
            return;
        }
        //核心算法
        final int startVersion = this.version;
        // The caller's list is copied so that its later edits cannot change what is diffed or
        // applied. The elements themselves are shared until applyResult copies them.
        final List<StorageDevice> newList = new ArrayList<>(storageDeviceList);
        // The current items are snapshotted so the background diff never reads the list that
        // applyResult later rewrites.
        Observable
                .just((Object) new ArrayList<>(items))
                .subscribeOn(Schedulers.newThread())
                .map(list -> calculateDiff(newList, (List<StorageDevice>) list))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        applyResult((DiffUtil.DiffResult) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.w("OrderListSongAdapter calculateDiff error: %s", e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    protected void applyResult(DiffUtil.DiffResult result) {
                        // Example: two calls with lists A then B bump version to 1, then 2. If A's
                        // diff finishes afterwards, it sees startVersion 1, not 2, and is dropped,
                        // leaving B's result to apply.
                        if (startVersion == version) {
                            items.clear();
                            for (StorageDevice item : newList) {
                                items.add(item.copy());
                            }
                            // dispatch items diff to adapter
                            result.dispatchUpdatesTo(DeviceListAdapter.this);
                        }
                    }
                });
    }

    /**
     * Move detection is on. Rows match by identity first, then by name, with null only matching
     * null. Contents count as equal only when both lists hold an equal device at the same
     * position, so a device that moved is always rebound. Swapping two devices with equal data
     * yields moves plus a change for each.
     */
    private DiffUtil.DiffResult calculateDiff(List<StorageDevice> newList, List<StorageDevice> oldList) {
        return DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldList.size();
            }

            @Override
            public int getNewListSize() {
                return newList.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                StorageDevice oldManageItem = oldList.get(oldItemPosition);
                StorageDevice newManageItem = newList.get(newItemPosition);
                if (oldManageItem == newManageItem) {
                    return true;
                }
                if (oldManageItem == null || newManageItem == null) {
                    return false;
                }
                return TextUtils.equals(oldManageItem.getName(), newManageItem.getName());
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                StorageDevice oldObj = oldList.get(oldItemPosition);
                StorageDevice newObj = newList.get(newItemPosition);
                return oldItemPosition == newItemPosition && (oldObj == null && newObj == null || (oldObj != null && oldObj.equals(newObj)));
            }
        }, true);
    }
}

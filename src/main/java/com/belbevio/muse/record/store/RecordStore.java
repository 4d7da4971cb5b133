package com.belbevio.muse.record.store;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Recordings in the order they were added, looked up by media and order time, by device record id
 * or by media id.
 */
public class RecordStore {
    private final List<RecordItem> items = new ArrayList<>();

    public void add(RecordItem item) {
        items.add(item);
    }

    public void remove(RecordItem item) {
        items.remove(item);
    }

    public void remove(String mediaId, long orderDate) {
        RecordItem item = find(mediaId, orderDate);
        if (item != null) {
            items.remove(item);
        }
    }

    /** Replaces the item of the same media and order time, or adds it. */
    public void update(RecordItem item) {
        remove(item.mediaId, item.orderDate);
        items.add(item);
    }

    public RecordItem find(String mediaId, long orderDate) {
        for (RecordItem item : items) {
            if (item.isSame(mediaId, orderDate)) {
                return item;
            }
        }
        return null;
    }

    public RecordItem findByRecordId(String deviceRecordId) {
        if (TextUtils.isEmpty(deviceRecordId)) {
            return null;
        }
        for (RecordItem item : items) {
            if (deviceRecordId.equals(item.deviceRecordId)) {
                return item;
            }
        }
        return null;
    }

    public RecordItem findById(String mediaId) {
        for (RecordItem item : items) {
            if (TextUtils.equals(mediaId, item.mediaId)) {
                return item;
            }
        }
        return null;
    }

    public int size() {
        return items.size();
    }

    /** The first added, or null when empty. */
    public RecordItem getOldest() {
        return items.isEmpty() ? null : items.get(0);
    }

    /** The next to work on: the first added, left in the store. */
    public RecordItem getNext() {
        return getOldest();
    }
}

package com.belbevio.muse.desktop.common.view.gridpager.sort;

import java.util.ArrayList;
import java.util.List;

/**
 * Arranges a list into whole pages of rows × columns slots for a paged list: the items keep their
 * order and the last page is filled up with null slots, which the rows show as empty. An empty
 * list stays empty.
 */
public class GridPageSorter<T> {

    private final int pageSize;

    public GridPageSorter(int rows, int columns) {
        this.pageSize = Math.max(1, rows * columns);
    }

    public List<T> sort(List<T> items) {
        List<T> paged = new ArrayList<>();
        if (items == null || items.isEmpty()) {
            return paged;
        }
        paged.addAll(items);
        int remainder = paged.size() % pageSize;
        if (remainder != 0) {
            for (int i = remainder; i < pageSize; i++) {
                paged.add(null);
            }
        }
        return paged;
    }
}

package com.belbevio.muse.desktop.viewmodel.songlist;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.paging.PositionalDataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * One paged list of the list pages (songs, singers, playlists, rankings) over a request that
 * answers one page (1-based) with its items and the total. Each reload makes a new data source.
 * The load state is 1 while the first page loads, 2 when it has items and 3 when it is empty; the
 * total is the count the server gave for the whole list.
 */
public class PagedQuery<T> {

    /** The request of one page. */
    public interface PageSource<T> {
        Page<T> load(int pageIndex, int pageSize) throws Exception;
    }

    /** One page's items and the whole list's total. */
    public static class Page<T> {
        public final List<T> items;
        public final int total;

        public Page(List<T> items, int total) {
            this.items = items == null ? Collections.<T>emptyList() : items;
            this.total = total;
        }
    }

    private final MutableLiveData<Integer> loadState = new MutableLiveData<>();
    private final MutableLiveData<Integer> totalCount = new MutableLiveData<>(0);
    private final LiveData<PagedList<T>> pagedList;
    private final int pageSize;
    private PageSource<T> source;
    private DataSource<Integer, T> current;

    public PagedQuery(int pageSize, int loadSize) {
        this.pageSize = Math.max(1, pageSize);
        PagedList.Config config = new PagedList.Config.Builder()
                .setPageSize(this.pageSize)
                .setInitialLoadSizeHint(Math.max(this.pageSize, loadSize))
                .setPrefetchDistance(this.pageSize)
                .setEnablePlaceholders(false)
                .build();
        DataSource.Factory<Integer, T> factory = new DataSource.Factory<Integer, T>() {
            @NonNull
            @Override
            public DataSource<Integer, T> create() {
                current = new QueryDataSource();
                return current;
            }
        };
        pagedList = new LivePagedListBuilder<>(factory, config).build();
    }

    /** Sets the request and loads the list again from its first page. */
    public void setSource(PageSource<T> source) {
        this.source = source;
        reload();
    }

    public void reload() {
        if (current != null) {
            current.invalidate();
        }
    }

    public LiveData<PagedList<T>> getPagedList() {
        return pagedList;
    }

    public LiveData<Integer> getLoadState() {
        return loadState;
    }

    public LiveData<Integer> getTotal() {
        return totalCount;
    }

    /** The number of pages of pageSize items, at least 1 once anything is known. */
    public LiveData<Integer> getPageCount(float pageSize) {
        return Transformations.map(totalCount, total -> total == null || total <= 0
                ? 1 : (int) Math.ceil(total / Math.max(1f, pageSize)));
    }

    private Page<T> fetch(int pageIndex, int size) {
        if (source == null) {
            return new Page<>(new ArrayList<>(), 0);
        }
        try {
            return source.load(pageIndex, size);
        } catch (Exception e) {
            Timber.e(e, "page %d", pageIndex);
            return new Page<>(new ArrayList<>(), 0);
        }
    }

    private class QueryDataSource extends PositionalDataSource<T> {
        /** The server's next page; the pages are asked for in order, one at a time. */
        private int nextPage = 2;
        private int pageCount;

        @Override
        public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<T> callback) {
            loadState.postValue(1);
            Page<T> page = fetch(1, pageSize);
            int total = Math.max(page.total, page.items.size());
            pageCount = (total + pageSize - 1) / pageSize;
            totalCount.postValue(total);
            loadState.postValue(page.items.isEmpty() ? 3 : 2);
            callback.onResult(page.items, 0);
        }

        @Override
        public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<T> callback) {
            // Positions may not follow the server's pages (a page may carry an extra row or be
            // filtered), so the pages are counted here instead.
            // A page left empty by a filter is skipped, since an empty answer ends the list.
            List<T> items = Collections.emptyList();
            while (items.isEmpty() && nextPage <= pageCount) {
                items = fetch(nextPage++, pageSize).items;
            }
            callback.onResult(items);
        }
    }
}

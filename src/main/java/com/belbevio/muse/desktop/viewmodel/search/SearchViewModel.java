/*
 * Keeps two paged lists, songs and singers, whose loaders read keyword and keywordType at load
 * time; refresh points both lists at those loaders, and search updates the fields before it calls
 * refresh, so both reload for the new text. It also passes the page's storage listeners on to
 * ExternalStorageManager and remembers them so onCleared can unregister any the page left.
 */
package com.belbevio.muse.desktop.viewmodel.search;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.PagedList;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.Singer;
import com.belbevio.muse.desktop.common.bean.SingerSearchParams;
import com.belbevio.muse.desktop.common.bean.SongSearchParams;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.feature.storage.ExternalStorageManager;
import com.belbevio.muse.desktop.feature.storage.StorageListener;
import com.belbevio.muse.desktop.network.http.response.SingerListResponse;
import com.belbevio.muse.desktop.network.http.response.SongListResponse;
import com.belbevio.muse.desktop.repository.SingerListCtrl;
import com.belbevio.muse.desktop.repository.SongRepository;
import com.belbevio.muse.desktop.viewmodel.songlist.PagedQuery;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The quick search page's model: the singers (one row) and the songs matching the keyword typed,
 * each paged with its load state (1 loading, 2 loaded, 3 empty). The songs' total gives the page
 * count.
 */
public class SearchViewModel extends ViewModel {
    private final SongRepository songRepository;
    private final SingerListCtrl singerListCtrl;
    private final ExternalStorageManager storageManager;
    private final PagedQuery<Song> songs;
    private final PagedQuery<Singer> singers;
    /**
     * The listeners registered through this model; a duplicate add is kept twice, and each remove
     * drops one.
     */
    private final List<StorageListener> storageListeners = new ArrayList<>();
    private String keyword = "";
    private int keywordType = 1;

    @Inject
    public SearchViewModel(SongRepository songRepository, SingerListCtrl singerListCtrl,
                           ExternalStorageManager storageManager) {
        this.songRepository = songRepository;
        this.singerListCtrl = singerListCtrl;
        this.storageManager = storageManager;
        // A page is rows times columns, e.g. 3 rows of 4 give 12 songs; twice that is only the
        // initial hint, since the first request still asks for 12.
        songs = new PagedQuery<>(getSongRowCount() * getSongColumnCount(), getSongRowCount() * getSongColumnCount() * 2);
        singers = new PagedQuery<>(getSingerRowCount() * getSingerColumnCount(), getSingerRowCount() * getSingerColumnCount() * 2);
        // No data source exists yet, so setting the sources only arms them: both lists load with
        // an empty keyword and type 1 once their LiveData is first observed.
        refresh();
    }

    public int getSongRowCount() {
        return AppConfig.ListDimens.SongListSize.rows;
    }

    public int getSongColumnCount() {
        return AppConfig.ListDimens.SongDimens.columnCount;
    }

    public int getSingerRowCount() {
        return AppConfig.ListDimens.QuickSearchSingerSize.itemSize;
    }

    public int getSingerColumnCount() {
        return AppConfig.ListDimens.QuickSearchSingerSize.count;
    }

    /** Loads both lists again for the keyword shown. */
    public void refresh() {
        songs.setSource(this::loadSongs);
        singers.setSource(this::loadSingers);
    }

    /**
     * A new keyword: true when it differs from the one shown, so the lists load again. delay is how
     * long the keyboard waited before it searched, which changes nothing here.
     */
    public boolean search(String keyword, int keywordType, int delay) {
        // A null keyword counts as empty, so null after "" is no change.
        String text = keyword == null ? "" : keyword;
        // For example "AB" with type 1 twice returns false the second time and reloads nothing,
        // while "AB" with type 2 reloads.
        if (TextUtils.equals(this.keyword, text) && this.keywordType == keywordType) {
            return false;
        }
        this.keyword = text;
        this.keywordType = keywordType;
        refresh();
        return true;
    }

    public LiveData<PagedList<Song>> getSongs() {
        return songs.getPagedList();
    }

    public LiveData<PagedList<Singer>> getSingers() {
        return singers.getPagedList();
    }

    public LiveData<Integer> getSongLoadStatus() {
        return songs.getLoadState();
    }

    public LiveData<Integer> getSingerLoadStatus() {
        return singers.getLoadState();
    }

    /**
     * Only the songs' total gives the page count; the singers' total is not used.
     */
    public LiveData<Integer> getTotalCount(int pageSize) {
        return songs.getPageCount(pageSize);
    }

    public void addStorageListener(StorageListener listener) {
        storageListeners.add(listener);
        storageManager.addListener(listener);
    }

    public void removeStorageListener(StorageListener listener) {
        storageListeners.remove(listener);
        storageManager.removeListener(listener);
    }

    @Override
    protected void onCleared() {
        // Unregisters the listeners the page did not remove, so none stays registered through this
        // model once it is cleared.
        for (StorageListener listener : storageListeners) {
            storageManager.removeListener(listener);
        }
    }

    private PagedQuery.Page<Song> loadSongs(int pageIndex, int pageSize) {
        SongSearchParams params = new SongSearchParams();
        params.setKeyword(keyword);
        params.setKeywordType(keywordType);
        // Blocks the paging fetch thread until the answer; a failed answer gives an empty page
        // with total 0, shown as state 3 on the first load.
        SongListResponse response = songRepository.searchSongs(params, pageIndex, pageSize).blockingFirst();
        if (!response.isOK()) {
            return new PagedQuery.Page<>(new ArrayList<>(), 0);
        }
        return new PagedQuery.Page<>(response.getList(), response.getTotal());
    }

    private PagedQuery.Page<Singer> loadSingers(int pageIndex, int pageSize) {
        SingerSearchParams params = new SingerSearchParams();
        params.keyword = keyword;
        params.keyword_type = keywordType;
        // The singers load on their own, so they can be empty while the songs have items; the
        // keyword type goes to them unchanged, as for the songs.
        SingerListResponse response = singerListCtrl.getSingers(params, pageIndex, pageSize).blockingFirst();
        if (!response.isOK()) {
            return new PagedQuery.Page<>(new ArrayList<>(), 0);
        }
        return new PagedQuery.Page<>(response.getList(), response.getTotal());
    }
}

package com.belbevio.muse.desktop.viewmodel.playlist;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.PagedList;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.Playlist;
import com.belbevio.muse.desktop.common.bean.PlaylistSearchParams;
import com.belbevio.muse.desktop.network.http.response.PlaylistResponse;
import com.belbevio.muse.desktop.repository.PlaylistRepository;
import com.belbevio.muse.desktop.viewmodel.songlist.PagedQuery;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

/**
 * The playlist pages' model: the playlists of the page's type (the drama page asks for the drama
 * playlists) matching the keyword typed, paged, with the load state (1 loading, 2 loaded,
 * 3 empty), the count of pages and the first letters of the names shown (the keyboard's keys).
 */
public class PlaylistPresenter extends ViewModel {
    /** The playlist type of the drama playlists (1 is the playlists, 2 the rankings). */
    static final int TYPE_DRAMA = 3;

    private final PlaylistRepository playlistRepository;
    private PagedQuery<Playlist> query;
    private final MutableLiveData<List<String>> titles = new MutableLiveData<>();
    private int pageType;
    private boolean drama;
    private String keyword = "";
    private int keywordType = 1;

    @Inject
    public PlaylistPresenter(PlaylistRepository playlistRepository) {
        this.playlistRepository = playlistRepository;
    }

    public void init(int pageType, int loadSize, int pageSize, boolean drama) {
        this.pageType = pageType;
        this.drama = drama;
        if (query == null) {
            query = new PagedQuery<>(pageSize, loadSize);
            query.setSource(this::loadPage);
        }
    }

    public int getRowCount() {
        return AppConfig.ListDimens.PlaylistDimens.rowCount;
    }

    public int getColumnCount() {
        return AppConfig.ListDimens.PlaylistDimens.columnCount;
    }

    /** A new keyword; true when it changed what is shown, so a new load started. */
    public boolean search(String keyword, int keywordType) {
        String text = keyword == null ? "" : keyword;
        if (TextUtils.equals(this.keyword, text) && this.keywordType == keywordType) {
            return false;
        }
        this.keyword = text;
        this.keywordType = keywordType;
        query.setSource(this::loadPage);
        return true;
    }

    public LiveData<PagedList<Playlist>> getPlaylists() {
        return query.getPagedList();
    }

    public LiveData<Integer> getLoadStatus() {
        return query.getLoadState();
    }

    public LiveData<Integer> getTotalCount(int pageSize) {
        return query.getPageCount(pageSize);
    }

    public LiveData<List<String>> getTitles() {
        return titles;
    }

    private PagedQuery.Page<Playlist> loadPage(int pageIndex, int pageSize) {
        PlaylistSearchParams params = new PlaylistSearchParams();
        params.keyword = keyword;
        params.keyword_type = keywordType;
        params.type = drama ? TYPE_DRAMA : pageType;
        PlaylistResponse response = playlistRepository.fetchPlaylists(params, pageIndex, pageSize).blockingFirst();
        if (!response.isOK()) {
            return new PagedQuery.Page<>(new ArrayList<>(), 0);
        }
        if (pageIndex == 1) {
            Set<String> letters = new LinkedHashSet<>();
            for (Playlist playlist : response.getList()) {
                String name = playlist.getName();
                if (!TextUtils.isEmpty(name)) {
                    letters.add(name.substring(0, 1).toUpperCase());
                }
            }
            titles.postValue(new ArrayList<>(letters));
        }
        return new PagedQuery.Page<>(response.getList(), response.getTotal());
    }
}

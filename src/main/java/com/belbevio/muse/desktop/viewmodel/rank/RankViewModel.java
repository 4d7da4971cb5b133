/*
 * Drives two paged lists: the rankings load once the model is built, and the songs load only after
 * a ranking is picked. current holds the picked ranking; selectPlaylist sets it, posts it to
 * selected and points the songs at loadSongs, which reads current for each page. A pick can come
 * from the page or from loadRanks when the first rankings arrive, which runs on the paging fetch
 * thread; hence the volatile field and postValue.
 */
package com.belbevio.muse.desktop.viewmodel.rank;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.PagedList;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.Playlist;
import com.belbevio.muse.desktop.common.bean.PlaylistSearchParams;
import com.belbevio.muse.desktop.common.bean.SongSearchParams;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.network.http.response.PlaylistResponse;
import com.belbevio.muse.desktop.network.http.response.SongListResponse;
import com.belbevio.muse.desktop.repository.PlaylistRepository;
import com.belbevio.muse.desktop.repository.SongRepository;
import com.belbevio.muse.desktop.viewmodel.songlist.PagedQuery;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * The ranking page's model: the rankings (the playlists of type 2) and the songs of the one
 * picked, in their ranking order. The first ranking is picked once the rankings load. Load states
 * are 1 loading, 2 loaded, 3 empty.
 */
public class RankViewModel extends ViewModel {
    /** The playlist type of the rankings. */
    static final int TYPE_RANK = 2;

    private final PlaylistRepository playlistRepository;
    private final SongRepository songRepository;
    private final PagedQuery<Playlist> ranks;
    private final PagedQuery<Song> songs;
    private final MutableLiveData<Playlist> selected = new MutableLiveData<>();
    private volatile Playlist current;

    @Inject
    public RankViewModel(PlaylistRepository playlistRepository, SongRepository songRepository) {
        this.playlistRepository = playlistRepository;
        this.songRepository = songRepository;
        // The loadSize only sets the paging config's initial hint; the first request still asks
        // page 1 for totalSize items, since the data source always fetches one page of pageSize.
        ranks = new PagedQuery<>(AppConfig.ListDimens.RankListSize.totalSize,
                AppConfig.ListDimens.RankListSize.totalSize * 4);
        songs = new PagedQuery<>(getPageSize(), getPageSize() * 2);
        // The songs get no source here: until a ranking is picked they load as an empty list with
        // state 3.
        ranks.setSource(this::loadRanks);
    }

    public int getRankRowCount() {
        return AppConfig.ListDimens.RankListSize.itemSize;
    }

    public int getRankSpanCount() {
        return AppConfig.ListDimens.RankListSize.count;
    }

    /** Song rows a page. */
    public int getPageSize() {
        return AppConfig.ListDimens.RankSongSize.count;
    }

    /** The songs are one column. */
    public int getPageColumn() {
        return 1;
    }

    public LiveData<PagedList<Playlist>> getRankList() {
        return ranks.getPagedList();
    }

    public LiveData<Integer> getRankLoadState() {
        return ranks.getLoadState();
    }

    public LiveData<PagedList<Song>> getSongList() {
        return songs.getPagedList();
    }

    public LiveData<Integer> getSongLoadState() {
        return songs.getLoadState();
    }

    /**
     * Pages of the song list: a total of 25 with pageSize 10 gives 3, and a total of 0 gives 1.
     */
    public LiveData<Integer> getTotalCount(int pageSize) {
        return songs.getPageCount(pageSize);
    }

    public LiveData<Playlist> getSelectedPlaylist() {
        return selected;
    }

    public String getRankId() {
        // Read once so the null check and getId see the same ranking.
        Playlist playlist = current;
        return playlist == null ? null : playlist.getId();
    }

    /** Shows the ranking's songs; picking the one shown does nothing. */
    public void selectPlaylist(Playlist playlist) {
        // Same ranking is judged by id, so a reloaded copy of the shown ranking is ignored and
        // keeps its songs.
        if (playlist == null || (current != null && TextUtils.equals(current.getId(), playlist.getId()))) {
            return;
        }
        // current is set before setSource, so the reload it starts asks for the new ranking's
        // songs.
        current = playlist;
        selected.postValue(playlist);
        songs.setSource(this::loadSongs);
    }

    private PagedQuery.Page<Playlist> loadRanks(int pageIndex, int pageSize) {
        PlaylistSearchParams params = new PlaylistSearchParams();
        params.keyword = "";
        params.type = TYPE_RANK;
        PlaylistResponse response = playlistRepository.fetchPlaylists(params, pageIndex, pageSize).blockingFirst();
        // A failed request gives an empty page with total 0, which the first load shows as state
        // 3.
        if (!response.isOK()) {
            return new PagedQuery.Page<>(new ArrayList<>(), 0);
        }
        // Only the first page of a load with nothing picked chooses the first ranking; a later
        // reload keeps the user's pick.
        if (pageIndex == 1 && current == null && !response.getList().isEmpty()) {
            selectPlaylist(response.getList().get(0));
        }
        return new PagedQuery.Page<>(response.getList(), response.getTotal());
    }

    private PagedQuery.Page<Song> loadSongs(int pageIndex, int pageSize) {
        Playlist playlist = current;
        if (playlist == null) {
            return new PagedQuery.Page<>(new ArrayList<>(), 0);
        }
        SongSearchParams params = new SongSearchParams();
        params.setKeyword("");
        // An empty keyword with the ranking's id asks for that ranking's songs, unfiltered by
        // text.
        params.setPlaylistId(playlist.getId());
        SongListResponse response = songRepository.searchSongs(params, pageIndex, pageSize).blockingFirst();
        if (!response.isOK()) {
            return new PagedQuery.Page<>(new ArrayList<>(), 0);
        }
        return new PagedQuery.Page<>(response.getList(), response.getTotal());
    }
}

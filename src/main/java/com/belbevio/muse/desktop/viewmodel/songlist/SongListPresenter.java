package com.belbevio.muse.desktop.viewmodel.songlist;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.paging.PagedList;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.LanguageItem;
import com.belbevio.muse.desktop.common.bean.OpData;
import com.belbevio.muse.desktop.common.bean.Playlist;
import com.belbevio.muse.desktop.common.bean.PlaylistAdvert;
import com.belbevio.muse.desktop.common.bean.Singer;
import com.belbevio.muse.desktop.common.bean.SongSearchParams;
import com.belbevio.muse.desktop.common.bean.media.PlaylistAdvertMedia;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.feature.storage.ExternalStorageManager;
import com.belbevio.muse.desktop.feature.storage.StorageListener;
import com.belbevio.muse.desktop.feature.udisk.UDiskPlayManager;
import com.belbevio.muse.desktop.network.http.response.SongListResponse;
import com.belbevio.muse.desktop.network.httpserver.HttpHandler;
import com.belbevio.muse.desktop.network.httpserver.HttpServer;
import com.belbevio.muse.desktop.repository.SongRepository;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * The song list pages' model: what the list shows (all songs, a singer's, a playlist's, the hot,
 * new and short-video playlists, the recently sung, the favourites, the songs on the box), the
 * language category and area (0 everything, 1 on the box) picked, the keyword typed on the
 * keyboard, and the paged songs with their load state (1 loading, 2 loaded, 3 empty) and total.
 */
public class SongListPresenter extends ViewModel {

    /** Playlist ids the server knows the built-in playlists by. */
    static final String PLAYLIST_HOT = "hot";
    static final String PLAYLIST_NEW = "new";
    static final String PLAYLIST_TIKTOK = "tiktok";
    /** Days that the recently sung list looks back. */
    static final int RECENT_DAYS = 30;

    private final Application application;
    private final SongRepository songRepository;
    private final HttpServer httpServer;
    private final ExternalStorageManager storageManager;
    private final UDiskPlayManager udiskPlayManager;

    private int rows = AppConfig.ListDimens.SongListSize.DEFAULT_ROW;
    private int columns = AppConfig.ListDimens.SongListSize.DEFAULT_COLUMN;
    private int listStyle;
    private int layoutType;

    private Singer singer;
    private String singerId;
    private Playlist playlist;
    private String playlistId;
    private String builtInPlaylist;
    private boolean songLang;
    private boolean songTag;
    private boolean playlistAdvertEnabled;
    private PlaylistAdvert playlistAdvert;
    private String advertPlaylistId;
    private boolean clickable;
    private boolean fav;
    private boolean local;
    private boolean global;

    private int area;
    private String keyword = "";
    private int keywordType = 1;
    private LanguageItem category;
    private boolean localEmpty;
    private boolean networkEmpty;

    private PagedQuery<Song> query;
    private final MutableLiveData<List<String>> keywords = new MutableLiveData<>();
    private final MutableLiveData<List<LanguageItem>> categories = new MutableLiveData<>();
    private final List<HttpHandler> httpHandlers = new ArrayList<>();
    private final List<StorageListener> storageListeners = new ArrayList<>();
    private final Observer<List<LanguageItem>> languageObserver = categories::setValue;
    private LiveData<List<LanguageItem>> languages;

    @Inject
    public SongListPresenter(Application application, SongRepository songRepository, HttpServer httpServer,
                             ExternalStorageManager storageManager, UDiskPlayManager udiskPlayManager) {
        this.application = application;
        this.songRepository = songRepository;
        this.httpServer = httpServer;
        this.storageManager = storageManager;
        this.udiskPlayManager = udiskPlayManager;
        this.query = new PagedQuery<>(AppConfig.ListDimens.SongListSize.totalSize,
                AppConfig.ListDimens.SongListSize.totalSize * 2);
    }

    /**
     * A song list page starts over: the pages share this presenter (the main screen's dialogs
     * reach the one shown through it), so a new page's list, state and picks begin empty before
     * it sets its own, and the list it observes holds none of the last page's songs.
     */
    public void resetPage() {
        singer = null;
        singerId = null;
        playlist = null;
        playlistId = null;
        builtInPlaylist = null;
        playlistAdvert = null;
        advertPlaylistId = null;
        songLang = false;
        songTag = false;
        playlistAdvertEnabled = false;
        clickable = false;
        fav = false;
        local = false;
        area = 0;
        keyword = "";
        keywordType = 1;
        category = null;
        query = new PagedQuery<>(AppConfig.ListDimens.SongListSize.totalSize,
                AppConfig.ListDimens.SongListSize.totalSize * 2);
    }

    public void setRow(int rows) {
        this.rows = Math.max(1, rows);
    }

    public void setColumn(int columns) {
        this.columns = Math.max(1, columns);
    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }

    public void setListStyle(int listStyle) {
        this.listStyle = listStyle;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setSinger(Singer singer, boolean reload) {
        this.singer = singer;
        this.singerId = singer == null ? null : singer.getId();
        if (reload) {
            loadSongs();
        }
    }

    /** The main screen's "songs of this singer" action: the list switches to the singer. */
    public void showSinger(Singer singer, boolean reload) {
        setSinger(singer, reload);
    }

    public void setSingerId(String singerId) {
        this.singerId = singerId;
    }

    public void enableSongLang() {
        songLang = true;
    }

    public void disableSongLang() {
        songLang = false;
    }

    public void enableSongTag() {
        songTag = true;
    }

    public void disableSongTag() {
        songTag = false;
    }

    public void enablePlaylistHot() {
        builtInPlaylist = PLAYLIST_HOT;
    }

    public void enablePlaylistNew() {
        builtInPlaylist = PLAYLIST_NEW;
    }

    public void enablePlaylistTiktok() {
        builtInPlaylist = PLAYLIST_TIKTOK;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        this.playlistId = playlist == null ? null : playlist.getId();
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public void enablePlaylistAdvert() {
        playlistAdvertEnabled = true;
    }

    public void disablePlaylistAdvert() {
        playlistAdvertEnabled = false;
    }

    /** The language tabs show over the list when languages are on. */
    public boolean hasCategoryTab() {
        return songLang;
    }

    public boolean isPlaylistAdvertEnabled() {
        return playlistAdvertEnabled;
    }

    /** The advert shown as the list's first row; null shows none. */
    public void setPlaylistAdvert(PlaylistAdvert advert) {
        this.playlistAdvert = advert;
    }

    /** The advertised playlist's songs replace the list (loadSongs loads them). */
    public void loadPlaylistAdvert(String playlistId, boolean vipValid) {
        this.advertPlaylistId = playlistId;
        this.playlistAdvert = null;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public void setGlobal(boolean global) {
        this.global = global;
    }

    public boolean isClickList() {
        return clickable;
    }

    public boolean isFavoriteList() {
        return fav;
    }

    public boolean isLocalList() {
        return local;
    }

    public boolean isUdiskMode() {
        return udiskPlayManager.isPlaying();
    }

    /** True once a load of the songs on the box came back empty. */
    public boolean isLocalEmpty() {
        return localEmpty;
    }

    /** True once a load of the whole catalogue came back empty. */
    public boolean isNetworkEmpty() {
        return networkEmpty;
    }

    /** Starts the list: the categories when languages are on, then the first page. */
    public void load() {
        if (songLang && languages == null) {
            languages = songRepository.getLanguageLiveData(false);
            languages.observeForever(languageObserver);
        }
        loadSongs();
    }

    public void reload() {
        query.reload();
    }

    public void loadSongs() {
        query.setSource(this::loadPage);
    }

    /** Area 0 shows everything, 1 only the songs on the box. */
    public void switchArea(int area) {
        if (this.area != area) {
            this.area = area;
            loadSongs();
        }
    }

    public void selectCategory(int index) {
        List<LanguageItem> list = categories.getValue();
        LanguageItem picked = list != null && index >= 0 && index < list.size() ? list.get(index) : null;
        if (picked != category) {
            category = picked;
            loadSongs();
        }
    }

    /**
     * A new keyword from the keyboard. Returns true when it differs from the one shown, so a
     * new load started; the total is what the keyboard counted so far and is not used here.
     */
    public boolean search(String keyword, int keywordType, int total) {
        String text = keyword == null ? "" : keyword;
        if (TextUtils.equals(this.keyword, text) && this.keywordType == keywordType) {
            return false;
        }
        this.keyword = text;
        this.keywordType = keywordType;
        loadSongs();
        return true;
    }

    public LiveData<PagedList<Song>> getSongs() {
        return query.getPagedList();
    }

    public LiveData<Integer> getLoadState() {
        return query.getLoadState();
    }

    /** The letters that may follow the keyword typed (the keyboard's valid keys). */
    public LiveData<List<String>> getKeywords() {
        return keywords;
    }

    public LiveData<List<LanguageItem>> getCategories() {
        return categories;
    }

    public LiveData<Integer> getTotalCount(float pageSize) {
        return query.getPageCount(pageSize);
    }

    /** Report data naming the list the songs are ordered from. */
    public OpData getOpData() {
        OpData data = new OpData();
        String pid = currentPlaylistId();
        if (pid != null) {
            data.setPlaylistId(pid);
        } else if (singerId != null) {
            data.setSingerId(singerId);
        }
        return data;
    }

    public void addHttpHandler(HttpHandler handler) {
        httpHandlers.add(handler);
        httpServer.addHandler(handler);
    }

    public void removeHttpHandler(HttpHandler handler) {
        httpHandlers.remove(handler);
        httpServer.removeHandler(handler);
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
        if (languages != null) {
            languages.removeObserver(languageObserver);
        }
        for (HttpHandler handler : httpHandlers) {
            httpServer.removeHandler(handler);
        }
        for (StorageListener listener : storageListeners) {
            storageManager.removeListener(listener);
        }
    }

    private String currentPlaylistId() {
        if (advertPlaylistId != null) {
            return advertPlaylistId;
        }
        if (playlistId != null) {
            return playlistId;
        }
        return builtInPlaylist;
    }

    private boolean sungBySinger(Song song) {
        if (singerId == null) {
            return true;
        }
        for (Singer s : song.getSingers()) {
            if (s != null && TextUtils.equals(singerId, s.getId())) {
                return true;
            }
        }
        return false;
    }

    /** The picked language's name as the songs carry it, or null for every language. */
    private String categoryName() {
        LanguageItem picked = category;
        if (picked == null || TextUtils.isEmpty(picked.getKey()) || picked.nameRes == 0) {
            return null;
        }
        return application.getString(picked.nameRes);
    }

    private SongSearchParams buildParams() {
        SongSearchParams params = new SongSearchParams();
        params.setKeyword(keyword);
        params.setKeywordType(keywordType);
        params.setPlaylistId(currentPlaylistId());
        if (TextUtils.isEmpty(keyword) && singer != null) {
            // A singer's songs are found by the singer's name.
            params.setKeyword(singer.getName());
            params.setKeywordType(0);
        }
        params.isFav = fav;
        if (clickable) {
            params.recent_day = RECENT_DAYS;
        }
        params.search_type = (local || area == 1) ? 1 : 0;
        return params;
    }

    /** One page of the search, or null when the request failed. */
    private SongListResponse search(SongSearchParams params, int pageIndex, int pageSize) {
        try {
            return songRepository.searchSongs(params, pageIndex, pageSize).blockingFirst();
        } catch (RuntimeException e) {
            Timber.w(e, "song page %d", pageIndex);
            return null;
        }
    }

    private PagedQuery.Page<Song> loadPage(int pageIndex, int pageSize) {
        SongSearchParams params = buildParams();
        SongListResponse response = search(params, pageIndex, pageSize);
        if ((response == null || !response.isOK()) && builtInPlaylist != null
                && TextUtils.equals(params.playlist_id, builtInPlaylist)) {
            // A server without the built-in playlist gives the whole catalogue instead.
            params.setPlaylistId(null);
            response = search(params, pageIndex, pageSize);
        }
        if (response == null || !response.isOK()) {
            return new PagedQuery.Page<>(new ArrayList<>(), 0);
        }
        List<Song> songs = new ArrayList<>();
        String lang = categoryName();
        for (Song song : response.getList()) {
            // The server takes no language or singer, so a category keeps the songs of its
            // language here, and a singer's list the songs the singer sings.
            if ((lang == null || TextUtils.equals(lang, song.lang)) && sungBySinger(song)) {
                songs.add(song);
            }
        }
        if (pageIndex == 1) {
            keywords.postValue(response.getChars());
            boolean empty = songs.isEmpty() && TextUtils.isEmpty(keyword);
            if (local || area == 1) {
                localEmpty = empty;
            } else {
                networkEmpty = empty;
            }
            if (playlistAdvertEnabled && playlistAdvert != null) {
                songs.add(0, new PlaylistAdvertMedia(playlistAdvert));
            }
        }
        return new PagedQuery.Page<>(songs, response.getTotal());
    }
}

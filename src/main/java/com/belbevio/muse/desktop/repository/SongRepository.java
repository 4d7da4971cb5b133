/*
 * Gathers the app's song operations in one class: most methods build a request object from their
 * arguments and return the HTTP client's Observable, while the local order queue is read and
 * written through OrderMediaDao. Some calls set the io scheduler themselves and others leave the
 * thread to the caller. Language lists and tag names are also published through three LiveData
 * fields, filled as side effects of map steps, so data only appears after something subscribes to
 * the matching Observable; getLanguageLiveData starts that subscription itself when its LiveData
 * is still empty.
 */
package com.belbevio.muse.desktop.repository;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.belbevio.muse.desktop.common.bean.LanguageItem;
import com.belbevio.muse.desktop.common.language.LanguageSource;
import com.belbevio.muse.desktop.common.bean.SongSearchParams;
import com.belbevio.muse.desktop.common.bean.TagGroup;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.bean.media.UserAudio;
import com.belbevio.muse.desktop.common.bean.media.UserMv;
import com.belbevio.muse.desktop.db.dao.OrderMediaDao;
import com.belbevio.muse.desktop.db.entity.OrderMedia;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.request.ConfigSongRemoveRequest;
import com.belbevio.muse.desktop.network.http.request.GetPlaylistAdvertSongRequest;
import com.belbevio.muse.desktop.network.http.request.SongAiSearchRequest;
import com.belbevio.muse.desktop.network.http.request.SongClickRequest;
import com.belbevio.muse.desktop.network.http.request.SongDefaultRequest;
import com.belbevio.muse.desktop.network.http.request.SongDeleteRequest;
import com.belbevio.muse.desktop.network.http.request.SongDownloadCtrlRequest;
import com.belbevio.muse.desktop.network.http.request.SongDownloadListCtrlRequest;
import com.belbevio.muse.desktop.network.http.request.SongDownloadRequest;
import com.belbevio.muse.desktop.network.http.request.SongFavListRequest;
import com.belbevio.muse.desktop.network.http.request.SongGetRequest;
import com.belbevio.muse.desktop.network.http.request.SongListRequest;
import com.belbevio.muse.desktop.network.http.request.SongOpRequest;
import com.belbevio.muse.desktop.network.http.request.TagGroupRequest;
import com.belbevio.muse.desktop.network.http.request.UdiskAddSongRequest;
import com.belbevio.muse.desktop.network.http.request.UpdateSongFavRequest;
import com.belbevio.muse.desktop.network.http.request.UserMediaRequest;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.network.http.response.ConfigSongRemoveResponse;
import com.belbevio.muse.desktop.network.http.response.GetPlaylistAdvertSongResponse;
import com.belbevio.muse.desktop.network.http.response.SongDefaultResponse;
import com.belbevio.muse.desktop.network.http.response.SongLangSourceResponse;
import com.belbevio.muse.desktop.network.http.response.SongListResponse;
import com.belbevio.muse.desktop.network.http.response.SongRecommendResponse;
import com.belbevio.muse.desktop.network.http.response.SongResponse;
import com.belbevio.muse.desktop.network.http.response.TagGroupResponse;
import com.belbevio.muse.desktop.network.http.response.UserMediaResponse;
import com.belbevio.muse.desktop.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import dagger.Lazy;
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 歌曲的数据管理类
 */
public class SongRepository {
    /**
     * Languages from the local LanguageSource, posted by getLanguages.
     */
    private MutableLiveData<List<LanguageItem>> langLiveData = new MutableLiveData<>();
    /**
     * Languages built from the server's language/source list, posted by parseLanguages.
     */
    private MutableLiveData<List<LanguageItem>> sourceLiveData = new MutableLiveData<>();
    /**
     * Tag names of the first tag group with "all" in front, posted by handleTagGroups; an OK
     * response with no groups posts an empty list.
     */
    private MutableLiveData<List<String>> tagsLiveData = new MutableLiveData<>();

    @Inject
    Application mApp;
    @Inject
    MuseHttpClient api;
    /**
     * Lazy defers building LanguageSource until the first get() in getLanguages or parseLanguages.
     */
    @Inject
    Lazy<LanguageSource> sourceProvider;
    @Inject
    OrderMediaDao orderDao;

    @Inject
    public SongRepository() {
    }

    /**
     * No scheduler is set here or in several similar pass-through calls below, so the subscriber
     * decides which thread makes the request.
     */
    public Observable<SongResponse> getSong(String id) {
        return api.getMedia(new SongGetRequest(id));
    }

    /**
     * Favourites take precedence over recent plays, and a recent-day value of 0 or more selects
     * the click history; for example isFav true with recentDay 7 still queries favourites, while
     * isFav false with recentDay -1 falls through to the full song list.
     */
    public Observable<SongListResponse> searchSongs(SongSearchParams params, int pageNum, int pageSize) {
        if (params.isFav) {
            return searchFavSongs(params, pageNum, pageSize);
        } else if (params.getRecentDay() > -1) {
            return searchRecentSongs(params, pageNum, pageSize);
        } else {
            return searchAllSongs(params, pageNum, pageSize);
        }
    }

    private Observable<SongListResponse> searchFavSongs(SongSearchParams params, int pageNum, int pageSize) {
        SongFavListRequest request = new SongFavListRequest.Builder()
                .searchParams(params)
                .pageIndex(pageNum)
                .pageCount(pageSize)
                .create();

        return requestFavList(request, pageNum);
    }

    /**
     * The three request helpers run the call on io and map through an identity function, so the
     * response reaches the caller unchanged.
     */
    private Observable<SongListResponse> requestFavList(SongFavListRequest request, final int pageNum) {
        return api.getSongFavs(request)
                .subscribeOn(Schedulers.io())
                .map(SongRepository::mapFavResponse);
    }

    private Observable<SongListResponse> searchRecentSongs(SongSearchParams params, int pageNum, int pageSize) {
        SongClickRequest request = new SongClickRequest.Builder()
                .searchParams(params)
                .pageIndex(pageNum)
                .pageCount(pageSize)
                .create();

        return requestClickList(request, pageNum);
    }

    private Observable<SongListResponse> requestClickList(SongClickRequest request,
                                                     final int pageNum) {
        return api.getClickSongs(request)
                .subscribeOn(Schedulers.io())
                .map(SongRepository::mapClickResponse);
    }

    private Observable<SongListResponse> searchAllSongs(SongSearchParams params, int pageNum, int pageSize) {
        SongListRequest request = new SongListRequest.Builder()
                .searchParams(params)
                .pageIndex(pageNum)
                .pageCount(pageSize)
                .create();

        return requestSongList(request, pageNum);
    }

    private Observable<SongListResponse> requestSongList(SongListRequest request, final int pageNum) {
        return api.getSongs(request)
                .subscribeOn(Schedulers.io())
                .map(SongRepository::mapListResponse);
    }

    /**
     * tid and singerName are sent only when non-empty, while songName is set as given even if
     * empty; the search type is fixed at 0 and no scheduler is set.
     */
    public Observable<SongListResponse> aiSearchSongs(String tid, String singerName, String songName,
                                                 int pageNum, int pageSize, boolean continuation) {
        SongAiSearchRequest r = new SongAiSearchRequest();
        if (!TextUtils.isEmpty(tid)) {
            r.setTid(tid);
        }

        if (!TextUtils.isEmpty(singerName)) {
            r.setSingerName(singerName);
        }

        r.setSongName(songName);
        r.setSearchType(0);
        r.setPageIndex(pageNum);
        r.setPageCount(pageSize);
        return api.getAiSongs(r);
    }

    /**
     * Observable.just takes its value when this method is called, so getItems runs on the caller's
     * thread before any subscription; only the postValue in map waits for a subscriber.
     */
    public Observable<List<LanguageItem>> getLanguages() {
        return Observable.<List<LanguageItem>>just(sourceProvider.get().getItems())
                .map(this::postLanguages);
    }

    private List<LanguageItem> postLanguages(List<LanguageItem> items) {
        langLiveData.postValue(items);
        return items;
    }

    /**
     * The map step posts to sourceLiveData, so one subscription both hands the list to the
     * subscriber and updates every observer of the source LiveData.
     */
    public Observable<List<LanguageItem>> fetchLanguages() {
        return api.getSongLangSources()
                .map(this::parseLanguages);
    }

    private List<LanguageItem> parseLanguages(SongLangSourceResponse response) {
        List<LanguageItem> items = sourceProvider.get().toItems(response.getList());
        sourceLiveData.postValue(items);
        return items;
    }

    /**
     * Returns the LiveData at once and starts a background load only while it holds no value;
     * results arrive later through postValue. Errors are dropped, so a failed load leaves the
     * value null and the next call tries again, and calls made before the first load finishes each
     * start another load.
     */
    public LiveData<List<LanguageItem>> getLanguageLiveData(boolean isSource) {
        if (!isSource) {
            if (langLiveData.getValue() == null) {
                getLanguages().subscribeOn(Schedulers.io()).subscribe(new Observer<List<LanguageItem>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(List<LanguageItem> list) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }
            return langLiveData;
        } else {
            if (sourceLiveData.getValue() == null) {
                fetchLanguages().subscribeOn(Schedulers.io()).subscribe(new Observer<List<LanguageItem>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(List<LanguageItem> list) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }
            return sourceLiveData;
        }
    }

    public Observable<TagGroupResponse> getTagGroups() {
        // Asks for one tag group by a fixed name with 1 as the second argument; subscribeOn covers
        // the whole chain, so handleTagGroups also runs on io.
        return api.getTagGroups(new TagGroupRequest("\u66f2\u98ce", 1))
                .map(this::handleTagGroups)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Edits the first group's tag list in place, so the returned response carries the added "all"
     * entry too; a non-OK response leaves tagsLiveData untouched.
     */
    private TagGroupResponse handleTagGroups(TagGroupResponse response) {
        if (response.isOK()) {
            List<TagGroup> groups = response.getList();
            if (!groups.isEmpty()) {
                // the "all" tag goes in front of the first group's tags
                groups.get(0).getTags().add(0, mApp.getString(R.string.all));
                tagsLiveData.postValue(groups.get(0).getTags());
            } else {
                tagsLiveData.postValue(new ArrayList<>());
            }
        }
        return response;
    }

    public Observable<BaseResponse> downloadMedia(Media media, boolean top, boolean now) {
        SongDownloadRequest request = new SongDownloadRequest(media.getMediaId());
        // now is checked after top, so when both are true is_top ends as 2.
        if (top) {
            request.is_top = 1;
        }
        if (now) {
            request.is_top = 2;
        }
        // Media type codes are song 1, movie 2, user audio 3, user video 4 and user MV 5; user
        // audio also sends its file and lyric keys, and user MV its name, singers, unionid and mv.
        // A media matching none of these keeps the request's default type.
        if (media.isSong()) {
            request.media_type = 1;
        } else if (media.isMovie()) {
            request.media_type = 2;
        } else if (media.isUserAudio()) {
            request.media_type = 3;
            UserAudio userAudio = (UserAudio) media;
            request.file_key = userAudio.file_key;
            request.lyric_key = userAudio.lyric_key;
        } else if (media.isUserVideo()) {
            request.media_type = 4;
        } else if (media.isUserMv()) {
            UserMv userMv = (UserMv) media;
            request.media_name = userMv.getMediaName();
            request.singers = userMv.getUserMvSingers();
            request.unionid = userMv.unionid;
            request.mv = userMv.mv;
            request.media_type = 5;
        }

        // Milliseconds since the epoch from the device clock.
        request.download_at = System.currentTimeMillis();

        return api.downloadSong(request);
    }

    public Observable<SongDefaultResponse> getSongDefault(SongDefaultRequest request) {
        return api.getDefaultSongs(request);
    }

    /**
     * The operate code is forwarded unchanged together with the media id.
     */
    public Observable<BaseResponse> operateMedia(Media media, int operate) {
        return api.reportSongOp(new SongOpRequest(media.getMediaId(), operate));
    }

    public Observable<BaseResponse> toggleFav(Song song) {
        // fav_at > 0 means the song is already a favourite
        int op = song.fav_at > 0 ? 2 : 1;
        return api.updateSongFav(new UpdateSongFavRequest(song.getMediaId(), op))
                .map(response -> updateFavTime(song, response));
    }

    /**
     * Changes the local song only after the server accepts, keeping fav_at in step with the op
     * chosen in toggleFav: a song with fav_at 5 is sent op 2 and on success gets -1, so the next
     * toggle sends op 1 and, on success, stores the current time.
     */
    private static BaseResponse updateFavTime(Song song, BaseResponse response) {
        if (response.isOK()) {
            if (song.fav_at > 0) {
                song.fav_at = -1;
            } else {
                song.fav_at = System.currentTimeMillis();
            }
        }
        return response;
    }

    public Observable<UserMediaResponse> getUserMedia(String extraInfo) {
        return api.getUserMedia(new UserMediaRequest(extraInfo));
    }

    public Observable<BaseResponse> deleteSong(Song song) {
        return api.removeSongFile(new SongDeleteRequest(song.getMediaId()));
    }

    /**
     * Only songs and user MVs produce a row; any other media completes without inserting anything.
     */
    public Completable addToOrder(Media media) {
        return Completable.fromAction(() -> insertOrder(media))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Copies a snapshot of the media's playback fields into a new OrderMedia with order_type 1, so
     * later changes to the media object do not reach the stored row.
     */
    private void insertOrder(Media media) {
        if (media.isSong()) {
            Song song = (Song) media;
            OrderMedia order = new OrderMedia();
            order.id = song.id;
            order.name = song.name;
            order.singers = song.singers;
            order.path = song.getPath();
            order.liu_shui_ying_path = song.getBgPath();
            order.accomp = song.accomp;
            order.origin = song.origin;
            order.volume = song.volume;
            order.codec = song.codec;
            order.tags = song.tags;
            order.order_type = 1;
            order.downloadErrcode = song.getDownloadErrcode();
            orderDao.insert(order);
        } else if (media.isUserMv()) {
            UserMv userMv = (UserMv) media;
            OrderMedia order = new OrderMedia();
            order.id = userMv.id;
            order.name = userMv.name;
            order.singers = userMv.singers;
            order.path = userMv.getPath();
            order.liu_shui_ying_path = userMv.getBgPath();
            order.accomp = userMv.accomp;
            order.origin = userMv.origin;
            order.volume = userMv.volume;
            order.codec = userMv.codec;
            order.tags = userMv.tags;
            order.order_type = 1;
            order.downloadErrcode = userMv.getDownloadErrcode();
            orderDao.insert(order);
        }
    }

    private void deleteOrderMedia(Media media) {
        orderDao.delete(media.getMediaId());
    }

    /**
     * Deletes on io the queued row keyed by the media id.
     */
    public Completable removeOrder(Media media) {
        return Completable.fromAction(() -> deleteOrderMedia(media))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Synchronous DAO read on the caller's thread, unlike the Completable wrappers around it.
     */
    public List<OrderMedia> getOrderMedias() {
        return orderDao.getAll();
    }

    private void clearAllOrders() {
        orderDao.clearAll();
    }

    /**
     * Each clear Completable runs its DAO call on io and does nothing until subscribed.
     */
    public Completable clearAllOrdersAsync() {
        return Completable.fromAction(this::clearAllOrders)
                .subscribeOn(Schedulers.io());
    }

    private void clearCompletedOrders() {
        orderDao.clearCompleted();
    }

    public Completable clearCompletedOrdersAsync() {
        return Completable.fromAction(this::clearCompletedOrders)
                .subscribeOn(Schedulers.io());
    }

    private void clearFailedOrders() {
        orderDao.clearFailed();
    }

    public Completable clearFailedOrdersAsync() {
        return Completable.fromAction(this::clearFailedOrders)
                .subscribeOn(Schedulers.io());
    }

    public Observable<ConfigSongRemoveResponse> getSongRemoveConfig() {
        return api.getSongRemoveConfig();
    }

    /**
     * auto is 1 when enabled and 2 when disabled; gb is sent as the free-space threshold field.
     */
    public Observable<BaseResponse> setSongRemoveConfig(boolean on, float gb) {
        ConfigSongRemoveRequest request = new ConfigSongRemoveRequest();
        request.auto = on ? 1 : 2;
        request.mix_free_space = gb;
        return api.updateSongRemoveConfig(request);
    }

    /**
     * Single-media control uses ctl 1 to start and 2 to stop.
     */
    public Observable<BaseResponse> startDownloadCtrl(Media media) {
        SongDownloadCtrlRequest request = new SongDownloadCtrlRequest();
        request.media_id = media.getMediaId();
        request.media_type = media.getMediaType();
        request.ctl = 1;
        return api.downloadCtrl(request);
    }

    public Observable<BaseResponse> stopDownloadCtrl(Media media) {
        SongDownloadCtrlRequest request = new SongDownloadCtrlRequest();
        request.media_id = media.getMediaId();
        request.media_type = media.getMediaType();
        request.ctl = 2;
        // After a successful stop the local order row is removed as well.
        return api.downloadCtrl(request)
                .map(response -> removeOrderIfOk(media, response));
    }

    /**
     * removeOrder is subscribed with no callbacks, so the deletion runs on io on its own, its
     * error is not reported, and the response is returned without waiting for it.
     */
    private BaseResponse removeOrderIfOk(Media media, BaseResponse response) {
        if (response.isOK()) {
            removeOrder(media).subscribe();
        }
        return response;
    }

    /**
     * Each media contributes its id and type. The list endpoint uses ctl 0 to start and 1 to stop,
     * unlike the single-media codes above.
     */
    public Observable<BaseResponse> startDownloadList(List<Media> medias) {
        SongDownloadListCtrlRequest request = new SongDownloadListCtrlRequest();

        for (Media media : medias) {
            SongDownloadListCtrlRequest.DownloadMedia downloadMedia = new SongDownloadListCtrlRequest.DownloadMedia();
            downloadMedia.media_id = media.getMediaId();
            downloadMedia.media_type = media.getMediaType();
            request.medias.add(downloadMedia);
        }

        request.ctl = 0;
        return api.downloadListCtrl(request);
    }

    /**
     * Stopping a list leaves the local order rows alone, unlike stopDownloadCtrl.
     */
    public Observable<BaseResponse> stopDownloadList(List<Media> medias) {
        SongDownloadListCtrlRequest request = new SongDownloadListCtrlRequest();

        for (Media media : medias) {
            SongDownloadListCtrlRequest.DownloadMedia downloadMedia = new SongDownloadListCtrlRequest.DownloadMedia();
            downloadMedia.media_id = media.getMediaId();
            downloadMedia.media_type = media.getMediaType();
            request.medias.add(downloadMedia);
        }

        request.ctl = 1;
        return api.downloadListCtrl(request);
    }

    /**
     * Always refetches the server list, whereas getLanguageLiveData loads only while
     * sourceLiveData is empty; the result reaches observers through sourceLiveData.
     */
    public void refreshLanguages() {
        fetchLanguages().subscribeOn(Schedulers.io()).subscribe(new Observer<List<LanguageItem>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(List<LanguageItem> list) {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Sends the absolute paths as given, with the request made on io.
     */
    public Observable<BaseResponse> addUdiskSongs(List<String> abspaths) {
        return api.udiskAddSong(new UdiskAddSongRequest(abspaths))
                .subscribeOn(Schedulers.io());
    }

    public Observable<SongRecommendResponse> getRecommendSongs() {
        return api.getRecommendSongs()
                .subscribeOn(Schedulers.io());
    }

    public Observable<GetPlaylistAdvertSongResponse> getPlaylistAdvert(String playlistId, int seek) {
        return api.getPlaylistAdvertSong(new GetPlaylistAdvertSongRequest(playlistId, seek));
    }

    /**
     * Builds a list request holding only the playlist id and asks for page 1 with 50 per page, so
     * only the playlist's first 50 songs are requested.
     */
    public Observable<SongListResponse> getPlaylistSongs(String pid) {
        SongSearchParams params = new SongSearchParams();
        params.setPlaylistId(pid);
        SongListRequest request = new SongListRequest.Builder()
                .searchParams(params)
                .pageIndex(1)
                .pageCount(50)
                .create();
        return api.getSongs(request);
    }

    public Observable<BaseResponse> clearSongHistory() {
        return api.removeSongClick()
                .subscribeOn(Schedulers.io());
    }

    /**
     * Identity mappers used by the request helpers; each returns its argument unchanged.
     */
    private static SongListResponse mapListResponse(SongListResponse response) {
        return response;
    }

    private static SongListResponse mapClickResponse(SongListResponse response) {
        return response;
    }

    private static SongListResponse mapFavResponse(SongListResponse response) {
        return response;
    }
}

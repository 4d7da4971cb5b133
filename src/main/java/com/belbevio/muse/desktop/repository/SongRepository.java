package com.belbevio.muse.desktop.repository;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.belbevio.muse.desktop.common.language.LanguageItem;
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
import com.huiaichang.mars.desktop.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 歌曲的数据管理类
 */
public class SongRepository {
    private MutableLiveData<List<LanguageItem>> langLiveData = new MutableLiveData<>();
    private MutableLiveData<List<LanguageItem>> sourceLiveData = new MutableLiveData<>();
    private MutableLiveData<List<String>> tagsLiveData = new MutableLiveData<>();

    @Inject
    Application mApp;
    @Inject
    MuseHttpClient api;
    @Inject
    e.a_2<LanguageSource> sourceProvider;
    @Inject
    OrderMediaDao orderDao;

    @Inject
    public SongRepository() {
    }

    public f.a.n<SongResponse> getSong(String id) {
        return api.getMedia(new SongGetRequest(id));
    }

    public f.a.n<SongListResponse> searchSongs(SongSearchParams params, int pageNum, int pageSize) {
        if (params.isFav) {
            return searchFavSongs(params, pageNum, pageSize);
        } else if (params.getRecentDay() > -1) {
            return searchRecentSongs(params, pageNum, pageSize);
        } else {
            return searchAllSongs(params, pageNum, pageSize);
        }
    }

    private f.a.n<SongListResponse> searchFavSongs(SongSearchParams params, int pageNum, int pageSize) {
        SongFavListRequest request = new SongFavListRequest.Builder()
                .searchParams(params)
                .pageIndex(pageNum)
                .pageCount(pageSize)
                .create();

        return requestFavList(request, pageNum);
    }

    private f.a.n<SongListResponse> requestFavList(SongFavListRequest request, final int pageNum) {
        return api.getSongFavs(request)
                .b(f.a.i.a_2.b())
                .d(SongRepository::mapFavResponse);
    }

    private f.a.n<SongListResponse> searchRecentSongs(SongSearchParams params, int pageNum, int pageSize) {
        SongClickRequest request = new SongClickRequest.Builder()
                .searchParams(params)
                .pageIndex(pageNum)
                .pageCount(pageSize)
                .create();

        return requestClickList(request, pageNum);
    }

    private f.a.n<SongListResponse> requestClickList(SongClickRequest request,
                                                     final int pageNum) {
        return api.getClickSongs(request)
                .b(f.a.i.a_2.b())
                .d(SongRepository::mapClickResponse);
    }

    private f.a.n<SongListResponse> searchAllSongs(SongSearchParams params, int pageNum, int pageSize) {
        SongListRequest request = new SongListRequest.Builder()
                .searchParams(params)
                .pageIndex(pageNum)
                .pageCount(pageSize)
                .create();

        return requestSongList(request, pageNum);
    }

    private f.a.n<SongListResponse> requestSongList(SongListRequest request, final int pageNum) {
        return api.getSongs(request)
                .b(f.a.i.a_2.b())
                .d(SongRepository::mapListResponse);
    }

    public f.a.n<SongListResponse> aiSearchSongs(String tid, String singerName, String songName,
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

    public f.a.n<List<LanguageItem>> getLanguages() {
        return f.a.n.<List<LanguageItem>>a(sourceProvider.b().getItems())
                .d(this::postLanguages);
    }

    private List<LanguageItem> postLanguages(List<LanguageItem> items) {
        langLiveData.postValue(items);
        return items;
    }

    public f.a.n<List<LanguageItem>> fetchLanguages() {
        return api.getSongLangSources()
                .d(this::parseLanguages);
    }

    private List<LanguageItem> parseLanguages(SongLangSourceResponse response) {
        List<LanguageItem> items = sourceProvider.b().toItems(response.getList());
        sourceLiveData.postValue(items);
        return items;
    }

    public LiveData<List<LanguageItem>> getLanguageLiveData(boolean isSource) {
        if (!isSource) {
            if (langLiveData.getValue() == null) {
                getLanguages().b(f.a.i.a_2.b()).b(new f.a.s<List<LanguageItem>>() {
                    @Override
                    public void onSubscribe(f.a.b.b_2 disposable) {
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
                fetchLanguages().b(f.a.i.a_2.b()).b(new f.a.s<List<LanguageItem>>() {
                    @Override
                    public void onSubscribe(f.a.b.b_2 disposable) {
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

    public f.a.n<TagGroupResponse> getTagGroups() {
        return api.getTagGroups(new TagGroupRequest("\u66f2\u98ce", 1))
                .d(this::handleTagGroups)
                .b(f.a.i.a_2.b());
    }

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

    public f.a.n<BaseResponse> downloadMedia(Media media, boolean top, boolean now) {
        SongDownloadRequest request = new SongDownloadRequest(media.getMediaId());
        if (top) {
            request.is_top = 1;
        }
        if (now) {
            request.is_top = 2;
        }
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

        request.download_at = System.currentTimeMillis();

        return api.downloadSong(request);
    }

    public f.a.n<SongDefaultResponse> getSongDefault(SongDefaultRequest request) {
        return api.getDefaultSongs(request);
    }

    public f.a.n<BaseResponse> operateMedia(Media media, int operate) {
        return api.reportSongOp(new SongOpRequest(media.getMediaId(), operate));
    }

    public f.a.n<BaseResponse> toggleFav(Song song) {
        // fav_at > 0 means the song is already a favourite
        int op = song.fav_at > 0 ? 2 : 1;
        return api.updateSongFav(new UpdateSongFavRequest(song.getMediaId(), op))
                .d(response -> updateFavTime(song, response));
    }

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

    public f.a.n<UserMediaResponse> getUserMedia(String extraInfo) {
        return api.getUserMedia(new UserMediaRequest(extraInfo));
    }

    public f.a.n<BaseResponse> deleteSong(Song song) {
        return api.removeSongFile(new SongDeleteRequest(song.getMediaId()));
    }

    public f.a.b_2 addToOrder(Media media) {
        return f.a.b_2.a(() -> insertOrder(media))
                .b(f.a.i.a_2.b());
    }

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

    public f.a.b_2 removeOrder(Media media) {
        return f.a.b_2.a(() -> deleteOrderMedia(media))
                .b(f.a.i.a_2.b());
    }

    public List<OrderMedia> getOrderMedias() {
        return orderDao.getAll();
    }

    private void clearAllOrders() {
        orderDao.clearAll();
    }

    public f.a.b_2 clearAllOrdersAsync() {
        return f.a.b_2.a(this::clearAllOrders)
                .b(f.a.i.a_2.b());
    }

    private void clearCompletedOrders() {
        orderDao.clearCompleted();
    }

    public f.a.b_2 clearCompletedOrdersAsync() {
        return f.a.b_2.a(this::clearCompletedOrders)
                .b(f.a.i.a_2.b());
    }

    private void clearFailedOrders() {
        orderDao.clearFailed();
    }

    public f.a.b_2 clearFailedOrdersAsync() {
        return f.a.b_2.a(this::clearFailedOrders)
                .b(f.a.i.a_2.b());
    }

    public f.a.n<ConfigSongRemoveResponse> getSongRemoveConfig() {
        return api.getSongRemoveConfig();
    }

    public f.a.n<BaseResponse> setSongRemoveConfig(boolean on, float gb) {
        ConfigSongRemoveRequest request = new ConfigSongRemoveRequest();
        request.auto = on ? 1 : 2;
        request.mix_free_space = gb;
        return api.updateSongRemoveConfig(request);
    }

    public f.a.n<BaseResponse> startDownloadCtrl(Media media) {
        SongDownloadCtrlRequest request = new SongDownloadCtrlRequest();
        request.media_id = media.getMediaId();
        request.media_type = media.getMediaType();
        request.ctl = 1;
        return api.downloadCtrl(request);
    }

    public f.a.n<BaseResponse> stopDownloadCtrl(Media media) {
        SongDownloadCtrlRequest request = new SongDownloadCtrlRequest();
        request.media_id = media.getMediaId();
        request.media_type = media.getMediaType();
        request.ctl = 2;
        return api.downloadCtrl(request)
                .d(response -> removeOrderIfOk(media, response));
    }

    private BaseResponse removeOrderIfOk(Media media, BaseResponse response) {
        if (response.isOK()) {
            removeOrder(media);
        }
        return response;
    }

    public f.a.n<BaseResponse> startDownloadList(List<Media> medias) {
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

    public f.a.n<BaseResponse> stopDownloadList(List<Media> medias) {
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

    public void refreshLanguages() {
        fetchLanguages().b(f.a.i.a_2.b()).b(new f.a.s<List<LanguageItem>>() {
            @Override
            public void onSubscribe(f.a.b.b_2 disposable) {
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

    public f.a.n<BaseResponse> addUdiskSongs(List<String> abspaths) {
        return api.udiskAddSong(new UdiskAddSongRequest(abspaths))
                .b(f.a.i.a_2.b());
    }

    public f.a.n<SongRecommendResponse> getRecommendSongs() {
        return api.getRecommendSongs()
                .b(f.a.i.a_2.b());
    }

    public f.a.n<GetPlaylistAdvertSongResponse> getPlaylistAdvert(String playlistId, int seek) {
        return api.getPlaylistAdvertSong(new GetPlaylistAdvertSongRequest(playlistId, seek));
    }

    public f.a.n<SongListResponse> getPlaylistSongs(String pid) {
        SongSearchParams params = new SongSearchParams();
        params.setPlaylistId(pid);
        SongListRequest request = new SongListRequest.Builder()
                .searchParams(params)
                .pageIndex(1)
                .pageCount(50)
                .create();
        return api.getSongs(request);
    }

    public f.a.n<BaseResponse> clearSongHistory() {
        return api.removeSongClick()
                .b(f.a.i.a_2.b());
    }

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

/*
 * Declares the Retrofit calls the app makes to the local media server, one method per endpoint.
 * With Retrofit's RxJava 2 adapter, each returned Observable sends its request only when
 * subscribed, and each new subscription sends it again. Paths carry no leading slash, so they
 * resolve under the path of whatever base URL the Retrofit instance is built with. Many calls map
 * their reply to the shared BaseResponse. song/search, song/ai-search, song/clicks and
 * song/fav/list all map theirs to SongListResponse, so one response shape serves those four lists.
 */
package com.belbevio.muse.desktop.network;

import com.belbevio.muse.desktop.network.http.request.AddCustomPubPlayRequest;
import com.belbevio.muse.desktop.network.http.request.BoxGetRequest;
import com.belbevio.muse.desktop.network.http.request.BoxUpdateRequest;
import com.belbevio.muse.desktop.network.http.request.CallRoomServiceRequest;
import com.belbevio.muse.desktop.network.http.request.CancelRoomServiceRequest;
import com.belbevio.muse.desktop.network.http.request.ConfigSongRemoveRequest;
import com.belbevio.muse.desktop.network.http.request.DbSyncRequest;
import com.belbevio.muse.desktop.network.http.request.DeviceRefreshRequest;
import com.belbevio.muse.desktop.network.http.request.DiskSearchRequest;
import com.belbevio.muse.desktop.network.http.request.GetDbVersionRequest;
import com.belbevio.muse.desktop.network.http.request.GetPlaylistAdvertRequest;
import com.belbevio.muse.desktop.network.http.request.GetPlaylistAdvertSongRequest;
import com.belbevio.muse.desktop.network.http.request.GetPubPlayRequest;
import com.belbevio.muse.desktop.network.http.request.LocalMovieRequest;
import com.belbevio.muse.desktop.network.http.request.PlaylistRequest;
import com.belbevio.muse.desktop.network.http.request.RemoveCustomPubPlayRequest;
import com.belbevio.muse.desktop.network.http.request.RoomOpenRequest;
import com.belbevio.muse.desktop.network.http.request.SingerListRequest;
import com.belbevio.muse.desktop.network.http.request.SkinPackageGetRequest;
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
import com.belbevio.muse.desktop.network.http.request.UDiskDisableConfigUpdateRequest;
import com.belbevio.muse.desktop.network.http.request.UdiskAddSongRequest;
import com.belbevio.muse.desktop.network.http.request.UpdateBoxOrdersRequest;
import com.belbevio.muse.desktop.network.http.request.UpdateSongFavRequest;
import com.belbevio.muse.desktop.network.http.request.UpdateSongRatingRequest;
import com.belbevio.muse.desktop.network.http.request.UserMediaRequest;
import com.belbevio.muse.desktop.network.http.request.VideoBroadcastCreateRequest;
import com.belbevio.muse.desktop.network.http.request.VideoBroadcastRemoveRequest;
import com.belbevio.muse.desktop.network.http.request.VideoBroadcastRequest;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.network.http.response.BoxGetResponse;
import com.belbevio.muse.desktop.network.http.response.BoxUpdateResponse;
import com.belbevio.muse.desktop.network.http.response.ConfigSongRemoveResponse;
import com.belbevio.muse.desktop.network.http.response.CustomPubPlayResponse;
import com.belbevio.muse.desktop.network.http.response.DbSyncInfoResponse;
import com.belbevio.muse.desktop.network.http.response.DbVcCheckResponse;
import com.belbevio.muse.desktop.network.http.response.DiskPathResponse;
import com.belbevio.muse.desktop.network.http.response.GetDbVersionResponse;
import com.belbevio.muse.desktop.network.http.response.GetPlaylistAdvertResponse;
import com.belbevio.muse.desktop.network.http.response.GetPlaylistAdvertSongResponse;
import com.belbevio.muse.desktop.network.http.response.LocalMovieResponse;
import com.belbevio.muse.desktop.network.http.response.MarqueesResponse;
import com.belbevio.muse.desktop.network.http.response.PlaylistResponse;
import com.belbevio.muse.desktop.network.http.response.PubPlayResponse;
import com.belbevio.muse.desktop.network.http.response.PubPlaySongsResponse;
import com.belbevio.muse.desktop.network.http.response.RoomStateResponse;
import com.belbevio.muse.desktop.network.http.response.SingerListResponse;
import com.belbevio.muse.desktop.network.http.response.SkinPackageGetAllResponse;
import com.belbevio.muse.desktop.network.http.response.SkinPackageGetResponse;
import com.belbevio.muse.desktop.network.http.response.SongDefaultResponse;
import com.belbevio.muse.desktop.network.http.response.SongLangSourceResponse;
import com.belbevio.muse.desktop.network.http.response.SongListResponse;
import com.belbevio.muse.desktop.network.http.response.SongRecommendResponse;
import com.belbevio.muse.desktop.network.http.response.SongResponse;
import com.belbevio.muse.desktop.network.http.response.TagGroupResponse;
import com.belbevio.muse.desktop.network.http.response.UDiskDisableConfigGetResponse;
import com.belbevio.muse.desktop.network.http.response.UserMediaResponse;
import com.belbevio.muse.desktop.network.http.response.VideoBroadcastResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The local media server's HTTP API (http://localhost:8150, or the NAS or LAN server at port
 * 8150). Requests and answers are JSON.
 */
public interface MlsApi {
    /**
     * Uses the same relative path as LocalApi.healthCheck; which server answers depends only on
     * the base URL this interface was created with.
     */
    @GET("health")
    Observable<BaseResponse> mlsHealthCheck();

    /**
     * box/update and box/orders/update (updateBoxOrder) are separate endpoints with different
     * request types. The first answers with BoxUpdateResponse, the second only with BaseResponse.
     */
    @POST("box/update")
    Observable<BoxUpdateResponse> updateBox(@Body BoxUpdateRequest req);

    @POST("box/get")
    Observable<BoxGetResponse> getBox(@Body BoxGetRequest req);

    /**
     * Fetches a single song: SongGetRequest goes in and SongResponse comes out, unlike the list
     * calls that use SongListResponse.
     */
    @POST("song/get")
    Observable<SongResponse> getMedia(@Body SongGetRequest req);

    @POST("song/search")
    Observable<SongListResponse> getSongs(@Body SongListRequest req);

    /**
     * Shares SongListResponse with getSongs, so callers can handle both result sets with the same
     * code.
     */
    @POST("song/ai-search")
    Observable<SongListResponse> getAiSongs(@Body SongAiSearchRequest req);

    /**
     * Takes no parameters, so this GET sends nothing but the path.
     */
    @GET("song/lang-sources")
    Observable<SongLangSourceResponse> getSongLangSources();

    /**
     * download/add, download/ctrl and download/list-ctrl each take their own request type. All
     * three answer with BaseResponse, so they return nothing beyond the shared reply fields.
     */
    @POST("download/add")
    Observable<BaseResponse> downloadSong(@Body SongDownloadRequest req);

    @POST("download/ctrl")
    Observable<BaseResponse> downloadCtrl(@Body SongDownloadCtrlRequest req);

    @POST("download/list-ctrl")
    Observable<BaseResponse> downloadListCtrl(@Body SongDownloadListCtrlRequest req);

    /**
     * song/default is a POST taking SongDefaultRequest, and it answers with its own
     * SongDefaultResponse rather than SongListResponse.
     */
    @POST("song/default")
    Observable<SongDefaultResponse> getDefaultSongs(@Body SongDefaultRequest req);

    @POST("box/orders/update")
    Observable<BaseResponse> updateBoxOrder(@Body UpdateBoxOrdersRequest req);

    /**
     * singer/list and playlist/list are POSTs because they carry request bodies, unlike the
     * bodiless GETs marquee/list and pubplay/list.
     */
    @POST("singer/list")
    Observable<SingerListResponse> getSingers(@Body SingerListRequest req);

    @POST("playlist/list")
    Observable<PlaylistResponse> getPlaylists(@Body PlaylistRequest req);

    @POST("movie/get")
    Observable<LocalMovieResponse> getLocalMovie(@Body LocalMovieRequest req);

    @POST("tag/groups")
    Observable<TagGroupResponse> getTagGroups(@Body TagGroupRequest req);

    @GET("marquee/list")
    Observable<MarqueesResponse> getMarquees();

    /**
     * room/service/call and room/service/cancel take separate request types, and both answer with
     * BaseResponse.
     */
    @POST("room/service/call")
    Observable<BaseResponse> callRoomService(@Body CallRoomServiceRequest req);

    @POST("room/service/cancel")
    Observable<BaseResponse> cancelRoomService(@Body CancelRoomServiceRequest req);

    @GET("room/state")
    Observable<RoomStateResponse> getRoomState();

    /**
     * pubplay/list is a GET with no body. The pubplay/custom endpoints further down are separate
     * paths, and their list maps to CustomPubPlayResponse.
     */
    @GET("pubplay/list")
    Observable<PubPlayResponse> getPubPlays();

    @POST("song/op")
    Observable<BaseResponse> reportSongOp(@Body SongOpRequest req);

    /**
     * song/clicks is a POST with a SongClickRequest body, yet it answers with SongListResponse,
     * the same shape as song search.
     */
    @POST("song/clicks")
    Observable<SongListResponse> getClickSongs(@Body SongClickRequest req);

    @POST("song/clicks/clear")
    Observable<BaseResponse> removeSongClick();

    @POST("song/fav/update")
    Observable<BaseResponse> updateSongFav(@Body UpdateSongFavRequest req);

    @POST("song/fav/list")
    Observable<SongListResponse> getSongFavs(@Body SongFavListRequest req);

    @POST("song/file/remove")
    Observable<BaseResponse> removeSongFile(@Body SongDeleteRequest req);

    /**
     * db/sync-info, db/sync, db/version and db/version/check are separate paths. getDbVersion is a
     * POST with GetDbVersionRequest, while checkDbVersion is a bodiless GET returning
     * DbVcCheckResponse.
     */
    @GET("db/sync-info")
    Observable<DbSyncInfoResponse> getDbSyncInfo();

    @POST("db/sync")
    Observable<BaseResponse> dbSync(@Body DbSyncRequest req);

    @POST("db/version")
    Observable<GetDbVersionResponse> getDbVersion(@Body GetDbVersionRequest req);

    /**
     * diskSearch answers only with BaseResponse, while getDiskPaths returns DiskPathResponse.
     */
    @POST("disk/search")
    Observable<BaseResponse> diskSearch(@Body DiskSearchRequest req);

    @GET("disk/paths")
    Observable<DiskPathResponse> getDiskPaths();

    @POST("user-media/get")
    Observable<UserMediaResponse> getUserMedia(@Body UserMediaRequest req);

    @POST("db/upgrade")
    Observable<BaseResponse> upgradeDB();

    @GET("db/version/check")
    Observable<DbVcCheckResponse> checkDbVersion();

    /**
     * The song-remove setting is read with a GET on config/song-remove and written with a POST to
     * config/song-remove/update. The udisk-disable pair below follows the same pattern.
     */
    @GET("config/song-remove")
    Observable<ConfigSongRemoveResponse> getSongRemoveConfig();

    @POST("config/song-remove/update")
    Observable<BaseResponse> updateSongRemoveConfig(@Body ConfigSongRemoveRequest req);

    @POST("device/refresh")
    Observable<BaseResponse> deviceRefresh(@Body DeviceRefreshRequest req);

    /**
     * song/rating/update and song/fav/update are separate endpoints with their own request types.
     */
    @POST("song/rating/update")
    Observable<BaseResponse> updateSongRating(@Body UpdateSongRatingRequest req);

    /**
     * udisk/add-song takes an UdiskAddSongRequest and answers only with BaseResponse.
     */
    @POST("udisk/add-song")
    Observable<BaseResponse> udiskAddSong(@Body UdiskAddSongRequest req);

    /**
     * A GET with no request object; its reply type, SongRecommendResponse, also differs from
     * SongListResponse.
     */
    @GET("song/recommend")
    Observable<SongRecommendResponse> getRecommendSongs();

    @POST("pubplay/custom/add")
    Observable<BaseResponse> addCustomPubPlay(@Body AddCustomPubPlayRequest req);

    @POST("pubplay/custom/remove")
    Observable<BaseResponse> removeCustomPubPlay(@Body RemoveCustomPubPlayRequest req);

    @GET("pubplay/custom/list")
    Observable<CustomPubPlayResponse> getAllCustomPubPlay();

    @POST("pubplay/songs")
    Observable<PubPlaySongsResponse> getPubPlaySongs(@Body GetPubPlayRequest req);

    /**
     * playlist/advert and playlist/advert/song take separate request types and map to separate
     * response types.
     */
    @POST("playlist/advert")
    Observable<GetPlaylistAdvertResponse> getPlaylistAdvert(@Body GetPlaylistAdvertRequest req);

    @POST("playlist/advert/song")
    Observable<GetPlaylistAdvertSongResponse> getPlaylistAdvertSong(@Body GetPlaylistAdvertSongRequest req);

    @GET("config/udisk-disable")
    Observable<UDiskDisableConfigGetResponse> getUDiskDisableConfig();

    @POST("config/udisk-disable/update")
    Observable<BaseResponse> updateUDiskDisableConfig(@Body UDiskDisableConfigUpdateRequest req);

    /**
     * skin/list is a bodiless GET for all packages. skin/get POSTs a SkinPackageGetRequest for one
     * package and maps to SkinPackageGetResponse.
     */
    @GET("skin/list")
    Observable<SkinPackageGetAllResponse> getAllSkinPackage();

    @POST("skin/get")
    Observable<SkinPackageGetResponse> getSkinPackage(@Body SkinPackageGetRequest req);

    /**
     * broadcast/list takes a VideoBroadcastRequest body, so it is a POST like singer/list and
     * playlist/list. Create and remove answer only with BaseResponse.
     */
    @POST("broadcast/list")
    Observable<VideoBroadcastResponse> getAllVideoBroadcast(@Body VideoBroadcastRequest req);

    @POST("broadcast/create")
    Observable<BaseResponse> createVideoBroadcast(@Body VideoBroadcastCreateRequest req);

    @POST("broadcast/remove")
    Observable<BaseResponse> removeVideoBroadcast(@Body VideoBroadcastRemoveRequest req);

    /**
     * room/open answers with BaseResponse; the room's state is read separately through
     * getRoomState.
     */
    @POST("room/open")
    Observable<BaseResponse> openRoom(@Body RoomOpenRequest req);
}

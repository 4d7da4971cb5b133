/*
 * Wraps three Retrofit service proxies (cloud, MLS and local) in one object that implements
 * MuseApi, MlsApi and LocalApi, adding Timber logging, locale text conversion and EventBus signals
 * around each call. Cloud and local calls share one OkHttp client that has custom DNS, an SSL
 * socket factory, a cookie jar, HTTP logging and a 401 interceptor. That interceptor renews the
 * session through the SessionHandler and sends the request again. MLS calls use a second client
 * with no interceptors, and createMlsClient sets its base URL at runtime; it must run before any
 * MlsApi method is used. Most wrappers chain doOnSubscribe to log the request, map to log and
 * sometimes rewrite the response, and doOnError to log failures. Most MLS wrappers also post
 * events for connection failures and for one specific errcode.
 */
package com.belbevio.muse.desktop.network;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.StringUtils;
import com.belbevio.muse.desktop.common.bean.Pkg;
import com.belbevio.muse.desktop.common.bean.Playlist;
import com.belbevio.muse.desktop.common.bean.Singer;
import com.belbevio.muse.desktop.common.bean.media.CustomPubPlay;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.event.EventMlsConnectException;
import com.belbevio.muse.desktop.common.event.EventMlsResponseError;
import com.belbevio.muse.desktop.network.d.HttpClient;
import com.belbevio.muse.desktop.network.d.LocalDns;

import com.belbevio.muse.desktop.network.d.RequestInterceptor;
import com.belbevio.muse.desktop.network.d.SslSocketFactories;
import com.belbevio.muse.desktop.network.http.SessionHandler;
import com.belbevio.muse.desktop.network.http.request.AddCustomPubPlayRequest;
import com.belbevio.muse.desktop.network.http.request.BoxGetRequest;
import com.belbevio.muse.desktop.network.http.request.BoxUpdateRequest;
import com.belbevio.muse.desktop.network.http.request.CallRoomServiceRequest;
import com.belbevio.muse.desktop.network.http.request.CancelRoomServiceRequest;
import com.belbevio.muse.desktop.network.http.request.CavcaOrderStatusGetRequest;
import com.belbevio.muse.desktop.network.http.request.CavcaQrcodeGetRequest;
import com.belbevio.muse.desktop.network.http.request.ConfigSongRemoveRequest;
import com.belbevio.muse.desktop.network.http.request.CreateSongRecordRequest;
import com.belbevio.muse.desktop.network.http.request.DbSyncRequest;
import com.belbevio.muse.desktop.network.http.request.DeviceRefreshRequest;
import com.belbevio.muse.desktop.network.http.request.DiscoModeReportRequest;
import com.belbevio.muse.desktop.network.http.request.DiskSearchRequest;
import com.belbevio.muse.desktop.network.http.request.GetActivateCheckSerialNoRequest;
import com.belbevio.muse.desktop.network.http.request.GetActivateQrcodeRequest;
import com.belbevio.muse.desktop.network.http.request.GetActivateStatusRequest;
import com.belbevio.muse.desktop.network.http.request.GetAppStoreListRequest;
import com.belbevio.muse.desktop.network.http.request.GetDbVersionRequest;
import com.belbevio.muse.desktop.network.http.request.GetPlaylistAdvertRequest;
import com.belbevio.muse.desktop.network.http.request.GetPlaylistAdvertSongRequest;
import com.belbevio.muse.desktop.network.http.request.GetPubPlayRequest;
import com.belbevio.muse.desktop.network.http.request.GetQrcodeRequest;
import com.belbevio.muse.desktop.network.http.request.GetSongCommentsRequest;
import com.belbevio.muse.desktop.network.http.request.GetSongUrlRequest;
import com.belbevio.muse.desktop.network.http.request.GetStoreRequest;
import com.belbevio.muse.desktop.network.http.request.GetSysConfigRequest;
import com.belbevio.muse.desktop.network.http.request.GiftCodeExchangeRequest;
import com.belbevio.muse.desktop.network.http.request.LocalMovieRequest;
import com.belbevio.muse.desktop.network.http.request.LoginRequest;
import com.belbevio.muse.desktop.network.http.request.OpReportRequest;
import com.belbevio.muse.desktop.network.http.request.PayOrderCreateRequest;
import com.belbevio.muse.desktop.network.http.request.PayOrderStatusRequest;
import com.belbevio.muse.desktop.network.http.request.PaysingRechargeOptionRequest;
import com.belbevio.muse.desktop.network.http.request.PlaylistRequest;
import com.belbevio.muse.desktop.network.http.request.RechargeOptionRequest;
import com.belbevio.muse.desktop.network.http.request.RemoveCustomPubPlayRequest;
import com.belbevio.muse.desktop.network.http.request.ReportBoxOrdersRequest;
import com.belbevio.muse.desktop.network.http.request.ReportBoxSceneRequest;
import com.belbevio.muse.desktop.network.http.request.ReportFileRequest;
import com.belbevio.muse.desktop.network.http.request.ReportInfoRequest;
import com.belbevio.muse.desktop.network.http.request.ReportSongScoreRequest;
import com.belbevio.muse.desktop.network.http.request.RoomOpenRequest;
import com.belbevio.muse.desktop.network.http.request.SingerListRequest;
import com.belbevio.muse.desktop.network.http.request.SkinBannerRequest;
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
import com.belbevio.muse.desktop.network.http.request.UpgradeRequest;
import com.belbevio.muse.desktop.network.http.request.UploadTokenRequest;
import com.belbevio.muse.desktop.network.http.request.UserMediaRequest;
import com.belbevio.muse.desktop.network.http.request.VideoBroadcastCreateRequest;
import com.belbevio.muse.desktop.network.http.request.VideoBroadcastRemoveRequest;
import com.belbevio.muse.desktop.network.http.request.VideoBroadcastRequest;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.network.http.response.BoxGetResponse;
import com.belbevio.muse.desktop.network.http.response.BoxUpdateResponse;
import com.belbevio.muse.desktop.network.http.response.CavcaOrderStatusGetResponse;
import com.belbevio.muse.desktop.network.http.response.CavcaQrcodeGetResponse;
import com.belbevio.muse.desktop.network.http.response.ConfigResponse;
import com.belbevio.muse.desktop.network.http.response.ConfigSongRemoveResponse;
import com.belbevio.muse.desktop.network.http.response.CreateSongRecordResponse;
import com.belbevio.muse.desktop.network.http.response.CustomPubPlayResponse;
import com.belbevio.muse.desktop.network.http.response.DbSyncInfoResponse;
import com.belbevio.muse.desktop.network.http.response.DbVcCheckResponse;
import com.belbevio.muse.desktop.network.http.response.DiskPathResponse;
import com.belbevio.muse.desktop.network.http.response.GetActivateCheckSerialNoResponse;
import com.belbevio.muse.desktop.network.http.response.GetActivateQrcodeResponse;
import com.belbevio.muse.desktop.network.http.response.GetActivateStatusResponse;
import com.belbevio.muse.desktop.network.http.response.GetAppStoreListResponse;
import com.belbevio.muse.desktop.network.http.response.GetDbVersionResponse;
import com.belbevio.muse.desktop.network.http.response.GetPlaylistAdvertResponse;
import com.belbevio.muse.desktop.network.http.response.GetPlaylistAdvertSongResponse;
import com.belbevio.muse.desktop.network.http.response.GetQrcodeResponse;
import com.belbevio.muse.desktop.network.http.response.GetSongCommentsResponse;
import com.belbevio.muse.desktop.network.http.response.GetSongUrlResponse;
import com.belbevio.muse.desktop.network.http.response.GetStoreResponse;
import com.belbevio.muse.desktop.network.http.response.LicenseResponse;
import com.belbevio.muse.desktop.network.http.response.LocalMovieResponse;
import com.belbevio.muse.desktop.network.http.response.LoginResponse;
import com.belbevio.muse.desktop.network.http.response.MarqueesResponse;
import com.belbevio.muse.desktop.network.http.response.MiTokenResponse;
import com.belbevio.muse.desktop.network.http.response.PayOrderCreateResponse;
import com.belbevio.muse.desktop.network.http.response.PayOrderStatusResponse;
import com.belbevio.muse.desktop.network.http.response.PaysingRechargeOptionResponse;
import com.belbevio.muse.desktop.network.http.response.PlaylistResponse;
import com.belbevio.muse.desktop.network.http.response.PubPlayResponse;
import com.belbevio.muse.desktop.network.http.response.PubPlaySongsResponse;
import com.belbevio.muse.desktop.network.http.response.RechargeOptionResponse;
import com.belbevio.muse.desktop.network.http.response.ReportSongScoreResponse;
import com.belbevio.muse.desktop.network.http.response.RoomStateResponse;
import com.belbevio.muse.desktop.network.http.response.SingerListResponse;
import com.belbevio.muse.desktop.network.http.response.SkinBannerResponse;
import com.belbevio.muse.desktop.network.http.response.SkinPackageGetAllResponse;
import com.belbevio.muse.desktop.network.http.response.SkinPackageGetResponse;
import com.belbevio.muse.desktop.network.http.response.SongDefaultResponse;
import com.belbevio.muse.desktop.network.http.response.SongLangSourceResponse;
import com.belbevio.muse.desktop.network.http.response.SongListResponse;
import com.belbevio.muse.desktop.network.http.response.SongRecommendResponse;
import com.belbevio.muse.desktop.network.http.response.SongResponse;
import com.belbevio.muse.desktop.network.http.response.TagGroupResponse;
import com.belbevio.muse.desktop.network.http.response.ThirdCacheResponse;
import com.belbevio.muse.desktop.network.http.response.UDiskDisableConfigGetResponse;
import com.belbevio.muse.desktop.network.http.response.UpgradeResponse;
import com.belbevio.muse.desktop.network.http.response.UptokenResponse;
import com.belbevio.muse.desktop.network.http.response.UserMediaResponse;
import com.belbevio.muse.desktop.network.http.response.VideoBroadcastResponse;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

import org.reactivestreams.Subscription;
import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Each interface method forwards to the proxy for its service, so the streams it returns are
 * Retrofit's cold Observables or Flowables: nothing is sent until subscription, and each new
 * subscription sends the request again and repeats the logging.
 */
public class MuseHttpClient implements MuseApi, MlsApi, LocalApi {

    /**
     * Null until setSessionHandler is called. While it is null, interceptUnauthorized returns 401
     * responses unchanged. OkHttp threads read it during requests, and the setter writes it from
     * whatever thread calls it.
     */
    private SessionHandler sessionHandler;

    /**
     * The cloud and local Retrofit instances both use this client, so both get the custom DNS,
     * socket factory, cookie jar, network logging and both application interceptors.
     */
    private OkHttpClient httpClient;
    private OkHttpClient plainHttpClient;                   //用于 MLS 服务，不加拦截器

    /**
     * This injected instance parses cloud and local responses and formats every JSON log line,
     * including those for MLS calls. MLS responses themselves are parsed by a separate default
     * Gson.
     */
    private final Gson gson;

    /**
     * Built once in the constructor against the cloud base URL and never replaced afterwards.
     */
    private MuseApi museApi;
    /**
     * Null until createMlsClient runs. Every MlsApi wrapper dereferences it when called, so
     * calling one earlier throws a NullPointerException before any stream exists.
     */
    private MlsApi mlsApi;
    /**
     * Kept so that createMlsClient can compare the requested URL with the current base URL and
     * skip rebuilding when they match.
     */
    private Retrofit mlsRetrofit;
    /**
     * Built once in the constructor. Unlike the MLS proxy, it shares the main client and its
     * interceptors.
     */
    private LocalApi localApi;

    /**
     * Holds the URL exactly as the last successful createMlsClient call received it, which may
     * differ in form from the URL Retrofit stores; it stays empty until the first call.
     */
    private String mlsUrl = "";

    /**
     * The order of steps matters: the OkHttp clients must exist before the Retrofit builders read
     * the httpClient field, otherwise Retrofit would get a null client. The MLS service is not
     * built here; it waits for createMlsClient. The HttpClient parameter is a different type from
     * the field of the same name and is used only for the SSL setup.
     */
    public MuseHttpClient(Context context, CookieJar cookieJar, HttpClient httpClient, HttpLoggingInterceptor loggingInterceptor, Gson gson) {
        this.gson = gson;

        initHttpClients(context, cookieJar, httpClient, loggingInterceptor);
        initMuseApi(gson);
        initLocalApi(gson);
    }

    /**
     * Both fields are null when the constructor calls this, so both clients are always built here.
     * The null checks keep any later call from replacing clients that the Retrofit instances
     * already hold.
     */
    private void initHttpClients(Context context, CookieJar cookieJar, HttpClient httpClient, HttpLoggingInterceptor loggingInterceptor) {


        if (this.httpClient == null) {
            // Application interceptors run in the order they are added, so interceptUnauthorized
            // is outermost and its repeated request passes through RequestInterceptor again. The
            // logging interceptor is a network interceptor, so it sees each real exchange,
            // including the first 401 and the retry. OkHttp applies the 15 second ping interval
            // only to HTTP/2 and web socket connections.
            this.httpClient = new OkHttpClient.Builder()
                    .dns(new LocalDns(context))
                    .sslSocketFactory(SslSocketFactories.create(httpClient), httpClient)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .pingInterval(15, TimeUnit.SECONDS)
                    .cookieJar(cookieJar)
                    .addNetworkInterceptor(loggingInterceptor)
                    .addInterceptor(this::interceptUnauthorized)
                    .addInterceptor(new RequestInterceptor())
                    .build();
        }

        // Kept separate because MLS traffic must not pass through the main client's interceptors.
        if (this.plainHttpClient == null) {
            // It uses system DNS and default TLS, with no cookie jar and no logging interceptor,
            // so MLS traffic is neither logged at HTTP level nor retried after a 401. The timeouts
            // match the main client.
            this.plainHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .pingInterval(15, TimeUnit.SECONDS)
                    .build();
        }
    }

    /**
     * Runs on the thread that executes the OkHttp call and blocks that thread while the session is
     * renewed. A request is repeated at most once: the second response is returned whatever its
     * status, including another 401. If renewal does not report OK, the original 401 response is
     * returned to Retrofit untouched.
     */
    private Response interceptUnauthorized(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        // Log in again and retry the request if the session expired
        if (response != null && response.code() == 401 && sessionHandler != null) {
            Timber.w("登录session过期，需要重新登录");
            // blockingFirst waits for the handler's first result. If that stream fails or
            // completes empty, blockingFirst throws from here, and the original call fails instead
            // of returning the 401.
            if (sessionHandler.onExpired().blockingFirst().isOK()) {
                // The 401 response must be closed before the same request goes out again so that
                // its body releases the connection. If only proceed were called, the old body
                // would stay open.
                response.close();
                // The Request object is reused unchanged. This method does not edit it, so
                // whatever the renewal changed has to be applied by components below this
                // interceptor.
                response = chain.proceed(request);
            }
        }

        return response;
    }



    /**
     * CommonConfig.cloudBaseUrl is read once, while the constructor runs, so a later change to
     * that setting does not reach this proxy.
     */
    private void initMuseApi(Gson gson) {
        museApi = buildMuseRetrofit(gson)
                .create(MuseApi.class);
    }

    /**
     * The base URL is the cloudBaseUrl setting; the paths in MuseApi are resolved against it. Responses are parsed with the
     * injected Gson.
     */
    private Retrofit buildMuseRetrofit(Gson gson) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient)
                .baseUrl(CommonConfig.cloudBaseUrl) // the service's own address: "https://connect.example"
                .build();
    }


    /**
     * Rebuilds the MLS Retrofit and proxy only when none exists yet or when the requested URL
     * differs, compared as text, from the string form of the current base URL. Observables
     * returned before a rebuild stay bound to the proxy that existed when their wrapper method was
     * called. Retrofit throws IllegalArgumentException for a URL it cannot parse.
     */
    public void createMlsClient(String url) {
        if (mlsRetrofit == null || !TextUtils.equals(mlsRetrofit.baseUrl().url().toString(), url)) {
            Timber.d("MuseHttp: createMlsHttpClient: %s", url);
            this.mlsUrl = url;
            // MLS responses are parsed by a new default Gson, so type adapters registered on the
            // injected instance do not apply to them.
            mlsRetrofit = buildMlsRetrofit(new Gson(), url);
            mlsApi = mlsRetrofit.create(MlsApi.class);
        }
    }

    /**
     * Returns the URL last given to createMlsClient in its original form, or the empty string
     * before the first call.
     */
    public String getMlsUrl() {
        return mlsUrl;
    }

    /**
     * Uses plainHttpClient, so MLS requests bypass the session retry, RequestInterceptor, custom
     * DNS, cookie jar and HTTP logging. The Gson argument is the fresh instance created in
     * createMlsClient.
     */
    private Retrofit buildMlsRetrofit(Gson gson, String url) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(plainHttpClient)
                .baseUrl(url)
                .build();
    }


    /**
     * Called once from the constructor after the clients exist, so the proxy's Retrofit receives a
     * non-null client.
     */
    private void initLocalApi(Gson gson) {
        localApi = buildLocalRetrofit(gson)
                .create(LocalApi.class);
    }

    /**
     * The local service has a fixed base URL and shares the main client, so its requests carry
     * cookies and, on a 401, go through the same session renewal as cloud calls.
     */
    private Retrofit buildLocalRetrofit(Gson gson) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient)
                .baseUrl("http://localhost:9050")
                .build();
    }




    /**
     * Can be called after construction because interceptUnauthorized reads the field on every
     * response. Requests answered with 401 before this call return the 401 unchanged, and passing
     * null turns the retry off again.
     */
    public void setSessionHandler(SessionHandler handler) {
        this.sessionHandler = handler;
    }


    /**
     * Cloud login. The request is logged as JSON when the stream is subscribed and the response is
     * logged as JSON when it arrives. Errors are only logged: ErrorLogConsumer posts no events,
     * and doOnError passes the failure on to the subscriber.
     */
    @Override
    public Observable<LoginResponse> login(LoginRequest req) {
        return museApi.login(req)
                .doOnSubscribe(res -> logLoginRequest(req, res))
                .map(this::logLoginResponse)
                .doOnError(new ErrorLogConsumer("MuseHttp login"));
    }

    /**
     * The Disposable argument is unused and exists only to match the doOnSubscribe callback. The
     * request is serialized at subscribe time, so a field changed between calling login and
     * subscribing appears in the log.
     */
    private void logLoginRequest(LoginRequest req, Disposable res) {
        Timber.d("MuseHttp login req: %s", gson.toJson(req));
    }

    /**
     * Used as an identity map: it logs on the emission thread and returns the same object, so the
     * element type and content reach the subscriber unchanged.
     */
    private LoginResponse logLoginResponse(LoginResponse res) {
        Timber.d("MuseHttp login res: %s", gson.toJson(res));
        return res;
    }

    /**
     * Cloud upgrade query. It follows the login pattern: JSON request log on subscribe, JSON
     * response log, error logging only.
     */
    @Override
    public Observable<UpgradeResponse> upgrade(UpgradeRequest req) {
        return museApi.upgrade(req)
                .doOnSubscribe(res -> logUpgradeRequest(req, res))
                .map(this::logUpgradeResponse)
                .doOnError(new ErrorLogConsumer("MuseHttp upgrade"));
    }

    private void logUpgradeRequest(UpgradeRequest req, Disposable res) {
        Timber.d("MuseHttp upgrade req: %s", gson.toJson(req));
    }

    private UpgradeResponse logUpgradeResponse(UpgradeResponse res) {
        Timber.d("MuseHttp upgrade res: %s", gson.toJson(res));
        return res;
    }

    /**
     * Cloud store lookup. The request and the response are each logged in full as JSON, and
     * failures are only logged.
     */
    @Override
    public Observable<GetStoreResponse> getStore(GetStoreRequest req) {
        return museApi.getStore(req)
                .doOnSubscribe(res -> logGetStoreRequest(req, res))
                .map(this::logGetStoreResponse)
                .doOnError(new ErrorLogConsumer("MuseHttp getStore"));
    }

    private void logGetStoreRequest(GetStoreRequest req, Disposable res) {
        Timber.d("MuseHttp getStore req: %s", gson.toJson(req));
    }

    private GetStoreResponse logGetStoreResponse(GetStoreResponse res) {
        Timber.d("MuseHttp getStore res: %s", gson.toJson(res));
        return res;
    }


    /**
     * Cloud report call returning a plain BaseResponse. The request and the response are logged in
     * full, and failures produce no event.
     */
    @Override
    public Observable<BaseResponse> reportInfo(ReportInfoRequest req) {
        return museApi.reportInfo(req)
                .doOnSubscribe(res -> logReportInfoRequest(req, res))
                .map(this::logReportInfoResponse)
                .doOnError(new ErrorLogConsumer("MuseHttp reportInfo"));
    }

    private void logReportInfoRequest(ReportInfoRequest req, Disposable res) {
        Timber.d("MuseHttp reportInfo req: %s", gson.toJson(req));
    }

    private BaseResponse logReportInfoResponse(BaseResponse res) {
        Timber.d("MuseHttp reportInfo res: %s", gson.toJson(res));
        return res;
    }

    /**
     * Cloud skin banner query with the usual full JSON logging of the request and the response.
     */
    @Override
    public Observable<SkinBannerResponse> getSkinBanners(SkinBannerRequest req) {
        return museApi.getSkinBanners(req)
                .doOnSubscribe(res -> logGetSkinBannersRequest(req, res))
                .map(this::logGetSkinBannersResponse)
                .doOnError(new ErrorLogConsumer("MuseHttp getSkinBanners"));
    }

    private void logGetSkinBannersRequest(SkinBannerRequest req, Disposable res) {
        Timber.d("MuseHttp getSkinBanners req: %s", gson.toJson(req));
    }

    private SkinBannerResponse logGetSkinBannersResponse(SkinBannerResponse res) {
        Timber.d("MuseHttp getSkinBanners res: %s", gson.toJson(res));
        return res;
    }


    /**
     * Cloud report of box orders. Both helpers are static, so they cannot use the gson field and
     * log selected fields instead of JSON.
     */
    @Override
    public Observable<BaseResponse> reportBoxOrders(ReportBoxOrdersRequest req) {
        return museApi.reportBoxOrders(req)
                .doOnSubscribe(res -> logReportBoxOrdersRequest(req, res))
                .map(MuseHttpClient::logReportBoxOrdersResponse)
                .doOnError(new ErrorLogConsumer("MuseHttp reportBoxOrders"));
    }

    /**
     * Logs only the type and the number of list entries, not the list itself. A null list is
     * logged as count 0 instead of failing.
     */
    private static void logReportBoxOrdersRequest(ReportBoxOrdersRequest req, Disposable res) {
        int count = 0;
        if (req.list != null) {
            count = req.list.size();
        }
        Timber.d("MuseHttp reportBoxOrders req: type:%d count:%d", req.type, count);
    }

    /**
     * Logs only the error message from the response, not the whole object.
     */
    private static BaseResponse logReportBoxOrdersResponse(BaseResponse res) {
        Timber.d("MuseHttp reportBoxOrders res: %s", res.getErrmsg());
        return res;
    }


    /**
     * Cloud request for an upload token. The request is logged as JSON; the response log shows
     * only the token string.
     */
    @Override
    public Observable<UptokenResponse> getUptoken(UploadTokenRequest req) {
        return museApi.getUptoken(req)
                .doOnSubscribe(res -> logGetUptokenRequest(req, res))
                .map(MuseHttpClient::logGetUptokenResponse)
                .doOnError(new ErrorLogConsumer("MuseHttp getUptoken"));
    }

    private void logGetUptokenRequest(UploadTokenRequest req, Disposable res) {
        Timber.d("MuseHttp getUptoken req: %s", gson.toJson(req));
    }

    /**
     * Static, so it cannot use the injected Gson and logs the uptoken field alone.
     */
    private static UptokenResponse logGetUptokenResponse(UptokenResponse res) {
        Timber.d("MuseHttp getUptoken res: uptoken:%s", res.getUptoken());
        return res;
    }


    /**
     * Cloud system configuration query. The request log shows only the device model, while the
     * response is logged in full as JSON.
     */
    @Override
    public Observable<ConfigResponse> getSysConfig(GetSysConfigRequest req) {
        return museApi.getSysConfig(req)
                .doOnSubscribe(res -> logGetSysConfigRequest(req, res))
                .map(this::logGetSysConfigResponse)
                .doOnError(new ErrorLogConsumer("MuseHttp getSysConfig"));
    }

    /**
     * Reads getDeviceModel from the request at subscribe time. The rest of the request is not
     * logged.
     */
    private static void logGetSysConfigRequest(GetSysConfigRequest req, Disposable res) {
        Timber.d("MuseHttp getSysConfig req model: %s", req.getDeviceModel());
    }

    private ConfigResponse logGetSysConfigResponse(ConfigResponse res) {
        Timber.d("MuseHttp getSysConfig res: %s", gson.toJson(res));
        return res;
    }


    /**
     * Cloud token query that takes four plain strings and passes them on in the same order. It has
     * no doOnSubscribe step, so nothing is logged before the response or the error arrives.
     */
    @Override
    public Observable<MiTokenResponse> getMiToken(String type, String clientId, String sessionId, String nonce) {
        return museApi.getMiToken(type, clientId, sessionId, nonce)
                .map(this::logGetMiTokenResponse)
                .doOnError(new ErrorLogConsumer("MuseHttp getMiToken"));
    }

    private MiTokenResponse logGetMiTokenResponse(MiTokenResponse res) {
        Timber.d("MuseHttp getMiToken res: %s", gson.toJson(res));
        return res;
    }



    /**
     * Cloud app list query. Its map step both logs and, in one locale mode, rewrites package names
     * before the subscriber sees them.
     */
    @Override
    public Observable<GetAppStoreListResponse> getAppStoreList(GetAppStoreListRequest req) {
        return museApi.getAppStoreList(req)
                .doOnSubscribe(res -> logGetAppStoreListRequest(req, res))
                .map(this::logGetAppStoreListResponse)
                .doOnError(new ErrorLogConsumer("MuseHttp getAppStoreList"));
    }

    private void logGetAppStoreListRequest(GetAppStoreListRequest req, Disposable res) {
        Timber.d("MuseHttp getAppStoreList req %s", gson.toJson(req));
    }

    /**
     * The JSON log is written first, so it shows the names as received. Then, if the response is
     * OK and CommonConfig.getLocaleMode() returns 2, each package's name is replaced in place with
     * StringUtils.toDisplayText of that name. In any other mode, or on a non-OK response, the list
     * is left as it is.
     */
    private GetAppStoreListResponse logGetAppStoreListResponse(GetAppStoreListResponse res) {
        Timber.d("MuseHttp getAppStoreList res: %s", gson.toJson(res));


        if (res.isOK() && CommonConfig.getLocaleMode() == 2) {
            for (Pkg pkg : res.getList()) {
                pkg.setName(StringUtils.toDisplayText(pkg.getName()));
            }
        }

        return res;
    }


    /**
     * Cloud license query with no request body. A method reference is enough for the subscribe log
     * because there is nothing to serialize.
     */
    @Override
    public Observable<LicenseResponse> getLicense() {
        return museApi.getLicense()
                .doOnSubscribe(MuseHttpClient::logGetLicenseRequest)
                .map(this::logGetLicenseResponse)
                .doOnError(new ErrorLogConsumer("MuseHttp getLicense"));
    }

    /**
     * Static and argument-free apart from the ignored Disposable. It only records that the call
     * was subscribed.
     */
    private static void logGetLicenseRequest(Disposable res) {
        Timber.d("MuseHttp getLicense req");
    }

    private LicenseResponse logGetLicenseResponse(LicenseResponse res) {
        Timber.d("MuseHttp getLicense res: %s", gson.toJson(res));
        return res;
    }


    /**
     * Cloud recharge option query. The request object is passed to the proxy but never logged;
     * only the response is serialized.
     */
    @Override
    public Observable<RechargeOptionResponse> getRechargeOptions(RechargeOptionRequest req) {
        return museApi.getRechargeOptions(req)
                .doOnSubscribe(MuseHttpClient::logGetRechargeOptionsRequest)
                .map(this::logGetRechargeOptionsResponse)
                .doOnError(new ErrorLogConsumer("MuseHttp getRechargeOptions"));
    }

    private static void logGetRechargeOptionsRequest(Disposable res) {
        Timber.d("MuseHttp getRechargeOptions");
    }

    private RechargeOptionResponse logGetRechargeOptionsResponse(RechargeOptionResponse res) {
        Timber.d("MuseHttp getRechargeOptions res: %s", gson.toJson(res));
        return res;
    }


    /**
     * Cloud payment order creation. The full request and response are logged as JSON, and failures
     * are only logged.
     */
    @Override
    public Observable<PayOrderCreateResponse> createPayOrder(PayOrderCreateRequest req) {
        return museApi.createPayOrder(req)
                .doOnSubscribe(res -> logCreatePayOrderRequest(req, res))
                .map(this::logCreatePayOrderResponse)
                .doOnError(new ErrorLogConsumer("MuseHttp createPayOrder"));
    }

    private void logCreatePayOrderRequest(PayOrderCreateRequest req, Disposable res) {
        Timber.d("MuseHttp createPayOrder %s", gson.toJson(req));
    }

    private PayOrderCreateResponse logCreatePayOrderResponse(PayOrderCreateResponse res) {
        Timber.d("MuseHttp createPayOrder res: %s", gson.toJson(res));
        return res;
    }


    /**
     * Cloud payment order status query. It has the same logging as createPayOrder, so polling it
     * writes a pair of JSON lines per subscription.
     */
    @Override
    public Observable<PayOrderStatusResponse> getPayOrderStatus(PayOrderStatusRequest req) {
        return museApi.getPayOrderStatus(req)
                .doOnSubscribe(res -> logGetPayOrderStatusRequest(req, res))
                .map(this::logGetPayOrderStatusResponse)
                .doOnError(new ErrorLogConsumer("MuseHttp getPayOrderStatus"));
    }

    private void logGetPayOrderStatusRequest(PayOrderStatusRequest req, Disposable res) {
        Timber.d("MuseHttp getPayOrderStatus %s", gson.toJson(req));
    }

    private PayOrderStatusResponse logGetPayOrderStatusResponse(PayOrderStatusResponse res) {
        Timber.d("MuseHttp getPayOrderStatus res: %s", gson.toJson(res));
        return res;
    }


    /**
     * Cloud license activation with no request body. Only the fact of the call and the JSON
     * response are logged.
     */
    @Override
    public Observable<BaseResponse> licenseActivate() {
        return museApi.licenseActivate()
                .doOnSubscribe(MuseHttpClient::logLicenseActivateRequest)
                .map(this::logLicenseActivateResponse)
                .doOnError(new ErrorLogConsumer("MuseHttp licenseActivate"));
    }

    private static void logLicenseActivateRequest(Disposable res) {
        Timber.d("MuseHttp licenseActivate");
    }

    private BaseResponse logLicenseActivateResponse(BaseResponse res) {
        Timber.d("MuseHttp licenseActivate res: %s", gson.toJson(res));
        return res;
    }


    /**
     * Cloud activation QR code query with full JSON logging of the request and the response.
     */
    @Override
    public Observable<GetActivateQrcodeResponse> getActivateQrcode(GetActivateQrcodeRequest req) {
        return museApi.getActivateQrcode(req)
                .doOnSubscribe(res -> logGetActivateQrcodeRequest(req, res))
                .map(this::logGetActivateQrcodeResponse)
                .doOnError(new ErrorLogConsumer("MuseHttp getActivateQrcode"));
    }

    private void logGetActivateQrcodeRequest(GetActivateQrcodeRequest req, Disposable res) {
        Timber.d("MuseHttp getActivateQrcode %s", gson.toJson(req));
    }

    private GetActivateQrcodeResponse logGetActivateQrcodeResponse(GetActivateQrcodeResponse res) {
        Timber.d("MuseHttp getActivateQrcode res: %s", gson.toJson(res));
        return res;
    }


    /**
     * Cloud activation status query with the usual JSON logging. Each resubscription sends a new
     * request and logs again.
     */
    @Override
    public Observable<GetActivateStatusResponse> getActivateStatus(GetActivateStatusRequest req) {
        return museApi.getActivateStatus(req)
                .doOnSubscribe(res -> logGetActivateStatusRequest(req, res))
                .map(this::logGetActivateStatusResponse)
                .doOnError(new ErrorLogConsumer("MuseHttp getActivateStatus"));
    }

    private void logGetActivateStatusRequest(GetActivateStatusRequest req, Disposable res) {
        Timber.d("MuseHttp getActivateStatus %s", gson.toJson(req));
    }

    private GetActivateStatusResponse logGetActivateStatusResponse(GetActivateStatusResponse res) {
        Timber.d("MuseHttp getActivateStatus res: %s", gson.toJson(res));
        return res;
    }


    /**
     * Cloud check of the store device serial number. The request and the response are logged as
     * JSON.
     */
    @Override
    public Observable<GetActivateCheckSerialNoResponse> checkStoreDeviceSerialNo(GetActivateCheckSerialNoRequest req) {
        return museApi.checkStoreDeviceSerialNo(req)
                .doOnSubscribe(res -> logCheckStoreDeviceSerialNoRequest(req, res))
                .map(this::logCheckStoreDeviceSerialNoResponse)
                .doOnError(new ErrorLogConsumer("MuseHttp checkStoreDeviceSerialNo"));
    }

    private void logCheckStoreDeviceSerialNoRequest(GetActivateCheckSerialNoRequest req, Disposable res) {
        Timber.d("MuseHttp checkStoreDeviceSerialNo %s", gson.toJson(req));
    }

    private GetActivateCheckSerialNoResponse logCheckStoreDeviceSerialNoResponse(GetActivateCheckSerialNoResponse res) {
        Timber.d("MuseHttp checkStoreDeviceSerialNo res: %s", gson.toJson(res));
        return res;
    }


    /**
     * Cloud score report. The request is sent but not logged; only the response is written out as
     * JSON.
     */
    @Override
    public Observable<ReportSongScoreResponse> reportSongScore(ReportSongScoreRequest req) {
        return museApi.reportSongScore(req)
                .doOnSubscribe(MuseHttpClient::logReportSongScoreRequest)
                .map(this::logReportSongScoreResponse)
                .doOnError(new ErrorLogConsumer("MuseHttp reportSongScore"));
    }

    private static void logReportSongScoreRequest(Disposable res) {
        Timber.d("MuseHttp reportSongScore");
    }

    private ReportSongScoreResponse logReportSongScoreResponse(ReportSongScoreResponse res) {
        Timber.d("MuseHttp reportSongScore res: %s", gson.toJson(res));
        return res;
    }



    /**
     * Cloud song record creation. The full request and response are logged with the injected Gson.
     */
    @Override
    public Observable<CreateSongRecordResponse> createSongRecord(CreateSongRecordRequest req) {
        return museApi.createSongRecord(req)
                .doOnSubscribe(res -> logCreateSongRecordRequest(req, res))
                .map(this::logCreateSongRecordResponse)
                .doOnError(new ErrorLogConsumer("MuseHttp createSongRecord"));
    }

    private void logCreateSongRecordRequest(CreateSongRecordRequest req, Disposable res) {
        Timber.d("MuseHttp createSongRecord req: %s", gson.toJson(req));
    }

    private CreateSongRecordResponse logCreateSongRecordResponse(CreateSongRecordResponse res) {
        Timber.d("MuseHttp createSongRecord res: %s", gson.toJson(res));
        return res;
    }



    /**
     * Cloud song comment query. It has no map step, so the response is never logged; only the
     * subscription and any error are.
     */
    @Override
    public Observable<GetSongCommentsResponse> getSongComments(GetSongCommentsRequest req) {
        return museApi.getSongComments(req)
                .doOnSubscribe(res -> logGetSongCommentsRequest(req, res))
                .doOnError(new ErrorLogConsumer("MuseHttp getSongComments"));
    }

    private void logGetSongCommentsRequest(GetSongCommentsRequest req, Disposable res) {
        Timber.d("MuseHttp getSongComments req: %s", gson.toJson(req));
    }


    /**
     * Cloud operation report. The request contents are not logged, only the call and the JSON
     * response.
     */
    @Override
    public Observable<BaseResponse> reportOp(OpReportRequest req) {
        return museApi.reportOp(req)
                .doOnSubscribe(MuseHttpClient::logReportOpRequest)
                .map(this::logReportOpResponse)
                .doOnError(new ErrorLogConsumer("MuseHttp reportOp"));
    }

    private static void logReportOpRequest(Disposable res) {
        Timber.d("MuseHttp reportOp req");
    }

    private BaseResponse logReportOpResponse(BaseResponse res) {
        Timber.d("MuseHttp reportOp res: %s", gson.toJson(res));
        return res;
    }


    /**
     * Cloud gift code exchange. The request, including whatever the code field holds, is logged as
     * JSON at subscribe time.
     */
    @Override
    public Observable<BaseResponse> exchangeGiftCode(GiftCodeExchangeRequest req) {
        return museApi.exchangeGiftCode(req)
                .doOnSubscribe(res -> logExchangeGiftCodeRequest(req, res))
                .map(this::logExchangeGiftCodeResponse)
                .doOnError(new ErrorLogConsumer("MuseHttp exchangeGiftCode"));
    }

    private void logExchangeGiftCodeRequest(GiftCodeExchangeRequest req, Disposable res) {
        Timber.d("MuseHttp exchangeGiftCode %s", gson.toJson(req));
    }

    private BaseResponse logExchangeGiftCodeResponse(BaseResponse res) {
        Timber.d("MuseHttp exchangeGiftCode res: %s", gson.toJson(res));
        return res;
    }


    /**
     * Cloud QR code query with full JSON logging of the request and the response.
     */
    @Override
    public Observable<GetQrcodeResponse> getQrcode(GetQrcodeRequest req) {
        return museApi.getQrcode(req)
                .doOnSubscribe(res -> logGetQrcodeRequest(req, res))
                .map(this::logGetQrcodeResponse)
                .doOnError(new ErrorLogConsumer("MuseHttp getQrcode"));
    }

    private void logGetQrcodeRequest(GetQrcodeRequest req, Disposable res) {
        Timber.d("MuseHttp getQrcode req %s", gson.toJson(req));
    }

    private GetQrcodeResponse logGetQrcodeResponse(GetQrcodeResponse res) {
        Timber.d("MuseHttp getQrcode res: %s", gson.toJson(res));
        return res;
    }


    /**
     * Returns Retrofit's raw Response, so non-2xx statuses arrive as ordinary items and only
     * failures to complete the call reach doOnError. Nothing else is logged.
     */
    @Override
    public Observable<retrofit2.Response<ResponseBody>> getSongRating(String url) {
        return museApi.getSongRating(url)
                .doOnError(new ErrorLogConsumer("MuseHttp getSongRating"));
    }

    /**
     * Flowable download through the main client, so cookies, logging and the 401 retry apply. The
     * subscriber receives the ResponseBody and has to close it to release the connection.
     */
    @Override
    public Flowable<ResponseBody> downloadFile(String url) {
        return museApi.downloadFile(url)
                .doOnError(new ErrorLogConsumer("MuseHttp downloadFile"));
    }

    /**
     * Plain GET to an absolute URL, returned as a Flowable. It has no request or response logging,
     * only error logging, and the subscriber must close the emitted body.
     */
    @Override
    public Flowable<ResponseBody> getByUrl(String url) {
        return museApi.getByUrl(url)
                .doOnError(new ErrorLogConsumer("MuseHttp getByUrl"));
    }


    /**
     * The proxy returns a Flowable, so doOnSubscribe receives a Subscription; the lambda parameter
     * req1 is that Subscription, not a request.
     */
    @Override
    public Flowable<ResponseBody> postByUrl(String url, HashMap<String, Object> req) {
        return museApi.postByUrl(url, req)
                .doOnSubscribe(req1 -> logPostByUrlRequest(req, req1))
                .doOnError(new ErrorLogConsumer("MuseHttp postByUrl"));
    }

    /**
     * The raw map is serialized with the injected Gson at subscribe time for the log line. The
     * Subscription argument is ignored.
     */
    private void logPostByUrlRequest(HashMap req, Subscription res) {
        Timber.d("MuseHttp postByUrl req: %s", gson.toJson(req));
    }



    /**
     * Cloud query with no request body. Both the subscription and the JSON response are logged.
     */
    @Override
    public Observable<ThirdCacheResponse> getThirdCache() {
        return museApi.getThirdCache()
                .doOnSubscribe(MuseHttpClient::logGetThirdCacheRequest)
                .map(this::logGetThirdCacheResponse)
                .doOnError(new ErrorLogConsumer("MuseHttp getThirdCache"));
    }

    private static void logGetThirdCacheRequest(Disposable res) {
        Timber.d("MuseHttp getThirdCache req");
    }

    private ThirdCacheResponse logGetThirdCacheResponse(ThirdCacheResponse res) {
        Timber.d("MuseHttp getThirdCache res: %s", gson.toJson(res));
        return res;
    }



    /**
     * Cloud query for recharge options of another kind. The request and the response are logged as
     * JSON.
     */
    @Override
    public Observable<PaysingRechargeOptionResponse> getPaysingRechargeOption(PaysingRechargeOptionRequest req) {
        return museApi.getPaysingRechargeOption(req)
                .doOnSubscribe(res -> logGetPaysingRechargeOptionRequest(req, res))
                .map(this::logGetPaysingRechargeOptionResponse)
                .doOnError(new ErrorLogConsumer("MuseHttp getPaysingRechargeOption"));
    }

    private void logGetPaysingRechargeOptionRequest(PaysingRechargeOptionRequest req, Disposable res) {
        Timber.d("MuseHttp getPaysingRechargeOption req: %s", gson.toJson(req));
    }

    private PaysingRechargeOptionResponse logGetPaysingRechargeOptionResponse(PaysingRechargeOptionResponse res) {
        Timber.d("MuseHttp getPaysingRechargeOption res: %s", gson.toJson(res));
        return res;
    }




    /**
     * Cloud scene report for the box. The request and the response are logged in full.
     */
    @Override
    public Observable<BaseResponse> reportBoxScene(ReportBoxSceneRequest req) {
        return museApi.reportBoxScene(req)
                .doOnSubscribe(res -> logReportBoxSceneRequest(req, res))
                .map(this::logReportBoxSceneResponse)
                .doOnError(new ErrorLogConsumer("MuseHttp reportBoxScene"));
    }

    private void logReportBoxSceneRequest(ReportBoxSceneRequest req, Disposable res) {
        Timber.d("MuseHttp reportBoxScene req: %s", gson.toJson(req));
    }

    private BaseResponse logReportBoxSceneResponse(BaseResponse res) {
        Timber.d("MuseHttp reportBoxScene res: %s", gson.toJson(res));
        return res;
    }



    /**
     * Cloud file report with the usual JSON request and response logging. Errors produce no event.
     */
    @Override
    public Observable<BaseResponse> reportFile(ReportFileRequest req) {
        return museApi.reportFile(req)
                .doOnSubscribe(res -> logReportFileRequest(req, res))
                .map(this::logReportFileResponse)
                .doOnError(new ErrorLogConsumer("MuseHttp reportFile"));
    }

    private void logReportFileRequest(ReportFileRequest req, Disposable res) {
        Timber.d("MuseHttp reportFile req: %s", gson.toJson(req));
    }

    private BaseResponse logReportFileResponse(BaseResponse res) {
        Timber.d("MuseHttp reportFile res: %s", gson.toJson(res));
        return res;
    }




    /**
     * Cloud QR code query for the Cavca flow. The request is logged as JSON on subscribe and the
     * response on arrival.
     */
    @Override
    public Observable<CavcaQrcodeGetResponse> getCavcaQrcode(CavcaQrcodeGetRequest req) {
        return museApi.getCavcaQrcode(req)
                .doOnSubscribe(res -> logGetCavcaQrcodeRequest(req, res))
                .map(this::logGetCavcaQrcodeResponse)
                .doOnError(new ErrorLogConsumer("MuseHttp getCavcaQrcode"));
    }

    private void logGetCavcaQrcodeRequest(CavcaQrcodeGetRequest req, Disposable res) {
        Timber.d("MuseHttp getCavcaQrcode req：%s", gson.toJson(req));
    }

    private CavcaQrcodeGetResponse logGetCavcaQrcodeResponse(CavcaQrcodeGetResponse res) {
        Timber.d("MuseHttp getCavcaQrcode res: %s", gson.toJson(res));
        return res;
    }


    /**
     * Cloud order status query for the Cavca flow, with the same logging as getCavcaQrcode.
     */
    @Override
    public Observable<CavcaOrderStatusGetResponse> getCavcaOrderStatus(CavcaOrderStatusGetRequest req) {
        return museApi.getCavcaOrderStatus(req)
                .doOnSubscribe(res -> logGetCavcaOrderStatusRequest(req, res))
                .map(this::logGetCavcaOrderStatusResponse)
                .doOnError(new ErrorLogConsumer("MuseHttp getCavcaOrderStatus"));
    }

    private void logGetCavcaOrderStatusRequest(CavcaOrderStatusGetRequest req, Disposable res) {
        Timber.d("MuseHttp getCavcaOrderStatus req：%s", gson.toJson(req));
    }

    private CavcaOrderStatusGetResponse logGetCavcaOrderStatusResponse(CavcaOrderStatusGetResponse res) {
        Timber.d("MuseHttp getCavcaOrderStatus res: %s", gson.toJson(res));
        return res;
    }



    /**
     * Cloud report of the disco mode. The request and the response are logged in full.
     */
    @Override
    public Observable<BaseResponse> reportDiscoMode(DiscoModeReportRequest req) {
        return museApi.reportDiscoMode(req)
                .doOnSubscribe(res -> logReportDiscoModeRequest(req, res))
                .map(this::logReportDiscoModeResponse)
                .doOnError(new ErrorLogConsumer("MuseHttp reportDiscoMode"));
    }

    private void logReportDiscoModeRequest(DiscoModeReportRequest req, Disposable res) {
        Timber.d("MuseHttp reportDiscoMode req：%s", gson.toJson(req));
    }

    private BaseResponse logReportDiscoModeResponse(BaseResponse res) {
        Timber.d("MuseHttp reportDiscoMode res: %s", gson.toJson(res));
        return res;
    }



    /**
     * Cloud ping through the main client, so a 401 here also triggers session renewal before the
     * result is emitted.
     */
    @Override
    public Observable<BaseResponse> ping() {
        return museApi.ping()
                .doOnSubscribe(MuseHttpClient::logPingRequest)
                .map(this::logPingResponse)
                .doOnError(new ErrorLogConsumer("MuseHttp ping"));
    }

    private static void logPingRequest(Disposable res) {
        Timber.d("MuseHttp ping");
    }

    private BaseResponse logPingResponse(BaseResponse res) {
        Timber.d("MuseHttp ping res: %s", gson.toJson(res));
        return res;
    }




    /**
     * Defined ahead of the method that uses it. It only logs that the MLS health check was
     * subscribed.
     */
    private static void logMlsHealthCheckRequest(Disposable res) {
        Timber.d("MuseHttp mlsHealthCheck");
    }

    /**
     * The first MLS wrapper. It needs createMlsClient to have run, and it logs failures with
     * ErrorLogConsumer rather than ConnectErrorConsumer, so a timeout or a refused connection here
     * posts no EventMlsConnectException. It also has no errcode check.
     */
    @Override
    public Observable<BaseResponse> mlsHealthCheck() {
        return mlsApi.mlsHealthCheck()
                .doOnSubscribe(MuseHttpClient::logMlsHealthCheckRequest)
                .map(this::logMlsHealthCheckResponse)
                .doOnError(new ErrorLogConsumer("MuseHttp mlsHealthCheck"));
    }

    private BaseResponse logMlsHealthCheckResponse(BaseResponse res) {
        Timber.d("MuseHttp mlsHealthCheck res: %s", gson.toJson(res));
        return res;
    }


    /**
     * MLS box update. ConnectErrorConsumer posts EventMlsConnectException on timeout or refused
     * connection. There is no ResponseErrorConsumer step, so the special errcode is not signalled
     * for this call.
     */
    @Override
    public Observable<BoxUpdateResponse> updateBox(BoxUpdateRequest req) {
        return mlsApi.updateBox(req)
                .doOnSubscribe(res -> logUpdateBoxRequest(req, res))
                .map(this::logUpdateBoxResponse)
                .doOnError(new ConnectErrorConsumer("MuseHttp updateBox"));
    }

    /**
     * Logs only device_id from the request, not its other fields.
     */
    private static void logUpdateBoxRequest(BoxUpdateRequest req, Disposable res) {
        Timber.d("MuseHttp updateBox req: device_id:%s", req.device_id);
    }

    private BoxUpdateResponse logUpdateBoxResponse(BoxUpdateResponse res) {
        Timber.d("MuseHttp updateBox res: %s", gson.toJson(res));
        return res;
    }



    /**
     * MLS box query. It has the same error handling as updateBox: connection failures post an
     * event, and errcodes are not checked.
     */
    @Override
    public Observable<BoxGetResponse> getBox(BoxGetRequest req) {
        return mlsApi.getBox(req)
                .doOnSubscribe(res -> logGetBoxRequest(req, res))
                .map(this::logGetBoxResponse)
                .doOnError(new ConnectErrorConsumer("MuseHttp getBox"));
    }

    /**
     * Logs only device_id from the request.
     */
    private static void logGetBoxRequest(BoxGetRequest req, Disposable res) {
        Timber.d("MuseHttp getBox req: device_id:%s", req.device_id);
    }

    private BoxGetResponse logGetBoxResponse(BoxGetResponse res) {
        Timber.d("MuseHttp getBox res: %s", gson.toJson(res));
        return res;
    }


    /**
     * For each emission the steps run in order: map logs and converts names, then
     * ResponseErrorConsumer checks the errcode of the converted response. An exception thrown
     * inside map skips the errcode check and reaches ConnectErrorConsumer, which only logs it
     * unless it is a timeout or connection exception.
     */
    @Override
    public Observable<SongResponse> getMedia(SongGetRequest req) {
        return mlsApi.getMedia(req)
                .doOnSubscribe(res -> logGetMediaRequest(req, res))
                .map(MuseHttpClient::logGetMediaResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp getMedia"));
    }

    /**
     * Logs song_id and tid only.
     */
    private static void logGetMediaRequest(SongGetRequest req, Disposable res) {
        Timber.d("MuseHttp getMedia req: song_id:%s, tid: %s", req.song_id, req.tid);
    }

    /**
     * The log shows only the error message. Names are rewritten only when the response is OK and
     * the locale mode is 2: the song name and then each singer's name are replaced in place, and a
     * null singer list is skipped.
     */
    private static SongResponse logGetMediaResponse(SongResponse res) {
        Timber.d("MuseHttp getMedia res: %s", res.getErrmsg());

        if (res.isOK() && CommonConfig.getLocaleMode() == 2) {
            Song song = res.getSong();
            song.name = StringUtils.toDisplayText(song.name);
            if (song.singers != null) {
                for (Singer singer : song.singers) {
                    singer.setName(StringUtils.toDisplayText(singer.getName()));
                }
            }
        }

        return res;
    }


    /**
     * In locale mode 2 the keyword is converted with toSearchKeyword when this method is called,
     * before any subscription, and written back into the caller's request object. The request log
     * therefore shows the converted keyword, and passing the same object again converts the
     * already converted value.
     */
    @Override
    public Observable<SongListResponse> getSongs(SongListRequest req) {
        if (CommonConfig.getLocaleMode() == 2) {
            req.setKeyword(StringUtils.toSearchKeyword(req.getKeyword()));
        }

        return mlsApi.getSongs(req)
                .doOnSubscribe(res -> logGetSongsRequest(req, res))
                .map(MuseHttpClient::logGetSongsResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp getSongs"));
    }

    private void logGetSongsRequest(SongListRequest req, Disposable res) {
        Timber.d("MuseHttp getSongs req: %s", gson.toJson(req));
    }

    /**
     * Logs the error message, the list size (0 for a null list), the total, and the size of the
     * chars list. In locale mode 2, and only for an OK response, every song name and singer name
     * in the list is then converted in place.
     */
    private static SongListResponse logGetSongsResponse(SongListResponse res) {
        int count = 0;
        if (res.getList() != null) {
            count = res.getList().size();
        }

        Timber.d("MuseHttp getSongs res: %s count:%d total:%d chars count:%d", res.getErrmsg(),
                count, res.getTotal(), res.getChars().size());

        if (res.isOK() && CommonConfig.getLocaleMode() == 2) {
            for (Song song : res.getList()) {
                song.name = StringUtils.toDisplayText(song.name);

                if (song.singers != null) {
                    for (Singer singer : song.singers) {
                        singer.setName(StringUtils.toDisplayText(singer.getName()));
                    }
                }
            }
        }

        return res;
    }


    /**
     * MLS AI search. Unlike getSongs, the request is not rewritten before sending. Names in the
     * response are still converted in locale mode 2, and the errcode and connection checks apply.
     */
    @Override
    public Observable<SongListResponse> getAiSongs(SongAiSearchRequest req) {
        return mlsApi.getAiSongs(req)
                .doOnSubscribe(res -> logGetAiSongsRequest(req ,res))
                .map(MuseHttpClient::logGetAiSongsResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp getAiSongs"));
    }

    private void logGetAiSongsRequest(SongAiSearchRequest req, Disposable res) {
        Timber.d("MuseHttp getAiSongs req: %s", gson.toJson(req));
    }

    /**
     * Same as the getSongs response log without the chars count. On an OK response in locale mode
     * 2, song and singer names are converted in place.
     */
    private static SongListResponse logGetAiSongsResponse(SongListResponse res) {
        int count = 0;
        if (res.getList() != null) {

            count = res.getList().size();
        }

        Timber.d("MuseHttp getAiSongs res: %s count:%d total:%d", res.getErrmsg(),
                count, res.getTotal());

        if (res.isOK() && CommonConfig.getLocaleMode() == 2) {
            for (Song song : res.getList()) {
                song.name = StringUtils.toDisplayText(song.name);

                if (song.singers != null) {
                    for (Singer singer : song.singers) {
                        singer.setName(StringUtils.toDisplayText(singer.getName()));
                    }
                }
            }
        }

        return res;
    }


    /**
     * MLS query with no request body. The full response is logged as JSON before the errcode
     * check.
     */
    @Override
    public Observable<SongLangSourceResponse> getSongLangSources() {
        return mlsApi.getSongLangSources()
                .doOnSubscribe(MuseHttpClient::logGetSongLangSourcesRequest)
                .map(this::logGetSongLangSourcesResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp getSongLangSources"));
    }

    /**
     * Only records that the language source query was subscribed.
     */
    private static void logGetSongLangSourcesRequest(Disposable res) {
        Timber.d("MuseHttp getSongLangSources req");
    }

    private SongLangSourceResponse logGetSongLangSourcesResponse(SongLangSourceResponse res) {
        Timber.d("MuseHttp getSongLangSources res: %s", gson.toJson(res));
        return res;
    }


    /**
     * MLS download request. The request is logged as JSON, the response by error message only.
     * Both the errcode and the connection checks apply.
     */
    @Override
    public Observable<BaseResponse> downloadSong(SongDownloadRequest req) {
        return mlsApi.downloadSong(req)
                .doOnSubscribe(res -> logDownloadSongRequest(req, res))
                .map(MuseHttpClient::logDownloadSongResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp downloadSong"));
    }

    private void logDownloadSongRequest(SongDownloadRequest req, Disposable res) {
        Timber.d("MuseHttp downloadSong req: %s", gson.toJson(req));
    }

    /**
     * Static, so it logs the error message alone and returns the response unchanged.
     */
    private static BaseResponse logDownloadSongResponse(BaseResponse res) {
        Timber.d("MuseHttp downloadSong res: %s", res.getErrmsg());
        return res;
    }


    /**
     * MLS control of a single download, with the same logging and checks as downloadSong.
     */
    @Override
    public Observable<BaseResponse> downloadCtrl(SongDownloadCtrlRequest req) {
        return mlsApi.downloadCtrl(req)
                .doOnSubscribe(res -> logDownloadCtrlRequest(req, res))
                .map(MuseHttpClient::logDownloadCtrlResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp downloadCtrl"));
    }

    private void logDownloadCtrlRequest(SongDownloadCtrlRequest req, Disposable res) {
        Timber.d("MuseHttp downloadCtrl req: %s", gson.toJson(req));
    }

    private static BaseResponse logDownloadCtrlResponse(BaseResponse res) {
        Timber.d("MuseHttp downloadCtrl res: %s", res.getErrmsg());
        return res;
    }


    /**
     * MLS control of a download list. The request is logged as JSON and the response by error
     * message, with both event checks applied.
     */
    @Override
    public Observable<BaseResponse> downloadListCtrl(SongDownloadListCtrlRequest req) {
        return mlsApi.downloadListCtrl(req)
                .doOnSubscribe(res -> logDownloadListCtrlRequest(req, res))
                .map(MuseHttpClient::logDownloadListCtrlResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp downloadListCtrl"));
    }

    private void logDownloadListCtrlRequest(SongDownloadListCtrlRequest req, Disposable res) {
        Timber.d("MuseHttp downloadListCtrl req: %s", gson.toJson(req));
    }

    private static BaseResponse logDownloadListCtrlResponse(BaseResponse res) {
        Timber.d("MuseHttp downloadListCtrl res: %s", res.getErrmsg());
        return res;
    }



    /**
     * MLS query for default songs. The map step normalizes the list before the errcode check sees
     * the response.
     */
    @Override
    public Observable<SongDefaultResponse> getDefaultSongs(SongDefaultRequest req) {
        return mlsApi.getDefaultSongs(req)
                .doOnSubscribe(res -> logGetDefaultSongsRequest(req, res))
                .map(MuseHttpClient::logGetDefaultSongsResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp getDefaultSongs"));
    }

    private void logGetDefaultSongsRequest(SongDefaultRequest req, Disposable res) {
        Timber.d("MuseHttp getDefaultSongs req: %s", gson.toJson(req));
    }

    /**
     * A null list is replaced with an empty ArrayList before logging, so the size call, the loop
     * below and the subscriber all get a non-null list. On an OK response in locale mode 2, song
     * and singer names are then converted in place.
     */
    private static SongDefaultResponse logGetDefaultSongsResponse(SongDefaultResponse res) {
        if (res.list == null) {
            res.list = new ArrayList<>();
        }

        Timber.d("MuseHttp getDefaultSongs res: %s count:%d", res.getErrmsg(), res.list.size());

        if (res.isOK() && CommonConfig.getLocaleMode() == 2) {
            for (Song song : res.list) {
                song.name = StringUtils.toDisplayText(song.name);

                if (song.singers != null) {
                    for (Singer singer : song.singers) {
                        singer.setName(StringUtils.toDisplayText(singer.getName()));
                    }
                }
            }
        }

        return res;
    }



    /**
     * MLS counterpart of reportBoxOrders. It adds the errcode check and posts a connection event
     * on timeout or refusal.
     */
    @Override
    public Observable<BaseResponse> updateBoxOrder(UpdateBoxOrdersRequest req) {
        return mlsApi.updateBoxOrder(req)
                .doOnSubscribe(res -> logUpdateBoxOrderRequest(req, res))
                .map(MuseHttpClient::logUpdateBoxOrderResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp updateBoxOrder"));
    }

    /**
     * Logs the type and list size only. A null list counts as 0.
     */
    private static void logUpdateBoxOrderRequest(UpdateBoxOrdersRequest req, Disposable res) {
        int count = 0;
        if (req.list != null) {
            count = req.list.size();
        }
        Timber.d("MuseHttp updateBoxOrder req: type:%d count:%d", req.type, count);
    }

    /**
     * Returns the response unchanged after logging its error message.
     */
    private static BaseResponse logUpdateBoxOrderResponse(BaseResponse res) {
        Timber.d("MuseHttp updateBoxOrder res: %s", res.getErrmsg());
        return res;
    }


    /**
     * Converts the keyword in the caller's request in locale mode 2 at call time, as getSongs
     * does, then queries singers over MLS.
     */
    @Override
    public Observable<SingerListResponse> getSingers(SingerListRequest req) {
        if (CommonConfig.getLocaleMode() == 2) {
            req.setKeyword(StringUtils.toSearchKeyword(req.getKeyword()));
        }

        return mlsApi.getSingers(req)
                .doOnSubscribe(res -> logGetSingersRequest(req, res))
                .map(MuseHttpClient::logGetSingersResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp getSingers"));
    }

    private void logGetSingersRequest(SingerListRequest req, Disposable res) {
        Timber.d("MuseHttp getSingers req: %s", gson.toJson(req));
    }

    /**
     * Logs the count (0 for null) and the total. On an OK response in locale mode 2, each singer's
     * name is converted in place.
     */
    private static SingerListResponse logGetSingersResponse(SingerListResponse res) {
        int count = 0;
        if (res.getList() != null) {
            count = res.getList().size();
        }

        Timber.d("MuseHttp getSingers: %s count:%d total:%d", res.getErrmsg(), count, res.getTotal());

        if (res.isOK() && CommonConfig.getLocaleMode() == 2) {
            for (Singer singer : res.getList()) {
                singer.setName(StringUtils.toDisplayText(singer.getName()));
            }
        }

        return res;
    }


    /**
     * Converts the keyword in the caller's request at call time in locale mode 2, then queries
     * playlists over MLS with the usual checks.
     */
    @Override
    public Observable<PlaylistResponse> getPlaylists(PlaylistRequest req) {
        if (CommonConfig.getLocaleMode() == 2) {
            req.setKeyword(StringUtils.toSearchKeyword(req.getKeyword()));
        }

        return mlsApi.getPlaylists(req)
                .doOnSubscribe(res -> logGetPlaylistsRequest(req, res))
                .map(MuseHttpClient::logGetPlaylistsResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp getPlaylists"));
    }

    private void logGetPlaylistsRequest(PlaylistRequest req, Disposable res) {
        Timber.d("MuseHttp getPlaylists req: %s", gson.toJson(req));
    }

    /**
     * Logs the count and the total. On an OK response in locale mode 2, each playlist name is
     * rewritten with toDisplayText.
     */
    private static PlaylistResponse logGetPlaylistsResponse(PlaylistResponse res) {
        int count = 0;
        if (res.getList() != null) {
            count = res.getList().size();
        }

        Timber.d("MuseHttp getPlaylists res: %s count:%d total:%d", res.getErrmsg(), count, res.getTotal());

        if (res.isOK() && CommonConfig.getLocaleMode() == 2) {
            for (Playlist playlist : res.getList()) {
                playlist.setName(StringUtils.toDisplayText(playlist.getName()));
            }
        }

        return res;
    }


    /**
     * MLS movie lookup. Only the movie id is logged on subscribe and only the error message on
     * response.
     */
    @Override
    public Observable<LocalMovieResponse> getLocalMovie(LocalMovieRequest req) {
        return mlsApi.getLocalMovie(req)
                .doOnSubscribe(res -> logGetLocalMovieRequest(req, res))
                .map(MuseHttpClient::logGetLocalMovieResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp getLocalMovie"));
    }

    /**
     * Logs local_movie_id from the request.
     */
    private static void logGetLocalMovieRequest(LocalMovieRequest req, Disposable res) {
        Timber.d("MuseHttp getLocalMovie req: local_movie_id:%s", req.local_movie_id);
    }

    private static LocalMovieResponse logGetLocalMovieResponse(LocalMovieResponse res) {
        Timber.d("MuseHttp getLocalMovie res: %s", res.getErrmsg());
        return res;
    }


    /**
     * MLS tag group query. The request is sent but not logged, and the response is logged by error
     * message only.
     */
    @Override
    public Observable<TagGroupResponse> getTagGroups(TagGroupRequest req) {
        return mlsApi.getTagGroups(req)
                .doOnSubscribe(MuseHttpClient::logGetTagGroupsRequest)
                .map(MuseHttpClient::logGetTagGroupsResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp getTagGroups"));
    }

    private static void logGetTagGroupsRequest(Disposable res) {
        Timber.d("MuseHttp getTagGroups req");
    }

    private static TagGroupResponse logGetTagGroupsResponse(TagGroupResponse res) {
        Timber.d("MuseHttp getTagGroups res: %s", res.getErrmsg());
        return res;
    }


    /**
     * MLS marquee query. The full response is logged as JSON before ResponseErrorConsumer inspects
     * it.
     */
    @Override
    public Observable<MarqueesResponse> getMarquees() {
        return mlsApi.getMarquees()
                .doOnSubscribe(MuseHttpClient::logGetMarqueesRequest)
                .map(this::logGetMarqueesResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp getMarquees"));
    }

    private static void logGetMarqueesRequest(Disposable res) {
        Timber.d("MuseHttp getMarquees req");
    }

    private MarqueesResponse logGetMarqueesResponse(MarqueesResponse res) {
        Timber.d("MuseHttp getMarquees res: %s", gson.toJson(res));
        return res;
    }


    /**
     * MLS room service call. The request is passed through without being logged, and both the
     * errcode and the connection checks apply.
     */
    @Override
    public Observable<BaseResponse> callRoomService(CallRoomServiceRequest req) {
        return mlsApi.callRoomService(req)
                .doOnSubscribe(MuseHttpClient::logCallRoomServiceRequest)
                .map(MuseHttpClient::logCallRoomServiceResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp callRoomService"));
    }

    private static void logCallRoomServiceRequest(Disposable res) {
        Timber.d("MuseHttp callRoomService req");
    }

    private static BaseResponse logCallRoomServiceResponse(BaseResponse res) {
        Timber.d("MuseHttp callRoomService res: %s", res.getErrmsg());
        return res;
    }


    /**
     * MLS cancellation of a room service call, with the same logging and checks as
     * callRoomService.
     */
    @Override
    public Observable<BaseResponse> cancelRoomService(CancelRoomServiceRequest req) {
        return mlsApi.cancelRoomService(req)
                .doOnSubscribe(MuseHttpClient::logCancelRoomServiceRequest)
                .map(MuseHttpClient::logCancelRoomServiceResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp cancelRoomService"));
    }

    private static void logCancelRoomServiceRequest(Disposable res) {
        Timber.d("MuseHttp cancelRoomService req");
    }

    private static BaseResponse logCancelRoomServiceResponse(BaseResponse res) {
        Timber.d("MuseHttp cancelRoomService res: %s", res.getErrmsg());
        return res;
    }


    /**
     * MLS room state query. The whole response is logged as JSON, then the errcode is checked.
     */
    @Override
    public Observable<RoomStateResponse> getRoomState() {
        return mlsApi.getRoomState()
                .doOnSubscribe(MuseHttpClient::logGetRoomStateRequest)
                .map(this::logGetRoomStateResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp getRoomState"));
    }

    private static void logGetRoomStateRequest(Disposable res) {
        Timber.d("MuseHttp getRoomState req");
    }

    private RoomStateResponse logGetRoomStateResponse(RoomStateResponse res) {
        Timber.d("MuseHttp getRoomState res: %s", gson.toJson(res));
        return res;
    }


    /**
     * MLS query for the pub play list with full JSON response logging and both event checks.
     */
    @Override
    public Observable<PubPlayResponse> getPubPlays() {
        return mlsApi.getPubPlays()
                .doOnSubscribe(MuseHttpClient::logGetPubPlaysRequest)
                .map(this::logGetPubPlaysResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp getPubPlays"));
    }

    private static void logGetPubPlaysRequest(Disposable res) {
        Timber.d("MuseHttp getPubPlays req");
    }

    private PubPlayResponse logGetPubPlaysResponse(PubPlayResponse res) {
        Timber.d("MuseHttp getPubPlays res: %s", gson.toJson(res));
        return res;
    }


    /**
     * MLS song operation report. The request is logged as JSON and the response by error message.
     */
    @Override
    public Observable<BaseResponse> reportSongOp(SongOpRequest req) {
        return mlsApi.reportSongOp(req)
                .doOnSubscribe(res -> logReportSongOpRequest(req, res))
                .map(MuseHttpClient::logReportSongOpResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp reportSongOp"));
    }

    private void logReportSongOpRequest(SongOpRequest req, Disposable res) {
        Timber.d("MuseHttp reportSongOp req: %s", gson.toJson(req));
    }

    private static BaseResponse logReportSongOpResponse(BaseResponse res) {
        Timber.d("MuseHttp reportSongOp res: %s", res.getErrmsg());
        return res;
    }


    /**
     * Converts the keyword in the caller's request in locale mode 2 when called, then fetches the
     * clicked songs over MLS.
     */
    @Override
    public Observable<SongListResponse> getClickSongs(SongClickRequest req) {
        if (CommonConfig.getLocaleMode() == 2) {
            req.setKeyword(StringUtils.toSearchKeyword(req.getKeyword()));
        }

        return mlsApi.getClickSongs(req)
                .doOnSubscribe(res -> logGetClickSongsRequest(req, res))
                .map(MuseHttpClient::logGetClickSongsResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp getClickSongs"));
    }

    private void logGetClickSongsRequest(SongClickRequest req, Disposable res) {
        Timber.d("MuseHttp getClickSongs req: %s", gson.toJson(req));
    }

    /**
     * Logs the count (0 for null) and the total, then converts song and singer names in place on
     * an OK response in locale mode 2.
     */
    private static SongListResponse logGetClickSongsResponse(SongListResponse res) {
        int count = 0;
        if (res.getList() != null) {
            count = res.getList().size();
        }

        Timber.d("MuseHttp getClickSongs: %s count:%d total:%d", res.getErrmsg(), count, res.getTotal());

        if (res.isOK() && CommonConfig.getLocaleMode() == 2) {
            for (Song song : res.getList()) {
                song.name = StringUtils.toDisplayText(song.name);

                if (song.singers != null) {
                    for (Singer singer : song.singers) {
                        singer.setName(StringUtils.toDisplayText(singer.getName()));
                    }
                }
            }
        }

        return res;
    }



    /**
     * MLS call with no request body. Only the subscription and the error message of the response
     * are logged.
     */
    @Override
    public Observable<BaseResponse> removeSongClick() {
        return mlsApi.removeSongClick()
                .doOnSubscribe(MuseHttpClient::logRemoveSongClickRequest)
                .map(MuseHttpClient::logRemoveSongClickResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp removeSongClick"));
    }

    private static void logRemoveSongClickRequest(Disposable res) {
        Timber.d("MuseHttp removeSongClick");
    }

    private static BaseResponse logRemoveSongClickResponse(BaseResponse res) {
        Timber.d("MuseHttp removeSongClick res: %s", res.getErrmsg());
        return res;
    }


    /**
     * MLS favourite update. The request is logged as JSON, the response by error message, with
     * both event checks.
     */
    @Override
    public Observable<BaseResponse> updateSongFav(UpdateSongFavRequest req) {
        return mlsApi.updateSongFav(req)
                .doOnSubscribe(res -> logUpdateSongFavRequest(req, res))
                .map(MuseHttpClient::logUpdateSongFavResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp updateSongFav"));
    }

    private void logUpdateSongFavRequest(UpdateSongFavRequest req, Disposable res) {
        Timber.d("MuseHttp updateSongFav req: %s", gson.toJson(req));
    }

    private static BaseResponse logUpdateSongFavResponse(BaseResponse res) {
        Timber.d("MuseHttp updateSongFav res: %s", res.getErrmsg());
        return res;
    }


    /**
     * Rewrites the keyword of the caller's request in locale mode 2 at call time, then fetches
     * favourites over MLS.
     */
    @Override
    public Observable<SongListResponse> getSongFavs(SongFavListRequest req) {
        if (CommonConfig.getLocaleMode() == 2) {
            req.setKeyword(StringUtils.toSearchKeyword(req.getKeyword()));
        }

        return mlsApi.getSongFavs(req)
                .doOnSubscribe(res -> logGetSongFavsRequest(req, res))
                .map(MuseHttpClient::logGetSongFavsResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp getSongFavs"));
    }

    private void logGetSongFavsRequest(SongFavListRequest req, Disposable res) {
        Timber.d("MuseHttp getSongFavs req: %s", gson.toJson(req));
    }

    /**
     * Logs the count and the total, then converts names in place under the same OK and locale mode
     * 2 condition as the other song lists.
     */
    private static SongListResponse logGetSongFavsResponse(SongListResponse res) {
        int count = 0;
        if (res.getList() != null) {
            count = res.getList().size();
        }

        Timber.d("MuseHttp getSongs getSongFavs: %s count:%d total:%d", res.getErrmsg(), count, res.getTotal());

        if (res.isOK() && CommonConfig.getLocaleMode() == 2) {
            for (Song song : res.getList()) {
                song.name = StringUtils.toDisplayText(song.name);

                if (song.singers != null) {
                    for (Singer singer : song.singers) {
                        singer.setName(StringUtils.toDisplayText(singer.getName()));
                    }
                }
            }
        }

        return res;
    }


    /**
     * MLS song file removal. The request is logged as JSON and the response by error message.
     */
    @Override
    public Observable<BaseResponse> removeSongFile(SongDeleteRequest req) {
        return mlsApi.removeSongFile(req)
                .doOnSubscribe(res -> logRemoveSongFileRequest(req, res))
                .map(MuseHttpClient::logRemoveSongFileResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp removeSongFile"));
    }

    private void logRemoveSongFileRequest(SongDeleteRequest req, Disposable res) {
        Timber.d("MuseHttp removeSongFile req: %s", gson.toJson(req));
    }

    private static BaseResponse logRemoveSongFileResponse(BaseResponse res) {
        Timber.d("MuseHttp removeSongFile res: %s", res.getErrmsg());
        return res;
    }


    /**
     * MLS sync info query with no request body. The response log shows only the dbSyncCount field.
     */
    @Override
    public Observable<DbSyncInfoResponse> getDbSyncInfo() {
        return mlsApi.getDbSyncInfo()
                .doOnSubscribe(MuseHttpClient::logGetDbSyncInfoRequest)
                .map(MuseHttpClient::logGetDbSyncInfoResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp getDbSyncInfo"));
    }

    private static void logGetDbSyncInfoRequest(Disposable res) {
        Timber.d("MuseHttp getDbSyncInfo");
    }

    /**
     * Static. It logs dbSyncCount and returns the response unchanged.
     */
    private static DbSyncInfoResponse logGetDbSyncInfoResponse(DbSyncInfoResponse res) {
        Timber.d("MuseHttp getDbSyncInfo: count %d", res.dbSyncCount);
        return res;
    }


    /**
     * MLS database sync. The request is logged as JSON, and both the errcode and the connection
     * checks apply.
     */
    @Override
    public Observable<BaseResponse> dbSync(DbSyncRequest req) {
        return mlsApi.dbSync(req)
                .doOnSubscribe(res -> logDbSyncRequest(req, res))
                .map(MuseHttpClient::logDbSyncResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp dbSync"));
    }

    private void logDbSyncRequest(DbSyncRequest req, Disposable res) {
        Timber.d("MuseHttp dbSync: %s", gson.toJson(req));
    }

    private static BaseResponse logDbSyncResponse(BaseResponse res) {
        Timber.d("MuseHttp dbSync res: %s", res.getErrmsg());
        return res;
    }


    /**
     * MLS database version query. The request object is sent but not logged.
     */
    @Override
    public Observable<GetDbVersionResponse> getDbVersion(GetDbVersionRequest req) {
        return mlsApi.getDbVersion(req)
                .doOnSubscribe(MuseHttpClient::logGetDbVersionRequest)
                .map(MuseHttpClient::logGetDbVersionResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp getDbVersion"));
    }

    private static void logGetDbVersionRequest(Disposable res) {
        Timber.d("MuseHttp getDbVersion");
    }

    private static GetDbVersionResponse logGetDbVersionResponse(GetDbVersionResponse res) {
        Timber.d("MuseHttp getDbVersion res: %s", res.getErrmsg());
        return res;
    }


    /**
     * MLS disk search. The request is logged as JSON and the response by error message.
     */
    @Override
    public Observable<BaseResponse> diskSearch(DiskSearchRequest req) {
        return mlsApi.diskSearch(req)
                .doOnSubscribe(res -> logDiskSearchRequest(req, res))
                .map(MuseHttpClient::logDiskSearchResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp diskSearch"));
    }

    private void logDiskSearchRequest(DiskSearchRequest req, Disposable res) {
        Timber.d("MuseHttp diskSearch %s", gson.toJson(req));
    }

    private static BaseResponse logDiskSearchResponse(BaseResponse res) {
        Timber.d("MuseHttp diskSearch res: %s", res.getErrmsg());
        return res;
    }


    /**
     * MLS query for disk paths with no request body. The whole response is logged as JSON.
     */
    @Override
    public Observable<DiskPathResponse> getDiskPaths() {
        return mlsApi.getDiskPaths()
                .doOnSubscribe(MuseHttpClient::logGetDiskPathsRequest)
                .map(this::logGetDiskPathsResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp getDiskPaths"));
    }

    private static void logGetDiskPathsRequest(Disposable res) {
        Timber.d("MuseHttp getDiskPaths");
    }

    private DiskPathResponse logGetDiskPathsResponse(DiskPathResponse res) {
        Timber.d("MuseHttp getDiskPaths res: %s", gson.toJson(res));
        return res;
    }


    /**
     * MLS user media lookup. Only user_media_id is logged on subscribe; the full response is
     * logged as JSON.
     */
    @Override
    public Observable<UserMediaResponse> getUserMedia(UserMediaRequest req) {
        return mlsApi.getUserMedia(req)
                .doOnSubscribe(res -> logGetUserMediaRequest(req, res))
                .map(this::logGetUserMediaResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp getUserMedia"));
    }

    /**
     * Logs user_media_id from the request.
     */
    private static void logGetUserMediaRequest(UserMediaRequest req, Disposable res) {
        Timber.d("MuseHttp getUserMedia userMediaId: %s", req.user_media_id);
    }

    private UserMediaResponse logGetUserMediaResponse(UserMediaResponse res) {
        Timber.d("MuseHttp getUserMedia res: %s", gson.toJson(res));
        return res;
    }



    /**
     * Only records that the database upgrade was subscribed.
     */
    private static void logUpgradeDbRequest(Disposable res) {
        Timber.d("MuseHttp upgradeDB");
    }

    /**
     * MLS database upgrade. There is no ResponseErrorConsumer step, so only connection failures
     * post an event.
     */
    @Override
    public Observable<BaseResponse> upgradeDB() {
        return mlsApi.upgradeDB()
                .doOnSubscribe(MuseHttpClient::logUpgradeDbRequest)
                .map(MuseHttpClient::logUpgradeDbResponse)
                .doOnError(new ConnectErrorConsumer("MuseHttp upgradeDB"));
    }

    private static BaseResponse logUpgradeDbResponse(BaseResponse res) {
        Timber.d("MuseHttp upgradeDB res: %s", res.getErrmsg());
        return res;
    }


    private static void logCheckDbVersionRequest(Disposable res) {
        Timber.d("MuseHttp checkDbVersion");
    }

    /**
     * MLS version check. The full response is logged as JSON, then both event checks apply.
     */
    @Override
    public Observable<DbVcCheckResponse> checkDbVersion() {
        return mlsApi.checkDbVersion()
                .doOnSubscribe(MuseHttpClient::logCheckDbVersionRequest)
                .map(this::logCheckDbVersionResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp checkDbVersion"));
    }

    private DbVcCheckResponse logCheckDbVersionResponse(DbVcCheckResponse res) {
        Timber.d("MuseHttp checkDbVersion res: %s", gson.toJson(res));
        return res;
    }


    /**
     * MLS query for the song removal configuration. The response is logged as JSON and the errcode
     * is checked.
     */
    @Override
    public Observable<ConfigSongRemoveResponse> getSongRemoveConfig() {
        return mlsApi.getSongRemoveConfig()
                .doOnSubscribe(MuseHttpClient::logGetSongRemoveConfigRequest)
                .map(this::logGetSongRemoveConfigResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp getSongRemoveConfig"));
    }

    private static void logGetSongRemoveConfigRequest(Disposable res) {
        Timber.d("MuseHttp getSongRemoveConfig");
    }

    private ConfigSongRemoveResponse logGetSongRemoveConfigResponse(ConfigSongRemoveResponse res) {
        Timber.d("MuseHttp getSongRemoveConfig res: %s", gson.toJson(res));
        return res;
    }


    /**
     * MLS update of the song removal configuration. The request is logged as JSON and the response
     * by error message.
     */
    @Override
    public Observable<BaseResponse> updateSongRemoveConfig(ConfigSongRemoveRequest req) {
        return mlsApi.updateSongRemoveConfig(req)
                .doOnSubscribe(res -> logUpdateSongRemoveConfigRequest(req, res))
                .map(MuseHttpClient::logUpdateSongRemoveConfigResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp updateSongRemoveConfig"));
    }

    private void logUpdateSongRemoveConfigRequest(ConfigSongRemoveRequest req, Disposable res) {
        Timber.d("MuseHttp updateSongRemoveConfig %s", gson.toJson(req));
    }

    private static BaseResponse logUpdateSongRemoveConfigResponse(BaseResponse res) {
        Timber.d("MuseHttp updateSongRemoveConfig res: %s", res.getErrmsg());
        return res;
    }


    /**
     * MLS device refresh with the usual request JSON log and both event checks.
     */
    @Override
    public Observable<BaseResponse> deviceRefresh(DeviceRefreshRequest req) {
        return mlsApi.deviceRefresh(req)
                .doOnSubscribe(res -> logDeviceRefreshRequest(req, res))
                .map(MuseHttpClient::logDeviceRefreshResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp deviceRefresh"));
    }

    private void logDeviceRefreshRequest(DeviceRefreshRequest req, Disposable res) {
        Timber.d("MuseHttp deviceRefresh %s", gson.toJson(req));
    }

    private static BaseResponse logDeviceRefreshResponse(BaseResponse res) {
        Timber.d("MuseHttp deviceRefresh res: %s", res.getErrmsg());
        return res;
    }


    /**
     * MLS rating update. The request is logged as JSON and the response by error message.
     */
    @Override
    public Observable<BaseResponse> updateSongRating(UpdateSongRatingRequest req) {
        return mlsApi.updateSongRating(req)
                .doOnSubscribe(res -> logUpdateSongRatingRequest(req, res))
                .map(MuseHttpClient::logUpdateSongRatingResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp updateSongRating"));
    }

    private void logUpdateSongRatingRequest(UpdateSongRatingRequest req, Disposable res) {
        Timber.d("MuseHttp updateSongRating %s", gson.toJson(req));
    }

    private static BaseResponse logUpdateSongRatingResponse(BaseResponse res) {
        Timber.d("MuseHttp updateSongRating res: %s", res.getErrmsg());
        return res;
    }


    /**
     * MLS request to add a song from a USB disk. The request is logged in full, and the errcode
     * and connection checks apply.
     */
    @Override
    public Observable<BaseResponse> udiskAddSong(UdiskAddSongRequest req) {
        return mlsApi.udiskAddSong(req)
                .doOnSubscribe(res -> logUdiskAddSongRequest(req, res))
                .map(MuseHttpClient::logUdiskAddSongResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp udiskAddSong"));
    }

    private void logUdiskAddSongRequest(UdiskAddSongRequest req, Disposable res) {
        Timber.d("MuseHttp udiskAddSong %s", gson.toJson(req));
    }

    private static BaseResponse logUdiskAddSongResponse(BaseResponse res) {
        Timber.d("MuseHttp udiskAddSong res: %s", res.getErrmsg());
        return res;
    }


    /**
     * MLS recommendation query. The map step normalizes the list before the errcode check.
     */
    @Override
    public Observable<SongRecommendResponse> getRecommendSongs() {
        return mlsApi.getRecommendSongs()
                .doOnSubscribe(MuseHttpClient::logGetRecommendSongsRequest)
                .map(MuseHttpClient::logGetRecommendSongsResponse)
                .doOnNext(new ResponseErrorConsumer<>())
                .doOnError(new ConnectErrorConsumer("MuseHttp getRecommendSongs"));
    }

    private static void logGetRecommendSongsRequest(Disposable res) {
        Timber.d("MuseHttp getRecommendSongs");
    }

    /**
     * Replaces a null list with an empty ArrayList before logging its size. On an OK response in
     * locale mode 2, it converts each song name and singer name in place.
     */
    private static SongRecommendResponse logGetRecommendSongsResponse(SongRecommendResponse res) {

        if (res.list == null) {
            res.list = new ArrayList<>();
        }

        Timber.d("MuseHttp getRecommendSongs res: %s count:%d", res.getErrmsg(), res.list.size());

        if (res.isOK() && CommonConfig.getLocaleMode() == 2) {
            for (Song song : res.list) {
                song.name = StringUtils.toDisplayText(song.name);

                if (song.singers != null) {
                    for (Singer singer : song.singers) {
                        singer.setName(StringUtils.toDisplayText(singer.getName()));
                    }
                }
            }
        }

        return res;
    }


    /**
     * MLS add call. The request is not logged, and there is no ResponseErrorConsumer step, so only
     * connection failures post an event.
     */
    @Override
    public Observable<BaseResponse> addCustomPubPlay(AddCustomPubPlayRequest req) {
        return mlsApi.addCustomPubPlay(req)
                .doOnSubscribe(MuseHttpClient::logAddCustomPubPlayRequest)
                .map(MuseHttpClient::logAddCustomPubPlayResponse)
                .doOnError(new ConnectErrorConsumer("MuseHttp addCustomPubPlay"));
    }

    private static void logAddCustomPubPlayRequest(Disposable res) {
        Timber.d("MuseHttp addCustomPubPlay");
    }

    private static BaseResponse logAddCustomPubPlayResponse(BaseResponse res) {
        Timber.d("MuseHttp addCustomPubPlay res: %s", res.getErrmsg());
        return res;
    }


    /**
     * MLS remove call with the same reduced handling as addCustomPubPlay: no request log and no
     * errcode check.
     */
    @Override
    public Observable<BaseResponse> removeCustomPubPlay(RemoveCustomPubPlayRequest req) {
        return mlsApi.removeCustomPubPlay(req)
                .doOnSubscribe(MuseHttpClient::logRemoveCustomPubPlayRequest)
                .map(MuseHttpClient::logRemoveCustomPubPlayResponse)
                .doOnError(new ConnectErrorConsumer("MuseHttp removeCustomPubPlay"));
    }

    private static void logRemoveCustomPubPlayRequest(Disposable res) {
        Timber.d("MuseHttp removeCustomPubPlay");
    }

    private static BaseResponse logRemoveCustomPubPlayResponse(BaseResponse res) {
        Timber.d("MuseHttp removeCustomPubPlay res: %s", res.getErrmsg());
        return res;
    }

    /**
     * MLS query for all custom entries. It has no errcode check, and the map step normalizes the
     * list.
     */
    @Override
    public Observable<CustomPubPlayResponse> getAllCustomPubPlay() {
        return mlsApi.getAllCustomPubPlay()
                .doOnSubscribe(MuseHttpClient::logGetAllCustomPubPlayRequest)
                .map(MuseHttpClient::logGetAllCustomPubPlayResponse)
                .doOnError(new ConnectErrorConsumer("MuseHttp getAllCustomPubPlay"));
    }

    private static void logGetAllCustomPubPlayRequest(Disposable res) {
        Timber.d("MuseHttp getAllCustomPubPlay");
    }

    /**
     * Replaces a null list with an empty ArrayList. Items are CustomPubPlay, not Song, but the
     * conversion on an OK response in locale mode 2 is the same: the name and each singer name are
     * converted in place.
     */
    private static CustomPubPlayResponse logGetAllCustomPubPlayResponse(CustomPubPlayResponse res) {
        if (res.list == null) {
            res.list = new ArrayList<>();
        }

        Timber.d("MuseHttp getAllCustomPubPlay res: %s count:%d", res.getErrmsg(), res.list.size());

        if (res.isOK() && CommonConfig.getLocaleMode() == 2) {
            for (CustomPubPlay song : res.list) {
                song.name = StringUtils.toDisplayText(song.name);

                if (song.singers != null) {
                    for (Singer singer : song.singers) {
                        singer.setName(StringUtils.toDisplayText(singer.getName()));
                    }
                }
            }
        }

        return res;
    }


    /**
     * MLS query of the songs for a pub play. The request is logged as JSON, with connection events
     * but no errcode check.
     */
    @Override
    public Observable<PubPlaySongsResponse> getPubPlaySongs(GetPubPlayRequest req) {
        return mlsApi.getPubPlaySongs(req)
                .doOnSubscribe(res -> logGetPubPlaySongsRequest(req, res))
                .map(MuseHttpClient::logGetPubPlaySongsResponse)
                .doOnError(new ConnectErrorConsumer("MuseHttp getPubPlaySongs"));
    }

    private void logGetPubPlaySongsRequest(GetPubPlayRequest req, Disposable res) {
        Timber.d("MuseHttp getPubPlaySongs %s", gson.toJson(req));
    }

    /**
     * Makes the list non-null, logs its size, and converts song and singer names in place on an OK
     * response in locale mode 2.
     */
    private static PubPlaySongsResponse logGetPubPlaySongsResponse(PubPlaySongsResponse res) {
        if (res.list == null) {
            res.list = new ArrayList<>();
        }

        Timber.d("MuseHttp getPubPlaySongs res: %s count:%d", res.getErrmsg(), res.list.size());

        if (res.isOK() && CommonConfig.getLocaleMode() == 2) {
            for (Song song : res.list) {
                song.name = StringUtils.toDisplayText(song.name);

                if (song.singers != null) {
                    for (Singer singer : song.singers) {
                        singer.setName(StringUtils.toDisplayText(singer.getName()));
                    }
                }
            }
        }

        return res;
    }


    /**
     * MLS advert query for playlists. The request is not logged, and the response is logged by
     * error message only.
     */
    @Override
    public Observable<GetPlaylistAdvertResponse> getPlaylistAdvert(GetPlaylistAdvertRequest req) {
        return mlsApi.getPlaylistAdvert(req)
                .doOnSubscribe(MuseHttpClient::logGetPlaylistAdvertRequest)
                .map(MuseHttpClient::logGetPlaylistAdvertResponse)
                .doOnError(new ConnectErrorConsumer("MuseHttp getPlaylistAdvert"));
    }

    private static void logGetPlaylistAdvertRequest(Disposable res) {
        Timber.d("MuseHttp getPlaylistAdvert");
    }

    private static GetPlaylistAdvertResponse logGetPlaylistAdvertResponse(GetPlaylistAdvertResponse res) {
        Timber.d("MuseHttp getPlaylistAdvert res: %s", res.getErrmsg());
        return res;
    }


    /**
     * MLS advert song query. The request is logged as JSON and the response by error message,
     * without an errcode check.
     */
    @Override
    public Observable<GetPlaylistAdvertSongResponse> getPlaylistAdvertSong(GetPlaylistAdvertSongRequest req) {
        return mlsApi.getPlaylistAdvertSong(req)
                .doOnSubscribe(res -> logGetPlaylistAdvertSongRequest(req, res))
                .map(MuseHttpClient::logGetPlaylistAdvertSongResponse)
                .doOnError(new ConnectErrorConsumer("MuseHttp getPlaylistAdvertSong"));
    }

    private void logGetPlaylistAdvertSongRequest(GetPlaylistAdvertSongRequest req, Disposable res) {
        Timber.d("MuseHttp getPlaylistAdvertSong req: %s", gson.toJson(req));
    }

    private static GetPlaylistAdvertSongResponse logGetPlaylistAdvertSongResponse(GetPlaylistAdvertSongResponse res) {
        Timber.d("MuseHttp getPlaylistAdvertSong res: %s", res.getErrmsg());
        return res;
    }




    /**
     * MLS query for the USB disk configuration. The log shows the error message and the
     * udisk_disable value.
     */
    @Override
    public Observable<UDiskDisableConfigGetResponse> getUDiskDisableConfig() {
        return mlsApi.getUDiskDisableConfig()
                .doOnSubscribe(MuseHttpClient::logGetUDiskDisableConfigRequest)
                .map(MuseHttpClient::logGetUDiskDisableConfigResponse)
                .doOnError(new ConnectErrorConsumer("MuseHttp getUDiskDisableConfig"));
    }

    private static void logGetUDiskDisableConfigRequest(Disposable req) {
        Timber.d("MuseHttp getUDiskDisableConfig req");
    }

    /**
     * Logs the udisk_disable field next to the error message and returns the response unchanged.
     */
    private static UDiskDisableConfigGetResponse logGetUDiskDisableConfigResponse(UDiskDisableConfigGetResponse res) {
        Timber.d("MuseHttp getUDiskDisableConfig res: %s, udisk_disable: %s", res.getErrmsg(), res.udisk_disable);
        return res;
    }


    /**
     * MLS update of the USB disk configuration. The request is logged as JSON, and only connection
     * failures post an event.
     */
    @Override
    public Observable<BaseResponse> updateUDiskDisableConfig(UDiskDisableConfigUpdateRequest req) {
        return mlsApi.updateUDiskDisableConfig(req)
                .doOnSubscribe(res -> logUpdateUDiskDisableConfigRequest(req, res))
                .map(MuseHttpClient::logUpdateUDiskDisableConfigResponse)
                .doOnError(new ConnectErrorConsumer("MuseHttp updateUDiskDisableConfig"));
    }

    private void logUpdateUDiskDisableConfigRequest(UDiskDisableConfigUpdateRequest req, Disposable res) {
        Timber.d("MuseHttp updateUDiskDisableConfig req: %s", gson.toJson(req));
    }

    private static BaseResponse logUpdateUDiskDisableConfigResponse(BaseResponse res) {
        Timber.d("MuseHttp updateUDiskDisableConfig res: %s", res.getErrmsg());
        return res;
    }



    /**
     * MLS query for all skin packages. The full response is logged as JSON, and there is no
     * errcode check.
     */
    @Override
    public Observable<SkinPackageGetAllResponse> getAllSkinPackage() {
        return mlsApi.getAllSkinPackage()
                .doOnSubscribe(MuseHttpClient::logGetAllSkinPackageRequest)
                .map(this::logGetAllSkinPackageResponse)
                .doOnError(new ConnectErrorConsumer("MuseHttp getAllSkinPackage"));
    }

    private static void logGetAllSkinPackageRequest(Disposable req) {
        Timber.d("MuseHttp getAllSkinPackage");
    }

    private SkinPackageGetAllResponse logGetAllSkinPackageResponse(SkinPackageGetAllResponse res) {
        Timber.d("MuseHttp getAllSkinPackage res: %s", gson.toJson(res));
        return res;
    }


    /**
     * MLS query for one skin package. The request and the response are both logged as JSON.
     */
    @Override
    public Observable<SkinPackageGetResponse> getSkinPackage(SkinPackageGetRequest req) {
        return mlsApi.getSkinPackage(req)
                .doOnSubscribe(res -> logGetSkinPackageRequest(req, res))
                .map(this::logGetSkinPackageResponse)
                .doOnError(new ConnectErrorConsumer("MuseHttp getSkinPackage"));
    }

    private void logGetSkinPackageRequest(SkinPackageGetRequest req, Disposable res) {
        Timber.d("MuseHttp getSkinPackage req: %s", gson.toJson(req));
    }

    private SkinPackageGetResponse logGetSkinPackageResponse(SkinPackageGetResponse res) {
        Timber.d("MuseHttp getSkinPackage res: %s", gson.toJson(res));
        return res;
    }


    /**
     * MLS query for video broadcasts. The request and the response are logged in full, with
     * connection events only.
     */
    @Override
    public Observable<VideoBroadcastResponse> getAllVideoBroadcast(VideoBroadcastRequest req) {
        return mlsApi.getAllVideoBroadcast(req)
                .doOnSubscribe(res -> logGetAllVideoBroadcastRequest(req, res))
                .map(this::logGetAllVideoBroadcastResponse)
                .doOnError(new ConnectErrorConsumer("MuseHttp getAllVideoBroadcast"));
    }

    private void logGetAllVideoBroadcastRequest(VideoBroadcastRequest req, Disposable res) {
        Timber.d("MuseHttp getAllVideoBroadcast req: %s", gson.toJson(req));
    }

    private VideoBroadcastResponse logGetAllVideoBroadcastResponse(VideoBroadcastResponse res) {
        Timber.d("MuseHttp getAllVideoBroadcast res: %s", gson.toJson(res));
        return res;
    }


    /**
     * MLS creation of a video broadcast, with the same logging and error handling as
     * getAllVideoBroadcast.
     */
    @Override
    public Observable<BaseResponse> createVideoBroadcast(VideoBroadcastCreateRequest req) {
        return mlsApi.createVideoBroadcast(req)
                .doOnSubscribe(res -> logCreateVideoBroadcastRequest(req, res))
                .map(this::logCreateVideoBroadcastResponse)
                .doOnError(new ConnectErrorConsumer("MuseHttp createVideoBroadcast"));
    }

    private void logCreateVideoBroadcastRequest(VideoBroadcastCreateRequest req, Disposable res) {
        Timber.d("MuseHttp createVideoBroadcast req: %s", gson.toJson(req));
    }

    private BaseResponse logCreateVideoBroadcastResponse(BaseResponse res) {
        Timber.d("MuseHttp createVideoBroadcast res: %s", gson.toJson(res));
        return res;
    }


    /**
     * MLS removal of a video broadcast. The request and the response are logged as JSON.
     */
    @Override
    public Observable<BaseResponse> removeVideoBroadcast(VideoBroadcastRemoveRequest req) {
        return mlsApi.removeVideoBroadcast(req)
                .doOnSubscribe(res -> logRemoveVideoBroadcastRequest(req, res))
                .map(this::logRemoveVideoBroadcastResponse)
                .doOnError(new ConnectErrorConsumer("MuseHttp removeVideoBroadcast"));
    }

    private void logRemoveVideoBroadcastRequest(VideoBroadcastRemoveRequest req, Disposable res) {
        Timber.d("MuseHttp removeVideoBroadcast req: %s", gson.toJson(req));
    }

    private BaseResponse logRemoveVideoBroadcastResponse(BaseResponse res) {
        Timber.d("MuseHttp removeVideoBroadcast res: %s", gson.toJson(res));
        return res;
    }


    /**
     * MLS room open call. It has full JSON logging and connection events, but no errcode check.
     */
    @Override
    public Observable<BaseResponse> openRoom(RoomOpenRequest req) {
        return mlsApi.openRoom(req)
                .doOnSubscribe(res -> logOpenRoomRequest(req, res))
                .map(this::logOpenRoomResponse)
                .doOnError(new ConnectErrorConsumer("MuseHttp openRoom"));
    }

    private void logOpenRoomRequest(RoomOpenRequest req, Disposable res) {
        Timber.d("MuseHttp openRoom req: %s", gson.toJson(req));
    }

    private BaseResponse logOpenRoomResponse(BaseResponse res) {
        Timber.d("MuseHttp openRoom res: %s", gson.toJson(res));
        return res;
    }


    /**
     * Local service health check through the main client, so a 401 triggers session renewal here
     * too. Failures are only logged and post no MLS connection event.
     */
    @Override
    public Observable<BaseResponse> healthCheck() {
        return localApi.healthCheck()
                .doOnSubscribe(MuseHttpClient::logHealthCheckRequest)
                .map(this::logHealthCheckResponse)
                .doOnError(new ErrorLogConsumer("MuseHttp healthCheck"));
    }

    private static void logHealthCheckRequest(Disposable res) {
        Timber.d("MuseHttp healthCheck req");
    }

    private BaseResponse logHealthCheckResponse(BaseResponse res) {
        Timber.d("MuseHttp healthCheck res: %s", gson.toJson(res));
        return res;
    }


    /**
     * Local service query for a song URL. The request is not logged, and the response is logged as
     * JSON.
     */
    @Override
    public Observable<GetSongUrlResponse> getSongUrl(GetSongUrlRequest req) {
        return localApi.getSongUrl(req)
                .doOnSubscribe(MuseHttpClient::logGetSongUrlRequest)
                .map(this::logGetSongUrlResponse)
                .doOnError(new ErrorLogConsumer("MuseHttp healthCheck"));
    }

    private static void logGetSongUrlRequest(Disposable res) {
        Timber.d("MuseHttp getSongDownloadUrl req");
    }

    private GetSongUrlResponse logGetSongUrlResponse(GetSongUrlResponse res) {
        Timber.d("MuseHttp getSongDownloadUrl res: %s", gson.toJson(res));
        return res;
    }


    /**
     * Shared doOnError callback. It only logs: doOnError passes the same Throwable on to the
     * subscriber after this runs, so nothing is swallowed. The tag prefixes each line to tell the
     * calls apart.
     */
    private class ErrorLogConsumer implements Consumer<Throwable> {
        private String tag;

        ErrorLogConsumer(String tag) {
            this.tag = tag;
        }

        @Override
        public void accept(Throwable throwable) {
            logError(throwable);
        }

        /**
         * A null Throwable is logged with an empty message. A Throwable without a message is
         * logged as the text null, which is how Timber's formatting renders a null argument.
         */
        public void logError(Throwable throwable) {
            String errorMsg = "";
            if (throwable != null) {
                errorMsg = throwable.getLocalizedMessage();
            }
            Timber.w("%s error: %s", tag, errorMsg);
        }
    }

    /**
     * Adds an EventBus post to the error log for MLS calls. The event carries no detail about
     * which call failed and is posted from the thread that delivered the error.
     */
    private class ConnectErrorConsumer extends ErrorLogConsumer {
        ConnectErrorConsumer(String tag) {
            super(tag);
        }

        @Override
        public void logError(Throwable throwable) {
            super.logError(throwable);

            // Only the Throwable's own type is checked, not its cause. Other IOExceptions, such as
            // an unknown host, and Retrofit's HttpException for non-2xx statuses are logged
            // without posting the event.
            if (throwable instanceof SocketTimeoutException || throwable instanceof ConnectException) {
                EventBus.getDefault().post(new EventMlsConnectException());
            }
        }
    }

    /**
     * Used through doOnNext, so it sees every successful item after map and never changes or stops
     * the stream. RxJava never emits null items, so res is never null here.
     */
    private class ResponseErrorConsumer<T extends BaseResponse> implements Consumer<T> {

        @Override
        public void accept(T res) {
            handleResponseError(res);
        }

        public void handleResponseError(T res) {
            // Only errcode 20000009 posts EventMlsResponseError, carrying that code. Every other
            // code, including other failures, passes through without an event.
            if (res.getErrcode() == 20000009) {
                EventBus.getDefault().post(new EventMlsResponseError(res.getErrcode()));
            }
        }
    }
}

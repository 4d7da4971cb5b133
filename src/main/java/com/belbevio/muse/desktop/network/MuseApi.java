/*
 * Declares the cloud endpoints as Retrofit methods: Retrofit builds the implementation, so each
 * call turns its arguments into one HTTP request. A @Body object becomes the request body and
 * @Query values are appended to the URL. The typed methods return Observables that emit the parsed
 * answer; the ResponseBody methods hand back raw bytes from an address the caller passes through
 * @Url, which replaces the base URL. With Retrofit's RxJava adapter nothing is sent until the
 * returned stream is subscribed, and each new subscription sends the request again.
 */
package com.belbevio.muse.desktop.network;

import com.belbevio.muse.desktop.network.http.request.CavcaOrderStatusGetRequest;
import com.belbevio.muse.desktop.network.http.request.CavcaQrcodeGetRequest;
import com.belbevio.muse.desktop.network.http.request.CreateSongRecordRequest;
import com.belbevio.muse.desktop.network.http.request.DiscoModeReportRequest;
import com.belbevio.muse.desktop.network.http.request.GetActivateCheckSerialNoRequest;
import com.belbevio.muse.desktop.network.http.request.GetActivateQrcodeRequest;
import com.belbevio.muse.desktop.network.http.request.GetActivateStatusRequest;
import com.belbevio.muse.desktop.network.http.request.GetAppStoreListRequest;
import com.belbevio.muse.desktop.network.http.request.GetQrcodeRequest;
import com.belbevio.muse.desktop.network.http.request.GetSongCommentsRequest;
import com.belbevio.muse.desktop.network.http.request.GetStoreRequest;
import com.belbevio.muse.desktop.network.http.request.GetSysConfigRequest;
import com.belbevio.muse.desktop.network.http.request.GiftCodeExchangeRequest;
import com.belbevio.muse.desktop.network.http.request.LoginRequest;
import com.belbevio.muse.desktop.network.http.request.OpReportRequest;
import com.belbevio.muse.desktop.network.http.request.PayOrderCreateRequest;
import com.belbevio.muse.desktop.network.http.request.PayOrderStatusRequest;
import com.belbevio.muse.desktop.network.http.request.PaysingRechargeOptionRequest;
import com.belbevio.muse.desktop.network.http.request.RechargeOptionRequest;
import com.belbevio.muse.desktop.network.http.request.ReportBoxOrdersRequest;
import com.belbevio.muse.desktop.network.http.request.ReportBoxSceneRequest;
import com.belbevio.muse.desktop.network.http.request.ReportFileRequest;
import com.belbevio.muse.desktop.network.http.request.ReportInfoRequest;
import com.belbevio.muse.desktop.network.http.request.ReportSongScoreRequest;
import com.belbevio.muse.desktop.network.http.request.SkinBannerRequest;
import com.belbevio.muse.desktop.network.http.request.UpgradeRequest;
import com.belbevio.muse.desktop.network.http.request.UploadTokenRequest;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.network.http.response.CavcaOrderStatusGetResponse;
import com.belbevio.muse.desktop.network.http.response.CavcaQrcodeGetResponse;
import com.belbevio.muse.desktop.network.http.response.ConfigResponse;
import com.belbevio.muse.desktop.network.http.response.CreateSongRecordResponse;
import com.belbevio.muse.desktop.network.http.response.GetActivateCheckSerialNoResponse;
import com.belbevio.muse.desktop.network.http.response.GetActivateQrcodeResponse;
import com.belbevio.muse.desktop.network.http.response.GetActivateStatusResponse;
import com.belbevio.muse.desktop.network.http.response.GetAppStoreListResponse;
import com.belbevio.muse.desktop.network.http.response.GetQrcodeResponse;
import com.belbevio.muse.desktop.network.http.response.GetSongCommentsResponse;
import com.belbevio.muse.desktop.network.http.response.GetStoreResponse;
import com.belbevio.muse.desktop.network.http.response.LicenseResponse;
import com.belbevio.muse.desktop.network.http.response.LoginResponse;
import com.belbevio.muse.desktop.network.http.response.MiTokenResponse;
import com.belbevio.muse.desktop.network.http.response.PayOrderCreateResponse;
import com.belbevio.muse.desktop.network.http.response.PayOrderStatusResponse;
import com.belbevio.muse.desktop.network.http.response.PaysingRechargeOptionResponse;
import com.belbevio.muse.desktop.network.http.response.RechargeOptionResponse;
import com.belbevio.muse.desktop.network.http.response.ReportSongScoreResponse;
import com.belbevio.muse.desktop.network.http.response.SkinBannerResponse;
import com.belbevio.muse.desktop.network.http.response.ThirdCacheResponse;
import com.belbevio.muse.desktop.network.http.response.UpgradeResponse;
import com.belbevio.muse.desktop.network.http.response.UptokenResponse;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The cloud service's HTTP API. Paths are relative to the cloud base URL
 * (CommonConfig.cloudBaseUrl); requests and answers are JSON.
 */
public interface MuseApi {
    /**
     * Sends the device's id, model, system version and app version (copied into LoginRequest) so
     * the cloud can open a session for this box.
     */
    @POST("device/login")
    Observable<LoginResponse> login(@Body LoginRequest req);

    @POST("app/upgrade")
    Observable<UpgradeResponse> upgrade(@Body UpgradeRequest req);

    @POST("store/get")
    Observable<GetStoreResponse> getStore(@Body GetStoreRequest req);

    @POST("device/report-info")
    Observable<BaseResponse> reportInfo(@Body ReportInfoRequest req);

    @POST("skin/banners")
    Observable<SkinBannerResponse> getSkinBanners(@Body SkinBannerRequest req);

    @POST("box/orders/report")
    Observable<BaseResponse> reportBoxOrders(@Body ReportBoxOrdersRequest req);

    @POST("upload/token")
    Observable<UptokenResponse> getUptoken(@Body UploadTokenRequest req);

    @POST("sys/config")
    Observable<ConfigResponse> getSysConfig(@Body GetSysConfigRequest req);

    /**
     * All four values travel as query parameters of a GET; Retrofit leaves out any parameter whose
     * value is null instead of sending an empty one.
     */
    @GET("ai/mi-token")
    Observable<MiTokenResponse> getMiToken(@Query("type") String type, @Query("client_id") String clientId, @Query("session_id") String sessionId, @Query("nonce") String nonce);

    @POST("appstore/list")
    Observable<GetAppStoreListResponse> getAppStoreList(@Body GetAppStoreListRequest req);

    /**
     * Takes no arguments, so the answer depends only on what the client adds to every request,
     * such as headers.
     */
    @GET("license/get")
    Observable<LicenseResponse> getLicense();

    @POST("license/recharge-options")
    Observable<RechargeOptionResponse> getRechargeOptions(@Body RechargeOptionRequest req);

    @POST("pay/order/create")
    Observable<PayOrderCreateResponse> createPayOrder(@Body PayOrderCreateRequest req);

    /**
     * Looks up one order by its number (PayOrderStatusRequest.no), so a caller can ask repeatedly
     * until the status changes.
     */
    @POST("pay/order/status")
    Observable<PayOrderStatusResponse> getPayOrderStatus(@Body PayOrderStatusRequest req);

    /**
     * A POST without a body; the cloud can only tell which box is asking from what the client adds
     * to the request.
     */
    @POST("license/activate")
    Observable<BaseResponse> licenseActivate();

    @POST("activate/qrcode")
    Observable<GetActivateQrcodeResponse> getActivateQrcode(@Body GetActivateQrcodeRequest req);

    @POST("activate/status")
    Observable<GetActivateStatusResponse> getActivateStatus(@Body GetActivateStatusRequest req);

    @POST("activate/serial-no")
    Observable<GetActivateCheckSerialNoResponse> checkStoreDeviceSerialNo(@Body GetActivateCheckSerialNoRequest req);

    @POST("song/score/report")
    Observable<ReportSongScoreResponse> reportSongScore(@Body ReportSongScoreRequest req);

    @POST("song/record/create")
    Observable<CreateSongRecordResponse> createSongRecord(@Body CreateSongRecordRequest req);

    @POST("song/comments")
    Observable<GetSongCommentsResponse> getSongComments(@Body GetSongCommentsRequest req);

    @POST("op/report")
    Observable<BaseResponse> reportOp(@Body OpReportRequest req);

    @POST("license/gift-code/exchange")
    Observable<BaseResponse> exchangeGiftCode(@Body GiftCodeExchangeRequest req);

    @POST("qrcode/get")
    Observable<GetQrcodeResponse> getQrcode(@Body GetQrcodeRequest req);

    /**
     * Wrapped in retrofit2.Response, so the caller gets the status code and headers, and a non-2xx
     * answer arrives as a value instead of an error.
     */
    @GET
    Observable<retrofit2.Response<ResponseBody>> getSongRating(@Url String url);

    @Streaming
    @GET
    Flowable<ResponseBody> downloadFile(@Url String url);

    @GET
    Flowable<ResponseBody> getByUrl(@Url String url);

    /**
     * The map is serialized as the request body, so its keys become the field names the server
     * sees.
     */
    @POST
    Flowable<ResponseBody> postByUrl(@Url String url, @Body HashMap<String, Object> req);

    @GET("cache/third")
    Observable<ThirdCacheResponse> getThirdCache();

    @POST("pay/paysing-option")
    Observable<PaysingRechargeOptionResponse> getPaysingRechargeOption(@Body PaysingRechargeOptionRequest req);

    @POST("box/scene/report")
    Observable<BaseResponse> reportBoxScene(@Body ReportBoxSceneRequest req);

    @POST("file/report")
    Observable<BaseResponse> reportFile(@Body ReportFileRequest req);

    @POST("cavca/qrcode")
    Observable<CavcaQrcodeGetResponse> getCavcaQrcode(@Body CavcaQrcodeGetRequest req);

    @POST("cavca/order/status")
    Observable<CavcaOrderStatusGetResponse> getCavcaOrderStatus(@Body CavcaOrderStatusGetRequest req);

    @POST("disco/report")
    Observable<BaseResponse> reportDiscoMode(@Body DiscoModeReportRequest req);

    /**
     * A minimal call whose success only shows that the cloud can be reached and answers.
     */
    @GET("ping")
    Observable<BaseResponse> ping();
}

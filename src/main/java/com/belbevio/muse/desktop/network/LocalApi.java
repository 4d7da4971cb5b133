/*
 * Declares two Retrofit calls to the local service: a bodiless GET health probe, and a POST that
 * sends a GetSongUrlRequest as its body and maps the reply to GetSongUrlResponse.
 */
package com.belbevio.muse.desktop.network;

import com.belbevio.muse.desktop.network.http.request.GetSongUrlRequest;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.network.http.response.GetSongUrlResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The local service's HTTP API at http://localhost:9050.
 */
public interface LocalApi {
    @GET("health")
    Observable<BaseResponse> healthCheck();

    @POST("song/url")
    Observable<GetSongUrlResponse> getSongUrl(@Body GetSongUrlRequest req);
}

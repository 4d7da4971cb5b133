package com.pelmezo.android.stb.util.model;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/** The requests the download helpers make to any address. */
public interface CommonHttpService {

    @Streaming
    @GET
    Observable<ResponseBody> downloadFileRx(@Url String url);

    /** The rest of a file from a byte range such as "bytes=1024-". */
    @Streaming
    @GET
    Observable<ResponseBody> downloadFileRxPartial(@Url String url, @Header("Range") String range);

    @HEAD
    Observable<Response<Void>> getFileLengthRx(@Url String url);

    /** A GET whose headers alone are read (Content-Length, ETag). */
    @Streaming
    @GET
    Observable<Response<Void>> getHeadersByGetRx(@Url String url);

    @GET
    Observable<Response<AvInfo>> getAvInfo(@Url String url);
}

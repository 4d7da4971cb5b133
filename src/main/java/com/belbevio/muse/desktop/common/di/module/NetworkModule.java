package com.belbevio.muse.desktop.common.di.module;

import com.belbevio.muse.desktop.network.d.HttpClient;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import timber.log.Timber;

/**
 * The HTTP pieces the cloud client and the websocket share. The cookie jar and the TLS trust
 * (network.d.HttpClient) are the network layer's, bound where that layer declares them.
 */
@Module
public class NetworkModule {

    @Provides
    @Singleton
    Gson provideGson() {
        return new Gson();
    }

    /** Unscoped: each client gets its own logger. */
    @Provides
    HttpLoggingInterceptor provideLoggingInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(message -> Timber.tag("OkHttp").d(message));
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return interceptor;
    }

    /** The websocket's client: the cloud client's cookies, trust and timeouts. */
    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient(HttpLoggingInterceptor loggingInterceptor, CookieJar cookieJar, HttpClient httpClient) {
        return new OkHttpClient.Builder()
                .sslSocketFactory(com.belbevio.muse.desktop.network.d.SslSocketFactories.create(httpClient), httpClient)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .pingInterval(15, TimeUnit.SECONDS)
                .cookieJar(cookieJar)
                .addNetworkInterceptor(loggingInterceptor)
                .build();
    }
}

package com.belbevio.muse.desktop.common.di.module;

import com.belbevio.muse.desktop.network.d.HttpClient;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import timber.log.Timber;

/**
 * The HTTP pieces the cloud client and the websocket share: the cookie jar, the logger and the
 * websocket's client. The TLS trust (network.d.HttpClient) is the network layer's own.
 */
@Module
public class NetworkModule {

    @Provides
    @Singleton
    Gson provideGson() {
        return new Gson();
    }

    /** The cloud session's cookies, kept per host for the life of the process. */
    @Provides
    @Singleton
    CookieJar provideCookieJar() {
        return new CookieJar() {
            private final Map<String, List<Cookie>> cookies = new HashMap<>();

            @Override
            public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
                List<Cookie> kept = new ArrayList<>(loadForRequest(url));
                for (Cookie cookie : received) {
                    kept.removeIf(old -> old.name().equals(cookie.name()));
                    kept.add(cookie);
                }
                cookies.put(url.host(), kept);
            }

            @Override
            public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> kept = cookies.get(url.host());
                if (kept == null) {
                    return new ArrayList<>();
                }
                kept.removeIf(cookie -> cookie.expiresAt() < System.currentTimeMillis());
                return new ArrayList<>(kept);
            }
        };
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

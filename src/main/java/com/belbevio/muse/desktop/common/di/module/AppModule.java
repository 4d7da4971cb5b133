package com.belbevio.muse.desktop.common.di.module;

import android.app.Application;

import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.d.HttpClient;
import com.belbevio.muse.desktop.network.websocket.SocketListeners;
import com.google.gson.Gson;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/** The app-wide objects built from the application: settings store, cloud client, websocket. */
@Module
public class AppModule {

    @Provides
    @Singleton
    AppDatabase2 provideAppDatabase2(Application application, Gson gson) {
        return new AppDatabase2(application, gson);
    }

    @Provides
    @Singleton
    MuseHttpClient provideMuseHttpClient(Application application, CookieJar cookieJar, HttpClient httpClient,
                                         HttpLoggingInterceptor loggingInterceptor, Gson gson) {
        return new MuseHttpClient(application, cookieJar, httpClient, loggingInterceptor, gson);
    }

    @Provides
    @Singleton
    SocketListeners provideSocketListeners(OkHttpClient client) {
        return new SocketListeners(client);
    }
}

package com.belbevio.muse.desktop.common.di.module;

import android.app.Application;

import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.monitor.MonitorFileUploader;
import com.belbevio.muse.desktop.feature.upload.VideoProxyCache;
import com.belbevio.muse.desktop.repository.DeviceRepository;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.d.HttpClient;
import com.belbevio.muse.desktop.network.websocket.SocketListeners;
import com.belbevio.muse.desktop.ui.base.home.OttMainPresenter;
import com.belbevio.muse.desktop.ui.base.home.OttMainView;
import com.belbevio.muse.desktop.ui.base.qrcode.AgreementNavigator;
import com.belbevio.muse.desktop.ui.base.view.BaseView;
import com.belbevio.mi.wakeup.WakeUpManager;
import com.belbevio.muse.desktop.ui.ott.dialog.volume.VolumeState;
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

    /** Zips and uploads the files the cloud asks for (REPORT_FILE) and the crash log. */
    @Provides
    @Singleton
    MonitorFileUploader provideMonitorFileUploader(MuseHttpClient client, DeviceRepository repository, VideoProxyCache proxyCache) {
        return new MonitorFileUploader(client, repository, proxyCache);
    }

    /** The audio-sync offset, read once from the settings store; its setter shares it process-wide. */
    @Provides
    @Singleton
    VolumeState provideVolumeState(AppDatabase2 settings) {
        return new VolumeState(settings);
    }

    /** The main dialog helper: the pages reach it as AgreementNavigator, the main screen as OttMainView. */
    @Provides
    AgreementNavigator provideAgreementNavigator(OttMainPresenter presenter) {
        return presenter;
    }

    @Provides
    OttMainView provideOttMainView(OttMainPresenter presenter) {
        return presenter;
    }

    /** The main screen as the features see it (the sound control app's entry). */
    @Provides
    BaseView provideBaseView(OttMainPresenter presenter) {
        return presenter;
    }

    /** The Mi assistant's wake-up word keeps one instance of its own. */
    @Provides
    WakeUpManager provideWakeUpManager() {
        return WakeUpManager.getInstance();
    }
}

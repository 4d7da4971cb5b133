package com.belbevio.muse.desktop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.di.DaggerAppComponent;
import com.belbevio.muse.desktop.common.di.ViewLifecycle;
import com.belbevio.muse.desktop.feature.config.ConfigLoader;
import com.belbevio.muse.desktop.feature.log.Log4jTree;
import com.belbevio.muse.desktop.feature.log.LogManager;
import com.belbevio.muse.desktop.feature.opdata.OpDataReporter;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.feature.restart.RestartReceiver;
import com.belbevio.muse.desktop.network.httpserver.ApiServerService;
import com.belbevio.muse.desktop.network.httpserver.HttpServer;
import com.belbevio.muse.desktop.network.state.NetworkManager;
import com.belbevio.muse.desktop.ui.base.ProcessAwareApplication;
import com.pelmezo.ktv.player.httpd.ApiHttpServer;

import java.io.IOException;

import javax.inject.Inject;

import dagger.Lazy;
import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;
import dagger.android.support.AndroidSupportInjection;
import com.google.gson.Gson;
import fi.iki.elonen.NanoHTTPD;
import timber.log.Timber;

/**
 * The application: builds the component and injects itself, then injects each activity as it is
 * created and each page (ViewLifecycle) as it attaches, in every process. It keeps the start time
 * that the launch steps are timed against and whether any activity is in the foreground.
 */
public class App extends ProcessAwareApplication implements HasAndroidInjector {

    /** When this process started; launch and login steps log their times against it. */
    public static long launchStartTime;

    private static int startedActivities;

    @Inject
    DispatchingAndroidInjector<Object> androidInjector;

    /** Reads the device and the stored settings into CommonConfig's statics before any page. */
    @Inject
    CommonConfig commonConfig;

    /** The app's own HTTP server (127.0.0.1:8152), to which the local media server reports. */
    @Inject
    Lazy<HttpServer> httpServer;

    /** The cloud client and Gson that the operation records are written and reported with. */
    @Inject
    Lazy<MuseHttpClient> museHttpClient;

    @Inject
    Gson gson;

    private final FragmentManager.FragmentLifecycleCallbacks pageInjector = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentPreAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull android.content.Context context) {
            if (f instanceof ViewLifecycle) {
                AndroidSupportInjection.inject(f);
            }
        }
    };

    @Override
    public void onCreate() {
        launchStartTime = System.currentTimeMillis();
        super.onCreate();

        Timber.plant(new Timber.DebugTree());
        Timber.plant(new Log4jTree());
        LogManager.getInstance().init(getProcessSuffix(this));

        // The build's configuration file, before anything reads it.
        AppConfig.setConfiguration(new ConfigLoader().loadConfiguration(this).blockingFirst());

        DaggerAppComponent.builder().application(this).build().inject(this);

        RestartReceiver.register(this);
        NetworkManager.init(this);

        // The main process hears the local media server; the httpServer process serves the box's
        // API to the apps and phones that control it.
        if (isMainProcess()) {
            startHttpServer();
            startService(new Intent(this, ApiServerService.class));
            OpDataReporter.getInstance().setDependencies(museHttpClient.get(), gson);
            OpDataReporter.getInstance().init();
        } else if (isHttpServerProcess()) {
            ApiHttpServer.getInstance().startServer();
        }
    }

    private void startHttpServer() {
        try {
            httpServer.get().start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        } catch (IOException e) {
            Timber.e(e, "HttpServer start");
        }
    }

    /** Called only where the process is emulated; a device kills the process instead. */
    @Override
    public void onTerminate() {
        if (isMainProcess()) {
            httpServer.get().stop();
        }
        super.onTerminate();
    }

    public static boolean isForeground() {
        return startedActivities > 0;
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector;
    }

    @Override
    public void onActivityCreated(Activity activity, @Nullable Bundle savedInstanceState) {
        if (activity instanceof HasAndroidInjector) {
            AndroidInjection.inject(activity);
        }
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager()
                    .registerFragmentLifecycleCallbacks(pageInjector, true);
        }
        super.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        super.onActivityStarted(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        super.onActivityStopped(activity);
    }
}

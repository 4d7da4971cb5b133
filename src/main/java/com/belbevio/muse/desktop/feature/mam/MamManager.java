/*
 * Keeps a binding to the manager service, only when multi-app mode is on, and relays commands to
 * it through an AIDL interface. Each command first checks whether the service interface is held;
 * if not, it starts a bind instead of sending, and only an upgrade request is kept to be resent.
 * On connect the retry timer stops, a listener is registered, and the language, any pending
 * upgrade and the float control type are sent again. When the connection drops or a bind does not
 * connect, a timer retries the bind with growing delays. Calls coming back from the service are
 * routed to the playback controller and the app store manager, which are both fetched lazily.
 */
package com.belbevio.muse.desktop.feature.mam;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.ActivityUtils;
import com.belbevio.muse.desktop.App;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.InnerApp;
import com.belbevio.muse.desktop.common.bean.LanguageItem;
import com.belbevio.muse.desktop.common.bean.Pkg;
import com.belbevio.muse.desktop.common.zip.PkgUtils;
import com.belbevio.muse.desktop.feature.appstore.AppStoreManager;
import com.belbevio.muse.desktop.feature.playback.PlaybackController;
import com.belbevio.muse.manager.IManagerService;
import com.belbevio.muse.manager.ManagerListener;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;
import dagger.Lazy;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Binds to the manager service over AIDL and forwards commands and state to it.
 */
@Singleton
public class MamManager {

    /**
     * Both holders are resolved on their first get(), which happens only inside the service
     * callbacks below.
     */
    @Inject
    Lazy<AppStoreManager> soundCtrlHolder;

    @Inject
    Lazy<PlaybackController> playbackHolder;

    private Context context;
    /**
     * Non-null only from onServiceConnected until a disconnect or clearData; every command reads
     * null here as not connected.
     */
    private IManagerService managerService;
    private ServiceConnection serviceConnection;
    private ManagerListener managerCallback;
    /**
     * retryCount counts timer-driven bind attempts since the last connect and picks the next delay
     * in retryDelaySeconds.
     */
    private Disposable retryDisposable;
    private int retryCount = 0;
    /**
     * upgradeUrl and upgradeForce hold the last upgrade request so syncState can resend it;
     * upgradePending marks a request made while unbound.
     */
    private String upgradeUrl;
    private boolean upgradeForce = false;
    private boolean upgradePending = false;

    @Inject
    public MamManager(Application application) {
        this.context = application;
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Timber.d("MamManager onServiceConnected.");
                // Resetting the count makes the backoff after a later drop start again at 10
                // seconds.
                retryCount = 0;
                // A successful bind stops the pending retry, so no extra bindService call follows.
                if (retryDisposable != null && !retryDisposable.isDisposed()) {
                    retryDisposable.dispose();
                }
                managerService = IManagerService.Stub.asInterface(service);
                // managerService must be set first, because each resend in syncState checks it for
                // null.
                syncState();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Timber.d("MamManager onServiceDisconnected.");
                // Clearing the interface first lets scheduleRetryIfUnbound see the lost connection
                // and start the retry timer.
                managerService = null;
                scheduleRetryIfUnbound();
            }
        };

        // The service invokes these once syncState has registered this listener; each one maps to
        // a single playback or app store action.
        this.managerCallback = new ManagerListener.ManagerListenerStub() {

            @Override
            public void onStart() {
                Timber.d("MamManager onTSBind.");
            }

            @Override
            public void onStop() {
                Timber.d("MamManager onVolumeUp");
                playbackHolder.get().turnOnOriginal();
            }

            @Override
            public void onPause() {
                Timber.d("MamManager onVolumeDown");
                playbackHolder.get().turnOffOriginal();
            }

            @Override
            public void onResume() {
                Timber.d("MamManager onPlayOrPause");
                playbackHolder.get().resumeVideo();
            }

            @Override
            public void onError() {
                Timber.d("MamManager onNextSong");
                playbackHolder.get().pauseScoring();
            }

            @Override
            public void onFinish() {
                Timber.d("MamManager onSwitchSound");
                playbackHolder.get().switchOriginAccomp();
            }

            @Override
            public boolean isActive() {
                Timber.d("MamManager onOpenMad");
                if (!App.isMainActivityAlive()) {
                    Timber.d("MamManager start sad activity");
                    return false;
                } else {
                    if (ActivityUtils.isAppForeground(context)) {
                        Timber.d("MamManager mad already foreground");
                        return true;
                    } else {
                        Timber.d("MamManager mad moveToFront");
                        return ActivityUtils.moveAppToFront(context);
                    }
                }
            }

            @Override
            public void onRelease() {
                Timber.d("MamManager onOpenSoundCtrlApp");
                soundCtrlHolder.get().openSoundCtrlApp(true);
            }
        };
    }

    /**
     * With multi-app mode off this does nothing, not even schedule a retry.
     */
    public void init() {
        Timber.d("MamManager init.");
        bindManagerService();
    }

    /**
     * Sends a language change to the manager service; binds first if not connected.
     */
    public void setLanguage(LanguageItem item) {
        // While unbound the item is not kept; after connecting, syncState sends the language from
        // CommonConfig instead.
        if (managerService == null) {
            bindManagerService();
        } else {
            try {
                managerService.onSetLanguage(new Gson().toJson(item));
                Timber.d("MamManager send setLang success.");
            } catch (Exception e) {
                Timber.w("MamManager send setLang error. %s", e.getLocalizedMessage());
            }
        }
    }

    /**
     * Forwards an upgrade request to the manager service; when not connected it is resent after binding.
     */
    public void upgrade(boolean force, String url) {
        // The URL and force flag are stored before the null check so syncState can resend them.
        // The URL is cleared after a successful send, so later connects do not send it again.
        upgradeUrl = url;
        upgradeForce = force;
        if (managerService == null) {
            // The flag makes syncState resend even when url is empty, since it checks the URL or
            // this flag.
            upgradePending = true;
            bindManagerService();
        } else {
            try {
                managerService.onUpgrade(force, url);
                upgradePending = false;
                upgradeUrl = null;
                Timber.d("MamManager send upgrade success");
            } catch (Exception e) {
                // After a failed send upgradeUrl stays set, so the next connect resends a
                // non-empty URL.
                Timber.w("MamManager send upgrade error. %s", e.getLocalizedMessage());
            }
        }
    }

    public void startMadDelayed() {
        // While unbound the request is dropped and only a bind is started.
        if (managerService == null) {
            bindManagerService();
        } else {
            try {
                managerService.delayStartMad();
                Timber.d("MamManager send delayStartMad success.");
            } catch (Exception e) {
                Timber.w("MamManager send delayStartMad error. %s", e.getLocalizedMessage());
            }
        }
    }

    public void sendTvShot(String value) {
        // Binding is checked before emptiness, so an empty value still starts a bind when unbound,
        // but an empty value is not sent.
        if (managerService == null) {
            bindManagerService();
            return;
        }
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            managerService.onTvShot(value);
            Timber.d("MamManager send tvShot success.");
        } catch (Exception e) {
            Timber.w("MamManager send tvShot error. %s", e.getLocalizedMessage());
        }
    }

    public void silentInstall(String params) {
        // While unbound the params are dropped and only a bind is started.
        if (managerService == null) {
            bindManagerService();
            return;
        }
        try {
            managerService.onSilentInstall(params);
            Timber.d("MamManager silentInstall success.");
        } catch (Exception e) {
            Timber.w("MamManager silentInstall error. %s", e.getLocalizedMessage());
        }
    }

    /**
     * Before the app's data is wiped: the upgrade waiting to be resent is forgotten, no rebind is
     * retried and the manager service is let go.
     */
    public void clearData() {
        upgradeUrl = null;
        upgradePending = false;
        // The retry is disposed first so a queued timer cannot bind again after the data is
        // cleared.
        if (retryDisposable != null && !retryDisposable.isDisposed()) {
            retryDisposable.dispose();
        }
        if (managerService != null) {
            // Nulled here so later commands treat the service as unbound; unbinding does not call
            // onServiceDisconnected, so no retry starts.
            managerService = null;
            try {
                context.unbindService(serviceConnection);
            } catch (Exception e) {
                Timber.w("MamManager clearData unbind error. %s", e.getLocalizedMessage());
            }
        }
    }

    public void setFloatCtrlType(int type) {
        if (managerService == null) {
            bindManagerService();
            return;
        }
        try {
            managerService.setFloatCtrlType(type);
            Timber.d("MamManager setFloatCtrlType success type: %s", type);
        } catch (Exception e) {
            Timber.w("MamManager setFloatCtrlType error. %s", e.getLocalizedMessage());
        }
    }

    public List<InnerApp> getInnerApps() {
        // No bind happens here: with no service the call on null throws, the catch swallows it,
        // and an empty list is returned.
        String jsonStr = "";
        try {
            jsonStr = managerService.getMuseAppInfo();
        } catch (Exception e) {
            Timber.w("MamManager getDeviceInfo error. %s", e.getLocalizedMessage());
        }
        if (TextUtils.isEmpty(jsonStr)) {
            return new ArrayList<>();
        }
        try {
            return new Gson().fromJson(jsonStr, new TypeToken<List<InnerApp>>() {
            }.getType());
        } catch (Exception e) {
            // Malformed JSON also gives an empty list.
            return new ArrayList<>();
        }
    }

    /**
     * Does nothing unless multi-app mode is enabled.
     */
    private void bindManagerService() {
        if (!AppConfig.uiConfig.isMultiApp) {
            return;
        }
        // BIND_AUTO_CREATE below starts the service if needed; the connection arrives later, so
        // managerService is still null right after bindService.
        Pkg mamPackage = PkgUtils.getPkg(2);
        Intent intent = new Intent();
        intent.setPackage(mamPackage.getPkg());
        intent.setAction(PkgUtils.getManagerAction());
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        Timber.d("MamManager bindService.");
        // The retry timer is armed at once; onServiceConnected disposes it if the bind succeeds
        // first.
        scheduleRetryIfUnbound();
    }

    /**
     * Schedules another bind attempt while the service is not connected.
     */
    private void scheduleRetryIfUnbound() {
        if (managerService != null) {
            return;
        }
        scheduleRetryBind();
    }

    private void scheduleRetryBind() {
        // A new schedule replaces the old timer, so at most one retry timer is live.
        if (retryDisposable != null && !retryDisposable.isDisposed()) {
            retryDisposable.dispose();
        }
        int delay = retryDelaySeconds();
        // The timer counts on the computation scheduler and fires on the main thread; errors are
        // only logged.
        retryDisposable = Observable
                .timer(delay, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(i -> onRetryBind(i), Timber::d);
    }

    /**
     * Each firing counts one attempt and binds; bindManagerService already schedules the next
     * retry when still unbound, and scheduleRetryIfUnbound then replaces that timer with one of
     * the same delay.
     */
    private void onRetryBind(Long ignored) {
        Timber.d("MamManager retry bind.");
        retryCount++;
        bindManagerService();
        scheduleRetryIfUnbound();
    }

    // The delay grows with the number of failed attempts.
    private int retryDelaySeconds() {
        if (retryCount < 3) {
            return 10;
        } else if (retryCount < 6) {
            return 20;
        } else if (retryCount < 10) {
            return 30;
        } else {
            return 120;
        }
    }

    private void syncState() {
        // Runs on each connect; a failure to register is swallowed and the resends still go ahead.
        try {
            managerService.addListener(managerCallback);
        } catch (Exception e) {
        }

        // Sends the language from CommonConfig, not the item last passed to setLanguage.
        setLanguage(new LanguageItem(CommonConfig.language, CommonConfig.country));

        if (!TextUtils.isEmpty(upgradeUrl) || upgradePending) {
            // Clearing the flag before resending means a failed resend with an empty URL is not
            // tried on the next connect.
            upgradePending = false;
            upgrade(upgradeForce, upgradeUrl);
        }

        // Sends 2 when float control is enabled, else 0.
        setFloatCtrlType(AppConfig.FloatCtrl.enabled ? 2 : 0);
    }
}

/*
 * Runs device startup: a login call whose result decides which StartupListener callbacks fire,
 * followed, once the device is found enabled, by a websocket connection and background fetches of
 * system config, store, license, upgrade info and a device report. Network and storage steps run
 * on a two-thread pool, and login results, config results and store results are handled on the
 * Android main thread. A failed login is retried on a growing delay, a successful one starts a
 * login refresh every 120 minutes, and a dropped websocket is re-established by logging in again
 * first. The retry counter and the pending timers live in fields, so each new schedule cancels the
 * one before it.
 */
package com.belbevio.muse.desktop.feature.startup;

import javax.inject.Singleton;
import javax.inject.Inject;
import android.app.Application;
import android.os.SystemClock;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.RomUtil;
import com.belbevio.muse.desktop.App;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.Pack;
import com.belbevio.muse.desktop.common.bean.Store;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.db.entity.License;
import com.belbevio.muse.desktop.feature.acra.CrashLogSender;
import com.belbevio.muse.desktop.feature.advert.PlaylistAdvertManager;
import com.belbevio.muse.desktop.feature.afterlogin.AfterLoginManager;
import com.belbevio.muse.desktop.feature.audio.AudioEffects;
import com.belbevio.muse.desktop.feature.crash.CrashReporter;
import com.belbevio.muse.desktop.feature.disco.DiscoPlaylistManager;
import com.belbevio.muse.desktop.feature.license2.LicenseChecker;
import com.belbevio.muse.desktop.feature.license.OttLicenseManager;
import com.belbevio.muse.desktop.feature.qrcode.QrcodeViewModel;
import com.belbevio.muse.desktop.feature.scoring.SingerSimilar;
import com.belbevio.muse.desktop.feature.store.AgreementManager;
import com.belbevio.muse.desktop.feature.store.DeviceReporter;
import com.belbevio.muse.desktop.feature.store.StoreManager;
import com.belbevio.muse.desktop.feature.system.SystemCommands;
import com.belbevio.muse.desktop.feature.upgrade.UpgradeManager;
import com.belbevio.muse.desktop.feature.upgrade.listener.CheckUpgradeCallback;
import com.belbevio.muse.desktop.feature.upload.VideoProxyCache;
import com.belbevio.muse.desktop.network.error.ErrorMessageResolver;
import com.belbevio.muse.desktop.network.http.response.ConfigResponse;
import com.belbevio.muse.desktop.network.http.response.GetStoreResponse;
import com.belbevio.muse.desktop.network.http.response.LoginResponse;
import com.belbevio.muse.desktop.network.websocket.WebSocketListener;
import com.belbevio.muse.desktop.repository.AppSettings;
import com.belbevio.muse.desktop.repository.CacheCleaner;
import com.belbevio.muse.desktop.repository.DeviceRepository;
import com.belbevio.muse.desktop.repository.LoginRepository;
import com.belbevio.muse.desktop.repository.SysConfigRepository;

import dagger.Lazy;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 启动相关的逻辑处理
 */
@Singleton
public class StartupManager {
    @Inject
    public StartupManager() {
    }

    /**
     * Callbacks run by looping over this list directly, so a listener must not add or remove
     * listeners from inside a callback, or ArrayList's iterator throws
     * ConcurrentModificationException.
     */
    private final List<StartupListener> listeners = new ArrayList<>();
    /**
     * Set to zero only by a successful login in handleLoginResult and raised by
     * scheduleLoginRetry, which picks the retry delay from it.
     */
    private int loginFailCount = 0;
    private Disposable loginRetryDisposable;
    private Disposable loginRefreshDisposable;
    private Disposable reconnectDisposable;

    /**
     * Shared by the login chain, the config fetch, the license fetch and the refresh logins, so at
     * most two of these steps run at the same moment.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public void addListener(StartupListener listener) {
        listeners.add(listener);
    }

    public void removeListener(StartupListener listener) {
        listeners.remove(listener);
    }

    public void login() {
        buildLoginRequest().subscribe(new Observer<LoginResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(LoginResponse response) {
            }

            // Any exception from the network call or from any of the three map stages in
            // buildLoginRequest arrives here.
            @Override
            public void onError(Throwable e) {
                // When neither flag nor stored login allows it, nothing is enabled here and the
                // device only waits for the retry below.
                if (AppConfig.config.auth.requireLastLogin
                        && database.hasLastLogin()) { // 允许使用上一次的登录信息
                    checkDisable();
                }
                // NAS and LAN readiness come only from the stored Store here, since no fresh store
                // can be fetched without a login.
                if (AppConfig.config.supportNas) {
                    Store store = database.getStore();
                    if (store != null && store.useNas()) {
                        for (StartupListener listener : listeners) {
                            listener.onNasReady();
                        }
                    }
                }
                if (AppConfig.config.supportLan) {
                    Store store = database.getStore();
                    if (store != null && store.useLan()) {
                        for (StartupListener listener : listeners) {
                            listener.onLanReady();
                        }
                    }
                }
                // The retry is scheduled even when checkDisable ran from the stored login, so a
                // device working offline still keeps trying to log in.
                scheduleLoginRetry();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * saveLoginBox runs on the pool, handleLoginResult moves to the main thread so every listener
     * callback it fires runs there, handleAgreement goes back to the pool, and the final hop
     * delivers to login()'s Observer on the main thread.
     */
    private Observable<LoginResponse> buildLoginRequest() {
        return loginRepository.get()
                .login(deviceRepository.get().getDevice())
                .map(this::saveLoginBox)
                .subscribeOn(Schedulers.from(executor))
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::handleLoginResult)
                .observeOn(Schedulers.from(executor))
                .map(this::handleAgreement)
                .observeOn(AndroidSchedulers.mainThread());
    }

    private LoginResponse saveLoginBox(LoginResponse res) {
        // Records the outcome of every login, failed ones included; the box is stored only on
        // success.
        database.setLoginOk(res.isOK());
        if (res.isOK()) {
            sysConfigRepository.get().saveBox(res.getBox());
        }
        return res;
    }

    private LoginResponse handleLoginResult(LoginResponse res) {
        if (res.isOK()) {
            Timber.d("\u542f\u52a8\u4e2d: login success, timeCount: %d", System.currentTimeMillis() - App.launchStartTime);
            loginFailCount = 0;
            // Setting the wall clock needs system privileges, so only a build running with the
            // system UID adopts the server date; the license check below uses res.getDate() in
            // both cases.
            if (SystemCommands.isSelfSystemUid(application)) {
                SystemClock.setCurrentTimeMillis(res.getDate());
            }
            // A valid license still needs the vendor check when AppConfig requires a vendor
            // device; checkDisable runs only when both pass.
            if (LicenseChecker.isNotExpired(res.getDate())) {
                if (!AppConfig.requiresVendorDevice() || RomUtil.checkDevice(application)) {
                    checkDisable();
                } else {
                    for (StartupListener listener : listeners) {
                        listener.onDeviceError(
                                errorMessageResolver.get().getMessage(
                                        10000907,
                                        deviceRepository.get().getDevice().getModel()
                                )
                        );
                    }
                }
            } else {
                for (StartupListener listener : listeners) {
                    listener.onLicenseInvalid();
                }
            }
            if (AppConfig.config.auth.checkNetwork) {
                database.setNetworkChecked(true);
            }
        } else {
            // Only the default branch retries; the four known codes notify listeners and stop, so
            // another login() call is needed to try again.
            switch (res.getErrcode()) {
                case 10000907:
                    for (StartupListener listener : listeners) {
                        listener.onDeviceError(
                                errorMessageResolver.get().getMessage(
                                        10000907, deviceRepository.get().getDeviceId(),
                                        deviceRepository.get().getDevice().getModel()
                                )
                        );
                    }
                    break;
                case 10000908:
                    for (StartupListener listener : listeners) {
                        listener.onDeviceNotActive(
                                errorMessageResolver.get().getMessage(
                                        10000908,
                                        deviceRepository.get().getDeviceId(), deviceRepository.get().getDevice().getModel()
                                )
                        );
                    }
                    break;
                case 10000909:
                    for (StartupListener listener : listeners) {
                        listener.onWrongIpAddr(res.getErrmsg(), res.getCorrectIpAddrQrcode());
                    }
                    break;
                case 10000910:
                    for (StartupListener listener : listeners) {
                        listener.onLoginRejected(res.getErrmsg());
                    }
                    break;
                default:
                    Timber.d("\u542f\u52a8\u4e2d: login fail: %s, \u91cd\u8bd5", res.getErrmsg());
                    scheduleLoginRetry();
                    break;
            }
        }
        return res;
    }

    private LoginResponse handleAgreement(LoginResponse res) {
        // Runs for any OK response, even one whose license or device check failed, so the refresh
        // and the feature loads start in those cases too.
        if (res.isOK()) {
            startLoginRefresh();
            updateFeatures();
            int vc = res.getAgreementVc();
            // A zero from the server leaves the current AppConfig.agreementVc in place.
            if (vc != 0) {
                AppConfig.agreementVc = vc;
            }
            agreementManager.get().checkAgreement(res.getAgreementUrl(), res.getAgreementMd5());
            AfterLoginManager.getInstance().onLoginSuccess();
        }
        return res;
    }

    /**
     * Reached from a successful login and from the stored-login path in login()'s onError, so it
     * can run on offline data.
     */
    private void checkDisable() {
        Timber.d("\u542f\u52a8\u4e2d: checkDisable");
        if (sysConfigRepository.get().isDisabled()) {
            for (StartupListener listener : listeners) {
                listener.onDisabled();
            }
        } else {
            // Listeners hear onEnabled before any of the calls below start; those calls run on
            // their own and can finish in any order.
            for (StartupListener listener : listeners) {
                listener.onEnabled();
            }

            connectWebSocket();

            getSysConfig();
            loadLicense();
            checkUpgrade();
            reportInfo();
            if (AppConfig.config.data.clearThirdCache) {
                clearThirdCache();
            }
        }
    }

    private void getSysConfig() {
        Timber.d("\u542f\u52a8\u4e2d: getSysConfig");
        sysConfigRepository.get()
                .getSysConfig()
                .map(this::applyCdnConfig)
                .subscribeOn(Schedulers.from(executor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ConfigResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ConfigResponse res) {
                        // getStore and the QR code refresh run only after a good config, so the QR
                        // code uses the config that applyCdnConfig has just set.
                        if (res.isOK()) {
                            Timber.d("\u542f\u52a8\u4e2d: getSysConfig success, timeCount: %d", System.currentTimeMillis() - App.launchStartTime);
                            getStore();
                            qrcodeViewModel.get().refreshQrcode();
                        } else {
                            Timber.d("\u542f\u52a8\u4e2d: getSysConfig fail: %s, \u91cd\u8bd5", res.getErrmsg());
                            // Each non-OK response schedules another attempt ten seconds later,
                            // with no cap on attempts.
                            retryGetSysConfig();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Runs before the switch to the main thread, so the CDN region, QR code config and
     * similar-singer config are all in place before onNext acts on them.
     */
    private ConfigResponse applyCdnConfig(ConfigResponse res) {
        if (res.isOK()) {
            videoProxyCache.get().setRegion(res.getCdnZone());
            qrcodeViewModel.get().setConfig(sysConfigRepository.get().getQrcodeConfig());
            singerSimilar.get().setConfig(sysConfigRepository.get().getSimilarConfig());
        }
        return res;
    }

    private void getStore() {
        storeManager.get().fetchStore()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GetStoreResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    // Both outcomes tell listeners NAS first and then LAN, so they get readiness
                    // even when the store fetch fails.
                    @Override
                    public void onNext(GetStoreResponse res) {
                        for (StartupListener listener : listeners) {
                            listener.onNasReady();
                        }
                        for (StartupListener listener : listeners) {
                            listener.onLanReady();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "StoreManager getStore error");
                        for (StartupListener listener : listeners) {
                            listener.onNasReady();
                        }
                        for (StartupListener listener : listeners) {
                            listener.onLanReady();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void loadLicense() {
        ottLicenseManager.get()
                .fetchLicense(false)
                .subscribeOn(Schedulers.from(executor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<License>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(License license) {
                        playlistAdvertManager.get().setVip(license.isVipValid());
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

        if (AppConfig.isLicenseRequired()) {
            ottLicenseManager.get().refreshLicense();
        } else {
            ottLicenseManager.get().refreshLicense();
        }
    }

    private void checkUpgrade() {
        // 不需要检查版本更新
        if (AppConfig.config.isMultiApp) {
            return;
        }

        // 检查版本
        upgradeManager.get().checkUpgrade(new CheckUpgradeCallback() {
            @Override
            public void onUpgrade(Pack pack) {
                Timber.d("upgrade onUpgrade");
                for (StartupListener listener : listeners) {
                    listener.onUpgrade(pack);
                }
            }

            @Override
            public void onNoUpgrade() {
                Timber.d("upgrade onNoUpgrade");
            }

            @Override
            public void onUpgradeError(String errMsg) {
                Timber.d("upgrade onError: %s", errMsg);
            }
        });
    }

    private void reportInfo() {
        Timber.d("\u542f\u52a8\u4e2d: reportInfo");
        deviceReporter.get().reportInfo();
    }

    private void clearThirdCache() {
        cacheCleaner.get().clearThirdCache();
    }

    /**
     * The listener is set before each connect, so the first callbacks of the new connection reach
     * it; the same instance is used on every connect and reconnect.
     */
    private void connectWebSocket() {
        loginRepository.get().setWebSocketListener(webSocketListener);
        loginRepository.get().connectWebSocket();
    }

    /**
     * Delays by failure count: counts 0 and 1 wait 5 s, 2 to 4 wait 20 s, 5 and up wait 30 s.
     * Starting from zero, the waits run 5, 5, 20, 20, 20, 30, 30 and so on.
     */
    private void scheduleLoginRetry() {
        // Cancelling any pending timer keeps at most one retry waiting.
        if (loginRetryDisposable != null && !loginRetryDisposable.isDisposed()) {
            loginRetryDisposable.dispose();
        }

        // From the fourth failure on (count 3 or more) listeners are told on every retry, until a
        // success resets the count.
        if (loginFailCount > 2) {
            Timber.w("\u542f\u52a8\u4e2d: \u591a\u6b21\u767b\u5f55\u5931\u8d25\uff01");
            for (StartupListener listener : listeners) {
                listener.onLoginFailedRepeatedly();
            }
        }

        int delay;

        // 失败次数越多，重试间隔越长
        if (loginFailCount < 2) {
            delay = 5;
        } else if (loginFailCount < 5) {
            delay = 20;
        } else {
            delay = 30;
        }

        // Raised after the delay is chosen, so the delay reflects the failures counted before this
        // one.
        loginFailCount += 1;
        // The timer fires on RxJava's computation scheduler; login() then moves its work onto the
        // pool through subscribeOn.
        loginRetryDisposable = Observable.timer(delay, TimeUnit.SECONDS)
                .subscribe(this::retryLogin, StartupManager::logRetryError);
    }

    private void retryLogin(Long aLong) {
        Timber.d("\u542f\u52a8\u4e2d: login\u91cd\u8bd5: %s", loginFailCount);
        login();
    }

    private static void logRetryError(Throwable throwable) {
        Timber.w("\u542f\u52a8\u4e2d: retryLogin error: %s", throwable.getLocalizedMessage());
    }

    /**
     * Replaces any running refresh, so at most one is active. The refresh stores the box and
     * updates features, but it does not run checkDisable, notify listeners or reset
     * loginFailCount. A failed refresh is logged, and the next one runs on schedule.
     */
    private void startLoginRefresh() {
        if (loginRefreshDisposable != null && !loginRefreshDisposable.isDisposed()) {
            loginRefreshDisposable.dispose();
        }

        // The first tick comes 120 minutes after this call, not at once, and a later successful
        // login() restarts that count.
        loginRefreshDisposable = Observable.interval(120L, TimeUnit.MINUTES)
                .flatMap(this::loginRefreshRequest)
                .subscribe(StartupManager::logLoginRefresh, StartupManager::logLoginRefreshError);
    }

    /**
     * onErrorResumeNext turns a failure into an empty result, because an error inside flatMap
     * would otherwise end the interval stream.
     */
    private ObservableSource<LoginResponse> loginRefreshRequest(Long aLong) {
        return loginRepository.get().login(deviceRepository.get().getDevice()).subscribeOn(Schedulers.from(executor))
                .map(this::refreshLoginBox)
                .doOnError(StartupManager::logLoginRefreshError)
                .onErrorResumeNext(Observable.empty());
    }

    /**
     * Matches saveLoginBox but also reloads features; it notifies no listeners and never touches
     * loginFailCount.
     */
    private LoginResponse refreshLoginBox(LoginResponse res) {
        database.setLoginOk(res.isOK());
        if (res.isOK()) {
            sysConfigRepository.get().saveBox(res.getBox());
            updateFeatures();
        }
        return res;
    }

    private static void logLoginRefresh(LoginResponse response) {
        Timber.d("\u5b9a\u65f6\u53d1\u9001login\u8bf7\u6c42");
    }

    private static void logLoginRefreshError(Throwable error) {
        Timber.d("\u5b9a\u65f6login\u8bf7\u6c42\u5931\u8d25: %s", error.toString());
    }

    private void retryGetSysConfig() {
        Observable.timer(10, TimeUnit.SECONDS).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Long aLong) {
                getSysConfig();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Delays: 500 ms when now is true, otherwise 60 s or 5 s depending on
     * AppConfig.useLongReconnectDelay(). Any pending reconnect is cancelled first, so only one
     * waits at a time.
     */
    private void reconnectWebSocket(boolean now) {
        cancelReconnect();
        long delay;
        if (now) {
            delay = 500;
        } else {
            if (AppConfig.useLongReconnectDelay()) {
                delay = 60 * 1000;
            } else {
                delay = 5 * 1000;
            }
        }
        // doOnSubscribe logs when the wait begins, not when it ends.
        reconnectDisposable = Observable.timer(delay, TimeUnit.MILLISECONDS)
                .doOnSubscribe(disposable -> logReconnect(now, disposable))
                .flatMap(this::loginForReconnect)
                .subscribe(this::onReconnectLogin, this::onReconnectError);
    }

    private static void logReconnect(boolean now, Disposable disposable) {
        if (now) {
            Timber.d("WS reconnectWebSocket, do it now...");
        } else {
            Timber.d("WS reconnectWebSocket, do it in 5s...");
        }
    }

    /**
     * A bare login used as a gate before reconnecting; it stores no box and does not record the
     * login outcome.
     */
    private ObservableSource<LoginResponse> loginForReconnect(Long aLong) {
        Timber.d("WS reconnectWebSocket, do login...");
        return loginRepository.get().login(deviceRepository.get().getDevice());
    }

    private void onReconnectLogin(LoginResponse loginResponse) {
        // A failed login loops back with the long delay, so reconnecting repeats until a login
        // succeeds.
        if (loginResponse.isOK()) {
            Timber.d("WS reconnectWebSocket, login success, do connectWebSocket");
            connectWebSocket();
            updateFeatures();
        } else {
            Timber.d("WS reconnectWebSocket, login fail: %s, do reconnectWebSocket", loginResponse.getErrmsg());
            reconnectWebSocket(false);
        }
    }

    /**
     * The error ends this chain, so a new timer chain is built with the long delay.
     */
    private void onReconnectError(Throwable error) {
        Timber.w("WS reconnectWebSocket, error: %s, do reconnectWebSocket", error.getLocalizedMessage());
        reconnectWebSocket(false);
    }

    /**
     * Called after the first good login, after each good refresh and after each reconnect, so both
     * sets reload every time their flag is on.
     */
    private void updateFeatures() {
        if (AppConfig.config.supportCavca) {
            audioEffects.get().load();
        }

        if (AppConfig.config.supportDisco) {
            discoPlaylistManager.get().loadAllPlaylists();
        }
    }

    private void cancelReconnect() {
        if (reconnectDisposable != null && !reconnectDisposable.isDisposed()) {
            reconnectDisposable.dispose();
        }
    }

    /**
     * Created with the manager and registered by connectWebSocket before each connect.
     */
    private final WebSocketListener webSocketListener = new WebSocketListener() {
        @Override
        public void onConnected(boolean isReconnect) {
            Timber.d("启动中: WS connectWebSocket success, isReconnect? %s", isReconnect);
            CommonConfig.webSocketConnected = true;
            // Reaching the cloud's websocket proves the box's link and the internet.
            CommonConfig.boxConnected = true;
            CommonConfig.internetConnected = true;
            // Drops any reconnect timer still waiting, since the socket is already up.
            cancelReconnect();
            ottLicenseManager.get().refreshLicense();
            // On a first connect the QR code comes from the getSysConfig path, so only a reconnect
            // refreshes it here.
            if (isReconnect) {
                qrcodeViewModel.get().refreshQrcode();
            }
        }

        @Override
        public void onDisconnected(boolean needReconnect) {
            // internetConnected is left as it was; only the socket and box flags drop.
            Timber.d("WS onDisconnected");
            CommonConfig.webSocketConnected = false;
            CommonConfig.boxConnected = false;
            qrcodeViewModel.get().clearQrcode();
            if (needReconnect) {
                // A drop that needs a reconnect uses the 500 ms path.
                reconnectWebSocket(true);
            }
        }

        @Override
        public void onConnectFail(String errMsg, int code, boolean needReconnect) {
            // A failed connect keeps the connection flags unchanged and waits on the longer
            // reconnect delay.
            Timber.d("WS onConnectFail errmsg: %s, code: %s, needReconnect: %s", errMsg, code, needReconnect);
            qrcodeViewModel.get().clearQrcode();
            if (needReconnect) {
                reconnectWebSocket(false);
            }
        }

        @Override
        public void onReportCrashLog() {
            Timber.d("WS onReportCrashLog");
            // The crash broadcast goes out first, then the stored crash logs are sent.
            crashReporter.get().sendCrashBroadcast();
            CrashLogSender.send();
        }
    };
    /**
     * Used for the system-UID check before setting the clock and for the vendor device check.
     */
    @Inject
    Application application;
    /**
     * Each Lazy builds its object on the first get() and returns that same instance after that.
     */
    @Inject
    Lazy<LoginRepository> loginRepository;
    @Inject
    Lazy<DeviceRepository> deviceRepository;
    @Inject
    Lazy<SysConfigRepository> sysConfigRepository;
    /** The store, with its light control, volume and screen settings, is fetched and applied through it. */
    @Inject
    Lazy<StoreManager> storeManager;
    @Inject
    Lazy<AppSettings> appSettings;
    @Inject
    Lazy<CacheCleaner> cacheCleaner;
    @Inject
    Lazy<QrcodeViewModel> qrcodeViewModel;
    @Inject
    Lazy<VideoProxyCache> videoProxyCache;
    @Inject
    Lazy<DeviceReporter> deviceReporter;
    @Inject
    Lazy<CrashReporter> crashReporter;
    @Inject
    Lazy<OttLicenseManager> ottLicenseManager;
    @Inject
    Lazy<UpgradeManager> upgradeManager;
    @Inject
    Lazy<ErrorMessageResolver> errorMessageResolver;
    /**
     * Injected directly, without Lazy, because the login paths use it on every run.
     */
    @Inject
    AppDatabase2 database;
    @Inject
    Lazy<AgreementManager> agreementManager;
    @Inject
    Lazy<SingerSimilar> singerSimilar;
    @Inject
    Lazy<PlaylistAdvertManager> playlistAdvertManager;
    @Inject
    Lazy<AudioEffects> audioEffects;
    @Inject
    Lazy<DiscoPlaylistManager> discoPlaylistManager;

    /**
     * Most callbacks fire on the main thread, through the hops in buildLoginRequest and the
     * main-thread observers in getStore and getSysConfig.
     */
    public interface StartupListener {

        /**
         * Fired by checkDisable when the stored config marks the device disabled; the websocket
         * and fetches then do not start.
         */
        void onDisabled();

        /**
         * Fired after an OK login when LicenseChecker rejects the server date.
         */
        void onLicenseInvalid();

        /**
         * Fired when the vendor device check fails after an OK login, or on error code 10000907;
         * neither path retries.
         */
        void onDeviceError(String errorMessage);

        /**
         * Fired on error code 10000908, with the device id and model in the message.
         */
        void onDeviceNotActive(String errorMessage);

        /**
         * Gets the server's own error message and the correct-address QR code from the response.
         */
        void onWrongIpAddr(String errorMessage, String qrcodeUrl);

        void onLoginRejected(String errorMessage);

        /**
         * Can fire many times in a row, once per retry, while logins keep failing.
         */
        void onLoginFailedRepeatedly();

        /**
         * Fires before the websocket connect and the background fetches begin.
         */
        void onEnabled();

        /**
         * Never fires when AppConfig marks a multi-app build, since checkUpgrade returns early.
         */
        void onUpgrade(Pack pack);

        /**
         * Fires after every store fetch, whether it succeeds or fails, and on a failed login when
         * the stored store uses NAS, so a listener can receive it more than once.
         */
        void onNasReady();

        /**
         * Fires right after onNasReady on a store fetch, and on its own on a failed login when the
         * stored store uses LAN.
         */
        void onLanReady();
    }
}

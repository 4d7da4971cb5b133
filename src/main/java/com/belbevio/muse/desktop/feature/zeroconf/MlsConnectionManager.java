/*
 * Coordinates the app's link to the local server. It binds an Android service and passes that
 * service's events to registered LocalServerListener objects. It polls a compatibility check
 * supplied by the caller until one response is OK, runs periodic zeroconf discovery through
 * ServiceDiscovery and picks one server, and polls a health check to start recovery. Every stored
 * timer is an RxJava Disposable held in a field, and each schedule method disposes the previous
 * one first, so at most one of each runs. The constructor registers the instance with
 * ServiceDiscovery, EventBus and NetworkManager, so a network-up event starts discovery and an
 * EventMlsConnectException starts a delayed connection check.
 */
package com.belbevio.muse.desktop.feature.zeroconf;

import javax.inject.Singleton;
import javax.inject.Inject;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.NetworkUtils;
import com.belbevio.muse.desktop.MlsService2;
import com.belbevio.muse.desktop.ServiceEventListener2;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.LsDecryptResult;
import com.belbevio.muse.desktop.common.bean.SongRatingInfo;
import com.belbevio.muse.desktop.common.event.EventMlsConnectException;
import com.belbevio.muse.desktop.feature.storage.ExternalStorageManager;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.state.NetworkListener;
import com.belbevio.muse.desktop.network.state.NetworkManager;
import com.belbevio.muse.desktop.network.state.NetworkType;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.network.http.response.BoxUpdateResponse;
import com.belbevio.muse.desktop.repository.DeviceRepository;
import com.belbevio.muse.localserver.LocalServerListener;
import com.belbevio.muse.localserver.MlsHelper;
import com.belbevio.muse.desktop.R;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import timber.log.Timber;

@Singleton
public class MlsConnectionManager implements ServiceDiscoveryListener, NetworkListener {

    /**
     * Period of the compatibility-check polling in scheduleUpdate: 10 s when long ping is
     * configured, otherwise 5 s.
     */
    private static final long retryDelayMs = AppConfig.useLongPingInterval() ? 10000L : 5000L;
    /**
     * Period of health-check polling after its first 10 s delay: 120 s when MLS restart is
     * enabled, otherwise 60 s.
     */
    private static final long restartIntervalMs = AppConfig.isMlsRestartEnabled() ? 120000L : 60000L;

    /**
     * Subscribed to in the constructor, so discovery results arrive through onServicesFound,
     * onServiceChanged and onServicesCleared.
     */
    private ServiceDiscovery discovery = new ServiceDiscovery();
    private List<ServiceFoundListener> serviceFoundListeners = new ArrayList<>();
    private List<LocalServerListener> localServerListeners = new ArrayList<>();
    private ServiceStatusCallback statusCallback;
    /**
     * Server last chosen by selectServer; onServicesFound compares against it by URL so listeners
     * hear only about a change.
     */
    private DiscoveredService currentServer;
    private Context appContext;
    @Inject
    ExternalStorageManager preferences;
    @Inject
    MuseHttpClient connectionManager;
    @Inject
    DeviceRepository deviceIdProvider;
    private Disposable discoverDisposable;
    private Disposable pingDisposable;
    private Disposable statusDisposable;
    private Disposable reconnectDisposable;
    /**
     * connected and connectTime are set by the service connection callbacks; connectTime stays 0
     * until the first bind, and checkMlsConnection uses that to skip restarts.
     */
    private boolean connected;
    private long connectTime;
    /**
     * Set by the compatibility check: true after a non-OK response, false after an OK one; read
     * through isServerUnreachable.
     */
    private boolean hasError;
    @Inject
    public MlsConnectionManager(Application app) {
        appContext = app;
        discovery.addListener(this);
        EventBus.getDefault().register(this);
        NetworkManager.register(this);
    }

    /**
     * Shared by bind, rebind and unbind; it keeps the remote interface so the same event listener
     * can be unregistered on disconnect.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        MlsService2 mlsService = null;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Timber.d("MlsService onServiceConnected: %s", name);
            // Records the connect time before registering, so the 15 s age check in
            // checkMlsConnection measures from this bind.
            connected = true;
            connectTime = System.currentTimeMillis();
            try {
                mlsService = MlsService2.Stub.asInterface(service);
                mlsService.registerListener(eventListener);
            } catch (RemoteException e) {
                Timber.e(e, "MlsService onServiceConnected error");
            }
            // A successful connection cancels any rebind timer that an earlier disconnect left
            // pending.
            cancelReconnect();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Timber.d("MlsService onServiceDisconnected: %s", name);
            connected = false;
            try {
                // mlsService is null only if no connection has set it yet.
                if(mlsService != null) {
                    mlsService.unregisterListener(eventListener);
                }
            } catch (RemoteException e) {
                Timber.e(e, "MlsService onServiceDisconnected error");
            }
            // A disconnect schedules a rebind 2 s later, and a reconnect within that window
            // cancels it.
            scheduleReconnect();
        }
    };

    /**
     * Receives callbacks from the bound service and passes each one to every LocalServerListener
     * in the order they were added.
     */
    private ServiceEventListener2 eventListener = new ServiceEventListener2.ServiceEventAdapter() {
        @Override
        public void onMediaChanged(String name, String type) {
            // The reported type is stored as the main disk path before listeners run, so a
            // listener that reads the preference sees the new value.
            preferences.setMainDiskPath(type);
            for (LocalServerListener listener : localServerListeners) {
                listener.onMediaChanged(name, type);
            }
        }

        @Override
        public void onMediaDetail(String name, String path, String type) {
            for (LocalServerListener listener : localServerListeners) {
                listener.onMediaDetail(name, path, type);
            }
        }

        @Override
        public void onRatingInfo(SongRatingInfo songRatingInfo) {
            for (LocalServerListener listener : localServerListeners) {
                listener.onRatingInfo(songRatingInfo);
            }
        }

        @Override
        public void onStatus(String status) {
            for (LocalServerListener listener : localServerListeners) {
                listener.onStatus(status);
            }
        }

        @Override
        public void onDecryptResult(String filePath, LsDecryptResult result) {
            for (LocalServerListener listener : localServerListeners) {
                listener.onDecryptResult(filePath, result);
            }
        }
    };

    /**
     * Binds the local server service with the shared connection, whose callbacks drive connected,
     * connectTime and reconnects.
     */
    public void startLocalServer() {
        MlsHelper.bindMlsService(appContext, serviceConnection);
    }

    /**
     * Asks MlsHelper to rebind with the same connection; the reconnect timer and the age check in
     * checkMlsConnection both go through this method.
     */
    public void stopLocalServer() {
        MlsHelper.rebindMlsService(appContext, serviceConnection);
    }

    public void restartLocalServer() {
        MlsHelper.unbindMlsService(appContext, serviceConnection);
    }

    private void cancelReconnect() {
        if (reconnectDisposable != null && !reconnectDisposable.isDisposed()) {
            reconnectDisposable.dispose();
        }
    }

    /**
     * Cancels first, so repeated disconnects leave a single 2 s timer; when it fires or fails, the
     * service is rebound.
     */
    private void scheduleReconnect() {
        cancelReconnect();
        reconnectDisposable = Observable.timer(2000L, TimeUnit.MILLISECONDS)
                .subscribe(l -> onReconnectTimer(l),
                        e -> onReconnectError(e));
    }

    private void onReconnectTimer(Long l) {
        stopLocalServer();
    }

    private void onReconnectError(Throwable e) {
        stopLocalServer();
    }

    /**
     * Listeners are only ever added here, and duplicates are kept, so a listener added twice gets
     * each event twice.
     */
    public void addLocalServerListener(LocalServerListener listener) {
        localServerListeners.add(listener);
    }

    public void setStatusCallback(ServiceStatusCallback callback) {
        statusCallback = callback;
    }

    /**
     * Each new listener restarts compatibility polling at once with the given check, replacing the
     * check passed earlier.
     */
    public void addServiceFoundListener(Observable<BoxUpdateResponse> compatibleCheck, ServiceFoundListener listener) {
        serviceFoundListeners.add(listener);
        scheduleUpdate(compatibleCheck, 0L);
    }

    /**
     * Restarts polling only while a poll is active; after an OK response has stopped it, or
     * cancelUpdate has, this does nothing.
     */
    public void restartUpdate(Observable<BoxUpdateResponse> compatibleCheck) {
        if (pingDisposable != null && !pingDisposable.isDisposed()) {
            pingDisposable.dispose();
            scheduleUpdate(compatibleCheck, 0L);
        }
    }

    /**
     * Polls first after delayMs, then every retryDelayMs, e.g. at 0, 5 and 10 s with the short
     * period. Each tick subscribes to compatibleCheck anew on the io scheduler.
     */
    private void scheduleUpdate(Observable<BoxUpdateResponse> compatibleCheck, long delayMs) {
        cancelUpdate();
        pingDisposable = Observable.interval(delayMs, retryDelayMs, TimeUnit.MILLISECONDS)
                .subscribe(aLong -> handleUpdateResult(compatibleCheck, aLong),
                        e -> onUpdateError(compatibleCheck, delayMs, e));
    }

    /**
     * Each tick starts its own subscription to the check, and its results are handled on the main
     * thread.
     */
    private void handleUpdateResult(Observable compatibleCheck, Long aLong) {
        compatibleCheck
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BoxUpdateResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BoxUpdateResponse boxUpdateResponse) {
                        handleResponse(boxUpdateResponse);
                    }

                    private void handleResponse(BoxUpdateResponse response) {
                        // An OK response stops polling and reports the fixed local URL to every
                        // ServiceFoundListener with useZeroconf false. A non-OK response leaves
                        // polling running and marks the server unreachable.
                        if (response.isOK()) {
                            hasError = false;
                            String serviceUrl = "http://localhost:8150";
                            // Cancelling before notifying means a listener that calls
                            // restartUpdate finds no active poll, so polling is not restarted.
                            cancelUpdate();
                            for (ServiceFoundListener listener : serviceFoundListeners) {
                                listener.onServiceFound(serviceUrl, false);
                            }
                        } else {
                            hasError = true;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed check yields a status message only in NAS mode; otherwise the
                        // error is dropped and the next tick tries again.
                        if (CommonConfig.isNasMode()) {
                            String desc = String.format(appContext.getString(R.string.code_connect_nas_server_fail), e.getLocalizedMessage());
                            for (LocalServerListener listener : localServerListeners) {
                                listener.onStatus(desc);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * An error in the interval itself restarts polling with the same initial delay.
     */
    private void onUpdateError(Observable compatibleCheck, long delayMs, Throwable e) {
        Timber.w("zeroconf: startPingInterval error: %s", e.getLocalizedMessage());
        scheduleUpdate(compatibleCheck, delayMs);
    }

    /**
     * Starts the _auz._tcp search in ServiceDiscovery; its result comes back as onServiceChanged
     * or onServicesCleared and is passed on to statusCallback.
     */
    public void stopZeroconf() {
        discovery.startAuthDiscovery(appContext);
    }

    /**
     * Runs discovery at once and then every 15 s, until onServicesFound selects a server and
     * cancels the loop.
     */
    private void startDiscoverInterval() {
        cancelDiscoverInterval();
        discoverDisposable = Observable.interval(0L, 15000L, TimeUnit.MILLISECONDS)
                .subscribe(l -> discoverZeroconf(l),
                        e -> onDiscoverError(e));
    }

    /**
     * Each run clears ServiceDiscovery's known services and restarts the _api._tcp browse.
     */
    private void discoverZeroconf(Long aLong) {
        Timber.d("zeroconf: discovering...");
        discovery.startDiscovery(appContext);
    }

    private void onDiscoverError(Throwable e) {
        Timber.w("zeroconf: startDiscoverInterval error: %s", e.getLocalizedMessage());
        startDiscoverInterval();
    }

    public void cancelUpdate() {
        if (pingDisposable != null && !pingDisposable.isDisposed()) {
            pingDisposable.dispose();
        }
    }

    private void cancelDiscoverInterval() {
        if (discoverDisposable != null && !discoverDisposable.isDisposed()) {
            discoverDisposable.dispose();
        }
    }

    /**
     * Stops the 15 s discovery loop once any usable server is selected, even an unchanged one.
     * Empty lists, or lists with no usable URL, leave the loop running.
     */
    @Override
    public void onServicesFound(List<DiscoveredService> services) {
        if (services == null || services.isEmpty()) {
            return;
        }

        DiscoveredService server = selectServer(services);
        if (server == null) {
            return;
        }

        // Compares URLs rather than objects, because each discovery run builds new
        // DiscoveredService instances for the same host and port.
        boolean serverChanged = currentServer == null || !TextUtils.equals(currentServer.getUrl(), server.getUrl());

        if (serverChanged) {
            currentServer = server;
            notifyServiceFound(server.getUrl(), true);
        }

        cancelDiscoverInterval();
    }

    @Override
    public void onServiceChanged(DiscoveredService service) {
        // Passes on only the host, not the full URL; with no callback set, the event is dropped.
        if (statusCallback != null) {
            statusCallback.onServiceUrlChanged(service.getHost());
        }
    }

    @Override
    public void onServicesCleared() {
        if (statusCallback != null) {
            statusCallback.onServiceRemoved();
        }
    }

    /**
     * Creates the HTTP client for the URL before notifying, so listeners can use it at once.
     * Listeners get currentServer's URL, which equals url here because onServicesFound sets
     * currentServer first.
     */
    private void notifyServiceFound(String url, boolean useZeroconf) {
        connectionManager.createMlsClient(url);
        for (ServiceFoundListener listener : serviceFoundListeners) {
            listener.onServiceFound(currentServer.getUrl(), useZeroconf);
        }
    }

    /**
     * Keeps only non-null entries with a non-empty URL. With several left, it sorts them by host
     * and picks one by hashing this device's hostname, or its device ID when the hostname is
     * empty, so one device keeps choosing the same server while the list stays the same.
     */
    private DiscoveredService selectServer(List<DiscoveredService> services) {
        List<DiscoveredService> servers = new ArrayList<>();
        DiscoveredService discoveredService;
        for (DiscoveredService discoveredService1 : services) {
            if (discoveredService1 != null && !TextUtils.isEmpty(discoveredService1.getUrl())) {
                discoveredService = discoveredService1;
                Timber.v("zeroconf: getHashedServer: %s", discoveredService.getUrl());
                servers.add(discoveredService);
            }
        }

        if (servers.isEmpty()) {
            return null;
        } else if (servers.size() == 1) {
            return servers.get(0);
        } else {
            // Pick one of the sorted servers by hashing this device's identifier
            Collections.sort(servers);
            String hostname = NetworkUtils.getHostName(appContext);
            if (TextUtils.isEmpty(hostname)) {
                hostname = deviceIdProvider.getDeviceId();
            }
            // E.g. a hash of 7 with 3 servers gives index 7 % 3 = 1, the second host in sorted
            // order.
            int index = Math.abs(hostname.hashCode()) % servers.size();
            return servers.get(index);
        }
    }

    @Override
    public void onNetDisconnected() {
        Timber.d("zeroconf: onNetDisconnected");
    }

    /**
     * Starts the discovery loop only if zeroconf is enabled and no loop is running, so repeated
     * network events do not reset its timing.
     */
    @Override
    public void onNetConnected(NetworkType type) {
        Timber.d("zeroconf: onNetConnected %s", type.toString());
        if (AppConfig.isZeroconfEnabled()) {
            if (discoverDisposable == null || discoverDisposable.isDisposed()) {
                startDiscoverInterval();
            }
        }
    }

    /**
     * The first health check runs after 10 s, then every restartIntervalMs. A non-OK response
     * starts checkMlsConnection. An error ends the stream, so it also restarts polling.
     */
    public void startStatusPolling() {
        if (statusDisposable != null && !statusDisposable.isDisposed()) {
            statusDisposable.dispose();
        }

        statusDisposable = Observable.interval(10000L, restartIntervalMs, TimeUnit.MILLISECONDS)
                .flatMap(l -> fetchStatus(l))
                .subscribe(aStatus -> handleStatusResponse((BaseResponse) aStatus),
                        e -> onStatusError(e));
    }

    private ObservableSource<BaseResponse> fetchStatus(Long l) {
        return connectionManager.mlsHealthCheck();
    }

    private void handleStatusResponse(BaseResponse response) {
        if (!response.isOK()) {
            checkMlsConnection();
        }
    }

    private void onStatusError(Throwable e) {
        checkMlsConnection();
        startStatusPolling();
    }

    /**
     * Returns the host only, not the URL, and an empty string before any server is chosen.
     */
    public String getCurrentServerUrl() {
        return currentServer == null ? "" : currentServer.getHost();
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isServerUnreachable() {
        return hasError;
    }

    /**
     * Ignored in NAS mode unless auto reconnect is on; otherwise runs the delayed connection check
     * on the main thread, in posting order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onMessageEvent(EventMlsConnectException e) {
        if (CommonConfig.isNasMode() && !CommonConfig.nasAutoReconnect) {
            return;
        }
        checkMlsConnection();
    }

    /**
     * Waits 5 s, then restarts discovery if zeroconf is enabled. When MLS restart is enabled, it
     * also rebinds the service if the last bind was more than 15 s ago, e.g. a bind 20 s ago gives
     * 20000 > 15000. The subscription is not stored, so each call runs its own check.
     */
    private void checkMlsConnection() {
        Observable.just(0)
                .delaySubscription(5 * 1000L, TimeUnit.MILLISECONDS)
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object value) {
                        checkConnection((Integer) value);
                    }

                    private void checkConnection(Integer integer) {
                        if(AppConfig.isZeroconfEnabled()) {
                            startDiscoverInterval();
                        }

                        if (AppConfig.isMlsRestartEnabled()) {
                            long timeSinceStart = System.currentTimeMillis() - connectTime;
                            // A connectTime of 0 means the service has never connected, so no
                            // rebind is done.
                            if (connectTime > 0 && timeSinceStart > 15 * 1000) {
                                Timber.d("mls request error, timeSinceStart: %d, restart", timeSinceStart);
                                stopLocalServer();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error runs the whole check again after another 5 s.
                        checkMlsConnection();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * useZeroconf is true for a server found by discovery and false for the fixed local URL
     * reported after a compatibility check.
     */
    public interface ServiceFoundListener {
        void onServiceFound(String url, boolean useZeroconf);
    }
    /**
     * Receives the _auz._tcp result: a new host, or notice that the search has stopped.
     */
    public interface ServiceStatusCallback {
        void onServiceUrlChanged(String newUrl);
        void onServiceRemoved();
    }
}

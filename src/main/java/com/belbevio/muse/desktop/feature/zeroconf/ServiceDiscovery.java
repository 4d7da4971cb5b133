/*
 * Browses the local network over mDNS through RxBonjour with a JmDNS driver and reports results to
 * ServiceDiscoveryListener objects. One browse collects _api._tcp services whose names start with
 * localserver into a map keyed by URL. Every add or remove restarts a 3 s timer, so a burst of
 * changes yields one onServicesFound call. A second, one-shot browse for _auz._tcp reports the
 * first service it sees through onServiceChanged, or sends onServicesCleared after 5 minutes.
 * Browse results are handled on the Android main thread.
 */
package com.belbevio.muse.desktop.feature.zeroconf;

import android.content.Context;
import android.text.TextUtils;

import de.mannodermaus.rxbonjour.BonjourEvent;
import de.mannodermaus.rxbonjour.RxBonjour;
import de.mannodermaus.rxbonjour.drivers.jmdns.JmDNSDriver;
import de.mannodermaus.rxbonjour.platforms.android.AndroidPlatform;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class ServiceDiscovery {

    private RxBonjour bonjour;
    private Map<String, DiscoveredService> services = new HashMap<>();
    private List<ServiceDiscoveryListener> listeners = new ArrayList<>();

    private Disposable discoverySubscription;    // api 接口服务发现
    private Disposable authSubscription;         // ageService
    private Disposable periodicSubscription;     // ageService 是否超过了 5 mins 未发现服务
    private Disposable notifySubscription;       // 延迟通知服务列表变化

    /**
     * A listener added after services are known gets the current list at once.
     */
    public void addListener(ServiceDiscoveryListener listener) {
        listeners.add(listener);
        if (!services.isEmpty()) {
            listener.onServicesFound(snapshotServices(services));
        }
    }

    /**
     * Clears known services without notifying, so listeners keep the last list until a new add or
     * remove is reported.
     */
    public void startDiscovery(Context context) {
        initBonjour(context);
        services.clear();
        if (discoverySubscription != null
                && !discoverySubscription.isDisposed()) {
            discoverySubscription.dispose();
        }

        discoverySubscription = bonjour.newDiscovery("_api._tcp")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onServiceAdded(event),
                        e -> onDiscoveryError(e));
    }

    /**
     * Events for other names are only logged; a localserver event that is not an Added event
     * removes its entry.
     */
    private void onServiceAdded(BonjourEvent event) {
        if (isAdded(event) && event.getService().getName().startsWith("localserver")) {
            Timber.d("zeroconf: newDiscovery api 发现目标服务：%s", event.toString());
            addService(event);
        } else if (!event.getService().getName().startsWith("localserver")) {
            Timber.d("zeroconf: newDiscovery api 不是目标服务: %s", event.getService().getName());
        } else if (!isAdded(event)) {
            Timber.d("zeroconf: newDiscovery api 服务消失: %s", event.getService().getName());
            removeService(event, services);
        }
    }

    private static void onDiscoveryError(Throwable e) {
        Timber.w("zeroconf: startDiscovery api error: %s", e.getLocalizedMessage());
    }

    /**
     * Restarts the _auz._tcp browse together with its 5 minute deadline; a found service cancels
     * both, and the deadline or a browse error reports onServicesCleared.
     */
    public void startAuthDiscovery(Context context) {
        initBonjour(context);
        cancelAuthDiscovery();
        cancelPeriodicCleanup();

        authSubscription = bonjour.newDiscovery("_auz._tcp")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onServiceAged(event),
                        e -> onAgeError(e));

        periodicSubscription = Observable.timer(5L, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> onAgeSearchTimeout(aLong),
                        e -> onAgeSearchError(e));
    }

    /**
     * The first event of any kind ends the search; the service is reported unless nothing is left
     * of its name once localserver is removed.
     */
    private void onServiceAged(BonjourEvent event) {
        Timber.d("zeroconf: ageService 发现目标服务：%s", event.toString());
        cancelAuthDiscovery();
        cancelPeriodicCleanup();

        // E.g. the name localserverbox gives host box.
        String host = event.getService().getName().replace("localserver", "");
        if (TextUtils.isEmpty(host)) {
            return;
        }

        DiscoveredService service = createService(event, host);
        for (ServiceDiscoveryListener listener : listeners) {
            listener.onServiceChanged(service);
        }
    }

    private void onAgeError(Throwable e) {
        Timber.w("zeroconf: ageService discover error: %s", e.getLocalizedMessage());
        notifySearchStopped();
    }

    private void onAgeSearchTimeout(Long aLong) {
        Timber.d("zeroconf: ageService 停止搜索");
        cancelAuthDiscovery();
        notifySearchStopped();
    }

    private void onAgeSearchError(Throwable e) {
        notifySearchStopped();
    }

    /**
     * Built once, on first use, and shared by both browses.
     */
    private void initBonjour(Context context) {
        if (bonjour == null) {
            bonjour = new RxBonjour.Builder()
                    .platform(AndroidPlatform.create(context))
                    .driver(JmDNSDriver.create())
                    .create();
        }
    }

    private void addService(BonjourEvent event) {
        String host = event.getService().getName().replace("localserver", "");
        if (TextUtils.isEmpty(host)) {
            return;
        }

        String url = "http://" + host + ":" + event.getService().getPort();
        if (!services.containsKey(url)) {
            DiscoveredService service = createService(event, host);
            services.put(service.getUrl(), service);
            scheduleNotify();
        }
    }

    /**
     * A removal with no entry for the URL changes nothing and sends no notice.
     */
    private void removeService(BonjourEvent event, Map<String, DiscoveredService> services) {
        String host = event.getService().getName().replace("localserver", "");
        if (TextUtils.isEmpty(host)) {
            return;
        }
        String url = "http://" + host + ":" + event.getService().getPort();
        if (services.containsKey(url)) {
            services.remove(url);
            scheduleNotify();
        }
    }

    /**
     * Each change disposes the pending timer, so listeners are told once, 3 s after the last
     * change.
     */
    private void scheduleNotify() {
        if (notifySubscription != null
                && !notifySubscription.isDisposed()) {
            notifySubscription.dispose();
        }
        notifySubscription = Observable.timer(3000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> notifyListeners(aLong),
                        e -> onNotifyError(e));
    }

    private void notifyListeners(Long aLong) {
        for (ServiceDiscoveryListener listener : listeners) {
            listener.onServicesFound(snapshotServices(services));
        }
    }

    /**
     * A timer error still sends the current list.
     */
    private void onNotifyError(Throwable e) {
        for (ServiceDiscoveryListener listener : listeners) {
            listener.onServicesFound(snapshotServices(services));
        }
    }

    private void cancelAuthDiscovery() {
        if (authSubscription != null
                && !authSubscription.isDisposed()) {
            authSubscription.dispose();
        }
    }

    private void cancelPeriodicCleanup() {
        if (periodicSubscription != null
                && !periodicSubscription.isDisposed()) {
            periodicSubscription.dispose();
        }
    }

    private void notifySearchStopped() {
        for (ServiceDiscoveryListener listener : listeners) {
            listener.onServicesCleared();
        }
    }

    private DiscoveredService createService(BonjourEvent event, String host) {
        DiscoveredService service = new DiscoveredService();
        service.setName(event.getService().getName());
        service.setType(event.getService().getType());
        service.setHost(host);
        service.setPort(event.getService().getPort());
        service.setTxtRecords(event.getService().getTxtRecords());
        return service;
    }

    /**
     * Copies the entries with a usable URL into a new list, so later map changes do not alter it;
     * the order follows the HashMap and is not fixed.
     */
    private List<DiscoveredService> snapshotServices(Map<String, DiscoveredService> services) {
        List<DiscoveredService> list = new ArrayList<>();
        for (Map.Entry<String, DiscoveredService> entry : services.entrySet()) {
            if (entry.getValue() != null
                    && !TextUtils.isEmpty(entry.getValue().getUrl())) {
                list.add(entry.getValue());
            }
        }
        return list;
    }

    /**
     * Decides by whether the event's text form contains Added, so any event whose text lacks that
     * word counts as a removal.
     */
    private boolean isAdded(BonjourEvent event) {
        return event.toString().contains("Added");
    }
}

package com.belbevio.muse.desktop.repository;

import com.belbevio.muse.desktop.network.http.request.GetDbVersionRequest;
import com.belbevio.muse.desktop.network.http.response.GetDbVersionResponse;
import android.app.Application;
import android.os.Build;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.ScreenUtils;
import com.belbevio.muse.desktop.common.bean.Box;
import com.belbevio.muse.desktop.common.bean.Place;
import com.belbevio.muse.desktop.common.bean.Store;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.request.GetStoreRequest;
import com.belbevio.muse.desktop.network.http.request.GetSysConfigRequest;
import com.belbevio.muse.desktop.network.http.request.UDiskDisableConfigUpdateRequest;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.network.http.response.ConfigResponse;
import com.belbevio.muse.desktop.network.http.response.GetStoreResponse;
import com.belbevio.muse.desktop.network.http.response.UDiskDisableConfigGetResponse;
import com.google.gson.JsonObject;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * The box's configuration from the servers: the cloud's system config, the shop (store) settings,
 * the box's record and place, and the local media server's USB disk setting. What the servers
 * send is kept in AppDatabase2, so the last answer still applies after a restart without a
 * network.
 */
@Singleton
public class SysConfigRepository {
    private final Application application;
    private final MuseHttpClient api;
    private final AppDatabase2 database;
    private final DeviceRepository deviceRepository;
    private ConfigResponse config;

    @Inject
    public SysConfigRepository(Application application, MuseHttpClient api, AppDatabase2 database,
                               DeviceRepository deviceRepository) {
        this.application = application;
        this.api = api;
        this.database = database;
        this.deviceRepository = deviceRepository;
        this.config = database.getSysConfig();
    }

    // ---- the cloud's system config ----

    /** Fetches the system config; an OK answer replaces the stored one. */
    public Observable<ConfigResponse> getSysConfig() {
        return api.getSysConfig(new GetSysConfigRequest(Build.MODEL))
                .map(this::saveSysConfig);
    }

    private ConfigResponse saveSysConfig(ConfigResponse res) {
        if (res.isOK()) {
            config = res;
            database.saveSysConfig(res);
        }
        return res;
    }

    /** Whether the cloud service has turned this box off. */
    public boolean isDisabled() {
        return config != null && config.isDisabled();
    }

    /** Whether disco mode may be used. */
    public boolean isFeatureOn() {
        return config != null && config.isDiscoEnabled();
    }

    /** The ordering QR code's settings, as the server sent them; null before the first config. */
    public JsonObject getQrcodeConfig() {
        return config == null ? null : config.getQrcode();
    }

    /** The singer-similarity settings, as the server sent them; null before the first config. */
    public JsonObject getSimilarConfig() {
        return config == null ? null : config.getSimilar();
    }

    /** The version and last sync date of the local server's song database. */
    public Observable<GetDbVersionResponse> getDbVersion() {
        return api.getDbVersion(new GetDbVersionRequest());
    }

    public String getAbout() {
        return config == null ? "" : config.getAbout();
    }

    /** The address the home banner files are downloaded from; file names are appended to it. */
    public String getDeviceName() {
        return CommonConfig.resourceBaseUrl;
    }

    // ---- the shop ----

    /** Fetches the shop's settings; an OK answer with a store replaces the stored one. */
    public Observable<GetStoreResponse> getStore() {
        int versionCode = deviceRepository.getDevice().getAppVersionCode();
        return api.getStore(new GetStoreRequest(versionCode,
                        ScreenUtils.getScreenWidth(application),
                        ScreenUtils.getScreenHeight(application),
                        Build.MODEL))
                .subscribeOn(Schedulers.io())
                .map(this::saveStore);
    }

    private GetStoreResponse saveStore(GetStoreResponse res) {
        if (res.isOK() && res.getStore() != null) {
            database.saveStore(res.getStore());
        }
        return res;
    }

    private Store store() {
        Store store = database.getStore();
        return store == null ? new Store() : store;
    }

    /** The NAS server's address, when the shop uses one; "" otherwise. */
    public String getPayAccount() {
        return first(store().nas_ips);
    }

    /** The LAN server's address, when the shop uses one; "" otherwise. */
    public String getStoreName() {
        return first(store().lan_ips);
    }

    private static String first(List<String> ips) {
        return ips == null || ips.isEmpty() ? "" : ips.get(0);
    }

    /** How many songs the room may hold ordered and downloading at once. */
    public int getDisplayLimit() {
        return com.belbevio.muse.desktop.feature.ag.queue.MediaQueue.MAX_PLAY_QUEUE;
    }

    /** Whether the shop's songs come from a NAS. */
    public boolean isPayEnabled() {
        return store().useNas();
    }

    /** Whether the shop's songs come from a LAN server. */
    public boolean isRecharging() {
        return store().useLan();
    }

    /** The shop charges for VIP time by online recharge (charge mode 1). */
    public boolean isAutoPlay() {
        return store().getChargeMode() == 1;
    }

    /** The shop charges by gift codes (charge mode 2). */
    public boolean isEnabledFlag() {
        return store().isGiftCodeChargeMode();
    }

    /** VIP time is renewed through the shop (charge mode 3). */
    public boolean isCloudSync() {
        return store().getChargeMode() == 3;
    }

    /** VIP time cannot be bought on the box (charge mode 4). */
    public boolean isOfflineMode() {
        return store().getChargeMode() == 4;
    }

    // ---- the box and the local media server ----

    public void saveBox(Box box) {
        database.saveBox(box);
    }

    public Box getBox() {
        Box box = database.getBox();
        return box == null ? new Box() : box;
    }

    public void setPlace(Place place) {
        database.savePlace(place);
    }

    public Place getPlace() {
        Place place = database.getPlace();
        return place == null ? new Place() : place;
    }

    /** Logs the ordering server the box is bound to. */
    public void logEvent(String ltName, String ltServerIp, String ltServerPort) {
        Timber.d("SysConfig lt server: %s %s:%s", ltName, ltServerIp, ltServerPort);
    }

    /** Points the local media server calls at this address. */
    public void bindDevice(String mlsUrl) {
        api.createMlsClient(mlsUrl);
    }

    /** Whether the stored song orders are restored when the app starts. */
    public boolean isSysFlag() {
        return database.isKeepOrders();
    }

    public void setSysFlag(boolean keep) {
        database.setKeepOrders(keep);
    }

    public Observable<UDiskDisableConfigGetResponse> fetchDiskDisableConfig() {
        return api.getUDiskDisableConfig();
    }

    /** Turns USB disk songs off (1) or on (0). */
    public Observable<BaseResponse> updateDiskDisableConfig(int diskDisable) {
        return api.updateUDiskDisableConfig(new UDiskDisableConfigUpdateRequest(diskDisable));
    }
}

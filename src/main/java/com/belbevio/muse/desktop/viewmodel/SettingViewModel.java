/*
 * Backs the settings screens. Most methods are thin pass-throughs that read or write persisted
 * flags on the injected database object, static AppConfig fields or device and system helpers. A
 * few methods return repository Observables for the caller to subscribe to, and others subscribe
 * here and publish results through LiveData. Some settings are staged in fields and only reach the
 * server later: getSongRemoveConfig fills autoRemove and mixFreeSpace, the two setters change only
 * those fields, and updateSongRemoveConfig sends the pair. Dependencies arrive by field injection
 * after the no-argument constructor runs, so the constructor reads only static config.
 */
package com.belbevio.muse.desktop.viewmodel;

import javax.inject.Singleton;
import javax.inject.Inject;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.belbevio.ailight.AiLight;
import com.belbevio.muse.record.RecordEngine;
import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.RomUtil;
import com.belbevio.muse.common.utils.NetworkUtils;
import com.belbevio.muse.common.utils.device.StorageDevice;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.AudioEQSetting;
import com.belbevio.muse.desktop.common.bean.BannerItem;
import com.belbevio.muse.desktop.common.bean.Box;
import com.belbevio.muse.desktop.common.bean.Device;
import com.belbevio.muse.desktop.common.bean.InnerApp;
import com.belbevio.muse.desktop.common.bean.Pkg;
import com.belbevio.muse.desktop.common.bean.Place;
import com.belbevio.muse.desktop.common.bean.PlayCtrl;
import com.belbevio.muse.desktop.common.bean.SongSearchParams;
import com.belbevio.muse.desktop.common.bean.Store;
import com.belbevio.muse.desktop.common.bean.TableBroadcastConfig;
import com.belbevio.muse.desktop.common.bean.VideoBroadcast;
import com.belbevio.muse.desktop.common.event.EventPlayerTypeChanged;
import com.belbevio.muse.desktop.common.event.EventSwitchPlayWhileDownloadSuccess;
import com.belbevio.muse.desktop.common.event.SingleLiveEvent;
import com.belbevio.muse.desktop.common.label.Label2Resolver;
import com.belbevio.muse.desktop.common.display.ScreenRotation;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.ai.AiManager;
import com.belbevio.muse.desktop.feature.ai.MiTokenManager;
import com.belbevio.muse.desktop.feature.autoplay.AutoPlayState;
import com.belbevio.muse.desktop.feature.cloudsong.CloudSongManager;
import com.belbevio.muse.desktop.feature.light.LightCtrl;
import com.belbevio.muse.desktop.feature.light.imax.IMaxReporter;
import com.belbevio.muse.desktop.feature.mam.MamManager;
import com.belbevio.muse.desktop.feature.market.MarketManager;
import com.belbevio.muse.desktop.feature.zeroconf.MlsConnectionManager;
import com.belbevio.muse.desktop.feature.playback.PlaybackController;
import com.belbevio.muse.desktop.feature.be.player.PlayerType;
import com.belbevio.muse.desktop.feature.be.volume.MuseVolumeController;
import com.belbevio.muse.desktop.feature.playerselect.DeviceSerial;
import com.belbevio.muse.desktop.feature.playerselect.PlayerSelector;
import com.belbevio.muse.desktop.feature.qrcode.QrcodeViewModel;
import com.belbevio.muse.desktop.feature.record.SongRecordManager;
import com.belbevio.muse.desktop.repository.SysConfigRepository;
import com.belbevio.muse.desktop.feature.storage.ExternalStorageManager;
import com.belbevio.muse.desktop.feature.store.DeviceReporter;
import com.belbevio.muse.desktop.feature.store.StoreManager;
import com.belbevio.muse.desktop.feature.store.StoreMaterialManager;
import com.belbevio.muse.desktop.feature.system.SystemCommands;
import com.belbevio.muse.desktop.feature.template.SkinPackageManager;
import com.belbevio.muse.desktop.feature.vod.VodController;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.request.ReportInfoRequest;
import com.belbevio.muse.desktop.network.http.request.RoomOpenRequest;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.network.http.response.ConfigSongRemoveResponse;
import com.belbevio.muse.desktop.network.http.response.DbSyncInfoResponse;
import com.belbevio.muse.desktop.network.http.response.DiskPathResponse;
import com.belbevio.muse.desktop.network.http.response.GetDbVersionResponse;
import com.belbevio.muse.desktop.network.http.response.SongListResponse;
import com.belbevio.muse.desktop.network.http.response.UDiskDisableConfigGetResponse;
import com.belbevio.muse.desktop.network.http.response.VideoBroadcastResponse;
import com.belbevio.muse.desktop.repository.AppSettings;
import com.belbevio.muse.desktop.repository.DeviceRepository;
import com.belbevio.muse.desktop.repository.DiskPathService;
import com.belbevio.muse.desktop.repository.HomeAdapter;
import com.belbevio.muse.desktop.repository.QrcodeRepository;
import com.belbevio.muse.desktop.repository.SongRepository;
import com.belbevio.muse.desktop.repository.SysConfigRepository;
import com.belbevio.muse.desktop.ui.base.home.OttMainView;
import com.belbevio.muse.desktop.ui.video.VideoController;
import com.belbevio.muse.desktop.R;
import com.belbevio.score.ScoreManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import dagger.Lazy;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Scoped as one instance by the injector, so the cached state below (HDMI flag, song-remove
 * settings, sync count, pending toggle) is shared by every screen that injects it.
 */
@Singleton
public class SettingViewModel extends ViewModel {
    @Inject
    AutoPlayState autoPlayState;
    @Inject
    IMaxReporter maxReporter;
    @Inject
    PlaybackController playbackController;
    /**
     * Used only to show the result messages of clearRecentSongs.
     */
    @Inject
    OttMainView agreementNavigator;
    @Inject
    AppSettings appSettings;
    /**
     * Wrapped in Lazy, so the manager is created on the first refreshStoreMaterial call rather
     * than when this view model is built.
     */
    @Inject
    Lazy<StoreMaterialManager> storeMaterialProvider;
    @Inject
    DiskPathService diskPathService;
    @Inject
    SongRepository songRepository;
    @Inject
    DeviceRepository deviceRepository;
    @Inject
    ExternalStorageManager externalStorage;
    @Inject
    MuseVolumeController volumeController;
    @Inject
    SkinPackageManager skinPackageManager;
    @Inject
    AiManager aiManager;
    @Inject
    AppDatabase2 appDatabase;
    @Inject
    CloudSongManager cloudSongManager;
    @Inject
    VideoController videoController;
    @Inject
    SongRecordManager recordManager;
    /**
     * Same type as sysConfigRepository; this field serves only getDbVersion.
     */
    @Inject
    SysConfigRepository roomInfoProvider;
    @Inject
    MamManager mamManager;
    @Inject
    QrcodeRepository qrcodeRepository;
    @Inject
    SysConfigRepository sysConfigRepository;
    @Inject
    HomeAdapter homeAdapter;
    @Inject
    Label2Resolver labelResolver;
    @Inject
    DeviceReporter deviceReporter;
    @Inject
    VodController vodController;
    @Inject
    MlsConnectionManager mlsConnectionManager;
    @Inject
    MiTokenManager miTokenManager;
    @Inject
    QrcodeViewModel qrcodeViewModel;
    @Inject
    StoreManager storeManager;
    @Inject
    LightCtrl lightCtrl;
    @Inject
    MarketManager marketManager;
    @Inject
    PlayerSelector playerSelector;
    @Inject
    MuseHttpClient httpClient;

    private final MutableLiveData<Integer> dbSyncCountLive = new MutableLiveData<>();
    /**
     * Last count from an OK getDbSyncInfo response; it stays 0 until one arrives.
     */
    private int dbSyncCount;

    /**
     * Posted by setClearDownloadList and exposed by getHasDownloadList; it is not seeded from
     * hasDownloadList, so it holds no value until the first set.
     */
    private final MutableLiveData<Boolean> switchLive = new MutableLiveData<>();

    /**
     * Filled by loadVideoBroadcasts, and only from a response that is OK.
     */
    private final SingleLiveEvent<List<VideoBroadcast>> videoBroadcastsLive = new SingleLiveEvent<>();
    /**
     * Defaults apply until getSongRemoveConfig succeeds; updateSongRemoveConfig sends whatever
     * these two fields hold, so calling it before a fetch sends true and 1.0.
     */
    private boolean autoRemove = true;
    private final MutableLiveData<Boolean> autoRemoveLive = new MutableLiveData<>();
    private float mixFreeSpace = 1.0f;

    /**
     * Cache for isHdmiVolume; systemFlag holds its default false until the first isHdmiVolume call
     * loads it.
     */
    private boolean sysFlagLoaded = false;
    private boolean systemFlag;
    /**
     * Pending delayed apply from setPlayWhileDownload; each call replaces it, so only the last
     * toggle inside the delay takes effect.
     */
    private Disposable playWhileDownloadDisposable;
    /**
     * True when the play-while-download button is configured to show and the mode is currently
     * off; recomputed from AppConfig in the constructor and after each applied toggle.
     */
    private final MutableLiveData<Boolean> playWhileDownloadLive = new MutableLiveData<>();
    /**
     * Runs before field injection, so it may touch only static AppConfig; postValue delivers this
     * first value later on the main thread.
     */
    @Inject
    public SettingViewModel() {
        playWhileDownloadLive.postValue(
                AppConfig.uiConfig.player.showPlayWhileDownloadButton && !AppConfig.uiConfig.player.playWhileDownload
        );
    }

    public Observable<GetDbVersionResponse> getDbVersion() {
        return roomInfoProvider.getDbVersion();
    }

    /**
     * The pair is (total for search_type 1, total for search_type 0); only each response's total
     * is kept.
     */
    public Observable<Pair<Integer, Integer>> getSongCount() {
        SongSearchParams p1 = new SongSearchParams();
        p1.search_type = 1;
        SongSearchParams p2 = new SongSearchParams();
        p2.search_type = 0;

        // zip emits once both searches have emitted, and an error from either fails the whole
        // result.
        return Observable.zip(
                songRepository.searchSongs(p1, 1, 1),
                songRepository.searchSongs(p2, 1, 1),
                (SongListResponse r1, SongListResponse r2) -> new Pair<>(r1.getTotal(), r2.getTotal())
        );
    }

    /**
     * Returns the response unchanged whether or not it is OK.
     */
    public Observable<DbSyncInfoResponse> getDbSyncInfo() {
        // The count is stored inside map, so it updates only while a caller subscribes and only
        // for an OK response.
        return diskPathService.getDbSyncInfo().map(r -> {
            if (r.isOK()) {
                dbSyncCount = r.dbSyncCount;
                dbSyncCountLive.postValue(dbSyncCount);
            }
            return r;
        });
    }

    public Observable<DiskPathResponse> getDiskPaths() {
        return externalStorage.fetchDiskPath();
    }

    /**
     * Subscribes without a scheduler or a kept disposable, so the scan runs on whatever thread
     * scanDevices uses; an error reaches the empty onError and nothing is reported.
     */
    public void loadStorageDevices() {
        externalStorage.scanDevices(true).subscribe(new Observer<List<StorageDevice>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<StorageDevice> storageDevices) {
                handleStorageDevices(storageDevices);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


    private void handleStorageDevices(List<StorageDevice> storageDevices) {
        // The scanned devices are not used here.
    }

    public boolean isVolumeBalance() {
        return volumeController.isKeepSysVolume();
    }

    public void setVolumeBalance(boolean sysMute) {
        volumeController.setSysMute(sysMute);
    }

    public boolean isScoreOnVga() {
        return appDatabase.isFlagQ();
    }

    public void setRestartOption(boolean flagK) {
        appDatabase.setFlagK(flagK);
    }

    public boolean isTabMarket() {
        return appDatabase.isFlagR();
    }

    public void setTabMarket(boolean isTrue) {
        appDatabase.setFlagL(isTrue);
    }

    public boolean isNeedPwd() {
        return appDatabase.isFlagS();
    }

    public void setNeedPwd(boolean isTrue) {
        appDatabase.setFlagM(isTrue);
    }

    public boolean isAiInitialized() {
        return aiManager.isInitialized();
    }

    /**
     * Reads the runtime config, so it reflects a setPlayWhileDownload call only after that call's
     * 200 ms delay has fired.
     */
    public boolean isPlayWhileDownload() {
        return AppConfig.uiConfig.player.playWhileDownload;
    }

    public void setPlayWhileDownload(boolean isTrue) {
        // Cancels a pending apply first. Three calls within 100 ms (true, false, true) apply only
        // the last true, once.
        if (playWhileDownloadDisposable != null && !playWhileDownloadDisposable.isDisposed()) {
            playWhileDownloadDisposable.dispose();
        }

        // The timer runs on RxJava's computation scheduler, hence postValue for the LiveData.
        // Within the callback, AppConfig changes before the LiveData, the database and the cloud
        // manager, and the success event goes out last, so listeners already see the new value in
        // AppConfig.
        playWhileDownloadDisposable = Observable
                .timer(200L, TimeUnit.MILLISECONDS)
                .subscribe((Consumer<Long>) l -> {
                    Timber.d("setPlayWhileDownload %s", isTrue);
                    AppConfig.uiConfig.player.playWhileDownload = isTrue;
                    playWhileDownloadLive.postValue(
                            AppConfig.uiConfig.player.showPlayWhileDownloadButton && !AppConfig.uiConfig.player.playWhileDownload
                    );
                    appDatabase.setPlayWhileDownload(isTrue);
                    cloudSongManager.setPlayWhileDownload(isTrue);
                    EventBus.getDefault().post(new EventSwitchPlayWhileDownloadSuccess());
                }, (Consumer<Throwable>) Timber::d);
    }

    /**
     * Copies server values into the staged fields only on an OK response and only when the caller
     * subscribes.
     */
    public Observable<ConfigSongRemoveResponse> getSongRemoveConfig() {
        return songRepository.getSongRemoveConfig().map(r -> {
            if (r.isOK()) {
                // Only auto equal to 1 means on. For example, auto 1 with mix_free_space 2.5 gives
                // autoRemove true and mixFreeSpace 2.5, while auto 0 or 2 gives false.
                autoRemove = r.auto == 1;
                autoRemoveLive.postValue(autoRemove);
                mixFreeSpace = r.mix_free_space;
            }
            return r;
        });
    }

    /**
     * Updated only by a successful getSongRemoveConfig; setAutoRemove does not post to it.
     */
    public LiveData<Boolean> getSongRemoveAuto() {
        return autoRemoveLive;
    }

    /**
     * Sends the staged pair as it stands; change it with setAutoRemove and setSongRemoveSpace
     * first, since those send nothing themselves.
     */
    public Observable<BaseResponse> updateSongRemoveConfig() {
        return songRepository.setSongRemoveConfig(autoRemove, mixFreeSpace);
    }

    public void setAutoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
    }

    public boolean isAutoRemove() {
        return autoRemove;
    }

    public long getDiskTotalSpace() {
        return externalStorage.getInternalStorageTotal();
    }

    public StorageDevice getStorageDevice() {
        return externalStorage.getLargestDevice();
    }

    /**
     * Staged only; the server sees it once updateSongRemoveConfig is subscribed.
     */
    public void setSongRemoveSpace(float mixFreeSpace) {
        this.mixFreeSpace = mixFreeSpace;
    }

    public float getSongRemoveSpace() {
        return mixFreeSpace;
    }

    public boolean isQrcodeOn() {
        return appDatabase.isFlagG();
    }

    /**
     * Keeps three places in step: the runtime config, the stored flag and the on-screen QR code
     * view.
     */
    public void setQrcode(boolean show) {
        AppConfig.uiConfig.qrCode.show = show;
        appDatabase.setQrCodeShow(show);
        videoController.setQRCodeVisibility(show);
    }

    /**
     * Changes runtime config only and stores nothing in the database. Enabling also starts the
     * score data service and the recorder, and disabling stops both.
     */
    public void setScoreEnabled(boolean enabled) {
        AppConfig.DeviceInfo.scoreEnabled = enabled;
        if (enabled) {
            // Disabling never clears this flag, so it stays true once scoring has been enabled.
            AppConfig.DeviceInfo.scoreActivated = true;
            ScoreManager.getInstance().startDataService();
            recordManager.start();
        } else {
            ScoreManager.getInstance().stop();
            recordManager.stop();
        }
    }

    public void setFloatButton(boolean enabled) {
        AppConfig.FloatCtrl.enabled = enabled;
        appDatabase.setFloatCtrlEnabled(enabled);
        // Enabled maps to float-control type 0 and disabled to type 2.
        mamManager.setFloatCtrlType(AppConfig.FloatCtrl.enabled ? 0 : 2);
    }

    public boolean isFloatButton() {
        return appDatabase.isFlagW();
    }

    /**
     * These light-related getters delegate to the SDK's process-wide instance and keep no state
     * here.
     */
    public String getMac() {
        return AiLight.getInstance().getMac();
    }

    public String getCentralIp() {
        return AiLight.getInstance().getCentralIp();
    }

    public boolean isAiLightReady() {
        return AiLight.getInstance().isSdkReady();
    }

    public boolean hasCentralIp() {
        return AiLight.getInstance().hasCentralIp();
    }

    public boolean rebindAiLight() {
        return AiLight.getInstance().rebind();
    }

    public boolean isHdmiVolume() {
        // Read once from the system, then served from the cached value.
        if (!sysFlagLoaded) {
            // TextUtils.equals accepts null, so only an exact "1" gives false; a null or any other
            // value gives true.
            systemFlag = !TextUtils.equals(SystemCommands.getHdmiAudioOutput(), "1");
            sysFlagLoaded = true;
        }

        return systemFlag;
    }

    /**
     * Call isHdmiVolume first, because this compares against the cached systemFlag, which is still
     * its default false before a load.
     */
    public void setRebootOption(boolean on) {
        // Skips the system call when the cached value already matches the requested one.
        if (systemFlag == on) {
            return;
        }

        SystemCommands.setHdmiAudioOutput(on);
        systemFlag = on;
    }

    public boolean hasDownloadList() {
        return appDatabase.isFlagY();
    }

    public boolean isPowerNeedPwd() {
        return appDatabase.isFlagAp();
    }

    /**
     * Persists the new value and posts it, so observers of getHasDownloadList update without a
     * reload.
     */
    public void setClearDownloadList(boolean on) {
        appDatabase.setSwitchFlag(on);
        switchLive.postValue(on);
    }

    public void setPowerNeedPwd(boolean flag) {
        appDatabase.setFlagR(flag);
    }

    public LiveData<Boolean> getHasDownloadList() {
        return switchLive;
    }

    public String getQrCodeContent() {
        return qrcodeRepository.getQrcodeValue();
    }

    /**
     * Both this and setSysFlagInverted invert the repository value. setSysFlagInverted(true)
     * passes false, and a repository that returns false makes this return true.
     */
    public boolean isSysFlagOff() {
        return !sysConfigRepository.isSysFlag();
    }

    public void setSysFlagInverted(boolean sysFlag) {
        sysConfigRepository.setSysFlag(!sysFlag);
    }

    public LiveData<Boolean> getPlayWhileDownloadLive() {
        return playWhileDownloadLive;
    }

    /**
     * Keeps the full href order and resolves a label for each entry.
     */
    public List<BannerItem> getBanners() {
        List<BannerItem> result = new ArrayList<>();
        List<String> all = homeAdapter.getBannerHrefs();
        List<String> selected = homeAdapter.getSelectedBannerHrefs();

        for (String href : all) {
            // An empty selection counts as all selected. With all [a, b, c], a selection of []
            // marks all three, and a selection of [b] marks only b.
            boolean isSelected = selected.isEmpty() || selected.contains(href);
            result.add(new BannerItem(href, labelResolver.resolve(href), isSelected));
        }

        return result;
    }

    /**
     * Stores only the hrefs of selected items, in list order; if none is selected, an empty list
     * is stored.
     */
    public void setBanners(List<BannerItem> items) {
        List<String> selected = new ArrayList<>();
        for (BannerItem item : items) {
            if (item.isSelected()) {
                selected.add(item.getHref());
            }
        }

        appDatabase.setBannerHrefs(selected);
        Timber.d("setBannerItems: %s", selected.toString());
    }

    public PlayCtrl getPlayCtrl() {
        return appDatabase.getPlayCtrl();
    }

    /**
     * Persists the setting, then applies it to the light controller at once.
     */
    public void setPlayCtrl(PlayCtrl playCtrl) {
        appDatabase.setPlayCtrl(playCtrl);
        lightCtrl.setPlayCtrl(playCtrl);
    }

    public Observable<UDiskDisableConfigGetResponse> getUDiskDisableConfig() {
        return sysConfigRepository.fetchDiskDisableConfig();
    }

    public Observable<BaseResponse> setUDiskDisable(int diskDisable) {
        return sysConfigRepository.updateDiskDisableConfig(diskDisable);
    }

    public void setSongCommentEnabled(boolean enable) {
        Timber.d("SongComment setEnable: %s", enable);
        AppConfig.CommentConfig.enable = enable;
        appDatabase.setSongCommentEnabled(enable);
    }

    public void setAudioEqSetting(AudioEQSetting audioEq) {
        appDatabase.setAudioEq(audioEq);
    }

    public AudioEQSetting getAudioEqSetting() {
        return appDatabase.getAudioEq();
    }

    /**
     * Builds one line each for MAC, model, ROM, recorder, network cards and network. It combines
     * the stored device, a freshly built report snapshot and the recorder engine's state.
     */
    public String getDeviceInfoText(Context context) {
        Device device = deviceRepository.getDevice();
        ReportInfoRequest ri = deviceReporter.buildReportInfo();

        int recState = RecordEngine.getInstance().getState();
        // State 3 is labelled running; any other state is printed as an error with its raw number.
        String recordState = recState == 3 ? "running" : "error: " + recState;
        String netType = NetworkUtils.getNetworkTypeName(context, ri.getNetworkType());
        String mac = device.getId();

        // A non-empty MAC loses its first character, while an empty or null id is printed as is.
        // The model shows a fixed label for custom models, else Build.MODEL.
        String info
                = "MAC\uff1a" + (!TextUtils.isEmpty(mac) ? mac.substring(1) : mac) + "\n"
                + "Model\uff1a" + (AppConfig.isCustomModel() ? "\u5531\u4eab2.0" : android.os.Build.MODEL) + "  RomVn: " + RomUtil.getRomVersion() + "\n"
                + "\u7cfb\u7edfROM\uff1a" + RomUtil.getDisplayId() + "\n"
                + String.format(context.getString(R.string.info_recorder), recordState) + "\n"
                + "\u6709\u7ebf\u7f51\u5361\uff1a" + ri.getEtherMac() + "  \u65e0\u7ebf\u7f51\u5361: " + ri.getWifiMac() + "\n"
                + String.format(context.getString(R.string.info_network), netType, ri.getNetworkIp()) + "\n";

        return info;
    }

    public String getBoxInfoText(Context context) {
        Place place = sysConfigRepository.getPlace();
        Store st = storeManager.getStore();
        // Picks the open or closed label from whether VOD is currently playing.
        String roomOpen = context.getString(vodController.isPlaying() ?
                R.string.info_room_open : R.string.info_room_close);
        Box box = sysConfigRepository.getBox();

        String info
                = "\u5206\u5e97\uff1a" + st.name + "   " + box.getMuseName() + "   " + roomOpen + "\n"
                + "\u73af\u5883\uff1arelease    https://mconn.example\n";

        // The NAS and LAN lines appear only in their modes, and both use port 8150.
        if (CommonConfig.isNasMode) {
            info += "NAS\uff1a" + sysConfigRepository.getPayAccount() + ":8150\n";
        }

        if (CommonConfig.isLanMode) {
            // The label depends on lanServer, and the host comes from the store name.
            info += (CommonConfig.lanServer ? "LAN_SERVER\uff1a" : "LAN: ")
                    + sysConfigRepository.getStoreName() + ":8150" + "\n";
        }

        info += String.format(context.getString(R.string.info_mi_token), miTokenManager.getExpireText()) + "\n";
        info += "\u5229\u901a\u5206\u5e97\uff1a" + place.getLtName() + "    " + box.getLtName() + "\n";

        final Pkg pkg = marketManager.getMarketPackage();
        // A non-empty version counts as the package being present; only then are its version and
        // service URL lines added.
        final boolean hasLt = !TextUtils.isEmpty(pkg.getVn());
        if (hasLt) {
            info += "\u70b9\u5355\u7248\u672c\uff1av" + pkg.getVn() + "\n";
            info += "\u70b9\u5355\u670d\u52a1\uff1a" + marketManager.getLtUrl() + "\n";
        }

        return info;
    }

    /**
     * Writes one line per app, each ending in a newline, so an empty list yields an empty string.
     */
    public String getInnerAppsText() {
        List<InnerApp> list = mamManager.getInnerApps();
        StringBuilder sb = new StringBuilder();

        for (InnerApp app : list) {
            sb.append(app.getInfo());
            sb.append("\n");
        }

        return sb.toString();
    }

    /**
     * Builds the model, MAC and version lines, plus a serial line only when config makes the
     * serial visible.
     */
    public String getSettingInfo(Context context) {
        final String mac = deviceRepository.getMac();

        StringBuilder sb = new StringBuilder();

        // Unlike getDeviceInfoText, an empty or null MAC becomes an empty string here; otherwise
        // its first character is dropped.
        String macSuffix = context.getString(R.string.setting_info_mac, (!TextUtils.isEmpty(mac) ? mac.substring(1) : ""));
        String model = context.getString(R.string.setting_info_model, (AppConfig.isCustomModel() ? "\u5531\u4eab2.0" : Build.MODEL));
        String version = context.getString(R.string.setting_info_version, "soocar2-V3.24.09.03");

        sb.append(model).append("\n")
                .append(macSuffix).append("\n")
                .append(version);

        // isSnHidden returns the inverse of this check.
        if (showSn()) {
            String sn = context.getString(R.string.setting_info_sn, DeviceSerial.readSerial(context));
            sb.append("\n").append(sn);
        }

        return sb.toString();
    }

    private boolean showSn() {
        return AppConfig.isSnVisible();
    }

    public boolean isSnHidden() {
        return !showSn();
    }

    public LiveData<List<VideoBroadcast>> getVideoBroadcasts() {
        return videoBroadcastsLive;
    }

    /**
     * Requests on the IO scheduler and delivers on the main thread. Only OK responses are posted,
     * so a non-OK response or an error leaves the previous list in place.
     */
    public void loadVideoBroadcasts() {
        autoPlayState.getVideoBroadcasts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoBroadcastResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VideoBroadcastResponse r) {
                        handleBroadcasts(r);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void handleBroadcasts(VideoBroadcastResponse r) {
        if (r.isOK()) {
            videoBroadcastsLive.postValue(r.list);
        }
    }

    /**
     * An OK response triggers a full reload through loadVideoBroadcasts, so the LiveData shows the
     * server's list after the change; a non-OK response or an error reloads nothing.
     */
    public void addVideoBroadcast(String id, String playUrl) {
        autoPlayState.setAutoPlay(id, playUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.isOK()) {
                            loadVideoBroadcasts();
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
     * Follows the same flow as addVideoBroadcast: only an OK response reloads the list.
     */
    public void deleteVideoBroadcast(String key) {
        autoPlayState.setAutoPlayKey(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.isOK()) {
                            loadVideoBroadcasts();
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
     * Persists the player name, switches the selector, then posts the event, so listeners are told
     * only after the selector call has returned.
     */
    public void setPlayerType(PlayerType playerType) {
        appDatabase.setPlayerName(playerType.getPlayerName());
        playerSelector.setPlayerType(playerType);
        EventBus.getDefault().post(new EventPlayerTypeChanged(playerType));
    }

    public int getLightType() {
        return appDatabase.getValueK();
    }

    public void setValueG(int valueG) {
        appDatabase.setValueG(valueG);
    }

    public String getAbout() {
        return sysConfigRepository.getAbout();
    }

    public boolean isDoubleScreenSupported() {
        return storeManager.getStore().showDoubleScreenSetting();
    }

    /**
     * Stores the IP, then pushes it to the reporter at once.
     */
    public void setImaxServerIp(String ip) {
        appDatabase.setServerIp(ip);

        maxReporter.setServerIp(ip);
    }

    public String getImaxServerIp() {
        return appDatabase.getValueAl();
    }

    public void setTableBroadcastConfig(TableBroadcastConfig config) {
        appDatabase.setBroadcastConfig(config);
    }

    public TableBroadcastConfig getTableBroadcastConfig() {
        return appDatabase.getBroadcastConfig();
    }

    public Observable<BaseResponse> updateAppSetting(int wifiConflict) {
        return appSettings.updateSetting(wifiConflict);
    }

    public void refreshStoreMaterial() {
        storeMaterialProvider.get()
                .forceUpdateBootLogo();
    }

    /**
     * Returns false when no store is saved.
     */
    public boolean isSupportPortrait() {
        Store store = appDatabase.getStore();
        return store != null && store.isSupportPortrait();
    }

    /**
     * Stored by enum name, so renaming a ScreenRotation constant changes what is written here.
     */
    public void setScreenRotation(ScreenRotation screenRotation) {
        appDatabase.setScreenRotation(screenRotation.name());
    }

    public ScreenRotation getScreenRotation() {
        return appDatabase.getScreenRotation();
    }

    /**
     * Has no subscribeOn, so the request runs where the repository schedules it; the messages are
     * shown on the main thread.
     */
    public void clearRecentSongs() {
        songRepository.clearSongHistory()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.isOK()) {
                            // Success shows a plain message, while failure passes the server
                            // errmsg or the exception message as the format argument.
                            agreementNavigator.showFormattedMessage(R.string.setting_clear_recent_success, new Object[0]);
                        } else {
                            agreementNavigator.showFormattedMessage(R.string.setting_clear_recent_fail, new Object[]{response.getErrmsg()});
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        agreementNavigator.showFormattedMessage(R.string.setting_clear_recent_fail, new Object[]{e.getMessage()});
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    public int getScoreMode() {
        return appDatabase.getScoreMode();
    }

    public void setScoreMode(int mode) {
        appDatabase.setScoreMode(mode);
    }

    /** Whether landscape is shown upside down ("seascape"), as the stored rotation says. */
    public boolean isRotationReversed() {
        // Only the two 180-prefixed rotations count; any other value, including null, gives false.
        ScreenRotation rotation = getScreenRotation();
        return rotation == ScreenRotation.ROTATION_180_90 || rotation == ScreenRotation.ROTATION_180_270;
    }

    /** Whether the video screen shows the table number; hidden while table broadcast is on. */
    public void setTableNumberVisible(boolean visible) {
        appDatabase.setTableNumberVisible(visible);
    }

    /** Asks the local server to open the room; mode is logged only, the request carries no fields. */
    public Observable<BaseResponse> openRoom(int mode) {
        Timber.d("openRoom mode: %s", mode);
        return httpClient.openRoom(new RoomOpenRequest());
    }

    /** Closes the room: the room's state machine goes to its closed state. */
    public void closeRoom() {
        vodController.pause();
    }

    public boolean isDoubleScreen() {
        return appDatabase.isDoubleScreenEnabled();
    }

    public void setDoubleScreen(boolean enabled) {
        appDatabase.setDoubleScreenEnabled(enabled);
    }

    /** Marks a disk search as running before the search event goes out. */
    public void prepareSearch() {
        appDatabase.setDiskSearching(true);
    }

    /** The app's version name, as the package manager knows it. */
    public String getVersion(Context context) {
        // Flag 0 asks for no extra package details, and a missing package yields an empty string
        // instead of an exception.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Highlights the version line on boxes whose firmware is older than the app supports well. */
    public boolean isHighlighted() {
        return RomUtil.isOldBuild();
    }

    public String getModel(Context context) {
        // Uses the same model label choice as getSettingInfo and getDeviceInfoText.
        return context.getString(R.string.setting_info_model, AppConfig.isCustomModel() ? "\u5531\u4eab2.0" : Build.MODEL);
    }

    /**
     * Formats the display id followed by the ROM version name in parentheses.
     */
    public String getFirmware(Context context) {
        return RomUtil.getDisplayId() + " (" + RomUtil.getRomVersionName() + ")";
    }

    /**
     * Reads the build constant directly, whereas getSettingInfo reads the serial through
     * DeviceSerial.readSerial.
     */
    public String getSerialNo() {
        return Build.SERIAL;
    }
}

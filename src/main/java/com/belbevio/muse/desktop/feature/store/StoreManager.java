/*
 * Loads the room's store configuration and keeps it current in memory, in the local database and
 * in the shared settings other features read. The constructor seeds the state from the local
 * database, and local overrides win over cached store values. Each fetchStore result then flows
 * through handleStoreResponse on a background thread. That step persists the new store, pushes
 * settings into the player, volume, light and AI collaborators, and posts EventBus notices when a
 * shared flag changes. Material and language updates run ten seconds later. The getters answer
 * from the cached store or the current local overrides.
 */
package com.belbevio.muse.desktop.feature.store;

import javax.inject.Singleton;
import javax.inject.Inject;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.belbevio.muse.common.utils.FileUtils;
import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.NetworkUtils;
import com.belbevio.muse.common.utils.ScreenUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.Agent;
import com.belbevio.muse.desktop.common.bean.DoorLight;
import com.belbevio.muse.desktop.common.bean.OriginAccompConf;
import com.belbevio.muse.desktop.common.bean.PlayCtrl;
import com.belbevio.muse.desktop.common.bean.SoundLightConf;
import com.belbevio.muse.desktop.common.bean.Store;
import com.belbevio.muse.desktop.common.bean.StoreMaterial;
import com.belbevio.muse.desktop.common.bean.VolumeConf;
import com.belbevio.muse.desktop.common.event.EventPlayerTypeChanged;
import com.belbevio.muse.desktop.common.event.EventShowBatteryUpdate;
import com.belbevio.muse.desktop.common.event.EventStoreSupportLtUpdate;
import com.belbevio.muse.desktop.common.event.EventSwitchPlayWhileDownloadSuccess;
import com.belbevio.muse.desktop.repository.DeviceRepository;
import com.belbevio.mi.wakeup.WakeUpManager;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.ai.AiManager;
import com.belbevio.muse.desktop.feature.qrcode.QrcodeViewModel;
import com.belbevio.muse.desktop.feature.light.LightCtrl;
import com.belbevio.muse.desktop.feature.cloudsong.CloudSongManager;
import com.belbevio.muse.desktop.feature.be.volume.MuseVolumeController;
import com.belbevio.muse.desktop.feature.be.player.PlayerType;
import com.belbevio.muse.desktop.feature.playerselect.PlayerSelector;
import com.belbevio.muse.desktop.feature.record.SongRecordManager;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.download.DownloadListener2;
import com.belbevio.muse.desktop.network.download.FileDownloader;
import com.belbevio.muse.desktop.network.http.request.GetStoreRequest;
import com.belbevio.muse.desktop.network.http.response.GetStoreResponse;
import com.belbevio.muse.desktop.viewmodel.RoomViewModel;

import io.reactivex.Observer;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import com.google.gson.Gson;
import dagger.Lazy;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import timber.log.Timber;

/**
 * 包厢信息 Manager
 *
 */
@Singleton
public class StoreManager {

    /**
     * Application context, used for the files directory, screen size and MAC address lookups.
     */
    private Context context;
    private MuseHttpClient apiService;
    /**
     * Local persistence for the last store and for user overrides of volume,
     * original/accompaniment and max volume settings.
     */
    private AppDatabase2 localStore;

    /**
     * Holds whether the voice AI button is shown; the main-thread setValue in fetchStore seeds it,
     * and a background postValue in handleStoreResponse may overwrite it.
     */
    private MutableLiveData<Boolean> voiceAiEnabled = new MutableLiveData<>();
    /**
     * Collaborators are wrapped in dagger Lazy, so each is created only on its first get() call;
     * the constructor touches none of them.
     */
    @Inject
    Lazy<WakeUpManager> wakeUpManager;
    @Inject
    Lazy<MuseVolumeController> audioVolumeManager;
    @Inject
    Lazy<SongRecordManager> songManager;
    @Inject
    Lazy<RoomViewModel> agentManager;
    @Inject
    Lazy<DeviceRepository> deviceManager;
    @Inject
    Lazy<QrcodeViewModel> homepageManager;
    @Inject
    Lazy<DeviceRepository> storageManager;
    @Inject
    Lazy<AiManager> miVolumeManager;
    @Inject
    PlayerSelector playerTypeManager;
    @Inject
    Lazy<CloudSongManager> playerManager;
    @Inject
    Lazy<LightCtrl> lightManager;

    /**
     * Internal files directory captured once in the constructor; the voice AI command json lives
     * in its "ai" subfolder.
     */
    private String filesDir;
    /**
     * Never null after construction: it falls back to an empty Store, and only a non-null server
     * store replaces it.
     */
    private Store store;
    /**
     * Effective volume config: the locally saved one if present, otherwise the store's.
     */
    private VolumeConf volumeConf;
    private OriginAccompConf originAccompConf;
    private StoreMaterialManager materialManager;
    private LightCtrl lightController;

    /**
     * Effective max volume, locally saved value first; the volume controller's restoreVolume is
     * called whenever it changes.
     */
    private int maxVolume;

    /**
     * Sound play control last taken from the store or updatePlayCtrl.
     */
    private PlayCtrl playCtrl;
    private boolean showAutoSoundLight;//展示自动音效灯效
    private boolean giftCodeChargeMode = false;//扫码模式
    private String giftCodeModalBg = "";//充值码背景
    @Inject
    public StoreManager(
            Application context, MuseHttpClient apiService,
            AppDatabase2 localStore, LightCtrl lightController, StoreMaterialManager materialManager
    ) {
        this.context = context;
        this.apiService = apiService;
        this.localStore = localStore;
        this.materialManager = materialManager;
        this.lightController = lightController;

        filesDir = context.getFilesDir().getPath();

        //初始化配置
        store = localStore.getStore();
        // No cached store yet, so an empty Store keeps the later store.getX() calls from
        // dereferencing null.
        if (store == null) {
            store = new Store();
        }
        // For each of volume, original/accompaniment and max volume, a locally saved override
        // takes priority over the cached store value.
        if (localStore.hasLocalVolumeConf()) {
            volumeConf = localStore.getVolumeConf();
        } else {
            volumeConf = store.getVolumeConf();
        }
        if (localStore.hasLocalOriginAccompConf()) {
            originAccompConf = localStore.getOriginAccompConf();
        } else {
            originAccompConf = store.getOriginAccompConf();
        }
        // Materials such as logos are loaded from the cached store before any network fetch, so
        // the UI has them offline.
        materialManager.loadMaterials(store);

        showAutoSoundLight = localStore.isShowAutoSoundLight();
        // The light controller starts from locally saved light and door-light configs, not from
        // the store object.
        lightController.setPlayCtrl(localStore.getLightCtrl());
        lightController.setDoorLight(localStore.getDoorLight());

        playCtrl = localStore.getPlayCtrl();
        if (localStore.hasLocalMaxVolume()) {
            maxVolume = localStore.getMaxVolume();
        } else {
            maxVolume = store.getMaxVolume();
        }

        giftCodeChargeMode = store.isGiftCodeChargeMode();
        giftCodeModalBg = store.getGiftCodeModalBg();
        Timber.d("StoreManager init isShowAutoLight: %s", showAutoSoundLight);
    }

    public LiveData<Boolean> getVoiceAiEnabled() {
        return voiceAiEnabled;
    }

    public Observable<GetStoreResponse> fetchStore() {

        Timber.d("StoreManager getStore...");
        // setValue must run on the main thread, so this line runs on the caller's thread before
        // the request is built. It resets the flag to the static homepage default until a response
        // may override it.
        voiceAiEnabled.setValue(AppConfig.UiConfig.ai.homepageButton);

        // The request carries app version code, screen width and height, and device model. It runs
        // on the io scheduler, and the response is handled on a new thread, where
        // handleStoreResponse mutates state as a side effect and passes the response through
        // unchanged.
        return apiService.getStore(
                new GetStoreRequest(
                        deviceManager.get().getDevice().getAppVersionCode(),
                        ScreenUtils.getScreenWidth(context),
                        ScreenUtils.getScreenHeight(context),
                        Build.MODEL)
        ).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread())
                .map(this::handleStoreResponse)
                ;
    }

    private GetStoreResponse handleStoreResponse(GetStoreResponse response) {
        // A non-OK response only logs its error code and message, so all cached state and shared
        // config stay as they were.
        if (response.isOK()) {
            Store newStore = response.getStore();
            if (newStore != null) {
                store = newStore;
                // The new store is persisted first. Just below, the boot-logo setting is ANDed
                // with a non-empty boot logo, so it can be switched off here but never on: true
                // with logo "" becomes false, false stays false.
                localStore.saveStore(newStore);
                //更新RAM配置
                AppConfig.UiConfig.ui.showBootLogoSetting = AppConfig.UiConfig.ui.showBootLogoSetting && !newStore.getBootLogo().isEmpty();

                applySkinPackage(newStore.getSkinPackage());

                // 界面模式
                if (newStore.isSingleScreenMode()) {
                    localStore.setDoubleScreenMode(false);
                } else if (newStore.isDoubleScreenMode()) {
                    localStore.setDoubleScreenMode(true);
                }

                applyStoreSettings(newStore);
                loadGiftCodeSettings();

                // Play-while-download needs both the local setting and online mode. The player and
                // listeners are told only when the effective value actually changes, so repeated
                // fetches do not re-post the event.
                boolean allowOnlineSwitch = localStore.isPlayWhileDownload();
                boolean playWhileDownload = allowOnlineSwitch && !CommonConfig.isOffline();
                if (AppConfig.UiConfig.player.playWhileDownload != playWhileDownload) {
                    AppConfig.UiConfig.player.playWhileDownload = playWhileDownload;
                    playerManager.get().setPlayWhileDownload(AppConfig.UiConfig.player.playWhileDownload);
                    EventBus.getDefault().post(new EventSwitchPlayWhileDownloadSuccess());
                }

                // A positive player_type makes the server authoritative and switches the player
                // only on non-car-local devices whose current player name differs. It always
                // clears changePlayerType. Otherwise changePlayerType stays true only if it
                // already was and the device is non-car-local.
                if (newStore.player_type > 0) {
                    PlayerType playerType = newStore.getPlayerType();
                    if (playerType != null && playerTypeManager.isNonCarLocal()) {
                        if (!TextUtils.equals(
                                playerTypeManager.getPlayerType().getPlayerName(),
                                playerType.getPlayerName()
                        )) {
                            playerTypeManager.setPlayerType(playerType);
                            EventBus.getDefault().post(new EventPlayerTypeChanged(playerType));
                        }
                    }
                    //配置新版以此为准
                    AppConfig.UiConfig.player.changePlayerType = false;
                } else {
                    AppConfig.UiConfig.player.changePlayerType = AppConfig.UiConfig.player.changePlayerType && playerTypeManager.isNonCarLocal();
                }

                // Only when the store carries the setting; the button is shown if the store
                // enables it and recording is supported. postValue is used because this runs off
                // the main thread.
                if (newStore.haveVoiceAiButton()) {
                    //录音不可用，关闭此配置
                    voiceAiEnabled.postValue(!playerTypeManager.isRecordingUnsupported() &&newStore.showVoiceAiButton());
                }

                //mi ai 开关
                if (newStore.haveMiAi()) {
                    // Overwritten only when the store includes a mi AI setting, otherwise the
                    // current value is kept.
                    AppConfig.UiConfig.ai.miAi = newStore.enableMiAi();
                }
                // When song features are configurable, the store controls scoring and recording;
                // turning recording off also stops any recording in progress.
                if (AppConfig.isSongFeatureConfigurable()) {
                    AppConfig.ScoreConfig.enableScore = newStore.isEnableScore();
                    AppConfig.UiConfig.song.record = newStore.isEnableRecord();
                    Timber.d("StoreManager update enableScore: %s, enableRecord: %s", AppConfig.ScoreConfig.enableScore, AppConfig.UiConfig.song.record);
                    if(!AppConfig.UiConfig.song.record){
                        songManager.get().stop();
                    }
                }

                // 设置音量配置
                applyVolumeSettings(newStore);

                //下载语音 AI 命令 json
                downloadVoiceAiCmdJson(newStore.getVoiceAiCmdJson());

                //显示电量
                if (AppConfig.UiConfig.ui.showBattery && CommonConfig.showBattery != newStore.showBattery()) {
                    // Only applied when the battery UI is enabled and the value differs, so the
                    // update event fires once per real change.
                    CommonConfig.showBattery = newStore.showBattery();
                    EventBus.getDefault().post(new EventShowBatteryUpdate());
                }
                //灯光支持闪光灯
                if (AppConfig.useLocalLightCtrl()) {
                    if (CommonConfig.supportLt != newStore.isSupportLt()) {
                        CommonConfig.supportLt = newStore.isSupportLt();
                        EventBus.getDefault().post(new EventStoreSupportLtUpdate());
                    }
                }
            }

            // A missing agent is replaced with an empty Agent, so a saved agent always exists and
            // applyAgentInfo never receives null.
            Agent newAgent = response.getAgent();
            if (newAgent == null) {
                newAgent = new Agent();
            }
            localStore.saveAgent(newAgent);

            //二维码更新
            homepageManager.get().refreshQrcode();
            //包厢信息更新
            agentManager.get().applyAgentInfo(newAgent);

            // Materials are applied later, outside this map call, so the response is returned
            // without waiting for them.
            delayUpdateStoreMaterial(response);
        } else {
            Timber.w("StoreManager getStore error res code: %s, msg: %s", response.getErrcode(), response.getErrmsg());
        }

        return response;
    }

    private void delayUpdateStoreMaterial(GetStoreResponse response) {
        // 延迟10s
        Observable.timer(10, TimeUnit.SECONDS).observeOn(Schedulers.newThread()).subscribe(new Observer<Long>() {
            // The timer subscription is not kept, so the delayed update cannot be cancelled and
            // still runs after 10 seconds once scheduled.
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Long aLong) {
                // Serialises the whole response with a new Gson on every call, for verbose logging
                // only.
                Timber.v("StoreManager getStore ok delay res: %s", new Gson().toJson(response));

                // No store means no material or language change; only the agent part of the
                // response had effect.
                if (response.getStore() == null) {
                    return;
                }
                String storeLang = response.getStore().getLang();
                boolean shouldSwitchLang = false;
                // An absent language setting counts as "", meaning the user has not picked a
                // language.
                String currentLang = localStore.getLanguage() == null ? "" : localStore.getLanguage().getKey();
                //未自定义语言
                if (!TextUtils.isEmpty(storeLang) && TextUtils.isEmpty(currentLang)) {
                    // The language switches only when the store names one, the user has none, and
                    // it differs from the current language; for example store "en", no user choice
                    // and current "zh" gives true.
                    shouldSwitchLang = !TextUtils.equals(storeLang, CommonConfig.lang);
                }

                // The manager gets the store and the switch decision together, so
                // language-specific materials can be picked in the same pass.
                materialManager.applyStore(response.getStore(), shouldSwitchLang);

                //删除开机logo本地文件
                if (TextUtils.isEmpty(response.getStore().getAppLaunchLogo().getUrl())) {
                    // An empty launch logo url means the store removed it, so the local copy is
                    // deleted.
                    materialManager.deleteLaunchLogo();
                }
            }

            @Override public void onError(Throwable throwable) {
                Timber.e(throwable, "StoreManager delayUpdateStoreMaterial error");
            }

            @Override public void onComplete() {

            }
        });
    }

    // 皮肤包名取自 url 中括号内的部分
    private void applySkinPackage(StoreMaterial skinPackage) {
        // Both url and md5 must be present. The name is the text between the first "(" and the
        // next ")": "x/skin(dark)v1.zip" splits to "x/skin" and "dark)v1.zip", then "dark" and
        // "v1.zip", so skinName becomes "dark".
        if (!TextUtils.isEmpty(skinPackage.getUrl()) && !TextUtils.isEmpty(skinPackage.getMd5())) {
            String[] url = skinPackage.getUrl().split("\\(");
            if (url.length > 1) {
                String[] strings = url[1].split("\\)");
                // A url ending right after ")", such as "a(dark)", gives only one piece because
                // split drops trailing empties, so skinName is left unchanged.
                if (strings.length > 1 && !TextUtils.isEmpty(strings[0])) {
                    CommonConfig.skinName = strings[0];
                }

            }
        }
    }

    //下载语音 AI 命令 json
    private FileDownloader downloader;

    /**
     * Keeps at most the current command json in the "ai" folder: the folder is deleted when the
     * store names no file, kept when the file already exists, and cleared before a new download.
     */
    private void downloadVoiceAiCmdJson(String fileName) {
        File jsonDir = new File(filesDir + File.separator + "ai");
        if (TextUtils.isEmpty(fileName)) {
            FileUtils.delete(jsonDir);
            return;
        }
        // Existence is checked by file name only, so a changed file keeps its name only if the
        // server also changes it to force a new download.
        String path = jsonDir.getPath() + File.separator + fileName;
        boolean exists = FileUtils.isFileExists(path);
        if (!exists) {
            // One FileDownloader is created lazily and reused for later downloads.
            if (downloader == null) {
                downloader = new FileDownloader();
            }
            FileUtils.delete(jsonDir);
            // Fetched from the shared resource base url plus the file name; the listener only
            // logs, and a failed download leaves the folder empty until the next fetch.
            downloader.start(CommonConfig.resourceBaseUrl + "/" + fileName, jsonDir, fileName, new DownloadListener2() {
                @Override
                public void onStart(long success, long total) {
                    Timber.v("downloadVoiceAiCmdJson start %s", total);
                }

                @Override
                public void onProgress(long success, long failure, String process) {
                    Timber.v("downloadVoiceAiCmdJson onProgress %s / %s", success, failure);
                }

                @Override
                public void onCompleted(String filePath) {
                    Timber.v("downloadVoiceAiCmdJson onCompleted %s", filePath);
                }

                @Override
                public void onCancel() {
                    Timber.v("downloadVoiceAiCmdJson onCancel");
                }

                @Override
                public void onError(String error) {
                    Timber.v("downloadVoiceAiCmdJson onError %s", error);
                }
            });
        }
    }

    //logo
    public String getMaterialPath() {
        // Both logo accessors delegate to the material manager, which owns the main logo file
        // path.
        return materialManager.getMainLogoPath();
    }
    public LiveData<String> getMaterialPathLiveData() {
        return materialManager.observeMainLogoPath();
    }

    //开机 logo 见 AppConfig.UiConfig.ui.showBootLogoSetting
    private void applyStoreSettings(Store store) {
        // Copies song-title, auto sound-light, light and door-light settings from the store. Each
        // one is pushed to the light controller and saved locally, so the constructor can restore
        // them.
        CommonConfig.enableSongTitle = store.isEnableSongTitle();
        showAutoSoundLight = store.isShowAutoSoundLight();
        lightController.setAiAutoLight(showAutoSoundLight);
        localStore.saveShowAutoSoundLight(showAutoSoundLight);
        // Under local light control the locally saved light config is kept and the store's is
        // ignored.
        if(!AppConfig.useLocalLightCtrl()){
            lightController.setPlayCtrl(store.getLightCtrl());
            localStore.saveLightCtrl(store.getLightCtrl());
        }
        lightController.setDoorLight(store.getDoorLight());
        localStore.saveDoorLight(store.getDoorLight());
        localStore.savePlayCtrl(playCtrl);
        playCtrl = store.getSoundCtrl();
        Timber.d("StoreManager setPlayCtrl isShowAutoLight: %s", showAutoSoundLight);
    }

    /**
     * Copies the gift-code charge mode and modal background from the just-replaced store into the
     * cached fields.
     */
    private void loadGiftCodeSettings() {
        giftCodeChargeMode = store.isGiftCodeChargeMode();
        giftCodeModalBg = store.getGiftCodeModalBg();
    }

    // 音量调整规则:
    // 本地有配置则以本地配置为准, 若无配置, 才从store同步
    private void applyVolumeSettings(Store newStore) {
        // If the user saved a volume config, the store's is ignored entirely. Otherwise the
        // store's order-song and public volumes are pushed to the controller.
        if (!localStore.hasLocalVolumeConf()) {
            volumeConf = newStore.getVolumeConf();
            audioVolumeManager.get().setOrderVolume(volumeConf.order_song_volume);
            audioVolumeManager.get().setPublicVolume(volumeConf.pub_play_volume);
        }
        if (!localStore.hasLocalOriginAccompConf()) {
            originAccompConf = newStore.getOriginAccompConf();
        }
        // restoreVolume is called only when the max volume came from the store, so a local max
        // volume stays in effect.
        if (!localStore.hasLocalMaxVolume()) {
            maxVolume = newStore.getMaxVolume();
            audioVolumeManager.get().restoreVolume();
        }
        // The mi volume is passed on each time; AiManager decides whether it is allowed.
        setMiVolume(newStore.getMiVolume());
        // The store's "system" mode is rewritten to "sdm" on devices configured for it, and the
        // rewritten value is also left in the store object. An empty mode leaves the current mode
        // alone.
        if (!TextUtils.isEmpty(newStore.audio_ctrl_mode)) {
            if ("system".equals(newStore.audio_ctrl_mode) && AppConfig.useSdmAudioCtrl()) {
                newStore.audio_ctrl_mode = "sdm";
            }
            audioVolumeManager.get().switchCtrlMode(newStore.audio_ctrl_mode);
        }
    }

    public boolean isShowAutoSoundLight() {
        return showAutoSoundLight;
    }
    private void setMiVolume(int volume) {
        miVolumeManager.get().setAiTypeIfAllowed(volume);
    }

    /**
     * Applies a pushed sound/light update. A null or empty playCtrl keeps the current one. A
     * negative max or mi volume means "not set" and is skipped. newSoundLight must not be null,
     * since it is read unconditionally.
     */
    public void updatePlayCtrl(PlayCtrl playCtrl, PlayCtrl lightCtrl, DoorLight doorLight, SoundLightConf newSoundLight) {
        if (playCtrl != null && !playCtrl.isEmpty()) {
            this.playCtrl = playCtrl;
        }

        // The light config is applied only when lights are not controlled locally; the door light
        // is always applied.
        if(!AppConfig.useLocalLightCtrl()) {
            lightController.setPlayCtrl(lightCtrl);
        }
        lightController.setDoorLight(doorLight);

        // A local max volume override also blocks pushed values, the same rule applyVolumeSettings
        // uses.
        if (newSoundLight.getMaxVolume() >= 0 && !localStore.hasLocalMaxVolume()) {
            maxVolume = newSoundLight.getMaxVolume();
            audioVolumeManager.get().restoreVolume();
        }
        if(newSoundLight.getMiVolume() >= 0) {
            setMiVolume(newSoundLight.getMiVolume());
        }

        // The auto sound-light flag is always taken from the update and saved, so it survives the
        // next construction.
        showAutoSoundLight = newSoundLight.isShowAutoSoundLight();
        lightController.setAiAutoLight(showAutoSoundLight);
        localStore.saveShowAutoSoundLight(showAutoSoundLight);
        Timber.d("StoreManager updatePlayCtrl isShowAutoLight: %s", showAutoSoundLight);
    }

    public PlayCtrl getPlayCtrl() {
        return playCtrl;
    }

    /**
     * A user-set max volume is saved locally, and restoreVolume is called so the controller
     * re-reads it.
     */
    public void setMaxVolume(int maxVolume) {
        this.maxVolume = maxVolume;
        localStore.saveMaxVolume(maxVolume);
        audioVolumeManager.get().restoreVolume();
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    /**
     * The getters below read straight from the current store, so they change after each successful
     * fetch.
     */
    public int getDefaultVolume() {
        return store.getDefaultVolume();
    }

    public boolean isEnableScreenBrightness() {
        return store.isEnableScreenBrightness();
    }

    public int getDefaultSongSortType() {
        return store.getDefaultSongSortType();
    }

    /**
     * Reads the store directly rather than the cached giftCodeChargeMode field.
     */
    public boolean isGiftCodeChargeMode() {
        return store.isGiftCodeChargeMode();
    }

    public String getGiftCodeModalBg() {
        return store.getGiftCodeModalBg();
    }

    public VolumeConf getVolumeConf() {
        return volumeConf;
    }

    /**
     * Saving the config locally makes it the override that wins over store values on later fetches
     * and constructions.
     */
    public void setVolumeConf(VolumeConf volumeConf) {
        this.volumeConf = volumeConf;
        localStore.saveVolumeConf(volumeConf);
    }

    public OriginAccompConf getOriginAccompConf() {
        return originAccompConf;
    }

    /**
     * Saved locally, so later store fetches no longer replace it.
     */
    public void setOriginAccompConf(OriginAccompConf originAccompConf) {
        this.originAccompConf = originAccompConf;
        localStore.saveOriginAccompConf(originAccompConf);
    }

    public boolean isUseNas() {
        return store.useNas();
    }

    /**
     * Returns null for an empty list and the only entry for one. With several, a device-stable
     * pick: for example sorted [a, b, c] and |hash| 7 gives 7 % 3 = 1, which is "b".
     */
    public String getNasIp() {
        List<String> ips = store.nas_ips;
        if (ips.isEmpty()) {
            return null;
        }
        if (ips.size() == 1) {
            return ips.get(0);
        } else {
            // Sorts the store's own list in place, so every device indexes the same order whatever
            // order the server sent.
            Collections.sort(ips);
            String mac = NetworkUtils.getMacAddress(context);
            // Without a MAC address the device id is hashed instead, so the choice stays stable
            // per device.
            if (TextUtils.isEmpty(mac)) {
                mac = storageManager.get().getDeviceId();
            }
            return ips.get(Math.abs(mac.hashCode()) % ips.size());
        }
    }

    public boolean isUseLan() {
        return store.useLan();
    }

    /**
     * Picks among LAN addresses by the same rules as getNasIp.
     */
    public String getLanIp() {
        List<String> ips = store.lan_ips;
        if (ips.isEmpty()) {
            return null;
        }
        if (ips.size() == 1) {
            return ips.get(0);
        } else {
            Collections.sort(ips);
            String mac = NetworkUtils.getMacAddress(context);
            if (TextUtils.isEmpty(mac)) {
                mac = storageManager.get().getDeviceId();
            }
            return ips.get(Math.abs(mac.hashCode()) % ips.size());
        }
    }

    /**
     * Falls back to an empty Store if the field is ever null, so callers never get null.
     */
    public Store getStore() {
        return store == null ? new Store() : store;
    }

    /**
     * The three expiry checks each ask the current store which expiry strategy it uses.
     */
    public boolean isExpireStrategyNormal() {
        return store.expireStrategyNormal();
    }

    public boolean isExpireStrategyDisableCloud() {
        return store.expireStrategyDisableCloud();
    }

    public boolean isExpireStrategyDisableAll() {
        return store.expireStrategyDisableAll();
    }
}

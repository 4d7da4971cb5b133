/*
 * Serves as one app-wide view model for the room screens, and most of its methods pass straight
 * through to injected managers and repositories, returning their LiveData and Observables. The
 * constructor attaches a listener to the cloud song manager. That listener passes playlist,
 * ordered, sung, queue and current-media changes to every registered MediaListener, and sends
 * ordered and sung lists to the reporters. After field injection, joinOrders registers with the
 * event bus, the socket pushes and the local HTTP server, so songs ordered from lists, pushed by
 * the cloud or finished downloading reach the queue. It also keeps a small in-memory media cache,
 * a 30-minute throttle clock and a switch flag, none of them under any lock.
 */
package com.belbevio.muse.desktop.viewmodel;

import javax.inject.Singleton;
import javax.inject.Inject;
import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.belbevio.ailight.AiLight;
import com.belbevio.muse.common.utils.device.StorageDevice;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.Agent;
import com.belbevio.muse.desktop.common.bean.DoorLight;
import com.belbevio.muse.desktop.common.bean.DownloadingInfo;
import com.belbevio.muse.desktop.common.bean.MobileQrcode;
import com.belbevio.muse.desktop.common.bean.OpData;
import com.belbevio.muse.desktop.common.bean.PlayCtrl;
import com.belbevio.muse.desktop.common.bean.SoundLightConf;
import com.belbevio.muse.desktop.common.bean.TableBroadcastConfig;
import com.belbevio.muse.desktop.common.bean.VideoBroadcast;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.event.EventDeleteSongSuccess;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.db.entity.License;
import com.belbevio.muse.desktop.db.entity.SkinPackage;
import com.belbevio.muse.desktop.feature.agetest.AgeTestManager;
import com.belbevio.muse.desktop.feature.monitor.MonitorFileUploader;
import com.belbevio.muse.desktop.feature.autoplay.AutoPlayState;
import com.belbevio.muse.desktop.feature.broadcast.BroadcastListener;
import com.belbevio.muse.desktop.feature.disco.DiscoPlaylistManager;
import com.belbevio.muse.desktop.feature.marquee.MarqueeManager;
import com.belbevio.muse.desktop.feature.marquee.DownloadState;
import com.belbevio.muse.desktop.feature.audio.AudioEffects;
import com.belbevio.muse.desktop.feature.license.OttLicenseManager;
import com.belbevio.muse.desktop.feature.light.LightCtrl;
import com.belbevio.muse.desktop.feature.light.imax.IMaxReporter;
import com.belbevio.muse.desktop.feature.cloudsong.CloudSongManager;
import com.belbevio.muse.desktop.feature.medialist.MediaListener;
import com.belbevio.muse.desktop.feature.zeroconf.MlsConnectionManager;
import com.belbevio.muse.desktop.feature.opdata.OpDataReporter;
import com.belbevio.muse.desktop.feature.pubplay.PlayerController;
import com.belbevio.muse.desktop.feature.pubplay.OrderController;
import com.belbevio.muse.desktop.feature.pubplay.PlayerController;
import com.belbevio.muse.desktop.feature.preload.PendingTaskHolder;
import com.belbevio.muse.desktop.feature.playback.PlaybackController;
import com.belbevio.muse.desktop.feature.qrcode.QrcodeViewModel;
import com.belbevio.muse.desktop.feature.disco2.DiscoModeController;
import com.belbevio.muse.desktop.feature.disco2.RoomCloseController;
import com.belbevio.muse.desktop.feature.record.SongRecordManager;
import com.belbevio.muse.desktop.feature.startup.StartupManager;
import com.belbevio.muse.desktop.feature.storage.ExternalStorageManager;
import com.belbevio.muse.desktop.feature.store.StoreManager;
import com.belbevio.muse.desktop.feature.sync.PlaybackSyncService;
import com.belbevio.muse.desktop.feature.template.SkinPackageManager;
import com.belbevio.muse.desktop.feature.template.bean.HomeTab;
import com.belbevio.muse.desktop.feature.udisk.UDiskPlayManager;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.network.http.response.DbVcCheckResponse;
import com.belbevio.muse.desktop.network.http.response.LocalMovieResponse;
import com.belbevio.muse.desktop.network.http.response.RoomStateResponse;
import com.belbevio.muse.desktop.network.http.response.SongListResponse;
import com.belbevio.muse.desktop.network.http.response.SongResponse;
import com.belbevio.muse.desktop.network.http.response.UserMediaResponse;
import com.belbevio.muse.desktop.network.http.response.VideoBroadcastResponse;
import com.belbevio.muse.desktop.network.httpserver.HttpHandler;
import com.belbevio.muse.desktop.network.httpserver.HttpServer;
import com.belbevio.muse.desktop.network.httpserver.MarqueeUpdateAdapter;
import com.belbevio.muse.desktop.network.httpserver.request.SongDownloadUpdateRequest;
import com.belbevio.muse.desktop.network.websocket.SocketListeners;
import com.belbevio.muse.desktop.repository.AppSettings;
import com.belbevio.muse.desktop.repository.DeviceRepository;
import com.belbevio.muse.desktop.repository.DiscoReporter;
import com.belbevio.muse.desktop.repository.LoginRepository;
import com.belbevio.muse.desktop.repository.SongRepository;
import com.belbevio.muse.desktop.repository.PlaylistRepository;
import com.belbevio.muse.desktop.repository.SysConfigRepository;
import com.belbevio.muse.desktop.repository.SingerListCtrl;
import com.belbevio.muse.desktop.repository.SysConfigRepository;
import com.belbevio.muse.desktop.viewmodel.base.BaseViewModel;
import com.belbevio.score.ScoreManager;

import org.greenrobot.eventbus.EventBus;
import com.belbevio.muse.desktop.common.bean.media.LocalMovie;
import com.belbevio.muse.desktop.common.event.EventOrderSong;
import com.belbevio.muse.desktop.network.websocket.message.MsgAddMedia;
import com.belbevio.muse.desktop.network.websocket.message.MsgCavcaPayed;
import com.belbevio.muse.desktop.network.websocket.message.MsgDelMedia;
import com.belbevio.muse.desktop.network.websocket.message.MsgExpression;
import com.belbevio.muse.desktop.network.websocket.message.MsgSongTitled;
import com.belbevio.muse.desktop.network.websocket.message.MsgSwitchDiscoMode;
import com.belbevio.muse.desktop.network.websocket.message.MsgSwitchLight;
import com.belbevio.muse.desktop.network.websocket.message.MsgSwitchSound;
import com.belbevio.muse.desktop.network.websocket.message.MsgTopMedia;
import com.belbevio.muse.desktop.ui.ott.dialog.LicenseActivateView;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import dagger.Lazy;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Dagger keeps one instance per component, so the listener list, the media cache, the throttle
 * clock and the switch flag below are shared by every screen that injects this view model.
 */
@Singleton
public class RoomViewModel extends BaseViewModel {
    /**
     * The room getters below (display limit, feature flag, pay, recharging, offline mode and
     * place) all read through this field.
     */
    @Inject
    SysConfigRepository roomInfo;
    @Inject
    DeviceRepository deviceInfo;
    @Inject
    AppSettings roomStateService;
    @Inject
    SysConfigRepository configStore;
    @Inject
    RoomCloseController heartbeatController;
    @Inject
    SingerListCtrl singerListCtrl;
    @Inject
    HttpServer httpServer;
    /**
     * Lazy defers building the startup manager until the first get(); later get() calls return
     * that same instance, and this holds for each Lazy field here.
     */
    @Inject
    Lazy<StartupManager> playerHolder;
    @Inject
    Lazy<ExternalStorageManager> cachedMediaHolder;
    @Inject
    Lazy<PendingTaskHolder> pendingTaskHolder;
    @Inject
    SongRecordManager scoreController;
    @Inject
    MlsConnectionManager bgPlaybackController;
    /**
     * Built on first use by the service-status callback, clearFeatureState, resetFeature or
     * setAgeTestStartListener.
     */
    @Inject
    Lazy<AgeTestManager> featureStateHolder;
    /** Uploads the files that the cloud asks for (REPORT_FILE). */
    @Inject
    Lazy<MonitorFileUploader> monitorFileUploader;
    @Inject
    PlaylistRepository userStore;
    /**
     * Disco playlist manager: the mode checks, mode switching, playlist loading and download
     * updates all go through it.
     */
    @Inject
    DiscoPlaylistManager playbackController;
    /**
     * Only its isPlaying is read here, by isSpecialMode and isDisplayReady.
     */
    @Inject
    UDiskPlayManager displayState;
    @Inject
    AutoPlayState broadcastController;
    @Inject
    IMaxReporter bgTaskController;
    @Inject
    LoginRepository webSocketManager;
    @Inject
    Lazy<AudioEffects> audioEffects;
    @Inject
    SkinPackageManager templateManager;
    @Inject
    AppDatabase2 dbStore;
    @Inject
    DiscoReporter reportService;
    @Inject
    MarqueeManager downloadController;
    @Inject
    OrderController orderController;
    @Inject
    SongRepository songService;
    /**
     * Both this field and mediaQueueController are of the same type; they are one object only if
     * Dagger scopes PlayerController. This one gets removals in media-flag mode and the refreshes
     * after a delete.
     */
    @Inject
    PlayerController mediaFlagController;
    @Inject
    PlayerController mediaQueueController;
    @Inject
    OttLicenseManager licenseRepository;

    /**
     * Written by applyAgentInfo with postValue, so it may be set from any thread; getFooterTip
     * exposes it as read-only LiveData.
     */
    private MutableLiveData<String> footerTip = new MutableLiveData<>();

    /**
     * Starts at 0, so the first isThrottleElapsed call always returns true.
     */
    private long lastCheckTime;
    @Inject
    DiscoModeController audioController;
    /**
     * A private cache kept apart from the cloud song manager's lists. upsertMedia matches entries
     * with isSame, while removal, lookup and contains match by media id.
     */
    private List<Media> mediaList = new ArrayList<>();
    @Inject
    QrcodeViewModel qrcodeController;
    private boolean switchEnabled = false;
    @Inject
    LightCtrl playCtrlController;
    @Inject
    StoreManager playCtrlHolder;

    /**
     * The constructor's listener loops over this plain ArrayList with for-each. A listener must
     * not add or remove listeners from inside a callback, or the iterator throws
     * ConcurrentModificationException.
     */
    private List<MediaListener> mediaListeners = new ArrayList<>();
    /**
     * Set once in the constructor. Most list queries, play controls and media requests below go
     * through it.
     */
    private CloudSongManager mediaListController;
    @Inject
    PlaybackSyncService playbackSyncService;

    /**
     * Duplicates are not checked, so a listener added twice hears each event twice.
     */
    public void addMediaListener(MediaListener listener){
        mediaListeners.add(listener);
    }

    /**
     * ArrayList.remove drops only the first equal entry; removing a listener that was never added
     * does nothing.
     */
    public void removeMediaListener(MediaListener listener){
        mediaListeners.remove(listener);
    }
    @Inject
    public RoomViewModel(Application application, CloudSongManager mediaList) {
        super(application);
        mediaListController = mediaList;
        mediaList.setListener(new MediaListener() {
            @Override
            public void onPlaylistChanged(List<Media> medias) {
                for (MediaListener listener: mediaListeners) {
                    listener.onPlaylistChanged(medias);
                }
            }

            @Override
            public void onOrderedChanged(List<Media> medias) {
                for (MediaListener listener: mediaListeners) {
                    listener.onOrderedChanged(medias);
                }
            }

            @Override
            public void onSangChanged(List<Media> medias) {
                for (MediaListener listener: mediaListeners) {
                    listener.onSangChanged(medias);
                }
            }

            @Override
            public void onQueueChanged(List<Media> medias) {
                for (MediaListener listener: mediaListeners) {
                    listener.onQueueChanged(medias);
                }
            }

            @Override
            public void onMediaChanged(Media mediaId) {
                for (MediaListener listener: mediaListeners) {
                    listener.onMediaChanged(mediaId);
                }
            }

            // Ordered and sung lists are not passed to mediaListeners; they are only sent to the
            // reporters.
            @Override
            public void onOrderedMedia(List<Media> medias) {

                reportOrderedMedia(medias);
            }

            @Override
            public void onSangMedia(List<Media> medias) {
                reportSangMedia(medias);
            }
        });
    }

    /**
     * Releases the order controller and stops the marquee updates that registerDownloadingCallback
     * started.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        orderController.release();
        downloadController.stop();
    }

    public void addPlayerListener(StartupManager.StartupListener listener) {
        playerHolder.get().addListener(listener);
    }


    public void stopPlayer() {
        playerHolder.get().login();
    }

    /**
     * The mounted-device list, whereas getPendingMediaLive and getCachedMediaList give the
     * USB-device list.
     */
    public LiveData<List<StorageDevice>> getCachedMediaLive() {
        return cachedMediaHolder.get().getMountedDevicesLiveData();
    }

    public LiveData<List<StorageDevice>> getPendingMediaLive() {
        return cachedMediaHolder.get().getUsbDevicesLiveData();
    }

    public List<StorageDevice> getCachedMediaList() {
        return cachedMediaHolder.get().getUsbDevices();
    }

    /**
     * Rescans the devices, then uploads the device list for each list the scan emits. Every result
     * and error is discarded, and with no subscribeOn the work runs on whatever schedulers the
     * manager's observables use.
     */
    public void refreshCachedMedia() {
        cachedMediaHolder.get().scanDevices(true)
                .flatMap(this::buildMediaObservable)
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse o) {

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
     * The scanned list is not passed on; uploadDeviceList is called with no arguments for each
     * emission.
     */
    private ObservableSource<BaseResponse> buildMediaObservable(List<StorageDevice> devices) {
       return  cachedMediaHolder.get().uploadDeviceList();
    }

    public void cancelPendingTasks() {
        pendingTaskHolder.get().cancelAll();
    }

    public void addOrderListener(OrderController.OrderListener listener) {
        orderController.addListener(listener);
    }

    public void clearOrderListeners() {
        orderController.clearListeners();
    }

    public void setDownloadingListener(DownloadingListener listener) {
        downloadingListener = listener;
    }

    /**
     * Only one listener is kept, and a later setDownloadingListener replaces it. Null stops the
     * updates, because onDownloadInfo checks for it.
     */
    private DownloadingListener downloadingListener;

    /**
     * Starts the marquee manager with a callback. Its isSongPlaying answer is whether the media
     * list is downloading, and its download info goes to whichever downloadingListener is set when
     * the info arrives. joinOrders calls this after injection, and onCleared stops it.
     */
    public void registerDownloadingCallback() {
        downloadController.start(new MarqueeManager.MarqueeListener() {
            @Override
            public boolean isSongPlaying() {
                return isMediaDownloading();
            }

            @Override
            public void onDownloadInfo(DownloadingInfo info) {
                if(downloadingListener != null){
                    downloadingListener.onDownloadingInfoUpdated(info);
                }
            }
        });
    }

    public LiveData<String> getDownloadStatus() {
        return downloadController.getDisplayText();
    }

    /**
     * Runs the song-info update on RxJava's single shared thread, so successive calls reach
     * updateSongInfo one at a time and in call order. Errors are only logged.
     */
    public void enqueueMediaPair(Media mediaA, Media mediaB) {
        addDisposable(Observable.just(0)
                .subscribeOn(Schedulers.single())
                .subscribe(integer -> insertMediaPair(mediaA, mediaB, integer), Timber::d));
    }

    /**
     * The integer is the 0 emitted by just(0) and is not used.
     */
    private void insertMediaPair(Media mediaA, Media mediaB, Integer integer) {
        downloadController.updateSongInfo(mediaA, mediaB);
    }

    /**
     * Whatever media is given, a new thread sets the download info to null. That thread is not the
     * single thread used by enqueueMediaPair, so the two calls have no set order between them.
     */
    public void prepareDownload(Media media) {
        addDisposable(Observable.just(0)
                .subscribeOn(Schedulers.newThread())
                .subscribe(this::clearDownloadTarget, Timber::d));
    }

    private void clearDownloadTarget(Integer integer) {
        // The cast fixes the null to the Media parameter type when updateDownloadInfo is resolved.
        downloadController.updateDownloadInfo((Media) null);
    }

    public LiveData<DownloadState> getDownloadState() {
        return downloadController.getSongInfoLiveData();
    }

    public void resetDownloads() {
        downloadController.scheduleRefresh();
    }

    /**
     * Adds the listener to the login repository's socket listeners; joinOrders registers
     * pushedOrders this way, and nothing here removes it.
     */
    public void dispatchWebSocketEvent(SocketListeners.SocketListener listener) {
        webSocketManager.addSocketListener(listener);
    }

    public void addHttpHandler(HttpHandler handler) {
        httpServer.addHandler(handler);
    }

    public void removeHttpHandler(HttpHandler handler) {
        httpServer.removeHandler(handler);
    }

    /**
     * The observable is cold: getHomeTabs runs again on each subscription, on the subscriber's
     * thread unless the caller adds subscribeOn. It emits one list, then completes, and create
     * routes an exception from getHomeTabs to onError.
     */
    public Observable<List<HomeTab>> loadTemplates() {
        return Observable.create((ObservableOnSubscribe<List<HomeTab>>) this::emitTemplates);
    }

    private void emitTemplates(ObservableEmitter<List<HomeTab>> emitter) {
        emitter.onNext(templateManager.getHomeTabs());
        emitter.onComplete();
    }

    public List<Media> getPlaylist() {
        return mediaListController.getPlaylist();
    }

    public List<Media> getOrderedList() {
        return mediaListController.getOrderedList();
    }

    /** Hands the ordered list to the listener's onResult (the control bar's count). */
    public void loadOrderList(com.belbevio.muse.desktop.feature.medialist.MediaListListener listener) {
        // Runs synchronously on the caller's thread.
        listener.onResult(getOrderedList());
    }

    public List<Media> getLocalList() {
        return mediaListController.getLocalList();
    }

    public List<Media> getQueuedMedia() {
        return mediaListController.getQueuedMedia();
    }

    public LiveData<MobileQrcode> getQrcodeLive() {
        return qrcodeController.getQrcode();
    }

    public LiveData<String> getQrcodeUrl() {
        return qrcodeController.getPayUrlLive();
    }

    public void setQrcodeSource(String newOrderNo) {
        qrcodeController.updateStatus(newOrderNo);
    }

    /**
     * The agent must not be null. Observers of getFooterTip get the tip on the main thread, and if
     * several tips are posted before it runs, only the last is delivered.
     */
    public void applyAgentInfo(Agent agent) {
        downloadController.classifyMarquees(agent.marquee);
        footerTip.postValue(agent.footer_tip);
    }

    public LiveData<String> getFooterTip() {
        return footerTip;
    }

    /**
     * Makes the request on the IO pool and delivers the result on the main thread, so callers can
     * touch views in onNext.
     */
    public Observable<RoomStateResponse> fetchRoomState() {
        return roomStateService.fetchRoomState()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void applyPlayConfig(PlayCtrl playCtrl, PlayCtrl playByEnergy, DoorLight doorLight, SoundLightConf currentSoundLightConf) {
        playCtrlHolder.updatePlayCtrl(playCtrl, playByEnergy, doorLight, currentSoundLightConf);
    }

    /**
     * Three PlayCtrl sources exist: this one reads the store manager, getCurrentPlayCtrl reads the
     * light controller and getConfigCount reads the database. They are separate objects and may
     * differ.
     */
    public PlayCtrl getPlayCtrl() {
        return playCtrlHolder.getPlayCtrl();
    }

    public PlayCtrl getCurrentPlayCtrl() {
        return playCtrlController.getPlayCtrl();
    }

    public int getConfigCount() {
        PlayCtrl playCtrl = dbStore.getPlayCtrl();

        // The || short-circuits, so isEmpty is never called on null. Null or empty gives 0;
        // otherwise the result is the config list's size, for example 3 entries give 3.
        return playCtrl == null  || playCtrl.isEmpty() ? 0 : playCtrl.getConfig().size();
    }

    /**
     * Toggles rather than sets, so two calls in a row leave the AI auto light as it was.
     */
    public void resetPlayState() {
        playCtrlController.toggleAiAutoLight();
    }

    public void setAutoPlay(boolean enabled) {
        playCtrlController.setAiAutoLight(enabled);
    }

    public boolean isAutoPlay() {
        return playCtrlController.isAiAutoLight();
    }

    public boolean isNetworkReady() {
        // The && skips the AiLight singleton entirely when the config turns AI light off.
        return AppConfig.isAiLightEnabled() && AiLight.getInstance().isSdkReady();
    }

    public boolean isPlayCtrlReady() {
        return playCtrlHolder.isShowAutoSoundLight();
    }

    /**
     * These four getters return ids from the light controller: the open-room, close-room and pause
     * light ids, and the mute light id with true.
     */
    public String getPlayUrl() {
        return playCtrlController.getOpenRoomLightId();
    }

    public String getPlayTitle() {
        return playCtrlController.getCloseRoomLightId();
    }

    public String getPlaySource() {
        return playCtrlController.getPauseLightId();
    }

    public String getPlayStatusText() {
        return playCtrlController.getMuteLightId(true);
    }

    public int getRoomVolume() {
        return roomInfo.getDisplayLimit();
    }

    public boolean isRoomMuted() {
        return roomInfo.isFeatureOn();
    }

    public void reportMediaAction(Media media) {
        // Nothing is sent until the licence is activated.
        if(!licenseRepository.isActivated()){
            return;
        }
        // Null media and media other than songs and user MVs are skipped. The rest call
        // operateMedia with 7 on the IO pool, and the response is ignored.
        if(media != null && (media.isSong() || media.isUserMv())){
            addDisposable(songService.operateMedia(media, 7)
                    .subscribeOn(Schedulers.io())
                    .subscribe(RoomViewModel::onResponseReceived,
                            RoomViewModel::onSubscribeError));
        }
    }

    /**
     * Both handlers are empty. Passing an error handler still matters: it keeps RxJava from
     * sending a failure to its global error handler as OnErrorNotImplementedException.
     */
    private static void onResponseReceived(BaseResponse baseResponse) {

    }

    private static void onSubscribeError(Throwable throwable) {

    }

    public Observable<BaseResponse> fetchPlaybackStatus() {
        return playbackSyncService.fetchStatus();
    }

    public void startPlaybackSync() {
        playbackSyncService.start();
    }

    public void stopPlaybackSync() {
        playbackSyncService.stop();
    }

    public Observable<BaseResponse> requestPlaybackUpdate(boolean musicMode, List<String> skipIds) {
        return playbackSyncService.requestUpdate(musicMode, skipIds);
    }

    /** Asks the local server to stop the song database sync; its end comes as a sync update. */
    public void cancelDbSync() {
        // A fire-and-forget call on the IO pool. The subscription is not kept with addDisposable,
        // and the log shows the server's errmsg or the failure.
        playbackSyncService.cancelSync()
                .subscribeOn(Schedulers.io())
                .subscribe(response -> Timber.d("db sync cancel: %s", response.getErrmsg()),
                        error -> Timber.w(error, "db sync cancel failed"));
    }

    /** Keeps the atmosphere panel's close-screen switch. */
    public void setCloseScreen(boolean enabled) {
        dbStore.setCloseScreen(enabled);
    }

    /** A box that cannot score keeps its scoring mode: picking another one is refused. */
    public boolean isScoreModeLocked() {
        return !AppConfig.DeviceInfo.scoreSupported;
    }

    /** The room plays the disco playlists. */
    public boolean isDiscoMode() {
        return playbackController.isDiscoMode();
    }

    /** Disco mode or U-disk play: leaving it is confirmed first. */
    public boolean isSpecialMode() {
        // The same two checks as isBusy and its helpers below.
        return isDiscoMode() || displayState.isPlaying();
    }

    /** Searches the picked disks for song files (resumeScan goes on with an earlier search). */
    public Observable<BaseResponse> scanLocalFiles(boolean resumeScan, List<String> mountList) {
        return playbackSyncService.searchDisks(resumeScan, mountList);
    }

    public boolean isDbReady() {
        return dbStore.isDbReady();
    }

    public boolean isLicenseActive() {
        return licenseRepository.isNotActivated();
    }

    public boolean isLicenseLocked() {
        return licenseRepository.isVipInvalid();
    }

    public Observable<BaseResponse> fetchPlaybackReport() {
        return playbackSyncService.fetchReport();
    }

    /**
     * The callback for download progress. It is called from the marquee manager's onDownloadInfo
     * with no thread switch here.
     */
    public interface DownloadingListener {
        void onDownloadingInfoUpdated(DownloadingInfo info);
    }

    public Observable<DbVcCheckResponse> checkDbVc() {
        return playbackSyncService.checkDbVc();
    }

    public LiveData<License> getLicenseLive() {
        return licenseRepository.getLicenseLiveData();
    }

    /**
     * Fetches on the IO pool, and the success handler runs there too, so onLicenseFetched and
     * resumeDownloads are called off the main thread. Failures are only logged.
     */
    public void refreshLicense(boolean force) {
        addDisposable(licenseRepository.fetchLicense(force)
                .subscribeOn(Schedulers.io())
                .subscribe(license -> onLicenseFetched(force, license), Timber::d));
    }

    private void onLicenseFetched(boolean force, License license) {
        Timber.v("onOttActiveSuccess getLicense: license_to: %d remain: %d",
                license.license_to, license.remain_download_count);
        // Downloads resume only after a forced refresh that finds the licence unexpired with
        // downloads left. For example, force true, not expired and remain 5 resumes; remain 0, or
        // force false, does not.
        if(force && !license.isExpired() && license.remain_download_count > 0){
            mediaListController.resumeDownloads();
        }
    }

    public boolean isLicenseTrialing() {
        return licenseRepository.isRemainDownloadEmpty();
    }

    /**
     * Sends the connection manager's service found and removed events to the age-test manager,
     * which is built on the first event. There is no thread switch here, so these run on the
     * caller's thread.
     */
    public void bindServiceStatusCallback() {
        bgPlaybackController.setStatusCallback(new MlsConnectionManager.ServiceStatusCallback() {
            @Override
            public void onServiceUrlChanged(String url) {
                featureStateHolder.get().onServerFound(url);
            }

            @Override
            public void onServiceRemoved() {
                featureStateHolder.get().onServerNotFound();
            }
        });
    }

    public void clearFeatureState() {
        featureStateHolder.get().clearCache();
    }

    public void setAgeTestStartListener(AgeTestManager.AgeTestStartListener listener) {
        featureStateHolder.get().setStartListener(listener);
    }

    public void releaseBgPlayback() {
        bgPlaybackController.stopZeroconf();
    }

    public void resetFeature() {
        // Does the same as the service-removed callback above.
        featureStateHolder.get().onServerNotFound();
    }

    public Observable<BaseResponse> requestSongDelete(Song song) {
        return  this.songService.toggleFav(song);
    }

    /**
     * On an OK response, map refreshes the media-flag controller before the caller sees the
     * response. It runs on the thread that delivers the delete result, which the Timber line logs.
     */
    public Observable<BaseResponse> deleteSongAndFile(Song song) {
        return songService.deleteSong(song)
                .map(this::onSongFileRemoved);
    }

    private BaseResponse onSongFileRemoved(BaseResponse baseResponse) {

        Timber.v("removeSongFile %s", Thread.currentThread().getName());
        if(baseResponse.isOK()){
            mediaFlagController.refresh(false);
        }
        return baseResponse;
    }

    /**
     * Deletes on the IO pool and handles the response on the main thread. Only an OK response
     * changes the song and posts EventDeleteSongSuccess with -1; errors are dropped.
     */
    public void deleteLocalSong(Song song) {
        deleteSongAndFile(song)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.isOK()) {
                            // These edits change the Song instance the caller passed in, so every
                            // holder of that instance sees the empty path, filename and download
                            // URL.
                            song.setPath("");
                            song.setFilename("");
                            song.setDownloadUrl("");
                            EventBus.getDefault().post(new EventDeleteSongSuccess(-1, song));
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

    public void queueMedia(Media media) {
        // Queue mode goes to mediaQueueController and media-flag mode to mediaFlagController, both
        // through onMediaRemoved. Queue mode wins if both are set, and in any other mode nothing
        // happens.
        if (AppConfig.isPlayerQueueMode()) {
            mediaQueueController.onMediaRemoved(media);
        } else if(AppConfig.isMediaFlagMode()){
            mediaFlagController.onMediaRemoved(media);
        }
    }


    public void reportOrderedMedia(List<Media> medias) {
        // Sends the same list to the cloud and, in a second, independent subscription, to
        // reportOrderedToMls. Both run on the IO pool, one failing does not stop the other, and
        // errors are dropped.
        reportService.reportOrderedToCloud(medias)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        Timber.v("reportOrderedMediaToCloud %b", baseResponse.isOK());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        reportService.reportOrderedToMls(medias)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        Timber.v("reportOrderedMediaToMLS %b", baseResponse.isOK());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void reportSangMedia(List<Media> medias) {
        // Unlike ordered media, sung media goes only to the cloud.
        reportService.reportSangToCloud(medias)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        Timber.v("reportSangMediaToCloud %b", response.isOK());

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    public boolean isMediaListEmpty() {
        return mediaListController.isListEmpty();
    }

    public void setMediaListEnabled(boolean enabled) {
        mediaListController.setEnabled(enabled);
    }

    public boolean addMediaToList(Media media, boolean copyToLiveList) {
        // Returns whether the list accepted the media. Only on refusal does the licence manager
        // check that media for near expiry.
        boolean added = mediaListController.addMedia(media, copyToLiveList);
        if(!added) {
            licenseRepository.checkNearExpiryOnOrder(media);
        }
        return added;
    }

    public Observable<BaseResponse> requestMediaAdd(Media media, boolean isChorus, boolean isMicOn) {
        return mediaListController.requestAdd(media, isChorus, isMicOn);
    }

    public Observable<BaseResponse> requestMediaAction(Media media) {
        return mediaListController.requestAction(media);
    }

    public Observable<BaseResponse> requestMediaSync() {
        return mediaListController.requestSync();
    }

    public Observable<BaseResponse> requestMediaCancel() {
        return mediaListController.requestCancel();
    }

    public void removeMediaFromList(Media media) {
        mediaListController.removeMedia(media);
    }

    public void removeMedia(Media media) {
        // The media must not be null; the removal goes by its media id.
        removeMediaId(media.getMediaId());
    }

    /**
     * singleMediaController is declared further down but field-injected like the others, so it is
     * set by the time any method runs after injection.
     */
    public void resetSingleMedia() {
        singleMediaController.replayCurrent();
    }

    public void removeMediaId(String mediaId) {
        mediaListController.removeMediaId(mediaId);
    }

    public String getCurrentMediaId() {
        return mediaListController.getCurrentMediaId();
    }

    public Observable<Media> requestMediaDetail(Media media) {
        return mediaListController.requestDetail(media);
    }

    public Observable<SongListResponse> searchSongs(String keyword, String language, String category, boolean exactMatch) {
        // Passes the fixed values 1 and 10 along with the search terms and exactMatch.
        return songService.aiSearchSongs(keyword, language, category, 1, 10, exactMatch);
    }

    public Observable<SongResponse> requestSongInfo(Media media, boolean forDisplay) {
        return mediaListController.requestSongInfo(media, forDisplay);
    }

    public Observable<UserMediaResponse> requestUserMediaInfo(Media media, boolean forDisplay) {
        return mediaListController.requestUserMediaInfo(media, forDisplay);
    }

    public Observable<LocalMovieResponse> requestLocalMovieInfo(Media media, boolean forDisplay) {
        return mediaListController.requestLocalMovieInfo(media, forDisplay);
    }

    public void updateSongDownload(SongDownloadUpdateRequest request) {
        // The media list is updated first, then the disco playlist manager. joinOrders calls this
        // on the main thread for each download report from the local server.
        mediaListController.updateSongDownload(request);
        playbackController.onDownloadUpdate(request);
    }

    public void clearMediaList() {
        mediaListController.clear();
    }

    public boolean isMediaDownloading() {
        return mediaListController.isDownloading();
    }

    public void syncMediaList() {
        mediaListController.sync();
    }

    public boolean isMediaPaused() {
        return mediaListController.isPaused();
    }

    public boolean isMediaReady() {
        return mediaListController.isReady();
    }
    /**
     * Used by resetSingleMedia and by the disco listener set in startPlaybackFlow.
     */
    @Inject
    PlaybackController singleMediaController;

    public void startMediaPlay() {
        mediaListController.startPlay();
    }

    public void stopMediaPlay() {
        mediaListController.stopPlay();
    }

    public void skipMedia() {
        mediaListController.skip();
    }

    public String getQrcodeText() {
        return qrcodeController.getOrderNo();
    }

    public void cancelSongRequests() {
        songService.refreshLanguages();
    }

    public void addMediaByKey(String mediaKey, String hash) {
        mediaListController.addMediaByKey(mediaKey, hash);
    }

    public void dropMediaById(String mediaId) {
        // Does the same as removeMediaId.
        removeMediaId(mediaId);
    }

    // Returns true at most once every 30 minutes.
    public boolean isThrottleElapsed() {
        // 30 * 60 * 1000 = 1,800,000 ms, computed in int without overflow. Since the test is
        // strictly greater, a call exactly 1,800,000 ms after a true one still returns false.
        // Because it reads the wall clock, setting the clock back delays the next true. With no
        // lock, two threads can both see true.
        boolean shouldReport = System.currentTimeMillis() - lastCheckTime > 30 * 60 * 1000;
        if (shouldReport) {
            lastCheckTime = System.currentTimeMillis();
        }
        return shouldReport;
    }

    public void upsertMedia(Media media) {
        // Replaces the first entry that isSame with the new media, keeping its position, and
        // otherwise appends. For example, cache [A, B] with B2 the same as B gives [A, B2], and an
        // unmatched C gives [A, B, C].
        for (int i = 0; i < mediaList.size(); ++i) {
            Media m = mediaList.get(i);
            if (m.isSame(media)) {
                mediaList.set(i, media);
                return;
            }
        }
        mediaList.add(media);
    }

    public void removeMediaFromCache(String mediaId) {
        if (mediaList.isEmpty()) {
            return;
        }
        // Searches from the end and stops at the first match. remove(Object) then deletes the
        // first element equal to that match. TextUtils.equals treats two nulls as equal, so a null
        // id matches an entry whose id is null.
        for(int i = mediaList.size() -1; i >= 0; --i) {
            Media m = mediaList.get(i);
            if (TextUtils.equals(m.getMediaId(), mediaId)){
                mediaList.remove(m);
                return;
            }
        }
    }

    /**
     * Returns the first match from the front, or null when none matches or the cache is empty. A
     * null id matches an entry with a null id.
     */
    public Media findMediaById(String mediaId) {
        for (Media m: mediaList) {
            if (TextUtils.equals(m.getMediaId(), mediaId)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Matches by id like findMediaById, not by isSame as upsertMedia does.
     */
    public boolean containsMediaId(String keyId) {
        for (Media media : mediaList) {
            if (TextUtils.equals(keyId, media.getMediaId())) {
                return true;
            }
        }
        return false;
    }

    public boolean isSwitchEnabled() {
        return switchEnabled;
    }

    public void setSwitchEnabled(boolean switchEnabled) {
        this.switchEnabled = switchEnabled;
    }

    public String getPlayKey() {
        return playCtrlHolder.getMaterialPath();
    }

    public LiveData<String> getPlayKeyLive() {
        return playCtrlHolder.getMaterialPathLiveData();
    }

    public String getDeviceId() {
        return deviceInfo.getDeviceId();
    }

    public int getDbCount() {
        return dbStore.getDbCount();
    }

    public Observable<Boolean> checkMediaAvailable(String currentFilename) {
        return mediaQueueController.isCustomPubPlay(currentFilename);
    }

    public void resetMediaFlag() {
        mediaFlagController.refresh(false);
    }

    /**
     * Records a click_button op with the given value.
     */
    public void reportClick(String ageTest) {
        logEvent("click_button", ageTest);
    }

    public void logEvent(String click, String button) {
        // A process-wide reporter singleton. Every op goes through it, whichever view model calls.
        OpDataReporter.getInstance().recordOp(click, button);
    }

    public LiveData<String> getQrcodeHint() {
        return qrcodeController.getScanUrlLive();
    }

    public OpData getSongOpData(Song song) {
        return licenseRepository.buildOpData(song);
    }

    public int getDbVersion() {
        return dbStore.getDbVersion();
    }

    public boolean isBusy() {
        // True in disco mode or while U-disk play is on.
        return isPlaybackReady() || isDisplayReady();
    }

    public void startPlaybackFlow() {
        // Reloads every playlist on each call, but attaches the listener only when none is set, so
        // repeated calls do not stack listeners. A listener set elsewhere first is kept, and this
        // one is never added.
        playbackController.loadAllPlaylists();
        if (playbackController.hasNoListener()) {
            playbackController.setListener(new DiscoPlaylistManager.Listener() {
                @Override
                public void onModeSwitched() {
                    // A mode switch replays the current media through the playback controller.
                    singleMediaController.replayCurrent();
                }

                @Override
                public void onMediaReady(Media media) {
                   singleMediaController.onMediaDownloadPaused(media);
                }
            });
        }
    }

    public boolean isPlaybackReady() {
        return playbackController.isDiscoMode();
    }

    public void switchDiscoMode(int mode) {
        playbackController.switchDiscoMode(mode);
    }


    public boolean isDisplayReady() {
        return displayState.isPlaying();
    }

    public boolean isFeatureEnabled() {
        return AppConfig.DeviceInfo.scoreEnabled;
    }

    public void setFeatureEnabled(boolean enabled){
        // The static flag is written first, so other readers see the new value before the services
        // change. Enabling also sets scoreActivated, which disabling leaves true. Without a check
        // against the current value, repeating a call starts or stops both services again.
        AppConfig.DeviceInfo.scoreEnabled = enabled;
        if(enabled) {
            AppConfig.DeviceInfo.scoreActivated = true;
            ScoreManager.getInstance().startDataService();
            scoreController.start();
        } else {
            ScoreManager.getInstance().stop();
            scoreController.stop();
        }
    }

    public void startAudio() {
        audioController.startDiscoIfNeeded();
    }

    public void stopAudio() {
        audioController.pauseVideo();
    }

    public void setAudioEnabled(boolean enabled) {
        audioController.onVideoPlayingChanged(enabled);
    }

    public void setAudioMuted(boolean enabled) {
        audioController.setDiscoVisible(enabled);
    }

    public boolean isRoomOnline() {
        return roomInfo.isPayEnabled();
    }

    public boolean isRoomReady() {
        return roomInfo.isRecharging();
    }

    public Observable<List<SkinPackage>> getSkinPackages() {
        return templateManager.getSkinPackages();
    }

    public void applySkin(SkinPackage skinPackage, SkinPackageManager.SkinSwitchListener listener) {
        templateManager.selectSkin(skinPackage, listener);
    }

    public void resetSkin() {
        templateManager.clearUserSkin();
    }

    public void addBroadcastListener(BroadcastListener listener) {
        broadcastController.setListener(listener);
    }

    public void sendVideoBroadcast(VideoBroadcast broadcast) {
        broadcastController.play(broadcast);
    }

    public void setBroadcastEnabled(boolean enabled){
        broadcastController.setEnabled(enabled);
    }

    public String getBroadcastUrl() {
        return broadcastController.getUrl();
    }

    public Observable<VideoBroadcastResponse> fetchBroadcastInfo() {
        return broadcastController.fetchBroadcast();
    }

    public boolean isBroadcasting() {
        return broadcastController.isBroadcasting();
    }

    public void startBgTask() {
        // Called as the room opens; stopBgTask is its close-room counterpart.
        bgTaskController.onOpenRoom();
    }

    public void stopBgTask() {
        bgTaskController.onCloseRoom();
    }

    public void stopBgPlayback() {
        bgPlaybackController.restartLocalServer();
    }

    public boolean isFullyReady() {
        return licenseRepository.isActivated() && licenseRepository.isVipInvalid() && roomInfo.isOfflineMode();
    }

    public TableBroadcastConfig getTableBroadcastConfig() {
        return dbStore.getTableBroadcastConfig();
    }

    public boolean isRoomCloseEnabled() {
        // getPlace must not return null here.
        return roomInfo.getPlace().isRoomCloseCtrl();
    }

    public void setHeartbeatEnabled(boolean enabled) {
        heartbeatController.setRoomCloseCtrl(enabled);
    }

    /**
     * Resume and stop both build the audio effects on first use through Lazy.
     */
    public void resumeAudioEffects() {
        audioEffects.get().resume();
    }

    public void stopAudioEffects() {
        audioEffects.get().stop();
    }

    public void removeCachedMedia(String filePath) {
        cachedMediaHolder.get().setSelectedPath(filePath);
    }

    public boolean isPortraitSupported() {
        // getStore is called twice; the null check on the first call guards the second.
        return dbStore.getStore() != null && dbStore.getStore().isSupportPortrait();
    }

    /**
     * Joins the queue to what orders songs: the lists' EventOrderSong posts and the cloud's pushed
     * ADD_MEDIA, TOP_MEDIA and DEL_MEDIA; and the local server's download reports, so that a
     * downloaded song moves on into the queue (and the download reporter hears of it). Dagger calls it once the fields are injected.
     */
    @Inject
    void joinOrders() {
        // EventBus finds onMessageEvent through its @Subscribe annotation. A second register of
        // the same object throws EventBusException, so this must run only once, as Dagger's method
        // injection on this singleton does.
        EventBus.getDefault().register(this);
        // pushedOrders is a field initialised during construction, so it is non-null by the time
        // injection methods run.
        dispatchWebSocketEvent(pushedOrders);
        // The download reporter's listener must be in place before the first progress report reaches it.
        registerDownloadingCallback();
        // The report is handed to the main thread with scheduleDirect, so updateSongDownload and
        // its list edits run there whatever thread the server calls from.
        addHttpHandler(new MarqueeUpdateAdapter() {
            @Override
            public void onSongDownloadUpdate(SongDownloadUpdateRequest request) {
                AndroidSchedulers.mainThread().scheduleDirect(() -> updateSongDownload(request));
            }
        });
    }

    /**
     * A song ordered from a list. One flagged for download was let through by the licence where it
     * was ordered; one only in the cloud goes through the licence manager first, which may refuse
     * and say why; one on the box joins the queue.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventOrderSong event) {
        // ThreadMode.MAIN runs this on the main thread, so the list edits need no hand-off.
        // isDownload is checked before isInCloud, so a cloud song flagged for download skips the
        // licence check.
        Song song = event.getSong();
        if (event.isDownload()) {
            downloadMedia(song, event.isAddToTop());
        } else if (song.isInCloud()) {
            // A fresh OpData is passed in. On approval, onMediaAction downloads the media the
            // manager hands back, which need not be this song object. onAction does nothing here.
            licenseRepository.checkPlayAllowed(song, new OpData(), new LicenseActivateView.LicenseActionCallback() {
                @Override
                public void onMediaAction(Media media, boolean isOrder) {
                    downloadMedia(media, event.isAddToTop());
                }

                @Override
                public void onAction() {
                }
            });
        } else {
            // The result of addMediaToList is ignored; the near-expiry check for a refused add
            // happens inside it.
            addMediaToList(song, event.isAddToTop());
        }
    }

    private void downloadMedia(Media media, boolean isTop) {
        // Passes isTop and true to requestMediaAdd on the IO pool and tracks the subscription with
        // addDisposable. The log records the response's error code, and failures are only logged.
        addDisposable(requestMediaAdd(media, isTop, true).subscribeOn(Schedulers.io())
                .subscribe(response -> Timber.d("order %s: %s", media.getMediaId(), response.getErrcode()), Timber::d));
    }

    /** A song pushed by the cloud is looked up on the local server: one on the box is queued, else downloaded. */
    private void orderPushedMedia(Media media, boolean isTop) {
        // LocalMovie is tested first, so a local movie never reaches the later branches and is
        // only looked up, never downloaded. With no subscribeOn, these lookups subscribe on the
        // main thread, where the pushes schedule this call.
        if (media instanceof LocalMovie) {
            addDisposable(requestLocalMovieInfo(media, isTop).subscribe(response -> { }, Timber::d));
        } else if (media instanceof Song) {
            addDisposable(requestSongInfo(media, isTop).subscribe(response -> {
                if (response.isNeedDownload()) {
                    // Songs download the song object from the response, while the user-media
                    // branch below downloads the pushed media itself. A null media falls through
                    // every branch and is ignored.
                    downloadMedia(response.getSong(), isTop);
                }
            }, Timber::d));
        } else if (media != null) {
            addDisposable(requestUserMediaInfo(media, isTop).subscribe(response -> {
                if (response.isNeedDownload()) {
                    downloadMedia(media, isTop);
                }
            }, Timber::d));
        }
    }

    /** The orders the cloud pushes and its asks for a song's recording, handled on the main thread; the other pushes are not the queue's. */
    private final SocketListeners.SocketListener pushedOrders = new SocketListeners.SocketListener() {
        @Override
        public void onAddMedia(MsgAddMedia.AddMedia media) {
            // Every queue change from a push hops to the main thread, matching onMessageEvent's
            // thread.
            AndroidSchedulers.mainThread().scheduleDirect(() -> orderPushedMedia(media.getMedia(), false));
        }

        @Override
        public void onTopMedia(MsgTopMedia.TopMedia media) {
            AndroidSchedulers.mainThread().scheduleDirect(() -> orderPushedMedia(media.getMedia(), true));
        }

        @Override
        public void onDelMedia(MsgDelMedia.DelMedia media) {
            // Deletion goes by media id only, through the same path as removeMediaId.
            AndroidSchedulers.mainThread().scheduleDirect(() -> removeMediaId(media.getMediaId()));
        }

        @Override
        public void onUploadSongRecord(String deviceRecordId) {
            // The upload is started from the main thread, like the queue pushes.
            AndroidSchedulers.mainThread().scheduleDirect(() -> scoreController.uploadRecord(deviceRecordId));
        }

        @Override
        public void onSwitchDiscoMode(MsgSwitchDiscoMode.SwitchDiscoMode mode) {
        }

        @Override
        public void onUpdatePlayCtrlConf(PlayCtrl soundCtrl, PlayCtrl lightCtrl, DoorLight doorLight, SoundLightConf soundLightConf) {
        }

        @Override
        public void onReportFile(String postfix, String path) {
            // Unlike the pushes above, this runs on the thread the socket delivers on, and it
            // builds the uploader on first use.
            monitorFileUploader.get().uploadFile(postfix, path);
        }

        @Override
        public void onSwitchSound(MsgSwitchSound.SwitchSound sound) {
        }

        @Override
        public void onSwitchLight(MsgSwitchLight.SwitchLight light) {
        }

        @Override
        public void onSongTitled(MsgSongTitled.SongTitleInfo info) {
        }

        @Override
        public void onExpression(MsgExpression.Expression expression) {
        }

        @Override
        public void onCavcaPayed(MsgCavcaPayed.CavcaPayed payed) {
        }
    };
}

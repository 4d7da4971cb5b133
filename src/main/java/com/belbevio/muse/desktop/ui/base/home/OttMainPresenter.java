/*
 * Drives the home screen's shared controls: the control bar, the on-screen keyboard, a floating
 * panel, the AI ordering overlays and many lazily built dialogs, turning user input into calls on
 * injected controllers, EventBus posts and socket messages. attachActivity must run first, since
 * it supplies the activity that every dialog and toast uses and the Handler that progress
 * callbacks go through; setControllers then supplies the RoomViewModel and registers httpHandler
 * with it, and bindLayout, bindKeyboard, bindFloatingView and setOverlayContainer must come before
 * the methods that use those views. Dialogs are cached in fields on first use and reused until
 * clearDialogs nulls them. Network and disk work runs on RxJava io or executor threads and returns
 * to the main thread; long jobs such as database sync, disk scan, upgrade and udisk disabling
 * report progress through httpHandler, which posts numbered messages to MainHandler to update or
 * close the progress dialogs.
 */
package com.belbevio.muse.desktop.ui.base.home;

import javax.inject.Singleton;
import com.belbevio.muse.desktop.ui.base.view.BaseView;
import javax.inject.Inject;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.belbevio.ailight.AiLight;
import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.FileUtils;
import com.belbevio.muse.common.utils.ScreenUtils;
import com.belbevio.muse.common.utils.StorageUtils;
import com.belbevio.muse.common.utils.StringUtils;
import com.belbevio.muse.common.utils.ToastUtils;
import com.belbevio.muse.common.utils.ViewClickUtils;
import com.belbevio.muse.common.utils.device.StorageDevice;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.AudioEQSetting;
import com.belbevio.muse.desktop.common.bean.ForceExitMsg;
import com.belbevio.muse.desktop.common.bean.OpData;
import com.belbevio.muse.desktop.common.bean.Pkg;
import com.belbevio.muse.desktop.common.bean.Singer;
import com.belbevio.muse.desktop.common.bean.VideoBroadcast;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.display.ScreenRotation;
import com.belbevio.muse.desktop.common.event.EventDbSyncSuccess;
import com.belbevio.muse.desktop.common.event.EventDeleteSong;
import com.belbevio.muse.desktop.common.event.EventDeleteSongSuccess;
import com.belbevio.muse.desktop.common.event.EventDiskSearchSuccess;
import com.belbevio.muse.desktop.common.event.EventOpenOrderList;
import com.belbevio.muse.desktop.common.event.EventOpenSearch;
import com.belbevio.muse.desktop.common.event.EventOrderSong;
import com.belbevio.muse.desktop.common.event.EventShowVolumeChange;
import com.belbevio.muse.desktop.common.event.EventUDiskDisableSuccess;
import com.belbevio.muse.desktop.common.event.EventUpdateFavSongSuccess;
import com.belbevio.muse.desktop.common.zip.PkgUtils;
import com.belbevio.muse.desktop.common.view.listener.OnSearchListener;
import com.belbevio.muse.desktop.common.view.OttKeyboardView;
import com.belbevio.muse.desktop.common.view.layout.CtrlLayout;
import com.belbevio.muse.desktop.viewmodel.RoomViewModel;
import com.belbevio.muse.desktop.viewmodel.songlist.SongListPresenter;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.db.entity.License;
import com.belbevio.muse.desktop.feature.store.eq.AudioEqManager;
import com.belbevio.muse.desktop.feature.record.MicSoundDetector;
import com.belbevio.muse.desktop.feature.key.BackKeyHandler;
import com.belbevio.muse.desktop.feature.license.OttLicenseManager;
import com.belbevio.muse.desktop.feature.light.LightCtrl;
import com.belbevio.muse.desktop.feature.mic.MicController;
import com.belbevio.muse.desktop.feature.playback.PlaybackController;
import com.belbevio.muse.desktop.feature.be.volume.MuseVolumeController;
import com.belbevio.muse.desktop.feature.ad.AdManager;
import com.belbevio.muse.desktop.feature.remote.AdRepository;
import com.belbevio.muse.desktop.feature.opdata.OpDataReporter;
import com.belbevio.muse.desktop.feature.restart.RestartReceiver;
import com.belbevio.muse.desktop.feature.disco2.RoomCloseController;
import com.belbevio.muse.desktop.feature.appstore.AppStoreManager;
import com.belbevio.muse.desktop.feature.storage.ExternalStorageManager;
import com.belbevio.muse.desktop.feature.system.ThunderDisplayHelper;
import com.belbevio.muse.desktop.feature.system.SystemFeature;
import com.belbevio.muse.desktop.feature.system.callback.CommandCallback;
import com.belbevio.muse.desktop.feature.cloudsong.CloudSongManager;
import com.belbevio.muse.desktop.feature.vod.VodController;
import com.belbevio.muse.desktop.network.error.ErrorMessageResolver;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.network.http.response.VideoBroadcastResponse;
import com.belbevio.muse.desktop.network.httpserver.HttpHandler;
import com.belbevio.muse.desktop.network.httpserver.MarqueeUpdateAdapter;
import com.belbevio.muse.desktop.network.httpserver.request.DbSyncUpdateRequest;
import com.belbevio.muse.desktop.network.httpserver.request.DbUpgradeUpdateRequest;
import com.belbevio.muse.desktop.network.httpserver.request.DiskSearchUpdateRequest;
import com.belbevio.muse.desktop.network.httpserver.request.UdiskDisableProgressRequest;
import com.belbevio.muse.desktop.network.websocket.SocketMessageType;
import com.belbevio.muse.desktop.ui.base.BaseFragment;
import com.belbevio.muse.desktop.ui.base.dialog.AgreementDialog;
import com.belbevio.muse.desktop.ui.base.dialog.AiOrderSongView;
import com.belbevio.muse.desktop.ui.base.dialog.BaseDialog;
import com.belbevio.muse.desktop.ui.base.dialog.CommonDialog;
import com.belbevio.muse.desktop.ui.base.dialog.LoadingDialog;
import com.belbevio.muse.desktop.ui.base.dialog.PasswordDialog;
import com.belbevio.muse.desktop.ui.base.navigation.PageNavigator;
import com.belbevio.muse.desktop.ui.ott.dialog.AiActionDialog;
import com.belbevio.muse.desktop.ui.ott.dialog.AtmosphereDialog;
import com.belbevio.muse.desktop.ui.ott.dialog.DeviceDialog;
import com.belbevio.muse.desktop.ui.ott.dialog.ExitDialog;
import com.belbevio.muse.desktop.ui.base.dialog.InputDialog;
import com.belbevio.muse.desktop.ui.ott.dialog.LicenseActivateView;
import com.belbevio.muse.desktop.ui.ott.dialog.LicenseVipView;
import com.belbevio.muse.desktop.ui.ott.dialog.PresetDialog;
import com.belbevio.muse.desktop.ui.ott.dialog.ScoreDialog;
import com.belbevio.muse.desktop.ui.ott.dialog.ScoreModeDialog;
import com.belbevio.muse.desktop.ui.ott.dialog.ScreenScaleDialog;
import com.belbevio.muse.desktop.ui.ott.dialog.SongActionDialog;
import com.belbevio.muse.desktop.ui.ott.dialog.SyncProgressDialog;
import com.belbevio.muse.desktop.ui.ott.dialog.ToneDialog;
import com.belbevio.muse.desktop.ui.ott.dialog.TouchCorrectDialog;
import com.belbevio.muse.desktop.ui.ott.dialog.ai.AiGuideDialog;
import com.belbevio.muse.desktop.ui.ott.dialog.broadcast.BroadcastDialog;
import com.belbevio.muse.desktop.ui.ott.dialog.storage.AuthStorageDialog;
import com.belbevio.muse.desktop.ui.ott.dialog.storage.StoragePickerDialog;
import com.belbevio.muse.desktop.ui.ott.dialog.volume.VolumeController;
import com.belbevio.muse.desktop.ui.ott.setting.info.SettingDialog;
import com.belbevio.muse.desktop.ui.ott.songlist.OttSongListFragment;
import com.belbevio.muse.desktop.ui.video.VideoPlayController;
import com.belbevio.score.ScoreConfig;
import com.belbevio.score.model.SingerSimilarResult;
import com.belbevio.muse.desktop.R;
import com.jakewharton.rxbinding3.view.RxView;
import dagger.Lazy;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import timber.log.Timber;

@Singleton
public class OttMainPresenter implements OttMainView, BaseView {
    @Inject
    public OttMainPresenter() {
    }

    /**
     * Context for every dialog, toast, string lookup and restart call. It stays null until
     * attachActivity runs, and each later call replaces it.
     */
    private AppCompatActivity activity;
    /**
     * Single-thread executor for delayedOrder's bitmap captures, so captures run one at a time in
     * the order the animations were requested.
     */
    private ExecutorService executor;
    /**
     * Built in attachActivity with the no-argument Handler constructor, so it delivers on the
     * Looper of the thread that called attachActivity. httpHandler sends every progress message
     * through it.
     */
    private MainHandler handler;
    /**
     * Subtracted from global y coordinates in delayedOrder so the flying snapshot lands in the
     * layout's own coordinates. It is 0 when the UI config hides the status bar.
     */
    private int statusBarHeight;

    /**
     * The control bar, set by bindLayout. Player callbacks check it for null because the player
     * can report before binding, but most other methods use it unchecked.
     */
    private CtrlLayout mainLayout;
    private OttKeyboardView keyboardView;

    /**
     * Parent for the AI countdown and order overlays. While it is null, ensureCountdownDialog and
     * ensureOrderDialog create nothing.
     */
    private FrameLayout container;
    /**
     * The fragment shown in the floating panel. Clicks on the floating view go to its
     * onFloatingClick, and hideFloating sets it back to null so later clicks are ignored.
     */
    private BaseFragment fragment;
    /**
     * Two alternate views that showPrimaryView, showSecondaryView and hideSecondaryViews switch
     * between; the secondary one is optional.
     */
    private View primaryView, secondaryView;

    /**
     * Lazy defers building each dependency until its first get() and then returns that same
     * instance. Go by each field's type, not its name: webSocketProvider yields an AdManager whose
     * send() carries the socket messages, micProvider yields an AdRepository used for pay-sing
     * volumes, and atmosphereProvider yields a MicController used in AI mode.
     */
    @Inject
    public Lazy<PlaybackController> playerProvider;
    @Inject
    public Lazy<ExternalStorageManager> settingProvider;
    @Inject
    public Lazy<OttLicenseManager> licenseProvider;
    @Inject
    public Lazy<AppDatabase2> databaseProvider;
    /**
     * playbackProvider yields the VideoPlayController, which mirrors the AI overlays and has its
     * overlay paused and resumed around several dialogs. playerProvider is the PlaybackController
     * that receives the audio and playback commands.
     */
    @Inject
    Lazy<VideoPlayController> playbackProvider;
    @Inject
    public Lazy<ErrorMessageResolver> networkErrorProvider;
    @Inject
    Lazy<AdManager> webSocketProvider;
    @Inject
    Lazy<CloudSongManager> userProvider;
    @Inject
    Lazy<BackKeyHandler> featureProvider;
    @Inject
    Lazy<AppStoreManager> soundProvider;
    @Inject
    PageNavigator navigator;
    @Inject
    Lazy<MuseVolumeController> mediaProvider;
    @Inject
    Lazy<AdRepository> micProvider;
    @Inject
    Lazy<LightCtrl> lightingProvider;
    @Inject
    Lazy<SystemFeature> systemProvider;
    @Inject
    VodController audioProvider;
    @Inject
    Lazy<AudioEqManager> eqProvider;
    @Inject
    Lazy<MicSoundDetector> singGuideProvider;
    @Inject
    Lazy<RoomCloseController> authProvider;
    @Inject
    Lazy<MicController> atmosphereProvider;
    /**
     * Supplied by setControllers. It is the source of room state (play control, network and
     * auto-play flags, special modes) and of the requests for sync, scan, delete and broadcast.
     * Most methods use it unchecked, so setControllers must come before them.
     */
    private RoomViewModel deviceController;
    private SongListPresenter songListController;
    /**
     * Created on the first showRotationDialog and reused afterwards.
     */
    private ThunderDisplayHelper rotationController;

    private PresetDialog presetDialog;
    private SyncProgressDialog syncProgressDialog;
    private CommonDialog activateByHandDialog;
    private CommonDialog deviceDisabledDialog;
    private CommonDialog networkDialog;
    private CommonDialog leaveModeDialog;
    private CommonDialog upgradeDialog;
    private LicenseVipView licenseDialog;
    private LicenseActivateView activationDialog;
    private InputDialog diskDialog;
    private StoragePickerDialog storageDialog;
    private VolumeController volumeDialog;
    /**
     * Kept so that a volume dialog built later still receives the latest value.
     */
    private boolean soundCtrlInstalled;
    private ScoreDialog scoreDialog;
    private AtmosphereDialog lightingDialog;
    private ToneDialog tonePanel;
    private SongActionDialog songActionDialog;
    private AiActionDialog countdownDialog;
    private LoadingDialog progressDialog;
    private AiOrderSongView orderDialog;
    private CommonDialog syncHintDialog;
    private AgreementDialog agreementDialog;
    private AgreementDialog vipAgreementDialog;
    private PasswordDialog passwordDialog;
    private ScoreModeDialog scoreModeDialog;
    private AiGuideDialog aiDialog;
    private AuthStorageDialog storagePickerDialog;
    private SettingDialog settingDialog;
    private DeviceDialog deviceDialog;
    private TouchCorrectDialog reminderDialog;
    private BroadcastDialog broadcastDialog;
    private CommonDialog rotationDialog;
    /**
     * One disposable shared by startTimer and startOrderTimer. cancelTimer disposes whichever hide
     * timer is pending.
     */
    private Disposable timerDisposable;

    /**
     * Pushed into the volume dialog each time showVolumeDialog runs, so the value survives the
     * dialog being rebuilt after clearDialogs.
     */
    private boolean volumeEnabled = false;
    /**
     * Set while the agreement text is loading so that repeated showAgreementDialog calls return
     * early. It is cleared after the dialog shows or the load fails.
     */
    private boolean agreementLoading = false;

    /**
     * Must run before anything else, because it sets the activity, the Handler for progress
     * messages and the executor. statusBarHeight is measured only when the UI config says the
     * status bar is shown; otherwise it is 0. Each call creates a fresh handler and executor.
     */
    @Override
    public void attachActivity(AppCompatActivity activity) {
        this.activity = activity;
        this.handler = new MainHandler(this);
        this.statusBarHeight = AppConfig.config.ui.statusBar ? ScreenUtils.getStatusBarHeight(activity) : 0;
        this.executor = Executors.newSingleThreadExecutor();
    }


    /**
     * Stores the controllers and registers httpHandler so that server progress updates reach
     * MainHandler. dismissAll unregisters it, and syncData and scanLocalFiles register it again
     * before starting their jobs.
     */
    @Override
    public void setControllers(RoomViewModel deviceController, SongListPresenter songListPresenter) {
        this.deviceController = deviceController;
        this.songListController = songListPresenter;
        this.deviceController.addHttpHandler(httpHandler);
    }

    /**
     * Confirming reboots the system when needRestart is set and otherwise calls exitApp;
     * cancelling opens the Wi-Fi settings. The cancel button is hidden only when forceExist and
     * needRestart are both false. With forceExist, the title and message are also saved to the
     * database as a ForceExitMsg. Outside desktop mode, a 10-second countdown starts that rewrites
     * the title each second and calls exitApp when it ends, whatever button is pressed in the
     * meantime.
     */
    @Override
    public void showExitDialog(String title, String message,
                               boolean forceExist, boolean needRestart) {
        ExitDialog dialog = new ExitDialog(activity);
        dialog.setListener(new ExitDialog.Listener() {
            @Override
            public void onConfirm() {
                if (needRestart) {
                    systemProvider.get().reboot();
                } else {
                    OttMainPresenter.this.exitApp();
                }
            }

            @Override
            public void onCancel() {
                OttMainPresenter.this.navigator.openWifiSettings(activity);
            }
        });
        dialog.setMessage(message);
        dialog.setTitle(title);
        if (forceExist) {
            databaseProvider.get().saveForceExitMsg(new ForceExitMsg(title, message));
        } else if (!needRestart) {
            dialog.hideCancelButton();
        }
        if (needRestart) {
            dialog.showRestartHint();
        }

        dialog.show();

        if (!AppConfig.config.isDesktop) {
            // CountDownTimer(10000, 1000) ticks about once a second. The seconds shown are
            // millisUntilFinished integer-divided by 1000, so 9985 ms left shows 9 and 1999 ms
            // shows 1. The timer is not kept in a field, and nothing here cancels it.
            new CountDownTimer(10000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    dialog.setTitle(title
                            + "\n\n" + activity.getString(R.string.invalid_channel_mode_exit_in, millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    OttMainPresenter.this.exitApp();
                }
            }.start();
        }
    }

    /**
     * The null checks let it run before bindLayout or bindKeyboard. It then drops the cached
     * dialog references.
     */
    @Override
    public void release() {
        if (this.mainLayout != null) {
            mainLayout.reset();
        }

        if (this.keyboardView != null) {
            keyboardView.release();
        }

        clearDialogs();
    }

    /**
     * Only nulls references: it neither dismisses nor releases the dialogs, so a dialog still on
     * screen stays there. The next ensure or show call for each of these builds a new one against
     * the current activity.
     */
    private void clearDialogs() {
        songActionDialog = null;
        volumeDialog = null;
        storageDialog = null;
        scoreDialog = null;
        syncProgressDialog = null;
        countdownDialog = null;
        orderDialog = null;
        licenseDialog = null;
        activationDialog = null;
        diskDialog = null;
        activateByHandDialog = null;
        deviceDisabledDialog = null;
        presetDialog = null;
        scoreModeDialog = null;
        tonePanel = null;
        lightingDialog = null;
        leaveModeDialog = null;
        broadcastDialog = null;
        passwordDialog = null;
    }


    /**
     * The dialog is built once, but its callback is replaced on every call so it captures this
     * call's fragment and operation data. Callers reach it through showSongAction.
     */
    private void showSongActionDialog(BaseFragment curFragment, final OpData data) {
        if (this.songActionDialog == null) {
            this.songActionDialog = new SongActionDialog(activity, featureProvider.get());
        }

        this.songActionDialog.setCallback(new SongActionDialog.Callback() {
            @Override
            public void onSongAction(final Song song, View view) {
                songActionDialog.dismissDialog();
                if (song.isInCloud()) {
                    if (song.isFromLocal()) {
                        ToastUtils.show(activity, R.string.song_file_not_exist_hint);
                        return;
                    }
                    licenseProvider.get().checkPlayAllowed(activity, song, true, data, new LicenseActivateView.LicenseActionCallback() {
                        @Override
                        public void onMediaAction(Media media, boolean isOrder) {
                            if (media.isFromLocal()) {
                                ToastUtils.show(activity, R.string.song_file_not_exist_hint);
                                return;
                            }
                            delayedOrder(view, () -> addSongToTop(song));
                        }

                        @Override
                        public void onAction() {

                        }
                    });
                } else {
                    delayedOrder(view, ()-> orderLocalSongToTop(song));
                }

                // Logged on every path except the early missing-file return. It runs as soon as
                // the licence check starts, not after the song is ordered.
                OpDataReporter.getInstance().recordOpWithData("click_button", "top_song", data);
            }

            // Sends deviceController.requestSongDelete on the io thread. The map step posts
            // EventUpdateFavSongSuccess with position -1 for every response, OK or not, and does
            // so on the io thread before the result reaches the main thread. onError and
            // onComplete are empty, so a failed request ends silently.
            @Override
            public void onFavorite(final Song song) {
                songActionDialog.dismissDialog();
                deviceController.requestSongDelete(song)
                        .subscribeOn(Schedulers.io())
                        .map(response ->  updateFavSong(song, response))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer() {
                            @Override
                            public void onNext(Object response) {
                                final BaseResponse res = (BaseResponse) response;
                                if (res.isOK()) {
                                    // The text depends on song.fav_at at response time: above zero
                                    // shows the added text, and zero or below shows the cancelled
                                    // text. A non-OK response shows no toast.
                                    ToastUtils.showShort(activity, song.fav_at > 0
                                            ? R.string.song_action_fav_success
                                            : R.string.song_action_fav_cancel_success);
                                }
                            }

                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onError(Throwable throwable) {
                            }

                            @Override
                            public void onSubscribe(Disposable disposable) {
                            }
                        });
            }

            // Passes the response through unchanged; its only job is the side effect of posting
            // the event.
            private BaseResponse updateFavSong(Song song, BaseResponse response) {
                EventBus.getDefault().post(new EventUpdateFavSongSuccess(-1, song));

                return response;
            }

            // Goes through requirePassword with inSetting false, so the out-of-setting password
            // rule decides whether a password is asked for.
            @Override
            public void onDelete(final int position, final Song song) {
                requirePassword(false, () -> deleteSongNow(position, song));
            }

            // The deleting itself is left to the EventDeleteSong subscriber; this method only
            // posts the event and closes the action dialog.
            private void deleteSongNow(int position, Song song) {
                EventBus.getDefault().post(new EventDeleteSong(position, song));
                songActionDialog.dismissDialog();
            }

            // On the song-list fragment, the list is filtered to the singer in place and the
            // singer's name is put into the keyboard's text. From any other fragment, the singer
            // page opens instead.
            @Override
            public void onSinger(Singer singer) {
                songActionDialog.dismissDialog();
                if (curFragment instanceof OttSongListFragment) {
                    songListController.setSinger(singer, true);
                    keyboardView.setText(singer.getName());
                } else {
                    navigator.openSinger(curFragment, singer);
                }
            }
        });

    }

    /**
     * Orders the song to the top of the queue, asking for a download when it is in the cloud.
     * onSongAction calls this only from its cloud branch.
     */
    private static void addSongToTop(Song song) {
        EventBus.getDefault().post(new EventOrderSong.Builder().song(song).setDownload(song.isInCloud())
                .setAddToTop(true).build());
    }

    /**
     * The same top-of-queue order, but with download always off, for songs not in the cloud.
     */
    private static void orderLocalSongToTop(Song song) {
        EventBus.getDefault().post(new EventOrderSong.Builder().song(song).setDownload(false).setAddToTop(true).build());
    }

    /**
     * Builds or reuses the volume dialog and pushes the remembered enabled and sound-control flags
     * into it. It does not show the dialog; showVolume does that.
     */
    private void showVolumeDialog() {
        this.ensureVolumeDialog();
        this.volumeDialog.setVolumeEnabled(volumeEnabled);
        this.volumeDialog.setSoundCtrlVisible(soundCtrlInstalled);
    }

    /**
     * Updates a live dialog at once; otherwise the flag waits for showVolumeDialog.
     */
    @Override
    public void setSoundCtrlInstalled(boolean installed) {
        this.soundCtrlInstalled = installed;
        if (this.volumeDialog != null) {
            this.volumeDialog.setSoundCtrlVisible(installed);
        }
    }

    /**
     * Built once, with a listener that routes each control by mode. Music volume and mute go over
     * the socket when remote control is on and the SDK is connected, to the pay variants in
     * pay-sing, and to the local player otherwise. Tone steps always go both to the local player
     * and over the socket. Reverb steps stay local.
     */
    private void ensureVolumeDialog() {
        if (this.volumeDialog == null) {
            this.volumeDialog = new VolumeController(activity);
            this.volumeDialog.setListener(new VolumeController.VolumeListener() {
                @Override
                public void onVolumeUp() {
                    // Both conditions are needed: remote control without a connected SDK falls
                    // through to the pay-sing or local branch.
                    if (AppConfig.isRemoteControl() && AppConfig.Sdk.connected) {
                        webSocketProvider.get().send(SocketMessageType.INCR_MUSIC_VOLUME.toString());
                    } else if (AppConfig.config.paySing) {
                        playerProvider.get().payMusicVolumeUp();
                    } else {
                        playerProvider.get().musicVolumeUp();
                    }
                }

                @Override
                public void onVolumeDown() {
                    if (AppConfig.isRemoteControl() && AppConfig.Sdk.connected) {
                        webSocketProvider.get().send(SocketMessageType.DECR_MUSIC_VOLUME.toString());
                    } else if (AppConfig.config.paySing) {
                        playerProvider.get().payMusicVolumeDown();
                    } else {
                        playerProvider.get().musicVolumeDown();
                    }
                }

                @Override
                public void onMute() {
                    if (AppConfig.isRemoteControl() && AppConfig.Sdk.connected) {
                        webSocketProvider.get().send(SocketMessageType.SWITCH_SILENCE_STATUS.toString());
                    } else {
                        playerProvider.get().toggleMute();
                    }
                }

                @Override
                public void onToneUp() {
                    playerProvider.get().stepPitchUp();
                    webSocketProvider.get().send(SocketMessageType.INCR_TONE.toString());
                }

                @Override
                public void onToneDown() {
                    playerProvider.get().stepPitchDown();
                    webSocketProvider.get().send(SocketMessageType.DECR_TONE.toString());
                }

                @Override
                public void onToneStd() {
                    playerProvider.get().toneStandard();
                    webSocketProvider.get().send(SocketMessageType.STD_TONE.toString());
                }

                @Override
                public void onEffectUp() {
                    playerProvider.get().stepReverbUp();
                }

                @Override
                public void onEffectDown() {
                    playerProvider.get().stepReverbDown();
                }

                @Override
                public void onMicDown() {
                    // Mic volume differs from music volume: remote control alone is enough to send
                    // over the socket, with no connection check. Pay-sing mode sends the socket
                    // message and also changes the volume through the repository. AI mode uses the
                    // MicController, and every other case uses the player's mic step.
                    if (AppConfig.isRemoteControl()) {
                        webSocketProvider.get().send(SocketMessageType.DECR_MIC_VOLUME.toString());
                    } else if (AppConfig.isPaySingMode()) {
                        webSocketProvider.get().send(SocketMessageType.DECR_MIC_VOLUME.toString());
                        micProvider.get().micVolumeDown();
                    } else if (CommonConfig.isAiMode) {
                        atmosphereProvider.get().micVolumeDown();
                    } else {
                        playerProvider.get().stepMicDown();
                    }
                }

                @Override
                public void onMicUp() {
                    if (AppConfig.isRemoteControl()) {
                        webSocketProvider.get().send(SocketMessageType.INCR_MIC_VOLUME.toString());
                    } else if (AppConfig.isPaySingMode()) {
                        webSocketProvider.get().send(SocketMessageType.INCR_MIC_VOLUME.toString());
                        micProvider.get().micVolumeUp();
                    } else if (CommonConfig.isAiMode) {
                        atmosphereProvider.get().micVolumeUp();
                    } else {
                        playerProvider.get().stepMicUp();
                    }
                }

                // Mixed volume acts only in pay-sing and AI mode; elsewhere the button does
                // nothing.
                @Override
                public void onMixedDown() {
                    if (AppConfig.isPaySingMode()) {
                        webSocketProvider.get().send(SocketMessageType.DECR_MIXED_VOLUME.toString());
                        micProvider.get().mixedVolumeDown();
                    } else if (CommonConfig.isAiMode) {
                        atmosphereProvider.get().mixedVolumeDown();
                    }
                }

                @Override
                public void onMixedUp() {
                    if (AppConfig.isPaySingMode()) {
                        webSocketProvider.get().send(SocketMessageType.INCR_MIXED_VOLUME.toString());
                        micProvider.get().mixedVolumeUp();
                    } else if (CommonConfig.isAiMode) {
                        atmosphereProvider.get().mixedVolumeUp();
                    }
                }

                // Order volume acts only in pay-sing mode, where it sends the music-volume socket
                // message and changes the repository's music volume.
                @Override
                public void onOrderVolumeDown() {
                    if (AppConfig.isPaySingMode()) {
                        webSocketProvider.get().send(SocketMessageType.DECR_MUSIC_VOLUME.toString());
                        micProvider.get().musicVolumeDown();
                    }
                }

                @Override
                public void onOrderVolumeUp() {
                    if (AppConfig.isPaySingMode()) {
                        webSocketProvider.get().send(SocketMessageType.INCR_MUSIC_VOLUME.toString());
                        micProvider.get().musicVolumeUp();
                    }
                }

                // Hands off to the AppStoreManager to open the sound-control app.
                @Override
                public void onSoundCtrl() {
                    soundProvider.get().openSoundCtrlApp(true);
                }
            });
        }
    }

    /**
     * Only ensures the dialog exists. Its listener passes the resume flag and the chosen devices
     * to the two-argument onLocalFileConfirmed, which asks for confirmation before scanning.
     */
    private void showStorageDialog() {
        if (this.storageDialog == null) {
            this.storageDialog = new StoragePickerDialog(activity);
            this.storageDialog.setListener((resumeScan, list) -> onLocalFileConfirmed(resumeScan, list));
        }
    }

    /**
     * Only ensures the dialog exists; a chosen count goes to onDiskChanged.
     */
    private void showDiskDialog() {
        if (this.diskDialog == null) {
            this.diskDialog = new InputDialog(activity);
            this.diskDialog.setListener(diskCount -> onDiskChanged(diskCount));
        }
    }

    /**
     * The value is stored first, so showInputDialog reads it back next time, and is then applied
     * to the video controller.
     */
    private void onDiskChanged(int diskCount) {
        this.databaseProvider.get().setInputChannel(diskCount);
        this.playbackProvider.get().setInputChannel(diskCount);
    }

    private void ensurePresetDialog() {
        if (this.presetDialog == null) {
            this.presetDialog = new PresetDialog(activity);
            this.presetDialog.setListener(preset -> onPresetSelected(preset));
        }
    }

    /**
     * Same pattern as the input channel: the preset is stored, then applied to the player.
     */
    private void onPresetSelected(int preset) {
        this.databaseProvider.get().setPreset(preset);
        this.playerProvider.get().applyPreset(preset);
    }

    /**
     * restartApp and exitApp differ only in the boolean passed to RestartReceiver.restartApp.
     */
    private void restartApp() {
        RestartReceiver.restartApp(activity, true);
    }

    /**
     * Waits three seconds on the io scheduler and then restarts. Observable.timer emits a single 0
     * and completes, and an error also restarts, so the restart happens either way. This runs
     * after storage permission succeeds, which leaves the success toast time to show.
     */
    private void enableDelayed() {
        Observable.timer(3L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object value) {
                        restartApp();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        restartApp();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    private void exitApp() {
        RestartReceiver.restartApp(activity, false);
    }

    /**
     * Builds the dialog only once; showUpgradeDb replaces the message passed on that first call
     * before each later show.
     */
    private void showUpgradeDbDialog(int getImportDbTip) {
        if (upgradeDialog == null) {
            upgradeDialog = new CommonDialog.Builder(activity)
                    .layout(R.layout.ott_dialog_confirm)
                    .messageRes(getImportDbTip)
                    .cancelable(true)
                    .leftText(R.string.setting_upgrade_db_button)
                    .onConfirm((Dialog dialog) -> onUpgradeConfirmed(dialog))
                    .build();
        }
    }

    /**
     * The dialog is dismissed before the upgrade request starts, so the progress dialog that
     * follows is the only one left on screen.
     */
    private void onUpgradeConfirmed(Dialog dialog) {
        upgradeDialog.dismiss();
        upgradeDatabase();
    }

    /**
     * Asks the server for the upgrade through fetchPlaybackReport. An OK reply only means the job
     * started: the loading dialog goes up, the player is told data is updating and user info is
     * refreshed. The final outcome arrives as a what-4 message in MainHandler, which hides the
     * dialog. A failed reply or an error shows the upgrade-failed text with the resolved reason.
     */
    private void upgradeDatabase() {
        deviceController.fetchPlaybackReport().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object response) {
                        final BaseResponse res = (BaseResponse) response;

                        if (res.isOK()) {
                            showProgressMessage(R.string.setting_upgrade_db_loading);

                            refreshLocal();
                            loadUserInfo();
                        } else {
                            showFormattedMessage(R.string.setting_upgrade_db_fail,
                                    networkErrorProvider.get().getMessage(res.getErrcode(), res.getErrmsgArgs()));
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        showFormattedMessage(R.string.setting_upgrade_db_fail, throwable.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    /**
     * Creates the overlay only once a container exists. setOverlayContainer must therefore come
     * before addOrder, onOrderAdded, removeOrder and startTimer, which use countdownDialog without
     * a null check.
     */
    private void ensureCountdownDialog() {
        if (countdownDialog == null && container != null) {
            countdownDialog = new AiActionDialog(activity, container);
        }
    }

    /**
     * The same container rule applies to the order overlay used by showOrderTitle, addOrders,
     * showOrderText and startOrderTimer.
     */
    private void ensureOrderDialog() {
        if (orderDialog == null && container != null) {
            orderDialog = new AiOrderSongView(activity, container);
        }
    }

    /**
     * One LoadingDialog is shared by every long job (upgrade, delete, scan, EQ, storage
     * permission); showing it again only replaces the text.
     */
    private void ensureProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(activity);
        }
    }

    /**
     * Only drops the cached dialog references.
     */
    @Override
    public void onDestroy() {
        clearDialogs();
    }

    /**
     * Unregisters httpHandler, so server progress no longer reaches MainHandler until syncData or
     * scanLocalFiles registers it again. It then closes the sync-hint and loading dialogs and
     * drops the cached references. setControllers must have run first, because deviceController is
     * used unchecked.
     */
    @Override
    public void dismissAll() {
        deviceController.removeHttpHandler(httpHandler);

        if (syncHintDialog != null) {
            syncHintDialog.dismiss();
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        clearDialogs();
    }

    /**
     * The layout must be a CtrlLayout, or the cast throws. The method registers this presenter as
     * a player listener, which is how onPlayStart, onPlayPauseChange and the tone callbacks
     * arrive. It then copies the current play state and volume into the bar before wiring the
     * bar's buttons.
     */
    @Override
    public void bindLayout(ConstraintLayout layout) {
        mainLayout = (CtrlLayout) layout;

        // With control extras on in desktop mode, the atmosphere button shows only when the room
        // has at least one config, and the score button shows only on supported devices.
        if (CommonConfig.ctrlExtrasEnabled && AppConfig.isDesktopMode()) {
            mainLayout.setAtmosphereVisible(deviceController.getConfigCount() != 0);
        }

        if (CommonConfig.ctrlExtrasEnabled && AppConfig.isDesktopMode()) {
            mainLayout.setScoreVisible(AppConfig.DeviceInfo.isSupported());
        }

        playerProvider.get().addListener(this);

        // Pause is applied after play, so a video that reports both playing and paused ends up in
        // the pause state.
        if (playerProvider.get().isVideoPlaying()) {
            mainLayout.showPlayState();
        }

        if (playerProvider.get().isPausedState()) {
            mainLayout.showPauseState();
        }

        // The int cast drops any fraction of the current volume; for example, 37.8 becomes 37.
        mainLayout.setSoundProgress((int) mediaProvider.get().getCurrentVolume());

        // Search and the order list open through EventBus so that whichever page listens can
        // react. The other buttons call the player or open panels held by this presenter.
        mainLayout.setListener(new CtrlLayout.CtrlListener() {
            @Override
            public void onSearch() {
                EventBus.getDefault().post(new EventOpenSearch());
            }

            @Override
            public void onOrderList() {
                EventBus.getDefault().post(new EventOpenOrderList());
            }

            @Override
            public void onSwitchTrack() {
                playerProvider.get().switchOriginAccomp();
            }

            @Override
            public void onReplay() {
                playerProvider.get().stepEffectDown();
            }

            @Override
            public void onPlayNext() {
                playerProvider.get().replayCurrent();
            }

            @Override
            public void onTogglePause() {
                playerProvider.get().resumeVideo();
            }

            @Override
            public void onVolume() {
                EventBus.getDefault().post(new EventShowVolumeChange(false));
            }

            @Override
            public void onVolumeDown() {
                playerProvider.get().musicVolumeDown();
            }

            @Override
            public void onVolumeUp() {
                playerProvider.get().musicVolumeUp();
            }

            @Override
            public void onMute() {
                playerProvider.get().toggleMute();
            }

            @Override
            public void onToneUp() {
                playerProvider.get().stepPitchUp();
            }

            @Override
            public void onToneDown() {
                playerProvider.get().stepPitchDown();
            }

            @Override
            public void onToneStd() {
                playerProvider.get().toneStandard();
            }

            @Override
            public void onEffectUp() {
                playerProvider.get().stepReverbUp();
            }

            @Override
            public void onEffectDown() {
                playerProvider.get().stepReverbDown();
            }

            // These last four buttons open panels owned by this presenter rather than calling the
            // player.
            @Override
            public void onAtmosphere() {
                showAtmosphereDialog();
            }

            @Override
            public void onTone() {
                showTonePanel();
            }

            @Override
            public void onAiGuide() {
                showAiLightDialog();
            }

            @Override
            public void onScoreMode() {
                showScoreModeDialog();
            }
        });
    }

    @Override
    public void showLayout() {
        mainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLayout() {
        mainLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void updateOrderCount(int count) {
        mainLayout.setOrderCount(count);
    }

    @Override
    public void focusLayout() {
        mainLayout.requestFocus();
        mainLayout.reset();
    }

    /**
     * Host view for fragment content, set by bindFloatingView. showFragment, hideFloating and
     * focusFloating use it unchecked.
     */
    private View floatingView;

    /**
     * Clicks reach the shown fragment's onFloatingClick by one of two throttled paths. With fast
     * click on and smooth scroll off, RxView's throttleFirst passes the first click and drops any
     * others within the next 500 ms. Otherwise ViewClickUtils.throttleClick wraps the same
     * forwarding. With no fragment shown, a click does nothing.
     */
    @Override
    public void bindFloatingView(View view) {
        floatingView = view;

        if (AppConfig.isFastClickEnabled() && !AppConfig.isSmoothScroll()) {
            RxView.clicks(view)
                    .throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .subscribe(new Observer() {
                        @Override
                        public void onNext(Object value) {
                            if (fragment != null) {
                                fragment.onFloatingClick();
                            }
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                        }
                    });
        } else {
            ViewClickUtils.throttleClick(view, 100L, 500L, () -> dismissFragment());
        }
    }

    /**
     * Only forwards the click to the current fragment; hiding the floating view is done by
     * hideFloating.
     */
    private void dismissFragment() {
        if (fragment != null) {
            fragment.onFloatingClick();
        }
    }

    /**
     * margin holds left, top, right and bottom in that order and must have at least four entries.
     * Only positive entries are written, so a zero or negative entry leaves that margin as it was,
     * and no margin can be set back to 0 here. For example, {20, 0, 0, 40} sets left to 20 and
     * bottom to 40. The params object is edited in place before the view is made visible.
     */
    @Override
    public void showFragment(BaseFragment fragment, int[] margin) {
        this.fragment = fragment;

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) floatingView.getLayoutParams();

        if (margin[0] > 0) {
            params.leftMargin = margin[0];
        }

        if (margin[1] > 0) {
            params.topMargin = margin[1];
        }

        if (margin[2] > 0) {
            params.rightMargin = margin[2];
        }

        if (margin[3] > 0) {
            params.bottomMargin = margin[3];
        }

        floatingView.setVisibility(View.VISIBLE);
    }

    /**
     * Clearing fragment first means a late throttled click finds nothing to forward to.
     */
    @Override
    public void hideFloating() {
        fragment = null;
        floatingView.setVisibility(View.GONE);
    }

    @Override
    public void focusFloating() {
        floatingView.requestFocus();
    }

    @Override
    public void setPrimaryView(View view) {
        primaryView = view;
    }

    /**
     * Hides the secondary view if there is one. primaryView must have been set.
     */
    @Override
    public void showPrimaryView() {
        if (secondaryView != null) {
            secondaryView.setVisibility(View.GONE);
        }

        primaryView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSecondaryView(View view) {
        secondaryView = view;
    }

    /**
     * Without a secondary view nothing changes, so the primary view stays visible.
     */
    @Override
    public void showSecondaryView() {
        if (secondaryView != null) {
            primaryView.setVisibility(View.GONE);
            secondaryView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides both views, but only when a secondary view exists; with none, the primary view is left
     * showing.
     */
    @Override
    public void hideSecondaryViews() {
        if (secondaryView != null) {
            primaryView.setVisibility(View.GONE);
            secondaryView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAtmosphereVisible(boolean enabled) {
        mainLayout.setAtmosphereVisible(enabled);
    }

    /**
     * The Latin layout is used for every region except "cn". TextUtils.equals treats a null region
     * as different, so null also gets the Latin layout.
     */
    @Override
    public void bindKeyboard(ConstraintLayout view) {
        keyboardView = (OttKeyboardView) view;

        if (!TextUtils.equals(CommonConfig.region, "cn")) {
            keyboardView.useLatinLayout();
        }
    }

    @Override
    public void setKeyboardListener(OnSearchListener searchListener) {
        keyboardView.setOnSearchListener(searchListener);
    }

    /**
     * Clears any previous search text before the keyboard becomes visible, so each opening starts
     * empty.
     */
    @Override
    public void showKeyboard() {
        keyboardView.clearSearch();

        keyboardView.setInputType(0);

        keyboardView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideKeyboard() {
        keyboardView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void resetKeyboard() {
        keyboardView.resetInputButtons();
    }

    @Override
    public void backspaceKeyboard() {
        keyboardView.deleteBackward();
    }

    /**
     * View.hasFocus is true when focus is on the keyboard itself or on any of its keys.
     */
    @Override
    public boolean isKeyboardActive() {
        return keyboardView.hasFocus();
    }

    @Override
    public void toggleKeyboardLayout() {
        keyboardView.toggleLayout();
    }

    @Override
    public void resetKeyboardSearch() {
        keyboardView.clearSearchFocus();
    }

    @Override
    public void setKeyboardHistory(List<String> history) {
        keyboardView.setCandidateWords(history);
    }

    /**
     * Order matters: showSongActionDialog builds the dialog and installs this call's callback
     * before reset, setAnchor and show run on it. The dialog receives the item index and whether
     * touch mode is on.
     */
    @Override
    public void showSongAction(int position, int index, Song song, View view, BaseFragment curFragment, OpData data) {
        showSongActionDialog(curFragment, data);
        songActionDialog.reset();
        songActionDialog.setAnchor(view);
        songActionDialog.show(index, song, CommonConfig.isTouchMode());
    }

    @Override
    public void showVolume(boolean mode) {
        showVolumeDialog();
        volumeDialog.setMode(mode);
        volumeDialog.show();
    }

    /**
     * Creates the volume dialog if needed, so the mute state is held even before the dialog is
     * shown. It also mirrors the state to the control bar, which requires that bindLayout has run.
     */
    @Override
    public void setMute(boolean mute) {
        showVolumeDialog();
        volumeDialog.setMuted(mute);
        mainLayout.setShowMute(mute);
    }

    /**
     * Stores the flag and pushes it into the dialog at once, creating the dialog if needed.
     */
    @Override
    public void setVolumeEnabled(boolean enabled) {
        volumeEnabled = enabled;
        showVolumeDialog();
    }

    /**
     * The device list is read again from the storage manager on every opening;
     * updateStorageDevices replaces it while the dialog is open.
     */
    @Override
    public void showStorageSelect(boolean resumeScan) {
        showStorageDialog();
        storageDialog.setResume(resumeScan);
        storageDialog.setDevices(settingProvider.get().getMountedDevices());
        storageDialog.show();
    }

    @Override
    public void updateStorageDevices(List<StorageDevice> devices) {
        showStorageDialog();
        storageDialog.setDevices(devices);
    }

    @Override
    public void showDbSyncHint() {
        // Built once and not cancelable, so the only way out is the sync button.
        if (syncHintDialog == null) {
            syncHintDialog = new CommonDialog.Builder(activity)
                    .layout(R.layout.ott_dialog_confirm)
                    .messageRes(R.string.setting_database_sync_hint)
                    .leftText(R.string.setting_database_sync_button)
                    .cancelable(false)
                    .onConfirm((Dialog dialog) -> onSyncHintConfirmed(dialog))
                    .build();
        }
        syncHintDialog.show();
    }

    /**
     * Dismisses the hint before syncData shows its own progress dialog.
     */
    private void onSyncHintConfirmed(Dialog dialog) {
        syncHintDialog.dismiss();
        syncData();
    }

    /**
     * setMessage runs on every call because the dialog keeps the text it was first built with.
     */
    @Override
    public void showUpgradeDb(int resId) {
        showUpgradeDbDialog(resId);
        upgradeDialog.setMessage(resId);
        upgradeDialog.show();
    }

    /**
     * Skipped in pay-sing mode. The ScoreDialog shows the current and latest versions, and its
     * confirm button starts upgradeDatabase.
     */
    @Override
    public void showUpgradeDbPrompt(int current, int latest) {
        if (AppConfig.config.paySing) {
            return;
        }
        if (scoreDialog == null) {
            scoreDialog = new ScoreDialog(activity, view -> onScoreDialogConfirm(view));
        }
        scoreDialog.setVersions(current, latest);
        scoreDialog.show();
    }

    private void onScoreDialogConfirm(View view) {
        scoreDialog.dismiss();
        upgradeDatabase();
    }

    @Override
    public void setOverlayContainer(FrameLayout layout) {
        container = layout;
    }

    /**
     * Pauses the video controller's overlay before showing the dialog. The dismiss listener,
     * installed once when the dialog is built, resumes the overlay. The controller is then told
     * the guide is up.
     */
    @Override
    public void showAiLightDialog() {
        playbackProvider.get().pauseOverlay();

        if (aiDialog == null) {
            aiDialog = new AiGuideDialog(activity);
            aiDialog.setOnDismissListener((DialogInterface dialog) -> {
                onAiDialogDismiss(dialog);
            });
        }

        aiDialog.show();

        playbackProvider.get().onAiGuideShown();
    }

    private void onAiDialogDismiss(DialogInterface dialog) {
        playbackProvider.get().resumeOverlay();
    }

    /**
     * Builds a fresh dialog for each request, with the song name in the message. Confirming runs
     * deleteSongRequest for the given list position.
     */
    @Override
    public void showDeleteConfirm(final int position, final Song song) {
        new CommonDialog.Builder(activity)
                .layout(R.layout.ott_dialog_confirm)
                .messageRes(R.string.song_delete_confirm, song.getMediaName())
                .cancelable(true)
                .showCancel()
                .onConfirm((Dialog dialog) -> deleteSong(position, song, dialog))
                .build()
                .show();
    }

    private void deleteSong(final int position, final Song song, Dialog dialog) {
        deleteSongRequest(position, song);
    }

    /**
     * Shows the loading dialog, deletes the song and its file on the io thread, and hides the
     * dialog on either outcome. On success, the passed Song instance has its path, filename and
     * download URL set to empty in place, so every holder of that instance sees the change;
     * EventDeleteSongSuccess is then posted with the position. Failures show the song name with
     * the resolved reason.
     */
    private void deleteSongRequest(final int position, final Song song) {
        showProgressMessage(R.string.song_deleting);

        deviceController.deleteSongAndFile(song)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object response) {
                        hideProgress();
                        final BaseResponse res = (BaseResponse) response;
                        if (res.isOK()) {
                            song.setPath("");
                            song.setFilename("");
                            song.setDownloadUrl("");

                            EventBus.getDefault().post(new EventDeleteSongSuccess(position, song));
                        } else {
                            showFormattedMessage(R.string.song_delete_fail,
                                    song.getMediaName(),
                                    networkErrorProvider.get().getMessage(res.getErrcode(), res.getErrmsgArgs()));
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        hideProgress();

                        showFormattedMessage(R.string.song_delete_fail,
                                song.getMediaName(),
                                throwable.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    /**
     * An activated licence is paired with getConfigSecondary, otherwise with getConfigPrimary. The
     * pair is bound to whichever of the two licence views exists; neither view is created here.
     */
    @Override
    public void onLicenseUpdate(License license) {
        String api_key = license.isActivated()
                ? licenseProvider.get().getConfigSecondary()
                : licenseProvider.get().getConfigPrimary();

        if (licenseDialog != null) {
            licenseDialog.bind(license, api_key);
        }

        if (activationDialog != null) {
            activationDialog.bind(license, api_key);
        }
    }

    /**
     * Built once. The left button has no action of its own, and the right one starts manual
     * activation. The show listener notifies the licence manager each time the prompt appears.
     */
    @Override
    public void showActivateByHand() {
        if (activateByHandDialog == null) {
            activateByHandDialog = new CommonDialog.Builder(activity)
                    .layout(R.layout.ott_dialog_confirm)
                    .messageRes(R.string.license_activate_by_hand)
                    .cancelable(true)
                    .hideTitle()
                    .leftText(R.string.license_activate_by_hand_button_cancel)
                    .rightText(R.string.license_activate_by_hand_button_confirm)
                    .showCancel()
                    .clickListener(new CommonDialog.DialogClickListener() {
                        @Override
                        public void onLeftClick(Dialog dialog) {

                        }

                        @Override
                        public void onRightClick(Dialog dialog) {
                            licenseProvider.get().activateByHand();
                        }
                    })
                    .build();

            activateByHandDialog.setOnShowListener((DialogInterface dialog) -> onActivateDialogShow(dialog));
        }

        activateByHandDialog.show();
    }

    private void onActivateDialogShow(DialogInterface dialog) {
        licenseProvider.get().onManualActivateShown();
    }

    /** The hand activation's result dialog was confirmed: the prompt closes and the licence is read again. */
    @Override
    public void onHandActivated(boolean activated) {
        // The null check covers a prompt that was never built, and isShowing skips one that is
        // already closed.
        if (activateByHandDialog != null && activateByHandDialog.isShowing()) {
            activateByHandDialog.dismiss();
        }
        onActivated(activated);
    }

    /** The licence views show what the cloud says now; nothing here marks the box activated. */
    @Override
    public void onActivated(boolean activated) {
        licenseProvider.get().refreshLicense();
    }

    /** The full-screen scale is kept and applied to the player at once. */
    @Override
    public void openFullscreenPage() {
        // A new ScreenScaleDialog is built for each call and opens at the stored scale.
        new ScreenScaleDialog(activity, R.string.setting_fullscreen).show(databaseProvider.get().getFullScreenScale(), scale -> {
            databaseProvider.get().setFullScreenScale(scale);
            playerProvider.get().setFullScreenScale(scale);
        });
    }

    /** The windowed video's scale is kept and applied to the video view at once. */
    @Override
    public void openVideoScalePage() {
        new ScreenScaleDialog(activity, R.string.setting_video_scale).show(databaseProvider.get().getVideoScale(), scale -> {
            databaseProvider.get().setVideoScale(scale);
            playbackProvider.get().setVideoScale(scale);
        });
    }

    /**
     * Plays a fly-to-bar animation and runs the listener when it ends, so a song is ordered only
     * after its snapshot reaches the order button. The view is captured to a bitmap on the
     * executor thread. Then, on the main thread, an ImageView of the view's size is added at the
     * view's on-screen position to the control bar's parent, which must be a ConstraintLayout. If
     * the capture throws, onError does nothing and the listener never runs.
     */
    @Override
    public void delayedOrder(View view, OnAnimateEndListener listener) {
        Observable.create((ObservableOnSubscribe<Object>) emitter -> captureViewBitmap(view, emitter))
                .subscribeOn(Schedulers.from(executor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object value) {
                        Bitmap bitmap = (Bitmap) value;
                        Rect rect = new Rect();
                        view.getGlobalVisibleRect(rect);
                        Rect target = new Rect();
                        mainLayout.getOrderTargetRect(target);
                        ImageView imageView = new ImageView(activity);
                        // A pivot of 0,0 makes the scaling shrink toward the top-left corner,
                        // which is the point the x and y animations move.
                        imageView.setPivotX(0.0F);
                        imageView.setPivotY(0.0F);
                        imageView.setImageBitmap(bitmap);
                        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(view.getWidth(), view.getHeight());
                        params.setMargins(rect.left, rect.top - statusBarHeight, rect.right, rect.bottom);
                        ((ConstraintLayout) mainLayout.getParent()).addView(imageView, params);
                        AnimatorSet set = new AnimatorSet();
                        // All five animations last 200 ms and play together: position moves from
                        // the source rect to the target rect, scale goes from 1 to 0.3, and alpha
                        // goes from 1 to 0.2. Y is shifted by statusBarHeight at both ends; for
                        // example, a source top of 300, a target top of 980 and a 40 px status bar
                        // animate y from 260 to 940.
                        ObjectAnimator moveX = ObjectAnimator.ofFloat(imageView, View.X, new float[]{rect.left, target.left});
                        moveX.setDuration(200L);
                        ObjectAnimator moveY = ObjectAnimator.ofFloat(imageView, View.Y,
                                new float[]{rect.top - statusBarHeight, target.top - statusBarHeight});
                        moveY.setDuration(200L);
                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, View.SCALE_X, new float[]{1.0F, 0.3F});
                        scaleX.setDuration(200L);
                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, new float[]{1.0F, 0.3F});
                        scaleY.setDuration(200L);
                        ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView, View.ALPHA, new float[]{1.0F, 0.2F});
                        alpha.setDuration(200L);
                        set.playTogether(moveX, moveY, scaleX, scaleY, alpha);
                        set.setInterpolator(new AccelerateDecelerateInterpolator());
                        set.addListener(new AnimatorListenerAdapter() {
                            // The temporary view is removed from the same parent it was added to,
                            // before the order action runs.
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                ((ConstraintLayout) mainLayout.getParent()).removeView(imageView);
                                listener.onAnimateEnd();
                            }

                            @Override
                            public void onAnimationStart(Animator animator) {
                            }
                        });
                        set.start();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    /**
     * Runs on the executor thread. The drawing-cache bitmap is copied with createBitmap before the
     * cache is disabled, because disabling it destroys the cache. The copy is emitted once, and
     * the stream never completes.
     */
    private static void captureViewBitmap(View view, ObservableEmitter emitter) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        emitter.onNext(bitmap);
    }

    /**
     * With full tone control, the tone panel is built if missing and its key control follows
     * hasNewTone. The volume dialog's tone buttons follow hasNewTone only if that dialog exists.
     * toneChanged is not read.
     */
    @Override
    public void onMediaToneChanged(Media media, boolean hasNewTone, boolean toneChanged) {
        if (AppConfig.config.player.fullToneCtrl) {
            if (null == tonePanel) {
                ensureTonePanel();
            }
            tonePanel.setKeyEnabled(hasNewTone);
        }

        if (volumeDialog != null) {
            volumeDialog.setToneEnabled(hasNewTone);
        }
    }

    @Override
    public void onMediaAdded(Media media) {

    }

    @Override
    public void onMediaRemoved(Media media) {

    }

    @Override
    public void onPlayStart() {
        // The null checks in these player callbacks are needed because the player can report
        // before bindLayout has run.
        if (mainLayout != null) {
            mainLayout.showPlayState();
        }
    }

    @Override
    public void onMediaStop(Media media) {
        if (mainLayout != null) {
            mainLayout.showStopState();
        }
    }

    @Override
    public void onPlayPauseChange(boolean isPause) {
        if (mainLayout != null) {
            if (isPause) {
                mainLayout.showPauseState();
            } else {
                mainLayout.showPlayState();
            }
        }
    }

    @Override
    public void onStateChanged(boolean isOrdered) {
        // Shows the resume state whatever isOrdered says.
        if (mainLayout != null) {
            mainLayout.showResumeState();
        }
    }

    @Override
    public void showSoundLevel(int level, boolean isUp) {
        // isUp is not used; only the level reaches the bar.
        mainLayout.setSoundProgress(level);
    }

    /**
     * Cancels any pending hide timer first, so an older countdown does not close the new text. The
     * text is also mirrored to the video controller.
     */
    @Override
    public void addOrder(String songId) {
        ensureCountdownDialog();
        cancelTimer();
        countdownDialog.showText(songId);
        playbackProvider.get().onAiAction(songId);
    }

    @Override
    public void onOrderAdded(SingerSimilarResult result) {
        ensureCountdownDialog();
        cancelTimer();
        countdownDialog.showHighlightedText(result);
        playbackProvider.get().onAiResult(result);
    }

    /**
     * Unlike addOrder, this leaves a pending hide timer running.
     */
    @Override
    public void removeOrder(String id) {
        ensureCountdownDialog();
        countdownDialog.refreshText(id);
        playbackProvider.get().onAiActionText(id);
    }

    /**
     * A delay of 0 or less hides the overlay at once. Otherwise a timer on the computation
     * scheduler hides it on the main thread; for example, 25 waits 10 s and 3 waits 3 s.
     */
    @Override
    public void startTimer(int delay) {
        ensureCountdownDialog();

        // The dialog stays open for at most 10 seconds
        if (delay > 10) {
            delay = 10;
        }

        if (delay > 0) {
            this.timerDisposable = Observable.timer(delay, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer<Long>) l -> onTimerFinished(l),
                            (Consumer<Throwable>) throwable -> onTimerError(throwable));
        } else {
            countdownDialog.hide();
            playbackProvider.get().onAiActionHidden();
        }
    }

    /**
     * Success and error end the same way, so a failing timer still hides the overlay and tells the
     * video controller.
     */
    private void onTimerFinished(Long l) {
        countdownDialog.hide();
        playbackProvider.get().onAiActionHidden();
    }

    private void onTimerError(Throwable throwable) {
        countdownDialog.hide();
        playbackProvider.get().onAiActionHidden();
    }

    @Override
    public void showOrderTitle(String title) {
        ensureOrderDialog();
        orderDialog.show(title);
        playbackProvider.get().onAiOrderTitle(title);
    }

    @Override
    public void addOrders(List<Song> mediaList, int current, int total, boolean hasMore) {
        ensureOrderDialog();

        orderDialog.updateSongs(mediaList, current, total, hasMore);
        playbackProvider.get().onAiOrderSongs(mediaList, current, total, hasMore);
    }

    @Override
    public void showOrderText(String text) {
        ensureOrderDialog();
        orderDialog.showInfo(text);
        playbackProvider.get().onAiOrderText(text);
    }

    /**
     * There is no ten-second cap here, unlike startTimer. A positive delay first cancels the
     * shared pending timer, which also stops a countdown that startTimer started; 0 or less hides
     * the overlay at once.
     */
    @Override
    public void startOrderTimer(int delay) {
        ensureOrderDialog();

        if (delay > 0) {
            cancelTimer();

            this.timerDisposable = Observable.timer(delay, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer<Long>) l -> onOrderTimerFinished(l),
                            (Consumer<Throwable>) throwable -> onOrderTimerError(throwable));
        } else {
            orderDialog.hide();
            playbackProvider.get().onAiOrderHidden();
        }
    }

    private void onOrderTimerFinished(Long l) {
        orderDialog.hide();
        playbackProvider.get().onAiOrderHidden();
    }

    private void onOrderTimerError(Throwable throwable) {
        orderDialog.hide();
        playbackProvider.get().onAiOrderHidden();
    }

    /**
     * Shows the dialog before setting its text and reuses the single LoadingDialog. Callers close
     * it through hideProgress or through a MainHandler outcome.
     */
    @Override
    public void showProgressMessage(int resId) {
        ensureProgressDialog();
        progressDialog.show();
        progressDialog.setMessageRes(resId);
    }

    /**
     * The isShowing check means extra calls do nothing.
     */
    @Override
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Opens at the stored channel value that onDiskChanged keeps.
     */
    @Override
    public void showInputDialog() {
        showDiskDialog();
        diskDialog.setCurrent(databaseProvider.get().getInputChannel());
        diskDialog.show();
    }

    /**
     * dismissOnClick(false) keeps the dialog up while the app restarts. Both buttons restart
     * through RestartReceiver with false, and the right one opens the Wi-Fi settings first.
     */
    @Override
    public void showDeviceDisabledDialog() {
        if (deviceDisabledDialog == null) {
            deviceDisabledDialog = new CommonDialog.Builder(activity)
                    .layout(R.layout.ott_dialog_confirm)
                    .messageRes(R.string.device_disabled_tip)
                    .dismissOnClick(false)
                    .hideTitle()
                    .rightText(R.string.device_disabled_open_network)
                    .clickListener(new CommonDialog.DialogClickListener() {
                        @Override
                        public void onLeftClick(Dialog dialog) {
                            RestartReceiver.restartApp(activity, false);
                        }

                        @Override
                        public void onRightClick(Dialog dialog) {
                            navigator.openWifiSettings(activity);
                            RestartReceiver.restartApp(activity, false);
                        }
                    })
                    .build();
        }

        deviceDisabledDialog.show();
    }

    /**
     * Skipped in pay-sing mode. The button text is chosen once, when the dialog is built, while
     * onNetworkConfirmed reads the same config flag at click time.
     */
    @Override
    public void showNetworkDialog() {
        if (AppConfig.config.paySing) {
            return;
        }

        if (networkDialog == null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(activity)
                    .layout(R.layout.ott_dialog_confirm)
                    .messageRes(R.string.network_connect_hint)
                    .cancelable(true);

            int buttonText = AppConfig.config.ui.showNetStatusButton
                    ? R.string.network_go_connect
                    : R.string.confirm;

            networkDialog = builder.leftText(buttonText)
                    .dismissOnClick(true)
                    .showCancel()
                    .onConfirm((Dialog dialog) -> onNetworkConfirmed(dialog))
                    .build();
        }

        networkDialog.show();
    }

    /**
     * Without the net-status button, confirming only closes the dialog.
     */
    private void onNetworkConfirmed(Dialog dialog) {
        if (AppConfig.config.ui.showNetStatusButton) {
            navigator.openWifiSettings(activity);
        }
    }

    /**
     * hide, not dismiss, keeps the dialog's window for the next showNetworkDialog.
     */
    @Override
    public void hideNetworkDialog() {
        if (networkDialog != null && networkDialog.isShowing()) {
            networkDialog.hide();
        }
    }

    /**
     * Writes the value into the tone panel's mic volume; nothing happens until the panel exists.
     */
    @Override
    public void setVolumeLevel(int val) {
        if (tonePanel != null) {
            tonePanel.setMicVolume(val);
        }
    }

    /**
     * Passes the value to the tone panel's setKey; nothing happens until the panel exists.
     */
    @Override
    public void setVolumeMute(int val) {
        if (tonePanel != null) {
            tonePanel.setKey(val);
        }
    }

    @Override
    public void refreshVolume() {
        if (volumeDialog != null) {
            volumeDialog.refresh();
        }
    }

    /**
     * Returns at once when the UI config has no agreement or a load is already running. On first
     * use the text is loaded on the io thread and the dialog is built on the main thread; later
     * calls reuse it and only update forceAgree. Agreeing records AppConfig.agreementVersion.
     * Disagreeing opens a confirm dialog whose left button exits the app and whose right button
     * closes only itself, leaving the agreement up.
     */
    @Override
    public void showAgreementDialog(final boolean forceAgree) {
        if (!AppConfig.config.ui.agreement) {
            return;
        }

        if (agreementLoading) {
            return;
        }

        agreementLoading = true;
        if (agreementDialog == null) {
            // A copy in the app's files directory takes precedence; an empty path tells
            // loadAgreement to read the bundled asset instead.
            String dir = activity.getFilesDir().getPath() + File.separator + "agreement.txt";

            if (!FileUtils.exists(dir)) {
                dir = "";
            }

            final String filePath = dir;

            Observable.create((ObservableOnSubscribe<Object>) emitter -> loadAgreement(filePath, emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onNext(Object value) {
                            String agreement = (String) value;
                            agreementDialog = new AgreementDialog(activity,
                                    R.string.user_agreement_title,
                                    agreement,
                                    new AgreementDialog.Callback() {
                                        @Override
                                        public void onAgree() {
                                            agreementDialog.dismiss();
                                            databaseProvider.get().setAgreementAccepted(AppConfig.agreementVersion);
                                        }

                                        @Override
                                        public void onDisagree() {
                                            new CommonDialog.Builder(activity)
                                                    .layout(R.layout.ott_dialog_confirm)
                                                    .messageRes(R.string.user_disagree_agreement_hint)
                                                    .cancelable(true)
                                                    .leftText(R.string.confirm)
                                                    .rightText(R.string.cancel)
                                                    .dismissOnClick(true)
                                                    .hideTitle()
                                                    .showCancel()
                                                    .clickListener(new CommonDialog.DialogClickListener() {
                                                        @Override
                                                        public void onLeftClick(Dialog dialog) {
                                                            exitApp();
                                                        }

                                                        @Override
                                                        public void onRightClick(Dialog dialog) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .build()
                                                    .show();
                                        }
                                    });
                            agreementDialog.setForceAgree(forceAgree);
                            agreementDialog.show();
                            agreementLoading = false;
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // The flag is cleared so a later call can retry; no dialog is shown
                            // for a failed load.
                            agreementLoading = false;
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                        }
                    });
        } else {
            agreementDialog.setForceAgree(forceAgree);
            agreementDialog.show();
            agreementLoading = false;
        }
    }

    /**
     * Runs on the io thread. When CommonConfig.getPlatform() returns 2, the text goes through
     * StringUtils.toTraditional. The result is emitted once, followed by completion.
     */
    private void loadAgreement(String filePath, ObservableEmitter emitter) {
        String agreement;
        if (TextUtils.isEmpty(filePath)) {
            agreement = FileUtils.readAsset(activity, "agreement.txt", true);
        } else {
            agreement = FileUtils.readFile(filePath);
        }

        emitter.onNext(CommonConfig.getPlatform() == 2 ? StringUtils.toTraditional(agreement) : agreement);
        emitter.onComplete();
    }

    /**
     * Loads the bundled vipAgreement.txt on the io thread the first time and builds the dialog on
     * the main thread; later calls just show it. Agreeing closes it, and disagreeing does nothing.
     * Unlike showAgreementDialog, there is no loading flag, and load errors are dropped.
     */
    @Override
    public void showVipAgreement() {
        if (vipAgreementDialog == null) {
            Observable.create((ObservableOnSubscribe<Object>) emitter -> loadVipAgreement(emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onNext(Object value) {
                            String agreement = (String) value;
                            vipAgreementDialog = new AgreementDialog(activity,
                                    R.string.recharge_license_agreement,
                                    agreement,
                                    new AgreementDialog.Callback() {
                                        @Override
                                        public void onAgree() {
                                            vipAgreementDialog.dismiss();
                                        }

                                        @Override
                                        public void onDisagree() {

                                        }
                                    });

                            vipAgreementDialog.show();
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                        }
                    });
        } else {
            vipAgreementDialog.show();
        }
    }

    private void loadVipAgreement(ObservableEmitter emitter) {
        String agreement = FileUtils.readAsset(activity, "vipAgreement.txt", true);

        emitter.onNext(CommonConfig.getPlatform() == 2 ? StringUtils.toTraditional(agreement) : agreement);
        emitter.onComplete();
    }

    /**
     * Runs close at once, with no dialog, when settings passwords are unsupported or when the
     * stored rule for this context (inside or outside settings) does not ask for one. For example,
     * inSetting false with isPwdRequiredOutSetting false calls close immediately. inSetting is a
     * boxed Boolean that gets unboxed, so null throws. The dialog is reused and its success
     * listener is replaced on each call, so only the latest caller's action runs.
     */
    @Override
    public void requirePassword(Boolean inSetting, PasswordDialog.OnSuccessListener close) {
        if (!AppConfig.config.auth.supportSettingsPwd
                || (!inSetting && !databaseProvider.get().isPwdRequiredOutSetting())
                || (inSetting && !databaseProvider.get().isPwdRequiredInSetting())) {
            close.onSuccess();
            return;
        }

        if (passwordDialog == null) {
            passwordDialog = new PasswordDialog(activity, 0);
        }

        passwordDialog.setOnSuccessListener(close);
        passwordDialog.show();
    }


    /**
     * Opens at the stored preset; a pick goes to onPresetSelected.
     */
    @Override
    public void showPresetSelector() {
        ensurePresetDialog();
        presetDialog.setCurrent(databaseProvider.get().getPreset());
        presetDialog.show();
    }

    /**
     * Builds the atmosphere dialog if needed and sets its light checkbox; setAutoLightEnabled sets
     * the same checkbox.
     */
    @Override
    public void setAiLightEnabled(boolean enable) {
        if (lightingDialog == null) {
            ensureLightingDialog();
        }

        lightingDialog.setLightChecked(enable);
    }

    @Override
    public void setAutoLightEnabled(boolean enable) {
        if (lightingDialog == null) {
            ensureLightingDialog();
        }

        lightingDialog.setLightChecked(enable);
    }

    /**
     * Outside a special mode, the listener runs at once with leaveModeDialog, which is null until
     * a leave prompt has been built. In a special mode, the disco text is chosen, or the udisk
     * text for any other special mode. The dialog is built once and reused, and its message and
     * confirm action are replaced on each call.
     */
    @Override
    public void checkLeaveMode(CommonDialog.DialogDismissListener listener) {
        RoomViewModel controller = deviceController;
        if (controller != null && controller.isSpecialMode()) {
            int messageRes;
            if (deviceController.isDiscoMode()) {
                messageRes = R.string.disco_mode_leave_tip;
            } else {
                messageRes = R.string.udisk_mode_leave_tip;
            }
            if (leaveModeDialog == null) {
                leaveModeDialog = new CommonDialog.Builder(activity)
                        .messageRes(messageRes)
                        .cancelable(true)
                        .layout(R.layout.ott_dialog_confirm)
                        .build();
            }
            leaveModeDialog.setMessage(messageRes);
            leaveModeDialog.setOnConfirm(dialog -> confirmLeaveMode(listener, dialog));
            leaveModeDialog.show();
            return;
        }
        listener.onConfirm(leaveModeDialog);
    }

    /**
     * The listener runs before the dialog is dismissed.
     */
    private static void confirmLeaveMode(CommonDialog.DialogDismissListener listener, Dialog dialog) {
        listener.onConfirm(dialog);
        dialog.dismiss();
    }

    /**
     * Refreshes the play control, network, play-control readiness and auto-play state, plus the
     * current light, on every opening, since the dialog is reused.
     */
    @Override
    public void showAtmosphereDialog() {
        if (lightingDialog == null) {
            ensureLightingDialog();
        }

        lightingDialog.update(deviceController.getPlayCtrl(),
                deviceController.isNetworkReady(),
                deviceController.isPlayCtrlReady(),
                deviceController.isAutoPlay());
        lightingDialog.setCurrentLightId(lightingProvider.get().getCurrentLight());
        lightingDialog.show();
    }

    @Override
    public void setConfigTitle(String configTitle) {
        if (lightingDialog != null) {
            lightingDialog.setConfigTitle(configTitle);
        }
    }

    @Override
    public void showSettingDialog(String currentRole) {
        if (settingDialog == null) {
            settingDialog = new SettingDialog(activity);
        }

        settingDialog.setRole(currentRole);
        settingDialog.show();
    }

    /**
     * Fills in the device info, pauses the video overlay and shows the dialog. The dismiss
     * listener, installed once, resumes the overlay.
     */
    @Override
    public void showDeviceDialog(String mac, String model, String ip) {
        if (deviceDialog == null) {
            deviceDialog = new DeviceDialog(activity);
            deviceDialog.setDismissListener((DialogInterface dialog) -> {
                onDeviceDialogDismiss(dialog);
            });
        }
        deviceDialog.setInfo(mac, model, ip);
        playbackProvider.get().pauseOverlay();
        deviceDialog.showDialog();
    }

    private void onDeviceDialogDismiss(DialogInterface dialog) {
        playbackProvider.get().resumeOverlay();
    }


    /**
     * Uses the same pause-and-resume pairing as the device dialog.
     */
    @Override
    public void showReminderDialog() {
        if (reminderDialog == null) {
            reminderDialog = new TouchCorrectDialog(activity, systemProvider.get());
            reminderDialog.setOnDismissListener((DialogInterface dialog) -> {
                onReminderDismiss(dialog);
            });
        }

        playbackProvider.get().pauseOverlay();
        reminderDialog.show();
    }

    private void onReminderDismiss(DialogInterface dialog) {
        playbackProvider.get().resumeOverlay();
    }

    /**
     * The selection listener is reset and the broadcast list is fetched again on each call. When
     * the fetch returns on the main thread, the list and the current broadcast URL are handed to
     * the dialog; a failed fetch is only logged.
     */
    @Override
    public void showBroadcast() {
        if (broadcastDialog == null) {
            broadcastDialog = new BroadcastDialog(activity);
        }

        broadcastDialog.setListener(broadcast -> onBroadcastSelected(broadcast));

        deviceController.fetchBroadcastInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object value) {
                        VideoBroadcastResponse videoBroadcastResponse = (VideoBroadcastResponse) value;
                        broadcastDialog.setBroadcasts(videoBroadcastResponse.list,
                                deviceController.getBroadcastUrl());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Timber.e(throwable, "getAllVideoBroadcast error");
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    /**
     * Ignored while the room is closed. Choosing the broadcast that is playing turns broadcasting
     * off; choosing another one sends it and marks it as playing in the dialog.
     */
    private void onBroadcastSelected(VideoBroadcast broadcast) {
        if (authProvider.get().isClosed()) {
            return;
        }

        if (broadcast.isPlaying()) {
            deviceController.setBroadcastEnabled(false);
        } else {
            deviceController.sendVideoBroadcast(broadcast);
            broadcastDialog.setPlaying(broadcast.getId());
        }
    }

    @Override
    public void setBroadcastPaused(boolean isPause) {
        if (broadcastDialog == null) {
            return;
        }

        if (isPause) {
            broadcastDialog.pause();
        } else {
            broadcastDialog.resume();
        }
    }

    /**
     * If the manager's current type already matches, the values are just applied to the player,
     * with no progress dialog. Otherwise the manager switches the EQ asynchronously. On success,
     * the setting is saved before switching to the UI thread, where the progress dialog closes,
     * the player gets the values and the tone panel's selection follows. On failure, a toast shows
     * and the progress dialog closes.
     */
    @Override
    public void setEqualizer(String eqType) {
        if (eqProvider.get().getCurrentType().equals(eqType)) {
            playerProvider.get().applyEq(eqType, AudioEqManager.getEqValues(eqType));
        } else {
            showProgressMessage(R.string.setting_eq_set_start);
            eqProvider.get().setAudioEQByType(eqType, new AudioEqManager.AudioEqCallback() {
                @Override
                public void onSuccess(final String eqType) {
                    List<Integer> eqValues = AudioEqManager.getEqValues(eqType);
                    AudioEQSetting setting = new AudioEQSetting(eqType, eqValues);
                    databaseProvider.get().saveEqSetting(setting);

                    activity.runOnUiThread(() -> applyEqSuccess(eqType));
                }

                private void applyEqSuccess(String eqType) {
                    hideProgress();
                    playerProvider.get().applyEq(eqType, AudioEqManager.getEqValues(eqType));

                    if (tonePanel != null) {
                        tonePanel.setSelectedEqType(eqType);
                    }
                }

                @Override
                public void onFail() {
                    activity.runOnUiThread(() -> applyEqFail());
                }

                private void applyEqFail() {
                    ToastUtils.show(activity, R.string.setting_eq_set_fail);
                    hideProgress();
                }
            });

        }
    }

    /**
     * Reads the current rotation asynchronously and toggles it. The confirm dialog is built once,
     * and its confirm action is replaced each time with the newly computed target.
     */
    @Override
    public void showRotationDialog() {
        if (rotationController == null) {
            rotationController = new ThunderDisplayHelper(systemProvider.get());
        }
        if (rotationDialog == null) {
            rotationDialog = new CommonDialog.Builder(activity)
                    .layout(R.layout.ott_dialog_confirm)
                    .messageRes(R.string.setting_quick_rotation_restart)
                    .cancelable(true)
                    .build();
        }

        final ScreenRotation screen = databaseProvider.get().getScreenRotation();
        rotationController.getRotation(new ThunderDisplayHelper.RotationCallback() {
            @Override
            public void onSuccess(final String rotation) {
                activity.runOnUiThread(() -> applyRotation(rotation, screen));
            }

            private void applyRotation(String rotation, ScreenRotation screen) {
                // Any rotation other than "landscape" or "seascape" leads to the stored landscape
                // value, and either of those leads to the portrait value; for example, "seascape"
                // gives screen.portrait().
                String next = (!"landscape".equals(rotation) && !"seascape".equals(rotation))
                        ? screen.landscape()
                        : screen.portrait();
                rotationDialog.setOnConfirm((Dialog c) -> confirmRotation(next, screen, c));
                rotationDialog.show();
            }

            // On success, the companion service is restarted first when one exists, and then the
            // app restarts with true. On failure, the confirm dialog is hidden and a toast is
            // shown on the UI thread.
            private void confirmRotation(String next, ScreenRotation screen, Dialog c) {
                rotationController.setRotation(next, new ThunderDisplayHelper.SetRotationCallback() {
                    @Override
                    public void onSuccess() {
                        Timber.d("screen quick rotation success, type: %s, newRotation: %s", screen.name(), next);

                        if (AppConfig.hasCompanionService()) {
                            restartForRotation();
                        }

                        RestartReceiver.restartApp(activity, true);
                    }

                    @Override
                    public void onFailure() {
                        Timber.d("screen quick rotation error");
                        c.hide();
                        activity.runOnUiThread(() -> showSetFail());
                    }

                    private void showSetFail() {
                        ToastUtils.show(activity, activity.getString(R.string.setting_display_rotation_set_fail));
                    }
                });
            }

            @Override
            public void onFailure() {
                Timber.d("screen get rotation error");
                activity.runOnUiThread(() -> showRotationError());
            }

            private void showRotationError() {
                ToastUtils.show(activity, activity.getString(R.string.setting_display_rotation_error));
            }
        });
    }

    /**
     * Force-stops the companion package with a shell am command, then starts its service by
     * explicit component with a "muse" extra. The package and service names come from
     * PkgUtils.getPkg(2).
     */
    private void restartForRotation() {
        Pkg pkg = PkgUtils.getPkg(2);
        systemProvider.get().runCommand("am force-stop " + pkg.getPkg());

        ComponentName componentName = new ComponentName(pkg.getPkg(), pkg.getService());
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.putExtra("muse", "muse");
        activity.startService(intent);
    }

    /**
     * Always builds a new dialog seeded with the room's current state; callers check for null
     * first.
     */
    private void ensureLightingDialog() {
        lightingDialog = new AtmosphereDialog(activity,
                deviceController.getPlayCtrl(),
                deviceController.isNetworkReady(),
                deviceController.isPlayCtrlReady(),
                deviceController.isAutoPlay(),
                new AtmosphereDialog.AtmosphereListener() {
                    @Override
                    public void lightSelected(String type) {
                        // After the light switch, the modes and the current light id are read back
                        // so the dialog shows the state that follows the switch.
                        playerProvider.get().switchLight(type, false);
                        lightingDialog.updateModes(
                                deviceController.isNetworkReady(),
                                deviceController.isPlayCtrlReady(),
                                deviceController.isAutoPlay()
                        );

                        lightingDialog.setCurrentLightId(lightingProvider.get().getCurrentLight());
                    }

                    @Override
                    public void aiLightChanged(boolean enable) {
                        // Stores the choice as the room's auto-play flag, starts or stops the
                        // AiLight singleton and tells the player.
                        Timber.d("AiLight user setAiLight enable: %s", enable);
                        deviceController.setAutoPlay(enable);

                        if (enable) {
                            AiLight.getInstance().start();
                        } else {
                            AiLight.getInstance().stop();
                        }
                        playerProvider.get().onAiLightChanged(enable);
                    }

                    @Override
                    public void autoSongLightChanged(boolean enable) {
                        // Same as aiLightChanged, but AiLight is left running or stopped as it
                        // was.
                        Timber.d("AiLight user setAutoLight enable: %s", enable);
                        deviceController.setAutoPlay(enable);
                        playerProvider.get().onAiLightChanged(enable);
                    }

                    @Override
                    public void closeScreenChanged(boolean enable) {
                        Timber.d("Atmosphere onCloseScreen: %s", enable);
                        deviceController.setCloseScreen(enable);
                    }
                });
    }

    /** The control bar's tone button: the tone panel (the EQ presets where the box has an EQ). */
    @Override
    public void showTonePanel() {
        // The first call builds the panel, which seeds the key mode and EQ itself; later calls
        // refresh the play control, key mode and EQ on the kept panel. The sing-guide switch is
        // synced only when the song config enables it.
        if (tonePanel == null) {
            ensureTonePanel();
        } else {
            tonePanel.updatePlayCtrl(deviceController.getPlayCtrl());
            tonePanel.setKey(mediaProvider.get().getKeyMode());
            tonePanel.setSelectedEqType(eqProvider.get().getCurrentType());
        }

        if (AppConfig.config.song.singGuide) {
            tonePanel.setSingGuideChecked(singGuideProvider.get().isEnabled());
        }

        tonePanel.show();
    }

    /**
     * Always builds a new panel; callers check for null first.
     */
    private void ensureTonePanel() {
        tonePanel = new ToneDialog(activity, deviceController.getPlayCtrl(), new ToneDialog.ToneListener() {
            @Override
            public void toneSelected(String type) {
                // The socket message carries the tone type, the current key cast to int and the
                // key mode.
                playerProvider.get().setToneType(type);
                webSocketProvider.get().sendTone(type,
                        (int) mediaProvider.get().getKey(),
                        mediaProvider.get().getKeyMode());
            }

            @Override
            public void keyChanged(int val, boolean isUp) {
                // Only the direction is used: each change is one pitch step, applied locally and
                // sent over the socket. val is not read.
                if (isUp) {
                    playerProvider.get().stepPitchUp();
                    webSocketProvider.get().send(SocketMessageType.INCR_TONE.toString());
                } else {
                    playerProvider.get().stepPitchDown();
                    webSocketProvider.get().send(SocketMessageType.DECR_TONE.toString());
                }
            }

            @Override
            public void micVolumeChanged(int type, boolean isUp) {
                // type is not read; each change is one mic step on the player.
                if (isUp) {
                    playerProvider.get().stepMicUp();
                } else {
                    playerProvider.get().stepMicDown();
                }
            }

            @Override
            public void eqSelected(String eq) {
                // Goes through setEqualizer, which skips the manager when the type is already
                // current.
                setEqualizer(eq);
            }

            @Override
            public void singGuideChanged(boolean enable) {
                // Enabling goes with starting, and disabling goes with stopping.
                if (enable) {
                    singGuideProvider.get().enable();
                    singGuideProvider.get().start();
                } else {
                    singGuideProvider.get().disable();
                    singGuideProvider.get().stop();
                }
            }
        });
        tonePanel.setKey(mediaProvider.get().getKeyMode());

        tonePanel.setSelectedEqType(eqProvider.get().getCurrentType());
    }


    /**
     * Collects the paths of the devices whose isReadOnly() is true and sums their used bytes
     * (total minus free) into a time estimate. It then asks for confirmation showing that
     * estimate, formatted; confirming runs the three-argument overload.
     */
    private void onLocalFileConfirmed(boolean resumeScan,
                                      List<StorageDevice> devices) {
        List<String> mountList = new ArrayList<>();

        long consumeTime = 0;

        for (StorageDevice d : devices) {
            if (d.isReadOnly()) {
                mountList.add(d.getPath());
                consumeTime += d.getTotalSpace() - d.getFreeSpace();
            }
        }

        // Rough scan estimate in seconds: one second per 5 GB plus a fixed 60 seconds
        consumeTime = (int) (consumeTime / 5 / 1024 / 1024 / 1024) + 60;

        // Worked example: 50 GiB used is 53,687,091,200 bytes; dividing by 5 and then by 1024
        // three times gives 10, and adding 60 gives 70 seconds, which formatDuration shows as 1
        // minute.
        new CommonDialog.Builder(activity)
                .layout(R.layout.ott_dialog_confirm)
                .messageRes(R.string.setting_local_file_confirm, formatDuration((int) consumeTime))
                .cancelable(true)
                .hideTitle()
                .onConfirm((Dialog dialog) -> onLocalFileConfirmed(resumeScan, mountList, dialog))
                .build()
                .show();
    }

    private void onLocalFileConfirmed(boolean resumeScan,
                                      List<String> mountList,
                                      Dialog dialog) {
        // Closes the confirm dialog before the scan starts.
        dialog.dismiss();
        scanLocalFiles(resumeScan, mountList);
    }

    /**
     * Returns only the largest non-zero unit, rounded down: 3700 gives 1 hour, 70 gives 1 minute,
     * 45 gives 45 seconds, and 0 gives 0 seconds.
     */
    private String formatDuration(int duration) {
        int hour = duration / 3600;
        duration -= hour * 3600;
        int minute = duration / 60;
        duration -= hour * 300 + minute * 60;

        if (hour > 0) {
            return hour + activity.getString(R.string.unit_time_hour);
        }

        if (minute > 0) {
            return minute + activity.getString(R.string.unit_time_minute);
        }

        return duration + activity.getString(R.string.unit_time_second);
    }

    private void scanLocalFiles(final boolean resumeScan,
                                List<String> mountList) {
        // As for the sync: the home page's dismissAll took the progress callbacks away.
        deviceController.addHttpHandler(httpHandler);
        // An OK reply means the scan started: the loading dialog shows and the player is told data
        // is updating. The end arrives as a what-2 message in MainHandler. A failed reply or an
        // error shows the start-failed text.
        deviceController.scanLocalFiles(resumeScan, mountList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object response) {

                        final BaseResponse res = (BaseResponse) response;

                        if (res.isOK()) {
                            showProgressMessage(R.string.setting_scan_local_file_start);

                            refreshLocal();
                        } else {
                            showFormattedMessage(R.string.setting_scan_local_file_start_fail);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        showFormattedMessage(R.string.setting_scan_local_file_start_fail);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    private void syncData() {
        // The home page's dismissAll took the progress callbacks away each time it showed.
        deviceController.addHttpHandler(httpHandler);
        // The sync progress dialog goes up before the request, so its cancel action is available
        // at once. An OK reply keeps it up for what-1 progress messages and refreshes user info.
        // Reply code 20020106 shows the server's own message, and any other failure or error shows
        // the generic start-failed text. Both failure paths close the progress dialog.
        showSyncProgress(R.string.setting_sync_data_start);

        deviceController.requestPlaybackUpdate(false, new ArrayList<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object response) {
                        final BaseResponse res = (BaseResponse) response;

                        if (res.isOK()) {
                            refreshLocal();
                            loadUserInfo();
                        } else if (res.getErrcode() == 20020106) {
                            hideSyncProgress();
                            showMessage(res.getErrmsg());
                        } else {
                            hideSyncProgress();
                            showFormattedMessage(R.string.setting_sync_data_start_fail);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        hideSyncProgress();

                        showFormattedMessage(R.string.setting_sync_data_start_fail);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    /**
     * refreshLocal marks the start of a data update on the player. refreshSettings marks the end;
     * MainHandler calls it on upgrade, sync and disk-search outcomes.
     */
    private void refreshLocal() {
        playerProvider.get().onDataUpdating();
    }

    private void refreshSettings() {
        playerProvider.get().onDataUpdated();
    }

    /**
     * Fire-and-forget: the reply and any error are dropped here, on the io thread.
     */
    private void loadUserInfo() {
        userProvider.get()
                .fetchUserInfo()
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object response) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    /**
     * The same fire-and-forget pattern for VIP info, run after sync and upgrade outcomes.
     */
    private void loadVipInfo() {
        userProvider.get()
                .fetchVipInfo()
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object response) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    /**
     * Changes the text only while the loading dialog is showing, so progress that arrives after it
     * closed is dropped. Two line breaks are appended, and backKeyFlag is passed through; every
     * caller here passes a string resource id.
     */
    public void updateProgressMessage(String message, int backKeyFlag) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(message + "\n\n", backKeyFlag);
        }
    }

    /**
     * Builds a fresh dialog on each call, so repeated messages stack rather than replace each
     * other.
     */
    @Override
    public void showMessage(String message) {
        new CommonDialog.Builder(activity)
                .layout(R.layout.ott_dialog_confirm)
                .message(message)
                .cancelable(true)
                .hideTitle()
                .build()
                .show();
    }

    /**
     * The same stacking dialog as showMessage, with text built from a resource and format
     * arguments.
     */
    @Override
    public void showFormattedMessage(int resId, Object... args) {
        new CommonDialog.Builder(activity)
                .layout(R.layout.ott_dialog_confirm)
                .messageRes(resId, args)
                .cancelable(true)
                .hideTitle()
                .build()
                .show();
    }

    /**
     * The listener runs before the dialog is dismissed, so it can still use the dialog.
     */
    @Override
    public void showConfirmDialog(int resId, CommonDialog.DialogDismissListener listener) {
        new CommonDialog.Builder(activity)
                .layout(R.layout.ott_dialog_confirm)
                .messageRes(resId)
                .cancelable(true)
                .onConfirm((Dialog dialog) -> onConfirmDialog(listener, dialog))
                .build()
                .show();
    }

    private static void onConfirmDialog(CommonDialog.DialogDismissListener listener, Dialog dialog) {
        listener.onConfirm(dialog);
        dialog.dismiss();
    }

    /**
     * An empty or null message goes straight to the storage picker. Otherwise the error is shown
     * first; the dialog is not cancelable, so its repair button is the only way on to the picker.
     */
    @Override
    public void showAuthDialog(String errorMessage) {
        if (TextUtils.isEmpty(errorMessage)) {
            showStoragePicker();
        } else {
            new CommonDialog.Builder(activity)
                    .layout(R.layout.ott_dialog_confirm)
                    .message(errorMessage)
                    .leftText(R.string.setting_auth_storage_repair)
                    .cancelable(false)
                    .hideTitle()
                    .onConfirm((Dialog dialog) -> onAuthDialogConfirmed(dialog))
                    .build()
                    .show();
        }
    }

    private void onAuthDialogConfirmed(Dialog dialog) {
        // Uses hide, not dismiss, before opening the picker.
        dialog.hide();
        showStoragePicker();
    }

    /**
     * Built once, with its cancel action set at that time; each call resets only the title.
     */
    public void showSyncProgress(int resId) {
        if (syncProgressDialog == null) {
            syncProgressDialog = new SyncProgressDialog(activity);
            syncProgressDialog.setCancelAction(()-> cancelSync());
        }

        syncProgressDialog.setTitleRes(resId);
        syncProgressDialog.showDialog();
    }

    /**
     * Shows the canceling text and marks the dialog as canceling before asking the controller to
     * stop. The dialog itself stays up.
     */
    private void cancelSync() {
        updateSyncProgress(StringUtils.getString(activity, R.string.code_db_sync_canceling));
        syncProgressDialog.setCanceling();
        deviceController.cancelDbSync();
    }

    public void hideSyncProgress() {
        if (syncProgressDialog != null) {
            syncProgressDialog.dismissDialog();
        }
    }

    public void updateSyncProgress(String text) {
        if (syncProgressDialog != null) {
            syncProgressDialog.setProgressText(text);
        }
    }

    /**
     * Called only with false, from the finished disk-search branch of MainHandler.
     */
    private void setSettingFlag(boolean isSetting) {
        databaseProvider.get().setDiskSearching(isSetting);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onSingReady() {

    }

    @Override
    public void onSingDone() {

    }

    /**
     * Does nothing when no timer was started or the timer has already ended.
     */
    private void cancelTimer() {
        if (this.timerDisposable != null && !this.timerDisposable.isDisposed()) {
            this.timerDisposable.dispose();
        }
    }

    /**
     * Opens at the stored score mode; a pick goes to onScoreModeSelected.
     */
    private void showScoreModeDialog() {
        final int scoreMode = databaseProvider.get().getScoreMode();

        if (scoreModeDialog == null) {
            scoreModeDialog = new ScoreModeDialog(activity);
        }

        scoreModeDialog.show(scoreMode, scoreMode1 -> onScoreModeSelected(scoreMode1));
    }

    /**
     * When score mode is locked, the player shows the locked notice, nothing is stored and the
     * dialog stays open. Otherwise the mode is stored first and then applied: 0 turns the feature
     * on with pro score and offline score off; 1 does the same but with pro score on; 2 turns the
     * feature off and offline score on. Any other value is stored without changing these flags,
     * yet the success toast still shows.
     */
    private void onScoreModeSelected(int scoreMode) {
        if (deviceController.isScoreModeLocked()) {
            this.playerProvider.get().showScoreModeLocked();
            return;
        }

        this.databaseProvider.get().setScoreMode(scoreMode);

        if (scoreMode == 0) {
            deviceController.setFeatureEnabled(true);
            ScoreConfig.proScoreEnabled = false;
            this.playbackProvider.get().setOfflineScore(false);
        } else if (scoreMode == 1) {
            deviceController.setFeatureEnabled(true);
            ScoreConfig.proScoreEnabled = true;
            this.playbackProvider.get().setOfflineScore(false);
        } else if (scoreMode == 2) {
            deviceController.setFeatureEnabled(false);
            ScoreConfig.proScoreEnabled = false;
            this.playbackProvider.get().setOfflineScore(true);
        }

        ToastUtils.show(this.activity, R.string.setting_score_mode_change_success);

        scoreModeDialog.dismiss();
    }

    /**
     * The device list is read again from StorageUtils on every show.
     */
    private void showStoragePicker() {
        if (storagePickerDialog == null) {
            storagePickerDialog = new AuthStorageDialog(activity, (dialog, device) -> authStorage(dialog, device));
        }

        storagePickerDialog.updateDevices(StorageUtils.getStorageDevices());
        storagePickerDialog.show();
    }

    /**
     * An empty path only shows a failure toast. Otherwise the loading dialog shows and the path is
     * set to mode 777 through SystemFeature.chmod, where a result of Integer 0 counts as success.
     * Success toasts, schedules the restart three seconds later and hides the picker. A non-zero
     * result toasts the path and leaves the picker open, while onFailure toasts and hides it.
     */
    private void authStorage(final BaseDialog dialog, final StorageDevice device) {
        final String path = device.getPath();

        Timber.d("AuthStorage start auth: %s", path);

        if (TextUtils.isEmpty(path)) {
            String errMsg = String.format(activity.getString(R.string.setting_auth_storage_fail), "Empty storage path");
            ToastUtils.show(activity, errMsg);
        } else {
            showProgressMessage(R.string.setting_auth_storage_loading);
            systemProvider.get().chmod(path, "777", new CommandCallback() {
                @Override
                public void onSuccess(final Object data) {
                    // The cast means the callback must deliver an Integer; any other type throws
                    // here, on the callback's thread.
                    final boolean isSuccess = ((Integer) data).intValue() == 0;
                    Timber.d("AuthStorage chmod isSuccess: %s", isSuccess);

                    activity.runOnUiThread(() -> handleChmodResult(isSuccess, dialog, path));
                }

                private void handleChmodResult(boolean isSuccess, BaseDialog dialog, String path) {
                    hideProgress();
                    if (isSuccess) {
                        ToastUtils.show(activity,
                                R.string.setting_auth_storage_success);

                        enableDelayed();
                        dialog.hide();
                    } else {
                        String errMsg = String.format(activity.getString(R.string.setting_auth_storage_fail), path);
                        ToastUtils.show(activity, errMsg);
                    }
                }

                @Override
                public void onFailure(int code) {
                    Timber.d("AuthStorage chmod onFail: %s", code);

                    activity.runOnUiThread(() -> handleChmodFail(path, dialog));
                }

                private void handleChmodFail(String path, BaseDialog dialog) {
                    hideProgress();
                    String errMsg = String.format(activity.getString(R.string.setting_auth_storage_fail), path);

                    ToastUtils.show(activity, errMsg);
                    dialog.hide();
                }
            });
        }
    }

    /**
     * Static, and holding the presenter only through a WeakReference, so queued messages do not
     * keep it reachable; if the presenter is gone, the message is dropped. Each case casts msg.obj
     * to the request type that belongs to its what value, so httpHandler and this switch must
     * agree on the numbers.
     */
    private static class MainHandler extends Handler {
        private final WeakReference<OttMainPresenter> activityRef;

        MainHandler(OttMainPresenter presenter) {
            this.activityRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            // This local holds the presenter; its activity field supplies the context.
            final OttMainPresenter activity = this.activityRef.get();

            if (activity != null) {
                final AppCompatActivity context = activity.activity;
                final ErrorMessageResolver resolver = activity.networkErrorProvider.get();

                // success: 1 finished, 0 in progress, -1 failed
                switch (msg.what) {
                    // Database upgrade: success and failure both close the loading dialog, show
                    // the resolved message, mark data as updated and reload VIP info, and only
                    // success posts EventDiskSearchSuccess. In progress, only the loading text is
                    // rewritten, with the do-not-exit tip. Any other success value is ignored.
                    case 4:
                        DbUpgradeUpdateRequest dbUpgradeUpdateRequest = (DbUpgradeUpdateRequest) msg.obj;
                        if (dbUpgradeUpdateRequest.success == 1) {
                            activity.hideProgress();
                            activity.showMessage(resolver.getMessage(dbUpgradeUpdateRequest.code, dbUpgradeUpdateRequest.args));
                            activity.refreshSettings();
                            EventBus.getDefault().post(new EventDiskSearchSuccess());
                            activity.loadVipInfo();
                        } else if (dbUpgradeUpdateRequest.success == 0) {
                            activity.updateProgressMessage(resolver.getMessage(dbUpgradeUpdateRequest.code, dbUpgradeUpdateRequest.args), R.string.do_not_exit_app_tip);
                        } else if (dbUpgradeUpdateRequest.success == -1) {
                            activity.hideProgress();
                            activity.showMessage(resolver.getMessage(dbUpgradeUpdateRequest.code, dbUpgradeUpdateRequest.args));
                            activity.refreshSettings();
                            activity.loadVipInfo();
                        }
                        break;
                    // udisk disable: success shows a fixed success text and posts
                    // EventUDiskDisableSuccess. Failure shows the resolved reason without marking
                    // data as updated.
                    case 5:
                        UdiskDisableProgressRequest u = (UdiskDisableProgressRequest)msg.obj;
                        if (u.success == 1) {
                            activity.hideProgress();
                            activity.showMessage(context.getString(R.string.setting_udisk_config_success));

                            EventBus.getDefault().post(new EventUDiskDisableSuccess());
                        } else if (u.success == 0) {
                            activity.updateProgressMessage(resolver.getMessage(u.code, u.args), R.string.do_not_exit_app_tip);
                        } else if (u.success == -1) {
                            activity.hideProgress();
                            activity.showMessage(resolver.getMessage(u.code, u.args));
                        }
                        break;
                    // Database sync uses the sync progress dialog rather than the loading dialog.
                    // Success posts EventDbSyncSuccess after the same refresh and VIP reload that
                    // failure also does.
                    case 1:
                        DbSyncUpdateRequest dbSyncUpdateRequest = (DbSyncUpdateRequest) msg.obj;
                        if (dbSyncUpdateRequest.success == 1) {
                            activity.hideSyncProgress();
                            activity.showMessage(resolver.getMessage(dbSyncUpdateRequest.code, dbSyncUpdateRequest.args));
                            activity.refreshSettings();
                            activity.loadVipInfo();
                            EventBus.getDefault().post(new EventDbSyncSuccess());
                        } else if (dbSyncUpdateRequest.success == 0) {
                            activity.updateSyncProgress(resolver.getMessage(dbSyncUpdateRequest.code, dbSyncUpdateRequest.args));
                        } else if (dbSyncUpdateRequest.success == -1) {
                            activity.hideSyncProgress();
                            activity.showMessage(resolver.getMessage(dbSyncUpdateRequest.code, dbSyncUpdateRequest.args));
                            activity.refreshSettings();
                            activity.loadVipInfo();
                        }
                        break;
                    // Disk search: only the finished branch clears the disk-searching flag and
                    // posts EventDiskSearchSuccess. Failure closes the dialog and marks data as
                    // updated.
                    case 2:
                        DiskSearchUpdateRequest diskSearchUpdateRequest = (DiskSearchUpdateRequest) msg.obj;
                        if (diskSearchUpdateRequest.success == 1) {
                            activity.setSettingFlag(false);
                            activity.hideProgress();
                            activity.showMessage(resolver.getMessage(diskSearchUpdateRequest.code, diskSearchUpdateRequest.args));
                            activity.refreshSettings();
                            EventBus.getDefault().post(new EventDiskSearchSuccess());
                        } else if (diskSearchUpdateRequest.success == 0) {
                            activity.updateProgressMessage(resolver.getMessage(diskSearchUpdateRequest.code, diskSearchUpdateRequest.args), R.string.do_not_exit_app_tip);
                        } else if (diskSearchUpdateRequest.success == -1) {
                            activity.hideProgress();
                            activity.showMessage(resolver.getMessage(diskSearchUpdateRequest.code, diskSearchUpdateRequest.args));
                            activity.refreshSettings();
                        }
                        break;
                }
            }
        }
    }

    // Forwards http server progress updates to the main thread: 1 db sync, 2 disk search, 4 db upgrade, 5 udisk disable
    private HttpHandler httpHandler = new MarqueeUpdateAdapter() {
        // Called from the http server side. Each method wraps the request in a Message and hands
        // it to handler, so MainHandler processes it on its Looper's thread; attachActivity must
        // have created handler before any update arrives. The sync update is also logged as JSON
        // through Gson.
        @Override
        public void onDbSyncUpdate(DbSyncUpdateRequest request) {
            Timber.i("dbSync dbSyncUpdate: %s", new Gson().toJson(request));

            Message message = new Message();
            message.what = 1;
            message.obj = request;
            handler.sendMessage(message);
        }

        @Override
        public void onDiskSearchUpdate(DiskSearchUpdateRequest request) {
            Message message = new Message();
            message.what = 2;
            message.obj = request;
            handler.sendMessage(message);
        }

        @Override
        public void onDbUpgradeUpdate(DbUpgradeUpdateRequest request) {
            Message message = new Message();
            message.what = 4;
            message.obj = request;
            handler.sendMessage(message);
        }

        @Override
        public void onUdiskDisableProgress(UdiskDisableProgressRequest request) {
            Message message = new Message();
            message.what = 5;
            message.obj = request;
            handler.sendMessage(message);
        }
    };
}

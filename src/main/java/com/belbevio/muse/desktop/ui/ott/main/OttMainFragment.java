package com.belbevio.muse.desktop.ui.ott.main;

import com.belbevio.muse.common.CommonConfig;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belbevio.muse.common.callback.ai.AnswerCallback;
import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.SongSearchParams;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.event.EventOrderSong;
import com.belbevio.muse.desktop.feature.ai.view.AiSongView;
import com.belbevio.muse.desktop.repository.AiSongRepository;
import com.belbevio.muse.desktop.common.event.EventChangeSkin;
import com.belbevio.muse.desktop.common.event.EventCheckUpgrade;
import com.belbevio.muse.desktop.common.event.EventSilentUpgrade;
import com.belbevio.muse.desktop.common.bean.Pack;
import com.belbevio.muse.desktop.common.bean.Pkg;
import com.belbevio.muse.desktop.feature.mam.MamManager;
import com.belbevio.muse.desktop.feature.upgrade.UpgradeManager;
import com.belbevio.muse.desktop.feature.upgrade.listener.CheckUpgradeCallback;
import com.belbevio.muse.desktop.feature.upgrade.listener.UpgradeListener;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.feature.marquee.MarqueeManager;
import com.belbevio.muse.desktop.feature.light.LightCtrl;
import com.belbevio.muse.desktop.feature.light.imax.IMaxReporter;
import com.belbevio.muse.desktop.feature.playback.PlaybackController;
import com.belbevio.muse.desktop.feature.playback.PlaybackListener;
import com.belbevio.muse.desktop.feature.playerselect.PlayerSelector;
import com.belbevio.muse.desktop.feature.record.MicSoundDetector;
import com.belbevio.muse.desktop.feature.system.SystemFeature;
import com.belbevio.muse.desktop.feature.vod.VodController;
import com.belbevio.muse.desktop.feature.vod.state.VodStateMachine;
import com.belbevio.muse.desktop.ui.base.BaseEventFragment;
import com.belbevio.muse.desktop.feature.ai.AiManager;
import com.belbevio.muse.desktop.common.view.OttKeyboardView;
import com.belbevio.muse.desktop.common.view.RouterView;
import com.belbevio.muse.desktop.ui.base.home.OttMainView;
import com.belbevio.muse.desktop.ui.base.main.ListPageHost;
import com.belbevio.muse.desktop.ui.base.main.PageHost;
import com.belbevio.muse.desktop.viewmodel.songlist.SongListPresenter;
import com.belbevio.muse.desktop.ui.ott.home.OttHomePagerFragment;
import com.belbevio.muse.desktop.ui.ott.home.PagerListener;
import com.belbevio.muse.desktop.ui.video.VideoController;
import com.belbevio.muse.desktop.ui.video.layout.main.VideoPanelState;
import com.belbevio.muse.desktop.ui.video.layout.ott.VideoPanelMode;
import com.belbevio.muse.desktop.ui.video.presentation.PresentationCallback;
import com.belbevio.muse.desktop.ui.video.presentation.PresentationManager;
import com.belbevio.muse.desktop.viewmodel.RoomViewModel;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import dagger.Lazy;
import io.reactivex.android.schedulers.AndroidSchedulers;
import org.greenrobot.eventbus.EventBus;
import com.belbevio.muse.desktop.common.event.EventDiskSearch;
import com.belbevio.muse.desktop.common.event.EventDeleteSong;
import com.belbevio.muse.desktop.common.event.EventShowVolumeChange;
import com.belbevio.muse.desktop.common.event.EventSongActionMore;
import me.yokeyword.fragmentation.ISupportFragment;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import timber.log.Timber;

/**
 * The main screen's shell, which the launch screen is replaced by: it holds the home page (the
 * page the navigator puts at the bottom of the page stack) in its home container, and the pages
 * the home page opens go over it. The other styles' main screens extend it and fill in its hooks.
 */
public class OttMainFragment extends BaseEventFragment implements VodStateMachine.StateListener, PagerListener,
        VideoPanelState, VideoPanelMode {

    @Inject
    VodController vodController;
    @Inject
    PresentationManager presentationManager;
    @Inject
    PlaybackController playbackController;
    @Inject
    PlayerSelector playerSelector;
    @Inject
    MarqueeManager marqueeManager;
    /** The box's system service: the styles' exit menus reboot or power off through it. */
    @Inject
    protected SystemFeature systemController;
    /** The main screen's dialogs; they follow the room's progress reports once given its view models. */
    @Inject
    OttMainView mainView;
    @Inject
    PageHost pageHost;
    @Inject
    ListPageHost listPageHost;
    /** The voice assistant, started with the main screen (its backend and the voice order receiver). */
    @Inject
    AiManager aiManager;
    /** The voice song picker: what the assistant was asked to order is searched and queued here. */
    @Inject
    Lazy<AiSongRepository> aiSongRepository;
    /** The room's iMax light controller. */
    @Inject
    IMaxReporter imaxReporter;
    /** The room's lights: the voice assistant's default and recovered lights come from it. */
    @Inject
    LightCtrl lightCtrl;
    private final VoiceActions voiceActions = new VoiceActions();
    /** Downloads the upgrade that the launch or the settings' check found, and installs it. */
    @Inject
    UpgradeManager upgradeManager;
    /** The manager app of a box with several apps, bound with the main screen. */
    @Inject
    MamManager mamManager;
    /** Scoring, recording and sharing, joined to the video screen once it is set up. */
    @Inject
    ScoreActions scoreActions;
    /** The microphone's silence shows the sing guide over the video. */
    @Inject
    MicSoundDetector micSoundDetector;

    private OttHomePagerFragment homePager;
    private boolean ready;
    private final List<Runnable> pendingUntilReady = new ArrayList<>();

    public static OttMainFragment newInstance() {
        OttMainFragment fragment = new OttMainFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ott_main_fragment;
    }

    @Override
    protected int getDefaultTitleResId() {
        return 0;
    }

    @Override
    protected boolean isStatisticsEnabled() {
        return false;
    }

    @Override
    protected void initViews() {
        // The dialogs hear the local server's progress and act on songs through the room's and the
        // song list's view models; the home page's first show closes them, so they are set first.
        mainView.setControllers(getViewModel(RoomViewModel.class), getViewModel(SongListPresenter.class));
        bindPageViews();
        mainView.setOverlayContainer(findViewById2(R.id.ai_container));
        setupPlayerContainer();
        initFireAlarm();
    }

    @Override
    public void initData() {
        scoreActions.start(this);
        initPlayer();
        scheduleAutoPlayCheck();
        vodController.addListener(this);
        presentationManager.onMainFragmentEntered();
        aiManager.init(getActivity());
        // The iMax controller, at the address that the settings' server_ip gives, hears the room's events.
        imaxReporter.init();
        mamManager.init();
        // Set once the call channel runs, so that an order held while the app was not up is carried out.
        aiSongRepository.get().setListener(voiceActions);
        aiManager.setDoneCallback(voiceActions);
        aiManager.setAnswerCallback(voiceActions);
    }

    @Override
    protected void lazyInit() {
        ready = true;
        for (Runnable action : pendingUntilReady) {
            action.run();
        }
        pendingUntilReady.clear();
    }

    /**
     * Hands the page area, its path bar, the search keyboard and the floating page's frame to the
     * helpers the pages reach them through; a style's layout without one of them leaves it out.
     */
    private void bindPageViews() {
        RouterView routerView = findViewById2(R.id.main_router_view);
        OttKeyboardView keyboard = findViewById2(R.id.main_keyboard);
        View floating = findViewById2(R.id.floating_container);
        pageHost.bind(findViewById2(R.id.home_container), routerView, null);
        if (keyboard != null) {
            mainView.bindKeyboard(keyboard);
            listPageHost.bindViews(null, null, null, keyboard);
        }
        if (floating != null) {
            mainView.bindFloatingView(floating);
        }
    }

    /** Adds the home page once; after a restore the one that came back is kept. */
    public void initPlayer() {
        homePager = findFragment(OttHomePagerFragment.class);
        if (homePager == null) {
            homePager = OttHomePagerFragment.newInstance();
            loadRootFragment(R.id.home_container, homePager);
        }
        homePager.setPagerListener(this);
    }

    public OttHomePagerFragment getHomePager() {
        return homePager;
    }

    /**
     * Adds a page to a container of this screen's layout (the styles put their home page in
     * home_container), as a back-stack entry of this screen's pages when asked. The pages are
     * added without transition animations.
     */
    protected void addFragment(int containerId, ISupportFragment page, boolean addToBackStack, boolean allowAnimation) {
        Fragment fragment = (Fragment) page;
        String tag = fragment.getClass().getName();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction().add(containerId, fragment, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }

    /** Runs the action now when the page has finished its first show, else right after it. */
    public void runWhenReady(Runnable action) {
        if (ready) {
            action.run();
        } else {
            pendingUntilReady.add(action);
        }
    }

    /**
     * The video screen: VideoController builds its layout (with the video view) in the page's
     * video container, and the playback controller takes the video view and the song queue.
     */
    public void setupPlayerContainer() {
        // The box's player is chosen (by its model and the settings) before the video view takes it.
        playerSelector.start();
        VideoController video = videoHolder.get();
        video.setContainer((FrameLayout) findViewById2(R.id.video_container));
        // A box set up for two screens shows the second screen's layout in a presentation on the
        // second display: the layout is made (a large screen's initViews makes it itself) and the
        // displays are read before the video screen is laid out; a display found later is joined
        // when its presentation shows, and a display that goes away takes the video off it.
        if (AppConfig.uiConfig.player.doubleScreen) {
            if (!CommonConfig.largeScreen) {
                video.createPrimaryView(getContext());
            }
            presentationManager.start(new PresentationCallback() {
                @Override
                public void onPresentationRequired() {
                    video.detachDoubleScreen();
                }

                @Override
                public void onPresentationShown() {
                    video.attachDoubleScreen();
                }
            });
        }
        video.initViews(getContext(), false, this, this);
        RoomViewModel room = getViewModel(RoomViewModel.class);
        playbackController.initPlayback(room, video, video.getVideoView(), video.getAuxiliarySurfaceView());
        // The launch's init is done and the player is set up: the room opens (init to open), and its
        // opening starts playback. The state machine hands the opening on from its handler, once
        // initData has registered the room's listeners.
        vodController.play();
        // The marquee over the video: the box's marquees, the song playing and the next one. The
        // video screen is the activity's, so it follows the marquee for as long as the activity.
        room.getDownloadStatus().observe(requireActivity(), video::setScroll);
        marqueeManager.getSongInfoLiveData().observe(requireActivity(), video::setVerticalScroll);
        // Pay-per-song: the video screen counts down the time the licence is paid for (to its
        // license_to); when that runs out, the charge QR code shows and the song stops.
        if (AppConfig.config.paySing) {
            room.getLicenseLive().observe(requireActivity(), license -> {
                long left = license.license_to - System.currentTimeMillis();
                video.updateCountdown(left, left);
            });
        }
        // The QR codes over the video: the box's order address, then the phone code as the cloud
        // refreshes it.
        room.getQrcodeHint().observe(requireActivity(), video::setQrcode);
        room.getQrcodeLive().observe(requireActivity(), video::setQrcodeImage);
        // The sing guide, once the tone panel's switch enables the detector: shown while the singer
        // is silent, taken away when they sing (heard on the microphone's thread) or it stops.
        micSoundDetector.setListener(new MicSoundDetector.MicSoundListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
                video.hideTip();
            }

            @Override
            public void onSound() {
                AndroidSchedulers.mainThread().scheduleDirect(video::hideTip);
            }

            @Override
            public void onSilent() {
                video.showMainTip();
            }
        });
        playbackController.addStateListener(new PlaybackListener() {
            @Override
            public void onMediaStarted(Media media) {
                marqueeManager.updateSongInfo(media, nextAfter(room.getOrderedList(), media));
            }

            @Override
            public void onSoundOpen() {
            }

            @Override
            public void onSoundClose() {
            }

            @Override
            public void onMediaStart(Media media, boolean supportPitch, boolean isPrepare) {
            }

            @Override
            public void onMediaInitialized(Media media) {
            }

            @Override
            public void onMediaDownloaded(Media media) {
            }

            @Override
            public void onMediaPaused() {
            }

            @Override
            public void onPlayerError() {
            }

            @Override
            public void onBufferStart(boolean isCloud) {
            }

            @Override
            public void onBufferEnd(boolean isCloud) {
            }

            @Override
            public void onVolumeChanged(int volume, boolean manual) {
            }
        });
    }

    /** The song after the one playing: the first of the queue that is not it (the queue holds the playing one first). */
    private static Media nextAfter(List<Media> queue, Media playing) {
        for (Media m : queue) {
            if (m != null && !m.isSame(playing)) {
                return m;
            }
        }
        return null;
    }

    /** Hooks for the styles' main screens; this one needs none of them. */

    public void initFireAlarm() {
    }

    public void scheduleAutoPlayCheck() {
    }

    public void showCacheNotEnoughDialog() {
    }

    public void onShow() {
        Timber.d("OttMain onShow");
    }

    public void onHide() {
        Timber.d("OttMain onHide");
    }

    /** The home page was shown (visible) or covered by a page; the styles' main screens follow it. */
    @Override
    public void onHomeVisibleChanged(boolean visible) {
        Timber.d("OttMain home visible: %s", visible);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        onShow();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        onHide();
    }

    @Override
    public void onDestroyView() {
        vodController.removeListener(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventChangeSkin skin) {
        Timber.i("OttMain EventChangeSkin");
    }

    /** The launch found an upgrade (kept for the main screen, which comes up after it). */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(EventSilentUpgrade event) {
        EventBus.getDefault().removeStickyEvent(event);
        startUpgrade(event.getPack());
    }

    /** The settings' "check for upgrade": the same download and install when a newer version is found. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventCheckUpgrade event) {
        upgradeManager.checkUpgrade(new CheckUpgradeCallback() {
            @Override
            public void onUpgrade(Pack pack) {
                startUpgrade(pack);
            }

            @Override
            public void onNoUpgrade() {
            }

            @Override
            public void onUpgradeError(String errMsg) {
            }
        });
    }

    private void startUpgrade(Pack pack) {
        if (pack == null || pack.isEmpty()) {
            return;
        }
        Pkg pkg = pack.getPkgs().get(0);
        upgradeManager.startUpgrade(pkg, pack.isForce(), new UpgradeListener() {
            @Override
            public void onProgress(long current, long total) {
            }

            @Override
            public void onRetry(int count) {
            }

            @Override
            public void onSuccess(String path) {
                upgradeManager.installPkg(pkg, path);
            }

            @Override
            public void onFailure(String msg) {
                Timber.w("OttMain upgrade failed: %s", msg);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /** The settings' and the song list's disk search: the storage picker, then the search of the disks picked. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventDiskSearch event) {
        mainView.showStorageSelect(false);
    }

    /** A song row's "more" button: the song menu. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventSongActionMore e) {
        mainView.showSongAction(e.getFrom(), e.getIndex(), e.getSong(), e.getView(), e.getFragment(), e.getOpData());
    }

    /** The song menu's delete: confirmed, then the song and its file are deleted. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventDeleteSong e) {
        mainView.showDeleteConfirm(e.getIndex(), e.getSong());
    }

    /** The control bar's volume: the volume panel. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventShowVolumeChange e) {
        mainView.showVolume(e.isFullMode());
    }

    // The video layout's buttons: the control bar's play, track and next keys act on the song.
    @Override
    public void onControlPlayPause() {
        playbackController.resumeVideo();
    }

    @Override
    public void onControlOriginAccomp() {
        playbackController.switchOriginAccomp();
    }

    @Override
    public void onControlNext() {
        playbackController.playNext();
    }

    @Override
    public void onNextClick() {
        playbackController.playNext();
    }

    @Override
    public void onPrevClick() {
    }

    @Override
    public void onMaskVisibilityChanged(boolean visible) {
    }

    @Override
    public void onHeaderPrimaryClick() {
    }

    @Override
    public void onHeaderSecondaryClick() {
    }

    @Override
    public void onStatusPrimaryClick() {
    }

    @Override
    public void onStatusSecondaryClick() {
    }

    @Override
    public void onPlayerStateButtonClick() {
        playbackController.resumeVideo();
    }

    @Override
    public void onTvControlVisibleChanged(boolean visible) {
    }

    @Override
    public void onLayoutEnterFullscreen() {
        playbackController.setFullScreen(true);
    }

    @Override
    public void onLayoutExitFullscreen() {
        playbackController.setFullScreen(false);
    }

    @Override
    public void onInitStart() {
    }

    /** The room closed: the iMax controller hears it and the room's lights go to the close-room light. */
    @Override
    public void onCloseRoom() {
        Timber.d("OttMain onCloseRoom");
        getViewModel(RoomViewModel.class).stopBgTask();
        playbackController.switchCloseRoomLight();
    }

    /**
     * The room opened: the iMax controller hears it, the room's lights go to the open-room light
     * and the player asks for its first song (the queue's head, else public play).
     */
    @Override
    public void onOpenRoom() {
        Timber.d("OttMain onOpenRoom");
        getViewModel(RoomViewModel.class).startBgTask();
        playbackController.switchOpenRoomLight();
        playbackController.playNext();
    }

    @Override
    public void onError() {
    }

    /**
     * The voice assistant's side of the main screen: its answers show in the action dialog, the
     * songs it is asked for are searched by the song picker (shown in the order dialog), and the
     * songs picked are ordered as the lists order them, with an EventOrderSong.
     */
    private class VoiceActions implements DoneCallback, AnswerCallback, AiSongView {
        @Override
        public void onAnswer(String answer) {
            mainView.addOrder(answer);
        }

        @Override
        public void showText(String text, boolean loading) {
            mainView.addOrder(text);
        }

        @Override
        public void hide() {
            mainView.startTimer(0);
        }

        @Override
        public void clear() {
            mainView.startTimer(0);
        }

        @Override
        public void onShowDialog(String message) {
            mainView.showOrderTitle(message);
        }

        @Override
        public void onShowToast(String message) {
            mainView.showOrderText(message);
        }

        @Override
        public void onShowSongList() {
        }

        @Override
        public void onShowPage(List<Song> songs, int pageCount, int pageIndex, boolean topOrder) {
            mainView.addOrders(songs, pageCount, pageIndex, topOrder);
        }

        @Override
        public void onAddSong(Song song) {
            EventBus.getDefault().post(new EventOrderSong.Builder().song(song).build());
        }

        @Override
        public void onAddSongTop(Song song) {
            EventBus.getDefault().post(new EventOrderSong.Builder().song(song).setAddToTop(true).build());
        }

        /** Not flagged for download: the queue sends a cloud song through the licence first. */
        @Override
        public void onDownloadSong(Song song) {
            EventBus.getDefault().post(new EventOrderSong.Builder().song(song).build());
        }

        @Override
        public void onTimeout() {
            mainView.startOrderTimer(0);
            mainView.startTimer(0);
        }

        @Override
        public void onAnswerHandled() {
        }

        @Override
        public void onOrderSong() {
            mainView.showOrderTitle(getString(R.string.ai_order_song_search_hint));
        }

        @Override
        public void onShowOrderedList() {
            aiSongRepository.get().showOrderedList();
        }

        @Override
        public void onShowSangList() {
            aiSongRepository.get().showSangList();
        }

        @Override
        public void onShowFavorites() {
            SongSearchParams params = new SongSearchParams();
            params.isFav = true;
            aiSongRepository.get().showSongList(params);
        }

        @Override
        public void onShowRecent() {
            SongSearchParams params = new SongSearchParams();
            params.recent_day = 7;
            aiSongRepository.get().showSongList(params);
        }

        @Override
        public void onSearchSong(String singer, String song) {
            aiSongRepository.get().searchSongs(singer, song);
        }

        @Override
        public void onSelectItem(int position) {
            aiSongRepository.get().select(position);
        }

        @Override
        public void onPrevPage() {
            aiSongRepository.get().prevPage();
        }

        @Override
        public void onNextPage() {
            aiSongRepository.get().nextPage();
        }

        @Override
        public void onClosePage() {
            aiSongRepository.get().forceTimeout();
        }

        @Override
        public void onNextSong() {
            playbackController.playNext();
        }

        @Override
        public void onFullScreen(boolean enter) {
            playbackController.setFullScreen(enter);
        }

        @Override
        public void onMiTokenExpired() {
            aiManager.updateToken();
        }

        // The player's actions, as the main screen's keys and panels call them.

        /** The player has no previous song: the queue only moves on. */
        @Override
        public void onPrevSong() {
        }

        @Override
        public void onPause() {
            if (!playbackController.isPausedState()) {
                playbackController.resumeVideo();
            }
        }

        @Override
        public void onResume() {
            if (playbackController.isPausedState()) {
                playbackController.resumeVideo();
            }
        }

        @Override
        public void onStopSong() {
        }

        @Override
        public void onReplay() {
            playbackController.stepEffectDown();
        }

        @Override
        public void onTopLastSong() {
        }

        @Override
        public void onOriginal(boolean original) {
            if (original) {
                playbackController.selectOriginal(true);
            } else {
                playbackController.selectAccomp(true);
            }
        }

        @Override
        public void onMute(boolean mute) {
            if (mute) {
                playbackController.muteVolume();
            } else {
                playbackController.unmuteVolume();
            }
        }

        @Override
        public void onVolume(boolean up) {
            if (up) {
                playbackController.musicVolumeUp();
            } else {
                playbackController.musicVolumeDown();
            }
        }

        @Override
        public void onMusicVolume(boolean up) {
            onVolume(up);
        }

        @Override
        public void onMicVolume(boolean up) {
            if (up) {
                playbackController.stepMicUp();
            } else {
                playbackController.stepMicDown();
            }
        }

        @Override
        public void onTone(boolean up) {
            if (up) {
                playbackController.stepPitchUp();
            } else {
                playbackController.stepPitchDown();
            }
        }

        @Override
        public void onSetVolume(int volume) {
            playbackController.setVolume(volume);
        }

        /** The lights as the atmosphere panel switches them. */
        @Override
        public void onSwitchLight(String lightId) {
            playbackController.switchLight(lightId, false);
        }

        @Override
        public void onChangeLight() {
            playbackController.switchLight(playbackController.randomLightId(), false);
        }

        @Override
        public void onDefaultLight() {
            playbackController.switchLight(lightCtrl.getDefaultLight(false), false);
        }

        @Override
        public void onRecoverLight() {
            playbackController.switchLight(lightCtrl.recoverLastLight(), false);
        }

        @Override
        public void onCloseLight() {
            playbackController.switchCloseRoomLight();
        }

        @Override
        public void onPlayAudio(String url) {
        }

        /** The guide that the home page's help button opens. */
        @Override
        public void onShowHelp() {
            mainView.showAiLightDialog();
        }

        @Override
        public void onCallService(String serviceType, int count) {
        }

        @Override
        public void onAirConditioner(boolean open) {
        }
    }
}

/*
 * Plays media in a frame layout. It picks and builds a player for the requested PlayerType and the
 * media, resolves the media's URLs through the local server scheme and the cache proxy, and binds
 * the player to a main surface and an optional auxiliary surface. The usual path is playMedia,
 * createPlayer, the player's onPlayerReady callback, bindMedia, prepareMediaSource and
 * setDataSourceToPlayer, bindView, the surface's created callback, attachSurface, then onPrepared
 * and onRenderingStart. Progress is kept in the int playState, whose codes STATE_NAMES names; the
 * surface callbacks read it to choose between attaching, restarting in place and replaying. State,
 * volume, mute, accompaniment and pitch changes are queued as handler messages and handed on by
 * the handler to the controller view and the registered PlaybackCallbacks. The volume controller
 * and the accompaniment controller must be set before playback, because the player callbacks and
 * several commands call them directly.
 */
package com.belbevio.muse.desktop.ui.video.videoview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.FileUtils;
import com.belbevio.muse.common.utils.NetworkUtils;
import com.belbevio.muse.common.utils.ToastUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.LsDecryptResult;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.feature.zeroconf.MlsConnectionManager;
import com.belbevio.muse.desktop.feature.playback.AccompController;
import com.belbevio.muse.desktop.feature.be.cache.VideoCacheManager;
import com.belbevio.muse.desktop.feature.playback.callback.PlaybackCallback;
import com.belbevio.muse.desktop.feature.playback.callback.VideoEventListener;
import com.belbevio.muse.desktop.feature.be.player.PlayerCallback;
import com.belbevio.muse.desktop.feature.be.player.PlayerType;
import com.belbevio.muse.desktop.feature.playback.player.display.Display2Player;
import com.belbevio.muse.desktop.feature.be.e.dualplayer.DualMediaPlayer;
import com.belbevio.muse.desktop.feature.be.e.dualplayer.DualTrackMediaPlayer;
import com.belbevio.muse.desktop.feature.be.e.dualplayer.BasePlayer;
import com.belbevio.muse.desktop.feature.be.player.mediaplayer.AndroidMediaPlayer;
import com.belbevio.muse.desktop.feature.player.ijk.DualTrackIjkPlayer;
import com.belbevio.muse.desktop.feature.player.ijk.StopOnReleaseIjkPlayer;
import com.belbevio.muse.desktop.feature.player.ijk2.DisplayMode2Player;
import com.belbevio.muse.desktop.feature.player.ijk2.IjkLsPlayer;
import com.belbevio.muse.desktop.feature.player.ijk2.VlcPlayer;
import com.belbevio.muse.desktop.feature.player.auxiliary.AuxiliaryDisplayController;
import com.belbevio.muse.desktop.feature.lsplayer.LsMediaPlayer;
import com.belbevio.muse.desktop.feature.audiosync.AudioSyncPlayer;
import com.belbevio.muse.desktop.feature.audio.playback.PitchVolumePlayer;
import com.belbevio.muse.desktop.feature.playback.player.rk.Rk3568MediaPlayer;
import com.belbevio.muse.desktop.feature.player.display2.Display2Controller;
import com.belbevio.muse.desktop.feature.player.ls.LsPlayerController;
import com.belbevio.muse.desktop.feature.be.volume.MuseVolumeController;
import com.belbevio.muse.desktop.feature.playerselect.PlayerSelector;
import com.belbevio.muse.desktop.feature.system.SystemCommands;
import com.belbevio.muse.desktop.ui.ott.dialog.volume.VolumeState;
import com.belbevio.muse.desktop.ui.video.layout.view.MaskSurfaceView;
import com.belbevio.muse.desktop.ui.video.layout.view.MasterMaskView;
import com.belbevio.muse.desktop.ui.video.layout.view.VideoLayoutView;
import com.belbevio.muse.desktop.ui.video.videoview.controller.BaseVideoView;
import com.belbevio.muse.desktop.ui.video.videoview.controller.VideoPlayer;
import com.belbevio.muse.localserver.LocalServerListener;
import com.belbevio.muse.localserver.MlsService;
import com.belbevio.muse.desktop.R;
import com.player.sc.mulitwindow.widget.MasterGlSurfaceView;
import com.player.sc.mulitwindow.widget.MasterStateListener;
import com.video.cache.CacheProxy;
import com.video.cache.MediaControl;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import util.log.Logger2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 视频播放器视图
 */
public class MuseVideoView extends FrameLayout implements MediaControl, VideoEventListener, VideoPlayer {
    /**
     * Names for the playState codes, read only by the handler's log line; -2 marks a download
     * error and the rest run from idle (0) through render start (9).
     */
    private static final Map<Integer, String> STATE_NAMES = new HashMap<>();

    static {
        STATE_NAMES.put(-2, "UPDATE_PLAY_STATE");
        STATE_NAMES.put(-1, "STATE_ERROR");
        STATE_NAMES.put(0, "STATE_IDLE");
        STATE_NAMES.put(1, "STATE_INITIALIZED");
        STATE_NAMES.put(2, "STATE_PREPARING");
        STATE_NAMES.put(3, "STATE_PREPARED");
        STATE_NAMES.put(4, "STATE_PLAYING");
        STATE_NAMES.put(5, "STATE_PAUSED");
        STATE_NAMES.put(6, "STATE_PLAYBACK_COMPLETED");
        STATE_NAMES.put(7, "STATE_BUFFERING");
        STATE_NAMES.put(8, "STATE_BUFFERED");
        STATE_NAMES.put(9, "STATE_RENDER_START");
    }

    /**
     * Names for the pitch kinds carried in arg1 of message 8, read only for logging;
     * createPitchStateMsg gets 0 for reset, 1 up, 2 down, 3 male and 4 female.
     */
    private static final Map<Integer, String> PITCH_NAMES;

    static {
        PITCH_NAMES = new HashMap<>();
        PITCH_NAMES.put(0, "PITCH_RESET");
        PITCH_NAMES.put(1, "PITCH_UP");
        PITCH_NAMES.put(2, "PITCH_DOWN");
        PITCH_NAMES.put(3, "PITCH_MALE");
        PITCH_NAMES.put(4, "PITCH_FEMALE");
    }

    /**
     * Current player. createPlayer rebuilds it unless it reports itself reusable, and many checks
     * below test its concrete class to pick a behaviour.
     */
    protected BasePlayer player;
    /**
     * Controller overlay that sits above the surfaces; it receives the resolved URL, the media and
     * the state and volume notifications.
     */
    protected BaseVideoView videoController;

    protected Media media;

    protected String mediaUrl;
    protected Map<String, String> requestHeaders;

    /**
     * Last position read from an active player, so getCurrentPosition still answers while the
     * player is inactive; release and replay(true) set it to 0.
     */
    protected long currentPosition;

    protected MuseVolumeController volumeManager;

    /**
     * Created on the first addPlaybackCallback; each notify method skips it while it is null and
     * skips null entries.
     */
    protected List<PlaybackCallback> playerListeners;

    /**
     * Applied to each new player in onPlayerReady; setLooping also pushes it to the current player
     * at once.
     */
    protected boolean looping;

    protected boolean enableMediaCodec;

    /**
     * Main video surface; bindView replaces it with a fresh view unless floatVgaLayout or an
     * isHisiPlayer player keeps the existing one.
     */
    protected VideoLayoutView surfaceView;

    /**
     * Records that the HISI_PLAYER branch last built a player for a user video, so the
     * double-screen mode turned off for it is turned back on exactly once for the next other
     * media.
     */
    private boolean userVideoPlaying;

    private String sourceUrl;// cached url for mask players
    /**
     * Background video URL, given together with mediaUrl when an ls or mp3 audio is played with a
     * video.
     */
    private String bgUrl;

    private AccompController accompController;

    // position to seek to once playback starts
    private long seekPosition;

    /**
     * Pending one-second restart scheduled by the auxiliary surface callbacks; any earlier one is
     * disposed before a new one is set, so only the latest surface event restarts playback.
     */
    private Disposable seekDisposable;
    /**
     * Seek scheduled 100 ms after start in onPrepared; disposed before a new one is scheduled.
     */
    private Disposable seekDelayDisposable;

    /**
     * Requested player type. createPlayer's parameter shadows this field, so the media-based
     * overrides there change only that call's choice and leave this field as set.
     */
    private PlayerType playerType = PlayerType.IJK_PLAYER;

    // current player state
    private int playState = 0;
    private int lastPlayState = 0;
    // paused by the volume manager's suspend, resumed on restore
    private boolean passivePaused;

    /**
     * Proxy from VideoCacheManager. This view registers as cache listener for each proxied URL and
     * unregisters in release.
     */
    private CacheProxy cacheHelper;
    /**
     * Filled by onBufferingUpdate, or set to 100 when the URL is already fully cached;
     * getBufferedPercentage reports it while useCache holds.
     */
    private int bufferedPercentage;

    /**
     * Scale mode for the main surface; setScreenScale pushes it only on a change, and
     * onVideoSizeChanged pushes it again on each size report.
     */
    protected int screenScale = 1;

    /**
     * Width and height as last reported by onVideoSizeChanged; getVideoSize returns this same
     * array.
     */
    protected int[] videoSize = {0, 0};

    protected int playerState = 10;

    // whether playback goes through the cache proxy
    private boolean useCache = true;

    /**
     * surface for auxiliary
     */
    private VideoLayoutView auxiliarySurfaceView;

    private boolean surfaceDetached;// surface removed from the view tree
    private boolean surfaceReady2 = false; // surface created
    private boolean surfaceValid = false;// auxiliary surface created
    /**
     * Cleared while the hosting screen is in the background, so the volume controller's onRestored
     * does not resume playback there.
     */
    private boolean activityForeground = true;

    /**
     * Extra surface given to the player through setAudioSyncDisplay when audioSync is on and
     * audioSyncSurfaceReady shows the surface exists.
     */
    private SurfaceView audioSyncSurfaceView;
    private boolean audioSyncSurfaceReady;

    /**
     * callback for the auxiliary surface
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback2() {
        // A redraw request also marks the auxiliary surface usable, so the next attachSurface
        // hands it to the player.
        @Override
        public void surfaceRedrawNeeded(SurfaceHolder holder) {
            Logger2.info("auxiliary surfaceRedrawNeeded");
            surfaceValid = true;
        }

        // Nothing happens until the main surface exists (surfaceReady2), a player exists and media
        // is set. Under floatVgaLayout a player only bound so far (state 1) just attaches, an
        // active one is rebuilt in place, and any other state replays the media.
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger2.info("auxiliary surfaceCreated");
            if (AppConfig.uiConfig.ui.floatVgaLayout) {
                surfaceValid = true;
                if (surfaceReady2 && null != player && null != media) {
                    if (playState == 1) {
                        attachSurface();
                    } else if (isPlayerActive()) {
                        // A localhost play-while-download source is replayed through playMedia,
                        // which also drops the stored position, instead of being reset in place.
                        if (isLocalhostPlayWhileDownload()) {
                            playMedia(media);
                        } else {
                            player.stop();
                            player.reset();
                            setDataSourceToPlayer();
                            attachSurface();
                        }
                    } else {
                        playMedia(media);
                    }
                }
            } else {
                surfaceValid = true;
                if (surfaceReady2 && null != player && null != media) {
                    // An isHisiPlayer player takes the auxiliary view directly, without a restart.
                    if (isHisiPlayer()) {
                        player.setVideoLayout(auxiliarySurfaceView);
                    } else if (player.isSurfaceBound()) {
                        if (playState == 1) {
                            attachSurface();
                        } else if (isPlayerActive()) {
                            player.stop();
                            player.reset();
                            setDataSourceToPlayer();
                            attachSurface();
                        } else {
                            playMedia(media);
                        }
                    } else if (player instanceof com.belbevio.muse.desktop.feature.audio.playback.ThunderPlayer) {
                        if (seekPosition > 0) {
                            if (null != seekDisposable && !seekDisposable.isDisposed()) {
                                seekDisposable.dispose();
                            }
                            // restart at the current position a second later
                            seekDisposable = Observable
                                    .timer(1000, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(this::onSurfaceTick, Logger2::debugException);
                        } else {
                            playMedia(media);
                        }
                    } else if (player.isPrepared()) {
                        if (null != seekDisposable && !seekDisposable.isDisposed()) {
                            seekDisposable.dispose();
                        }
                        seekDisposable = Observable
                                .timer(1000, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(this::onSurfaceTickRetry, Logger2::debugException);
                    } else {
                        playMedia(media);
                    }
                }
            }
        }

        // Both tick handlers read the position when the timer fires. startSeekTo stores it,
        // rebuilds or rebinds the player, and onPrepared seeks there after the next start.
        private void onSurfaceTick(Long aLong) {
            startSeekTo(getCurrentPosition());
        }

        private void onSurfaceTickRetry(Long aLong) {
            startSeekTo(getCurrentPosition());
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger2.info("auxiliary surfaceChanged format: %d, width: %d, height: %d", format, width, height);
        }

        // Under floatVgaLayout the player stops when the auxiliary surface goes, and its position
        // is kept in seekPosition so the next onPrepared seeks back to it.
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger2.info("auxiliary surfaceDestroyed");
            surfaceValid = false;
            if (AppConfig.uiConfig.ui.floatVgaLayout && null != player) {
                setSeekPosition(player.getCurrentPosition());
                player.stop();
            }
        }
    };

    /**
     * Created in the constructor with Handler's no-argument form, so it runs on the constructing
     * thread's looper; every send method queues a message here, and listeners are called in send
     * order.
     */
    public VideoViewHandler messageHandler;

    /**
     * The GL surface is added here only in GL mode; otherwise bindView adds a MaskSurfaceView for
     * each media.
     */
    public MuseVideoView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        setBackgroundColor(Color.BLACK);

        messageHandler = new VideoViewHandler(this);

        if (CommonConfig.useGlSurface) {
            addSurfaceView();
        }

        if (needsAudioSyncSurface()) {
            initAudioSyncSurface();
        }
    }

    public MuseVideoView(Context context) {
        this(context, null);
    }

    public MuseVideoView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * The old controller is removed before the new one is added at full size; with null the old
     * one is only removed. The new controller gets this view as its media player.
     */
    public void setVideoController(BaseVideoView controller) {
        removeView(videoController);
        videoController = controller;
        if (null != controller) {
            controller.setMediaPlayer(this);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(videoController, params);
        }
    }

    /**
     * Removing the callback before adding it keeps it registered once, even when the same view is
     * set twice.
     */
    public void setAuxiliarySurfaceView(VideoLayoutView auxiliarySurfaceView) {
        Logger2.info("setAuxiliarySurfaceView");
        this.auxiliarySurfaceView = auxiliarySurfaceView;
        if (null != auxiliarySurfaceView) {
            auxiliarySurfaceView.getHolder().removeCallback(surfaceCallback);
            auxiliarySurfaceView.getHolder().addCallback(surfaceCallback);
        }
    }

    /**
     * Registers the callback the same way as setAuxiliarySurfaceView; the callback's next
     * surfaceCreated decides how playback picks up the new view.
     */
    public void updateAuxiliarySurfaceView(VideoLayoutView auxiliarySurfaceView) {
        Logger2.info("updateAuxiliarySurfaceView");
        this.auxiliarySurfaceView = auxiliarySurfaceView;
        if (null != auxiliarySurfaceView) {
            auxiliarySurfaceView.getHolder().removeCallback(surfaceCallback);
            auxiliarySurfaceView.getHolder().addCallback(surfaceCallback);
        }
    }

    /**
     * Drops the auxiliary view and, with a ready main surface, a player and media, rebinds output
     * to the main surface only: an isHisiPlayer player detaches its slaves, a prepared player
     * restarts at its current position, and otherwise the media replays.
     */
    public void removeAuxiliarySurfaceView() {
        Logger2.info("removeAuxiliarySurfaceView");
        auxiliarySurfaceView = null;
        surfaceValid = false;
        if (surfaceReady2 && player != null && media != null) {
            if (isHisiPlayer()) {
                ((VlcPlayer) player).detachSlaves();
            } else if (player.isPrepared()) {
                if (null != seekDisposable && !seekDisposable.isDisposed()) {
                    seekDisposable.dispose();
                }
                startSeekTo(getCurrentPosition());
            } else {
                playMedia(media);
            }
        }
    }

    /**
     * Passes the local server's decryption results to the current player and drops results that
     * arrive while there is none. Each call adds one more listener.
     */
    public void setLocalServiceManager(MlsConnectionManager mlsManager) {
        mlsManager.addLocalServerListener(new LocalServerListener() {
            @Override
            public void onDecryptResult(String path, LsDecryptResult lyric) {
                if (null != player) {
                    player.onLsFileDecrypted(path, lyric);
                }
            }
        });
    }

    public void setActivityForeground(boolean foreground) {
        activityForeground = foreground;
    }

    public void releaseVolumeManager() {
        if (volumeManager != null) {
            volumeManager.onActivityDestroy();
        }
    }

    /**
     * On each switch between original and accompaniment, seekToPending applies a stored seek
     * position and then clears it.
     */
    public void setOriginAccompController(AccompController accompController) {
        this.accompController = accompController;
        accompController.setOnAccompSwitch(this::seekToPending);
    }

    /**
     * Turns volume controller events into handler messages, and pauses on suspend and resumes on
     * restore. accompController must already be set, since unmuting hides the accompaniment
     * through it.
     */
    public void setVolumeManager(MuseVolumeController volumeManager) {
        this.volumeManager = volumeManager;
        volumeManager.setListener(new MuseVolumeController.VolumeListener() {
            @Override
            public void onMusicVolumeChanged(boolean music, int volume, boolean showOnTv) {
                sendVolumeState(volume, showOnTv);
            }

            @Override
            public void onMuteChanged(boolean mute, int volume, boolean showOnTv) {
                if (null != player) {
                    sendMuteState(mute);
                    if (!mute) {
                        accompController.hideAccomp(true);
                    }
                }
            }

            @Override
            public void onMicVolumeChanged(int micVolume) {
                sendMicVolumeState(micVolume);
            }

            @Override
            public void onMixedVolumeChanged(int mixedVolume) {
                sendMixedVolumeState(mixedVolume);
            }

            // Resumes only a pause that onSuspended made itself, and only while the screen is in
            // the foreground; a pause by the user stays.
            @Override
            public void onRestored() {
                if (isPassivePaused() && activityForeground) {
                    resumePlay();
                }
            }

            @Override
            public void onSuspended() {
                // Pauses only an active player that is not already paused (5) and marks the pause
                // as passive; sendPlayState(4) clears that mark once playback runs again.
                if (isPlayerActive() && playState != 5) {
                    pauseInternal();
                    setPassivePaused(true);
                }
            }
        });
    }

    /**
     * start media play
     */
    @Override
    public void playMedia(Media media) {
        // The stored seek position is dropped before the null check, so each new media starts from
        // the start; a null media is only logged.
        this.media = media;
        setSeekPosition(0);

        if (null == media) {
            Logger2.warn("start play name null media!");
            return;
        }

        // The audio sync surface is added when showAudioSyncSetting is on and no such surface has
        // reported created yet.
        if (needsAudioSyncSurface()) {
            initAudioSyncSurface();
        }

        createPlayer(playerType);
    }

    @Override
    public void playUrl(String url) {
        Logger2.debug("start url: %s", url);
        if (player == null) {
            return;
        }

        playState = 0;
        lastPlayState = 0;
        sendPlayState(0);

        player.reset();
        player.setDataSource(url, requestHeaders);
        bindView();
    }

    /**
     * Restarts the same media at a position: it stores the position and runs createPlayer for the
     * current type, and onPrepared seeks there after the start.
     */
    protected void startSeekTo(long seekPosition) {
        Logger2.info("startSeekTo %s", seekPosition);

        setSeekPosition(seekPosition);
        createPlayer(playerType);
    }

    protected void createPlayer(PlayerType playerType) {
        // When the audio sync setting is shown, audio sync is turned off for media whose path ends
        // in .mp3 and otherwise follows VolumeState's hasVolume.
        if (AppConfig.uiConfig.player.showAudioSyncSetting) {
            if (media != null && media.getPath() != null && media.getPath().endsWith(".mp3")) {
                AppConfig.uiConfig.player.audioSync = false;
            } else {
                AppConfig.uiConfig.player.audioSync = VolumeState.VolumeStateReader.hasVolume();
            }
        }

        // release current player
        if (null != player) {
            player.release();

            // Only a reusable player survives its release; bindMedia resets it for the new
            // sources. Any other player is built anew below.
            if (!isPlayerReusable()) {
                player = null;
            }
        }

        // The local server's video cache client is shut down before each start.
        MlsService.shutDownVideoCacheClient(getContext());

        if (null != media) {
            String fileName = media.getFileName();

            // only ls,mp3 cloud files are playable by ThunderPlayer
            if (AppConfig.isThunderEnabled() &&
                    (playerType == PlayerType.KEEP_PLAYER_THUNDER_PLAYER || playerType == PlayerType.THUNDER_PLAYER)
                    && media.isInCloud()
                    && (TextUtils.isEmpty(fileName) || !fileName.endsWith(".mp3") && !fileName.endsWith(".ls"))) {
                // Such cloud media falls back to IJK, and the player is dropped so a new one is
                // built even if it was reusable.
                playerType = PlayerType.IJK_PLAYER;
                player = null;
            }

            // A user MV is never given to the THUNDER_PLAYER type; it moves to MEDIA_PLAYER.
            if (playerType == PlayerType.THUNDER_PLAYER && media.isUserMv()) {
                playerType = PlayerType.MEDIA_PLAYER;
                player = null;
            }

            // When this selector rule applies it overrides both choices above: local media get
            // THUNDER_PLAYER and all other media IJK_PLAYER.
            if (AppConfig.isLsEnabled() && PlayerSelector.useThunderForLocal()) {
                playerType = media.isFromLocal() ? PlayerType.THUNDER_PLAYER : PlayerType.IJK_PLAYER;
                player = null;
            }
        }

        // Each type maps to one player class, and an unmatched type gets the default IJK player.
        // Once built, the player calls onPlayerReady, which applies codec and looping settings,
        // registers the player as the volume controller's effect controller and binds the media.
        if (null == player) {
            switch (playerType) {
                case MEDIA_PLAYER:
                    player = new AudioSyncPlayer(getContext());
                    break;
                case HISI_PLAYER:
                    // A user video on HISI_PLAYER turns the double-screen mode off and records
                    // this; the next other media turns it back on. Both paths build the same
                    // player class.
                    if (null != media && media.isUserVideo()) {
                        SystemCommands.disableDoubleScreenHiPlayer();
                        userVideoPlaying = true;
                        player = new AndroidMediaPlayer(getContext());
                        break;
                    }
                    if (userVideoPlaying) {
                        SystemCommands.enableDoubleScreenHiPlayer();
                        userVideoPlaying = false;
                    }
                    player = new AndroidMediaPlayer(getContext());
                    break;
                case THUNDER_PLAYER:
                    player = new LsMediaPlayer(getContext());
                    break;
                case CAR_THUNDER_PLAYER:
                    player = new com.belbevio.muse.desktop.feature.player.ls.ThunderPlayer(getContext());
                    break;
                case SK_A40_PLAYER:
                    player = new com.belbevio.muse.desktop.feature.player.thunder.ThunderPlayer(getContext());
                    break;
                case OG_A40_THUNDER_PLAYER:
                    player = new com.belbevio.muse.desktop.feature.audio.playback.ThunderPlayer(getContext());
                    break;
                case OG_A40_MEDIA_PLAYER:
                    player = new PitchVolumePlayer(getContext());
                    break;
                case YML_A40_PLAYER:
                    player = new LsPlayerController(getContext());
                    break;
                case OG_3A_THUNDER_PLAYER:
                    player = new Display2Player(getContext());
                    break;
                case KEEP_PLAYER_THUNDER_PLAYER:
                    player = new AuxiliaryDisplayController(getContext());
                    break;
                case SDM_A40_PLAYER:
                    player = new DisplayMode2Player(getContext());
                    break;
                case SDM_A40_VLC_PLAYER:
                    player = new VlcPlayer(getContext());
                    break;
                case RK_3568_MEDIA_PLAYER:
                    player = new Rk3568MediaPlayer(getContext());
                    break;
                case SG_A40_PLAYER:
                    player = new Display2Controller(getContext());
                    break;
                case KEEP_PLAYER_IJK_PLAYER:
                    player = new StopOnReleaseIjkPlayer(getContext());
                    break;
                case IJK_PLAYER:
                default:
                    player = new DualTrackIjkPlayer(getContext());
                    break;
            }
            Logger2.debug("PlayerType: %s", playerType.getPlayerName());

            player.initPlayer(this);
            // The decryptor sends ls file paths to the local server; results come back through the
            // listener added in setLocalServiceManager.
            player.setDecryptor(this::decryptLsFile);
            player.setPlayerCallback(new PlayerCallback() {
                @Override
                public void onPlayerReady() {
                    player.setEnableMediaCodec(enableMediaCodec);
                    player.setLooping(looping);
                    volumeManager.setEffectController(player);
                    bindMedia();
                }

                // A player that cannot handle the media asks to be replaced: LsMediaPlayer and
                // Display2Player fall back to IJK, and this ThunderPlayer class to
                // OG_A40_MEDIA_PLAYER. Clearing player first keeps createPlayer from releasing it
                // again; other classes get no replacement.
                @Override
                public void onPlayerFallback() {
                    if (player instanceof LsMediaPlayer) {
                        player = null;
                        createPlayer(PlayerType.IJK_PLAYER);
                    } else if (player instanceof com.belbevio.muse.desktop.feature.audio.playback.ThunderPlayer) {
                        player = null;
                        createPlayer(PlayerType.OG_A40_MEDIA_PLAYER);
                    } else if (player instanceof Display2Player) {
                        player = null;
                        createPlayer(PlayerType.IJK_PLAYER);
                    }
                }
            });
        } else {
            // A reusable player kept above goes straight to binding the new media.
            bindMedia();
        }
    }

    private void decryptLsFile(String sourceUrl) {
        MlsService.decryptLsFile(getContext(), sourceUrl);
    }

    /**
     * Resets the state to idle, and resets a reusable player before new sources are set. A cloud
     * media that is ls, mp3 or has no file name is not bound here and waits for its download; its
     * main surface is removed unless floatVgaLayout or an isHisiPlayer player keeps it.
     */
    private void bindMedia() {
        playState = 0;
        lastPlayState = 0;
        sendPlayState(0);

        if (isPlayerReusable()) {
            player.reset();
        }
        if (media.isInCloud()) {
            String fileName = media.getFileName();
            if (TextUtils.isEmpty(fileName) || fileName.endsWith(".ls") || fileName.endsWith(".mp3")) {
                Logger2.info("bindView is cloudSong, name: %s, id: %s, waiting for downloadUpdate...",
                        media.getMediaName(), media.getMediaId());

                if (!AppConfig.uiConfig.ui.floatVgaLayout && !isHisiPlayer()) {
                    removeSurfaceView();
                }
                return;
            }
        }

        // Only this path shows the low cache space tip; setMedia resolves URLs without it.
        prepareMediaSource(media, true);

        if (null != media) {
            Logger2.debug("start play name: %s, id: %s, pubPlay: %s, path: %s, bgPath: %s",
                    media.getMediaName(), media.getMediaId(), media.isPubPlay(), media.getPath(), media.getBgPath());
        }

        setDataSourceToPlayer();
        bindView();
    }

    /**
     * resolves the urls to play, going through the local server and the cache proxy where needed
     */
    private void prepareMediaSource(Media media, boolean showTip) {
        if (null != media) {
            mediaUrl = media.getPath();
            bgUrl = media.getBgPath();
            sourceUrl = "";
            if (TextUtils.isEmpty(mediaUrl) && AppConfig.uiConfig.player.playWhileDownload) {
                String fileName = this.media.getFileName();
                if (!TextUtils.isEmpty(fileName) && fileName.endsWith(".ls")) {
                    mediaUrl = "mls://" + this.media.getMediaId() + ".ls";
                } else if (!TextUtils.isEmpty(fileName) && fileName.endsWith(".mp3")) {
                    mediaUrl = "mls://" + this.media.getMediaId() + ".mp3";
                } else if (this.media.isUserMv()) {
                    // Players in the isSdmPlayer group take a user MV's download URL as it is.
                    if (isSdmPlayer()) {
                        mediaUrl = this.media.getDownloadUrl();
                    } else {
                        mediaUrl = "mls://" + this.media.getMediaId() + ".mp4?downloadUrl="
                                + Uri.encode(this.media.getDownloadUrl()) + "&media_type=" + this.media.getMediaType();
                    }
                } else {
                    mediaUrl = "mls://" + this.media.getMediaId() + ".ts?downloadUrl="
                            + Uri.encode(this.media.getDownloadUrl()) + "&media_type=" + this.media.getMediaType();
                }
            }
            if (CommonConfig.fileServerEnabled && CommonConfig.playLocalFile && !TextUtils.isEmpty(mediaUrl)) {
                // strip the file server prefix so the file is opened directly
                String serverPrefix = "http://" + NetworkUtils.getIpAddress(getContext()) + ":8150/api/v1/files";
                if (mediaUrl.startsWith(serverPrefix)) {
                    mediaUrl = mediaUrl.replace(serverPrefix, "");
                }
            }
        }

        // Cached URLs go through the proxy. For a mask player that does not take the cache path,
        // the proxy URL is kept in sourceUrl while the player still gets mediaUrl; the background
        // URL is decided separately.
        if (needsCachedPath()) {
            mediaUrl = getCachedPath(showTip);
        } else if (isMaskPlayer()) {
            sourceUrl = getCachedPath(showTip);
        }
        if (needsBgCachedPath()) {
            bgUrl = getBgCachedPath(showTip);
        }

        // The controller view gets the final URL, after any proxy rewriting.
        if (null != videoController) {
            videoController.setMediaUrl(mediaUrl);
            videoController.setPlayingMedia(media);
        }
    }

    /**
     * For the isSdmPlayer group only cloud media that are not user MVs use the cache; for other
     * players cloud user MVs skip it and all else uses it. The URL must also pass isPlayableUrl,
     * unless the media is a user MV. Example: a cloud .ts URL on an IJK player gives useCache true
     * and a playable URL, so it is proxied.
     */
    private boolean needsCachedPath() {
        if (media == null) {
            return false;
        }

        if (isSdmPlayer()) {
            useCache = media.isInCloud() && !media.isUserMv();
        } else if (media.isInCloud() && media.isUserMv()) {
            useCache = false;
        } else {
            useCache = true;
        }

        return useCache && (isPlayableUrl(mediaUrl) || media.isUserMv());
    }

    /**
     * Returns the proxy URL and registers this view as cache listener for the original URL; the
     * low space toast is posted to the UI thread. A fully cached URL sets the percentage to 100 at
     * once, so getBufferedPercentage reports it complete before any update arrives.
     */
    private String getCachedPath(boolean showTip) {
        if (showTip && !VideoCacheManager.hasEnoughCacheSpace(getContext())) {
            post(() -> Toast.makeText(getContext().getApplicationContext(),
                    getContext().getString(R.string.cache_size_not_enough_tip), Toast.LENGTH_LONG).show());
        }
        cacheHelper = VideoCacheManager.getProxy(getContext());
        String proxyUrl = cacheHelper.getProxyUrl(mediaUrl);
        cacheHelper.registerCacheListener(this, mediaUrl);
        if (cacheHelper.isCached(mediaUrl)) {
            bufferedPercentage = 100;
        }
        return proxyUrl;
    }

    /**
     * Background videos are proxied for all players outside the isSdmPlayer group, and only when
     * the URL is not one of the fixed sample names and passes isPlayableUrl.
     */
    private boolean needsBgCachedPath() {
        if (media == null) {
            return false;
        }

        useCache = !isSdmPlayer();
        return useCache && !isSampleUrl(bgUrl) && isPlayableUrl(bgUrl);
    }

    private String getBgCachedPath(boolean showTip) {
        if (showTip && !VideoCacheManager.hasEnoughCacheSpace(getContext())) {
            post(() -> Toast.makeText(getContext().getApplicationContext(),
                    getContext().getString(R.string.cache_size_not_enough_tip), Toast.LENGTH_LONG).show());
        }
        cacheHelper = VideoCacheManager.getProxy(getContext());
        String proxyUrl = cacheHelper.getProxyUrl(bgUrl);
        cacheHelper.registerCacheListener(this, bgUrl);
        if (cacheHelper.isCached(mediaUrl)) {
            bufferedPercentage = 100;
        }
        return proxyUrl;
    }

    /**
     * Each player gets sourceUrl first, empty unless a mask player got a proxied URL. A .ls or
     * .mp3 mediaUrl on one of the listed classes, the isSdmPlayer group or an isHisiPlayer player
     * is given with its background URL; any other source goes through setDataSource with the
     * request headers.
     */
    private void setDataSourceToPlayer() {
        Logger2.debug("setDataSource url:%s, bgPath:%s", mediaUrl, bgUrl);

        player.setCachedUrl(sourceUrl);
        // ls/mp3 files are played with their background video
        if (!TextUtils.isEmpty(mediaUrl)
                && (isSdmPlayer() || player instanceof AudioSyncPlayer
                || player instanceof DualTrackMediaPlayer
                || player instanceof DualMediaPlayer
                || player instanceof DualTrackIjkPlayer
                || player instanceof IjkLsPlayer
                || player instanceof Rk3568MediaPlayer
                || isHisiPlayer())
                && (isLsFile() || isMp3File())) {
            player.setDataSourceWithVideo(mediaUrl, bgUrl);
            return;
        }
        player.setDataSource(mediaUrl, requestHeaders);
    }

    /**
     * Sets state 1 (initialized) before the media check, so with null media the state changes but
     * no message is sent. Under floatVgaLayout with an existing surface, or with an isHisiPlayer
     * player, the surface is reused; otherwise a fresh surface view replaces the old one, and its
     * created callback goes on to attachSurface.
     */
    private void bindView() {
        playState = 1;
        lastPlayState = 1;
        if (null == media) {
            Logger2.warn("MuseVideoView bindView null media!");
            return;
        }

        sendPlayState(1);

        if (AppConfig.uiConfig.ui.floatVgaLayout && null != surfaceView
                || isHisiPlayer()) {
            attachSurface();
        } else {
            removeSurfaceView();
            addSurfaceView();
        }
    }

    /**
     * Builds a new main surface and inserts it at index 0, below the controller and the audio sync
     * surface. GL mode uses a MasterMaskView and its state listener, the other mode a
     * MaskSurfaceView with a holder callback; both created callbacks choose by playState as the
     * auxiliary one does.
     */
    private void addSurfaceView() {
        Logger2.info("add SurfaceView start");
        if (CommonConfig.useGlSurface) {
            MasterMaskView glView = new MasterMaskView(getContext());
            surfaceView = glView;
            ((MasterGlSurfaceView) glView.getSurfaceView()).setOnStateChange(new MasterStateListener() {
                @Override
                public void onSurfaceCreated() {
                    Logger2.info("surfaceCreated");
                    surfaceDetached = false;
                    surfaceReady2 = true;

                    if (null == player) {
                        return;
                    }

                    if (playState == 1) {
                        attachSurface();
                    } else if (isPlayerActive()) {
                        // A localhost play-while-download source on the new surface restarts from
                        // 0 instead of the stored position.
                        if (isLocalhostPlayWhileDownload()) {
                            setSeekPosition(0);
                        }
                        player.stop();
                        player.reset();
                        setDataSourceToPlayer();
                        attachSurface();
                    } else {
                        playMedia(media);
                    }
                }

                @Override
                public void onFrameAvailable() {
                }
            });
        } else {
            surfaceView = new MaskSurfaceView(getContext());
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    Logger2.info("surfaceCreated");
                    surfaceDetached = false;
                    surfaceReady2 = true;

                    if (null == player) {
                        return;
                    }

                    // For a player with a bound surface the restart waits until the auxiliary
                    // surface is valid too; when that one comes later, its callback does the
                    // restart.
                    if (player.isSurfaceBound()) {
                        if (surfaceValid) {
                            if (playState == 1) {
                                attachSurface();
                            } else if (isPlayerActive()) {
                                player.stop();
                                player.reset();
                                setDataSourceToPlayer();
                                attachSurface();
                            } else {
                                playMedia(media);
                            }
                        }
                    } else if (playState == 1) {
                        attachSurface();
                    } else if (isPlayerActive()) {
                        if (isLocalhostPlayWhileDownload()) {
                            setSeekPosition(0);
                        }
                        // This ThunderPlayer class playing an ls file also restarts from 0.
                        if (player instanceof com.belbevio.muse.desktop.feature.audio.playback.ThunderPlayer
                                && isLsFile()) {
                            setSeekPosition(0);
                        }
                        player.stop();
                        player.reset();
                        setDataSourceToPlayer();
                        attachSurface();
                    } else {
                        playMedia(media);
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    Logger2.info("surfaceChanged width: %d, height: %d", width, height);
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // Unless the view was removed on purpose (surfaceDetached), the position is
                    // saved for the next onPrepared and the player is unbound from the destroyed
                    // surface.
                    Logger2.info("surfaceDestroyed");
                    surfaceReady2 = false;
                    if (null != player && !surfaceDetached) {
                        setSeekPosition(player.getCurrentPosition());
                        player.setDisplay(null);
                    }
                }
            });

            surfaceHolder.setFormat(PixelFormat.RGB_565);

            // The check uses the player that exists when the surface is built; an
            // LsPlayerController gets a push-buffers surface.
            if (player instanceof LsPlayerController) {
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
        }

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        addView(surfaceView, 0, params);
        Logger2.info("add SurfaceView end");
    }

    /**
     * surfaceDetached is set before removal, so the surfaceDestroyed caused by it neither saves a
     * position nor unbinds the player.
     */
    private void removeSurfaceView() {
        surfaceDetached = true;
        if (null != auxiliarySurfaceView) {
            auxiliarySurfaceView.detach();
        }
        removeView(surfaceView);
    }

    /**
     * Binds the outputs and starts async preparation, moving to state 2 (preparing). An
     * isHisiPlayer player takes the main view as master view; other players get the valid
     * auxiliary view, the main holder and, when audio sync is on and its surface is ready, the
     * audio sync holder. An already prepared player is attached to the accompaniment controller
     * first.
     */
    private void attachSurface() {
        if (isHisiPlayer()) {
            ((VlcPlayer) player).setMasterView((MasterMaskView) surfaceView);
            if (null != auxiliarySurfaceView && surfaceValid) {
                player.setVideoLayout(auxiliarySurfaceView);
            }
        } else {
            if (null != auxiliarySurfaceView && surfaceValid) {
                player.setVideoLayout(auxiliarySurfaceView);
            }

            player.setDisplay(surfaceView.getHolder());

            if (AppConfig.uiConfig.player.audioSync && audioSyncSurfaceReady) {
                player.setAudioSyncDisplay(audioSyncSurfaceView.getHolder());
            }
        }

        playState = 2;
        sendPlayState(2);

        if (player.isPrepared()) {
            syncAccompPlayer();
        }

        player.prepareAsync();
    }

    /**
     * Players outside the isSdmPlayer group and isHisiPlayer are attached to the accompaniment
     * here; those two wait for onRenderingStart. A player needing a seek before start seeks first
     * and keeps seekPosition stored; others start and, for seekPosition 90000, seek to 90000 about
     * 100 ms later, when seekToPending also clears it.
     */
    @Override
    public void onPrepared() {
        playState = 3;
        sendPlayState(3);

        if (!isCloudOrHisiPlayer()) {
            syncAccompPlayer();
        }

        if (isPlayerActive()) {
            if (player.needsSeekBeforeStart()) {
                if (seekPosition > 0) {
                    seekTo(seekPosition);
                }
                player.start();
            } else {
                player.start();
                if (seekPosition > 0) {
                    if (null != seekDelayDisposable && !seekDelayDisposable.isDisposed()) {
                        seekDelayDisposable.dispose();
                    }

                    // seek shortly after start
                    seekDelayDisposable = Observable
                            .timer(100, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::seekToPending, Logger2::debugException);
                }
            }

            // Only players outside those two groups are marked playing (4) here; the others reach
            // 4 in onRenderingStart.
            if (!isSdmPlayer() && !isHisiPlayer()) {
                playState = 4;
                sendPlayState(4);
                hideSurfaceLater(false);
            }
        }

        // lastPlayState becomes 4 here even when the player was not active and did not start.
        lastPlayState = 4;
    }

    /**
     * Takes a Long so it can serve as a timer or accompaniment-switch callback; the value is
     * ignored, and seekPosition is cleared in every case.
     */
    private void seekToPending(Long aLong) {
        if (seekPosition > 0) {
            seekTo(seekPosition);
        }
        seekPosition = 0;
    }

    /**
     * For the isSdmPlayer group and isHisiPlayer players the first rendered frame marks playback
     * (4); the accompaniment is attached and all masks clear 300 ms later, the main one included.
     */
    @Override
    public void onRenderingStart() {
        if (isCloudOrHisiPlayer()) {
            playState = 4;
            sendPlayState(4);
            syncAccompPlayer();
            hideSurfaceLater(true);
        }
    }

    private void syncAccompPlayer() {
        accompController.attach(player, media);
    }

    /**
     * clears the surface masks 300ms later; the main surface is cleared at once unless showSurfaceView is set
     */
    private void hideSurfaceLater(boolean showSurfaceView) {
        // doOnSubscribe runs at once on subscription, so with showSurfaceView false the main mask
        // clears immediately and the timer later clears only the auxiliary one.
        Observable.timer(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> hideSurfaceControls(showSurfaceView, disposable))
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        if (showSurfaceView && null != surfaceView) {
                            surfaceView.clearMask();
                        }
                        if (null != auxiliarySurfaceView) {
                            auxiliarySurfaceView.clearMask();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    private void hideSurfaceControls(boolean showSurfaceView, Disposable disposable) {
        if (!showSurfaceView) {
            if (surfaceView != null) {
                surfaceView.clearMask();
            }
        }
    }

    /**
     * The size is stored even without a surface; the surface gets the scale before the size so it
     * lays out with both.
     */
    @Override
    public void onVideoSizeChanged(int width, int height) {
        videoSize[0] = width;
        videoSize[1] = height;

        if (surfaceView != null) {
            surfaceView.setScreenScale(screenScale);
            surfaceView.setVideoSize(width, height);
        }
    }

    /**
     * Message 1 carries the state to notifyPlayState on the handler's thread. Reaching 4 (playing)
     * clears passivePaused at once, so any resume ends a suspend pause.
     */
    protected void sendPlayState(int state) {
        Message message = new Message();
        message.what = 1;
        message.arg1 = state;
        messageHandler.sendMessage(message);

        if (state == 4) {
            passivePaused = false;
        }
    }

    /**
     * Message 3 carries the volume in arg1 and the show-on-TV flag in arg2 as 1 or 0.
     */
    protected void sendVolumeState(int volume, boolean showOnTv) {
        Message message = new Message();
        message.what = 3;
        message.arg1 = volume;
        message.arg2 = showOnTv ? 1 : 0;
        messageHandler.sendMessage(message);
    }

    /**
     * Message 4 carries the mic volume; message 5 below carries the mixed volume the same way.
     */
    protected void sendMicVolumeState(int volume) {
        Message message = new Message();
        message.what = 4;
        message.arg1 = volume;
        messageHandler.sendMessage(message);
    }

    protected void sendMixedVolumeState(int volume) {
        Message message = new Message();
        message.what = 5;
        message.arg1 = volume;
        messageHandler.sendMessage(message);
    }

    /**
     * Message 6 carries the mute flag as 1 or 0.
     */
    protected void sendMuteState(boolean muted) {
        Message message = new Message();
        message.what = 6;
        message.arg1 = muted ? 1 : 0;
        messageHandler.sendMessage(message);
    }

    protected void sendOriginAccompShown(boolean origin) {
        sendOriginAccompState(origin, true);
    }

    /**
     * Message 7 carries the origin flag in arg1 and whether the controller shows the status in
     * arg2.
     */
    protected void sendOriginAccompState(boolean origin, boolean showStatus) {
        Message message = new Message();
        message.what = 7;
        message.arg1 = origin ? 1 : 0;
        message.arg2 = showStatus ? 1 : 0;
        messageHandler.sendMessage(message);
    }

    public boolean isPassivePaused() {
        return passivePaused;
    }

    public void setPassivePaused(boolean passivePaused) {
        this.passivePaused = passivePaused;
    }

    /**
     * Pauses only an active, playing player. A player may refuse; Display2Player then shows a
     * toast that pausing is off during play-while-download, and other refusals are silent.
     */
    @Override
    public void pauseInternal() {
        if (isPlayerActive() && player.isPlaying()) {
            if (player.pause()) {
                playState = 5;
                sendPlayState(5);
                lastPlayState = 5;
            } else if (isSdmPlayerPlayWhileDownload()) {
                ToastUtils.show(getContext(), R.string.player_pause_disabled_when_play_while_download);
            }
        }
    }

    /**
     * Pauses through the same path as pauseInternal or starts the player; in the inactive states
     * (idle, initialized, preparing and both errors) nothing happens.
     */
    @Override
    public void togglePlay() {
        if (isPlayerActive()) {
            if (player.isPlaying()) {
                if (player.pause()) {
                    playState = 5;
                    sendPlayState(5);
                    lastPlayState = 5;
                } else if (isSdmPlayerPlayWhileDownload()) {
                    ToastUtils.show(getContext(), R.string.player_pause_disabled_when_play_while_download);
                }
            } else {
                player.start();
                playState = 4;
                sendPlayState(4);
                lastPlayState = 4;
            }
        }
    }

    /**
     * A player with a bound surface stays stopped until the main surface exists; otherwise an
     * active player starts. lastPlayState becomes 4 even when the player was inactive.
     */
    @Override
    public void resumePlay() {
        if (null != player) {
            if (player.isSurfaceBound()) {
                if (surfaceReady2) {
                    if (isPlayerActive()) {
                        player.start();
                        playState = 4;
                        sendPlayState(4);
                    }
                    lastPlayState = 4;
                }
            } else {
                if (isPlayerActive()) {
                    player.start();
                    playState = 4;
                    sendPlayState(4);
                }
                lastPlayState = 4;
            }
        }
    }

    /**
     * Resets and releases the player but keeps a reusable instance, and returns to idle without
     * sending a message. The main surface is removed except under floatVgaLayout or with an
     * isHisiPlayer player, which bindView reuses.
     */
    @Override
    public void release() {
        if (null != player) {
            player.reset();
            player.release();
        }
        if (!isPlayerReusable()) {
            player = null;
        }

        playState = 0;
        currentPosition = 0;

        if (null != cacheHelper) {
            cacheHelper.unregisterCacheListener(this);
        }

        if (!AppConfig.uiConfig.ui.floatVgaLayout && null != surfaceView && !isHisiPlayer()) {
            removeView(surfaceView);
        }
    }

    /**
     * Listeners are kept in add order, duplicates included; with showAccompState the current
     * origin state is sent at once, which needs accompController.
     */
    public void addPlaybackCallback(PlaybackCallback callback, boolean showAccompState) {
        if (null == playerListeners) {
            playerListeners = new ArrayList<>();
        }
        playerListeners.add(callback);

        if (showAccompState) {
            sendOriginAccompShown(accompController.isOriginShown());
        }
    }

    /**
     * Active means a player exists and playState is 3 to 9: prepared, playing, paused, completed,
     * buffering, buffered or render start. Idle, initialized, preparing and both error codes are
     * inactive, so the queries below return 0 then.
     */
    protected boolean isPlayerActive() {
        return player != null && playState != -1
                && playState != 0
                && playState != 1
                && playState != 2
                && playState != -2;
    }

    @Override
    public long getDuration() {
        if (isPlayerActive()) {
            return player.getDuration();
        }
        return 0;
    }

    /**
     * For ls files the position is shifted by VolumeState's current value and held at 0 or above;
     * player position 1500 with value -2000 gives 0. While inactive, the last read value is
     * returned.
     */
    @Override
    public long getCurrentPosition() {
        if (isPlayerActive()) {
            currentPosition = player.getCurrentPosition();

            if (isLsFile()) {
                // apply the audio sync offset for ls files
                currentPosition += VolumeState.VolumeStateReader.getCurrentVolume();
                if (currentPosition < 0) {
                    currentPosition = 0;
                }
            }
        }

        return currentPosition;
    }

    /**
     * Seeks on any existing player, active or not.
     */
    @Override
    public void seekTo(long pos) {
        Logger2.debug("seekTo %s", pos);
        if (player != null) {
            player.seekTo(pos);
        }
    }

    @Override
    public boolean isPlayable() {
        return isPlayerActive();
    }

    /**
     * While useCache holds, the value comes from cache updates and the fully cached check, not
     * from the player; useCache keeps the last decision of prepareMediaSource, which with media
     * set is the background one.
     */
    @Override
    public int getBufferedPercentage() {
        if (useCache) {
            return bufferedPercentage;
        }

        if (isPlayerActive()) {
            return player.getBufferPercentage();
        }

        return 0;
    }

    @Override
    public void setMute(boolean mute) {
        volumeManager.setMute(mute, true);
    }

    @Override
    public boolean isMuted() {
        return volumeManager.isSysMuted();
    }

    /**
     * A new surface gets the scale again at its next onVideoSizeChanged.
     */
    public void setScreenScale(int screenScale) {
        Logger2.debug("setScreenScale %s", screenScale);
        if (this.screenScale != screenScale) {
            this.screenScale = screenScale;
            if (surfaceView != null) {
                surfaceView.setScreenScale(screenScale);
            }
        }
    }

    /**
     * This and the cache, bitrate and codec queries below read the player only while it is active
     * and give 0 or an empty string otherwise.
     */
    public long getVideoCachedDuration() {
        if (isPlayerActive()) {
            return player.getVideoCachedDuration();
        }
        return 0;
    }

    public long getAudioCachedDuration() {
        if (isPlayerActive()) {
            return player.getAudioCachedDuration();
        }
        return 0;
    }

    public long getVideoCachedBytes() {
        if (isPlayerActive()) {
            return player.getVideoCachedBytes();
        }
        return 0;
    }

    public long getAudioCachedBytes() {
        if (isPlayerActive()) {
            return player.getAudioCachedBytes();
        }
        return 0;
    }

    public long getBitRate() {
        if (isPlayerActive()) {
            return player.getBitRate();
        }
        return 0;
    }

    public String getCodec() {
        if (isPlayerActive()) {
            return player.getVideoCodecName();
        }

        return "";
    }

    /**
     * Reads straight from the player, so a player must exist.
     */
    @Override
    public String getLyric() {
        return player.getLyricText();
    }

    /**
     * Mask players are LsMediaPlayer and this ThunderPlayer class; for them prepareMediaSource
     * puts the proxy URL in sourceUrl.
     */
    private boolean isMaskPlayer() {
        return null != player && player instanceof LsMediaPlayer
                || player instanceof com.belbevio.muse.desktop.feature.audio.playback.ThunderPlayer;
    }

    private boolean needsAudioSyncSurface() {
        return AppConfig.uiConfig.player.showAudioSyncSetting && !audioSyncSurfaceReady;
    }

    // 1x1 surface used by the player for audio sync
    private void initAudioSyncSurface() {
        // The surface takes no focus, so key navigation skips it, and sits on top of the window.
        // Its ready flag gates setAudioSyncDisplay in attachSurface and stops
        // needsAudioSyncSurface from adding another.
        audioSyncSurfaceView = new SurfaceView(getContext());
        audioSyncSurfaceView.setFocusable(false);
        audioSyncSurfaceView.setFocusableInTouchMode(false);
        audioSyncSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Logger2.debug("audioSyncSurfaceView surfaceCreated");
                audioSyncSurfaceReady = true;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Logger2.debug("audioSyncSurfaceView surfaceChanged %s %s", width, height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Logger2.debug("audioSyncSurfaceView surfaceDestroyed");
                audioSyncSurfaceReady = false;
            }
        });
        audioSyncSurfaceView.setZOrderOnTop(true);
        addView(audioSyncSurfaceView, new LayoutParams(1, 1));
        Logger2.debug("add audioSyncSurfaceView");
    }

    /**
     * Error state -1 makes the player inactive, so position, duration and pause requests stop
     * reaching it.
     */
    @Override
    public void onError(String error) {
        Logger2.warn("onError %s", error);

        playState = -1;
        lastPlayState = -1;
        sendPlayState(-1);
    }

    /**
     * Listeners get the media with the missing file before the error state is sent.
     */
    @Override
    public void onFileNotFound(String filePath) {
        Logger2.warn("onFileNotFound %s", filePath);

        if (playerListeners != null) {
            for (int i = 0, size = playerListeners.size(); i < size; i++) {
                PlaybackCallback listener = playerListeners.get(i);
                if (listener != null) {
                    listener.onFileNotFound(media);
                }
            }
        }

        playState = -1;
        lastPlayState = -1;
        sendPlayState(-1);
    }

    @Override
    public void onCompletion() {
        Logger2.info("onCompletion");

        playState = 6;
        lastPlayState = 6;
        sendPlayState(6);
    }

    /**
     * Buffering start first checks a local path (starting with /) whose file is gone, and reports
     * an error instead of a buffering state. Buffering end returns to 4. Render start stores 4 but
     * sends 9, so listeners see the render event while the queries treat the player as playing.
     */
    @Override
    public void onInfo(int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                Logger2.debug("MEDIA_INFO_BUFFERING_START");
                if (null != media) {
                    String path = media.getPath();
                    if (!TextUtils.isEmpty(path) && path.startsWith("/") && !FileUtils.isFileExists(path)) {
                        onError("file not found: " + media.getPath());
                        return;
                    }
                }

                playState = 7;
                lastPlayState = 7;
                sendPlayState(7);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                Logger2.debug("MEDIA_INFO_BUFFERING_END");
                playState = 4;
                lastPlayState = 4;
                sendPlayState(4);
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                Logger2.debug("MEDIA_INFO_VIDEO_RENDERING_START");
                playState = 4;
                lastPlayState = 4;
                sendPlayState(9);
                break;
        }
    }

    @Override
    public void onBufferingUpdate(String name, int percent) {
        // The cache proxy reports progress here as this view is its registered listener; the name
        // is not checked.
        bufferedPercentage = percent;
    }

    @Override
    public void onVolumeState(int volume, boolean showOnTv) {
        volumeManager.setVolumeValue(volume, showOnTv);
    }

    /**
     * Origin and mode changes map to volumePlus and volumeMinus on the volume controller.
     */
    @Override
    public void onVolumeOriginChanged(boolean showToast, boolean origin) {
        volumeManager.volumePlus(showToast, origin);
    }

    @Override
    public void onVolumeModeChanged(boolean showToast, boolean origin) {
        volumeManager.volumeMinus(showToast, origin);
    }

    @Override
    public void onMixedUp() {
        volumeManager.increaseMixed();
    }

    @Override
    public void onMixedDown() {
        volumeManager.decreaseMixed();
    }

    @Override
    public void setMixedVolume(int mixedVolume) {
        volumeManager.setMixedVolume(mixedVolume);
    }

    @Override
    public void onMicUp(boolean showToast) {
        volumeManager.increaseMic(showToast);
    }

    @Override
    public void onMicDown(boolean showToast) {
        volumeManager.decreaseMic(showToast);
    }

    @Override
    public void setMicVolume(int volume) {
        volumeManager.setMicVolume(volume);
    }

    public int getCurrentPlayerState() {
        return playerState;
    }

    public long getTcpSpeed() {
        return null != player ? player.getTcpSpeed() : 0;
    }

    /**
     * Replays the current media. playMedia drops the stored seek position, so playback starts from
     * the start; clearPosition only zeroes the cached current position.
     */
    @Override
    public Media replay(boolean clearPosition) {
        Logger2.info("replay resetPosition: %s", clearPosition);

        if (clearPosition) {
            currentPosition = 0;
        }
        playMedia(media);
        return media;
    }

    /**
     * Returns the live array, so later size changes show through to the caller.
     */
    public int[] getVideoSize() {
        return videoSize;
    }

    @Override
    public void setRotation(float rotation) {
        if (surfaceView != null) {
            surfaceView.setRotation(rotation);
            surfaceView.requestLayout();
        }
    }

    public void setSpeed(float speed) {
        if (isPlayerActive()) {
            player.setSpeed(speed);
        }
    }

    /**
     * On SDM_A40_PLAYER a paused player resumes first. The level rises by one from the player's
     * current one, and the callback sends message 8 with kind 1 and the level read when it runs.
     */
    @Override
    public void pitchUp() {
        if (isPitchSupported()) {
            if (playerType == PlayerType.SDM_A40_PLAYER && playState == 5) {
                resumePlay();
            }
            player.setPitch(player.getPitchLevel() + 1, this::sendPitchUpMessage);
        }
    }

    private void sendPitchUpMessage() {
        Message message = createPitchStateMsg(1, player.getPitchLevel());
        messageHandler.sendMessage(message);
    }

    /**
     * Lowers the level by one and reports kind 2 with the level read when the callback runs.
     */
    @Override
    public void pitchDown() {
        if (isPitchSupported()) {
            if (playerType == PlayerType.SDM_A40_PLAYER && playState == 5) {
                resumePlay();
            }
            player.setPitch(player.getPitchLevel() - 1, this::sendPitchDownMessage);
        }
    }

    private void sendPitchDownMessage() {
        Message message = createPitchStateMsg(2, player.getPitchLevel());
        messageHandler.sendMessage(message);
    }

    /**
     * Sets level 0 and reports kind 0 with value 0.
     */
    @Override
    public void pitchReset() {
        if (isPitchSupported()) {
            if (playerType == PlayerType.SDM_A40_PLAYER && playState == 5) {
                resumePlay();
            }

            player.setPitch(0, this::sendPitchResetMessage);
        }
    }

    private void sendPitchResetMessage() {
        Message message = createPitchStateMsg(0, 0);
        messageHandler.sendMessage(message);
    }

    /**
     * Unlike up, down and reset, male and female need only a player, not pitch support; they set
     * fixed levels -2 and 2 and report kind 3 or 4 with value 0.
     */
    @Override
    public void pitchMale() {
        if (null != player) {
            if (playerType == PlayerType.SDM_A40_PLAYER && playState == 5) {
                resumePlay();
            }

            player.setPitch(-2, this::sendPitchMaleMessage);
        }
    }

    private void sendPitchMaleMessage() {
        Message message = createPitchStateMsg(3, 0);
        messageHandler.sendMessage(message);
    }

    @Override
    public void pitchFemale() {
        if (null != player) {
            if (playerType == PlayerType.SDM_A40_PLAYER && playState == 5) {
                resumePlay();
            }

            player.setPitch(2, this::sendPitchFemaleMessage);
        }
    }

    private void sendPitchFemaleMessage() {
        Message message = createPitchStateMsg(4, 0);
        messageHandler.sendMessage(message);
    }

    /**
     * Message 8: arg1 is the pitch kind and arg2 the level or 0.
     */
    private Message createPitchStateMsg(int state, int value) {
        Message message = new Message();
        message.what = 8;
        message.arg1 = state;
        message.arg2 = value;
        return message;
    }

    /**
     * The next onPrepared seeks to this position; playMedia and seekToPending set it back to 0.
     */
    public void setSeekPosition(long seekPosition) {
        this.seekPosition = seekPosition;
    }

    /**
     * Takes effect at the next createPlayer, which may still override it for the media.
     */
    public void setPlayerType(PlayerType playerType) {
        Logger2.debug("setPlayerType %s", playerType.getPlayerName());
        this.playerType = playerType;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (null != player) {
            player.setLooping(looping);
        }
    }

    /**
     * Applied only to the next player, in its onPlayerReady.
     */
    public void setEnableMediaCodec(boolean enable) {
        enableMediaCodec = enable;
    }

    /**
     * After the switch, a prepared player restarts through startSeekTo at its current position;
     * setOriginMode and setAccompMode below do the same.
     */
    @Override
    public void switchOriginAccomp() {
        accompController.switchOriginAccomp();
        sendOriginAccompShown(accompController.isOriginShown());
        if (null != player && player.isPrepared()) {
            startSeekTo(getCurrentPosition());
        }
    }

    @Override
    public void setOriginMode(boolean origin) {
        accompController.setOriginMode(origin);
        sendOriginAccompShown(accompController.isOriginShown());
        if (null != player && player.isPrepared()) {
            startSeekTo(getCurrentPosition());
        }
    }

    @Override
    public void setAccompMode(boolean enable) {
        accompController.setAccompMode(enable);
        sendOriginAccompShown(accompController.isOriginShown());
        if (null != player && player.isPrepared()) {
            startSeekTo(getCurrentPosition());
        }
    }

    @Override
    public Media getPlayingMedia() {
        return media;
    }

    /**
     * State -2 (UPDATE_PLAY_STATE) makes the player inactive until onDownloadRecovered returns it
     * to idle.
     */
    public void onDownloadError(int state) {
        Logger2.info("onDownloadError %s", state);

        playState = -2;
        lastPlayState = -2;
        sendPlayState(-2);
    }

    /**
     * Back to idle (0), with a message; isStartSeekNeeded then tells listeners whether to start at
     * the stored position.
     */
    public void onDownloadRecovered() {
        Logger2.info("onDownloadProgressChangedFromFail");

        playState = 0;
        lastPlayState = 0;
        sendPlayState(0);
    }

    /**
     * The playing media, still downloading, got more data: its download state is taken over, and
     * a playback stopped by a download error becomes playable again.
     */
    public void updateDownloadingMedia(Media downloading) {
        // A media that isSame matches replaces the held object with its newer download state;
        // another media leaves it as it is, and the recovery below runs either way.
        if (null != media && null != downloading && media.isSame(downloading)) {
            media = downloading;
        }
        if (playState == -2) {
            onDownloadRecovered();
        }
    }

    /** The playing media finished downloading; a download error no longer holds playback. */
    public void onDownloadComplete() {
        // Only a download error state is cleared; any other state stays.
        if (playState == -2) {
            onDownloadRecovered();
        }
    }

    /**
     * Resolves the URLs without starting playback and without the cache space tip.
     */
    public void setMedia(Media media) {
        this.media = media;
        prepareMediaSource(media, false);
    }

    protected boolean isPlayableUrl(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("/")) {
                    return url.endsWith(".ts") || url.endsWith(".mpg") || url.endsWith(".omv") || url.endsWith(".mp3");
                } else {
                    String str;
                    Uri uri = Uri.parse(url);
                    if (url.startsWith("mls://")) {
                        str = uri.getHost();
                    } else {
                        str = uri.getPath();
                    }

                    return null != str && (str.endsWith(".ts") || str.endsWith(".mpg") || str.endsWith(".omv") || url.endsWith(".mp3"));
                }
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * Both checks test the resolved mediaUrl, not the media path.
     */
    public boolean isLsFile() {
        return !TextUtils.isEmpty(mediaUrl) && mediaUrl.endsWith(".ls");
    }

    public boolean isMp3File() {
        return !TextUtils.isEmpty(mediaUrl) && mediaUrl.endsWith(".mp3");
    }

    /**
     * Four player classes treated alike for caching, source binding and starting on the first
     * rendered frame.
     */
    public boolean isSdmPlayer() {
        return player instanceof LsMediaPlayer
                || player instanceof com.belbevio.muse.desktop.feature.audio.playback.ThunderPlayer
                || player instanceof Display2Player
                || player instanceof com.belbevio.muse.desktop.feature.player.ls.ThunderPlayer;
    }

    public boolean isSdmPlayerPlayWhileDownload() {
        return player instanceof Display2Player;
    }

    public boolean isCloudOrHisiPlayer() {
        return isSdmPlayer() || isHisiPlayer();
    }

    public boolean isHisiPlayer() {
        return null != player && player instanceof VlcPlayer;
    }

    /**
     * Matches a fixed set of file names at the end of the URL; a matching background URL is not
     * proxied.
     */
    public boolean isSampleUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.endsWith("kuosan.mp4") || url.endsWith("lizi.ts") ||
                url.endsWith("suidao.ts") || url.endsWith("liushuiying01.ts") ||
                url.endsWith("liushuiying02.ts") || url.endsWith("liushuiying03.ts"));
    }

    public boolean isPlayerReusable() {
        return null != player && player.isReusable();
    }

    public boolean isPitchSupported() {
        return null != player && player.isPitchAvailable();
    }

    /**
     * True when play-while-download is on and mediaUrl points at the local server's /mls path on
     * AppConfig.serverPort.
     */
    private boolean isLocalhostPlayWhileDownload() {
        return !TextUtils.isEmpty(mediaUrl)
                && AppConfig.uiConfig.player.playWhileDownload
                && mediaUrl.startsWith("http://localhost:" + AppConfig.serverPort + "/mls");
    }

    /**
     * player play/pause state
     */
    private void notifyPlayState(int playState) {
        // The controller view hears first, then each listener in add order with the media and
        // whether a start seek is needed.
        if (null != videoController) {
            videoController.setPlayState(playState);
        }

        if (null != playerListeners) {
            for (int i = 0; i < playerListeners.size(); i++) {
                PlaybackCallback callback = playerListeners.get(i);
                if (null != callback) {
                    callback.onPlayStateChanged(playState, media, isStartSeekNeeded(playState));
                }
            }
        }
    }

    /**
     * Example: state 0, auto resume on, an ls mediaUrl and position 60000 give true; position 0 or
     * any other state gives false.
     */
    private boolean isStartSeekNeeded(int playState) {
        return playState == 0
                && CommonConfig.autoResumeEnabled
                && isLsFile()
                && seekPosition > 0;
    }

    private void notifyPlayerState(int playerState) {
        if (null != videoController) {
            videoController.setPlayerState(playerState);
        }

        if (null != playerListeners) {
            for (int i = 0; i < playerListeners.size(); i++) {
                PlaybackCallback callback = playerListeners.get(i);
                if (null != callback) {
                    callback.onPlayerStateChanged(playerState);
                }
            }
        }
    }

    /**
     * player volume state
     */
    private void notifyVolumeState(int volume, boolean showOnTv) {
        // Volume and mic and mixed volume go to the controller view and then to each listener.
        if (null != videoController) {
            videoController.setVolumeState(volume, showOnTv);
        }

        if (null != playerListeners) {
            for (int i = 0; i < playerListeners.size(); i++) {
                PlaybackCallback callback = playerListeners.get(i);
                if (null != callback) {
                    callback.onVolumeChanged(volume, showOnTv);
                }
            }
        }
    }

    private void notifyMicVolume(int micVolume) {
        if (null != videoController) {
            videoController.setMicVolumeChange(micVolume);
        }

        if (null != playerListeners) {
            for (int i = 0; i < playerListeners.size(); i++) {
                PlaybackCallback callback = playerListeners.get(i);
                if (null != callback) {
                    callback.onMicVolumeChanged(micVolume);
                }
            }
        }
    }

    private void notifyMixedVolume(int mixedVolume) {
        if (null != videoController) {
            videoController.setMixedVolumeChange(mixedVolume);
        }

        if (null != playerListeners) {
            for (int i = 0; i < playerListeners.size(); i++) {
                PlaybackCallback callback = playerListeners.get(i);
                if (null != callback) {
                    callback.onMixedVolumeChanged(mixedVolume);
                }
            }
        }
    }

    /**
     * player mute state
     */
    private void notifyMute(boolean muted) {
        // Mute goes only to the listeners, not to the controller view.
        if (null != playerListeners) {
            for (int i = 0; i < playerListeners.size(); i++) {
                PlaybackCallback callback = playerListeners.get(i);
                if (null != callback) {
                    callback.onMuteChanged(muted);
                }
            }
        }
    }

    /**
     * player origin/accomp state
     */
    private void notifyOriginAccomp(boolean origin, boolean showTip) {
        // The controller view shows the accompaniment state only when showTip is set; listeners
        // always get it with the flag.
        if (null != videoController && showTip) {
            videoController.setOriginAccompState(origin);
        }

        if (null != playerListeners) {
            for (int i = 0; i < playerListeners.size(); i++) {
                PlaybackCallback callback = playerListeners.get(i);
                if (null != callback) {
                    callback.onOriginAccompChanged(origin, showTip);
                }
            }
        }
    }

    private void notifyPitch(int pitchState, int time) {
        if (null != playerListeners) {
            for (int i = 0; i < playerListeners.size(); i++) {
                PlaybackCallback callback = playerListeners.get(i);
                if (null != callback) {
                    callback.onPitchChanged(pitchState, time);
                }
            }
        }
    }

    public void setEnableAudioFocus(boolean enableAudioFocus) {
    }

    public void setMirrorRotation(boolean enable) {
    }

    /**
     * Holds the view weakly so queued messages do not keep it alive, and dispatches by message
     * code to the notify methods on its looper: 1 play state, 2 player state, 3 to 5 volumes, 6
     * mute, 7 accompaniment, 8 pitch.
     */
    private static class VideoViewHandler extends Handler {
        private WeakReference<MuseVideoView> activityRef;

        VideoViewHandler(MuseVideoView activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // player
                case 1:
                    Logger2.debug("VideoViewHandler PLAY_STATE state: %s", STATE_NAMES.get(msg.arg1));
                    activityRef.get().notifyPlayState(msg.arg1);
                    break;
                case 2:
                    Logger2.debug("VideoViewHandler PLAYER_STATE state: %d", msg.arg1);
                    activityRef.get().notifyPlayerState(msg.arg1);
                    break;

                // volume
                case 3:
                    Logger2.debug("VideoViewHandler VOLUME_STATE volume: %d, showOnTv: %b", msg.arg1, msg.arg2 == 1);
                    activityRef.get().notifyVolumeState(msg.arg1, msg.arg2 == 1);
                    break;
                case 4:
                    Logger2.debug("VideoViewHandler MIC_VOLUME_STATE volume: %d", msg.arg1);
                    activityRef.get().notifyMicVolume(msg.arg1);
                    break;
                case 5:
                    Logger2.debug("VideoViewHandler MIXED_VOLUME_STATE volume: %d", msg.arg1);
                    activityRef.get().notifyMixedVolume(msg.arg1);
                    break;
                case 6:
                    Logger2.debug("VideoViewHandler MUTE_STATE");
                    activityRef.get().notifyMute(msg.arg1 == 1);
                    break;
                case 7:
                    Logger2.debug("VideoViewHandler ORIGIN_ACCOMP_STATE %s, showStatus: %b",
                            msg.arg1 == 1 ? "origin" : "accomp", msg.arg2 == 1);
                    activityRef.get().notifyOriginAccomp(msg.arg1 == 1, msg.arg2 == 1);
                    break;
                case 8:
                    Logger2.debug("VideoViewHandler PITCH_STATE pitchState: %s, pitch: %d", PITCH_NAMES.get(msg.arg1), msg.arg2);
                    activityRef.get().notifyPitch(msg.arg1, msg.arg2);
                    break;
                default:
                    break;
            }
        }
    }

    // ---- the commands of the video controller view (VideoPlayer), in this view's terms ----

    @Override
    public boolean isPlaying() {
        // True only for an active player that reports playing.
        return isPlayerActive() && player.isPlaying();
    }

    @Override
    public void play() {
        resumePlay();
    }

    @Override
    public void pause() {
        pauseInternal();
    }

    /**
     * The cached current position is kept, but playMedia still clears the seek position.
     */
    @Override
    public void replay() {
        replay(false);
    }

    /** Recording is the song record manager's; the view has nothing to start. */
    @Override
    public void record() {
    }

    /**
     * Replays the current media; with none, nothing happens.
     */
    @Override
    public void prepare() {
        if (null != media) {
            playMedia(media);
        }
    }

    /** The next and previous songs are the queue's: the playback controller answers these keys. */
    @Override
    public void playNext() {
    }

    @Override
    public void playPrevious() {
    }

    /**
     * Same as release: the player is reset and released, and the main surface may be removed.
     */
    @Override
    public void stopAll() {
        release();
    }

    @Override
    public void refresh() {
        if (null != player) {
            player.refresh();
        }
    }

    @Override
    public void hidePanel() {
        if (null != videoController) {
            videoController.onHideControls();
        }
    }

    @Override
    public void performAction() {
        // The controller's action key toggles between play and pause.
        togglePlay();
    }

    @Override
    public void setPlayMode(int playMode, boolean fromLocal) {
    }

    @Override
    public void switchOriginal(boolean original, boolean toggle) {
        // With toggle the flag is ignored and the track flips; otherwise the origin mode follows
        // the flag.
        if (toggle) {
            switchOriginAccomp();
        } else {
            setOriginMode(original);
        }
    }

    @Override
    public void switchAccompaniment(boolean accompaniment, boolean toggle) {
        // With toggle the flag is ignored and the track flips; otherwise the accompaniment mode
        // follows the flag.
        if (toggle) {
            switchOriginAccomp();
        } else {
            setAccompMode(accompaniment);
        }
    }

    @Override
    public void setInCloud(boolean inCloud) {
    }

    @Override
    public void setLoop(boolean loop) {
        setLooping(loop);
    }

    @Override
    public boolean isMute() {
        return isMuted();
    }

    @Override
    public void setPrimaryOption(boolean enabled) {
    }

    @Override
    public void setSecondaryOption(boolean enabled) {
    }

    /** The delayed replay that the controller view sends (code 20); enabled drops the stored position. */
    @Override
    public void setExtraOption(boolean enabled) {
        // With enabled true the cached current position is zeroed before the media replays.
        replay(enabled);
    }
}

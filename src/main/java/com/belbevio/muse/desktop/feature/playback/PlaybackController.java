/*
 * Coordinates karaoke playback for one video view. initPlayback stores the view model, the
 * page-level VideoController and the video view, and builds a VideoControllerView whose callbacks
 * feed lyrics, progress and cover changes back to that page. It then registers a PlaybackCallback
 * that turns numeric player states into buffering indicators, error retries, listener
 * notifications, light changes and score, recording and comment setup. Remote and UI commands are
 * forwarded to the VideoControllerView. Song changes and retries go through replayCurrent and
 * resetScoreOrSwitch, which either show a score result or ask the view model for a media and play
 * it. Most methods dereference fields that only initPlayback sets, so it has to run first.
 */
package com.belbevio.muse.desktop.feature.playback;

import javax.inject.Singleton;
import javax.inject.Inject;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.belbevio.ailight.AiLight;
import com.belbevio.muse.common.utils.ToastUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.PlayCtrl;
import com.belbevio.muse.desktop.common.bean.PlayCtrlItem;
import com.belbevio.muse.desktop.common.bean.SongComment;
import com.belbevio.muse.desktop.common.bean.SongRatingInfo;
import com.belbevio.muse.desktop.common.bean.media.EmptyMedia;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.common.bean.media.PubPlay;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.bean.media.UserAudio;
import com.belbevio.muse.desktop.common.zip.ScoreUtils;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.ad.AdManager;
import com.belbevio.muse.desktop.feature.ai.AiManager;
import com.belbevio.muse.desktop.feature.cloudsong.CloudSongManager;
import com.belbevio.muse.desktop.feature.comment.SongCommentService;
import com.belbevio.muse.desktop.feature.dspevent.DspEventBroadcaster;
import com.belbevio.muse.desktop.feature.firealarm.FireAlarmPlayer;
import com.belbevio.muse.desktop.feature.license.OttLicenseManager;
import com.belbevio.muse.desktop.feature.light.LightCtrl;
import com.belbevio.muse.desktop.feature.light.imax.IMaxReporter;
import com.belbevio.muse.desktop.feature.medialist.MediaListener;
import com.belbevio.muse.desktop.feature.monitor.PlayerMonitor;
import com.belbevio.muse.desktop.feature.be.buffering.BufferMonitor;
import com.belbevio.muse.desktop.feature.playback.callback.PlaybackCallback;
import com.belbevio.muse.desktop.feature.be.player.PlayerType;
import com.belbevio.muse.desktop.feature.be.volume.MuseVolumeController;
import com.belbevio.muse.desktop.feature.playerselect.PlayerSelector;
import com.belbevio.muse.desktop.feature.record.MicSoundDetector;
import com.belbevio.muse.desktop.feature.record.SongRecordManager;
import com.belbevio.muse.desktop.feature.scoring.SongScoreManager;
import com.belbevio.muse.desktop.feature.store.HardwareMuteController;
import com.belbevio.muse.desktop.feature.vod.VodController;
import com.belbevio.muse.desktop.feature.zeroconf.MlsConnectionManager;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.ui.base.qrcode.AgreementNavigator;
import com.belbevio.muse.desktop.ui.video.VideoController;
import com.belbevio.muse.desktop.ui.video.layout.view.VideoLayoutView;
import com.belbevio.muse.desktop.ui.video.videoview.MuseVideoView;
import com.belbevio.muse.desktop.ui.video.videoview.controller.VideoControllerView;
import com.belbevio.muse.desktop.viewmodel.RoomViewModel;
import com.belbevio.score.ScoreManager;
import com.belbevio.score.audio.AudioInput;
import com.belbevio.score.audio.ScoreAudio;
import com.belbevio.score.model.MidiSong;
import com.belbevio.score.model.PitchPoint;
import com.belbevio.score.model.ScoreResult;
import com.belbevio.score.view.ScoreResultView;
import com.belbevio.muse.desktop.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import dagger.Lazy;

@Singleton
public class PlaybackController {
    /**
     * Retry budget for player errors. handlePlayerError schedules another attempt only while
     * errorCount is below 5, and STATE_PLAYING sets the count back to 0. Errors 1 to 4 in a row
     * each schedule a retry, and the fifth does not.
     */
    private static final int MAX_RETRY_COUNT = 5;
    /**
     * Debounce for the buffering scroll indicator. startScrollDelayed waits this long, so a
     * buffering spell that ends sooner shows no scroll.
     */
    private static final int DELAY_SHORT = 300;
    /**
     * pauseScoring waits this long before calling replayCurrent. A repeat call within the window
     * cancels the first one, so a burst of calls ends in a single replayCurrent.
     */
    private static final int DELAY_MEDIUM = 400;
    /**
     * Lockout after an origin/accompaniment switch. The player selector's isThunderFamily picks
     * 1000 ms instead of 500 ms.
     */
    private static final int DELAY_LONG = 500;
    private static final int DELAY_EXTENDED = 1000;
    /**
     * Seconds between a player error and the retry scheduled by handlePlayerError.
     */
    private static final int RETRY_INTERVAL_SECONDS = 3;
    /**
     * These four codes and the two disk codes below are matched against getDownloadErrcode() in
     * the download-error branch to choose the message shown on the page.
     */
    private static final int ERROR_LICENSE_EXPIRED = 10000904;
    private static final int ERROR_CONTENT_INVALID = 10000905;
    private static final int ERROR_NETWORK = 20010203;
    /**
     * This code gets no error message. It goes straight to replayCurrent, and listeners are not
     * told of an error for it.
     */
    private static final int ERROR_DECRYPT_FAILED = 20010303;
    private static final int ERROR_DISK_FULL_1 = 20010502;
    private static final int ERROR_DISK_FULL_2 = 20010506;
    /**
     * Scales the cheers played with the table TTS. In "player" control mode it multiplies the
     * current volume (a volume of 10 gives 4.0f). Otherwise 0.4f is passed as-is.
     */
    private static final float CHEERS_VOLUME_FACTOR = 0.4f;

    private final Context context;
    /**
     * Used only in switchLightFull, where addLight records each light id that was not switched
     * with isFromMade set.
     */
    private final AdManager songLightHistory;

    /**
     * The page set by initPlayback. It receives lyric, scroll, volume, pitch, score, comment and
     * table-dialog calls, and is null before initPlayback.
     */
    private VideoController scoreView;
    /**
     * Supplies the playing media and the player type, scale, pitch and download hooks.
     * getPlayingMedia and isVideoPlaying dereference it, so they need initPlayback first.
     */
    private MuseVideoView videoView;
    /**
     * Built in initPlayback and attached to videoView. Most playback commands (play, pause,
     * volume, pitch, restart messages) go through it.
     */
    private VideoControllerView videoController;
    /**
     * The pending retry timer from schedulePlayNext. playMedia, resetScoreOrSwitch,
     * onPlayerPrepared and schedulePlayNext each dispose it first, so at most one retry is pending
     * and a newly prepared media cancels a retry queued for an earlier error.
     */
    private Disposable delayedActionDisposable;
    /**
     * The in-flight media request from resetScoreOrSwitch. Each new request disposes the previous
     * one, so only the latest answer is played.
     */
    private Disposable mediaLoadDisposable;
    /**
     * The pending delayed replayCurrent from pauseScoring.
     */
    private Disposable seekDisposable;
    /**
     * Receive setFullScreen changes. Unlike the loops over stateListeners, the loop over this list
     * does not skip null entries.
     */
    private final List<FullScreenListener> playbackListeners = new ArrayList<>();
    /**
     * Receive the playback events below. Each notify loop skips null entries and walks the list
     * with a for-each, so a listener must not add or remove listeners from inside a callback.
     */
    private final List<PlaybackListener> stateListeners = new ArrayList<>();

    private RoomViewModel playCtrlProvider;

    /**
     * True while a new origin/accompaniment switch is allowed. switchOriginAccomp clears it, and
     * its timer sets it back after 500 or 1000 ms, whether the timer emits or fails.
     */
    private boolean isSwitchingAccomp = true;
    /**
     * Set by the paused state and cleared by the playing state. onPause, onResume and
     * onDataUpdating use it to tell a pause they made from one made by the user.
     */
    private boolean isPaused;
    /**
     * True between a buffer-start and a buffer-end callback. It is only read through
     * isTempPausedState.
     */
    private boolean isTempPaused;

    /**
     * The scale used outside full screen. The idle state sets it to 0 for user videos, to 3 with a
     * navigation bar, and to 1 otherwise. setFullScreen reads it but does not change it.
     */
    private int normalScreenScale = 1;
    /**
     * Read from settings in initPlayback, forced to 1 under a fixed-scale config, and replaceable
     * later through setFullScreenScale.
     */
    private int fullScreenScale = 1;
    private boolean isFullScreen = false;

    /**
     * The pending 300 ms timer that starts the page scroll while buffering.
     */
    private Disposable stateDelayDisposable;

    /**
     * Consecutive player errors since the last STATE_PLAYING, compared with MAX_RETRY_COUNT.
     */
    private int errorCount = 0;
    /**
     * Lazy providers are resolved on the first get() and give the same instance afterwards.
     */
    @Inject
    Lazy<PlayerSelector> configHolder;
    @Inject
    Lazy<MuseVolumeController> audioConfigHolder;
    @Inject
    VodController audioFeature;
    @Inject
    LightCtrl lightFeature;
    @Inject
    AppDatabase2 micVolumeFeature;
    @Inject
    Lazy<CloudSongManager> scoreHolder;
    @Inject
    SongScoreManager songScoreFeature;
    @Inject
    SongRecordManager songRecordFeature;
    @Inject
    SongCommentService songCommentFeature;
    @Inject
    MlsConnectionManager localServiceManager;
    @Inject
    AppDatabase2 settingsStore;
    @Inject
    AccompController originAccompFeature;
    @Inject
    HardwareMuteController playerStatusFeature;
    @Inject
    PlayerMonitor songStatusReporter;
    @Inject
    IMaxReporter bufferFeature;
    @Inject
    MicSoundDetector ratingFeature;
    @Inject
    AiManager ttsFeature;
    @Inject
    OttLicenseManager licenseFeature;
    @Inject
    FireAlarmPlayer audioFocusFeature;

    @Inject
    public PlaybackController(Application context, AdManager songLightHistory) {
        this.context = context;
        this.songLightHistory = songLightHistory;
    }

    /**
     * Each parameter must be non-null, because the video view and the page are used right away or
     * inside callbacks. The video controller gets its status listener before it is attached to the
     * view, so no early status events are lost.
     */
    public void initPlayback(RoomViewModel ctrl, VideoController viewPage, MuseVideoView video, VideoLayoutView surfaceView) {
        this.playCtrlProvider = ctrl;
        this.scoreView = viewPage;
        this.videoView = video;

        video.setPlayerType(configHolder.get().getPlayerType());
        video.setEnableMediaCodec(true);
        video.setOriginAccompController(originAccompFeature);
        videoController = new VideoControllerView(context);
        videoController.setVideoStatusListener(playerCallback);
        video.setVideoController(videoController);
        video.setLocalServiceManager(localServiceManager);
        video.setAuxiliarySurfaceView(surfaceView);
        // The full-screen scale comes from settings first, and the fixed-scale config then
        // overrides it with 1.
        fullScreenScale = settingsStore.getFullScreenScale();

        if (AppConfig.isFixedScale()) {
            fullScreenScale = 1;
        }

        // The state callback below drives most of the controller: each state code leads to one of
        // the private handlers further down in this class.
        video.addPlaybackCallback(new PlaybackCallback() {

            @Override
            public void onPlayStateChanged(int state, Media media, boolean isPrepared) {
                // The state names used here come from the log tags in each case. The codes are the
                // player's own numbers.
                switch (state) {
                    case 0: {
                        Media playingMedia = video.getPlayingMedia();
                        if (playingMedia != null) {
                            Timber.d("STATE_IDLE id: %s, name: %s", playingMedia.getMediaId(), playingMedia.getMediaName());
                        }
                        // The scale rule is the same as in setFullScreen. User videos use scale 0
                        // and a navigation bar forces 3. Only the plain case depends on full
                        // screen: with fullScreenScale 2, full screen gives 2 and the normal view
                        // gives 1.
                        if (playingMedia != null && playingMedia.isUserVideo()) {
                            normalScreenScale = 0;
                            video.setScreenScale(0);
                        } else if (AppConfig.config.ui.navigationBar) {
                            normalScreenScale = 3;
                            video.setScreenScale(3);
                        } else {
                            normalScreenScale = 1;
                            video.setScreenScale(isFullScreen ? fullScreenScale : normalScreenScale);
                        }

                        // A cloud media played while downloading may stall, so the buffering
                        // scroll is armed. Any other media clears it.
                        if (playingMedia != null && playingMedia.isInCloud() && AppConfig.config.player.playWhileDownload) {
                            startScrollDelayed();
                        } else {
                            stopScrollDelayed();
                        }
                        // The per-media setup runs from this state: table dialog, score or
                        // comments, mic detector and recording.
                        onPlayerPrepared(media, isPrepared);
                        break;
                    }
                    case 1:
                        Timber.d("STATE_INITIALIZED");
                        // Listeners are told about the media the view reports as playing, not the
                        // callback's argument.
                        notifyMediaInit(video.getPlayingMedia());
                        break;
                    case 2:
                        Timber.d("STATE_PREPARING");
                        songStatusReporter.onMediaPreparing(media.getMediaId());
                        break;
                    case 3:
                        Timber.d("STATE_PREPARED");
                        notifyMediaPrepared(media);
                        songStatusReporter.onMediaReady(media.getMediaId());
                        break;
                    case 4:
                        Timber.d("STATE_PLAYING");
                        stopScrollDelayed();
                        // A successful start restores the full retry budget.
                        resetErrorCount();
                        onPlayerStarted(media);
                        break;
                    case 5:
                        Timber.d("STATE_PAUSED");
                        onPlayerPaused();
                        break;
                    case 6:
                        Timber.d("STATE_PLAYBACK_COMPLETED");
                        // A finished media goes to replayCurrent, which shows a score result or
                        // fetches a media and plays it.
                        replayCurrent();
                        break;
                    case -1:
                        Timber.d("STATE_ERROR");
                        // Listeners hear of the error before the retry is scheduled and before the
                        // status reporter is told. The reporter is skipped when media is null.
                        notifyMediaError(media);
                        handlePlayerError(media);
                        if (media != null) {
                            songStatusReporter.onMediaError(media.getMediaId());
                        }
                        break;
                    case -2:
                        // A download error without a media still notifies listeners, but shows no
                        // message because the code switch needs the media.
                        if (media == null || media.getDownloadErrcode() != ERROR_DECRYPT_FAILED) {
                            notifyMediaError(media);
                        }
                        if (media != null) {
                            Timber.v("STATE_DOWNLOAD_ERROR errcode: %s", media.getDownloadErrcode());
                            switch (media.getDownloadErrcode()) {
                                case ERROR_DECRYPT_FAILED ->
                                        replayCurrent();
                                case ERROR_LICENSE_EXPIRED ->
                                        showError(R.string.player_download_license_expired);
                                // The same code gives a different message depending on whether the
                                // license is activated.
                                case ERROR_CONTENT_INVALID -> {
                                    if (licenseFeature.isNotActivated()) {
                                        showError(R.string.player_download_not_activate);
                                    } else {
                                        showError(R.string.player_download_license_error);
                                    }
                                }
                                case ERROR_NETWORK ->
                                        showError(R.string.player_download_network_error);
                                case ERROR_DISK_FULL_1, ERROR_DISK_FULL_2 ->
                                        showError(R.string.player_download_storage_short_error);
                                default -> showError(R.string.player_download_error);
                            }
                        }
                        break;
                    // Buffering (7) arms the delayed scroll. Buffered (8) and render start (9)
                    // cancel it and stop any scroll already started.
                    case 8:
                        Timber.d("STATE_BUFFERED");
                        stopScrollDelayed();
                        break;
                    case 7:
                        Timber.d("STATE_BUFFERING");
                        startScrollDelayed();
                        break;
                    case 9:
                        Timber.d("STATE_RENDER_START");
                        stopScrollDelayed();
                        break;
                    default:
                        break;
                }
            }

            // Each call restarts the 300 ms wait. For example, buffering at 0 ms and buffered at
            // 200 ms dispose the timer before it fires, so startScroll never runs; buffering that
            // lasts past 300 ms shows the scroll until stopScrollDelayed.
            private void startScrollDelayed() {
                if (stateDelayDisposable != null && !stateDelayDisposable.isDisposed()) {
                    stateDelayDisposable.dispose();
                }
                stateDelayDisposable = Observable.timer(DELAY_SHORT, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(i -> scrollTick(viewPage, i), Timber::d);
            }

            // The timer's tick value is ignored. Only the scroll start matters.
            private static void scrollTick(VideoController viewPage, Long i) {
                viewPage.startScroll();
            }

            // This stops the page scroll even when no timer was pending, so it also ends a scroll
            // started by an earlier tick.
            private void stopScrollDelayed() {
                if (stateDelayDisposable != null && !stateDelayDisposable.isDisposed()) {
                    stateDelayDisposable.dispose();
                }
                viewPage.stopScroll();
            }

            // Error text goes into the page's song-info area, not into a toast.
            private void showError(int resId) {
                viewPage.setSongInfo(context.getString(resId));
            }

            private void resetErrorCount() {
                errorCount = 0;
            }

            // The VodController's fail() runs on every error. A retry is scheduled only when that
            // controller is not locked and fewer than five errors in a row have occurred. The
            // retry runs replayCurrent after 3 s.
            private void handlePlayerError(Media media) {
                Timber.d("Player error %s", media != null ? media.getMediaId() : "");
                errorCount++;
                audioFeature.fail();
                if (!audioFeature.isLocked() && errorCount < MAX_RETRY_COUNT) {
                    Timber.d("Player error, playNextSong in 3s...");
                    schedulePlayNext(RETRY_INTERVAL_SECONDS);
                }
            }


            @Override
            public void onPlayerStateChanged(int playerState) {

            }

            // The flag chooses between buffer start and end. isCloud is passed through unchanged
            // so listeners can tell cloud buffering apart.
            @Override
            public void onBufferChanged(boolean play, boolean isCloud) {
                //播放器loading回调
                if (play) {
                    notifyBufferStart(isCloud);
                } else {
                    notifyBufferEnd(isCloud);
                }
            }

            @Override
            public void onVolumeChanged(int vol, boolean manual) {
                notifyVolumeChange(vol, manual);
                // The video screen's status overlay shows the new volume (0 as mute).
                viewPage.setVolume(vol, false);
                if ("player".equals(AppConfig.config.audio.ctrlMode)) {
                    ScoreAudio.getInstance().setVolume(vol);
                }
                // Volume 0 is treated as sound off: the mute scene light is applied and listeners
                // get onSoundClose. Any other value goes through onSoundOpen, which may restore
                // the light saved before the mute.
                if (0 == vol) {
                    switchSceneLightAlt();
                    notifySoundClose();
                } else {
                    onSoundOpen(vol);
                }
            }

            // The mic level is shown on the page's progress bar and saved, so it survives
            // restarts.
            @Override
            public void onMicVolumeChanged(int mic) {
                Timber.d("player onMicVolumeChanged: %s", mic);
                viewPage.setProgress(mic);
                micVolumeFeature.saveMicVolume(mic);
            }

            // The mixed level is shown on the page's buffer bar. Unlike the mic level, it is not
            // saved.
            @Override
            public void onMixedVolumeChanged(int mix) {
                Timber.d("player onMixVolumeChanged: %s", mix);
                viewPage.setBuffer(mix);
            }

            // The pitch is saved for every type. Types 0 to 2 also show it, types 3 and 4 resume
            // or stop the page, and any other type is only saved.
            @Override
            public void onPitchChanged(int type, int pitch) {
                micVolumeFeature.savePitch(pitch);
                switch (type) {
                    case 0:
                        viewPage.setPitch(pitch);
                        break;
                    case 1:
                        viewPage.setPitch(pitch);
                        break;
                    case 2:
                        viewPage.setPitch(pitch);
                        break;
                    case 3:
                        viewPage.onResume();
                        break;
                    case 4:
                        viewPage.onStop();
                        break;
                }
            }

            // Sound-close listeners hear only about muting. DSP mute and unmute broadcasts go out
            // for both directions.
            @Override
            public void onMuteChanged(boolean mute) {
                if (mute) {
                    notifySoundClose();
                }
                if (mute) {
                    DspEventBroadcaster.sendMuted(context);
                } else {
                    DspEventBroadcaster.sendUnmuted(context);
                }
            }

            @Override
            public void onOriginAccompChanged(boolean origin, boolean showTip) {
                // The video screen shows the vocal switch.
                viewPage.setOriginAccomp(origin, showTip);
            }

            // Only Song media are removed from the local list when their file is missing. Other
            // media types are left as they are.
            @Override
            public void onFileNotFound(Media media) {
                if (media instanceof Song) {
                    Timber.d("player onFileNotFound, deleteMedia: %s", media.getMediaName());
                    playCtrlProvider.deleteLocalSong((Song) media);
                }
            }
        }, true);

        // The BufferMonitor calls checkBufferTimeout when buffering runs too long.
        video.addPlaybackCallback(new BufferMonitor(this::checkBufferTimeout), false);

        // The score result listener is attached only when song scoring is on in the config.
        // Without it, onScoreResultHide is never reached.
        if (AppConfig.config.song.score) {
            scoreView.setScoreResultViewListener(scoreResultCallback);
        }

        // The queue counts its head as the song on screen (MediaQueueManager.pickNextMedia), so a
        // song that joins an empty queue goes on screen at once, cutting public play.
        ctrl.addMediaListener(new MediaListener() {
            // The update is posted to the main thread, so playHead runs after this callback
            // returns. It runs only when the list goes from empty to non-empty, judged by the
            // cloud song manager's wasListEmpty.
            @Override
            public void onOrderedChanged(List<Media> medias) {
                if (scoreHolder.get().wasListEmpty() && !medias.isEmpty()) {
                    Media head = medias.get(0);
                    AndroidSchedulers.mainThread().scheduleDirect(() -> playHead(head));
                }
            }
        });
    }

    /**
     * The comparison is by reference. Only the very same Media object already on screen is
     * skipped.
     */
    private void playHead(Media head) {
        if (getPlayingMedia() != head) {
            playMedia(head);
        }
    }

    /**
     * Recovery after a buffering timeout. It runs only for a local, non-cloud media with a path
     * that does not end in "ls" or "mp3" (so "a.mp4" qualifies and "a.mp3" does not). It starts
     * the local server if it is not connected, then sends the delayed message with true.
     */
    private void checkBufferTimeout() {
        Media playingMedia = getPlayingMedia();
        if (playingMedia == null) {
            return;
        }
        if (playingMedia.isInCloud()) {
            return;
        }
        String path = playingMedia.getPath();
        if (TextUtils.isEmpty(path) || path.endsWith("ls") || path.endsWith("mp3")) {
            return;
        }
        if (!localServiceManager.isConnected()) {
            localServiceManager.startLocalServer();
        }
        videoController.sendDelayedMessage(true);
        Timber.d("PlayerBufferMonitor onPlayerBufferTimeout do bindLocalServer and replay");
    }

    /**
     * After the type change, stepEffectDown runs. Unless a score result is showing, that sends the
     * delayed restart message and reports the playing media to the view model.
     */
    public void setPlayerType(PlayerType type) {
        videoView.setPlayerType(type);
        stepEffectDown();
    }

    public void addStateListener(PlaybackListener l) {
        stateListeners.add(l);
    }

    public void removeStateListener(PlaybackListener l) {
        stateListeners.remove(l);
    }

    public void addFullScreenListener(FullScreenListener l) {
        playbackListeners.add(l);
    }

    public void removeFullScreenListener(FullScreenListener l) {
        playbackListeners.remove(l);
    }

    public void setAuxiliarySurfaceView(VideoLayoutView view) {
        if (videoView != null) {
            videoView.updateAuxiliarySurfaceView(view);
        }
    }

    /**
     * This only detaches the auxiliary surface from the video view; no pause call is made here.
     */
    public void pauseVideo() {
        if (videoView != null) {
            videoView.removeAuxiliarySurfaceView();
        }
    }

    /**
     * Any pending retry is cancelled first. A null media or one with an empty path is not played;
     * replayCurrent runs instead.
     */
    public void playMedia(Media media) {
        if (delayedActionDisposable != null && !delayedActionDisposable.isDisposed()) {
            delayedActionDisposable.dispose();
        }
        if (media == null || TextUtils.isEmpty(media.getPath())) {
            replayCurrent();
            return;
        }
        prepareMediaPlayback(media);
    }

    /**
     * Light handling applies only to songs and user MVs. The buffer reporter is told about the
     * media before the controller starts playing it.
     */
    private void prepareMediaPlayback(Media media) {
        if (media.isSong() || media.isUserMv()) {
            autoSwitchLight(media);
            switchAiLight(media);
        }
        bufferFeature.onPlayMedia(media);
        videoController.play(media);
    }

    public void showLyric(String content) {
        videoController.showLyric(content);
    }

    /**
     * Blocked during broadcast mode, which shows a toast instead. Otherwise it toggles between
     * play and pause.
     */
    public void resumeVideo() {
        if (isScoreBlocked()) {
            return;
        }
        videoController.togglePause();
    }

    public void startAnimationBg() {
        if (isScoreBlocked()) {
            return;
        }
        if (videoController != null) {
            videoController.start();
        }
    }

    public void stopAnimationBg() {
        if (isScoreBlocked()) {
            return;
        }
        if (videoController != null) {
            videoController.pause();
        }
    }

    /**
     * In double-screen mode, when the caller asks for it and the player selector wants a restart,
     * the delayed restart message is sent with false. Otherwise playback resumes only if onPause
     * paused it: once that pause has been reported, isPaused and the passive flag are both set. A
     * pause the user made before onPause has no passive flag and stays paused.
     */
    public void onResume(boolean checkAutoPlay) {
        if (videoView == null) {
            return;
        }
        videoView.setActivityForeground(true);
        videoView.releaseVolumeManager();

        if (AppConfig.config.player.doubleScreen && checkAutoPlay && configHolder.get().shouldRestartPlayer()) {
            if (videoController != null) {
                videoController.sendDelayedMessage(false);
            }
        } else if (isPaused && videoView.isPassivePaused()) {
            videoView.setPassivePaused(false);
            videoController.start();
        }
    }

    /**
     * The passive flag is set only when playback was not already paused, so onResume does not
     * start a song the user had paused.
     */
    public void onPause() {
        if (videoView == null) {
            return;
        }
        videoView.setActivityForeground(false);
        if (videoController == null) {
            return;
        }
        if (!isPaused) {
            videoView.setPassivePaused(true);
            videoController.pause();
        }
    }


    public void releaseVideo() {
        if (videoView != null) {
            videoView.release();
        }
    }

    /**
     * Blocked in broadcast mode. A second press within the lockout does not switch, but the mic
     * sound detector is still started. The lockout timer is not kept, so it cannot be cancelled.
     */
    public void switchOriginAccomp() {
        if (isScoreBlocked()) {
            return;
        }
        if (isSwitchingAccomp) {
            isSwitchingAccomp = false;
            videoController.switchOriginAccomp();
            Timber.v("do switchMusicOriOrAccomp");
            Observable.timer(configHolder.get().isThunderFamily() ? DELAY_EXTENDED : DELAY_LONG, TimeUnit.MILLISECONDS).subscribe(new Observer<Long>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(Long o) {
                    isSwitchingAccomp = true;
                }

                @Override
                public void onError(Throwable e) {
                    isSwitchingAccomp = true;
                }

                @Override
                public void onComplete() {
                }
            });
        }
        ratingFeature.start();
    }

    /**
     * Picking original or accompaniment starts the mic sound detector only when the item is
     * selected.
     */
    public void selectOriginal(boolean isSelected) {
        if (isScoreBlocked()) {
            return;
        }
        videoController.selectOriginal(isSelected);
        if (isSelected) {
            ratingFeature.start();
        }
    }

    public void selectAccomp(boolean isSelected) {
        if (isScoreBlocked()) {
            return;
        }
        videoController.selectAccomp(isSelected);
        if (isSelected) {
            ratingFeature.start();
        }
    }

    public void muteVolume() {
        videoController.muteVolume();
    }

    public void unmuteVolume() {
        videoController.unmuteVolume();
    }

    public void toggleMicUp() {
        videoController.toggleMicUp();
    }

    public void setVolume(int vol) {
        videoController.setVolume(vol, true);
    }

    /**
     * This is the same call as musicVolumeUp, volumeUp(false).
     */
    public void turnOffOriginal() {
        videoController.volumeUp(false);
    }

    /**
     * This is the same call as musicVolumeDown, volumeDown(false).
     */
    public void turnOnOriginal() {
        videoController.volumeDown(false);
    }

    public void stepMicUp() {
        videoController.stepMicUp();
    }

    public void stepMicDown() {
        videoController.stepMicDown();
    }

    /**
     * The true flag selects the mixed-volume step, unlike the music-volume methods.
     */
    public void stepMixUp() {
        videoController.volumeUp(true);
    }

    public void stepMixDown() {
        videoController.volumeDown(true);
    }

    public void stepPitchUp() {
        videoController.stepPitchUp();
    }

    public void stepPitchDown() {
        videoController.stepPitchDown();
    }

    public void stepReverbUp() {
        videoController.stepReverbUp();
    }

    public void stepReverbDown() {
        videoController.stepReverbDown();
    }

    public void stepEffectUp() {
        videoController.stepEffectUp();
    }

    /**
     * Broadcast mode is switched off first. While a score result is on screen, the method stops
     * there. Otherwise it sends the delayed restart message, reports the playing media and shows
     * the score. When the download status is 2, it asks the view model on the io scheduler to add
     * the media again and upserts it on the main thread once a response arrives. Errors from that
     * request are dropped.
     */
    public void stepEffectDown() {
        playCtrlProvider.setBroadcastEnabled(false);
        if (AppConfig.Score.isEnabled() && scoreView.isScoreResultShowing()) {
            Timber.d("SongScore showing result, cannot replay!");
            return;
        }
        videoController.sendDelayedMessage(true);
        playCtrlProvider.reportMediaAction(videoView.getPlayingMedia());
        if (AppConfig.Score.isEnabled()) {
            scoreView.setScoreShown(true);
        }
        Media playingMedia = getPlayingMedia();
        if (playingMedia != null && playingMedia.getDownloadStatus() == 2) {
            playCtrlProvider.requestMediaAdd(playingMedia, false, true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResponse>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(BaseResponse data) {
                    playCtrlProvider.upsertMedia(playingMedia);
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Repeated calls within 400 ms replace one another, so only the last leads to replayCurrent.
     */
    public void pauseScoring() {
        if (seekDisposable != null && !seekDisposable.isDisposed()) {
            seekDisposable.dispose();
        }
        seekDisposable = Observable.just(0).delaySubscription(DELAY_MEDIUM, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDelayedStop, Timber::d);
    }

    private void onDelayedStop(Integer it) {
        replayCurrent();
    }

    public void resumeScoring() {
        replayCurrent();
    }

    /**
     * Central step for ending or moving on from the current media. With scoring off, or with a
     * score result already showing, it goes straight to resetScoreOrSwitch. A second call
     * therefore dismisses a result that the first call opened.
     */
    public void replayCurrent() {
        playCtrlProvider.setBroadcastEnabled(false);
        if (AppConfig.config.song.comment) {
            scoreView.hideSongComments();
        }

        if (!AppConfig.Score.isEnabled()) {
            resetScoreOrSwitch();
            return;
        }

        if (AppConfig.Table.isEnabled()) {
            scoreView.hideTableDialog();
        }

        // The score result is being shown: the score is deactivated and its audio stopped before
        // moving on.
        if (scoreView.isScoreResultShowing()) {
            scoreView.setScoreActive(false);
            ScoreAudio.getInstance().stop();
            resetScoreOrSwitch();
            return;
        }

        // While rating is in progress, a result is shown only if showResult is on and enough voice
        // was heard. Showing it stops recording, the detector, the video and the lyric, and the
        // media stays until onScoreResultHide. Otherwise rating stops without a result and the
        // controller moves on at once.
        if (ScoreManager.getInstance().isRating()) {
            if (AppConfig.Score.showResult && ScoreManager.getInstance().hasEnoughVoice()) {
                stopSongRecord();
                ratingFeature.stop();
                if (videoController != null) {
                    videoController.stop();
                }
                scoreView.hideLyric();
                ScoreManager.getInstance().stopRate(true);
                scoreView.showScoreResult();
                AiLight.getInstance().onScoreResultShow();
            } else {
                ScoreManager.getInstance().stopRate(false);
                resetScoreOrSwitch();
            }
        } else {
            scoreView.setScoreActive(false);
            resetScoreOrSwitch();
        }
    }

    /**
     * Set only when onDataUpdating paused playback itself, so onDataUpdated does not resume a
     * pause the user made.
     */
    private boolean pausedForData;

    /** The box's songs are being rewritten (database upgrade, disk scan): playback holds. */
    public void onDataUpdating() {
        if (videoController != null && !isPaused) {
            pausedForData = true;
            videoController.pause();
        }
    }

    /** The songs are in place again: playback held for them goes on. */
    public void onDataUpdated() {
        if (pausedForData && videoController != null) {
            pausedForData = false;
            videoController.start();
        }
    }

    /** A sound picked on the tone panel: its ids are the play ctrl's, so its name is shown. */
    public void setToneType(String type) {
        switchLightById(type);
    }

    /** A sound preset picked (the caller keeps it): the preset's name is shown. */
    public void applyPreset(int preset) {
        // An index outside the preset name array shows nothing and is otherwise ignored.
        String[] names = context.getResources().getStringArray(R.array.preset_names);
        if (preset >= 0 && preset < names.length) {
            ToastUtils.show(context, names[preset]);
        }
    }

    /**
     * The EQ picked: its gains (dB, low band first) go to the output mix's equalizer, spread over
     * the bands the device has. A device without one keeps its sound.
     */
    public void applyEq(String eqType, List<Integer> gains) {
        // Session 0 with priority 0 attaches the equalizer to the output mix. It is created once
        // and reused, and a creation failure lands in the catch below.
        try {
            if (equalizer == null) {
                equalizer = new android.media.audiofx.Equalizer(0, 0);
            }
            short bands = equalizer.getNumberOfBands();
            short[] range = equalizer.getBandLevelRange();
            for (short band = 0; band < bands && !gains.isEmpty(); band++) {
                // Gains are spread by index: band × gains.size() / bands. With 5 bands and 3
                // gains, bands 0 to 4 take gains 0, 0, 1, 1, 2. Each dB value is multiplied by 100
                // to give millibels and clamped to the device range, so the short cast cannot
                // overflow. With an empty list, no band is changed but the equalizer is still
                // enabled.
                int gain = gains.get(band * gains.size() / bands) * 100;
                equalizer.setBandLevel(band, (short) Math.max(range[0], Math.min(range[1], gain)));
            }
            equalizer.setEnabled(true);
            Timber.d("PlayCtrl applyEq %s", eqType);
        } catch (RuntimeException e) {
            Timber.w("PlayCtrl applyEq %s failed: %s", eqType, e.getMessage());
        }
    }

    private android.media.audiofx.Equalizer equalizer;

    /** The next-song key: the song playing ends (its score shown first, where there is one). */
    public void playNext() {
        replayCurrent();
    }

    public void showScoreHint() {
        videoController.showScoreHint();
    }

    public void hideScoreHint() {
        // Before initPlayback there is no video screen, and so no score hint to hide.
        if (videoController == null) {
            return;
        }
        videoController.hideScoreHint();
    }

    /**
     * Cancels any pending retry and any earlier request, then asks the view model for a media
     * based on the one playing, which may be null. The answer is handled on the main thread, and
     * failures are only logged.
     */
    private void resetScoreOrSwitch() {
        if (delayedActionDisposable != null && !delayedActionDisposable.isDisposed()) {
            delayedActionDisposable.dispose();
        }
        if (mediaLoadDisposable != null && !mediaLoadDisposable.isDisposed()) {
            mediaLoadDisposable.dispose();
        }
        mediaLoadDisposable = playCtrlProvider.requestMediaDetail(getPlayingMedia())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMediaReady, Timber::d);
    }

    /**
     * An EmptyMedia answer plays nothing and retries in 5 s. The retry goes through replayCurrent
     * again, so this repeats every 5 s until a real media comes back or the timer is cancelled.
     */
    private void onMediaReady(Media m) {
        if (!(m instanceof EmptyMedia)) {
            prepareMediaPlayback(m);
        } else {
            schedulePlayNext(5);
        }
    }

    /**
     * Replaces any pending timer, so at most one scheduled replayCurrent exists.
     */
    private void schedulePlayNext(int sec) {
        if (delayedActionDisposable != null && !delayedActionDisposable.isDisposed()) {
            delayedActionDisposable.dispose();
        }
        delayedActionDisposable = Observable.timer(sec, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPlayNextTick, Timber::d);
    }

    private void onPlayNextTick(Long aLong) {
        replayCurrent();
    }

    public void setAccompHandling(boolean isUseAccomp) {
        videoController.setAccompHandling(isUseAccomp);
    }

    public void setReverb(boolean isUseReverb) {
        videoController.setReverb(isUseReverb);
    }

    public void setMicVolume(int value) {
        videoController.setMicVolume(value);
    }

    public void micUpStep() {
        videoController.micUpStep();
    }

    public void micDownStep() {
        videoController.micDownStep();
    }

    public void setMixedVolume(int mix) {
        videoController.setMixedVolume(mix);
    }

    /**
     * The title name comes from getPlayCtrl, while switchLightFull uses getCurrentPlayCtrl. An id
     * not found in the config gives an empty name.
     */
    public void switchLightById(String lightId) {
        scoreView.setTitles(lightId, findLightName(playCtrlProvider.getPlayCtrl(), lightId));
    }

    public void applyLightName(String name, String url) {
        scoreView.setSubtitles(name, url);
    }

    /**
     * A light picked by hand: it is marked manual, so AiLight is set too, and it is shown on the
     * page.
     */
    public void switchLight(String lightId, boolean isFromMade) {
        switchLightFull(lightId, true, isFromMade, true);
    }

    /**
     * An empty id only logs. Otherwise the id is recorded unless isFromMade is set, becomes the
     * current light, goes to AiLight only when manual, and appears in the page footnotes only with
     * showOnScore.
     */
    public void switchLightFull(String lightId, boolean isManual, boolean isFromMade, boolean showOnScore) {
        Timber.d("PlayCtrl switchLight: %s, isManual: %s, isFromMade: %s", lightId, isManual, isFromMade);
        if (!TextUtils.isEmpty(lightId)) {
            if (!isFromMade) {
                songLightHistory.addLight(lightId);
            }
            lightFeature.setCurrentLight(lightId);
            if (isManual) {
                AiLight.getInstance().setLight(lightId);
            }
            if (showOnScore) {
                scoreView.setFootnotes(lightId, findLightName(playCtrlProvider.getCurrentPlayCtrl(), lightId));
            }
        } else {
            Timber.d("PlayCtrl invalid light....");
        }
    }

    /**
     * Turning scoring on runs the automatic light again for the media playing. Turning it off
     * leaves the light as it is.
     */
    public void setScoreEnabled(boolean isEnabled) {
        scoreView.setScoreEnabled(isEnabled);
        if (isEnabled) {
            autoSwitchLight(getPlayingMedia());
        }
    }

    public void resetScore() {
        scoreView.resetScore();
    }

    public void setScoreShown(boolean isShow) {
        scoreView.setScoreShown(isShow);
    }

    public void setMidiSong(MidiSong song) {
        scoreView.setMidiSong(song);
    }

    public void setScoreLevel(int level) {
        scoreView.setScoreLevel(level);
    }

    public void setScoreCallback(ScoreResult scoreResult) {
        scoreView.setScoreResult(scoreResult);
    }

    public void setScoreCallbacks(PitchPoint pitch, MidiSong ref) {
        scoreView.setScoreData(pitch, ref);
    }

    public void disableScore() {
        scoreView.setScoreActive(false);
    }

    /**
     * Does nothing when room lights are off, or when both the pause and mute lights are active.
     * The current light is saved first so it can be restored later. The id comes from the view
     * model's getPlayUrl. switchLightFull is skipped for the light already on, but AiLight is set
     * either way.
     */
    public void switchOpenRoomLight() {
        if (!AppConfig.isRoomLightEnabled()) {
            return;
        }

        if (lightFeature.isPauseLightActive() && lightFeature.isMuteLightActive()) {
            return;
        }

        lightFeature.saveCurrentLight();
        String lightId = playCtrlProvider.getPlayUrl();
        Timber.d("PlayCtrl switchOpenRoomLight lightId: %s", lightId);
        if (!TextUtils.isEmpty(lightId)) {
            if (!lightFeature.isSameLight(lightId)) {
                switchLightFull(lightId, false, false, false);
            }
            AiLight.getInstance().setLight(lightId);
        }
    }

    /**
     * Same flow as switchOpenRoomLight, with the id taken from getPlayTitle.
     */
    public void switchCloseRoomLight() {
        if (!AppConfig.isRoomLightEnabled()) {
            return;
        }

        if (lightFeature.isPauseLightActive() && lightFeature.isMuteLightActive()) {
            return;
        }

        lightFeature.saveCurrentLight();
        String lightId = playCtrlProvider.getPlayTitle();
        Timber.d("PlayCtrl switchCloseRoomLight lightId: %s", lightId);
        if (!TextUtils.isEmpty(lightId)) {
            if (!lightFeature.isSameLight(lightId)) {
                switchLightFull(lightId, false, false, false);
            }
            AiLight.getInstance().setLight(lightId);
        }
    }

    /**
     * Returns an empty string when there is no play ctrl or it has no random item, so callers must
     * check for "".
     */
    public String randomLightId() {
        PlayCtrl playCtrl = playCtrlProvider.getCurrentPlayCtrl();
        if (playCtrl != null) {
            PlayCtrlItem randomCtrlItem = playCtrl.getRandomCtrlItem();
            if (randomCtrlItem != null) {
                return randomCtrlItem.getId();
            }
        }
        return "";
    }

    public void setFullScreenScale(int scale) {
        this.fullScreenScale = scale;
    }

    /**
     * Runs on every pause. With a fixed scene light configured, it does nothing if a light is
     * already overridden; otherwise it saves the current light and switches to the fixed id.
     * Without that config, it needs room lights and a pause light. It saves the current light only
     * if none is overridden yet, so the saved light stays the one from before the first override,
     * then switches to the id from getPlaySource.
     */
    private void switchSceneLight() {
        if (AppConfig.isFixedSceneLight()) {
            if (lightFeature.isLightOverridden()) {
                return;
            }
            if (!lightFeature.isLightOverridden()) {
                lightFeature.saveCurrentLight();
            }
            playCtrlProvider.getPlaySource();
            switchLightFull("4", false, false, false);
            return;
        }

        if (!AppConfig.isRoomLightEnabled()) {
            return;
        }

        if (!lightFeature.hasPauseLight()) {
            return;
        }

        if (!lightFeature.isLightOverridden()) {
            lightFeature.saveCurrentLight();
        }
        String lightId = playCtrlProvider.getPlaySource();
        if (!TextUtils.isEmpty(lightId)) {
            switchLightFull(lightId, false, false, false);
        }
    }

    /**
     * The volume-0 counterpart of switchSceneLight. It needs room lights and a mute light, saves
     * the pre-override light the same way, and uses getPlayStatusText as the id.
     */
    private void switchSceneLightAlt() {
        if (!AppConfig.isRoomLightEnabled()) {
            return;
        }

        if (!lightFeature.hasMuteLight()) {
            return;
        }
        if (!lightFeature.isLightOverridden()) {
            lightFeature.saveCurrentLight();
        }
        String lightId = playCtrlProvider.getPlayStatusText();
        if (!TextUtils.isEmpty(lightId)) {
            switchLightFull(lightId, false, false, false);
        }
    }

    /**
     * Acts only while the open-room light is current. It then looks for a replacement in order:
     * last light, default light, first light, and finally the literal id "1", so a non-empty id
     * reaches switchLightFull.
     */
    private void switchPubPlayLight() {
        String defLight = lightFeature.getCurrentLight();
        if (!TextUtils.isEmpty(defLight) && defLight.equals(lightFeature.getOpenRoomLightId())) {
            String lightId = lightFeature.getLastLight();
            if (TextUtils.isEmpty(lightId)) {
                lightId = lightFeature.getDefaultLight(false);
            }
            if (TextUtils.isEmpty(lightId)) {
                lightId = lightFeature.getFirstLight();
            }
            if (TextUtils.isEmpty(lightId)) {
                lightId = "1";
            }
            Timber.d("PlayCtrl switchPubPlayLight to: %s", lightId);
            switchLightFull(lightId, false, false, false);
        }
    }

    /**
     * The tag-based light is applied only when all of these hold: the view model's isNetworkReady
     * is false and isPlayCtrlReady is true; the VodController is not paused or room close is
     * enabled; the media is a song or user MV; the mute light is off; the media is user-ordered or
     * playback is ready; auto play is on; and an item matches the song's tags. switchAiLight
     * requires isNetworkReady to be true, so at most one of the two switches a light for a given
     * media.
     */
    private void autoSwitchLight(Media m) {
        if (!playCtrlProvider.isNetworkReady() && playCtrlProvider.isPlayCtrlReady()) {
            if (m != null) {
                if (!audioFeature.isPaused() || playCtrlProvider.isRoomCloseEnabled()) {
                    if (m.isSong() || m.isUserMv()) {
                        //使能自动灯
                        if (!lightFeature.isMuteLightActive() && (m.isUserOrdered() || playCtrlProvider.isPlaybackReady())) {
                            Song song = (Song) m;
                            if (playCtrlProvider.isAutoPlay()) {
                                //自动分类
                                PlayCtrl playCtrl = playCtrlProvider.getCurrentPlayCtrl();
                                if (playCtrl != null) {
                                    PlayCtrlItem sort = playCtrl.getPlayCtrlItemByTags(song.tags);
                                    if (sort != null) {
                                        Timber.d("PlayCtrl AiAutoLight auto switch lightId: %s", sort.getId());
                                        switchLightFull(sort.getId(), false, false, false);
                                    }
                                }

                            }
                        }
                    }
                }
            }
        } else {
            Timber.v("PlayCtrl autoSwitchLight disable! isShowAiLight: %s, isShowAutoLight: %s", playCtrlProvider.isNetworkReady(), playCtrlProvider.isPlayCtrlReady());
        }
    }

    /**
     * AiLight playback is stopped on every call, even when nothing new is started. When a play
     * starts and no item matches the song's tags, an empty sort id is passed to AiLight.
     */
    private void switchAiLight(Media m) {
        AiLight.getInstance().stopPlayback();
        if (!playCtrlProvider.isNetworkReady()) {
            Timber.d("PlayCtrl switchAiLight disable! isShowAiLight: %s", playCtrlProvider.isNetworkReady());
            return;
        }

        if (m != null) {
            if (!audioFeature.isPaused() || playCtrlProvider.isRoomCloseEnabled()) {
                if (m.isSong() || m.isUserMv()) {
                    if ((m.isUserOrdered() || playCtrlProvider.isPlaybackReady()) && playCtrlProvider.isAutoPlay()) {
                        Song song = (Song) m;
                        String sort = "";
                        PlayCtrl playCtrl = playCtrlProvider.getCurrentPlayCtrl();
                        if (playCtrl != null) {
                            PlayCtrlItem sortItem = playCtrl.getPlayCtrlItemByTags(song.tags);
                            if (sortItem != null) {
                                sort = sortItem.getId();
                            }
                        }
                        Timber.d("PlayCtrl AiAutoLight ai switch lightId: %s", sort);
                        AiLight.getInstance().play(m.tid, sort);
                    }
                }
            }
        }
    }

    /**
     * A linear search over the config that skips null items. It returns "" for a null ctrl, a null
     * config or an id with no match.
     */
    private String findLightName(PlayCtrl playCtrl, String lightId) {
        if (playCtrl != null) {
            List<PlayCtrlItem> configs = playCtrl.getConfig();
            if (configs != null) {
                for (PlayCtrlItem item : configs) {
                    if (item != null) {
                        if (TextUtils.equals(item.getId(), lightId)) {
                            return item.getName();
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Only a sound-open that ends an active mute light restores the saved light, and only while no
     * pause light is active. Listeners get onSoundOpen for every non-zero volume.
     */
    private void onSoundOpen(int vol) {
        if (AppConfig.isLightRecoverEnabled()) {
            if (lightFeature.isMuteLightActive()) {
                lightFeature.resetMuteLight();
                if (!lightFeature.isPauseLightActive()) {
                    Timber.d("PlayCtrl recoverLastLight onSoundOpen");
                    switchLightFull(lightFeature.recoverLastLight(), false, false, false);
                }
            }
        }
        for (PlaybackListener l : stateListeners) {
            if (l != null) {
                l.onSoundOpen();
            }
        }
    }

    private void notifySoundClose() {
        for (PlaybackListener l : stateListeners) {
            if (l != null) {
                l.onSoundClose();
            }
        }
    }

    /**
     * Cancels any pending retry, so an error retry does not replace a media that has just become
     * ready, and stops mic input. In table mode, a media with a table number gets a dialog first,
     * and playback setup waits for the dialog's callback. The optional TTS hint and cheers start
     * at once.
     */
    private void onPlayerPrepared(Media playingMedia, boolean isPrepare) {
        if (delayedActionDisposable != null && !delayedActionDisposable.isDisposed()) {
            delayedActionDisposable.dispose();
        }

        AudioInput.getInstance().stopProcess();
        if (AppConfig.Table.isEnabled()) {
            if (!TextUtils.isEmpty(playingMedia.tableNo)) {
                ScoreAudio.getInstance().stop();
                scoreView.hideSongComments();
                scoreView.showDialog(playingMedia.getMediaName(), playingMedia.tableNo, () -> resumePlayback(playingMedia, isPrepare));
                if (AppConfig.Table.enableTts) {
                    ttsFeature.sendCommand(String.format(context.getString(R.string.table_broadcast_tts_hint), playingMedia.tableNo), AppConfig.Table.ttsVolume);
                    if ("player".equals(AppConfig.config.audio.ctrlMode)) {
                        // In "player" control mode, the cheers follow the current volume: a volume
                        // of 15 gives 15 × 0.4 = 6.0. Otherwise the factor itself is the level.
                        ScoreAudio.getInstance().startCheers(audioConfigHolder.get().getCurrentVolume() * CHEERS_VOLUME_FACTOR);
                    } else {
                        ScoreAudio.getInstance().startCheers(CHEERS_VOLUME_FACTOR);
                    }
                }
            } else {
                startMediaPlayback(playingMedia, isPrepare);
            }
        } else {
            startMediaPlayback(playingMedia, isPrepare);
        }
    }

    /**
     * The dialog's callback restarts the background animation before the setup that the dialog was
     * holding back. That animation start is itself blocked in broadcast mode.
     */
    private void resumePlayback(Media playingMedia, boolean isPrepare) {
        startAnimationBg();
        startMediaPlayback(playingMedia, isPrepare);
    }

    /**
     * With scoring on, any earlier rating is stopped. User-ordered media then fetch their rating
     * data asynchronously, and other media only show the score. With scoring off, user-ordered
     * media get comments and sound-only input. The mic detector runs only for user-ordered media.
     * Recording is stopped before a new one starts, so two recordings never overlap.
     */
    private void startMediaPlayback(Media playingMedia, boolean isPrepare) {
        if (AppConfig.Score.isEnabled()) {
            ScoreAudio.getInstance().stop();
            ScoreManager.getInstance().stopRate(false);
            if (playingMedia.isUserOrdered()) {
                songScoreFeature.fetchSongRating(playingMedia, data -> handleRatingResult(playingMedia, data));
            } else {
                ScoreManager.getInstance().stopRate(false);
                scoreView.setScoreShown(true);
            }
        } else {
            if (playingMedia.isUserOrdered()) {
                showSongComment(playingMedia.getMediaId());
                AudioInput.getInstance().startSoundOnly();
            }
        }
        if (playingMedia.isUserOrdered()) {
            ratingFeature.start();
        } else {
            ratingFeature.stop();
        }
        stopSongRecord();
        if (playingMedia.isSong() || playingMedia.isUserMv()) {
            startSongRecord(playingMedia);
        }
        // Pitch support needs both the config flag and the video view's own support.
        boolean supportPitch = AppConfig.config.player.supportPitch && videoView.isPitchSupported();
        for (PlaybackListener l : stateListeners) {
            if (l != null) {
                l.onMediaStart(playingMedia, supportPitch, isPrepare);
            }
        }
        // Public-play media and default songs bring the room back from the open-room light through
        // switchPubPlayLight.
        if (playingMedia instanceof PubPlay || (playingMedia instanceof Song && ((Song) playingMedia).isDefaultSong)) {
            switchPubPlayLight();
        }
    }

    /**
     * Rating data starts a rating for the media with its order and user details, and switches mic
     * input to rating. Without rating data, the media falls back to comments and sound-only input.
     */
    private void handleRatingResult(Media playingMedia, SongRatingInfo data) {
        if (!data.isEmpty()) {
            ScoreManager.getInstance().startRate(playingMedia.getMediaId(), playingMedia.getMediaName(), playingMedia.orderDate, playingMedia.unionid, playingMedia.nickname, playingMedia.headimgurl, data.getSongRatingData());
            AudioInput.getInstance().startRating();
        } else {
            showSongComment(playingMedia.getMediaId());
            AudioInput.getInstance().startSoundOnly();
        }
    }

    private void notifyMediaInit(Media media) {
        for (PlaybackListener l : stateListeners) {
            if (l != null) {
                l.onMediaInitialized(media);
            }
        }
    }

    /**
     * The cloud song manager hears of the prepared media before the listeners do. The pause light
     * is reset last.
     */
    private void notifyMediaPrepared(Media media) {
        scoreHolder.get().onPlayerPrepared();
        for (PlaybackListener l : stateListeners) {
            if (l != null) {
                l.onMediaDownloaded(media);
            }
        }
        lightFeature.resetPauseLight();
    }

    /**
     * The hardware pause state is left alone while the fire alarm player is playing or a dialog is
     * showing, so those pauses do not reach the hardware control.
     */
    private void onPlayerPaused() {
        isPaused = true;
        pauseSongRecord();
        switchSceneLight();
        AiLight.getInstance().pause();
        if (!audioFocusFeature.isPlaying() && !scoreView.isDialogShowing()) {
            // 单独设置硬控状态
            playerStatusFeature.setPaused(true);
        }
        // 单独设置灯光状态控制
        bufferFeature.onPause();
        for (PlaybackListener l : stateListeners) {
            if (l != null) {
                l.onMediaPaused();
            }
        }
        DspEventBroadcaster.sendPlayerStatusPaused(context);
    }

    /**
     * Recording resumes first. AiLight resumes for a user-ordered song or when playback is ready.
     * The light saved before a pause comes back only while AiLight is not playing, the pause light
     * is active and the mute light is not.
     */
    private void onPlayerStarted(Media media) {
        isPaused = false;

        resumeSongRecord();

        if ((media != null && media.isSong() && media.isUserOrdered()) || playCtrlProvider.isPlaybackReady()) {
            if (AiLight.getInstance().isPlaying()) {
                AiLight.getInstance().resume();
            }
        }

        if ((AppConfig.isLightRecoverEnabled() || AppConfig.isFixedSceneLight())) {
            if (!AiLight.getInstance().isPlaying()) {
                if (lightFeature.isPauseLightActive()) {
                    lightFeature.resetPauseLight();
                    if (!lightFeature.isMuteLightActive()) {
                        Timber.d("PlayCtrl recoverLastLight onStarted");
                        switchLightFull(lightFeature.recoverLastLight(), false, false, false);
                    }
                }
            }
        }
        playerStatusFeature.setPaused(false);
        bufferFeature.onResumePlay();

        for (PlaybackListener l : stateListeners) {
            if (l != null) {
                l.onMediaStarted(media);
            }
        }
        // While a table dialog is up, the background animation is paused again after the start.
        if (scoreView.isDialogShowing()) {
            stopAnimationBg();
        }
        DspEventBroadcaster.sendPlayerStatusPlaying(context);
    }

    private void notifyMediaError(Media media) {
        for (PlaybackListener l : stateListeners) {
            if (l != null) {
                l.onPlayerError();
            }
        }
    }

    /**
     * Both buffer notifications update isTempPaused before the listeners run, so a listener that
     * reads isTempPausedState sees the new value.
     */
    private void notifyBufferStart(boolean isCloud) {
        isTempPaused = true;
        for (PlaybackListener l : stateListeners) {
            if (l != null) {
                l.onBufferStart(isCloud);
            }
        }
    }

    private void notifyBufferEnd(boolean isCloud) {
        isTempPaused = false;
        for (PlaybackListener l : stateListeners) {
            if (l != null) {
                l.onBufferEnd(isCloud);
            }
        }
    }

    private void notifyVolumeChange(int vol, boolean manual) {
        for (PlaybackListener l : stateListeners) {
            if (l != null) {
                l.onVolumeChanged(vol, manual);
            }
        }
    }

    /**
     * Recording starts only for user-ordered media when recording is enabled. Pause, resume and
     * stop below act only when the record manager reports a save is available.
     */
    private void startSongRecord(Media m) {
        if (AppConfig.isSongRecordEnabled() && m.isUserOrdered()) {
            Timber.d("PlayCtrl song record start: %s.", m.getMediaName());
            songRecordFeature.startSave(m.getMediaId(), m.getMediaName(), m.orderDate);
        }
    }

    private void pauseSongRecord() {
        if (AppConfig.isSongRecordEnabled() && songRecordFeature.isSaveAvailable()) {
            Timber.d("PlayCtrl song record pause.");
            songRecordFeature.pauseSave();
        }
    }

    private void resumeSongRecord() {
        if (AppConfig.isSongRecordEnabled() && songRecordFeature.isSaveAvailable()) {
            Timber.d("PlayCtrl song record resume.");
            songRecordFeature.resumeSave();
        }
    }

    private void stopSongRecord() {
        if (AppConfig.isSongRecordEnabled()) {
            if (songRecordFeature.isSaveAvailable()) {
                Timber.d("PlayCtrl song record stop.");
                songRecordFeature.stopSave();
            }
        }
    }

    /**
     * The scale follows the same rule as the idle state, but normalScreenScale is not changed
     * here. Full-screen listeners are told after the scale is set.
     */
    public void setFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        videoController.setFullScreen(isFullScreen);

        if (getPlayingMedia() != null && getPlayingMedia().isUserVideo()) {
            videoView.setScreenScale(0);
        } else if (AppConfig.config.ui.navigationBar) {
            videoView.setScreenScale(3);
        } else {
            videoView.setScreenScale(this.isFullScreen ? fullScreenScale : normalScreenScale);
        }
        //全屏状态改变回调
        for (FullScreenListener l : playbackListeners) {
            l.onFullScreenChanged(isFullScreen);
        }
    }

    public boolean isPausedState() {
        return isPaused;
    }

    public boolean isTempPausedState() {
        return isTempPaused;
    }

    /**
     * Both getters dereference videoView, so calling them before initPlayback throws a
     * NullPointerException.
     */
    public boolean isVideoPlaying() {
        return videoView.isPlaying();
    }

    public Media getPlayingMedia() {
        return videoView.getPlayingMedia();
    }

    /**
     * Acts only in play-while-downloading mode, when the finished media is the same as the one
     * playing.
     */
    public void onMediaDownloadDone(Media media) {
        Media m = getPlayingMedia();
        if (m != null && media != null && AppConfig.config.player.playWhileDownload) {
            if (m.isSame(media)) {
                videoView.onDownloadComplete();
            }
        }
    }

    /**
     * In play-while-downloading mode, each progress update for the playing media is passed to the
     * view. A path ending in ".ls" or ".mp3" sends the delayed restart message on every update.
     * With the core decoder, that message is also sent whenever the view is not playing.
     */
    public void onMediaDownloading(Media media) {
        Media m = getPlayingMedia();
        if (m != null && AppConfig.config.player.playWhileDownload) {
            if (m.isSame(media)) {
                videoView.updateDownloadingMedia(media);
                if (media.getPath().endsWith(".ls") || media.getPath().endsWith(".mp3")) {
                    videoController.sendDelayedMessage(true);
                }
                if (configHolder.get().isCoreDecoder()) {
                    if (!videoView.isPlaying()) {
                        videoController.sendDelayedMessage(true);
                    }
                }
            }
        }
    }

    /**
     * A paused download of the playing media sends the delayed restart message, whatever the
     * config.
     */
    public void onMediaDownloadPaused(Media media) {
        Media m = getPlayingMedia();
        if (m != null && m.isSame(media)) {
            videoController.sendDelayedMessage(true);
        }
    }

    /**
     * With nothing playing, any download error leads to replayCurrent. With a media playing, the
     * error code is passed on only in play-while-downloading mode and only for that same media.
     */
    public void onMediaDownloadError(Media media) {
        Media m = getPlayingMedia();
        if (m != null) {
            if (AppConfig.config.player.playWhileDownload) {
                if (m.isSame(media)) {
                    videoView.onDownloadError(media.getDownloadErrcode());
                }
            }
        } else {
            replayCurrent();
        }
    }

    /**
     * A changed file for the playing media restarts playback, except for ".ls" and ".mp3" file
     * names.
     */
    public void onMediaFileChanged(Media media) {
        Media m = getPlayingMedia();
        if (m != null && AppConfig.config.player.playWhileDownload) {
            if (m.isSame(media) && !media.getFileName().endsWith(".ls") && !media.getFileName().endsWith(".mp3")) {
                videoController.sendDelayedMessage(true);
            }
        }
    }

    /**
     * Does nothing when comments are disabled. Loaded comments are filtered with the same value
     * that is passed to the page, and they are not shown while a dialog is up. An unavailable
     * answer hides any comments already shown.
     */
    private void showSongComment(String cloudId) {
        if (!AppConfig.Comment.isEnabled()) {
            return;
        }
        songCommentFeature.loadSongComments(cloudId, new SongCommentService.SongCommentCallback() {
            @Override
            public void onLoaded(String commentId, List<SongComment> data) {
                List<SongComment> comments = ScoreUtils.filterComments(7000, data);
                if (!scoreView.isDialogShowing()) {
                    scoreView.setSongComments(7000, comments, null);
                }
            }

            @Override
            public void onUnavailable(String cloudId) {
                scoreView.hideSongComments();
            }
        });
    }

    /**
     * Returns true and shows the broadcast toast when the view model is broadcasting. A null view
     * model, before initPlayback, counts as not blocked.
     */
    private boolean isScoreBlocked() {
        if (playCtrlProvider != null && playCtrlProvider.isBroadcasting()) {
            showBroadcastTip();
            return true;
        }
        return false;
    }

    /**
     * The toast is posted to the main thread, so this can be called from any thread.
     */
    public void showBroadcastTip() {
        Observable.just(0).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer integer) {
                showBroadcastToast(integer);
            }

            public void showBroadcastToast(Integer integer) {
                ToastUtils.show(context, R.string.video_broadcast_mode_tip);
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
     * Callbacks from the VideoControllerView to the page. isLocked reports the page's
     * lyric-playing state to the controller. Lyrics and the audio cover are not shown while
     * broadcasting.
     */
    private final VideoControllerView.VideoStatusListener playerCallback = new VideoControllerView.VideoStatusListener() {
        @Override
        public boolean isLocked() {
            return scoreView.isLyricPlaying();
        }

        @Override
        public void onUserAudioPlay(UserAudio userAudio) {
            scoreView.loadLyric(userAudio);
        }

        @Override
        public void onVideoStart() {
            scoreView.pauseLyric();
        }

        @Override
        public void onLyricLoaded(String path) {
            Timber.d("PlayCtrl onShowLyric");
            if (!playCtrlProvider.isBroadcasting()) {
                scoreView.showLyric(path);
            }
        }

        @Override
        public void onStateReset() {
            Timber.d("PlayCtrl onHideLyric");
            scoreView.hideLyric();
        }

        // The page gets the raw position. Scoring uses it shifted back 100 ms, for example 5000
        // becomes 4900, and is updated only when the score manager accepts that time.
        @Override
        public void onPositionChanged(long time) {
            scoreView.onPlaybackProgress(time);
            //延时100ms
            time = time - 100;
            if (ScoreManager.getInstance().isSeekDetected(time)) {
                ScoreManager.getInstance().onProgress(time);
                scoreView.setScoreTime(time);
            }
        }

        @Override
        public void showAudioCover() {
            Timber.d("PlayCtrl onShowAnimationBgMusic");
            if (!playCtrlProvider.isBroadcasting()) {
                scoreView.onPageUp();
            }
        }

        @Override
        public void showVideoCover() {
            Timber.d("PlayCtrl onHideAnimationBgMusic");
            scoreView.onPageDown();
        }

        @Override
        public void onPaused() {
            Timber.d("PlayCtrl onPauseAnimationBgMusic");
            scoreView.onSelectUp();
        }

        @Override
        public void onPlaying() {
            Timber.d("PlayCtrl onResumeAnimationBgMusic");
            scoreView.onSelectDown();
        }
    };

    /**
     * Called when the score result view hides. A manual hide also deactivates the score. Either
     * way, the controller moves on through resetScoreOrSwitch.
     */
    private void onScoreResultHide(boolean isManuel) {
        Timber.d("SongScore scoreResultView onHide isManuel: %s", isManuel);
        ScoreAudio.getInstance().stop();
        if (isManuel) {
            scoreView.setScoreActive(false);
        }
        resetScoreOrSwitch();
    }

    private final ScoreResultView.ViewStatusListener scoreResultCallback = this::onScoreResultHide;

    /** The music volume one step up (the main screen's volume keys); stepMixUp steps the mixed volume. */
    public void musicVolumeUp() {
        videoController.volumeUp(false);
    }

    public void musicVolumeDown() {
        videoController.volumeDown(false);
    }

    /** In pay-per-song mode the volume keys step the same music volume. */
    public void payMusicVolumeUp() {
        musicVolumeUp();
    }

    public void payMusicVolumeDown() {
        musicVolumeDown();
    }

    /** The atmosphere dialog's AI or auto-song light switch changed: the song playing gets its light again. */
    public void onAiLightChanged(boolean enabled) {
        Media playing = getPlayingMedia();
        autoSwitchLight(playing);
        switchAiLight(playing);
    }

    /** The tone panel's standard key: the song goes back to its original key. */
    public void toneStandard() {
        videoView.pitchReset();
    }

    /** The score mode cannot be changed now: the user is told so. */
    public void showScoreModeLocked() {
        ToastUtils.show(context, R.string.score_mode_locked);
    }

    /** The main screen's control bar follows the song: started, paused, stopped, its key and the volume. */
    public void addListener(com.belbevio.muse.desktop.ui.base.home.OttMainView view) {
        addStateListener(new PlaybackListener() {
            @Override
            public void onSoundOpen() {
            }

            @Override
            public void onSoundClose() {
            }

            @Override
            public void onMediaStart(Media media, boolean supportPitch, boolean isPrepare) {
                view.onMediaToneChanged(media, supportPitch, false);
            }

            @Override
            public void onMediaInitialized(Media media) {
            }

            @Override
            public void onMediaDownloaded(Media media) {
            }

            @Override
            public void onMediaPaused() {
                view.onPlayPauseChange(true);
            }

            @Override
            public void onMediaStarted(Media media) {
                view.onPlayStart();
            }

            @Override
            public void onPlayerError() {
                view.onMediaStop(getPlayingMedia());
            }

            @Override
            public void onBufferStart(boolean isCloud) {
            }

            @Override
            public void onBufferEnd(boolean isCloud) {
            }

            @Override
            public void onVolumeChanged(int volume, boolean manual) {
                view.showSoundLevel(volume, manual);
            }
        });
    }

    /**
     * Flipped only by toggleMute, so a mute or unmute from elsewhere is not reflected in it. The
     * next key press acts on this flag alone.
     */
    private boolean mutedByKey;

    /** The mute key: mutes, or gives the sound back when it muted it before. */
    public void toggleMute() {
        mutedByKey = !mutedByKey;
        if (mutedByKey) {
            muteVolume();
        } else {
            unmuteVolume();
        }
    }

    /** The settings page came up: the score hint over the video gives way to it. */
    public void onSettingsShown() {
        hideScoreHint();
    }

    /** The settings changed the score mode: the score of the song playing starts over under it. */
    public void setScoreModeChanged(boolean changed) {
        if (changed) {
            resetScore();
        }
    }

    /**
     * Starts false, so the first switchMode call turns scoring off.
     */
    private boolean scoringSwitchedOff;

    /** The control bar's mode button: scoring off for the songs, or back on. */
    public void switchMode() {
        scoringSwitchedOff = !scoringSwitchedOff;
        setScoreEnabled(!scoringSwitchedOff);
    }

    /** The atmosphere sounds the control bar and the remote's keys play over the song. */
    public void playApplause() {
        ScoreAudio.getInstance().playRawResource(R.raw.atmosphere_applause);
    }

    public void playCheer() {
        ScoreAudio.getInstance().playRawResource(R.raw.atmosphere_cheer);
    }

    public void playLaugh() {
        ScoreAudio.getInstance().playRawResource(R.raw.atmosphere_laugh);
    }

    public void playWhistle() {
        ScoreAudio.getInstance().playRawResource(R.raw.atmosphere_whistle);
    }

    public void playBoo() {
        ScoreAudio.getInstance().playRawResource(R.raw.atmosphere_boo);
    }

    /** Told whether a song is playing: true when one starts, false when it pauses or fails. */
    public interface OnPlayingChangedListener {
        void onPlayingChanged(boolean playing);
    }

    /**
     * The wrapper built around the current OnPlayingChangedListener. It is kept so the wrapper can
     * be removed from stateListeners when a new listener replaces it.
     */
    private PlaybackListener playingChangedRelay;

    /** One listener at a time: a new one replaces the last. */
    public void setOnPlayingChangedListener(OnPlayingChangedListener listener) {
        if (playingChangedRelay != null) {
            removeStateListener(playingChangedRelay);
        }
        playingChangedRelay = new PlaybackListener() {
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
                listener.onPlayingChanged(false);
            }

            @Override
            public void onMediaStarted(Media media) {
                listener.onPlayingChanged(true);
            }

            @Override
            public void onPlayerError() {
                listener.onPlayingChanged(false);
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
        };
        addStateListener(playingChangedRelay);
    }

    /**
     * Implemented by views that react to setFullScreen.
     */
    public interface FullScreenListener {
        void onFullScreenChanged(boolean isFullScreen);
    }
}

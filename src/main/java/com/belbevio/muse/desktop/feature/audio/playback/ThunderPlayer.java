/*
 * Drives an SDK video player from FactoryMediaPlayer and, when audio sync is on, a second Android
 * MediaPlayer that carries the same or a cached audio source, behind the BasePlayer contract.
 * initPlayer must run first: it creates the audio player, sets up the SDK on the first call,
 * builds the video player on a background thread, and reports readiness through PlayerCallback on
 * the main thread. setDataSource decides whether sync is on and feeds both players, and prepare,
 * start, pause, stop, reset and track calls then go to both. Preparation is reported once both
 * players are prepared. While syncing, the video player is muted and the audio player is heard,
 * and one side is paused briefly on the main handler to reach a target offset.
 */
package com.belbevio.muse.desktop.feature.audio.playback;

import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.LsDecryptResult;
import com.belbevio.muse.desktop.feature.be.player.PlayerCallback;
import com.belbevio.muse.desktop.feature.be.e.dualplayer.BasePlayer;
import com.belbevio.muse.desktop.feature.be.e.dualplayer.PitchListener;
import com.belbevio.muse.desktop.ui.ott.dialog.volume.VolumeState;
import com.belbevio.muse.desktop.ui.video.layout.view.VideoLayoutView;
import com.pelmezo.ktv.player.helper.LyricsHelper;
import com.pelmezo.ktv.player.mediaplayer.callback.InitPlayerCallback;
import com.pelmezo.ktv.player.mediaplayer.callback.VodCallback;
import com.pelmezo.ktv.player.mediaplayer.config.Config;
import com.pelmezo.ktv.player.mediaplayer.listener.VodListener;
import com.pelmezo.ktv.player.mediaplayer.video.FactoryMediaPlayer;
import com.pelmezo.ktv.player.mediaplayer.video.IMediaPlayer;
import com.pelmezo.ktv.player.vod.VodReponseAction;
import com.pelmezo.ktv.player.vod.VodRequestAction;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import util.log.Logger2;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ThunderPlayer extends BasePlayer {
    /**
     * SDK player that renders video and carries the sound when not syncing. It is null until
     * createVideoPlayer gets one from the factory, so most calls check it first.
     */
    private IMediaPlayer videoPlayer;
    /**
     * Pending 200 ms readiness timer started by the first player creation; initPlayer disposes it
     * if it is still running.
     */
    private Disposable startDisposable;
    private final Context appContext;
    /**
     * Window passed to setTVWindow on every setSurface. With right and bottom at -1, its width()
     * and height() both come out as -1.
     */
    private final Rect tvWindow = new Rect(0, 0, -1, -1);
    /**
     * audioStreamCount is cached by getAudioTrackCount and decides whether setVolume sends a
     * channel mode. audioTrack is the last index given to selectTrack, set back to -1 by reset.
     */
    private int audioStreamCount, audioTrack;
    private Surface surface;
    /**
     * True from onVideoRunning until completion, error or a new data source; start uses it to
     * choose resume over start.
     */
    private boolean playing;
    private boolean paused;
    private boolean looping;
    /**
     * Last channel mode sent to the video player, recomputed on every setVolume.
     */
    private int channelMode = 2;
    private String dataSource;
    /**
     * Optional audio-only source from setCachedUrl; when it is non-empty it feeds the sync audio
     * player instead of dataSource.
     */
    private String audioSource;
    /**
     * Set once the first readiness timer fires; later initPlayer calls then skip SDK setup and
     * report ready at once.
     */
    private boolean playerCreated = false;

    // 音画同步
    private MediaPlayer audioPlayer;
    private boolean videoPrepared; // mediaplayer已准备好，但audioplayer没有准备好情况，
    private boolean audioPrepared; // audioplayer已准备好，但mediaplayer没有准备好情况，
    private boolean audioSyncing = false; // audioplayer是否在音画同步了，防止一直重复同步
    private boolean audioSyncEnabled = true;// 全局的音画同步开启标记，默认开启
    /**
     * Last volumes from setVolume. enableAudioSync and disableAudioSync reapply them to whichever
     * player is heard, and resetSyncState zeroes them.
     */
    private float leftVolume;
    private float rightVolume;
    /**
     * Posted by syncAudioDelay when the video must wait. It resumes the video player and logs the
     * remaining audio-minus-video gap in ms.
     */
    private final Runnable syncVideoRunnable = new Runnable() {
        @Override
        public void run() {
            Logger2.debug("audioSync videoPlayer start");
            try {
                videoPlayer.resume();
            } catch (IllegalStateException e) {
                playerListener.onError("audioSync mPlayer start");
            }
            Logger2.debug("audioSync current delay: %s", audioPlayer.getCurrentPosition() - videoPlayer.getCurPosition());
        }
    };
    /**
     * Posted by syncAudioDelay when the audio must wait; it starts the audio player after the
     * delay and logs the gap the same way.
     */
    private final Runnable syncAudioRunnable = new Runnable() {
        @Override
        public void run() {
            Logger2.debug("audioSync audioPlayer start");
            try {
                audioPlayer.start();
            } catch (IllegalStateException e) {
                playerListener.onError("audioSync audioPlayer1 start");
            }
            Logger2.debug("audioSync current delay: %s", audioPlayer.getCurrentPosition() - videoPlayer.getCurPosition());
        }
    };
    //设置音高相关，防止频繁设置导致一些问题
    private int pitch;
    /**
     * Handle for the latest pitch job. setPitch and resetPitch dispose it before scheduling a new
     * one, so only the latest pending value reaches the players.
     */
    private Disposable pitchDisposable;
    /**
     * Main-looper handler: posted PlayerCallback calls and both sync runnables run on the main
     * thread, and removeCallbacks on it cancels pending sync steps.
     */
    private final Handler handler;
    /**
     * Not registered on any player. It is reached only through the onVideoPrepared and
     * onAudioPrepared gate, which leads to onReady.
     */
    private final IMediaPlayer.OnPreparedListener preparedListener =
            mp -> onReady(mp);

    private final IMediaPlayer.OnVideoRunningListener videoRunningListener = mp -> onVideoRunning(mp);

    private final IMediaPlayer.OnSeekCompleteListener seekCompleteListener = mp -> onSeekComplete(mp);

    private final IMediaPlayer.OnInfoListener infoListener =
            (mp, what, extra) -> onInfo(mp, what, extra);

    private final IMediaPlayer.OnCompletionListener completionListener = mp -> onCompletion(mp);

    private final IMediaPlayer.OnErrorListener errorListener = (mp, what, extra) -> onPlayerError(mp, what, extra);

    /**
     * Stores the last buffering percent the video player reports.
     */
    private final IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            bufferPercent = percent;
        }
    };

    private int bufferPercent;

    /**
     * Keeps the application context rather than the caller's context, sets
     * ThunderPlayerFlags.enabled, and binds the handler to the main looper.
     */
    public ThunderPlayer(Context context) {
        this.appContext = context.getApplicationContext();
        ThunderPlayerFlags.enabled = true;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void initPlayer(PlayerCallback playerCallback) {
        // The audio player must exist before createVideoPlayer runs, because that method registers
        // the audio prepared listener on it.
        if (audioPlayer == null) createAudioPlayer();

        // Clears prepared flags, the syncing flag, volumes and pending sync runnables left from an
        // earlier session.
        resetSyncState();

        // Cancels a readiness timer still pending from an earlier call so it cannot report
        // readiness a second time.
        if (startDisposable != null && !startDisposable.isDisposed()) {
            startDisposable.dispose();
        }
        try {
            // First call only: configures the SDK, initializes the factory, loads lyric rules and
            // builds the video player off the calling thread. An SDK init error posts
            // onPlayerFallback to the main thread.
            if (!playerCreated) {
                Config.getSdkConfig()
                        .setDeviceType(CommonConfig.deviceType)
                        .setLogLevel(1)
                        .setHttpTimeout(30, 30, 30);
                FactoryMediaPlayer.getInstance().initPlayer(appContext, 2, CommonConfig.thunderInitParam, new VodCallback() {
                    @Override
                    public void onAction(VodRequestAction vodRequestAction) {
                    }

                    @Override
                    public void onActionComplete(VodReponseAction vodReponseAction) {
                    }

                    @Override
                    public void onStartUpComplete(VodListener vodListener) {
                    }
                }, new InitPlayerCallback() {
                    @Override
                    public void onComplete() {
                        Logger2.info("FactoryMediaPlayer initPlayer onComplete");
                    }

                    @Override
                    public void onError(int framework_err, int impl_err, String msg) {
                        Logger2.info("FactoryMediaPlayer initPlayer onError: %s", msg);
                        handler.post(playerCallback::onPlayerFallback);
                    }

                    @Override
                    public void reInitComplete() {
                    }
                });
                LyricsHelper.getInstance().loadLyricsNewRules(appContext);
                new Thread(() -> createVideoPlayer(playerCallback),
                        "OgA40ThunderPlayer_createPlayer").start();
            } else {
                // Already created: readiness is posted rather than called directly, so it arrives
                // on the main thread like the other paths.
                handler.post(playerCallback::onPlayerReady);
            }
        } catch (Exception e) {
            Logger2.info("OgA40ThunderPlayer initPlayer onError: %s", e.toString());
            // A synchronous failure calls the fallback directly on the calling thread, unlike the
            // posted paths.
            playerCallback.onPlayerFallback();
        }
    }


    /**
     * Runs on its own thread. If the factory returns null, no listener is wired and this method
     * reports no readiness.
     */
    private void createVideoPlayer(PlayerCallback playerCallback) {
        videoPlayer = FactoryMediaPlayer.getInstance().createPlayer(0,
                (what, info) -> {
                    Logger2.info("FactoryMediaPlayer createPlayer onError: %s", info);
                    handler.post(playerCallback::onPlayerFallback);
                });
        if (videoPlayer != null) {
            videoPlayer.setOnErrorListener(errorListener);
            // Preparation goes through the two gate methods instead of preparedListener, so video
            // and audio readiness can be combined.
            videoPlayer.setOnPreparedListener(mp -> onVideoPrepared(mp));
            audioPlayer.setOnPreparedListener(mp -> onAudioPrepared(mp));
            videoPlayer.setOnCompletionListener(completionListener);
            videoPlayer.setOnVideoRunningListener(videoRunningListener);
            videoPlayer.setOnSeekCompleteListener(seekCompleteListener);
            videoPlayer.setOnBufferingUpdateListener(bufferingListener);
            videoPlayer.setOnInfoListener(infoListener);


            // The doubleScreen setting chooses between stopping and starting screen cast on the
            // factory.
            if (AppConfig.settings.player.doubleScreen) {
                FactoryMediaPlayer.getInstance().stopScreenCast();
            } else {
                FactoryMediaPlayer.getInstance().startScreenCast();
            }
            if (playerCreated) {
                handler.post(playerCallback::onPlayerReady);
            } else {
                // The first creation waits 200 ms, then onStartTick sets playerCreated and reports
                // ready on the main thread. A timer error takes the same path through
                // onStartError.
                startDisposable = Observable.timer(200L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((Consumer<Long>) tick -> onStartTick(playerCallback, tick),
                                (Consumer<Throwable>) ex -> onStartError(playerCallback, ex));
            }
        }
    }

    /**
     * With sync on, video readiness is recorded and reported only if the audio side is already
     * prepared. With sync off, video readiness alone leads to onReady.
     */
    private void onVideoPrepared(IMediaPlayer mp) {
        if (audioSyncEnabled) {
            videoPrepared = true;
            if (audioPrepared) {
                preparedListener.onPrepared(videoPlayer);
            }
        } else {
            preparedListener.onPrepared(videoPlayer);
        }
    }


    /**
     * Mirror of the video gate: whichever player finishes second triggers preparedListener, which
     * always receives videoPlayer.
     */
    private void onAudioPrepared(MediaPlayer mp) {
        audioPrepared = true;
        if (videoPrepared) {
            preparedListener.onPrepared(videoPlayer);
        }
    }

    private void onStartTick(PlayerCallback playerCallback, Long tick) {
        playerCreated = true;
        playerCallback.onPlayerReady();
    }

    private void onStartError(PlayerCallback playerCallback, Throwable ex) {
        playerCreated = true;
        playerCallback.onPlayerReady();
    }

    /**
     * New MediaPlayer on the music stream; it stays idle until setDataSource gives it a source.
     */
    private void createAudioPlayer() {
        audioPlayer = new MediaPlayer();
        audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void setCachedUrl(String audioSource) {
        this.audioSource = audioSource;
    }


    @Override
    public void onLsFileDecrypted(String dataSource, LsDecryptResult lsDecryptResult) {
        // 占位
    }

    /**
     * Reads the sync setting once per data source. The flag that prepareAsync, start, pause and
     * stop act on comes from here or from setDataSourceWithVideo.
     */
    @Override
    public void setDataSource(String dataSource, Map<String, String> map) {
        this.dataSource = dataSource;
        resetPitch();//设置播放数据源的同时重置音高
        audioSyncEnabled = AppConfig.settings.player.audioSync;
        try {
            playing = false;
            if (videoPlayer != null) {
                // An absolute path missing on disk leads to onFileNotFound, and neither player
                // gets a source. Sources that do not start with "/" go straight to the player.
                if (dataSource != null && dataSource.startsWith("/") && !new File(dataSource).exists()) {
                    playerListener.onFileNotFound(dataSource);
                } else {
                    videoPlayer.setDataSource(dataSource);
                    // The sync audio player plays the cached audio from setCachedUrl when one was
                    // set, and otherwise the same source as the video.
                    if (audioSyncEnabled) {
                        if (!TextUtils.isEmpty(audioSource)) {
                            audioPlayer.setDataSource(audioSource);
                        } else {
                            audioPlayer.setDataSource(dataSource);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception from either player is reported through onError, after playing has
            // already been cleared.
            playerListener.onError("setDataSource " + ex.getLocalizedMessage());
        }
    }

    @Override
    public void setDataSourceWithVideo(String path, String agentFile) {
        this.dataSource = path;
        resetPitch();//设置播放数据源的同时重置音高
        audioSyncEnabled = false;
        try {
            playing = false;
            if (videoPlayer != null) {
                if (path != null && path.startsWith("/") && !new File(path).exists()) {
                    playerListener.onFileNotFound(path);
                } else {
                    //agentFile为空走默认背景
                    if (TextUtils.isEmpty(agentFile))
                        agentFile = Environment.getExternalStorageDirectory().getPath() + "/muse/raw/black.mp4";
                    videoPlayer.setDataSource(path, agentFile);
                }
            }
        } catch (Exception ex) {
            playerListener.onError("setDataSource " + ex.getLocalizedMessage());
        }
    }

    @Override
    public void start() {
        try {
            // Resumes when the video is already running and starts it otherwise; either way paused
            // is cleared.
            if (videoPlayer != null) {
                if (playing) {
                    videoPlayer.resume();
                } else {
                    videoPlayer.start();
                }
                paused = false;
            }
            // The audio player is started and then aligned by syncAudioDelay, with the negated
            // current volume-state value as target offset. A zero value turns sync off instead.
            if (audioSyncEnabled) {
                audioPlayer.start();
                syncAudioDelay(-VolumeState.VolumeStateReader.getCurrentVolume());
            }
        } catch (Exception ex) {
            playerListener.onError("start " + ex.getLocalizedMessage());
        }
    }

    @Override
    public boolean pause() {
        try {
            if (videoPlayer != null) {
                videoPlayer.pause();
                paused = true;
            }
            if (audioSyncEnabled) {
                audioPlayer.pause();
            }
        } catch (Exception ex) {
            playerListener.onError("pause " + ex.getLocalizedMessage());
        }
        return true;
    }

    @Override
    public void stop() {
        try {
            if (videoPlayer != null) {
                videoPlayer.stop();
            }
            if (audioSyncEnabled) {
                audioPlayer.stop();
            }
        } catch (Exception ex) {
            playerListener.onError("stop " + ex.getLocalizedMessage());
        }
    }

    @Override
    public void prepareAsync() {
        try {
            if (videoPlayer != null) {
                videoPlayer.prepareAsync();
            }
            if (audioSyncEnabled) {
                audioPlayer.prepareAsync();
            }
        } catch (Exception ex) {
            playerListener.onError("prepareAsync " + ex.getLocalizedMessage());
        }
    }


    @Override
    public void reset() {
        try {
            if (videoPlayer != null) {
                videoPlayer.reset();
                videoPlayer.setIsLoop(looping);
                audioTrack = -1;
            }
            if (audioSyncEnabled) {
                audioPlayer.reset();
            }
            resetSyncState();
        } catch (Exception ignored) {
            Logger2.error("reset error: %s", ignored.getLocalizedMessage());
        }
    }

    @Override
    public boolean isPlaying() {
        return playing && !paused;
    }

    @Override
    public int getBufferPercentage() {
        return 100;
    }


    @Override
    public void seekTo(long position) {
        Logger2.debug("seekTo %d", position);
        try {
            if (audioSyncing || isLsSource()) {
                Logger2.debug("in audioSyncMode, disable seekTo!");
            } else {
                if (videoPlayer != null) videoPlayer.seek(position * 1f / getDuration());
            }
        } catch (IllegalStateException e) {
            Logger2.error("seekTo: %d", position);
        }
    }

    @Override
    public void release() {
        try {
            if (videoPlayer != null) {
                videoPlayer.reset();
                videoPlayer.stop();
            }
            pitch = 0;
            if (audioSyncEnabled) {
                audioPlayer.reset();
            }
            audioPlayer.release();
            resetSyncState();
        } catch (IllegalStateException e) {
            Logger2.error("release");
        }
    }

    @Override
    public long getVideoCachedDuration() {
        return 0;
    }

    @Override
    public void refresh() {

    }

    @Override
    public long getCurrentPosition() {
        long ret = 0;
        try {
            ret = videoPlayer.getCurPosition();
        } catch (Exception ignored) {
            Logger2.error("getCurrentPosition");
        }
        return ret;
    }

    @Override
    public long getDuration() {
        long ret = 0;
        try {
            ret = videoPlayer.getDuration();
        } catch (Exception ignored) {
            Logger2.error("getDuration");
        }
        return ret;
    }

    @Override
    public void setSurface(Surface surface) {
        try {
            this.surface = surface;
            if (videoPlayer != null) {
                videoPlayer.setTVWindow(tvWindow.left, tvWindow.top, tvWindow.width(), tvWindow.height(), true, 0, 0);
                if (paused) {
                    int volume = videoPlayer.getVolume();
                    videoPlayer.setVolume(0);
                    // 暂停状态下先静音临时恢复播放，设置surface后再暂停
                    videoPlayer.resume();
                    videoPlayer.setSurface(surface);
                    videoPlayer.pause();
                    videoPlayer.setVolume(volume);
                } else {
                    videoPlayer.setSurface(surface);
                }
            }
        } catch (Exception ex) {
            playerListener.onError("setSurface " + ex.getLocalizedMessage());
        }
    }


    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        try {
            if (surfaceHolder == null) {
                setSurface((Surface) null);
            } else {
                setSurface(surfaceHolder.getSurface());
            }
        } catch (Exception ex) {
            playerListener.onError("setDisplay " + ex.getLocalizedMessage());
        }
    }

    @Override
    public void setAudioSyncDisplay(SurfaceHolder surfaceHolder) {
        try {
            if (audioSyncEnabled) {
                audioPlayer.setDisplay(surfaceHolder);
            }
        } catch (Exception e) {
            Logger2.warn(e, "setAudioSyncDisplay");
        }
    }

    @Override
    public void setVideoLayout(VideoLayoutView videoLayoutView) {
        videoLayoutView.onPlayerBound();
    }

    @Override
    public void setVolume(float left, float right) {
        try {
            leftVolume = left;
            rightVolume = right;
            // Volume from the louder channel times 100: 0.5 and 0.8 give 80, sent to the video
            // player as an int.
            int value = (int) ((left > right ? left : right) * 100);

            // Only one player is heard at a time. While syncing, the video is muted and the audio
            // player takes the stereo pair; otherwise the reverse. The stored volumes let
            // enableAudioSync and disableAudioSync swap the two later.
            if (audioSyncEnabled) {
                if (audioSyncing) {// 音频同步进行时
                    if (videoPlayer != null) videoPlayer.setVolume(0);
                    audioPlayer.setVolume(left, right);
                } else {
                    if (videoPlayer != null) videoPlayer.setVolume(value);
                    audioPlayer.setVolume(0, 0);
                }
            } else {
                if (videoPlayer != null) videoPlayer.setVolume(value);
            }

            // A zero left volume selects mode 2, a zero right volume selects mode 1, and anything
            // else falls back to 0.
            if (left == 0 && right > 0) {
                channelMode = 2;
            } else if (right == 0 && left > 0) {
                channelMode = 1;
            } else if (channelMode != 0) {
                channelMode = 0;
            }

            // The channel mode is sent only when the cached stream count is 0 or 1; that count
            // stays 0 until getAudioTrackCount runs.
            if (videoPlayer != null && audioStreamCount <= 1) videoPlayer.setAudioChannelMode(channelMode);
        } catch (Exception ex) {
            Logger2.error("setVolume: %f %f", left, right);
        }
    }

    @Override
    public void setSpeed(float speed) {

    }

    @Override
    public void setLooping(boolean loop) {
        looping = loop;
        try {
            if (videoPlayer != null) videoPlayer.setIsLoop(loop);
        } catch (Exception ignored) {
            Logger2.error("setLooping: %b", loop);
        }

    }

    @Override
    public boolean isVideoFile() {
        return dataSource != null && !dataSource.endsWith(".ls") && !dataSource.endsWith(".mp3");
    }

    @Override
    public void setMuted(boolean enabled) {

    }

    @Override
    public int getPitchLevel() {
        return pitch;
    }

    @Override
    public void setPitch(int p, PitchListener listener) {
        //先将之前的任务取消掉
        Logger2.debug("setPitch %s", p);
        if (pitchDisposable != null && !pitchDisposable.isDisposed()) {
            pitchDisposable.dispose();
        }
        pitchDisposable = Observable.just(Integer.valueOf(p))
                .subscribeOn(Schedulers.newThread())
                .map(value -> applyPitch(value))
                .subscribe((Consumer<Boolean>) ret -> notifyPitchSet(listener, ret),
                        (Consumer<Throwable>) Logger2::debug);
    }

    private Boolean applyPitch(Integer value) {
        // PlaybackParams needs API 23. Below it nothing changes and false is returned, so the
        // listener is not called. The level is clamped to -5..5, so 8 becomes 5.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (value < -5) {
                value = -5;
            }
            if (value > 5) {
                value = 5;
            }
            videoPlayer.setToneValue(value);
            pitch = value;
            if (audioSyncEnabled) {
                try {
                    // Each level step is 8%: level 3 gives 1.24 and -5 gives 0.6. Speed is pinned
                    // to 1.0 so only the pitch of the sync audio changes.
                    float newPitch = value * 0.08f + 1.0f; // 将音高值换算为播放音调倍率
                    PlaybackParams params = audioPlayer.getPlaybackParams();
                    params.setSpeed(1.0f);
                    params.setPitch(newPitch);
                    audioPlayer.setPlaybackParams(params);
                } catch (Exception e) {
                    Logger2.warn(e, "audioSync setPitch error");
                }
            }
            Logger2.debug("setPitchValue %s", value);
            return true;
        }
        return false;
    }

    private static void onPitchReset(Boolean ret) {
    }

    /**
     * Only a true result with a non-null listener triggers onPitchSet.
     */
    private static void notifyPitchSet(PitchListener listener, Boolean ret) {
        if (ret && listener != null) {
            listener.onPitchSet();
        }
    }

    @Override
    public void selectTrack(int index) {
        try {
            if (videoPlayer != null) {
                videoPlayer.selectAudioStream(index);
                audioTrack = index;
            }
            if (audioSyncEnabled) {
                audioPlayer.selectTrack(index);
            }
        } catch (Exception e) {
            Logger2.error("selectTrack: %d %s", index, e.getLocalizedMessage());
        }
    }

    @Override
    public int getSelectedAudioTrackIndex() {
        return audioTrack;
    }

    @Override
    public int getTrackCount() {
        return getAudioTrackCount() + 1;
    }

    @Override
    public long getAudioCachedDuration() {
        return 0;
    }

    @Override
    public long getVideoCachedBytes() {
        return 0;
    }

    @Override
    public long getAudioCachedBytes() {
        return 0;
    }

    @Override
    public long getBitRate() {
        return 0;
    }

    @Override
    public long getTcpSpeed() {
        return 0;
    }

    @Override
    public int getAudioTrackCount() {
        try {
            if (videoPlayer != null) audioStreamCount = videoPlayer.getAudioStreamCount();
        } catch (Exception e) {
            Logger2.error("getAudioTrackCount: %s", e.getLocalizedMessage());
        }
        return audioStreamCount;
    }

    @Override
    public String getVideoCodecName() {
        return "";
    }

    @Override
    public String getLyricText() {
        try {
            if (videoPlayer != null) {
                byte[] lyrics = videoPlayer.getAudioLyrics();
                String lyricsStr = new String(lyrics, Charset.forName("GB2312"));
                if (!TextUtils.isEmpty(lyricsStr)) {
                    return lyricsStr;
                }
            }
        } catch (Exception ignore) {
        }
        return "";
    }


    /**
     * Works like setPitch with level 0, but through applyResetPitch, which sets only the video
     * player's tone, and notifies no listener.
     */
    private void resetPitch() {
        //先将之前的任务取消掉
        Logger2.debug("resetPitch");
        if (pitchDisposable != null && !pitchDisposable.isDisposed()) {
            pitchDisposable.dispose();
        }
        pitchDisposable = Observable.just(Integer.valueOf(0))
                .subscribeOn(Schedulers.newThread())
                .map(value -> applyResetPitch(value))
                .subscribe((Consumer<Boolean>) ret -> onPitchReset(ret),
                        (Consumer<Throwable>) Logger2::debug);
    }

    /**
     * The clamp changes nothing for the 0 that resetPitch passes; like applyPitch it needs API 23.
     */
    private Boolean applyResetPitch(Integer value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (value < -5) {
                value = -5;
            }
            if (value > 5) {
                value = 5;
            }
            videoPlayer.setToneValue(value);
            pitch = value;
            Logger2.debug("setPitchValue %s", value);
            return true;
        }
        return false;
    }

    /**
     * 音画同步逻辑
     *
     * @param delay 目标延迟（音频位置减视频位置），为0时关闭音画同步
     */
    private void syncAudioDelay(int delay) {
        // .ls sources are left alone. Both pending runnables are cleared first, so a new target
        // replaces any half-finished alignment.
        if (!isLsSource()) {
            handler.removeCallbacks(syncVideoRunnable);
            handler.removeCallbacks(syncAudioRunnable);
            if (delay != 0) {
                enableAudioSync();// 启动音画同步逻辑
                // Audio minus video in ms. With audio at 1200 and video at 1000 the gap is 200;
                // for a target of -50 the audio is paused and restarted after 250 ms. With a gap
                // of 100 and a target of 300, the video is paused for 200 ms.
                int currentDelay = (int) (audioPlayer.getCurrentPosition() - videoPlayer.getCurPosition());
                Logger2.debug("start audioSync current delay: %s, target delay: %s", currentDelay, delay);
                // When the gap already equals the target, the else branch runs with a zero-ms
                // video pause.
                if (currentDelay > delay) {// audioplayer延时播放
                    audioPlayer.pause();
                    Logger2.debug("audioPlayer1 pause: %s", currentDelay - delay);
                    handler.postDelayed(syncAudioRunnable, currentDelay - delay);
                } else {// mediaplayer延时播放
                    videoPlayer.pause();
                    Logger2.debug("mMediaPlayer pause: %s", delay - currentDelay);
                    handler.postDelayed(syncVideoRunnable, delay - currentDelay);
                }
            } else {// 关闭音画同步
                disableAudioSync();
            }
            Logger2.info("audioSync delay: %s", delay);
        }
    }

    private boolean isLsSource() {
        // .ls sources are excluded from seeking and from delay alignment.
        return dataSource != null && dataSource.endsWith(".ls");
    }


    /**
     * 开启音画同步：静音视频播放器，由音频播放器出声
     */
    private void enableAudioSync() {
        // The guard keeps repeated calls from reapplying volumes. Once syncing is set, setVolume
        // also sends sound to the audio player.
        if (audioSyncing) return;
        Logger2.info("enableAudioSync v1:%s, v2:%s", leftVolume, rightVolume);

        audioSyncing = true;
        videoPlayer.setVolume(0);
        audioPlayer.setVolume(leftVolume, rightVolume);
    }

    /**
     * 关闭音画同步：恢复视频播放器音量，静音音频播放器
     */
    private void disableAudioSync() {
        // Restores the video volume from the louder channel, e.g. 0.6 and 0.7 give 70.
        if (!audioSyncing) return;
        Logger2.info("enableAudioSync v1:%s, v2:%s", leftVolume, rightVolume);

        audioSyncing = false;
        videoPlayer.setVolume((int) ((leftVolume > rightVolume ? leftVolume : rightVolume) * 100));
        audioPlayer.setVolume(0, 0);
    }

    /**
     * Called from initPlayer, reset and release. Removing the runnables stops a delayed start from
     * firing on a reset player.
     */
    private void resetSyncState() {
        videoPrepared = false;
        audioPrepared = false;
        audioSyncing = false;
        leftVolume = 0f;
        rightVolume = 0f;
        handler.removeCallbacks(syncVideoRunnable);
        handler.removeCallbacks(syncAudioRunnable);
    }

    /**
     * The stored surface is attached only here, after both gates pass, and the listener is then
     * told the player is prepared.
     */
    private void onReady(IMediaPlayer mediaPlayer) {
        Logger2.info("onReady");
        videoPlayer.setSurface(surface);
        playerListener.onPrepared();
    }

    /**
     * The first rendered frame sets playing, which turns on the resume path in start and lets
     * isPlaying return true.
     */
    private void onVideoRunning(IMediaPlayer mediaPlayer) {
        Logger2.info("onVideoRunning");
        playing = true;
        playerListener.onRenderingStart();
    }

    private void onSeekComplete(IMediaPlayer iMediaPlayer) {
        Logger2.info("OnSeekComplete position:" + videoPlayer.getCurPosition());
    }

    private void onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        Logger2.info("OnInfo what: %s", what);
        playerListener.onInfo(what, extra);
    }

    /**
     * Clears playing so the next start calls start rather than resume.
     */
    private void onCompletion(IMediaPlayer iMediaPlayer) {
        Logger2.info("onCompletion ............. ");
        playing = false;
        playerListener.onCompletion();
    }

    /**
     * Clears playing, forwards both error codes in one message and always returns true.
     */
    private boolean onPlayerError(IMediaPlayer iMediaPlayer, int framework_err, int impl_err) {
        playing = false;
        playerListener.onError("Player onError framework_err:" + framework_err + " impl_err:" + impl_err);
        return true;
    }
}

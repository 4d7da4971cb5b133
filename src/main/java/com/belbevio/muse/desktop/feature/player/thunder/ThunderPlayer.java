/*
 * Adapts a native media player obtained from a factory to the BasePlayer contract: base-class
 * calls become calls on that IMediaPlayer, and its callbacks are relayed to playerListener.
 * initPlayer must run first. It does process-wide SDK setup once, guarded by a static flag, then
 * creates this instance's player and registers the listeners; until then mediaPlayer is null and
 * most methods do nothing. Playback state rests on two flags: playing turns true only when the
 * native player reports video running, while paused is set by pause and cleared by start. Pitch is
 * applied through system commands on an I/O thread, and the audio channel mode is derived from the
 * left and right volumes.
 */
package com.belbevio.muse.desktop.feature.player.thunder;

import android.content.Context;
import android.graphics.Rect;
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
import com.belbevio.muse.desktop.feature.system.SystemCommands;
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

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import util.log.Logger2;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ThunderPlayer extends BasePlayer {
    /**
     * Static, so SDK configuration, factory init, screen-cast disabling and lyric-rule loading run
     * once per process even when several instances are created; it is set only after all of those
     * steps return without throwing.
     */
    private static boolean playerInitialized;
    /**
     * Last mode passed to setAudioChannelMode; setVolume assigns 0, 1 or 2.
     */
    private int channelMode = 2;
    /**
     * Lets SDK callbacks, which may arrive on other threads, deliver onPlayerFallback on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept so onPrepared can attach the surface again once the player is prepared.
     */
    private Surface surface;
    private IMediaPlayer mediaPlayer;
    private boolean looping;
    private Disposable pitchDisposable;
    /**
     * Last path given to either setDataSource variant; pause, isLsFile and isMp3File inspect it.
     */
    private String dataSource;
    /**
     * True from the native video-running event until stop, completion, an error or a new data
     * source; start uses it to choose resume over start.
     */
    private boolean playing;
    private boolean paused;
    private int bufferPercent;
    private Context context;
    /**
     * Audio stream index last selected through selectTrack; reset sets it back to -1.
     */
    private int audioTrack;

    public ThunderPlayer(Context context) {
        this.context = context.getApplicationContext();
        PlayerSettings.enabled = true;
    }

    @Override
    public void initPlayer(PlayerCallback callback) {
        // Any exception from setup or player creation is caught here, and onPlayerFallback is then
        // called directly on the calling thread rather than posted.
        try {
            if (!playerInitialized) {
                Config.getSdkConfig()
                        .setDeviceType(CommonConfig.deviceType)
                        .setLogLevel(1)
                        .setHttpTimeout(30, 30, 30);

                // The VodCallback methods are empty; among these callbacks only
                // InitPlayerCallback.onError leads to a fallback, which is posted to the main
                // thread.
                FactoryMediaPlayer.getInstance().initPlayer(context, 1, CommonConfig.playerInitParam, new VodCallback() {
                    @Override
                    public void onStartUpComplete(VodListener vodListener) {
                    }

                    @Override
                    public void onAction(VodRequestAction vodRequestAction) {
                    }

                    @Override
                    public void onActionComplete(VodReponseAction vodReponseAction) {
                    }
                }, new InitPlayerCallback() {
                    @Override
                    public void onComplete() {
                        Logger2.info("FactoryMediaPlayer createPlayer onComplete");
                    }

                    @Override
                    public void onError(int what, int extra, String info) {
                        Logger2.info("FactoryMediaPlayer initPlayer onError: %s", info);
                        mainHandler.post(callback::onPlayerFallback);
                    }

                    @Override
                    public void reInitComplete() {
                    }
                });
                SystemCommands.disableDoubleScreenCast();
                SystemCommands.disableDoubleScreenHiPlayer();

                LyricsHelper.getInstance().loadLyricsNewRules(context);
                // Set last, so if any earlier step throws the flag stays false and the next
                // initPlayer call repeats the whole setup.
                playerInitialized = true;
            }
            // Runs on every call and creates a fresh player for this instance; on failure the
            // factory's error callback posts onPlayerFallback, and a null result skips listener
            // setup and onPlayerReady.
            mediaPlayer = FactoryMediaPlayer.getInstance().createPlayer(0, (what, info) -> onCreatePlayerError(callback, what, info));
            if (mediaPlayer != null) {
                mediaPlayer.setOnErrorListener(errorListener);
                mediaPlayer.setOnPreparedListener(preparedListener);
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.setOnVideoRunningListener(videoRunningListener);
                mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
                mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
                mediaPlayer.setOnInfoListener(infoListener);
                FactoryMediaPlayer.getInstance().initBaseGrpaic(context, 720);

                // Screen casting is stopped in double-screen mode and started otherwise.
                if (AppConfig.ui.player.doubleScreen) {
                    FactoryMediaPlayer.getInstance().stopScreenCast();
                } else {
                    FactoryMediaPlayer.getInstance().startScreenCast();
                }

                // Signalled synchronously, after every listener is attached, so the caller can set
                // a data source right away.
                callback.onPlayerReady();
            }
        } catch (Exception e) {
            Logger2.info("Og3AThunderPlayer initPlayer onError: %s", e.toString());
            callback.onPlayerFallback();
        }
    }

    @Override
    public void setDataSource(String path, Map<String, String> headers) {
        // Cleared so the next start calls start on the new source instead of resume.
        playing = false;
        this.dataSource = path;
        try {
            if (null != mediaPlayer) {
                if (path != null) {
                    // Only absolute paths are checked on disk; other strings such as URLs go
                    // straight to the player, and a missing file is reported through
                    // onFileNotFound without touching the player.
                    if (path.startsWith("/")) {
                        if (!new File(path).exists()) {
                            playerListener.onFileNotFound(path);
                            return;
                        }
                    }
                }
                mediaPlayer.setDataSource(path);
            }
        } catch (Exception err) {
            playerListener.onError("setDataSource " + err.getLocalizedMessage());
        }
    }

    @Override
    public void setDataSourceWithVideo(String data, String extra) {
        playing = false;
        this.dataSource = data;
        try {
            if (null != mediaPlayer) {
                if (data != null) {
                    if (data.startsWith("/")) {
                        if (!new File(data).exists()) {
                            playerListener.onFileNotFound(data);
                            return;
                        }
                    }
                }
                mediaPlayer.setDataSource(data, extra);
            }
        } catch (Exception err) {
            playerListener.onError("setDataSource " + err.getLocalizedMessage());
        }
    }

    @Override
    public void start() {
        try {
            if (null != mediaPlayer) {
                // playing stays true while paused, so after the video has run a later start
                // resumes; before the first video-running event start is called instead.
                if (playing) {
                    mediaPlayer.resume();
                } else {
                    mediaPlayer.start();
                }
                paused = false;
            }
        } catch (Exception err) {
            playerListener.onError("start " + err.getLocalizedMessage());
        }
    }

    @Override
    public boolean pause() {
        try {
            if (!TextUtils.isEmpty(dataSource) && dataSource.startsWith("http://")) {
                return false;
            }
            if (null != mediaPlayer) {
                mediaPlayer.pause();
                paused = true;
            }
        } catch (Exception err) {
            playerListener.onError("pause " + err.getLocalizedMessage());
        }
        return true;
    }

    @Override
    public void stop() {
        try {
            if (null != mediaPlayer) {
                mediaPlayer.stop();
                // paused is left as it was; isPlaying already reports false because playing is
                // false.
                playing = false;
            }
        } catch (Exception err) {
            playerListener.onError("stop " + err.getLocalizedMessage());
        }
    }

    @Override
    public void prepareAsync() {
        try {
            if (null != mediaPlayer) {
                mediaPlayer.prepareAsync();
            }
        } catch (Exception err) {
            playerListener.onError("prepareAsync " + err.getLocalizedMessage());
        }
    }

    @Override
    public void reset() {
        try {
            if (null != mediaPlayer) {
                SystemCommands.disableSoundTouch();
                mediaPlayer.reset();
                // The loop flag stored by setLooping is applied again after reset, so the looping
                // choice carries over to the next source.
                mediaPlayer.setIsLoop(looping);
                audioTrack = -1;
            }
        } catch (Exception e) {
            Logger2.warn("reset error: %s", e.getLocalizedMessage());
        }
    }

    @Override
    public boolean isPlaying() {
        // Playing means the video has started and pause has not been called since the last start.
        return playing && !paused;
    }

    @Override
    public void seekTo(long position) {
        try {
            long duration = getDuration();
            // A zero duration (unknown, or getDuration failed) skips the seek, since no fraction
            // can be formed.
            if (duration > 0) {
                if (null != mediaPlayer) {
                    // The player seeks by fraction of the duration: with position = 30000 and a duration
                    // of 120000 it gets 0.25.
                    mediaPlayer.seek(position * 1F / duration);
                }
            }
        } catch (IllegalStateException e) {
            Logger2.warn("seekTo: %d", position);
        }
    }

    @Override
    public void release() {
        // Only stops the native player; the mediaPlayer reference is kept.
        try {
            if (null != mediaPlayer) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            Logger2.warn("release");
        }
    }

    @Override
    public long getCurrentPosition() {
        long position = 0;
        try {
            // With no player this throws, the exception is logged, and 0 is returned.
            position = mediaPlayer.getCurPosition();
        } catch (Exception e) {
            Logger2.warn("getCurrentPosition");
        }
        return position;
    }

    @Override
    public long getVideoCachedDuration() {
        return 0;
    }

    @Override
    public long getDuration() {
        long duration = 0;
        try {
            // As with getCurrentPosition, a missing player or a failure yields 0, logged here as
            // an error.
            duration = mediaPlayer.getDuration();
        } catch (Exception e) {
            Logger2.error(e, "getDuration");
        }
        return duration;
    }

    @Override
    public int getBufferPercentage() {
        // Last percentage pushed by bufferingListener, 0 before any update.
        return bufferPercent;
    }

    @Override
    public void setSurface(Surface surface) {
        try {
            this.surface = surface;
            if (null != mediaPlayer) {
                // The order matters: volume is saved and set to 0, playback resumes, the surface
                // is attached, playback pauses again and the saved volume returns, so the swap
                // happens while running without audible output.
                if (paused) {
                    // While paused, resume muted just long enough to attach the new surface
                    int vol = mediaPlayer.getVolume();
                    mediaPlayer.setVolume(0);
                    mediaPlayer.resume();
                    mediaPlayer.setSurface(surface);
                    mediaPlayer.pause();
                    mediaPlayer.setVolume(vol);
                } else {
                    mediaPlayer.setSurface(surface);
                }
            }
        } catch (Exception err) {
            playerListener.onError("setSurface " + err.getLocalizedMessage());
        }
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        try {
            if (null == surfaceHolder) {
                setSurface(null);
            } else {
                setSurface(surfaceHolder.getSurface());
            }
        } catch (Exception err) {
            playerListener.onError("setDisplay " + err.getLocalizedMessage());
        }
    }

    @Override
    public void setVideoLayout(VideoLayoutView layoutView) {
        if (null != mediaPlayer) {
            // Position and size come from videoRect, not from layoutView; by default the window is
            // 1280 by 720 at the origin.
            mediaPlayer.setTVWindow(videoRect.left, videoRect.top, videoRect.width(), videoRect.height(), true, 0, 0);
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // The louder side sets the single player volume, scaled from 0..1 to 0..100: left 0.4 and
        // right 0.8 give 80.
        float volume = leftVolume > rightVolume ? leftVolume * 100 : rightVolume * 100;
        try {
            if (null != mediaPlayer) {
                mediaPlayer.setVolume((int) volume);
            }
            // .ls and .mp3 sources skip channel switching and keep the mode set by an earlier
            // call.
            if (isLsFile() || isMp3File()) {
            } else {
                // Only a level of exactly zero counts as silent here: left 0 with right 1.0
                // selects mode 2.
                if (leftVolume == 0 && rightVolume > 0) {
                    channelMode = 2;
                } else if (rightVolume == 0 && leftVolume > 0) {
                    channelMode = 1;
                } else if (channelMode != 0) {
                    channelMode = 0;
                }
                if (null != mediaPlayer) {
                    mediaPlayer.setAudioChannelMode(channelMode);
                }
            }
        } catch (Exception e) {
            Logger2.warn("setVolume: %f %f", leftVolume, rightVolume);
        }
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
        try {
            if (null != mediaPlayer) {
                mediaPlayer.setIsLoop(looping);
            }
        } catch (Exception e) {
            Logger2.warn("setLooping: %b", looping);
        }
    }

    @Override
    public int getPitchLevel() {
        return SystemCommands.getSoundTouch();
    }

    @Override
    public void setPitch(int pitch, final PitchListener listener) {
        Logger2.debug("setPitch %s", pitch);
        // A pending change is cancelled so only the latest requested pitch is applied and
        // reported.
        if (pitchDisposable != null && !pitchDisposable.isDisposed()) {
            pitchDisposable.dispose();
        }
        // applyPitch runs on an I/O scheduler and the listener is notified on the main thread; an
        // error is only logged and the listener is not called.
        pitchDisposable = Observable.just(pitch).subscribeOn(Schedulers.io())
                .map(ThunderPlayer::applyPitch).observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Boolean>) v -> notifyPitchSet(listener, v), (Consumer<Throwable>) Logger2::debugException);
    }

    @Override
    public void setSpeed(float speed) {
    }

    @Override
    public void onLsFileDecrypted(String lyrics, LsDecryptResult result) {
    }

    private static Boolean applyPitch(Integer pitch) {
        // Clamps the pitch to -12..12: 15 becomes 12 and -20 becomes -12.
        if (pitch < -12) pitch = -12;
        pitch = pitch > 12 ? 12 : pitch;
        SystemCommands.setSoundTouch(pitch);
        // Always true, so the listener is notified whenever setSoundTouch returns without
        // throwing.
        return true;
    }

    private static void notifyPitchSet(PitchListener listener, Boolean v) {
        if (v) {
            listener.onPitchSet();
        }
    }

    @Override
    public void setMuted(boolean mute) {
    }

    @Override
    public void selectTrack(int index) {
        try {
            if (null != mediaPlayer) {
                mediaPlayer.selectAudioStream(index);
                // Recorded only after selectAudioStream returns, so a failed selection keeps the
                // previous index.
                audioTrack = index;
            }
        } catch (Exception e) {
            Logger2.warn("selectTrack: %d %s", index, e.getLocalizedMessage());
        }
    }

    @Override
    public int getSelectedAudioTrackIndex() {
        return audioTrack;
    }

    @Override
    public int getTrackCount() {
        // Reports one more than the audio stream count: two audio streams give 3.
        return getAudioTrackCount() + 1;
    }

    @Override
    public int getAudioTrackCount() {
        int audioCount = 0;
        try {
            if (null != mediaPlayer) {
                audioCount = mediaPlayer.getAudioStreamCount();
            }
        } catch (Exception e) {
            Logger2.warn("getAudioTrackCount: %s", e.getLocalizedMessage());
        }
        return audioCount;
    }

    @Override
    public void onReset() {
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
    public String getVideoCodecName() {
        return "";
    }

    @Override
    public String getLyricText() {
        try {
            if (null != mediaPlayer) {
                // The lyric bytes are decoded as GB2312; an empty result or any exception during
                // retrieval or decoding yields "".
                String content = new String(mediaPlayer.getAudioLyrics(), Charset.forName("GB2312"));
                if (!TextUtils.isEmpty(content)) {
                    return content;
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    private boolean isLsFile() {
        return dataSource != null && dataSource.endsWith(".ls");
    }

    private boolean isMp3File() {
        return dataSource != null && dataSource.endsWith(".mp3");
    }

    /**
     * These listener fields are set during construction, before initPlayer registers them, and
     * each delegates to a private handler below.
     */
    private IMediaPlayer.OnPreparedListener preparedListener = player -> onPrepared(player);

    private IMediaPlayer.OnVideoRunningListener videoRunningListener = player -> onVideoRunning(player);

    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener = player -> onSeekComplete(player);

    private IMediaPlayer.OnInfoListener infoListener = (player, what, type) -> onInfo(player, what, type);

    private IMediaPlayer.OnCompletionListener completionListener = player -> onCompletion(player);

    private IMediaPlayer.OnErrorListener errorListener = (player, framework_err, impl_err) -> onPlayerError(player, framework_err, impl_err);

    private IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int buffingPos) {
            // Stored for getBufferPercentage; no callback is fired.
            bufferPercent = buffingPos;
        }
    };

    /**
     * Called when createPlayer fails; the fallback is posted to the main thread like the init
     * error path.
     */
    private void onCreatePlayerError(PlayerCallback callback, int what, String info) {
        Logger2.info("FactoryMediaPlayer createPlayer onError: %s", info);
        mainHandler.post(callback::onPlayerFallback);
    }

    /**
     * Window rectangle read by setVideoLayout; nothing in this class changes it.
     */
    Rect videoRect = new Rect(0, 0, 1280, 720);

    private void onPrepared(IMediaPlayer player) {
        Logger2.info("onReady");
        // Attaches the surface stored by setSurface, so one set before preparation still takes
        // effect, then reports readiness.
        mediaPlayer.setSurface(surface);
        playerListener.onPrepared();
    }

    private void onVideoRunning(IMediaPlayer player) {
        Logger2.info("onVideoRunning");
        // The only place playing turns true, which decides whether a later start resumes.
        playing = true;
        playerListener.onRenderingStart();
    }

    private void onSeekComplete(IMediaPlayer player) {
        Logger2.info("OnSeekComplete position:" + mediaPlayer.getCurPosition());
    }

    private void onInfo(IMediaPlayer player, int what, int type) {
        Logger2.info("OnInfo what: %s", what);
        playerListener.onInfo(what, type);
    }

    private void onCompletion(IMediaPlayer player) {
        Logger2.info("onCompletion ............. ");
        // Cleared so a start after completion begins playback again rather than resuming.
        playing = false;
        playerListener.onCompletion();
    }

    private boolean onPlayerError(IMediaPlayer player, int framework_err, int impl_err) {
        // Cleared for the same reason as on completion; both error codes are forwarded in one
        // message, and true is returned to the native player.
        playing = false;
        playerListener.onError("Player onError" + " framework_err:" + framework_err + " impl_err:" + impl_err);
        return true;
    }
}

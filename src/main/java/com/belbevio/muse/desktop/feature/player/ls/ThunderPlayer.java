/*
 * Adapts an IMediaPlayer from FactoryMediaPlayer to the BasePlayer contract and forwards the
 * player's events to playerListener. initPlayer must run before anything else: it does the
 * one-time SDK setup, creates the player, wires its listeners and then calls onPlayerReady, and
 * any init or creation failure ends in onPlayerFallback. Playback state lives in fields:
 * videoRunning is set by the video-running callback and cleared by a new source, stop, completion
 * or error, while paused follows start and pause; isPlaying combines the two. Most calls do
 * nothing while mediaPlayer is null, and exceptions are logged or sent to playerListener.onError
 * rather than thrown. The speed, pitch and cache statistics methods return fixed zeros or empty
 * strings.
 */
package com.belbevio.muse.desktop.feature.player.ls;

import android.content.Context;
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
import util.log.Logger2;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;

public class ThunderPlayer extends BasePlayer {
    /**
     * Static, so SDK setup runs once per process for all instances; set only after the setup calls
     * return without throwing, and a later asynchronous onError does not clear it.
     */
    private static boolean initialized;
    private Context appContext;
    /**
     * Null until initPlayer gets a player from createPlayer, which may also return null.
     */
    private IMediaPlayer mediaPlayer;
    /**
     * Kept so reset() can hand the loop setting back to the player after resetting it.
     */
    private boolean looping;

    /**
     * Fallback callbacks from the SDK are posted here so they run on the main thread, whatever
     * thread the error arrived on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Last surface given; onPrepared attaches it again once the source is ready.
     */
    private Surface surface;
    /**
     * Decides whether start() calls resume or start on the player.
     */
    private boolean videoRunning;
    /**
     * Last index passed to selectTrack, -1 after reset(), 0 before either.
     */
    private int audioTrack;
    /**
     * Last percent from bufferingListener, 0 until the first update.
     */
    private int bufferPercent;
    private boolean paused;
    // 0 = both channels, 1 = left only, 2 = right only
    private int channelMode = 2;

    public ThunderPlayer(Context context) {
        super();
        appContext = context.getApplicationContext();
    }

    /**
     * Each call creates a new player and replaces mediaPlayer; success ends in
     * callback.onPlayerReady, failure in callback.onPlayerFallback.
     */
    @Override
    public void initPlayer(PlayerCallback callback) {
        try {
            if (!initialized) {
                Config.getSdkConfig()
                        .setDeviceType(CommonConfig.deviceType)
                        .setLogLevel(1)
                        .setHttpTimeout(30, 30, 30);

                // The VodCallback events are all ignored; only InitPlayerCallback errors lead to a
                // fallback.
                FactoryMediaPlayer.getInstance().initPlayer(
                        appContext,
                        0,
                        CommonConfig.vodKey,
                        new VodCallback() {
                            @Override
                            public void onStartUpComplete(VodListener vodListener) {
                            }

                            @Override
                            public void onActionComplete(VodReponseAction vodReponseAction) {
                            }

                            @Override
                            public void onAction(VodRequestAction vodRequestAction) {
                            }
                        },
                        new InitPlayerCallback() {
                            @Override
                            public void onComplete() {
                                Logger2.info("FactoryMediaPlayer createPlayer onComplete");
                            }

                            @Override
                            public void onError(int what, int extra, String info) {
                                Logger2.info("FactoryMediaPlayer initPlayer onError: %s", info);
                                // Posted, not called directly, because this runs on an SDK
                                // callback.
                                mainHandler.post(callback::onPlayerFallback);
                            }

                            @Override
                            public void reInitComplete() {
                            }
                        });

                SystemCommands.resetCodecOutput();
                LyricsHelper.getInstance().loadLyricsNewRules(appContext);
                // Reached only if every step above returned without throwing, so a failed attempt
                // is retried on the next call.
                initialized = true;
            }

            // A creation error posts the fallback the same way as an init error.
            mediaPlayer = FactoryMediaPlayer.getInstance().createPlayer(0, (what, s) -> {
                Logger2.info("FactoryMediaPlayer createPlayer onError: %s", s);
                mainHandler.post(callback::onPlayerFallback);
            });

            // If the factory returns null without calling the error lambda, neither onPlayerReady
            // nor onPlayerFallback is called.
            if (mediaPlayer != null) {
                mediaPlayer.setOnErrorListener(this::onPlayerError);
                mediaPlayer.setOnPreparedListener(this::onPrepared);
                mediaPlayer.setOnCompletionListener(this::onCompletion);
                mediaPlayer.setOnVideoRunningListener(this::onVideoRunning);
                mediaPlayer.setOnSeekCompleteListener(this::onSeekComplete);
                mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
                mediaPlayer.setOnInfoListener(this::onInfo);

                // With audio sync on, the video delay is the negated value from getCurrentVolume;
                // for example, 12 gives a delay of -12.
                if (AppConfig.settings.player.audioSync) {
                    mediaPlayer.setVideoDelayTime(-VolumeState.VolumeStateReader.getCurrentVolume());
                }

                // Called on the caller's thread, unlike the posted fallbacks.
                callback.onPlayerReady();
            }
        } catch (Exception e) {
            Logger2.info("ThunderPlayer initPlayer onError: %s", e.toString());
            // The exception path calls the fallback directly on the caller's thread.
            callback.onPlayerFallback();
        }
    }

    @Override
    public void setDataSource(String path, Map<String, String> headers) {
        // Cleared so the next start() calls start, not resume, until onVideoRunning fires for the
        // new source.
        videoRunning = false;

        try {
            if (mediaPlayer != null) {
                if (path != null && path.startsWith("/") && !new File(path).exists()) {
                    playerListener.onFileNotFound(path);
                } else {
                    mediaPlayer.setDataSource(path);
                }
            }
        } catch (Exception e) {
            playerListener.onError("setDataSource " + e.getLocalizedMessage());
        }
    }

    /**
     * Same flow as setDataSource, with newType passed as a second argument.
     */
    @Override
    public void setDataSourceWithVideo(String path, String newType) {
        videoRunning = false;

        try {
            if (mediaPlayer != null) {
                if (path != null && path.startsWith("/") && !new File(path).exists()) {
                    playerListener.onFileNotFound(path);
                } else {
                    mediaPlayer.setDataSource(path, newType);
                }
            }
        } catch (Exception e) {
            playerListener.onError("setDataSource " + e.getLocalizedMessage());
        }
    }

    @Override
    public void setVideoLayout(VideoLayoutView layout) {
    }

    @Override
    public void start() {
        try {
            if (mediaPlayer != null) {
                // Once video has started, start() resumes it; for a fresh source it starts
                // playback.
                if (videoRunning) {
                    mediaPlayer.resume();
                } else {
                    mediaPlayer.start();
                }
                // Left unchanged if the call above throws.
                paused = false;
            }
        } catch (Exception e) {
            playerListener.onError("start " + e.getLocalizedMessage());
        }
    }

    /**
     * Returns true whether or not a player exists and whether or not pause threw.
     */
    @Override
    public boolean pause() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                paused = true;
            }
        } catch (Exception e) {
            playerListener.onError("pause " + e.getLocalizedMessage());
        }
        return true;
    }

    @Override
    public void prepareAsync() {
        try {
            // Completion arrives through onPrepared.
            if (mediaPlayer != null) {
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            playerListener.onError("prepareAsync " + e.getLocalizedMessage());
        }
    }

    @Override
    public void stop() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                // Cleared so a later start() starts rather than resumes.
                videoRunning = false;
            }
        } catch (Exception e) {
            playerListener.onError("stop " + e.getLocalizedMessage());
        }
    }

    @Override
    public void reset() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                // The stored loop flag is reapplied after the reset.
                mediaPlayer.setIsLoop(looping);
                audioTrack = -1;
            }
        } catch (Exception e) {
            // Reset failures are only logged, not reported to the listener.
            Logger2.error("reset error: %s", e.getLocalizedMessage());
        }
    }

    @Override
    public void release() {
        // Resets and then stops the player but keeps the reference, so it can be used again; only
        // IllegalStateException is caught.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            Logger2.error("release");
        }
    }

    @Override
    public boolean isPlaying() {
        // True only after rendering has begun and while not paused.
        return videoRunning && !paused;
    }

    @Override
    public long getCurrentPosition() {
        long ms = 0;

        try {
            // There is no null check; with no player the exception is caught and 0 is returned, as
            // in getDuration.
            ms = mediaPlayer.getCurPosition();
        } catch (Exception e) {
            Logger2.error("getCurrentPosition");
        }

        return ms;
    }

    @Override
    public long getDuration() {
        long drt = 0;

        try {
            drt = mediaPlayer.getDuration();
        } catch (Exception e) {
            Logger2.error("getDuration");
        }

        return drt;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercent;
    }

    /**
     * Converts milliseconds to a fraction of the duration; for example, 30000 of 120000 gives
     * 0.25. Only IllegalStateException is caught.
     */
    @Override
    public void seekTo(long time) {
        try {
            if (mediaPlayer != null) {
                // seek() takes a fraction of the duration
                mediaPlayer.seek(1.F * time / getDuration());
            }
        } catch (IllegalStateException e) {
            Logger2.error("seekTo: %d", time);
        }
    }

    @Override
    public void setSurface(Surface s) {
        try {
            // Stored before the null check, so onPrepared can attach it later.
            surface = s;
            if (mediaPlayer != null) {
                if (paused) {
                    // Resume muted so the surface can be attached, then pause again
                    int vol = mediaPlayer.getVolume();
                    setVolumeLevel(0);
                    mediaPlayer.resume();
                    mediaPlayer.setSurface(s);
                    mediaPlayer.pause();
                    // Restores the level read before muting; if any step throws, the error goes to
                    // onError and the volume may stay at 0.
                    setVolumeLevel(vol);
                } else {
                    mediaPlayer.setSurface(s);
                }
            }
        } catch (Exception e) {
            playerListener.onError("setSurface " + e.getLocalizedMessage());
        }
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        try {
            // A null holder detaches the surface through setSurface(null).
            if (sh == null) {
                setSurface(null);
            } else {
                setSurface(sh.getSurface());
            }
        } catch (Exception e) {
            playerListener.onError("setDisplay " + e.getLocalizedMessage());
        }
    }

    /**
     * Mute requests are ignored; volume is set through setVolume.
     */
    @Override
    public void setMuted(final boolean mute) {
    }

    @Override
    public void setVolume(float left, float right) {
        // The louder channel is scaled to 0–100 and truncated; for example, left 0.4 and right
        // 0.555 give 55.
        int vol = (int) ((left > right ? left : right) * 100);

        try {
            if (mediaPlayer != null) {
                setVolumeLevel(vol);
            }

            // Silence on one side selects the other channel alone: (0, 0.8) gives 2 and (0.8, 0)
            // gives 1. Both zero or both positive gives 0, so (0, 0) plays both channels at volume
            // 0.
            if (left == 0 && right > 0) {
                channelMode = 2;
            } else if (right == 0 && left > 0) {
                channelMode = 1;
            } else {
                if (channelMode != 0) {
                    channelMode = 0;
                }
            }

            if (mediaPlayer != null) {
                mediaPlayer.setAudioChannelMode(channelMode);
            }
        } catch (Exception e) {
            Logger2.error("setVolume: %f %f", left, right);
        }
    }

    @Override
    public void setLooping(boolean isLooping) {
        // Stored even with no player, so a later reset() applies it.
        looping = isLooping;

        try {
            if (mediaPlayer != null) {
                mediaPlayer.setIsLoop(isLooping);
            }
        } catch (Exception e) {
            Logger2.error("setLooping: %b", isLooping);
        }
    }

    @Override
    public void onLsFileDecrypted(String path, LsDecryptResult result) {

    }

    @Override
    public void onReset() {

    }

    /**
     * audioTrack changes only if selectAudioStream does not throw.
     */
    @Override
    public void selectTrack(int index) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.selectAudioStream(index);
                audioTrack = index;
            }
        } catch (Exception e) {
            Logger2.error("selectTrack: %d %s", index, e.getLocalizedMessage());
        }
    }

    @Override
    public int getSelectedAudioTrackIndex() {
        return audioTrack;
    }

    /**
     * The audio stream count plus one; for example, 2 audio streams give 3.
     */
    @Override
    public int getTrackCount() {
        return getAudioTrackCount() + 1;
    }

    @Override
    public int getAudioTrackCount() {
        int count = 0;
        try {
            if (mediaPlayer != null) {
                count = mediaPlayer.getAudioStreamCount();
            }
        } catch (Exception e) {
            Logger2.error("getAudioTrackCount: %s", e.getLocalizedMessage());
        }
        return count;
    }

    /**
     * Lyrics bytes are decoded as GB2312. Null bytes throw inside the try, and an empty result
     * also gives "".
     */
    @Override
    public String getLyricText() {
        try {
            if (mediaPlayer != null) {
                byte[] b = mediaPlayer.getAudioLyrics();
                String s = new String(b, Charset.forName("GB2312"));
                if (!TextUtils.isEmpty(s)) {
                    return s;
                }
            }
        } catch (Exception ignore) {
        }
        return "";
    }

    /**
     * Speed requests are ignored.
     */
    @Override
    public void setSpeed(float speed) {

    }

    /**
     * Pitch is not supported here: the level is always 0, and setPitch neither changes anything
     * nor calls the listener.
     */
    @Override
    public int getPitchLevel() {
        return 0;
    }

    @Override
    public void setPitch(int level, PitchListener listener) {

    }

    /**
     * The network and cache statistics below are fixed at 0 or "".
     */
    @Override
    public long getTcpSpeed() {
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
    public String getVideoCodecName() {
        return "";
    }

    @Override
    public long getVideoCachedDuration() {
        return 0;
    }

    @Override
    public long getAudioCachedDuration() {
        return 0;
    }

    /**
     * No null check here; each caller checks mediaPlayer first.
     */
    private void setVolumeLevel(int level) {
        mediaPlayer.setVolume(level);
    }

    /**
     * The percent is only stored, for getBufferPercentage.
     */
    private final IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer player, int percent) {
            bufferPercent = percent;
        }
    };

    /**
     * Attaches the stored surface, possibly null, before telling the listener, so a surface set
     * before preparation takes effect.
     */
    private void onPrepared(IMediaPlayer player) {
        Logger2.info("onReady");
        mediaPlayer.setSurface(surface);
        playerListener.onPrepared();
    }

    /**
     * From here on, start() resumes rather than starts.
     */
    private void onVideoRunning(IMediaPlayer player) {
        Logger2.info("onVideoRunning");
        videoRunning = true;
        playerListener.onRenderingStart();
    }

    /**
     * Only logs the position; the listener is not told.
     */
    private void onSeekComplete(IMediaPlayer player) {
        Logger2.info("OnSeekComplete position:" + mediaPlayer.getCurPosition());
    }

    /**
     * Info codes are passed through unchanged.
     */
    private void onInfo(IMediaPlayer player, int info, int extra) {
        Logger2.info("OnInfo what: %s", info);
        playerListener.onInfo(info, extra);
    }

    /**
     * Clearing videoRunning makes isPlaying false and makes the next start() call start.
     */
    private void onCompletion(IMediaPlayer player) {
        Logger2.info("onCompletion ............. ");
        videoRunning = false;
        playerListener.onCompletion();
    }

    /**
     * Both error codes are reported in one message string, and true is returned to the player.
     */
    private boolean onPlayerError(IMediaPlayer player, int framework_err, int impl_err) {
        videoRunning = false;
        playerListener.onError("Player onError framework_err:" + framework_err + " impl_err:" + impl_err);
        return true;
    }
}

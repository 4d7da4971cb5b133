/*
 * Plays three kinds of source, chosen by the suffix of lsPath. A .ls package plays its extracted
 * left and right MP3s on two MediaPlayers, a plain .mp3 plays on leftPlayer, and in both cases an
 * optional looping video plays on IjkMediaPlayer. Any other source plays on IjkMediaPlayer alone.
 * initPlayer must run first, because it creates the players. setDataSourceWithVideo then records
 * the paths, and prepareAsync branches on them, doing .ls and .mp3 setup on an RxJava io thread
 * before preparing the video on the main thread. When no extracted folder exists,
 * lsDecryptListener is asked to decrypt, and preparation restarts from onLsFileDecrypted.
 */
package com.belbevio.muse.desktop.feature.player.ijk2;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.belbevio.muse.common.utils.FileUtils;
import com.belbevio.muse.common.utils.UrlUtils;
import com.belbevio.muse.desktop.common.bean.LsDecryptResult;
import com.belbevio.muse.desktop.feature.be.player.PlayerCallback;
import com.belbevio.muse.desktop.feature.be.e.dualplayer.BasePlayer;
import com.belbevio.muse.desktop.feature.be.e.dualplayer.PitchListener;
import com.belbevio.muse.desktop.feature.playerselect.PlayerSelector;
import com.belbevio.muse.desktop.ui.video.layout.view.VideoLayoutView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.log.Logger2;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

/**
 * 可以播放 LS 格式的 IJK Player
 */

public class IjkLsPlayer extends BasePlayer {
    /**
     * Recreated on every initPlayer call. It plays the video for .ls and .mp3 sources, and
     * everything for other sources.
     */
    protected IjkMediaPlayer ijkPlayer;
    /**
     * Plays the _L.mp3 of a .ls package or the whole .mp3 file. It is created once and reset on
     * later initPlayer calls.
     */
    private MediaPlayer leftPlayer;
    /**
     * Plays the _R.mp3 of a .ls package. It is created once and reset on later initPlayer calls.
     */
    private MediaPlayer rightPlayer;

    /**
     * The pending .ls or .mp3 preparation. It is disposed before each new prepareAsync, before a
     * re-parse and on release.
     */
    private Disposable disposable;
    /**
     * Holds the count last computed by getTrackCount. setVolume reads it to decide whether to call
     * seletcAudioChannel.
     */
    private int audioTrackIndex;
    /**
     * Extracted file paths and lyric text of the current .ls. It is cleared in initPlayer and
     * replaced on each parse.
     */
    private LsDecryptResult lsResult;

    /**
     * Maps a track key to its raw index in ijkPlayer.getTrackInfo(). Each collectAudioTracks call
     * writes keys from 0 upward, replacing entries that have the same key.
     */
    private HashMap<Integer, Integer> trackIndexMap = new HashMap<>();

    private String lsPath;
    private String videoPath;

    private int channelMode;

    /**
     * For .ls and .mp3, 1 means leftPlayer and 2 means rightPlayer; otherwise it holds the key
     * last passed to selectTrack. It is -1 after reset and release.
     */
    private int selectedTrack;
    /**
     * Remembered so that reset() can reapply it after clearing ijkPlayer.
     */
    private boolean looping;
    /**
     * Only ijkPlayer reports buffering, so this reflects the video or generic stream.
     */
    private int bufferPercent;

    /**
     * Kept so that the .ls and .mp3 preparation paths can reattach the display after
     * ijkPlayer.reset().
     */
    private SurfaceHolder surfaceHolder;
    /**
     * Kept so that setEnableMediaCodec can be reapplied after each ijkPlayer reset.
     */
    private boolean mediaCodecEnabled;

    /**
     * Forwards the framework and implementation codes to playerListener in one message.
     */
    private IMediaPlayer.OnErrorListener errorListener = (mp, what, extra) -> {
        playerListener.onError("Player onError framework_err:" + what + " impl_err:" + extra);
        return true;
    };
    private IMediaPlayer.OnCompletionListener completionListener = mp -> playerListener.onCompletion();
    private IMediaPlayer.OnInfoListener infoListener = (mp, what, extra) -> {
        playerListener.onInfo(what, extra);
        return true;
    };
    private IMediaPlayer.OnBufferingUpdateListener bufferingListener = (mp, percent) -> bufferPercent = percent;
    private IMediaPlayer.OnPreparedListener preparedListener = mp -> playerListener.onPrepared();
    /**
     * The same completion path as ijkPlayer, used for the audio MediaPlayers.
     */
    private MediaPlayer.OnCompletionListener leftCompletionListener = mp -> playerListener.onCompletion();
    /**
     * In .ls mode without video this is attached to rightPlayer, because it is prepared last.
     */
    private MediaPlayer.OnPreparedListener leftPreparedListener = mp -> playerListener.onPrepared();
    /**
     * A size with a zero side is dropped; for example, 0x720 is not reported.
     */
    private IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = (mp, width, height, sarNum, sarDen) -> {
        if (width != 0 && height != 0) {
            playerListener.onVideoSizeChanged(width, height);
        }
    };

    /**
     * Always 0, because setPitch does nothing in this player.
     */
    @Override
    public int getPitchLevel() {
        return 0;
    }

    @Override
    public void initPlayer(PlayerCallback callback) {
        // The previous native player is released before it is replaced, so only one instance stays
        // alive.
        if (ijkPlayer != null) {
            ijkPlayer.release();
        }
        ijkPlayer = new IjkMediaPlayer();

        applyPlayerOptions();

        ijkPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        ijkPlayer.setOnErrorListener(errorListener);
        ijkPlayer.setOnCompletionListener(completionListener);
        ijkPlayer.setOnInfoListener(infoListener);
        ijkPlayer.setOnBufferingUpdateListener(bufferingListener);
        ijkPlayer.setOnPreparedListener(preparedListener);
        ijkPlayer.setOnVideoSizeChangedListener(videoSizeListener);

        // The native invoke callback always answers true.
        ijkPlayer.setOnNativeInvokeListener((i, bundle) -> onNativeInvoke(i, bundle));

        // Cleared so that getLyricText returns "" until a new .ls parse finishes.
        lsResult = null;

        // The audio players are built only on first use and are otherwise reset for reuse.
        if (leftPlayer == null) {
            createLeftPlayer();
        } else {
            leftPlayer.reset();
        }
        if (rightPlayer == null) {
            createRightPlayer();
        } else {
            rightPlayer.reset();
        }

        // Mutes the players in whichever branch setVolume takes for the current lsPath. A 0/0 call
        // also sets a nonzero channelMode back to 0.
        setVolume(0, 0);

        // Reported only after all three players exist and their listeners are set.
        callback.onPlayerReady();
    }

    private void createLeftPlayer() {
        leftPlayer = new MediaPlayer();
        // API 21 and above route through AudioAttributes with the legacy music stream; older
        // versions use the deprecated stream-type call.
        if (Build.VERSION.SDK_INT >= 21) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build();
            leftPlayer.setAudioAttributes(attributes);
        } else {
            // noinspection deprecation
            leftPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    private void createRightPlayer() {
        rightPlayer = new MediaPlayer();
        // Same setup as createLeftPlayer, applied to the right-channel player.
        if (Build.VERSION.SDK_INT >= 21) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build();
            rightPlayer.setAudioAttributes(attributes);
        } else {
            // noinspection deprecation
            rightPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    public void applyPlayerOptions() {
        // A value of 0 keeps ijkPlayer from starting on prepare, so playback begins only from
        // start().
        ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

        ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
        ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 2);

        ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
        ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", PlayerSelector.SDK_FLAG);

        ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 1);
        // 6 * 1024 * 1024 = 6291456 bytes of packet buffer; probesize below is 1024 * 1024 =
        // 1048576 bytes.
        ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 6 * 1024 * 1024);
        ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
        ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100);
        ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 1024 * 1024);
    }

    @Override
    public void setEnableMediaCodec(boolean enable) {
        mediaCodecEnabled = enable;
        // Decoding all videos in hardware needs both flags. With enable true and useHardwareDecode
        // false, mediacodec is 1 but mediacodec-all-videos is 0.
        boolean isNeedR = enable && PlayerSelector.useHardwareDecode;
        ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", enable ? 1 : 0);
        ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-all-videos", isNeedR ? 1 : 0);
        ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", enable ? 1 : 0);
        ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", enable ? 1 : 0);
    }

    @Override
    public void setDataSource(String path, Map<String, String> headers) {
        try {
            if (path != null) {
                Uri uri = Uri.parse(path);
                String scheme = uri.getScheme();

                // With no scheme the path is treated as a local file, and a missing file is
                // reported through onFileNotFound rather than passed on.
                if (TextUtils.isEmpty(scheme)) {
                    if (new File(path).exists()) {
                        ijkPlayer.setDataSource(path);
                    } else {
                        playerListener.onFileNotFound(path);
                    }
                } else if ("file".equalsIgnoreCase(scheme)) {
                    // A file: URI is reduced to its plain path before it is given to ijkPlayer.
                    ijkPlayer.setDataSource(uri.getPath());
                } else if ("http".equalsIgnoreCase(scheme)) {
                    String encodePath = UrlUtils.decode(uri.getEncodedPath());
                    // A localhost URL whose decoded path starts with "//" points at a local file,
                    // and that file is checked before playback.
                    if (path.startsWith("http://localhost") && encodePath.startsWith("//") && !new File(encodePath).exists()) {
                        playerListener.onFileNotFound(encodePath);
                    } else {
                        ijkPlayer.setDataSource(path);
                    }
                } else {
                    ijkPlayer.setDataSource(path);
                }
            } else {
                playerListener.onError("setDataSource fail, path is null");
            }
        } catch (Exception e) {
            // Any exception, including an IO failure, is reported with only the method name.
            playerListener.onError("setDataSource");
        }
    }

    @Override
    public void setDataSourceWithVideo(String lsPath, String videoPath) {
        this.lsPath = lsPath;
        this.videoPath = videoPath;
    }

    @Override
    public void setPitch(int type, PitchListener listener) {
    }

    @Override
    public void setVideoLayout(VideoLayoutView layout) {
    }

    @Override
    public void start() {
        try {
            if (needsIjkPlayer()) {
                ijkPlayer.start();
            }
            if (isLsFile()) {
                leftPlayer.start();
                rightPlayer.start();
            } else if (isMp3File()) {
                leftPlayer.start();
            }
        } catch (IllegalStateException e) {
            playerListener.onError("start");
        }
    }

    @Override
    public boolean pause() {
        try {
            if (needsIjkPlayer()) {
                ijkPlayer.pause();
            }
            if (isLsFile()) {
                leftPlayer.pause();
                rightPlayer.pause();
            } else if (isMp3File()) {
                leftPlayer.pause();
            }
        } catch (IllegalStateException e) {
            playerListener.onError("pause");
        }

        return true;
    }

    @Override
    public void stop() {
        try {
            if (needsIjkPlayer()) {
                ijkPlayer.stop();
            }
            if (isLsFile()) {
                leftPlayer.stop();
                rightPlayer.stop();
            } else if (isMp3File()) {
                leftPlayer.stop();
            }
        } catch (IllegalStateException e) {
            playerListener.onError("stop");
        }
    }

    @Override
    public void prepareAsync() {
        try {
            // Stops delivery from an earlier preparation, so a stale result does not reach the new
            // source.
            disposeLsTask();

            if (isLsFile()) {
                prepareLsAsync();
            } else if (isMp3File()) {
                prepareMp3Async();
            } else {
                // Other sources prepare on ijkPlayer directly, and preparedListener reports
                // completion.
                ijkPlayer.prepareAsync();
            }
        } catch (Exception e) {
            playerListener.onError("prepareAsync " + e.getLocalizedMessage());
        }
    }

    private void prepareLsAsync() {
        // Parsing and the blocking prepare() calls run on the io scheduler; the callbacks arrive
        // on the main thread.
        disposable = Observable.create(this::parseLsFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLsParsed, this::onLsParseError);
    }

    private void parseLsFile(ObservableEmitter<LsDecryptResult> emitter) throws Exception {
        System.currentTimeMillis();
        Logger2.info("parseLiuShuiYing start: %s", lsPath);

        lsResult = new LsDecryptResult();
        File lsFile = new File(lsPath);
        if (lsFile.exists()) {
            // The extraction folder sits next to the file and is named after the part before the
            // first dot. For example, /sdcard/a.b.ls gives /sdcard/a.
            String lsName = lsFile.getName().split("\\.")[0];
            String lsExtractDir = lsFile.getParent() + "/" + lsName;

            if (FileUtils.exists(lsExtractDir)) {
                File extractDir = new File(lsExtractDir);
                File[] files = extractDir.listFiles();
                // Files are matched by suffix. When several files share a suffix, the last one
                // listed wins.
                for (File file : files) {
                    if (file.getName().endsWith(".txt")) {
                        lsResult.setLyric(file.getPath());
                    } else if (file.getName().endsWith("_L.mp3")) {
                        lsResult.setAudioLeft(file.getPath());
                    } else if (file.getName().endsWith("_R.mp3")) {
                        lsResult.setAudioRight(file.getPath());
                    }
                }
            }

            // The emitter never fires on this path, so neither onLsParsed nor onLsParseError runs.
            // Playback resumes only through onLsFileDecrypted.
            if (lsResult.isEmpty()) {
                playerListener.onInfo(701, 0);
                lsDecryptListener.onDecryptLsFile(lsPath);
            } else {
                // The lyric file is read as GB2312 text.
                lsResult.setLyricText(FileUtils.readText(lsResult.getLyric(), "GB2312"));

                // ijkPlayer is reset and reconfigured with looping on, so any video repeats under
                // the audio for its whole length.
                ijkPlayer.reset();
                applyPlayerOptions();
                setEnableMediaCodec(mediaCodecEnabled);
                ijkPlayer.setLooping(true);
                ijkPlayer.setDisplay(surfaceHolder);
                if (!isVideoPathEmpty()) {
                    ijkPlayer.setDataSource(videoPath);
                }

                leftPlayer.setDataSource(lsResult.getAudioLeft());
                leftPlayer.setOnCompletionListener(leftCompletionListener);
                // A synchronous prepare is acceptable here because this method runs on the io
                // thread.
                leftPlayer.prepare();

                rightPlayer.setDataSource(lsResult.getAudioRight());
                // Without video, rightPlayer carries the prepared listener. With video,
                // ijkPlayer's preparedListener reports after onLsParsed prepares it.
                if (isVideoPathEmpty()) {
                    rightPlayer.setOnPreparedListener(leftPreparedListener);
                }
                rightPlayer.prepare();

                emitter.onNext(lsResult);
                emitter.onComplete();
            }
        } else {
            emitter.onError(new FileNotFoundException("file not exist: " + lsPath));
        }
    }

    private void onLsParsed(LsDecryptResult result) {
        // The audio players are already prepared, so only the video still needs an asynchronous
        // prepare on the main thread.
        if (!isVideoPathEmpty()) {
            ijkPlayer.prepareAsync();
        }
    }

    private void onLsParseError(Throwable throwable) {
        Logger2.error(throwable, "parseLiuShuiYing");
        // Only a missing .ls file produces FileNotFoundException here, and it is reported as not
        // found rather than as an error.
        if (throwable instanceof FileNotFoundException) {
            playerListener.onFileNotFound(lsPath);
        } else {
            playerListener.onError("parseLiuShuiYing " + throwable.getLocalizedMessage());
        }
    }

    @Override
    public void onLsFileDecrypted(String path, LsDecryptResult result) {
        Logger2.info("parseLiuShuiYing onLsFileDecrypted: %s", path);
        // Results for any other path are ignored, for example a decrypt that finishes after the
        // source has changed.
        if (TextUtils.equals(path, lsPath)) {
            if (result.isEmpty()) {
                playerListener.onError("parseLiuShuiYing decrypt failed");
            } else {
                disposeLsTask();
                // Re-running the parse now finds the extracted files and continues to prepare.
                prepareLsAsync();
            }
        }
    }

    private void disposeLsTask() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private void prepareMp3Async() {
        disposable = Observable.create(this::prepareMp3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMp3Prepared, this::onMp3PrepareError);
    }

    /**
     * Mirrors parseLsFile, with lsPath itself as the single audio source on leftPlayer. The
     * emitted 1 only signals completion.
     */
    private void prepareMp3(ObservableEmitter<Integer> emitter) throws Exception {
        ijkPlayer.reset();
        applyPlayerOptions();
        setEnableMediaCodec(mediaCodecEnabled);
        ijkPlayer.setLooping(true);
        ijkPlayer.setDisplay(surfaceHolder);
        if (!isVideoPathEmpty()) {
            ijkPlayer.setDataSource(videoPath);
        }

        leftPlayer.setDataSource(lsPath);
        leftPlayer.setOnCompletionListener(leftCompletionListener);
        if (isVideoPathEmpty()) {
            // Without video, leftPlayer's preparation is what reports prepared.
            leftPlayer.setOnPreparedListener(leftPreparedListener);
        }
        leftPlayer.prepare();

        emitter.onNext(1);
        emitter.onComplete();
    }

    private void onMp3Prepared(Object obj) {
        // Failures while preparing the video are only logged and never reach playerListener.
        try {
            if (!isVideoPathEmpty()) {
                ijkPlayer.prepareAsync();
            }
        } catch (Exception e) {
            Logger2.exception(e);
        }
    }

    private void onMp3PrepareError(Throwable throwable) {
        Logger2.error(throwable, "prepareAsyncMp3");
        playerListener.onError("prepareAsyncMp3 " + throwable.getLocalizedMessage());
    }

    @Override
    public void reset() {
        try {
            ijkPlayer.reset();
            leftPlayer.reset();
            rightPlayer.reset();
            ijkPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            ijkPlayer.setLooping(looping);
            applyPlayerOptions();
            setEnableMediaCodec(mediaCodecEnabled);
            selectedTrack = -1;
        } catch (IllegalStateException e) {
            // IllegalStateException is only logged; other exceptions are reported as errors.
            Logger2.warn("IJKPlayer reset: %s", e.getLocalizedMessage());
        } catch (Exception e) {
            playerListener.onError("reset " + e.getLocalizedMessage());
        }
    }

    @Override
    public boolean isPlaying() {
        boolean playing = false;

        try {
            // For .ls and .mp3, leftPlayer stands for the playback state, since both audio players
            // start and pause together.
            if (isLsFile() || isMp3File()) {
                playing = leftPlayer.isPlaying();
            } else {
                playing = ijkPlayer.isPlaying();
            }
        } catch (Exception e) {
            Logger2.warn("isPlaying");
        }

        return playing;
    }

    @Override
    public void seekTo(long msec) {
        try {
            // Both .ls players seek to the same position so that they stay in step. ijkPlayer is
            // not seeked in the .ls and .mp3 modes.
            if (isLsFile()) {
                leftPlayer.seekTo((int) msec);
                rightPlayer.seekTo((int) msec);
            } else if (isMp3File()) {
                leftPlayer.seekTo((int) msec);
            } else {
                ijkPlayer.seekTo((int) msec);
            }
        } catch (Exception e) {
            Logger2.warn("seekTo: %d", msec);
        }
    }

    @Override
    public void release() {
        try {
            // The pending preparation is cancelled before the players it uses are released.
            disposeLsTask();
            ijkPlayer.release();
            leftPlayer.release();
            rightPlayer.release();
            selectedTrack = -1;
        } catch (Exception e) {
            Logger2.warn("release");
        }
    }

    @Override
    public long getCurrentPosition() {
        long position = 0;

        try {
            if (isLsFile() || isMp3File()) {
                // The position comes from the selected audio player for .ls and leftPlayer for
                // .mp3. A .ls source stays at 0 while selectedTrack is neither 1 nor 2, for
                // example -1 after reset().
                if ((selectedTrack == 1 || isMp3File()) && leftPlayer != null) {
                    position = leftPlayer.getCurrentPosition();
                } else if (selectedTrack == 2 && rightPlayer != null) {
                    position = rightPlayer.getCurrentPosition();
                }
            } else {
                position = ijkPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            Logger2.warn("getCurrentPosition");
        }

        return position;
    }

    @Override
    public long getDuration() {
        long duration = 0;

        try {
            // For .ls and .mp3, the duration comes from leftPlayer, not from the video.
            if (isLsFile() || isMp3File()) {
                duration = leftPlayer.getDuration();
            } else {
                duration = ijkPlayer.getDuration();
            }
        } catch (Exception e) {
            Logger2.warn("getDuration");
        }

        return duration;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercent;
    }

    @Override
    public void setSurface(Surface surface) {
        try {
            ijkPlayer.setSurface(surface);
        } catch (IllegalStateException e) {
            Logger2.warn("IJKPlayer setSurface: %s", e.getLocalizedMessage());
        } catch (Exception e) {
            playerListener.onError("setSurface");
        }
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        try {
            // The holder is stored before the call, so it is kept even if ijkPlayer rejects it.
            surfaceHolder = holder;

            ijkPlayer.setDisplay(surfaceHolder);
        } catch (IllegalStateException e) {
            Logger2.warn("IJKPlayer setDisplay: %s", e.getLocalizedMessage());
        } catch (Exception e) {
            playerListener.onError("setDisplay");
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        try {
            float max = Math.max(leftVolume, rightVolume);
            if (isLsFile()) {
                ijkPlayer.setVolume(0, 0);
                leftPlayer.setVolume(selectedTrack == 1 ? leftVolume : 0, selectedTrack == 1 ? rightVolume : 0);
                rightPlayer.setVolume(selectedTrack == 2 ? leftVolume : 0, selectedTrack == 2 ? rightVolume : 0);
            } else if (isMp3File()) {
                ijkPlayer.setVolume(0, 0);
                leftPlayer.setVolume(leftVolume, rightVolume);
                rightPlayer.setVolume(0, 0);
            } else {
                ijkPlayer.setVolume(max, max);
                leftPlayer.setVolume(0, 0);
                rightPlayer.setVolume(0, 0);
            }

            // 0: stereo, 1: left channel, 2: right channel
            if (leftVolume == 0 && rightVolume > 0) {
                channelMode = 2;
            } else if (rightVolume == 0 && leftVolume > 0) {
                channelMode = 1;
            } else if (channelMode != 0) {
                channelMode = 0;
            }

            // audioTrackIndex changes only in getTrackCount(). For an .ls file it is at least
            // 2 there, so the channel is not set.
            if (ijkPlayer != null && audioTrackIndex <= 1) {
                ijkPlayer.seletcAudioChannel(channelMode);
            }
        } catch (Exception e) {
            Logger2.warn("setVolume: %f %f", leftVolume, rightVolume);
        }
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;

        try {
            ijkPlayer.setLooping(looping);
            leftPlayer.setLooping(looping);
            rightPlayer.setLooping(looping);
        } catch (Exception e) {
            Logger2.warn("setLooping: %b", looping);
        }
    }

    @Override
    public void setSpeed(float speed) {
        try {
            ijkPlayer.setSpeed(speed);
        } catch (Exception e) {
            Logger2.warn("setSpeed: %d", speed);
        }
    }

    @Override
    public long getTcpSpeed() {
        long speed = 0;

        try {
            speed = ijkPlayer.getTcpSpeed();
        } catch (Exception e) {
            Logger2.warn("getTcpSpeed");
        }

        return speed;
    }

    @Override
    public void selectTrack(int track) {
        try {
            // For .ls and .mp3, track 1 or 2 unmutes one audio player at full volume. Any other
            // value changes nothing but selectedTrack.
            if (isLsFile() || isMp3File()) {
                if (track == 1) {
                    ijkPlayer.setVolume(0, 0);
                    leftPlayer.setVolume(1, 1);
                    rightPlayer.setVolume(0, 0);
                } else if (track == 2) {
                    ijkPlayer.setVolume(0, 0);
                    leftPlayer.setVolume(0, 0);
                    rightPlayer.setVolume(1, 1);
                }
            } else {
                // A key is turned into a raw ijk index through trackIndexMap, which
                // getAudioTrackCount fills. Unknown keys are skipped.
                int index = getTrackIndex(track);
                if (index != -1) {
                    ijkPlayer.selectTrack(index);
                }
            }

            // Stored even when the key was not found.
            selectedTrack = track;
        } catch (Exception e) {
            Logger2.warn("selectTrack: %d", track);
        }
    }

    @Override
    public int getSelectedAudioTrackIndex() {
        if (isLsFile()) {
            return selectedTrack;
        }

        try {
            // The raw ijk index is turned back into a key. It returns -1 when no key maps to it or
            // the call throws.
            int index = ijkPlayer.getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO);
            return getTrackKey(index);
        } catch (Exception e) {
            Logger2.warn("getSelectedAudioTrackIndex");
            return -1;
        }
    }

    @Override
    public int getAudioTrackCount() {
        // For .ls, the two audio MediaPlayers count as 2 extra tracks. Each call also refreshes
        // trackIndexMap.
        return isLsFile() ? collectAudioTracks(ijkPlayer) + 2 : collectAudioTracks(ijkPlayer);
    }

    /**
     * The first video track takes key 0, and each audio track follows in order. For [audio, video,
     * audio], the keys map 0→1, 1→0 and 2→2, and it returns 3. For [audio, audio], it returns 2.
     */
    private int collectAudioTracks(IjkMediaPlayer ijkPlayer) {
        int index = 0;
        List<ITrackInfo> audioTrackList = new ArrayList<>();
        IjkTrackInfo[] trackInfo = ijkPlayer.getTrackInfo();
        if (trackInfo != null && trackInfo.length > 0) {
            for (int i = 0; i < trackInfo.length; ++i) {
                ITrackInfo info = trackInfo[i];
                if (info.getTrackType() == ITrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                    audioTrackList.add(0, info);
                    trackIndexMap.put(index++, i);
                    break;
                }
            }
            for (int i = 0; i < trackInfo.length; ++i) {
                ITrackInfo info = trackInfo[i];
                if (info.getTrackType() == ITrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    audioTrackList.add(info);
                    trackIndexMap.put(index++, i);
                }
            }
        }
        return audioTrackList.size();
    }

    private int getTrackIndex(int trackKey) {
        // Returns -1 when the key was never mapped.
        if (trackIndexMap.containsKey(trackKey)) {
            return trackIndexMap.get(trackKey);
        }
        return -1;
    }

    private int getTrackKey(int trackIndex) {
        // A linear search over the values. If several keys share an index, HashMap iteration order
        // decides which key is returned.
        for (Integer key : trackIndexMap.keySet()) {
            if (trackIndex == trackIndexMap.get(key).intValue()) {
                return key;
            }
        }

        return -1;
    }

    @Override
    public int getTrackCount() {
        if (isLsFile()) {
            audioTrackIndex = countUsableTracks(ijkPlayer) + 2;
        } else {
            audioTrackIndex = countUsableTracks(ijkPlayer);
        }

        return audioTrackIndex;
    }

    private int countUsableTracks(IjkMediaPlayer ijkPlayer) {
        List<ITrackInfo> audioTrackList = new ArrayList<>();
        IjkTrackInfo[] trackInfo = ijkPlayer.getTrackInfo();
        if (trackInfo != null) {
            for (IjkTrackInfo info : trackInfo) {
                if (isAudioTrack(info)) {
                    audioTrackList.add(info);
                }
            }
        }

        return audioTrackList.size();
    }

    @Override
    public long getVideoCachedDuration() {
        // This and the cache and bit-rate getters below return 0 when ijkPlayer is null or the
        // call throws.
        if (ijkPlayer != null) {
            try {
                return ijkPlayer.getVideoCachedDuration();
            } catch (Exception e) {
                Logger2.warn("getVideoCachedDuration");
            }
        }

        return 0;
    }

    @Override
    public long getAudioCachedDuration() {
        if (ijkPlayer != null) {
            try {
                return ijkPlayer.getAudioCachedDuration();
            } catch (Exception e) {
                Logger2.warn("getAudioCachedDuration");
            }
        }

        return 0;
    }

    @Override
    public long getVideoCachedBytes() {
        if (ijkPlayer != null) {
            try {
                return ijkPlayer.getVideoCachedBytes();
            } catch (Exception e) {
                Logger2.warn("getVideoCachedBytes");
            }
        }

        return 0;
    }

    @Override
    public long getAudioCachedBytes() {
        if (ijkPlayer != null) {
            try {
                return ijkPlayer.getAudioCachedBytes();
            } catch (Exception e) {
                Logger2.warn("getAudioCachedBytes");
            }
        }

        return 0;
    }

    @Override
    public long getBitRate() {
        if (ijkPlayer != null) {
            try {
                return ijkPlayer.getBitRate();
            } catch (Exception e) {
                Logger2.warn("getBitRate");
            }
        }

        return 0;
    }

    @Override
    public String getVideoCodecName() {
        if (ijkPlayer != null) {
            try {
                int decoder = ijkPlayer.getVideoDecoder();
                // Any decoder code other than the two named ones maps to "".
                switch (decoder) {
                    case IjkMediaPlayer.VIDEO_DECODER_AVCODEC:
                        return "avcodec";
                    case IjkMediaPlayer.VIDEO_DECODER_MEDIACODEC:
                        return "MediaCodec";
                    default:
                        return "";
                }
            } catch (Exception e) {
                Logger2.warn("getCodec");
            }
        }

        return "";
    }

    @Override
    public String getLyricText() {
        // Lyrics exist only for a .ls that has been parsed since the last initPlayer; otherwise
        // the result is "".
        return lsPath != null && lsPath.endsWith(".ls") && lsResult != null ? lsResult.getLyricText() : "";
    }

    private boolean isAudioTrack(ITrackInfo ti) {
        return ti.getTrackType() == ITrackInfo.MEDIA_TRACK_TYPE_AUDIO;
    }

    private boolean isLsFile() {
        return lsPath != null && lsPath.endsWith(".ls");
    }

    private boolean isMp3File() {
        return lsPath != null && lsPath.endsWith(".mp3");
    }

    private boolean isVideoPathEmpty() {
        return TextUtils.isEmpty(videoPath);
    }

    private boolean needsIjkPlayer() {
        // ijkPlayer runs for plain sources, and for .ls or .mp3 only when a video path is set. A
        // .ls without video leaves it idle.
        return ((!isLsFile() && !isMp3File())) || !isVideoPathEmpty();
    }

    private static boolean onNativeInvoke(int what, Bundle args){
        // Both arguments are ignored, and every native invoke request is answered with true.
        return true;
    }
}

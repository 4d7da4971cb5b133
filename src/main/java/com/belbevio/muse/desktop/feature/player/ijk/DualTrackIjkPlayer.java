/*
 * Plays one source through up to three IjkMediaPlayer instances, choosing the route from the
 * suffix of sourcePath on every call: .ls sources play their two decoded tracks on leftPlayer and
 * rightPlayer together and make one audible by muting the other, .mp3 sources play on leftPlayer,
 * and all other sources play on mainPlayer. For .ls and .mp3, mainPlayer also plays the second
 * path from setDataSourceWithVideo, muted and looping, when one is set. Most calls dereference
 * mainPlayer, so initPlayer must run first. prepareAsync sets up .ls and .mp3 sources on a new
 * thread through RxJava and delivers the outcome on the Android main thread. An undecrypted .ls is
 * handed to lsDecryptListener, and preparation restarts from onLsFileDecrypted.
 */
package com.belbevio.muse.desktop.feature.player.ijk;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.FileUtils;
import com.belbevio.muse.common.utils.UrlUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.LsDecryptResult;
import com.belbevio.muse.desktop.feature.be.player.PlayerCallback;
import com.belbevio.muse.desktop.feature.be.e.dualplayer.BasePlayer;
import com.belbevio.muse.desktop.feature.be.e.dualplayer.PitchListener;
import com.belbevio.muse.desktop.feature.playerselect.PlayerSelector;
import com.belbevio.muse.desktop.ui.ott.dialog.volume.VolumeState;
import com.belbevio.muse.desktop.ui.video.layout.view.VideoLayoutView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * 支持流水印双轨和mp3音频, 通过左右轨播放器切换音轨
 */
public class DualTrackIjkPlayer extends BasePlayer {

    // 双轨音频播放器
    protected IjkMediaPlayer leftPlayer;
    /**
     * Plays the _R.mp3 track of a .ls source; the other source kinds only reset, stop, mute or
     * release it.
     */
    protected IjkMediaPlayer rightPlayer;
    /**
     * Plays ordinary sources and the companion path of .ls/.mp3 sources; it is the only player
     * carrying the error, info, buffering, prepared and video-size listeners.
     */
    protected IjkMediaPlayer mainPlayer;

    protected Context appContext;
    /**
     * For .ls sources 1 makes leftPlayer audible and 2 rightPlayer; reset and release set -1,
     * which leaves both muted.
     */
    protected int trackIndex;

    /**
     * Its suffix (.ls, .mp3 or anything else) decides which players every control method drives.
     */
    private String sourcePath;
    /**
     * Companion path played by mainPlayer alongside a .ls or .mp3 source; null or empty means
     * mainPlayer stays idle for those kinds.
     */
    private String audioSourcePath;
    /**
     * Kept so parseLs and prepareMp3 can reattach the display after they reset mainPlayer.
     */
    private SurfaceHolder surfaceHolder;

    // 预处理是否完成
    boolean leftPrepared = false;
    /**
     * Both prepared flags are cleared in parseLs; whichever track's prepared listener fires second
     * sees the other flag set and emits the result.
     */
    boolean rightPrepared = false;


    /**
     * Set by setVolume: 1 when only the left side is nonzero, 2 when only the right is, otherwise
     * 0; passed to mainPlayer.seletcAudioChannel.
     */
    private int channelMode = 0;
    /**
     * Cached by getTrackCount; setVolume changes the channel only while this is at most 1, and it
     * stays 0 until getTrackCount runs.
     */
    private int audioTrackCount;
    /**
     * Last percentage from bufferingListener, which only mainPlayer reports to.
     */
    private int bufferingPercent;
    /**
     * Remembered so reset can re-apply it to mainPlayer.
     */
    private boolean looping;
    /**
     * Remembered so reset can pass it back to setEnableMediaCodec.
     */
    private boolean hardwareDecode;
    /**
     * The running .ls or .mp3 preparation chain; disposed before a new preparation and on release.
     */
    private Disposable subscription;

    /**
     * Decoded file paths and lyric text of the current .ls source; cleared by initPlayer and read
     * by getLyricText.
     */
    private LsDecryptResult lsResult;

    public DualTrackIjkPlayer(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * leftPlayer and rightPlayer are created once and afterwards only reset, while mainPlayer is
     * released and rebuilt on every call, so the options from applyPlayerOptions land on a fresh
     * instance. The final setVolume(0f, 0f) mutes the players for the current source kind before
     * onPlayerReady is reported.
     */
    @Override
    public void initPlayer(PlayerCallback playerSubscriber) {
        lsResult = null;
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
        if (mainPlayer != null) {
            mainPlayer.release();
        }
        mainPlayer = new IjkMediaPlayer();
        applyPlayerOptions();
        mainPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mainPlayer.setOnErrorListener(errorListener);
        mainPlayer.setOnCompletionListener(completionListener);
        mainPlayer.setOnInfoListener(infoListener);
        mainPlayer.setOnBufferingUpdateListener(bufferingListener);
        mainPlayer.setOnPreparedListener(preparedListener);
        mainPlayer.setOnVideoSizeChangedListener(videoSizeListener);
        mainPlayer.setOnNativeInvokeListener(DualTrackIjkPlayer::onNativeInvoke);
        // With (0, 0) neither side counts as the only silent one, so channelMode returns to 0 and,
        // since audioTrackCount is still at most 1 here, stereo is selected on the new mainPlayer.
        setVolume(0f, 0f);
        playerSubscriber.onPlayerReady();
    }

    private void createLeftPlayer() {
        leftPlayer = new IjkMediaPlayer();
        leftPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    private void createRightPlayer() {
        rightPlayer = new IjkMediaPlayer();
        rightPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * Touches mainPlayer only; reset calls it again after resetting mainPlayer.
     */
    @Override
    public void applyPlayerOptions() {
        // With 0, playback waits for an explicit start after preparation.
        mainPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

        //跳过环路滤波
        mainPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);

        // Lets the player drop video frames when decoding falls behind.
        mainPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 2);

        //如果不设置这个参数,则声音输出是由AndioTrack(Java层的接口)输出
        // 如果设置这个参数,则声音输出是由OpenSL ES(Native层的接口)输出.
        mainPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);

        mainPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", PlayerSelector.SDK_FLAG);

        // Buffering stays on with a cap of 6 * 1024 * 1024 = 6,291,456 bytes.
        mainPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 1);
        mainPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 6 * 1024 * 1024);

        // disable http range support detection
        mainPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);

        // Both values limit how much of the stream is analysed before playback; probesize is
        // 1,048,576 bytes.
        mainPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L);
        mainPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 1024 * 1024);

        // Remote audio output at a 48000 Hz sample rate when CommonConfig enables it.
        if (CommonConfig.useRemoteAudio) {
            mainPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "aremote", 1);
            mainPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "aremote_sample_rate", 48000);
        }

        if (AppConfig.settings.player.audioSync) {
            mainPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "video-delay", -VolumeState.VolumeStateReader.getCurrentVolume());
        }

    }

    /**
     * enable drives mediacodec, auto-rotate and resolution-change directly, while
     * mediacodec-all-videos also needs PlayerSelector.useHardwareDecode: enable true with
     * useHardwareDecode false gives mediacodec 1 but all-videos 0. The stored flag lets reset
     * restore the choice.
     */
    @Override
    public void setEnableMediaCodec(boolean enable) {
        this.hardwareDecode = enable;
        boolean hardwareDecode = (enable && PlayerSelector.useHardwareDecode) ? true : false;
        mainPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", enable ? 1 : 0);
        mainPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-all-videos", hardwareDecode ? 1 : 0);
        mainPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", enable ? 1 : 0);
        mainPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", enable ? 1 : 0);
    }

    /**
     * Only mainPlayer receives the path; .ls and .mp3 sources are later re-sourced in parseLs or
     * prepareMp3 after mainPlayer.reset. A path without a scheme is treated as a local file and
     * reported through onFileNotFound when absent, and file URIs pass only their path part. Any
     * exception is reported as onError("setDataSource") instead of being thrown.
     */
    @Override
    public void setDataSource(String path, Map<String, String> headers) {
        // Stored before the null check, so a null path makes every later call treat the source as
        // ordinary.
        this.sourcePath = path;
        try {
            if (path == null) {
                playerListener.onError("setDataSource fail, path is null");
                return;
            }
            Uri uri = Uri.parse(path);
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                if (!new File(path).exists()) {
                    playerListener.onFileNotFound(path);
                } else {
                    mainPlayer.setDataSource(path);
                }
            } else if ("file".equalsIgnoreCase(scheme)) {
                mainPlayer.setDataSource(uri.getPath());
            } else if ("http".equalsIgnoreCase(scheme)) {
                String format = UrlUtils.decode(uri.getEncodedPath());
                // A localhost URL whose decoded path starts with // and names no existing file is
                // reported as missing instead of being handed to the player.
                if (path.startsWith("http://localhost") && format.startsWith("//") && !new File(format).exists()) {
                    playerListener.onFileNotFound(format);
                } else {
                    mainPlayer.setDataSource(path);
                }
            } else {
                mainPlayer.setDataSource(path);
            }
        } catch (Exception e) {
            playerListener.onError("setDataSource");
        }
    }

    /**
     * Only records the two paths; no player receives them until prepareAsync.
     */
    @Override
    public void setDataSourceWithVideo(String path1, String path2) {
        this.sourcePath = path1;
        this.audioSourcePath = path2;
    }

    /**
     * mainPlayer starts first whenever needsMainPlayer holds, then the audio players of the source
     * kind; an IllegalStateException from any player skips the remaining ones and is reported as
     * onError("start").
     */
    @Override
    public void start() {
        try {
            if (needsMainPlayer()) {
                mainPlayer.start();
            }
            if (isLsSource()) {
                leftPlayer.start();
                rightPlayer.start();
            } else if (isMp3Source()) {
                leftPlayer.start();
            }
        } catch (IllegalStateException e) {
            playerListener.onError("start");
        }
    }

    /**
     * Same order and failure handling as start; true is returned even when an error was reported.
     */
    @Override
    public boolean pause() {
        try {
            if (needsMainPlayer()) {
                mainPlayer.pause();
            }
            if (isLsSource()) {
                leftPlayer.pause();
                rightPlayer.pause();
            } else if (isMp3Source()) {
                leftPlayer.pause();
            }
        } catch (IllegalStateException e) {
            playerListener.onError("pause");
        }
        return true;
    }

    /**
     * Same order and failure handling as start.
     */
    @Override
    public void stop() {
        try {
            if (needsMainPlayer()) {
                mainPlayer.stop();
            }
            if (isLsSource()) {
                leftPlayer.stop();
                rightPlayer.stop();
            } else if (isMp3Source()) {
                leftPlayer.stop();
            }
        } catch (IllegalStateException e) {
            playerListener.onError("stop");
        }
    }

    /**
     * The suffix match is case-sensitive, so a path ending in .LS counts as an ordinary source.
     */
    private boolean isLsSource() {
        return sourcePath != null && sourcePath.endsWith(".ls");
    }

    /**
     * Case-sensitive as well: song.MP3 goes to mainPlayer, not leftPlayer.
     */
    private boolean isMp3Source() {
        return sourcePath != null && sourcePath.endsWith(".mp3");
    }

    /**
     * True for ordinary sources, and for .ls/.mp3 only with a companion path; a.mp3 with an empty
     * audioSourcePath gives false, so mainPlayer is left alone.
     */
    private boolean needsMainPlayer() {
        return (!isLsSource() && !isMp3Source()) || !hasNoAudioPath();
    }

    /**
     * Null and empty both count as no companion path.
     */
    private boolean hasNoAudioPath() {
        return TextUtils.isEmpty(audioSourcePath);
    }

    /**
     * Disposing first stops an earlier chain from delivering its result to onLsResult or
     * prepareMainAfterMp3. Ordinary sources prepare mainPlayer directly, and its preparedListener
     * then reports onPrepared.
     */
    @Override
    public void prepareAsync() {
        try {
            disposeSubscription();
            if (isLsSource()) {
                prepareLsAsync();
            } else if (isMp3Source()) {
                prepareMp3Async();
            } else {
                mainPlayer.prepareAsync();
            }
        } catch (Exception e) {
            playerListener.onError("prepareAsync " + e.getLocalizedMessage());
        }

    }

    /**
     * parseLs runs on a new thread; onLsResult and onLsError run on the Android main thread.
     */
    private void prepareLsAsync() {
        subscription = Observable.<LsDecryptResult>create(this::parseLs)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLsResult, this::onLsError);
    }

    /**
     * Looks for a folder beside the .ls file named after the part of its file name before the
     * first dot, and takes *.txt as the lyric, *_L.mp3 as the left track and *_R.mp3 as the right
     * track. A missing .ls file ends the chain with FileNotFoundException.
     */
    private void parseLs(ObservableEmitter lsSubscriber) {
        long startTimestamp = System.currentTimeMillis();
        Timber.v("parseLiuShuiYing start: %s", sourcePath);
        lsResult = new LsDecryptResult();
        leftPrepared = false;
        rightPrepared = false;
        File sourceFile = new File(sourcePath);
        if (sourceFile.exists()) {
            // The first dot-separated part is used, so song.v2.ls looks in a folder named song.
            String name = sourceFile.getName().split("\\.")[0];
            String parentPath = sourceFile.getParent();
            String decryptPath = parentPath + "/" + name;
            if (FileUtils.exists(decryptPath)) {
                File[] files = new File(decryptPath).listFiles();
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
            // An empty result asks for decryption after signalling buffering start; the emitter is
            // left open, so nothing reaches onLsResult until onLsFileDecrypted starts a new chain.
            if (lsResult.isEmpty()) {
                playerListener.onInfo(IMediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
                lsDecryptListener.onDecryptLsFile(sourcePath);
            } else {
                // The lyric file is read as GB2312 text.
                lsResult.setLyricText(FileUtils.readText(lsResult.getLyric(), "GB2312"));
                // Resetting drops whatever setDataSource gave mainPlayer; it is reused for the
                // companion path, looping on the saved surface holder, and an IOException from
                // setSource ends the chain through onError.
                mainPlayer.reset();
                mainPlayer.setLooping(true);
                mainPlayer.setDisplay(surfaceHolder);
                if (!hasNoAudioPath() && !setSource(mainPlayer, audioSourcePath, lsSubscriber)) {
                    return;
                }
                // left
                leftPlayer.reset();
                if (!setSource(leftPlayer, lsResult.getAudioLeft(), lsSubscriber)) {
                    return;
                }
                // Only leftPlayer forwards completion, so the left track's end drives onCompletion
                // for a .ls source.
                leftPlayer.setOnCompletionListener(completionListener);
                // Shares the flag pair with the right listener. onPrepared is reported here only
                // without a companion path; otherwise mainPlayer's own preparedListener reports it
                // after onLsResult prepares mainPlayer.
                leftPlayer.setOnPreparedListener(mp -> {
                    leftPrepared = true;
                    if (rightPrepared) {
                        if (hasNoAudioPath()) {
                            playerListener.onPrepared();
                        }
                        Timber.v("parseLiuShuiYing end cost: %d", System.currentTimeMillis() - startTimestamp);
                        lsSubscriber.onNext(lsResult);
                        lsSubscriber.onComplete();
                    }
                });
                // leftPlayer may finish preparing before rightPlayer has a source; the flag pair
                // handles either order.
                leftPlayer.prepareAsync();

                // right
                rightPlayer.reset();
                if (!setSource(rightPlayer, lsResult.getAudioRight(), lsSubscriber)) {
                    return;
                }
                rightPlayer.setOnPreparedListener(mp -> {
                    rightPrepared = true;
                    if (leftPrepared) {
                        if (hasNoAudioPath()) {
                            playerListener.onPrepared();
                        }
                        Timber.v("parseLiuShuiYing end cost: %d", System.currentTimeMillis() - startTimestamp);
                        lsSubscriber.onNext(lsResult);
                        lsSubscriber.onComplete();
                    }
                });
                // With (0, 0) the louder side is 0, so every player stays silent whatever
                // trackIndex is, until selectTrack raises a track.
                setVolume(0, 0);
                rightPlayer.prepareAsync();
            }
        } else {
            lsSubscriber.onError(new FileNotFoundException("file not exist: " + sourcePath));
        }
    }

    /**
     * Runs on the main thread once both tracks are prepared, so the companion on mainPlayer is
     * prepared only after the audio.
     */
    private void onLsResult(LsDecryptResult lsDecryptResult) {
        if (!hasNoAudioPath()) {
            mainPlayer.prepareAsync();
        }
    }

    /**
     * FileNotFoundException becomes onFileNotFound for sourcePath; other failures, such as an
     * IOException from setSource, go to onError with their message.
     */
    private void onLsError(Throwable throwable) {
        Timber.e(throwable, "parseLiuShuiYing");
        if (throwable instanceof FileNotFoundException) {
            playerListener.onFileNotFound(sourcePath);
        } else {
            playerListener.onError("parseLiuShuiYing " + throwable.getLocalizedMessage());
        }
    }

    /**
     * Results for any path other than the current source are ignored. On success the folder is
     * scanned again by prepareLsAsync, so result's own paths are not used directly.
     */
    @Override
    public void onLsFileDecrypted(String sourcePath, LsDecryptResult result) {
        Timber.v("parseLiuShuiYing onLsFileDecrypted: %s", sourcePath);
        if (TextUtils.equals(sourcePath, this.sourcePath)) {
            if (result.isEmpty()) {
                playerListener.onError("parseLiuShuiYing decrypt failed");
            } else {
                disposeSubscription();
                prepareLsAsync();
            }
        }
    }

    /**
     * Does nothing when no chain exists or it is already disposed.
     */
    protected void disposeSubscription() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    /**
     * Same thread arrangement as prepareLsAsync.
     */
    private void prepareMp3Async() {
        subscription = Observable.create(this::prepareMp3)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::prepareMainAfterMp3, this::onMp3Error);
    }

    /**
     * leftPlayer plays sourcePath itself; mainPlayer is reset, set looping and given the saved
     * surface holder, then gets only the companion path when one exists.
     */
    private void prepareMp3(ObservableEmitter mp3Subscriber) {
        mainPlayer.reset();
        mainPlayer.setLooping(true);
        mainPlayer.setDisplay(surfaceHolder);
        if (!hasNoAudioPath() && !setSource(mainPlayer, audioSourcePath, mp3Subscriber)) {
            return;
        }
        leftPlayer.reset();
        if (!setSource(leftPlayer, sourcePath, mp3Subscriber)) {
            return;
        }
        leftPlayer.setOnCompletionListener(completionListener);
        leftPlayer.setOnPreparedListener(mp -> {
            if (hasNoAudioPath()) {
                playerListener.onPrepared();
            }
            // The value 1 is only a signal; prepareMainAfterMp3 ignores it.
            mp3Subscriber.onNext(1);
            mp3Subscriber.onComplete();
        });
        // For .mp3 this sets leftPlayer to max(0, 0) = 0, so playback starts silent.
        setVolume(0, 0);
        leftPlayer.prepareAsync();
    }

    /**
     * Failures here are only logged, not passed to playerListener.
     */
    private void prepareMainAfterMp3(Object o) {
        try {
            if (!hasNoAudioPath()) {
                mainPlayer.prepareAsync();
            }
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    private void onMp3Error(Throwable throwable) {
        Timber.e(throwable, "prepareAsyncMp3");
        playerListener.onError("prepareAsyncMp3 " + throwable.getLocalizedMessage());
    }

    /**
     * Returns false after handing the IOException to the emitter so the caller returns at once;
     * other exceptions propagate, and RxJava's create routes them to the error consumer as well.
     */
    private boolean setSource(IjkMediaPlayer player, String path, ObservableEmitter emitter) {
        try {
            player.setDataSource(path);
            return true;
        } catch (IOException e) {
            emitter.onError(e);
            return false;
        }
    }

    /**
     * After resetting all three players, mainPlayer gets back its size listener, the stored
     * looping flag, the options and the stored codec choice; leftPlayer and rightPlayer get no
     * looping back. IllegalStateException is only logged, any other failure is reported.
     */
    @Override
    public void reset() {
        try {
            mainPlayer.reset();
            leftPlayer.reset();
            rightPlayer.reset();
            mainPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mainPlayer.setLooping(looping);
            applyPlayerOptions();
            setEnableMediaCodec(hardwareDecode);
            // With -1, setVolume keeps both .ls tracks muted and getCurrentPosition returns 0 for
            // .ls until selectTrack is called.
            trackIndex = -1;
        } catch (IllegalStateException e) {
            Timber.w("IJKPlayer reset: %s", e.getLocalizedMessage());
        } catch (Exception e) {
            playerListener.onError("reset " + e.getLocalizedMessage());
        }
    }

    /**
     * For .ls only leftPlayer is asked; any failure yields false.
     */
    @Override
    public boolean isPlaying() {
        boolean result = false;
        try {
            IjkMediaPlayer player = (isLsSource() || isMp3Source()) ? leftPlayer : mainPlayer;
            result = player.isPlaying();
        } catch (Exception e) {
            Timber.w("isPlaying");
        }
        return result;
    }

    /**
     * ms is narrowed to int, so it must stay below Integer.MAX_VALUE, about 24.8 days. For .ls
     * both tracks move together; the companion on mainPlayer is not moved.
     */
    @Override
    public void seekTo(long ms) {
        try {
            if (isLsSource()) {
                leftPlayer.seekTo((int) ms);
                rightPlayer.seekTo((int) ms);
            } else if (isMp3Source()) {
                leftPlayer.seekTo((int) ms);
            } else {
                mainPlayer.seekTo((int) ms);
            }
        } catch (Exception e) {
            Timber.w("seekTo: %d", ms);
        }
    }

    /**
     * All three players are released but the fields keep their references.
     */
    @Override
    public void release() {
        try {
            disposeSubscription();
            mainPlayer.release();
            leftPlayer.release();
            rightPlayer.release();
            trackIndex = -1;
        } catch (Exception e) {
            Timber.w("release");
        }
    }

    @Override
    public long getCurrentPosition() {
        long result = 0;
        try {
            // Position follows the selected track for .ls and leftPlayer for .mp3. With trackIndex
            // neither 1 nor 2 a .ls source stays at 0.
            if (isLsSource() || isMp3Source()) {
                // .mp3 always reads leftPlayer, whatever trackIndex holds.
                if ((trackIndex == 1 || isMp3Source()) && leftPlayer != null) {
                    result = leftPlayer.getCurrentPosition();
                } else if (trackIndex == 2 && rightPlayer != null){
                    result = rightPlayer.getCurrentPosition();
                } 
            } else {
                result = mainPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            Timber.w("getCurrentPosition");
        }
        return result;
    }

    /**
     * For .ls only the left track's length is used; any failure yields 0.
     */
    @Override
    public long getDuration() {
        long result = 0;
        try {
            if (isLsSource() || isMp3Source()) {
                result = leftPlayer.getDuration();
            } else {
                result = mainPlayer.getDuration();
            }
        } catch (Exception e) {
            Timber.w("getDuration");
        }
        return result;
    }

    /**
     * Only mainPlayer reports buffering, so .ls and .mp3 sources keep the last value it reported.
     */
    @Override
    public int getBufferPercentage() {
        return bufferingPercent;
    }

    /**
     * Unlike setDisplay, the surface is not stored, so the mainPlayer resets in parseLs and
     * prepareMp3 do not reattach it.
     */
    @Override
    public void setSurface(Surface surface) {
        try {
            mainPlayer.setSurface(surface);
        } catch (IllegalStateException e) {
            Timber.w("IJKPlayer setSurface: %s", e.getLocalizedMessage());
        } catch (Exception e) {
            playerListener.onError("setSurface");
        }
    }

    /**
     * The holder is stored so parseLs and prepareMp3 can reattach it after resetting mainPlayer.
     */
    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        try {
            this.surfaceHolder = surfaceHolder;
            mainPlayer.setDisplay(surfaceHolder);
        } catch (IllegalStateException e) {
            Timber.w("IJKPlayer setDisplay: %s", e.getLocalizedMessage());
        } catch (Exception e) {
            playerListener.onError("setDisplay");
        }
    }

    /**
     * Does nothing; getPitchLevel always reports 0.
     */
    @Override
    public void setPitch(int sampleRate, PitchListener pitchListener) {

    }

    /**
     * Does nothing.
     */
    @Override
    public void setVideoLayout(VideoLayoutView layoutView) {

    }

    @Override
    public void setVolume(float left, float right) {
        try {
            float volume = Math.max(left, right);
            if (isLsSource()) {
                setPlayerVolume(mainPlayer, 0, 0);
                setPlayerVolume(leftPlayer, trackIndex == 1 ? volume : 0, trackIndex == 1 ? volume : 0);
                setPlayerVolume(rightPlayer, trackIndex == 2 ? volume : 0, trackIndex == 2 ? volume : 0);
            } else if (isMp3Source()) {
                setPlayerVolume(mainPlayer, 0, 0);
                setPlayerVolume(leftPlayer, volume, volume);
                setPlayerVolume(rightPlayer, 0, 0);
            } else {
                setPlayerVolume(mainPlayer, volume, volume);
            }
            // Only a side at exactly 0 counts as silent. (0f, 0.8f) gives channelMode 2, while
            // (0.5f, 0.8f), (1f, 1f) and (0, 0) give 0.
            if (left == 0 && right > 0) {    // 右声道
                channelMode = 2;
            } else if (right == 0 && left > 0) {    // 左声道
                channelMode = 1;
            } else if (channelMode != 0) {       // 立体声
                channelMode = 0;
            }
            // A .ls source counts at least 2 in getTrackCount, and once that has run no channel is
            // selected; files with several audio tracks keep their channel.
            if (mainPlayer != null && audioTrackCount <= 1) {
                mainPlayer.seletcAudioChannel(channelMode);
            }
        } catch (Exception e) {
            Timber.w("setVolume: %f %f", left, right);
        }
    }

    /**
     * Every volume change goes through this hook, which subclasses can override.
     */
    protected void setPlayerVolume(IMediaPlayer player, float left, float right) {
        player.setVolume(left, right);
    }

    /**
     * Stored for reset; parseLs and prepareMp3 still force mainPlayer to loop.
     */
    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
        try {
            mainPlayer.setLooping(looping);
            leftPlayer.setLooping(looping);
            rightPlayer.setLooping(looping);
        } catch (Exception e) {
            Timber.w("setLooping: %b", looping);
        }
    }

    /**
     * Only mainPlayer changes speed; leftPlayer and rightPlayer keep theirs.
     */
    @Override
    public void setSpeed(float speed) {
        try {
            mainPlayer.setSpeed(speed);
        } catch (Exception e) {
            Timber.w("setSpeed: %d", speed);
        }
    }

    /**
     * Network speed comes from mainPlayer only; any failure yields 0.
     */
    @Override
    public long getTcpSpeed() {
        long result = 0;
        try {
            result = mainPlayer.getTcpSpeed();
        } catch (Exception e) {
            Timber.w("getTcpSpeed");
        }
        return result;
    }

    /**
     * For .ls and .mp3, track 1 gives leftPlayer full volume 1f and track 2 gives it to
     * rightPlayer, ignoring the earlier setVolume level; other values leave volumes alone.
     * Otherwise the index is mapped through trackMap, filled by getAudioTrackCount, and unknown
     * indexes change nothing. trackIndex records the request in every case.
     */
    @Override
    public void selectTrack(int track) {
        try {
            if (isLsSource() || isMp3Source()) {
                if (track == 1) {
                    setPlayerVolume(mainPlayer, 0, 0);
                    setPlayerVolume(leftPlayer, 1f, 1f);
                    setPlayerVolume(rightPlayer, 0, 0);
                } else if (track == 2) {
                    setPlayerVolume(mainPlayer, 0, 0);
                    setPlayerVolume(leftPlayer, 0, 0);
                    setPlayerVolume(rightPlayer, 1f, 1f);
                }
            } else {
                int index = mapTrackIndex(track);
                if (index != -1) {
                    mainPlayer.selectTrack(index);
                }
            }
            trackIndex = track;
        } catch (Exception e) {
            Timber.w("selectTrack: %d", track);
        }
    }

    /**
     * .ls returns the stored trackIndex; other kinds map mainPlayer's selected audio track back
     * through trackMap, and any failure or unmapped index gives -1.
     */
    @Override
    public int getSelectedAudioTrackIndex() {
        if (isLsSource()) {
            return trackIndex;
        }
        try {
            return reverseTrackIndex(mainPlayer.getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO));
        } catch (Exception e) {
            Timber.w("getSelectedAudioTrackIndex");
        }
        return -1;
    }

    @Override
    public int getPitchLevel() {
        return 0;
    }

    /**
     * Also refills trackMap, so it must run before selectTrack or getSelectedAudioTrackIndex can
     * map indexes.
     */
    @Override
    public int getAudioTrackCount() {
        if (isLsSource()) {
            // 流水印额外有左右两个音轨
            return 2 + countAudioTracks(mainPlayer);
        }
        return countAudioTracks(mainPlayer);
    }

    // 用作音轨切换的映射关系
    private final HashMap<Integer, Integer> trackMap = new HashMap<>();

    /**
     * The first video track takes list index 0 and audio tracks follow, so the count includes that
     * video track. Infos [audio, video, audio] give the list [video, audio, audio], the map {0:1,
     * 1:0, 2:2} and the result 3. Without a video track, audio starts at 0.
     */
    private int countAudioTracks(IjkMediaPlayer player) {
        List<ITrackInfo> audioTracks = new ArrayList<>();

        IjkTrackInfo[] trackInfoList = player.getTrackInfo();
        if (trackInfoList != null && trackInfoList.length > 0) {
            for (int i = 0; i < trackInfoList.length; ++i) {
                ITrackInfo trackInfo = trackInfoList[i];
                if (trackInfo.getTrackType() == ITrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                    audioTracks.add(0, trackInfo);
                    trackMap.put(0, i);
                    break;
                }
            }
            for (int i = 0; i < trackInfoList.length; ++i) {
                ITrackInfo trackInfo = trackInfoList[i];
                if (trackInfo.getTrackType() == ITrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    audioTracks.add(trackInfo);
                    trackMap.put(audioTracks.size() - 1, i);
                }
            }
        }

        return audioTracks.size();
    }

    /**
     * Returns -1 when the list index has no mapping.
     */
    private int mapTrackIndex(int track) {
        if (trackMap.containsKey(track)) {
            return trackMap.get(track);
        }
        return -1;
    }

    /**
     * Linear search for the list index whose stored position equals the argument; -1 when none
     * does, including an argument of -1.
     */
    private int reverseTrackIndex(int mediaTrackType) {
        for (Integer key : trackMap.keySet()) {
            if (mediaTrackType == trackMap.get(key)) {
                return key;
            }
        }
        return -1;
    }

    /**
     * Counts audio entries only, with no video slot, plus 2 for .ls, and caches the total for
     * setVolume: 1 video and 2 audio tracks give 2 here but 3 from getAudioTrackCount.
     */
    @Override
    public int getTrackCount() {
        if (isLsSource()) {
            audioTrackCount = countAudioTrackInfos(mainPlayer) + 2;
        } else {
            audioTrackCount = countAudioTrackInfos(mainPlayer);
        }
        return audioTrackCount;
    }

    /**
     * A null track list counts as 0.
     */
    private int countAudioTrackInfos(IjkMediaPlayer player) {
        List<ITrackInfo> audioTracks = new ArrayList<>();
        IjkTrackInfo[] trackInfoList = player.getTrackInfo();
        if (trackInfoList != null) {
            for (IjkTrackInfo info : trackInfoList) {
                if (isAudioTrack(info)) {
                    audioTracks.add(info);
                }
            }
        }
        return audioTracks.size();
    }

    /**
     * Comes from mainPlayer only; 0 when it is absent or throws, as in the three cache getters
     * below.
     */
    @Override
    public long getVideoCachedDuration() {
        try {
            if (mainPlayer != null) {
                return mainPlayer.getVideoCachedDuration();
            }
        } catch (Exception e) {
            Timber.w("getVideoCachedDuration");
        }
        return 0;
    }

    @Override
    public long getAudioCachedDuration() {
        try {
            if (mainPlayer != null) {
                return mainPlayer.getAudioCachedDuration();
            }
        } catch (Exception e) {
            Timber.w("getAudioCachedDuration");
        }
        return 0;
    }

    @Override
    public long getVideoCachedBytes() {
        try {
            if (mainPlayer != null) {
                return mainPlayer.getVideoCachedBytes();
            }
        } catch (Exception e) {
            Timber.w("getVideoCachedBytes");
        }
        return 0;
    }

    @Override
    public long getAudioCachedBytes() {
        try {
            if (mainPlayer != null) {
                return mainPlayer.getAudioCachedBytes();
            }
        } catch (Exception e) {
            Timber.w("getAudioCachedBytes");
        }
        return 0;
    }

    /**
     * mainPlayer only; 0 when absent or failing.
     */
    @Override
    public long getBitRate() {
        try {
            return mainPlayer == null ? 0 : mainPlayer.getBitRate();
        } catch (Exception e) {
            Timber.w("getBitRate");
        }
        return 0;
    }

    /**
     * Decoder 1 maps to "avcodec" and 2 to "MediaCodec"; any other value or a failure gives an
     * empty string.
     */
    @Override
    public String getVideoCodecName() {
        String codec = "";
        try {
            if (mainPlayer != null) {
                switch (mainPlayer.getVideoDecoder()) {
                    case 1:
                        codec = "avcodec";
                        break;
                    case 2:
                        codec = "MediaCodec";
                        break;
                }
            }
        } catch (Exception e) {
            Timber.w("getCodec");
        }
        return codec;
    }

    /**
     * Returning true marks the error as handled, so IjkMediaPlayer does not follow it with a
     * completion callback.
     */
    private boolean onPlayerError(IMediaPlayer player, int framework_err, int impl_err) {
        playerListener.onError("Player onError" +
                " framework_err:" + framework_err +
                " impl_err:" + impl_err);
        return true;
    }

    /**
     * Shared by mainPlayer and leftPlayer through completionListener.
     */
    private void onPlayerCompletion(IMediaPlayer player) {
        playerListener.onCompletion();
    }

    /**
     * Every info event is forwarded and marked handled.
     */
    private boolean onPlayerInfo(IMediaPlayer player, int info, int intExtra) {
        playerListener.onInfo(info, intExtra);
        return true;
    }

    /**
     * Attached only to mainPlayer; the .ls and .mp3 tracks report onPrepared from their own
     * listeners.
     */
    private void onPlayerPrepared(IMediaPlayer player) {
        playerListener.onPrepared();
    }

    /**
     * Takes the size from the player, not the callback arguments, and skips updates where either
     * side is 0.
     */
    private void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        int videoWidth = mp.getVideoWidth();
        int videoHeight = mp.getVideoHeight();
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }
        playerListener.onVideoSizeChanged(videoWidth, videoHeight);
    }

    /**
     * Empty unless the source is .ls and a decrypt result exists.
     */
    @Override
    public String getLyricText() {
        if (sourcePath != null && sourcePath.endsWith(".ls") && lsResult != null) {
            return lsResult.getLyricText();
        }
        return "";
    }

    /**
     * Kept as fields so the same listener instances are attached again after initPlayer and reset.
     */
    private final IMediaPlayer.OnErrorListener errorListener = this::onPlayerError;

    private final IMediaPlayer.OnCompletionListener completionListener = this::onPlayerCompletion;

    private final IMediaPlayer.OnInfoListener infoListener = this::onPlayerInfo;

    /**
     * Runs only for mainPlayer, whose buffering percentage it stores.
     */
    private final IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            bufferingPercent = percent;
        }
    };

    private final IMediaPlayer.OnPreparedListener preparedListener = this::onPlayerPrepared;

    private final IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = this::onVideoSizeChanged;

    private boolean isAudioTrack(ITrackInfo info) {
        return info.getTrackType() == ITrackInfo.MEDIA_TRACK_TYPE_AUDIO;
    }

    /**
     * Returns true for every request and does nothing else.
     */
    private static boolean onNativeInvoke(int what, Bundle bundle) {
        return true;
    }

}

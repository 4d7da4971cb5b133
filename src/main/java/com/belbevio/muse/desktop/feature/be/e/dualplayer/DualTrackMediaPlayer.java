/*
 * Plays a media source through three android MediaPlayer instances: a main player for ordinary
 * media or an accompanying video, and two auxiliary players for separately stored left and right
 * audio tracks. The path's suffix picks the mode for every call: ".ls" paths are resolved to a
 * sibling folder of decoded files, decrypted on request through lsDecryptListener when that folder
 * is missing, and then prepared on a background thread; ".mp3" paths play on playerLeft alone;
 * anything else plays on the main player. Callers run initPlayer, then setDataSource or
 * setDataSourceWithVideo, then prepareAsync and start. Track switches run on a private
 * HandlerThread, by muting auxiliary players or by MediaPlayer.selectTrack. Subclasses supply the
 * secondary display method name and the pitch range.
 */
package com.belbevio.muse.desktop.feature.be.e.dualplayer;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.belbevio.muse.common.utils.FileUtils;
import com.belbevio.muse.common.utils.UrlUtils;
import com.belbevio.muse.desktop.common.bean.LsDecryptResult;
import com.belbevio.muse.desktop.feature.be.player.PlayerCallback;
import com.belbevio.muse.desktop.ui.video.layout.view.VideoLayoutView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.AndroidTrackInfo;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * 音轨切换播放器
 */
public abstract class DualTrackMediaPlayer extends BasePlayer {

    /**
     * Holds the application context, not the one passed to the constructor.
     */
    protected Context context;
    /**
     * 主播放器
     */
    protected MediaPlayer mediaPlayer;
    /**
     * Plays the _L.mp3 file of an ls source or the whole path of an mp3 source; in both modes it
     * is the reference for isPlaying, getDuration and the pitch level.
     */
    protected MediaPlayer playerLeft;
    /**
     * Plays the _R.mp3 file of an ls source; prepareMp3 gives it no source in mp3 mode.
     */
    protected MediaPlayer playerRight;

    /**
     * Subscription of the background ls or mp3 preparation; prepareAsync, reset and release
     * dispose it before anything else.
     */
    private Disposable disposableParse;
    /**
     * Latest setPitch work; each new setPitch disposes the previous one, so only the last
     * requested level is applied.
     */
    protected Disposable disposablePitch;
    /**
     * Runs track switches on handlerThread; it is set to null by a non-reusable release, after
     * which selectTrack ends in its catch and only logs.
     */
    private TrackHandler trackHandler;
    private HandlerThread handlerThread;
    /**
     * Set true by start(), not by onPrepared; it gates getCurrentPosition and getDuration and
     * decides whether a main-player track switch is sent now or delayed 1000 ms.
     */
    private boolean prepared = false;
    /**
     * Remembered by setDisplay so the ls and mp3 preparations can hand it to the main player once
     * its video source is set.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * The suffix of this value (".ls", ".mp3" or other) selects the mode in every method, and
     * onLsFileDecrypted compares against it to drop results for other files.
     */
    private String path;
    /**
     * Optional video for the main player in ls or mp3 mode; when empty, the main player is not
     * started and the last auxiliary player reports onPrepared.
     */
    private String videoUrl;
    /**
     * Kept so reset() can reapply it to the main player.
     */
    private boolean looping;
    /**
     * Last index passed to selectTrack, -1 after reset or release and 0 before any call; in ls
     * mode it picks which auxiliary player setVolume unmutes and getCurrentPosition reads.
     */
    public int currentTrack;

    /**
     * Secondary output reached by reflection in attachVideoView; cleared by reset and release.
     */
    private VideoLayoutView videoLayoutView;
    /**
     * Decoded file paths and lyric text for the current ls path; null after initPlayer or a parse
     * error, and replaced at the start of each parse.
     */
    private LsDecryptResult lsDecryptResult;
    /**
     * Written only by the main player's buffering listener and not cleared by reset.
     */
    private int bufferPercent;
    /**
     * Derived in setVolume: 3 when only the left side is 0, 2 when only the right side is 0,
     * otherwise 0.
     */
    public int volumeState = 0;

    /**
     * Starts the track thread at once, so selectTrack works even before initPlayer.
     */
    public DualTrackMediaPlayer(Context context) {
        this.context = context.getApplicationContext();

        // Started once per instance. It is quit only by a release() that does not take the
        // isReusable() path.
        handlerThread = new HandlerThread("A40MediaPlayer");
        handlerThread.start();
        trackHandler = new TrackHandler(handlerThread.getLooper());
    }

    /**
     * These listeners only forward to the private handlers below, which pass the event to
     * playerListener; the same instances are attached to auxiliary players, so their events reach
     * the same callbacks.
     */
    private final MediaPlayer.OnErrorListener onErrorListener = (mp, what, extra) -> onError(mp, what, extra);

    private final MediaPlayer.OnCompletionListener onCompletionListener = (mp) -> onCompletion(mp);

    private final MediaPlayer.OnInfoListener onInfoListener = (mp, what, extra) -> onInfo(mp, what, extra);

    /**
     * Attached only to the main player, so auxiliary players never change bufferPercent.
     */
    private final MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferPercent = percent;
        }
    };

    /**
     * Attached to the main player, and to the last auxiliary player prepared when there is no
     * video, so exactly one player per mode is wired to report readiness.
     */
    private final MediaPlayer.OnPreparedListener onPreparedListener = (mp) -> onPrepared(mp);

    private final MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener =
            (mp, width, height) -> onVideoSizeChanged(mp, width, height);


    /**
     * Recreates the main player on every call but only resets existing auxiliary players, then
     * clears prepared and the ls result. Listeners are attached here to the main player only; the
     * auxiliary players get theirs in the ls and mp3 preparations. The callback is invoked
     * synchronously before returning.
     */
    @Override
    public void initPlayer(PlayerCallback callback) {
        Timber.d("A40MediaPlayer initPlayer");
        // Releases the previous main player so repeated initPlayer calls do not keep its native
        // resources.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        prepared = false;
        lsDecryptResult = null;

        // Auxiliary players survive across initPlayer; reset returns them to the idle state so a
        // new source can be set.
        if (playerLeft == null) {
            createLeftPlayer();
        } else {
            playerLeft.reset();
        }

        if (playerRight == null) {
            createRightPlayer();
        } else {
            playerRight.reset();
        }

        // 设置音频流类型
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes
                    .Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build();
            mediaPlayer.setAudioAttributes(attributes);
        } else {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }

        mediaPlayer.setOnErrorListener(onErrorListener);
        mediaPlayer.setOnCompletionListener(onCompletionListener);
        mediaPlayer.setOnInfoListener(onInfoListener);
        mediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
        mediaPlayer.setOnPreparedListener(onPreparedListener);
        mediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);

        callback.onPlayerReady();
    }

    /**
     * Gives the left player the same music-stream audio attributes as the main player.
     */
    private void createLeftPlayer() {
        playerLeft = new MediaPlayer();
        // 设置音频流类型
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes
                    .Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build();
            playerLeft.setAudioAttributes(attributes);
        } else {
            playerLeft.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Same setup as createLeftPlayer, for the right player.
     */
    private void createRightPlayer() {
        playerRight = new MediaPlayer();
        // 设置音频流类型
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes
                    .Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build();
            playerRight.setAudioAttributes(attributes);
        } else {
            playerRight.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    public void setDataSource(String path, Map<String, String> requestHeaders) {
        Timber.d("A40MediaPlayer setDataSource: %s", path);
        try {
            // Stored before the null check, so a null path leaves every mode test false.
            this.path = path;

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
                    mediaPlayer.setDataSource(path);
                }
            } else if ("file".equalsIgnoreCase(scheme)) {
                mediaPlayer.setDataSource(uri.getPath());
            } else if ("http".equalsIgnoreCase(scheme)) {
                // 特殊处理localhost url
                String value = UrlUtils.decode(uri.getEncodedPath());
                // Only a localhost URL whose decoded path starts with "//" is treated as a local
                // file; other http URLs are not checked.
                if (path.startsWith("http://localhost") && value.startsWith("//") && !new File(value).exists()) {
                    playerListener.onFileNotFound(value);
                } else {
                    mediaPlayer.setDataSource(path);
                }
            } else {
                mediaPlayer.setDataSource(path);
            }
        } catch (Exception e) {
            playerListener.onError("setDataSource");
        }
    }

    /**
     * Only records both values; no player is touched until prepareAsync, where the ls and mp3
     * branches use path for the audio and videoUrl for the main player.
     */
    @Override
    public void setDataSourceWithVideo(String audioPath, String videoPath) {
        Timber.d("A40MediaPlayer setDataSource mediaUrl: %s, videoUrl: %s", audioPath, videoPath);
        this.path = audioPath;
        this.videoUrl = videoPath;
    }

    /**
     * Starts only the players the current mode uses: the main player when isMainPlayerActive, then
     * both auxiliary players for ls or playerLeft for mp3. Example: an ls path with a video URL
     * starts all three.
     */
    @Override
    public void start() {
        Timber.d("A40MediaPlayer start");
        try {
            if (isMainPlayerActive()) {
                mediaPlayer.start();
            }

            if (isLsFile()) {
                playerLeft.start();
                playerRight.start();
            } else if (isMp3File()) {
                playerLeft.start();
            }

            // Reached only if every start succeeded; on IllegalStateException prepared keeps its
            // old value and onError("start") is sent.
            prepared = true;
        } catch (IllegalStateException e) {
            playerListener.onError("start");
        }
    }

    @Override
    public boolean pause() {
        Timber.d("A40MediaPlayer pause");
        try {
            if (isMainPlayerActive()) {
                mediaPlayer.pause();
            }

            if (isLsFile()) {
                playerLeft.pause();
                playerRight.pause();
            } else if (isMp3File()) {
                playerLeft.pause();
            }
        } catch (IllegalStateException e) {
            playerListener.onError("pause");
            return false;
        }
        return true;
    }

    @Override
    public void stop() {
        Timber.d("A40MediaPlayer stop");
        try {
            if (isMainPlayerActive()) {
                mediaPlayer.stop();
            }

            if (isLsFile()) {
                playerLeft.stop();
                playerRight.stop();
            } else if (isMp3File()) {
                playerLeft.stop();
            }
        } catch (IllegalStateException e) {
            playerListener.onError("stop");
        }
    }

    @Override
    public void prepareAsync() {
        Timber.d("A40MediaPlayer prepareAsync");

        try {
            disposeParse();

            if (isLsFile()) {
                parseLsFileAsync();
            } else if (isMp3File()) {
                prepareMp3Async();
            } else {
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            playerListener.onError("prepareAsync " + e.getLocalizedMessage());
        }
    }

    /**
     * Runs parseLsFile on a new thread and delivers the result or error on the Android main
     * thread. When decryption is requested the emitter neither emits nor completes, so the
     * subscription stays open until disposeParse.
     */
    private void parseLsFileAsync() {
        disposableParse = Observable.create((ObservableOnSubscribe<Object>) emitter -> parseLsFile(emitter))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Object>) result -> onLsParsed((LsDecryptResult) result),
                        (Consumer<Throwable>) throwable -> onLsParseError(throwable));
    }

    /**
     * Synchronized on the instance, as is prepareMp3, so a preparation started while an earlier
     * one still runs waits instead of touching the same players at once. For "/music/song.ls" it
     * scans "/music/song" for files ending ".txt", "_L.mp3" and "_R.mp3"; if none are found it
     * requests decryption, otherwise it prepares the main player's video and both auxiliary
     * players synchronously.
     */
    private synchronized void parseLsFile(ObservableEmitter<Object> emitter) throws Exception {
        // A subscription disposed before this thread ran skips all work.
        if (emitter.isDisposed()) {
            return;
        }
        long start = System.currentTimeMillis();
        Timber.d("A40MediaPlayer parseLiuShuiYing start: %s", path);
        lsDecryptResult = new LsDecryptResult();

        File fileFrom = new File(path);
        if (fileFrom.exists()) {
            // 已经解密过，使用解密后的文件播放
            String baseName = fileFrom.getName().split("\\.")[0];
            String floderPath = fileFrom.getParent() + "/" + baseName;

            if (FileUtils.exists(floderPath)) {
                File floder = new File(floderPath);
                File[] fileList = floder.listFiles();
                // When several files share a suffix, the last one listed wins.
                for (File subFile : fileList) {
                    if (subFile.getName().endsWith(".txt")) {
                        lsDecryptResult.setLyric(subFile.getPath());
                    } else if (subFile.getName().endsWith("_L.mp3")) {
                        lsDecryptResult.setAudioLeft(subFile.getPath());
                    } else if (subFile.getName().endsWith("_R.mp3")) {
                        lsDecryptResult.setAudioRight(subFile.getPath());
                    }
                }
            }

            // No decoded files yet, as judged by LsDecryptResult.isEmpty: it reports info 701
            // (MEDIA_INFO_BUFFERING_START in MediaPlayer) and asks the listener to decrypt;
            // playback resumes when onLsFileDecrypted arrives for the same path.
            if (lsDecryptResult.isEmpty()) {
                // 请求解密音轨文件
                playerListener.onInfo(701, 0);
                lsDecryptListener.onDecryptLsFile(path);
            } else {
                // 音轨文件均已存在，开始播放
                lsDecryptResult.setLyricText(FileUtils.readText(lsDecryptResult.getLyric(), "GB2312"));

                if (isReusable()) {
                    mediaPlayer.reset();
                }
                // The main player is forced to loop here, whatever setLooping last set, so the
                // video keeps running under the audio.
                mediaPlayer.setLooping(true);

                if (!isVideoUrlEmpty()) {
                    Timber.v("videoUrl %s", videoUrl);
                    mediaPlayer.setDataSource(videoUrl);
                }

                // The secondary view is attached before the main surface.
                attachVideoView();
                mediaPlayer.setDisplay(surfaceHolder);

                if (isReusable()) {
                    playerLeft.reset();
                }
                // Only the left player reports completion, so finishing the right track raises no
                // onCompletion.
                playerLeft.setDataSource(lsDecryptResult.getAudioLeft());
                playerLeft.setOnCompletionListener(onCompletionListener);
                playerLeft.prepare();
                // A cancellation that lands between the two synchronous prepares skips the right
                // player and emits nothing.
                if (emitter.isDisposed()) {
                    return;
                }

                if (isReusable()) {
                    playerRight.reset();
                }
                playerRight.setDataSource(lsDecryptResult.getAudioRight());
                // With a video, readiness comes from the main player's prepareAsync in onLsParsed
                // instead, so onPrepared is not wired twice.
                playerRight.setOnPreparedListener(isVideoUrlEmpty() ? onPreparedListener : null);
                playerRight.prepare();

                long cost = System.currentTimeMillis() - start;
                Timber.d("A40MediaPlayer parseLiuShuiYing end cost: %d", cost);

                // Emits and then completes so the subscription ends and onLsParsed runs once.
                emitter.onNext(lsDecryptResult);
                // 防止 emitter 一直不断开
                emitter.onComplete();
            }
        } else {
            // A missing ".ls" file reaches onLsParseError as FileNotFoundException and becomes
            // onFileNotFound.
            emitter.onError(new FileNotFoundException("file not exist: " + path));
        }
    }

    /**
     * Runs on the main thread after both auxiliary players are prepared; the main player needs
     * preparing only when it carries a video.
     */
    private void onLsParsed(LsDecryptResult result) {
        if (!isVideoUrlEmpty()) {
            mediaPlayer.prepareAsync();
        }
    }

    /**
     * Clears the result so getLyricText returns "" and separates a missing file from other
     * failures.
     */
    private void onLsParseError(Throwable throwable) {
        Timber.e(throwable, "parseLiuShuiYing");
        lsDecryptResult = null;
        if (throwable instanceof FileNotFoundException) {
            playerListener.onFileNotFound(path);
        } else {
            playerListener.onError("parseLiuShuiYing " + throwable.getLocalizedMessage());
        }
    }

    /**
     * Called when decryption finishes; results for any other path than the current one are
     * dropped. The passed result is used only for its emptiness: the new parse rebuilds the field
     * by rescanning the folder.
     */
    @Override
    public void onLsFileDecrypted(String path, LsDecryptResult lsDecryptResult) {
        Timber.v("parseLiuShuiYing onLsFileDecrypted: %s", path);
        if (!TextUtils.equals(path, this.path)) {
            // 非当前播放文件的消息
            return;
        }
        if (lsDecryptResult.isEmpty()) {
            playerListener.onError("parseLiuShuiYing decrypt failed");
        } else {
            // 当前播放文件解密完成，加载文件
            disposeParse();
            parseLsFileAsync();
        }
    }

    /**
     * Dispose stops delivery and marks the emitter disposed; a parse already on its thread sees
     * this only at its isDisposed checks.
     */
    private void disposeParse() {
        if (disposableParse != null && !disposableParse.isDisposed()) {
            disposableParse.dispose();
        }
    }

    /**
     * Same threading as parseLsFileAsync, around prepareMp3.
     */
    private void prepareMp3Async() {
        disposableParse = Observable.create((ObservableOnSubscribe<Object>) emitter -> prepareMp3(emitter))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Object>) o -> onMp3Prepared(o),
                        (Consumer<Throwable>) throwable -> onMp3PrepareError(throwable));
    }

    /**
     * Mp3 counterpart of parseLsFile: the main player gets the video, if any, and playerLeft plays
     * path directly, while playerRight is not touched.
     */
    private synchronized void prepareMp3(ObservableEmitter<Object> emitter) throws Exception {
        if (emitter.isDisposed()) {
            return;
        }
        Timber.d("A40MediaPlayer prepareAsyncMp3 start: %s", path);

        if (isReusable()) {
            mediaPlayer.reset();
        }
        mediaPlayer.setLooping(true);

        if (!isVideoUrlEmpty()) {
            mediaPlayer.setDataSource(videoUrl);
        }

        attachVideoView();
        // Attaches the surfaceHolder's surface when setDisplay was called before preparing.
        if (surfaceHolder != null) {
            mediaPlayer.setSurface(surfaceHolder.getSurface());
        }

        if (isReusable()) {
            playerLeft.reset();
        }
        playerLeft.setDataSource(path);
        playerLeft.setOnCompletionListener(onCompletionListener);
        // As in the ls path, playerLeft reports readiness only when there is no video.
        playerLeft.setOnPreparedListener(isVideoUrlEmpty() ? onPreparedListener : null);
        playerLeft.prepare();

        Timber.d("A40MediaPlayer prepareAsyncMp3 end: %s", path);
        // onMp3Prepared does not read the emitted value.
        emitter.onNext(1);
        // 防止 emitter 一直不断开
        emitter.onComplete();
    }

    /**
     * Prepares the main player only when it carries a video; failures are only logged.
     */
    private void onMp3Prepared(Object o) {
        try {
            if (!isVideoUrlEmpty()) {
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    private void onMp3PrepareError(Throwable throwable) {
        Timber.e(throwable, "prepareAsyncMp3");
        playerListener.onError("prepareAsyncMp3 " + throwable.getLocalizedMessage());
    }

    /**
     * Returns all three players to idle, restores the video-size listener and looping on the main
     * player, runs onReset, then clears the view, track and prepared flag. An exception, such as
     * before initPlayer, skips the remaining steps and is only logged.
     */
    @Override
    public void reset() {
        Timber.d("A40MediaPlayer reset");
        try {
            disposeParse();
            mediaPlayer.reset();
            playerLeft.reset();
            playerRight.reset();

            mediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
            mediaPlayer.setLooping(looping);
            onReset();

            videoLayoutView = null;
            currentTrack = -1;
            prepared = false;
        } catch (Exception e) {
            Timber.w("SkA40MediaPlayer error: %s", e.getLocalizedMessage());
        }
    }

    /**
     * Hook for subclasses, run after the players are reset and before the fields are cleared.
     */
    @Override
    public void onReset() {

    }

    /**
     * In ls and mp3 modes playerLeft decides, even when a video plays on the main player; any
     * exception yields false.
     */
    @Override
    public boolean isPlaying() {
        boolean isPlaying = false;
        try {
            isPlaying = isLsFile() || isMp3File() ? playerLeft.isPlaying() : mediaPlayer.isPlaying();
        } catch (Exception e) {
            Timber.w("isPlaying");
        }
        return isPlaying;
    }

    /**
     * In ls mode both auxiliary players are sought to keep the two tracks aligned; in ls and mp3
     * modes the main player's video is not sought.
     */
    @Override
    public void seekTo(long msec) {
        Timber.v("seekTo %d", msec);
        try {
            if (isLsFile()) {
                playerLeft.seekTo((int) msec);
                playerRight.seekTo((int) msec);
            } else if (isMp3File()) {
                playerLeft.seekTo((int) msec);
            } else {
                mediaPlayer.seekTo((int) msec);
            }
        } catch (IllegalStateException e) {
            Timber.w("seekTo: %d", msec);
        }
    }

    @Override
    public void release() {
        Timber.d("A40MediaPlayer release");
        try {
            // Cancels a running preparation before its players are reset or released.
            disposeParse();
            // When isReusable() is true, the players are only reset and the thread is kept,
            // so the instance can prepare again. Otherwise both are released for good.
            if (isReusable()) {
                mediaPlayer.reset();
                playerLeft.reset();
                playerRight.reset();
            } else {
                // 释放资源
                mediaPlayer.release();
                playerLeft.release();
                playerRight.release();
            }

            videoLayoutView = null;
            currentTrack = -1;
            prepared = false;

            // The thread is kept for reusable instances so selectTrack still works after release.
            if (!isReusable()) {
                handlerThread.quit();
                trackHandler = null;
            }
        } catch (Exception e) {
            Timber.w("release");
        }
    }

    /**
     * Returns 0 until start() has set prepared. In ls mode the position comes from the selected
     * track's player: currentTrack 1 reads playerLeft, 2 reads playerRight, and any other value,
     * such as -1 after reset, returns 0. Mp3 mode reads playerLeft and other modes the main
     * player; an exception returns 0.
     */
    @Override
    public long getCurrentPosition() {
        long position = 0;
        try {
            if (prepared) {
                if (isLsFile()) {
                    if (playerLeft == null || currentTrack != 1) {
                        if (playerRight == null || currentTrack != 2) {
                            return position;
                        } else {
                            position = playerRight.getCurrentPosition();
                        }
                    } else {
                        position = playerLeft.getCurrentPosition();
                    }
                } else {
                    if (isMp3File()) {
                        if (playerLeft == null) {
                            return position;
                        } else {
                            position = playerLeft.getCurrentPosition();
                        }
                    } else {
                        if (mediaPlayer == null) {
                            return position;
                        } else {
                            position = mediaPlayer.getCurrentPosition();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Timber.w("getCurrentPosition");
        }
        return position;
    }

    /**
     * In ls and mp3 modes the duration always comes from playerLeft, whichever track is selected;
     * 0 before start() or on an exception.
     */
    @Override
    public long getDuration() {
        long duration = 0;
        try {
            if (prepared) {
                if (isLsFile() || isMp3File()) {
                    if (playerLeft == null) {
                        return duration;
                    } else {
                        duration = playerLeft.getDuration();
                    }
                } else {
                    if (mediaPlayer == null) {
                        return duration;
                    } else {
                        duration = mediaPlayer.getDuration();
                    }
                }
            }
        } catch (Exception e) {
            Timber.w("getDuration");
        }
        return duration;
    }

    /**
     * Cache, speed and bitrate figures are not tracked here, so this and the similar getters below
     * report 0.
     */
    @Override
    public long getVideoCachedDuration() {
        return 0;
    }

    @Override
    public long getAudioCachedDuration() {
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercent;
    }

    /**
     * Only the main player gets the surface, in every mode.
     */
    @Override
    public void setSurface(Surface surface) {
        try {
            mediaPlayer.setSurface(surface);
        } catch (Exception e) {
            playerListener.onError("setSurface");
        }
    }

    /**
     * The holder is always stored; in ls and mp3 modes it is applied during preparation, otherwise
     * right away. The mode comes from path at call time, so this belongs after setDataSource.
     */
    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        try {
            this.surfaceHolder = surfaceHolder;
            if (isLsFile() || isMp3File()) {
                return;
            }
            mediaPlayer.setDisplay(surfaceHolder);
        } catch (Exception e) {
            playerListener.onError("setDisplay");
        }
    }

    /**
     * In ls and mp3 modes attachment is deferred to the preparation, which calls attachVideoView
     * after setting the video source.
     */
    @Override
    public void setVideoLayout(VideoLayoutView view) {
        videoLayoutView = view;
        if (!isLsFile() && !isMp3File()) {
            attachVideoView();
        }
    }

    /**
     * Looks up the public method named by getDisplayMethodName, taking a SurfaceHolder, on the
     * main player's runtime class and calls it with the view's holder. Any failure, such as no
     * such method, is printed and leaves the view unattached.
     */
    private void attachVideoView() {
        if (videoLayoutView != null) {
            // 关联视频输出
            try {
                Method method = mediaPlayer.getClass().getMethod(getDisplayMethodName(), SurfaceHolder.class);
                method.setAccessible(true);
                method.invoke(mediaPlayer, videoLayoutView.getHolder());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the volume to the player that carries audible sound and mutes the others. Example: ls
     * mode with currentTrack 2 and setVolume(0.5, 0.5) sets playerRight to 0.5/0.5 and playerLeft
     * to 0; with currentTrack -1 both auxiliary players are muted. In ls and mp3 modes the video's
     * own audio is always muted.
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        Timber.v("setVolume %f, %f", leftVolume, rightVolume);

        try {
            if (isLsFile()) {
                mediaPlayer.setVolume(0, 0);
                playerLeft.setVolume(currentTrack == 1 ? leftVolume : 0, currentTrack == 1 ? rightVolume : 0);
                playerRight.setVolume(currentTrack == 2 ? leftVolume : 0, currentTrack == 2 ? rightVolume : 0);
            } else if (isMp3File()) {
                mediaPlayer.setVolume(0, 0);
                playerLeft.setVolume(leftVolume, rightVolume);
                playerRight.setVolume(0, 0);
            } else {
                mediaPlayer.setVolume(leftVolume, rightVolume);
                playerLeft.setVolume(0, 0);
                playerRight.setVolume(0, 0);
            }

            // Only a side at exactly 0 counts as silent, so setVolume(0, 1) gives state 3.
            if (leftVolume == 0 && rightVolume > 0) {
                volumeState = 3;
            } else if (rightVolume == 0 && leftVolume > 0) {
                volumeState = 2;
            } else if (volumeState != 0) {
                volumeState = 0;
            }
        } catch (Exception e) {
            Timber.w("setVolume: %f %f", leftVolume, rightVolume);
        }
    }

    /**
     * Muting is not supported; setVolume(0, 0) is the way to silence output.
     */
    @Override
    public void setMuted(boolean muted) {
        // ignore
    }

    @Override
    public long getTcpSpeed() {
        return 0;
    }

    @Override
    public long getBitRate() {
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

    /**
     * Stored for reset and applied to all three players; the ls and mp3 preparations later force
     * the main player to loop regardless.
     */
    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
        try {
            mediaPlayer.setLooping(looping);
            playerLeft.setLooping(looping);
            playerRight.setLooping(looping);
        } catch (Exception e) {
            Timber.w("setLooping: %b", looping);
        }
    }

    /**
     * Speed is not supported; applyPitch also forces speed 1 on each call.
     */
    @Override
    public void setSpeed(float speed) {
        // ignore
    }

    /**
     * Inverts applyPitch: level = round((pitch - 1) / step), read from the same player applyPitch
     * writes. Example: pitch 1.15 with step 0.05 gives 3. Below API 23 or on an exception it
     * returns 0.
     */
    @Override
    public int getPitchLevel() {
        int pitchLevel = 0;
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (isLsFile() || isMp3File()) {
                    pitchLevel = Math.round((playerLeft.getPlaybackParams().getPitch() - 1.0f) / getPitchStep());
                } else {
                    pitchLevel = Math.round((mediaPlayer.getPlaybackParams().getPitch() - 1.0f) / getPitchStep());
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return pitchLevel;
    }

    /**
     * Applies the pitch on a new thread and notifies on the main thread; a failure is only logged
     * at verbose level and the listener is not called.
     */
    @Override
    public void setPitch(int pitch, PitchListener listener) {
        Timber.v("setPitch %s", pitch);
        if (disposablePitch != null && !disposablePitch.isDisposed()) {
            disposablePitch.dispose();
        }

        disposablePitch = Observable.just(Integer.valueOf(pitch))
                .subscribeOn(Schedulers.newThread())
                .map(value -> applyPitch(value))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Boolean>) set -> notifyPitchSet(listener, set),
                        (Consumer<Throwable>) Timber::v);
    }

    /**
     * Clamps the level to ±getMaxPitchLevel, then maps it to 1 + level × step. For example, with max 6
     * and step 0.05, level 8 becomes 6, which gives 1.3. Returns false below API 23, so the
     * listener is not called.
     */
    private Boolean applyPitch(Integer pitch) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (pitch < -getMaxPitchLevel()) {
                pitch = -getMaxPitchLevel();
            }

            if (pitch > getMaxPitchLevel()) {
                pitch = getMaxPitchLevel();
            }
            float pitchValue = 1.0f + pitch * getPitchStep();
            // The player chosen per mode matches getPitchLevel, so a level set here reads back the
            // same.
            if (isLsFile()) {
                PlaybackParams playbackParams = playerLeft.getPlaybackParams();
                playbackParams.setSpeed(1);
                playbackParams.setPitch(pitchValue);
                playerLeft.setPlaybackParams(playbackParams);

                playbackParams = playerRight.getPlaybackParams();
                playbackParams.setSpeed(1);
                playbackParams.setPitch(pitchValue);
                playerRight.setPlaybackParams(playbackParams);
            } else if (isMp3File()) {
                PlaybackParams playbackParams = playerLeft.getPlaybackParams();
                playbackParams.setSpeed(1);
                playbackParams.setPitch(pitchValue);
                playerLeft.setPlaybackParams(playbackParams);
            } else {
                PlaybackParams playbackParams = mediaPlayer.getPlaybackParams();
                playbackParams.setSpeed(1);
                playbackParams.setPitch(pitchValue);
                mediaPlayer.setPlaybackParams(playbackParams);
            }
            Timber.v("setPitchValue %s", pitchValue);
            return true;
        }
        return false;
    }

    /**
     * The listener is called only when the pitch was actually applied.
     */
    private static void notifyPitchSet(PitchListener listener, Boolean aBoolean) {
        if (aBoolean) {
            listener.onPitchSet();
        }
    }

    /**
     * currentTrack is updated at once, although the switch itself runs later on the track thread.
     * Indexes other than 1 and 2 are only stored; in ls mode that makes getCurrentPosition return
     * 0 and setVolume mute both auxiliary players.
     */
    @Override
    public void selectTrack(int index) {
        Timber.v("selectTrack %d", index);

        try {
            if (index == 1) {
                trackHandler.scheduleTrack1();
            } else if (index == 2) {
                trackHandler.scheduleTrack2();
            }

            currentTrack = index;
        } catch (Exception e) {
            Timber.w("selectTrack: %d %s", index, e.getLocalizedMessage());
        }
    }

    /**
     * Reflects the last request, not a confirmed switch.
     */
    @Override
    public int getSelectedAudioTrackIndex() {
        return currentTrack;
    }

    /**
     * In ls mode the two auxiliary tracks are added to the main player's tracks; e.g. a video with
     * one video and one audio track gives 4.
     */
    @Override
    public int getTrackCount() {
        if (isLsFile()) {
            // ls文件额外计入左右两个音轨
            return countTracks(mediaPlayer) + 2;
        } else {
            return countTracks(mediaPlayer);
        }
    }

    /**
     * Same rule as getTrackCount, counting only audio tracks of the main player.
     */
    @Override
    public int getAudioTrackCount() {
        if (isLsFile()) {
            return countAudioTracks(mediaPlayer) + 2;
        } else {
            return countAudioTracks(mediaPlayer);
        }
    }

    /**
     * An exception leaves the list empty, so the count is 0.
     */
    private int countTracks(MediaPlayer player) {
        List<ITrackInfo> infos = new ArrayList<>();
        try {
            AndroidTrackInfo[] trackInfos = AndroidTrackInfo.fromMediaPlayer(player);
            if (trackInfos != null && trackInfos.length > 0) {
                infos.addAll(Arrays.asList(trackInfos));
            }
        } catch (Exception e) {
            Timber.w("getTrackCount: %s", e.getLocalizedMessage());
        }
        return infos.size();
    }

    /**
     * Counts only tracks whose type is MEDIA_TRACK_TYPE_AUDIO; an exception partway returns the
     * count gathered so far.
     */
    private int countAudioTracks(MediaPlayer player) {
        List<ITrackInfo> infos = new ArrayList<>();
        try {
            AndroidTrackInfo[] trackInfos = AndroidTrackInfo.fromMediaPlayer(player);
            if (trackInfos != null) {
                for (AndroidTrackInfo trackInfo : trackInfos) {
                    if (isAudioTrack(trackInfo)) {
                        infos.add(trackInfo);
                    }
                }
            }
        } catch (Exception e) {
            Timber.w("getTrackCount: %s", e.getLocalizedMessage());
        }
        return infos.size();
    }

    @Override
    public String getVideoCodecName() {
        return "";
    }

    /**
     * While a parse is running or waiting for decryption, the field holds a fresh result whose
     * lyric text has not been set.
     */
    @Override
    public String getLyricText() {
        if (path != null && path.endsWith(".ls") && lsDecryptResult != null) {
            return lsDecryptResult.getLyricText();
        } else {
            return "";
        }
    }

    private boolean isAudioTrack(ITrackInfo trackInfo) {
        return trackInfo.getTrackType() == ITrackInfo.MEDIA_TRACK_TYPE_AUDIO;
    }

    /**
     * Case-sensitive suffix test on the full path, so "song.LS" or "a.mp3?x=1" do not select these
     * modes.
     */
    protected boolean isLsFile() {
        return path != null && path.endsWith(".ls");
    }

    protected boolean isMp3File() {
        return path != null && path.endsWith(".mp3");
    }

    private boolean isVideoUrlEmpty() {
        return TextUtils.isEmpty(videoUrl);
    }

    private boolean isMainPlayerActive() {
        // 非ls/mp3文件，或有视频地址时使用主播放器
        return (!isLsFile() && !isMp3File()) || !isVideoUrlEmpty();
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call the completion
     * listener.
     */
    private boolean onError(MediaPlayer player, int what, int extra) {
        Timber.v("Player onError framework_err:" + what + " impl_err:" + extra);
        playerListener.onError("Player onError framework_err:" + what + " impl_err:" + extra);

        return true;
    }

    private void onCompletion(MediaPlayer player) {
        playerListener.onCompletion();
    }

    /**
     * Every info code, including those from auxiliary players, is forwarded unfiltered.
     */
    private boolean onInfo(MediaPlayer player, int what, int extra) {
        playerListener.onInfo(what, extra);
        return true;
    }

    private void onPrepared(MediaPlayer mp) {
        playerListener.onPrepared();
    }

    /**
     * Reads the size from the player instead of the callback arguments and drops reports with a
     * zero side.
     */
    private void onVideoSizeChanged(MediaPlayer player, int width, int height) {
        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();
        if (videoWidth != 0 && videoHeight != 0) {
            playerListener.onVideoSizeChanged(videoWidth, videoHeight);
        }
    }

    /** The video goes to the main surface and, through getDisplayMethodName, to the auxiliary one. */
    @Override
    public boolean isSurfaceBound() {
        return true;
    }

    /**
     * Names a public method on the subclass's MediaPlayer class that accepts a SurfaceHolder;
     * attachVideoView calls it by reflection.
     */
    protected abstract String getDisplayMethodName();

    /**
     * Pitch levels are clamped to plus or minus this value in applyPitch.
     */
    public abstract int getMaxPitchLevel();

    /**
     * Pitch change per level; with 0.05, level -2 gives pitch 0.9.
     */
    public abstract float getPitchStep();

    /**
     * Runs on handlerThread. Each message's what is the track index and arg1 the mode at
     * scheduling time: 1 switches by volume in ls and mp3 modes, 2 calls selectTrack on the main
     * player. removeMessages drops only a pending request for the same index.
     */
    private class TrackHandler extends Handler {

        TrackHandler(Looper looper) {
            super(looper);
        }

        /**
         * In ls and mp3 modes it sends at once. Otherwise it skips the request when track 1 is
         * already selected (from the main player on API 21+, from currentTrack before that) and
         * delays it 1000 ms while start() has not run; the delayed message is not checked again
         * before it is handled.
         */
        void scheduleTrack1() {
            removeMessages(1);

            Message message = new Message();
            message.what = 1;
            if (isLsFile() || isMp3File()) {
                message.arg1 = 1;
                sendMessage(message);
            } else {
                message.arg1 = 2;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    if (mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) != 1) {
                        if (prepared) {
                            sendMessage(message);
                        } else {
                            sendMessageDelayed(message, 1000);
                        }
                    }
                } else {
                    if (currentTrack != 1) {
                        if (prepared) {
                            sendMessage(message);
                        } else {
                            sendMessageDelayed(message, 1000);
                        }
                    }
                }
            }
        }

        /**
         * Mirrors scheduleTrack1 for track 2.
         */
        void scheduleTrack2() {
            removeMessages(2);

            Message message = new Message();
            message.what = 2;
            if (isLsFile() || isMp3File()) {
                message.arg1 = 1;
                sendMessage(message);
            } else {
                message.arg1 = 2;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    if (mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) != 2) {
                        if (prepared) {
                            sendMessage(message);
                        } else {
                            sendMessageDelayed(message, 1000);
                        }
                    }
                } else {
                    if (currentTrack != 2) {
                        if (prepared) {
                            sendMessage(message);
                        } else {
                            sendMessageDelayed(message, 1000);
                        }
                    }
                }
            }
        }

        /**
         * In volume mode, track 1 puts playerLeft at full volume 1/1 and mutes the others, and
         * track 2 does the same for playerRight, ignoring levels set earlier by setVolume.
         * Otherwise the main player's track with that index is selected. Every exception is
         * swallowed, so an invalid index changes nothing.
         */
        @Override
        public void handleMessage(Message msg) {
            // Uses the mode recorded when the message was sent, not the one in effect now.
            boolean isLsFile = msg.arg1 == 1;

            try {
                switch (msg.what) {
                    case 1:
                        if (mediaPlayer != null) {
                            if (isLsFile) {
                                mediaPlayer.setVolume(0, 0);
                                playerLeft.setVolume(1, 1);
                                playerRight.setVolume(0, 0);
                            } else {
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                    if (mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) != 1) {
                                        Timber.v("do selectTrack 1");
                                        mediaPlayer.selectTrack(1);
                                    }
                                } else {
                                    Timber.v("do selectTrack 1");
                                    mediaPlayer.selectTrack(1);
                                }
                            }
                        }
                        break;
                    case 2:
                        if (mediaPlayer != null) {
                            if (isLsFile) {
                                mediaPlayer.setVolume(0, 0);
                                playerLeft.setVolume(0, 0);
                                playerRight.setVolume(1, 1);
                            } else {
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                    if (mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) != 2) {
                                        Timber.v("do selectTrack 2");
                                        mediaPlayer.selectTrack(2);
                                    }
                                } else {
                                    Timber.v("do selectTrack 2");
                                    mediaPlayer.selectTrack(2);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }
}

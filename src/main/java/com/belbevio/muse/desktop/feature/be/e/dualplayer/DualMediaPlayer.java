/*
 * Plays media through three android MediaPlayer instances behind the BasePlayer interface: a video
 * player, an audio player and a second audio player. Each call is routed by the data path's
 * extension. A ".ls" source plays a left and a right mp3 from a sibling directory on the two audio
 * players, a ".mp3" source plays on the audio player, and any other source plays on the video
 * player, with the audio player running the same source when audioSync is on. The ls and mp3
 * preparation runs on a new RxJava thread and reports back on the main thread, and track switching
 * is queued on a Handler with its own HandlerThread. The expected order is initPlayer, then
 * setDataSource or setDataSourceWithVideo, then prepareAsync and start. reset and release clear
 * the shared state: the prepared flags, the sync mode, the volumes and any pending restarts.
 */
package com.belbevio.muse.desktop.feature.be.e.dualplayer;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.belbevio.muse.common.utils.FileUtils;
import com.belbevio.muse.common.utils.UrlUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.LsDecryptResult;
import com.belbevio.muse.desktop.feature.be.player.PlayerCallback;
import com.belbevio.muse.desktop.ui.ott.dialog.volume.VolumeState;
import com.belbevio.muse.desktop.ui.video.layout.view.VideoLayoutView;

import timber.log.Timber;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.FileNotFoundException;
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

/**
 * Subclasses supply the reflective display method name, the pitch step and the maximum pitch
 * level, which attachRenderView, applyPitch and getPitchLevel rely on.
 */
public abstract class DualMediaPlayer extends BasePlayer {

    /**
     * Recreated on every initPlayer call, while the two audio players are created once and then
     * reset for reuse.
     */
    protected MediaPlayer videoPlayer;
    /**
     * Holds the left ls file, the whole mp3, or, in sync mode, the same path as the video player.
     */
    protected MediaPlayer audioPlayer;
    /**
     * Carries the right ls file; it is started, paused or stopped only for ls sources.
     */
    protected MediaPlayer secondAudioPlayer;

    protected Context context;
    /**
     * Set only after every start call succeeds. Positions and durations read as 0 until then, and
     * track switches are delayed 1000 ms while it is false.
     */
    private boolean started = false;
    /**
     * For ls sources, 1 or 2 picks which audio player is audible and which one reports the
     * position. It is 0 at construction and -1 after reset or release.
     */
    public int selectedTrack;
    private SurfaceHolder surfaceHolder;
    private VideoLayoutView renderView;
    private int bufferPercent;
    /**
     * Its suffix decides the source kind for nearly every method, so it must be set before
     * prepareAsync.
     */
    private String dataPath;
    /**
     * Assigned only by setDataSourceWithVideo. When it is non-empty, the video player plays it
     * looped alongside the ls or mp3 audio and becomes the source of the prepared callback.
     */
    private String videoUrl;
    /**
     * This flag and audioPrepared gate the prepared callback in sync mode. Both are cleared only
     * by resetState.
     */
    private boolean videoPrepared;
    private boolean audioPrepared;

    /**
     * Its looper runs TrackHandler and the delayed sync restarts; it is quit only when release
     * finds the player not reusable.
     */
    private HandlerThread handlerThread;
    private TrackHandler handler;

    /**
     * Holds the ls file paths and lyric text. It is cleared by initPlayer and by a parse error,
     * and read by getLyricText.
     */
    private LsDecryptResult decryptResult;

    /**
     * Kept so that reset can reapply it to the video player.
     */
    private boolean looping;
    /**
     * These are the last values passed to setVolume, reused when enableAudioSync and
     * disableAudioSync swap the audible player. resetState sets them to 0.
     */
    protected float volumeLeft;
    protected float volumeRight;

    protected Disposable pitchDisposable;
    /**
     * Holds the running ls or mp3 preparation job. It is disposed before a new preparation and on
     * reset and release.
     */
    private Disposable decryptDisposable;


    /**
     * 0 means both channels, 2 means left only and 3 means right only, as setVolume derives it.
     */
    public int channelState = 0;
    /**
     * True while the audio player is audible and the video player is muted; seekTo ignores
     * requests in this state.
     */
    protected boolean audioSyncMode = false;
    /**
     * Read from AppConfig on each setDataSource call and forced false by setDataSourceWithVideo.
     * When true, the audio player prepares and plays next to the video player.
     */
    protected boolean audioSync = true;

    /**
     * Returning true tells MediaPlayer that the error was handled, so it does not go on to call
     * the completion listener.
     */
    private final MediaPlayer.OnErrorListener errorListener = (mp, framework_err, impl_err) -> {
        Timber.v("Player onError framework_err:" + framework_err + " impl_err:" + impl_err);
        playerListener.onError("Player onError framework_err:" + framework_err + " impl_err:" + impl_err);
        return true;
    };
    private final MediaPlayer.OnCompletionListener completionListener = mp -> playerListener.onCompletion();
    private final MediaPlayer.OnInfoListener infoListener = (mp, what, extra) -> {
        playerListener.onInfo(what, extra);
        return true;
    };
    private final MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferPercent = percent;
        }
    };
    private final MediaPlayer.OnPreparedListener preparedListener = mp -> playerListener.onPrepared();
    /**
     * The size is read from the player rather than from the callback arguments, and 0-by-0 reports
     * are skipped so that listeners only see real dimensions.
     */
    private final MediaPlayer.OnVideoSizeChangedListener videoSizeListener = (mp, width, height) -> {
        int videoWidth = mp.getVideoWidth();
        int videoHeight = mp.getVideoHeight();
        if (videoWidth != 0 && videoHeight != 0) {
            playerListener.onVideoSizeChanged(videoWidth, videoHeight);
        }
    };

    /**
     * Keeps the application context and starts the handler thread whose looper is needed before
     * any track switch or sync delay can be posted.
     */
    public DualMediaPlayer(Context context) {
        this.context = context.getApplicationContext();
        handlerThread = new HandlerThread("A40MediaPlayer");
        handlerThread.start();
        handler = new TrackHandler(handlerThread.getLooper());
    }

    /**
     * Only the video player is replaced; the audio players are reset and reused. The second audio
     * player's prepared listener is not set here but during ls parsing. onPlayerReady is called
     * synchronously at the end.
     */
    @Override
    public void initPlayer(PlayerCallback playerCallback) {

        if (videoPlayer != null) {
            videoPlayer.release();
        }
        videoPlayer = new MediaPlayer();

        started = false;

        // Drops the lyric result of the previous ls source.
        decryptResult = null;

        if (audioPlayer == null) {
            createAudioPlayer();
        } else {
            audioPlayer.reset();
        }

        if (secondAudioPlayer == null) {
            createSecondAudioPlayer();
        } else {
            secondAudioPlayer.reset();
        }

        // API 21 and above use AudioAttributes with the legacy STREAM_MUSIC type; older releases
        // use setAudioStreamType. The audio players are set up the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attr = new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build();
            videoPlayer.setAudioAttributes(attr);
        } else {
            videoPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }

        videoPlayer.setOnErrorListener(errorListener);
        videoPlayer.setOnCompletionListener(completionListener);
        videoPlayer.setOnInfoListener(infoListener);
        videoPlayer.setOnBufferingUpdateListener(bufferingListener);


        // Both prepared callbacks go through the onVideoPrepared/onAudioPrepared gate instead of
        // straight to preparedListener.
        videoPlayer.setOnPreparedListener(mp -> onVideoPrepared(mp));
        audioPlayer.setOnPreparedListener(mp -> onAudioPrepared(mp));


        videoPlayer.setOnVideoSizeChangedListener(videoSizeListener);

        playerCallback.onPlayerReady();
    }

    /**
     * With audioSync on, whichever of the two players finishes preparing second fires onPrepared.
     * For example, if audio prepares first it only sets its flag, and the later video callback
     * sees that flag and reports. With audioSync off, video readiness is reported at once.
     */
    private void onVideoPrepared(MediaPlayer mp) {
        if (audioSync) {
            videoPrepared = true;
            if (audioPrepared) {
                preparedListener.onPrepared(videoPlayer);
            }
        } else {
            preparedListener.onPrepared(videoPlayer);
        }
    }

    /**
     * Does not check audioSync, because the audio player is only prepared on this path when
     * audioSync is on.
     */
    private void onAudioPrepared(MediaPlayer mp) {
        audioPrepared = true;
        if (videoPrepared) {
            preparedListener.onPrepared(videoPlayer);
        }
    }

    private void createAudioPlayer() {
        audioPlayer = new MediaPlayer();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attr = new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build();
            audioPlayer.setAudioAttributes(attr);
        } else {
            audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    private void createSecondAudioPlayer() {
        secondAudioPlayer = new MediaPlayer();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attr = new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build();
            secondAudioPlayer.setAudioAttributes(attr);
        } else {
            secondAudioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * The same source goes to both the video and the audio player in every branch, whether or not
     * audioSync is on. Any exception becomes onError("setDataSource"), and a null path reports an
     * error without touching the players.
     */
    @Override
    public void setDataSource(String dataPath, Map<String, String> map) {
        this.dataPath = dataPath;

        audioSync = AppConfig.uiConfig.player.audioSync;
        // Mirrors the configured setting into the PlayerFlags static field.
        PlayerFlags.audioSyncDisabled = !audioSync;

        try {
            if (dataPath == null) {
                playerListener.onError("setDataSource fail, path is null");
            } else {
                Uri uri = Uri.parse(dataPath);
                String scheme = uri.getScheme();
                // With no scheme, the path is a plain file path such as "/sdcard/a.mp4", and a
                // missing file goes to onFileNotFound instead of to the players.
                if (TextUtils.isEmpty(scheme)) {
                    if (!new File(dataPath).exists()) {
                        playerListener.onFileNotFound(dataPath);
                    } else {
                        videoPlayer.setDataSource(dataPath);
                        audioPlayer.setDataSource(dataPath);
                    }
                } else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
                    videoPlayer.setDataSource(uri.getPath());
                    audioPlayer.setDataSource(uri.getPath());
                } else if ("http".equalsIgnoreCase(scheme)) {
                    // The encoded path is decoded before the existence check so that escaped
                    // characters match the real file name.
                    String decodePath = UrlUtils.decode(uri.getEncodedPath());

                    // A localhost URL whose decoded path starts with "//" points at a local file.
                    // That file is checked and reported as not found before any player sees the
                    // URL.
                    if (dataPath.startsWith("http://localhost")) {
                        if (decodePath.startsWith("//")) {
                            if (!new File(decodePath).exists()) {
                                playerListener.onFileNotFound(decodePath);
                                return;
                            }
                        }
                    }

                    videoPlayer.setDataSource(dataPath);
                    audioPlayer.setDataSource(dataPath);
                } else {
                    videoPlayer.setDataSource(dataPath);
                    audioPlayer.setDataSource(dataPath);
                }
            }
        } catch (Exception e) {
            playerListener.onError("setDataSource");
        }
    }

    /**
     * No player receives a source here. The ls and mp3 preparation paths hand dataPath and
     * videoUrl to the players later. Clearing audioSync lets the video player report readiness on
     * its own.
     */
    @Override
    public void setDataSourceWithVideo(String dataPath, String videoUrl) {
        audioSync = false;
        this.dataPath = dataPath;
        this.videoUrl = videoUrl;
    }

    /**
     * Starts only the players the source kind uses. In sync mode, the negated value from
     * VolumeStateReader.getCurrentVolume() is passed to syncAudio as the target audio-minus-video
     * offset in milliseconds.
     */
    @Override
    public void start() {
        Timber.v("start");
        try {
            if (needsVideoPlayer()) {
                videoPlayer.start();
            }

            if (isLsSource()) {
                audioPlayer.start();
                secondAudioPlayer.start();
            } else if (isMp3Source()) {
                audioPlayer.start();
            } else if (audioSync) {
                audioPlayer.start();
                syncAudio(-VolumeState.VolumeStateReader.getCurrentVolume());
            }

            started = true;
        } catch (IllegalStateException e) {
            playerListener.onError("start");
        }
    }

    /**
     * Uses the same routing as start. It returns false only after reporting an
     * IllegalStateException to the listener.
     */
    @Override
    public boolean pause() {
        try {
            if (needsVideoPlayer()) {
                videoPlayer.pause();
            }
            if (isLsSource()) {
                audioPlayer.pause();
                secondAudioPlayer.pause();
            } else if (isMp3Source()) {
                audioPlayer.pause();
            } else if (audioSync) {
                audioPlayer.pause();
            }
            return true;
        } catch (IllegalStateException e) {
            playerListener.onError("pause");
            return false;
        }
    }

    @Override
    public void stop() {
        try {
            if (needsVideoPlayer()) {
                videoPlayer.stop();
            }
            if (isLsSource()) {
                audioPlayer.stop();
                secondAudioPlayer.stop();
            } else if (isMp3Source()) {
                audioPlayer.stop();
            } else if (audioSync) {
                audioPlayer.stop();
            }
        } catch (IllegalStateException e) {
            playerListener.onError("stop");
        }
    }

    /**
     * Disposing the previous job first means its emitter reads as disposed at its next check and
     * its result is no longer delivered, so a stale parse cannot prepare players for an older
     * path.
     */
    @Override
    public void prepareAsync() {
        try {

            disposeParseTask();

            if (isLsSource()) {

                parseLsFileAsync();

            } else if (isMp3Source()) {

                prepareMp3Async();

            } else {
                // Plain video sources prepare asynchronously, and the audio player joins only when
                // audioSync is on so that the gate in onVideoPrepared has both flags to wait for.
                videoPlayer.prepareAsync();
                if (audioSync) {
                    audioPlayer.prepareAsync();
                }
            }
        } catch (Exception e) {
            playerListener.onError("prepareAsync " + e.getLocalizedMessage());
        }
    }

    /**
     * parseLsFile runs on a new thread and the result is observed on the main thread. A Throwable
     * is forwarded to onError only if the subscription is still live, so failures after disposal
     * are dropped.
     */
    private void parseLsFileAsync() {
        decryptDisposable = Observable.create((ObservableOnSubscribe<LsDecryptResult>) emitter -> {

            try {
                parseLsFile(emitter);
            } catch (Throwable t) {
                if (!emitter.isDisposed()) {
                    emitter.onError(t);
                }
            }

        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<LsDecryptResult>) o -> onLsParsed(o),
                        (Consumer<Throwable>) throwable -> onParseError(throwable));
    }

    /**
     * Scans a directory named after the ls file and fills decryptResult from it. If nothing is
     * found, it asks lsDecryptListener to decrypt the file and returns without emitting, and
     * onLsFileDecrypted later restarts the parse. Otherwise it reads the lyrics, sets up the video
     * player, and prepares both audio players synchronously on this worker thread before emitting.
     */
    private void parseLsFile(ObservableEmitter emitter) throws Exception {

        long time = System.currentTimeMillis();
        Timber.d("parseLiuShuiYing start: %s", dataPath);

        decryptResult = new LsDecryptResult();

        File file = new File(dataPath);

        if (!file.exists()) {
            emitter.onError(new FileNotFoundException("file not exist: " + dataPath));
            return;
        }

        String name = file.getName();
        // The prefix is the file name up to its first dot, so "/music/song.v2.ls" is looked up in
        // "/music/song".
        String prefix = name.split("\\.")[0];
        String strDir = file.getParent() + "/" + prefix;

        if (FileUtils.isDirExists(strDir)) {
            File dir = new File(strDir);
            for (File tmp : dir.listFiles()) {
                if (tmp.getName().endsWith(".txt")) {
                    decryptResult.setLyric(tmp.getPath());
                } else if (tmp.getName().endsWith("_L.mp3")) {
                    decryptResult.setAudioLeft(tmp.getPath());
                } else if (tmp.getName().endsWith("_R.mp3")) {
                    decryptResult.setAudioRight(tmp.getPath());
                }
            }
        }

        // An empty result (as LsDecryptResult.isEmpty decides) sends info 701 to the listener and
        // triggers decryption. The emitter is left open and nothing is emitted.
        if (decryptResult.isEmpty()) {
            playerListener.onInfo(701, 0);
            lsDecryptListener.onDecryptLsFile(dataPath);
            return;
        }

        // The lyric file is read as GB2312 text.
        decryptResult.setLyricText(FileUtils.readText(decryptResult.getLyric(), "GB2312"));


        // The disposal check sits before the first player call so that a cancelled job does not
        // reset or configure players that a newer job may own.
        if (emitter.isDisposed()) {
            return;
        }

        // When isReusable() holds, the players are reset first so that they accept a new data
        // source.
        if (isReusable()) {
            videoPlayer.reset();
        }

        videoPlayer.setLooping(true);

        if (!isVideoUrlEmpty()) {
            Timber.v("videoUrl %s", videoUrl);
            videoPlayer.setDataSource(videoUrl);
        }

        attachRenderView();

        // setDisplay skips the video player for ls sources, so the holder it stored is applied
        // here.
        videoPlayer.setDisplay(this.surfaceHolder);

        if (isReusable()) {
            audioPlayer.reset();
        }

        audioPlayer.setDataSource(decryptResult.getAudioLeft());

        audioPlayer.setOnCompletionListener(completionListener);

        // This prepare runs synchronously and blocks this worker thread, not the main thread.
        audioPlayer.prepare();

        if (emitter.isDisposed()) {
            return;
        }

        if (isReusable()) {
            secondAudioPlayer.reset();
        }

        secondAudioPlayer.setDataSource(decryptResult.getAudioRight());
        // With no video URL, readiness is reported through the second audio player's prepared
        // callback. With a video URL, the callback is cleared and readiness comes from the video
        // player instead.
        secondAudioPlayer.setOnPreparedListener(isVideoUrlEmpty() ? preparedListener : null);
        secondAudioPlayer.prepare();

        Timber.d("parseLiuShuiYing end cost: %d", System.currentTimeMillis() - time);

        emitter.onNext(decryptResult);
        emitter.onComplete();
    }

    /**
     * Runs on the main thread. Only a video URL needs the asynchronous video prepare, and its
     * callback passes through onVideoPrepared, which reports directly when audioSync is false, as
     * setDataSourceWithVideo leaves it.
     */
    private void onLsParsed(LsDecryptResult o) {
        if (!isVideoUrlEmpty()) {
            videoPlayer.prepareAsync();
        }
    }

    /**
     * The FileNotFoundException comes from the missing-file check in parseLsFile. Every other
     * failure is reported as a general error.
     */
    private void onParseError(Throwable throwable) {

        Timber.e(throwable, "parseLiuShuiYing");
        decryptResult = null;

        if (throwable instanceof FileNotFoundException) {
            playerListener.onFileNotFound(dataPath);
        } else {
            playerListener.onError("parseLiuShuiYing " + throwable.getLocalizedMessage());
        }
    }

    /**
     * Results for any path other than the current dataPath are ignored. A non-empty result reruns
     * the parse so that the directory is scanned again.
     */
    @Override
    public void onLsFileDecrypted(String filePath, LsDecryptResult result) {

        Timber.v("parseLiuShuiYing onLsFileDecrypted: %s", filePath);

        if (TextUtils.equals(filePath, dataPath)) {
            if (result.isEmpty()) {
                playerListener.onError("parseLiuShuiYing decrypt failed");
            } else {
                disposeParseTask();
                parseLsFileAsync();
            }
        }
    }


    //清楚文件解密任务
    private void disposeParseTask() {
        // Disposing stops result delivery and makes the emitter report disposed. A synchronous
        // prepare that is already running still finishes.
        if (decryptDisposable != null && !decryptDisposable.isDisposed()) {
            decryptDisposable.dispose();
        }
    }


    /**
     * Follows the same threading and error handling as parseLsFileAsync, but for a single mp3
     * file.
     */
    private void prepareMp3Async() {

        decryptDisposable = Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            try {
                prepareMp3(emitter);
            } catch (Throwable t) {
                if (!emitter.isDisposed()) {
                    emitter.onError(t);
                }
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Object>) o -> onMp3Prepared(o),
                        (Consumer<Throwable>) throwable -> onPrepareMp3Error(throwable));
    }

    /**
     * Sets up the video player for an optional looping video, then prepares the audio player
     * synchronously with the mp3 and emits the placeholder value 1. The disposal checks come
     * before each player is touched.
     */
    private void prepareMp3(ObservableEmitter emitter) throws Exception {

        if (emitter.isDisposed()) {
            return;
        }

        if (isReusable()) {
            videoPlayer.reset();
        }

        videoPlayer.setLooping(true);

        if (!isVideoUrlEmpty()) {
            videoPlayer.setDataSource(videoUrl);
        }

        attachRenderView();
        // Attaches the surfaceHolder's surface when setDisplay was called before preparing.
        if (surfaceHolder != null) {
            videoPlayer.setSurface(surfaceHolder.getSurface());
        }

        if (emitter.isDisposed()) {
            return;
        }

        if (isReusable()) {
            audioPlayer.reset();
        }

        audioPlayer.setDataSource(dataPath);
        audioPlayer.setOnCompletionListener(completionListener);
        // Without a video URL, the audio player reports readiness. Otherwise the video player's
        // later prepareAsync does.
        audioPlayer.setOnPreparedListener(isVideoUrlEmpty() ? preparedListener : null);
        audioPlayer.prepare();

        emitter.onNext(1);
        emitter.onComplete();

    }

    /**
     * A failing video prepare here is only logged, so the listener gets no error for it.
     */
    private void onMp3Prepared(Object o) {
        try {
            if (!isVideoUrlEmpty()) {
                videoPlayer.prepareAsync();
            }
        } catch (Exception e) {

            Timber.d(e);
        }
    }

    private void onPrepareMp3Error(Throwable throwable) {
        Timber.e(throwable, "prepareAsyncMp3");
        playerListener.onError("prepareAsyncMp3 " + throwable.getLocalizedMessage());
    }

    /**
     * The render view is cleared, so setVideoLayout must be called again. Looping is reapplied
     * from the stored flag. Exceptions are only logged.
     */
    @Override
    public void reset() {
        try {

            disposeParseTask();

            videoPlayer.reset();
            audioPlayer.reset();
            secondAudioPlayer.reset();
            videoPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            videoPlayer.setLooping(looping);
            renderView = null;
            selectedTrack = -1;
            resetState();
            started = false;
        } catch (Exception e) {
            Timber.w("SkA40MediaPlayer error: %s", e.getLocalizedMessage());
        }
    }

    /**
     * The audio player decides the state for ls and mp3 sources. A player in the wrong state makes
     * this return false instead of throwing.
     */
    @Override
    public boolean isPlaying() {
        try {
            return (isLsSource() || isMp3Source() ? audioPlayer : videoPlayer).isPlaying();
        } catch (Exception e) {
            Timber.w("isPlaying");
        }
        return false;
    }

    /**
     * The long is cast to int, as MediaPlayer.seekTo(int) takes. For mp3 sources the looping video
     * is not moved, and in audioSyncMode the request is ignored.
     */
    @Override
    public void seekTo(long msec) {
        Timber.v("seekTo %d", msec);
        try {
            if (isLsSource()) {
                audioPlayer.seekTo((int) msec);
                secondAudioPlayer.seekTo((int) msec);
            } else if (isMp3Source()) {
                audioPlayer.seekTo((int) msec);
            } else if (!audioSyncMode) {
                videoPlayer.seekTo((int) msec);
            } else {
                Timber.v("in audioSyncMode, disable seekTo!");
            }
        } catch (IllegalStateException e) {
            Timber.w("seekTo: %d", msec);
        }
    }

    /**
     * A reusable player is only reset and keeps its handler thread. Otherwise all three players
     * are released and the thread is quit. resetState must run before handler is nulled, because
     * it calls removeCallbacks on it.
     */
    @Override
    public void release() {
        try {

            disposeParseTask();

            if (isReusable()) {
                videoPlayer.reset();
                audioPlayer.reset();
                secondAudioPlayer.reset();
            } else {
                videoPlayer.release();
                audioPlayer.release();
                secondAudioPlayer.release();
            }
            renderView = null;
            selectedTrack = -1;
            resetState();
            started = false;
            if (!isReusable()) {
                handlerThread.quit();
                handler = null;
            }
        } catch (IllegalStateException e) {
            Timber.w("release");
        }
    }

    /**
     * For ls sources, the position comes from the player picked by selectedTrack. With any other
     * value, such as -1 after reset, it falls through to 0, as it also does before start.
     */
    @Override
    public long getCurrentPosition() {
        try {
            if (started) {
                if (isLsSource()) {
                    if (audioPlayer != null && selectedTrack == 1) {
                        return audioPlayer.getCurrentPosition();
                    }
                    if (secondAudioPlayer != null && selectedTrack == 2) {
                        return secondAudioPlayer.getCurrentPosition();
                    }
                } else if (isMp3Source()) {
                    return audioPlayer == null ? 0 : audioPlayer.getCurrentPosition();
                } else {
                    return videoPlayer == null ? 0 : videoPlayer.getCurrentPosition();
                }
            }
        } catch (Exception e) {
            Timber.w("getCurrentPosition");
        }
        return 0;
    }

    /**
     * Reads the duration from the audio player for ls and mp3 sources and from the video player
     * otherwise, and returns 0 until started.
     */
    @Override
    public long getDuration() {
        try {
            if (started) {
                if (isLsSource() || isMp3Source()) {
                    return audioPlayer == null ? 0 : audioPlayer.getDuration();
                }
                return videoPlayer == null ? 0 : videoPlayer.getDuration();
            }
        } catch (Exception e) {
            Timber.w("getDuration");
        }
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        // Only the video player feeds this value through bufferingListener.
        return bufferPercent;
    }

    @Override
    public void setSurface(Surface surface) {
        try {
            videoPlayer.setSurface(surface);
        } catch (Exception e) {
            playerListener.onError("setSurface");
        }
    }

    /**
     * The holder is always stored, because the ls and mp3 preparation attach it to the video
     * player later. Those kinds return before calling setDisplay now.
     */
    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        try {

            this.surfaceHolder = surfaceHolder;

            if (isLsSource() || isMp3Source()) {
                return;
            }

            videoPlayer.setDisplay(surfaceHolder);
        } catch (Exception e) {
            playerListener.onError("setDisplay");
        }
    }

    /**
     * Gives the audio player the display only while audioSync is on.
     */
    @Override
    public void setAudioSyncDisplay(SurfaceHolder surfaceHolder) {
        try {
            if (audioSync) {
                audioPlayer.setDisplay(surfaceHolder);
            }
        } catch (Exception e) {
            Timber.e(e, "setAudioSyncDisplay");
        }
    }

    @Override
    public void refresh() {

    }

    /**
     * For ls and mp3 sources, the view is attached during preparation instead of now.
     */
    @Override
    public void setVideoLayout(VideoLayoutView renderView) {

        this.renderView = renderView;

        if (!isLsSource() && !isMp3Source()) {
            attachRenderView();
        }
    }

    /**
     * getMethod finds a public method with the subclass-supplied name that takes a SurfaceHolder,
     * and invokes it on the video player with the view's holder. With no render view nothing
     * happens, and a failure is only printed.
     */
    private void attachRenderView() {
        if (renderView != null) {
            try {
                Class<?> clz = videoPlayer.getClass();
                java.lang.reflect.Method method = clz.getMethod(getDisplayMethodName(), SurfaceHolder.class);
                method.setAccessible(true);
                method.invoke(videoPlayer, renderView.getHolder());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // name of the MediaPlayer method that is invoked by reflection with the render view's holder
    protected abstract String getDisplayMethodName();

    /**
     * Stores the volumes and routes them by source kind. For ls sources only the player matching
     * selectedTrack gets them, so 1 means the audio player, 2 the second player, and any other
     * value leaves all three silent. mp3 sources use the audio player alone. Sync mode decides
     * between the audio and video player.
     */
    @Override
    public void setVolume(float v1, float v2) {
        Timber.v("setVolume %f, %f", v1, v2);

        volumeLeft = v1;
        volumeRight = v2;

        try {
            if (isLsSource()) {
                // The video player is muted because the sound comes from the separate audio files.
                videoPlayer.setVolume(0, 0);
                audioPlayer.setVolume(selectedTrack == 1 ? v1 : 0, selectedTrack == 1 ? v2 : 0);
                secondAudioPlayer.setVolume(selectedTrack == 2 ? v1 : 0, selectedTrack == 2 ? v2 : 0);
            } else if (isMp3Source()) {
                videoPlayer.setVolume(0, 0);
                audioPlayer.setVolume(v1, v2);
                secondAudioPlayer.setVolume(0, 0);
            } else if (audioSync) {
                if (audioSyncMode) {
                    //音频同频：音频播放器打开，视频播放器关闭
                    videoPlayer.setVolume(0, 0);
                    audioPlayer.setVolume(v1, v2);
                } else {
                    videoPlayer.setVolume(v1, v2);
                    audioPlayer.setVolume(0, 0);
                }
            } else {
                videoPlayer.setVolume(v1, v2);
            }

            // Only a side at exactly 0 counts as silent, so (0, 1.0) sets 3 while (0.5, 1.0),
            // equal and both-zero volumes return channelState to 0.
            if (v1 == 0 && v2 > 0) {
                //右声道
                channelState = 3;
            } else if (v2 == 0 && v1 > 0) {
                //左声道
                channelState = 2;
            } else if (channelState != 0) {
                //恢复初始值
                channelState = 0;
            }

        } catch (Exception e) {
            Timber.w("setVolume: %f %f", v1, v2);
        }
    }

    @Override
    public void setSpeed(float v) {

    }

    @Override
    public void setMuted(boolean v) {

    }

    /**
     * The flag is stored so that reset can restore it. Failures are only logged.
     */
    @Override
    public void setLooping(boolean b) {
        looping = b;

        try {
            videoPlayer.setLooping(b);
            audioPlayer.setLooping(b);
            secondAudioPlayer.setLooping(b);
        } catch (Exception e) {
            Timber.w("setLooping: %b", b);
        }
    }

    /**
     * Inverts the mapping in applyPitch by rounding (pitch - 1) / step. For example, with step
     * 0.05 a pitch of 0.9 gives -2. Below API 23, or on any exception, it returns 0.
     */
    @Override
    public int getPitchLevel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                return isLsSource() || isMp3Source() ? Math.round((audioPlayer.getPlaybackParams().getPitch() - 1) / getPitchStep())
                        : Math.round((videoPlayer.getPlaybackParams().getPitch() - 1) / getPitchStep());
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * The pitch change for one level; applyPitch and getPitchLevel both depend on it.
     */
    public abstract float getPitchStep();

    public abstract int getMaxPitchLevel();

    /**
     * The previous pitch job is disposed, so only the latest request can notify the listener.
     * applyPitch runs on a new thread and errors are only logged.
     */
    @Override
    public void setPitch(int pitch, PitchListener listener) {
        Timber.v("setPitch %s", pitch);

        if (pitchDisposable != null && !pitchDisposable.isDisposed()) {
            pitchDisposable.dispose();
        }

        pitchDisposable = Observable.just(pitch)
                .subscribeOn(Schedulers.newThread())
                .map(pitchParam -> applyPitch(pitchParam))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Boolean>) aBoolean -> notifyPitchSet(listener, aBoolean), e -> {
                    Timber.v(e);
                });
    }

    /**
     * Changes the playback params of the players the source kind uses. Below API 23 it returns
     * false and nothing changes.
     */
    private Boolean applyPitch(Integer pitchParam) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // The pitch is clamped to ±getMaxPitchLevel() and mapped to n * step + 1. With step 0.05
            // and max 12, a request of 15 becomes 12, giving 1.6. Speed stays at 1.
            if (pitchParam < -getMaxPitchLevel()) {
                pitchParam = -getMaxPitchLevel();
            }

            if (pitchParam > getMaxPitchLevel()) {
                pitchParam = getMaxPitchLevel();
            }

            float p = pitchParam * getPitchStep() + 1;

            // Both ls players get the same pitch, so switching tracks keeps the key.
            if (isLsSource()) {
                PlaybackParams speed1 = audioPlayer.getPlaybackParams();
                speed1.setSpeed(1);
                speed1.setPitch(p);
                audioPlayer.setPlaybackParams(speed1);

                PlaybackParams speed2 = secondAudioPlayer.getPlaybackParams();
                speed2.setSpeed(1);
                speed2.setPitch(p);
                secondAudioPlayer.setPlaybackParams(speed2);
            } else if (isMp3Source()) {
                PlaybackParams speed = audioPlayer.getPlaybackParams();
                speed.setSpeed(1);
                speed.setPitch(p);
                audioPlayer.setPlaybackParams(speed);
            } else {
                PlaybackParams speed3 = videoPlayer.getPlaybackParams();
                speed3.setSpeed(1);
                speed3.setPitch(p);
                videoPlayer.setPlaybackParams(speed3);
            }

            Timber.v("setPitchValue %s", p);

            return true;
        }

        return false;
    }

    /**
     * The listener is notified only when applyPitch returned true.
     */
    private static void notifyPitchSet(PitchListener listener, Boolean aBoolean) {
        if (aBoolean) {
            listener.onPitchSet();
        }
    }

    /**
     * Switching is queued on the handler thread, while selectedTrack is updated right away. For
     * that reason, the pre-Lollipop check in TrackHandler still compares against the previous
     * value. Indexes other than 1 and 2 are only stored, and also passed to the audio player when
     * audioSync is on.
     */
    @Override
    public void selectTrack(int trackIndex) {
        Timber.v("selectTrack %d", trackIndex);
        try {

            if (trackIndex == 1) {
                handler.scheduleSelectTrack1();
            } else if (trackIndex == 2) {
                handler.scheduleSelectTrack2();
            }

            if (audioSync) {
                audioPlayer.selectTrack(trackIndex);
            }

            selectedTrack = trackIndex;

        } catch (Exception e) {
            Timber.w("selectTrack: %d %s", trackIndex, e.getLocalizedMessage());
        }
    }

    @Override
    public int getSelectedAudioTrackIndex() {
        return selectedTrack;
    }

    /**
     * For ls sources, 2 is added for the two separate audio files on top of the video player's
     * tracks.
     */
    @Override
    public int getTrackCount() {
        if (isLsSource()) {
            return countTracks(videoPlayer) + 2;
        }
        return countTracks(videoPlayer);
    }

    @Override
    public int getAudioTrackCount() {
        if (isLsSource()) {
            return countAudioTracks(videoPlayer) + 2;
        }
        return countAudioTracks(videoPlayer);
    }

    /**
     * Returns 0 when track info is null, empty or throws.
     */
    private int countTracks(MediaPlayer mediaPlayer) {
        ITrackInfo[] info;
        List<ITrackInfo> trackInfoArrayList = new ArrayList<>();
        try {
            info = AndroidTrackInfo.fromMediaPlayer(mediaPlayer);
            if (info != null && info.length > 0) {
                trackInfoArrayList.addAll(Arrays.asList(info));
            }
        } catch (Exception e) {
            Timber.w("getTrackCount: %s", e.getLocalizedMessage());
        }
        return trackInfoArrayList.size();
    }

    /**
     * Counts only the entries that isAudioTrack accepts, and returns 0 on failure.
     */
    private int countAudioTracks(MediaPlayer mediaPlayer) {
        ITrackInfo[] info;
        List<ITrackInfo> trackInfoArrayList = new ArrayList<>();
        try {
            info = AndroidTrackInfo.fromMediaPlayer(mediaPlayer);
            if (info != null) {
                for (ITrackInfo trackInfo : info) {
                    if (isAudioTrack(trackInfo)) {
                        trackInfoArrayList.add(trackInfo);
                    }
                }
            }
        } catch (Exception e) {
            Timber.w("getTrackCount: %s", e.getLocalizedMessage());
        }
        return trackInfoArrayList.size();
    }

    /**
     * The figures in the getters below are not tracked by this player, which returns 0 or an empty
     * name.
     */
    @Override
    public long getTcpSpeed() {
        return 0;
    }

    @Override
    public long getVideoCachedDuration() {
        return 0;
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
    public String getVideoCodecName() {
        return "";
    }

    /**
     * Lyrics exist only for ls sources after a successful parse; every other case gives an empty
     * string.
     */
    @Override
    public String getLyricText() {

        if (dataPath == null || !dataPath.endsWith(".ls"))
            return "";

        if (decryptResult != null)
            return decryptResult.getLyricText();

        return "";
    }

    /**
     * Brings the audio-minus-video position gap to the target by pausing the player that is ahead,
     * then restarting it on the handler thread. For example, with audio at 5200 and video at 5000
     * the gap is 200: a target of 100 pauses audio for 100 ms, and a target of 300 pauses video
     * for 100 ms. A target of 0 switches sync mode off. Pending restarts are removed first so that
     * two timers never overlap.
     */
    private void syncAudio(int audioSyncCode) {

        if (isLsSource()) {
            return;
        }

        handler.removeCallbacks(startVideoRunnable);
        handler.removeCallbacks(startAudioRunnable);

        if (audioSyncCode != 0) {

            enableAudioSync();

            int currentPosition = audioPlayer.getCurrentPosition() - videoPlayer.getCurrentPosition();
            Timber.v("start audioSync current delay: %s, target delay: %s", currentPosition, audioSyncCode);

            if (currentPosition > audioSyncCode) {
                audioPlayer.pause();
                Timber.v("audioPlayer1 pause: %s", currentPosition - audioSyncCode);
                handler.postDelayed(startAudioRunnable, currentPosition - audioSyncCode);
            } else {
                videoPlayer.pause();
                Timber.v("mMediaPlayer pause: %s", audioSyncCode - currentPosition);
                handler.postDelayed(startVideoRunnable, audioSyncCode - currentPosition);
            }

        } else {
            disableAudioSync();
        }

        Timber.d("audioSync delay: %s", audioSyncCode);

    }

    /**
     * Restarts the paused video after the delay and logs the remaining gap; an error in logging is
     * ignored.
     */
    private final Runnable startVideoRunnable = new Runnable() {
        @Override
        public void run() {

            Timber.v("audioSync videoPlayer start");

            try {
                videoPlayer.start();
            } catch (IllegalStateException e) {
                playerListener.onError("audioSync mMediaPlayer start");
            }
            try {
                Timber.v("audioSync current delay: %s", audioPlayer.getCurrentPosition() - videoPlayer.getCurrentPosition());
            } catch (Exception e) {
            }
        }
    };

    /**
     * Restarts the audio player after the delay. A start failure is reported to the listener.
     */
    private final Runnable startAudioRunnable = new Runnable() {
        @Override
        public void run() {

            Timber.v("audioSync audioPlayer start");

            try {
                audioPlayer.start();
            } catch (IllegalStateException e) {
                playerListener.onError("audioSync audioPlayer1 start");
            }
            try {
                Timber.v("audioSync current delay: %s", audioPlayer.getCurrentPosition() - videoPlayer.getCurrentPosition());
            } catch (Exception e) {
            }
        }
    };

    /**
     * Runs only on the first switch into sync mode. It mutes the video player and makes the audio
     * player audible with the stored volumes.
     */
    protected void enableAudioSync() {
        if (!audioSyncMode) {
            Timber.d("enableAudioSync v1:%s, v2:%s", volumeLeft, volumeRight);
            audioSyncMode = true;
            videoPlayer.setVolume(0, 0);
            audioPlayer.setVolume(volumeLeft, volumeRight);
        }
    }

    /**
     * Reverses enableAudioSync, again only when the mode actually changes.
     */
    protected void disableAudioSync() {
        if (audioSyncMode) {
            Timber.d("enableAudioSync v1:%s, v2:%s", volumeLeft, volumeRight);
            audioSyncMode = false;
            videoPlayer.setVolume(volumeLeft, volumeRight);
            audioPlayer.setVolume(0, 0);
        }
    }

    /**
     * handler must still be non-null here.
     */
    private void resetState() {
        videoPrepared = false;
        audioPrepared = false;

        audioSyncMode = false;
        volumeLeft = 0;
        volumeRight = 0;

        handler.removeCallbacks(startVideoRunnable);
        handler.removeCallbacks(startAudioRunnable);
    }

    /**
     * Runs on handlerThread. msg.what carries the requested track number.
     */
    private class TrackHandler extends Handler {

        TrackHandler(Looper looper) {
            super(looper);
        }

        // arg1 == 1: track is switched by muting the separate audio players; arg1 == 2: by selecting a track of the video player
        void scheduleSelectTrack1() {
            // Only earlier requests for the same track are dropped; a pending message for the
            // other track stays queued.
            removeMessages(1);
            Message msg = new Message();
            msg.what = 1;
            if (isLsSource() || isMp3Source()) {
                msg.arg1 = 1;
                sendMessage(msg);
            } else {
                msg.arg1 = 2;
                // getSelectedTrack needs API 21, so older releases compare against the stored
                // selectedTrack instead. Type 2 asks for the selected audio track.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (selectedTrack != 1) {
                        if (started) {
                            sendMessage(msg);
                        } else {
                            // Before start, the switch waits 1000 ms.
                            sendMessageDelayed(msg, 1000);
                        }
                    }
                } else if (videoPlayer.getSelectedTrack(2) != 1) {
                    if (started) {
                        sendMessage(msg);
                    } else {
                        sendMessageDelayed(msg, 1000);
                    }
                }
            }
        }

        /**
         * Mirrors scheduleSelectTrack1 for track 2.
         */
        void scheduleSelectTrack2() {
            removeMessages(2);
            Message msg = new Message();
            msg.what = 2;
            if (isLsSource() || isMp3Source()) {
                msg.arg1 = 1;
                sendMessage(msg);
            } else {
                msg.arg1 = 2;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (selectedTrack != 2) {
                        if (started) {
                            sendMessage(msg);
                        } else {
                            sendMessageDelayed(msg, 1000);
                        }
                    }
                } else if (videoPlayer.getSelectedTrack(2) != 2) {
                    if (started) {
                        sendMessage(msg);
                    } else {
                        sendMessageDelayed(msg, 1000);
                    }
                }
            }
        }

        /**
         * For ls and mp3 sources, the volumes are set to a fixed 1, not to volumeLeft and
         * volumeRight. For other sources the selection is rechecked because it may have changed
         * during the delay. Exceptions are swallowed.
         */
        @Override
        public void handleMessage(Message msg) {
            boolean isLsOrMp3Source = msg.arg1 == 1;
            try {
                switch (msg.what) {
                    case 1:
                        if (videoPlayer != null) {
                            if (isLsOrMp3Source) {
                                videoPlayer.setVolume(0, 0);
                                audioPlayer.setVolume(1, 1);
                                secondAudioPlayer.setVolume(0, 0);
                            } else {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    Timber.v("do selectTrack 1");
                                    videoPlayer.selectTrack(1);
                                } else if (videoPlayer.getSelectedTrack(2) != 1) {
                                    Timber.v("do selectTrack 1");
                                    videoPlayer.selectTrack(1);
                                }
                            }
                        }
                        break;
                    case 2:
                        if (videoPlayer != null) {
                            if (isLsOrMp3Source) {
                                videoPlayer.setVolume(0, 0);
                                audioPlayer.setVolume(0, 0);
                                secondAudioPlayer.setVolume(1, 1);
                            } else {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    Timber.v("do selectTrack 2");
                                    videoPlayer.selectTrack(2);
                                } else if (videoPlayer.getSelectedTrack(2) != 2) {
                                    Timber.v("do selectTrack 2");
                                    videoPlayer.selectTrack(2);
                                }
                            }
                        }
                        break;
                }
            } catch (Exception e) {

            }
        }
    }

    private boolean isAudioTrack(ITrackInfo trackInfo) {
        // Type 2 is MediaPlayer's audio track type.
        if (trackInfo.getTrackType() == 2) {
            return true;
        }
        return false;
    }

    /**
     * The suffix check is case-sensitive, so "a.LS" is not treated as an ls source.
     */
    protected boolean isLsSource() {
        return dataPath != null && dataPath.endsWith(".ls");
    }

    protected boolean isMp3Source() {
        return dataPath != null && dataPath.endsWith(".mp3");
    }

    private boolean isVideoUrlEmpty() {
        return TextUtils.isEmpty(videoUrl);
    }

    /**
     * True for plain sources, and for ls or mp3 sources only when a video URL accompanies them.
     */
    private boolean needsVideoPlayer() {
        return !(isLsSource() || isMp3Source())
                || !isVideoUrlEmpty();
    }
}

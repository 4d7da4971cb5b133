/*
 * Plays a media source through up to three MediaPlayer instances and picks one of three modes from
 * the suffix of dataPath. For ".ls" sources a worker thread finds an unpacked folder of left and
 * right mp3 tracks plus lyrics, or asks lsDecryptListener to create one, then prepares audioPlayer
 * and rightAudioPlayer, with the audioPath source optionally looping on videoPlayer with the
 * display attached. ".mp3" sources work the same way with audioPlayer alone. For other sources
 * videoPlayer plays the media, and when separateAudio is on, audioPlayer opens the same source so
 * its sound can be shifted against the picture by pausing one player for a measured number of
 * milliseconds. The expected order is initPlayer, a setDataSource variant, prepareAsync, then
 * start; transport, volume, pitch and track calls branch on the same mode tests, and errors,
 * completion and readiness go to playerListener.
 */
package com.belbevio.muse.desktop.feature.audiosync;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.belbevio.muse.common.utils.FileUtils;
import com.belbevio.muse.common.utils.UrlUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.LsDecryptResult;
import com.belbevio.muse.desktop.feature.be.player.PlayerCallback;
import com.belbevio.muse.desktop.feature.be.e.dualplayer.BasePlayer;
import com.belbevio.muse.desktop.feature.be.e.dualplayer.PitchListener;
import com.belbevio.muse.desktop.ui.ott.dialog.volume.VolumeState;
import com.belbevio.muse.desktop.ui.video.layout.view.VideoLayoutView;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import timber.log.Timber;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.AndroidTrackInfo;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AudioSyncPlayer extends BasePlayer {

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the player; the delayed restarts posted by startAudioSync run on that thread.
     */
    private final Handler handler;

    /**
     * Holds the application context derived from the constructor argument rather than the argument
     * itself.
     */
    protected Context context;

    /**
     * Plays the main source in plain mode and the audioPath source in ls and mp3 modes; it is the
     * only player that initPlayer wires to the error, info, buffering and size listeners.
     */
    private MediaPlayer videoPlayer;
    /**
     * Carries the left track for ls sources, the whole file for mp3 sources, and a second copy of
     * the main source for the delay offset in plain separate-audio mode.
     */
    private MediaPlayer audioPlayer;
    /**
     * Receives a source only for ls sources, where it plays the _R.mp3 track; in the other modes
     * it is reset, muted or left idle.
     */
    private MediaPlayer rightAudioPlayer;
    /**
     * Cleared by initPlayer and rebuilt at the start of each parseLsFile run; getLyricText reads
     * from it.
     */
    private LsDecryptResult decryptResult;

    /**
     * videoPrepared and audioPrepared let onVideoPrepared and onAudioPrepared report readiness
     * once both players are ready; audioSyncActive is true while the delay offset is applied, with
     * audioPlayer audible and videoPlayer muted. All three are cleared only in resetSyncState.
     */
    private boolean videoPrepared, audioPrepared, audioSyncActive = false;
    /**
     * Last volumes passed to setVolume, reapplied when enableAudioSync or disableAudioSync swaps
     * which player is audible; resetSyncState sets both back to 0.
     */
    private float leftVolume;
    private float rightVolume;

    /**
     * Set at the end of setVolume: 0 for both channels, 2 when only the left is audible, 3 when
     * only the right is audible.
     */
    private int volumeState = 0;

    /**
     * bufferPercent is the last value from videoPlayer's buffering callback; currentTrack is the
     * last value accepted by selectTrack, -1 after reset or release, and in ls mode 1 selects
     * audioPlayer and 2 selects rightAudioPlayer.
     */
    private int bufferPercent, currentTrack;

    /**
     * Shared by the ls and mp3 preparation chains; disposeDecrypt cancels whichever is pending
     * before a new prepare or a release.
     */
    private Disposable decryptDisposable;
    /**
     * Holds the latest pitch change; a newer setPitch disposes it before queuing its own.
     */
    private Disposable pitchDisposable;
    /**
     * Kept from setDisplay so the worker-thread setup in parseLsFile and prepareMp3 can attach
     * videoPlayer to it again.
     */
    private SurfaceHolder surfaceHolder;

    /**
     * Its suffix selects the mode: ".ls", ".mp3", or anything else, null included, as plain
     * playback.
     */
    private String dataPath;
    /**
     * Set only by setDataSourceWithVideo; in ls and mp3 modes it is the source loaded into
     * videoPlayer, and when it is empty videoPlayer stays unused there.
     */
    private String audioPath;
    /**
     * Remembered so reset can restore videoPlayer's looping flag.
     */
    private boolean looping;
    /**
     * True until a setDataSource call; setDataSource copies it from
     * AppConfig.config.player.audioSync and setDataSourceWithVideo forces it to false.
     */
    private boolean separateAudio = true;

    public AudioSyncPlayer(Context context) {
        this.context = context.getApplicationContext();
        handler = new Handler();
    }

    /**
     * Must run before anything else, since every other method dereferences videoPlayer, which is
     * null until created here. Existing audio players are reset and reused, while any previous
     * videoPlayer is released and replaced. audioPlayer's prepared callback goes to
     * onAudioPrepared and videoPlayer's to onVideoPrepared; callback.onPlayerReady fires
     * synchronously at the end.
     */
    @Override
    public void initPlayer(PlayerCallback callback) {
        decryptResult = null;

        if (audioPlayer == null) {
            createAudioPlayer();
        } else {
            audioPlayer.reset();
        }
        if (rightAudioPlayer == null) {
            createRightAudioPlayer();
        } else {
            rightAudioPlayer.reset();
        }

        if (videoPlayer != null) {
            videoPlayer.release();
        }
        videoPlayer = new MediaPlayer();
        // API 21 and later route videoPlayer to STREAM_MUSIC through AudioAttributes; older
        // releases use the stream-type setter for the same stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC).build();
            videoPlayer.setAudioAttributes(attributes);
        } else {
            videoPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }

        videoPlayer.setOnErrorListener(errorListener);
        videoPlayer.setOnCompletionListener(completionListener);
        videoPlayer.setOnInfoListener(infoListener);
        videoPlayer.setOnBufferingUpdateListener(bufferingListener);
        videoPlayer.setOnPreparedListener(this::onVideoPrepared);
        audioPlayer.setOnPreparedListener(this::onAudioPrepared);
        videoPlayer.setOnVideoSizeChangedListener(videoSizeListener);
        callback.onPlayerReady();
    }

    /**
     * In separate-audio mode readiness is reported only after both players have prepared:
     * whichever callback arrives second fires preparedListener, passing videoPlayer as its
     * argument. Otherwise videoPlayer's preparation alone is reported.
     */
    private void onVideoPrepared(MediaPlayer mp) {
        if (separateAudio) {
            this.videoPrepared = true;
            if (this.audioPrepared) {
                preparedListener.onPrepared(videoPlayer);
            }
        } else {
            preparedListener.onPrepared(videoPlayer);
        }
    }

    /**
     * Records that audioPlayer finished preparing and reports readiness if videoPlayer already
     * has; unlike onVideoPrepared it does not check separateAudio.
     */
    private void onAudioPrepared(MediaPlayer mp) {
        this.audioPrepared = true;
        if (this.videoPrepared) {
            preparedListener.onPrepared(videoPlayer);
        }
    }

    /**
     * Builds a bare player routed to STREAM_MUSIC; listeners are attached later by initPlayer and
     * the preparation methods.
     */
    private void createAudioPlayer() {
        audioPlayer = new MediaPlayer();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC).build();
            audioPlayer.setAudioAttributes(attributes);
        } else {
            audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Same setup as createAudioPlayer; the only listener this player ever gets is the prepared
     * listener set in parseLsFile when audioPath is empty.
     */
    private void createRightAudioPlayer() {
        rightAudioPlayer = new MediaPlayer();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC).build();
            rightAudioPlayer.setAudioAttributes(attributes);
        } else {
            rightAudioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Loads the same location into videoPlayer and audioPlayer for plain playback. A missing local
     * file is reported through onFileNotFound and leaves both players without a source, and any
     * exception becomes a generic onError. audioPath is not cleared, so a value from an earlier
     * setDataSourceWithVideo stays in effect.
     */
    @Override
    public void setDataSource(String path, Map<String, String> headers) {
        dataPath = path;
        // Read on each call, so a configuration change takes effect with the next source.
        separateAudio = AppConfig.config.player.audioSync;
        try {
            if (path == null) {
                playerListener.onError("setDataSource fail, path is null");
                return;
            }
            Uri uri = Uri.parse(path);
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                // 本地文件路径
                File file = new File(path);
                // A missing file stops here; neither player gets a source.
                if (!file.exists()) {
                    playerListener.onFileNotFound(path);
                } else {
                    videoPlayer.setDataSource(path);
                    audioPlayer.setDataSource(path);
                }
            } else if ("file".equalsIgnoreCase(scheme)) {
                videoPlayer.setDataSource(uri.getPath());
                audioPlayer.setDataSource(uri.getPath());
            } else if ("http".equalsIgnoreCase(scheme)) {
                String encodedPath = uri.getEncodedPath();
                encodedPath = UrlUtils.decode(encodedPath);
                if (path.startsWith("http://localhost") && encodedPath.startsWith("//")) {
                    File file = new File(encodedPath);
                    if (!file.exists()) {
                        playerListener.onFileNotFound(encodedPath);
                        return;
                    }
                }
                videoPlayer.setDataSource(path);
                audioPlayer.setDataSource(path);
            } else {
                // Any other scheme, https included, is handed to both players unchanged.
                videoPlayer.setDataSource(path);
                audioPlayer.setDataSource(path);
            }
        } catch (Exception e) {
            playerListener.onError("setDataSource");
        }
    }

    /**
     * Only records the paths and turns separateAudio off; for ls and mp3 sources the players
     * receive these paths later in parseLsFile or prepareMp3.
     */
    @Override
    public void setDataSourceWithVideo(String path, String audioPath) {
        separateAudio = false;
        dataPath = path;
        this.audioPath = audioPath;
    }

    /**
     * Starts the players the current mode uses. In plain separate-audio mode audioPlayer starts
     * first, and startAudioSync then briefly pauses one of the two to set the offset. An
     * IllegalStateException from a player that is not ready becomes onError("start").
     */
    @Override
    public void start() {
        try {
            if (usesVideoPlayer()) {
                videoPlayer.start();
            }
            if (isLsFile()) {
                audioPlayer.start();
                rightAudioPlayer.start();
            } else if (isMp3File()) {
                audioPlayer.start();
            } else if (separateAudio) {
                audioPlayer.start();
                // The target offset is the negated shared VolumeState value; zero
                // disables sync and leaves videoPlayer audible.
                startAudioSync(-VolumeState.VolumeStateReader.getCurrentVolume());
            }
        } catch (IllegalStateException e) {
            playerListener.onError("start");
        }
    }

    /**
     * Uses the same player choice as start and returns true even when a player threw.
     */
    @Override
    public boolean pause() {
        try {
            if (usesVideoPlayer()) {
                videoPlayer.pause();
            }
            if (isLsFile()) {
                audioPlayer.pause();
                rightAudioPlayer.pause();
            } else if (isMp3File()) {
                audioPlayer.pause();
            } else if (separateAudio) {
                audioPlayer.pause();
            }
        } catch (IllegalStateException e) {
            playerListener.onError("pause");
        }
        return true;
    }

    /**
     * Uses the same player choice as start; under MediaPlayer's state rules, stopped players need
     * preparing again before they can start.
     */
    @Override
    public void stop() {
        try {
            if (usesVideoPlayer()) {
                videoPlayer.stop();
            }
            if (isLsFile()) {
                audioPlayer.stop();
                rightAudioPlayer.stop();
            } else if (isMp3File()) {
                audioPlayer.stop();
            } else if (separateAudio) {
                audioPlayer.stop();
            }
        } catch (IllegalStateException e) {
            playerListener.onError("stop");
        }
    }

    /**
     * Cancels any pending ls or mp3 preparation chain, then prepares by mode. ls and mp3 sources
     * are set up on a worker thread. Plain sources call prepareAsync on videoPlayer and, in
     * separate-audio mode, on audioPlayer, and the two callbacks meet in onVideoPrepared and
     * onAudioPrepared.
     */
    @Override
    public void prepareAsync() {
        try {
            disposeDecrypt();
            if (isLsFile()) {
                decryptLsFileAsync();
            } else if (isMp3File()) {
                prepareMp3Async();
            } else {
                videoPlayer.prepareAsync();
                if (separateAudio) {
                    audioPlayer.prepareAsync();
                }
            }
        } catch (Exception ex) {
            playerListener.onError("prepareAsync " + ex.getLocalizedMessage());
        }
    }

    /**
     * Runs parseLsFile on a fresh thread and delivers its result or error on the main thread; the
     * subscription is kept in decryptDisposable so a later prepareAsync, onLsFileDecrypted or
     * release can drop it.
     */
    private void decryptLsFileAsync() {
        decryptDisposable = Observable.create(this::parseLsFile).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLsParsed, this::onParseLsError);
    }

    /**
     * Looks for an unpacked folder beside the .ls file, named after the file name's text before
     * its first dot; for example, /music/song.v2.ls gives /music/song. Files ending in .txt,
     * _L.mp3 and _R.mp3 become the lyric, left track and right track, and if several match, the
     * last one listed wins. When decryptResult is not empty, the lyric is read as GB2312 and both
     * audio players are prepared synchronously on this worker thread, so exceptions there reach
     * onParseLsError.
     */
    private void parseLsFile(ObservableEmitter<LsDecryptResult> emitter) throws Exception {
        long start = System.currentTimeMillis();
        Timber.v("parseLiuShuiYing start: %s %s", dataPath, audioPath);
        decryptResult = new LsDecryptResult();
        File file = new File(dataPath);
        if (file.exists()) {
            String dirName = file.getName().split("\\.")[0];
            String dirPath = file.getParent() + "/" + dirName;
            if (FileUtils.isDirectory(dirPath)) {
                File dir = new File(dirPath);
                for (File subFile : dir.listFiles()) {
                    if (subFile.getName().endsWith(".txt")) {
                        decryptResult.setLyric(subFile.getPath());
                    } else if (subFile.getName().endsWith("_L.mp3")) {
                        decryptResult.setAudioLeft(subFile.getPath());
                    } else if (subFile.getName().endsWith("_R.mp3")) {
                        decryptResult.setAudioRight(subFile.getPath());
                    }
                }
            }
            // With nothing unpacked yet, nothing is emitted and the chain does not complete.
            // lsDecryptListener is asked to decrypt, and onLsFileDecrypted restarts this parse when it
            // reports back.
            if (decryptResult.isEmpty()) {
                playerListener.onInfo(701, 0);
                lsDecryptListener.onDecryptLsFile(dataPath);
            } else {
                decryptResult.setLyricText(FileUtils.readText(decryptResult.getLyric(), "GB2312"));
                // videoPlayer is forced to loop and re-attached to the saved surfaceHolder; it
                // receives a source only when audioPath is set.
                videoPlayer.setLooping(true);
                videoPlayer.setDisplay(surfaceHolder);
                if (!hasNoAudioPath()) {
                    videoPlayer.setDataSource(audioPath);
                }
                audioPlayer.setDataSource(decryptResult.getAudioLeft());
                // Completion is taken from the left track, so the end of audioPlayer is what
                // reaches playerListener.onCompletion while videoPlayer loops.
                audioPlayer.setOnCompletionListener(completionListener);
                audioPlayer.prepare();
                rightAudioPlayer.setDataSource(decryptResult.getAudioRight());
                // With no audioPath, videoPlayer is never prepared, so readiness is tied to
                // rightAudioPlayer's prepared listener, which forwards straight to
                // playerListener.onPrepared.
                if (hasNoAudioPath()) {
                    rightAudioPlayer.setOnPreparedListener(preparedListener);
                }
                rightAudioPlayer.prepare();
                Timber.v("parseLiuShuiYing end cost: %d", System.currentTimeMillis() - start);
                emitter.onNext(decryptResult);
                emitter.onComplete();
            }
        } else {
            emitter.onError(new FileNotFoundException("file not exist: " + dataPath));
        }
    }

    /**
     * Runs on the main thread after both audio tracks are prepared; with audioPath set, readiness
     * then comes from videoPlayer's asynchronous preparation through onVideoPrepared.
     */
    private void onLsParsed(LsDecryptResult result) {
        if (!hasNoAudioPath()) {
            videoPlayer.prepareAsync();
        }
    }

    /**
     * A FileNotFoundException means the .ls file itself was missing and becomes onFileNotFound;
     * any other failure, such as a failed prepare, is reported as an error with its message.
     */
    private void onParseLsError(Throwable e) {
        Timber.e(e, "parseLiuShuiYing");
        if (e instanceof FileNotFoundException) {
            playerListener.onFileNotFound(dataPath);
        } else {
            playerListener.onError("parseLiuShuiYing " + e.getLocalizedMessage());
        }
    }

    /**
     * Called after parseLsFile has asked lsDecryptListener to decrypt. Results for any path other
     * than the current dataPath are ignored, so a late answer for an earlier source has no effect.
     * A non-empty result re-runs parseLsFile, which then reads the unpacked files from disk; the
     * result object is used only for the emptiness test.
     */
    @Override
    public void onLsFileDecrypted(String filePath, LsDecryptResult result) {
        Timber.v("parseLiuShuiYing onLsFileDecrypted: %s", filePath);
        if (TextUtils.equals(filePath, dataPath)) {
            if (result.isEmpty()) {
                playerListener.onError("parseLiuShuiYing decrypt failed");
            } else {
                disposeDecrypt();
                decryptLsFileAsync();
            }
        }
    }

    /**
     * Does nothing when no chain exists or the chain has already ended.
     */
    private void disposeDecrypt() {
        if (decryptDisposable != null && !decryptDisposable.isDisposed()) {
            decryptDisposable.dispose();
        }
    }

    /**
     * Uses the same threading as decryptLsFileAsync and the same decryptDisposable, so ls and mp3
     * preparation cancel each other.
     */
    private void prepareMp3Async() {
        decryptDisposable = Observable.create(this::prepareMp3).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::prepareVideoAsync, this::onPrepareMp3Error);
    }

    /**
     * Worker-thread setup for mp3 sources: audioPlayer loads dataPath and is prepared
     * synchronously, and completion is taken from it, while videoPlayer gets the looping audioPath
     * source only when one is set. Exceptions from setDataSource or prepare reach
     * onPrepareMp3Error.
     */
    private void prepareMp3(ObservableEmitter<Object> emitter) throws Exception {
        videoPlayer.setLooping(true);
        videoPlayer.setDisplay(surfaceHolder);
        if (!hasNoAudioPath()) {
            videoPlayer.setDataSource(audioPath);
        }
        audioPlayer.setDataSource(dataPath);
        audioPlayer.setOnCompletionListener(completionListener);
        audioPlayer.prepare();
        if (hasNoAudioPath()) {
            audioPlayer.setOnPreparedListener(preparedListener);
        }
        // The emitted value carries no data; it only triggers prepareVideoAsync on the main
        // thread.
        emitter.onNext(1);
        emitter.onComplete();
    }

    /**
     * Starts videoPlayer's asynchronous preparation when audioPath is set; failures here are
     * logged and not passed to playerListener.
     */
    private void prepareVideoAsync(Object result) {
        try {
            if (!hasNoAudioPath()) {
                videoPlayer.prepareAsync();
            }
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    /**
     * Reports any failure from prepareMp3 as an error that includes its message.
     */
    private void onPrepareMp3Error(Throwable e) {
        Timber.e(e, "prepareAsyncMp3");
        playerListener.onError("prepareAsyncMp3 " + e.getLocalizedMessage());
    }

    /**
     * Returns all three players to the idle state, restores videoPlayer's size listener and the
     * stored looping flag, and clears the track, the prepared flags, the offset state, the stored
     * volumes and any pending restarts. dataPath and audioPath are kept. Exceptions are only
     * logged.
     */
    @Override
    public void reset() {
        try {
            videoPlayer.reset();
            audioPlayer.reset();
            rightAudioPlayer.reset();
            videoPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            videoPlayer.setLooping(looping);
            currentTrack = -1;
            resetSyncState();
        } catch (Exception e) {
            Timber.w("IJKPlayer error: %s", e.getLocalizedMessage());
        }
    }

    /**
     * In ls and mp3 modes the answer comes from audioPlayer, otherwise from videoPlayer; any
     * exception yields false.
     */
    @Override
    public boolean isPlaying() {
        boolean isPlaying = false;
        try {
            if (isLsFile() || isMp3File()) {
                isPlaying = audioPlayer.isPlaying();
            } else {
                isPlaying = videoPlayer.isPlaying();
            }
        } catch (Exception e) {
            Timber.w("isPlaying");
        }
        return isPlaying;
    }

    /**
     * Milliseconds are cast to int, so values above Integer.MAX_VALUE (about 24.8 days) wrap. ls
     * sources seek both tracks to the same time; plain sources seek only videoPlayer, and not at
     * all while the delay offset is active.
     */
    @Override
    public void seekTo(long timeMs) {
        Timber.v("seekTo %d", timeMs);
        try {
            if (isLsFile()) {
                audioPlayer.seekTo((int) timeMs);
                rightAudioPlayer.seekTo((int) timeMs);
            } else if (isMp3File()) {
                audioPlayer.seekTo((int) timeMs);
            } else if (!audioSyncActive) {
                videoPlayer.seekTo((int) timeMs);
            } else {
                Timber.v("in audioSyncMode, disable seekTo!");
            }
        } catch (IllegalStateException e) {
            Timber.w("seekTo: %d", timeMs);
        }
    }

    @Override
    public void release() {
        try {
            disposeDecrypt();
            videoPlayer.release();
            audioPlayer.release();
            rightAudioPlayer.release();
            currentTrack = -1;
            resetSyncState();
        } catch (IllegalStateException e) {
            Timber.w("release");
        }
    }

    @Override
    public void refresh() {

    }

    /**
     * Plain sources report videoPlayer's position; any exception gives 0.
     */
    @Override
    public long getCurrentPosition() {
        long currentPosition = 0;
        try {
            if (isLsFile() || isMp3File()) {
                // For mp3 sources position follows audioPlayer. For ls sources it follows the
                // selected track; with currentTrack at -1 (after reset or release) or any value
                // other than 1 or 2, the result is 0.
                if ((currentTrack == 1 || isMp3File()) && audioPlayer != null) {
                    currentPosition = audioPlayer.getCurrentPosition();
                } else if (currentTrack == 2 && rightAudioPlayer != null) {
                    currentPosition = rightAudioPlayer.getCurrentPosition();
                }
            } else {
                currentPosition = videoPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            Timber.w("getCurrentPosition");
        }
        return currentPosition;
    }

    /**
     * In ls and mp3 modes the duration follows audioPlayer, so the looping videoPlayer does not
     * affect it; otherwise it follows videoPlayer. Exceptions give 0.
     */
    @Override
    public long getDuration() {
        long duration = 0;
        try {
            if (isLsFile() || isMp3File()) {
                duration = audioPlayer.getDuration();
            } else {
                duration = videoPlayer.getDuration();
            }
        } catch (Exception e) {
            Timber.w("getDuration");
        }
        return duration;
    }

    /**
     * This and the cache, byte, bitrate and codec getters below return fixed zero or empty values.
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
     * Only videoPlayer's buffering updates feed this value, which starts at 0.
     */
    @Override
    public int getBufferPercentage() {
        return bufferPercent;
    }

    /**
     * Only videoPlayer gets the surface; audioPlayer's display is set separately by
     * setAudioSyncDisplay.
     */
    @Override
    public void setSurface(Surface surface) {
        try {
            videoPlayer.setSurface(surface);
        } catch (Exception e) {
            playerListener.onError("setSurface");
        }
    }

    /**
     * The holder is saved before videoPlayer is touched, so it is kept even when setDisplay
     * throws.
     */
    @Override
    public void setDisplay(SurfaceHolder holder) {
        try {
            this.surfaceHolder = holder;
            videoPlayer.setDisplay(holder);
        } catch (Exception e) {
            playerListener.onError("setDisplay");
        }
    }

    /**
     * Gives audioPlayer its own display only in separate-audio mode; otherwise the call is
     * ignored, and failures are only logged.
     */
    @Override
    public void setAudioSyncDisplay(SurfaceHolder holder) {
        try {
            if (separateAudio) {
                audioPlayer.setDisplay(holder);
            }

        } catch (Exception e) {
            Timber.e(e, "setAudioSyncDisplay");
        }
    }

    /**
     * Stores the volumes and routes them to the audible player for the mode. In ls mode only the
     * selected track's player gets them: with currentTrack 1 audioPlayer plays and
     * rightAudioPlayer is muted, and any value other than 1 or 2 mutes both. mp3 mode uses
     * audioPlayer. Plain separate-audio mode uses audioPlayer while the offset is active and
     * videoPlayer otherwise.
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        try {
            this.leftVolume = leftVolume;
            this.rightVolume = rightVolume;
            if (isLsFile()) {
                videoPlayer.setVolume(0, 0);
                audioPlayer.setVolume(currentTrack == 1 ? leftVolume : 0,
                        currentTrack == 1 ? rightVolume : 0);
                rightAudioPlayer.setVolume(currentTrack == 2 ? leftVolume : 0,
                        currentTrack == 2 ? rightVolume : 0);
            } else if (isMp3File()) {
                videoPlayer.setVolume(0, 0);
                audioPlayer.setVolume(leftVolume, rightVolume);
                rightAudioPlayer.setVolume(0, 0);
            } else if (separateAudio){
                if (audioSyncActive) {
                    videoPlayer.setVolume(0, 0);
                    audioPlayer.setVolume(leftVolume, rightVolume);
                } else {
                    videoPlayer.setVolume(leftVolume, rightVolume);
                    audioPlayer.setVolume(0, 0);
                }
            } else {
                videoPlayer.setVolume(leftVolume, rightVolume);
            }
            // 音量一般, 左右差比较大时, 出现左左, 右右的情况, 都认定为开启左右声道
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
     * Speed changes are ignored; applyPitch also pins speed to 1.
     */
    @Override
    public void setSpeed(float factor) {

    }

    @Override
    public void setVideoLayout(VideoLayoutView videoLayout) {

    }

    /**
     * Applies the flag to all three players and remembers it for reset; parseLsFile and prepareMp3
     * later force videoPlayer to loop whatever was set here.
     */
    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
        try {
            videoPlayer.setLooping(looping);
            audioPlayer.setLooping(looping);
            rightAudioPlayer.setLooping(looping);
        } catch (Exception e) {
            Timber.w("setLooping: %b", looping);
        }
    }

    @Override
    public void setEnableMediaCodec(boolean enable) {
    }

    /**
     * Converts the playback pitch back to applyPitch's step scale of 0.08 per step: a pitch of
     * 1.16 gives round(0.16 / 0.08) = 2, and 0.92 gives -1. Below API 23, or on any exception, it
     * returns 0.
     */
    @Override
    public int getPitchLevel() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                float value;
                if (isLsFile() || isMp3File()) {
                    value = audioPlayer.getPlaybackParams().getPitch();
                } else {
                    value = videoPlayer.getPlaybackParams().getPitch();
                }
                return Math.round((value - 1.f) / 0.08f);
            }
        } catch (Exception ignore) {
        }
        return 0;
    }

    /**
     * Disposes any pending pitch change so only the newest value is applied, then applies it on a
     * new thread. With no observeOn, pitchListener.onPitchSet runs on that worker thread, and only
     * when applyPitch reports success; errors are logged and the listener is not called.
     */
    @Override
    public void setPitch(int value, PitchListener pitchListener) {
        Timber.v("setPitch %s", value);
        if (pitchDisposable != null && !pitchDisposable.isDisposed()) {
            pitchDisposable.dispose();
        }
        pitchDisposable = Observable.just(value).subscribeOn(Schedulers.newThread())
                .map(this::applyPitch)
                .subscribe(success -> notifyPitchSet(pitchListener, success), Timber::v);
    }

    /**
     * Clamps the level to -5..5 and maps it to a pitch of 1 + level * 0.08, so 7 becomes 5 and
     * pitch 1.4, and -3 gives 0.76; speed is set to 1 alongside. The value goes to both ls tracks,
     * to audioPlayer for mp3, or to videoPlayer plus audioPlayer in separate-audio mode. Below API
     * 23 nothing changes and false is returned.
     */
    private Boolean applyPitch(Integer value) {
        boolean success = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            value = value < -5 ? -5 : value;
            value = value > 5 ? 5 : value;
            float pitch = 1 + value * 0.08f;
            if (isLsFile()) {
                PlaybackParams params = audioPlayer.getPlaybackParams();
                params.setSpeed(1);
                params.setPitch(pitch);
                audioPlayer.setPlaybackParams(params);
                params = rightAudioPlayer.getPlaybackParams();
                params.setSpeed(1);
                params.setPitch(pitch);
                rightAudioPlayer.setPlaybackParams(params);
            } else if (isMp3File()) {
                PlaybackParams params = audioPlayer.getPlaybackParams();
                params.setSpeed(1);
                params.setPitch(pitch);
                audioPlayer.setPlaybackParams(params);
            } else {
                PlaybackParams params = videoPlayer.getPlaybackParams();
                params.setSpeed(1);
                params.setPitch(pitch);
                videoPlayer.setPlaybackParams(params);
                if (separateAudio) {
                    params = audioPlayer.getPlaybackParams();
                    params.setSpeed(1);
                    params.setPitch(pitch);
                    audioPlayer.setPlaybackParams(params);
                }
            }
            Timber.v("setPitchValue %s", pitch);
            success = true;
        }
        return success;
    }

    private static void notifyPitchSet(PitchListener pitchListener, Boolean success) {
        if (success) {
            pitchListener.onPitchSet();
        }
    }

    /**
     * In ls and mp3 modes a track is chosen by volume: 1 makes audioPlayer audible at full volume
     * and 2 makes rightAudioPlayer audible, each muting the others and ignoring the stored
     * volumes, while any other number changes no volume. Plain sources use MediaPlayer.selectTrack
     * on videoPlayer and, in separate-audio mode, on audioPlayer. currentTrack is updated only
     * when no exception occurred.
     */
    @Override
    public void selectTrack(int track) {
        try {
            if (isLsFile() || isMp3File()) {
                if (track == 1) {
                    videoPlayer.setVolume(0, 0);
                    audioPlayer.setVolume(1, 1);
                    rightAudioPlayer.setVolume(0, 0);
                } else if (track == 2) {
                    videoPlayer.setVolume(0, 0);
                    audioPlayer.setVolume(0, 0);
                    rightAudioPlayer.setVolume(1, 1);
                }
            } else {
                videoPlayer.selectTrack(track);
                if (separateAudio) {
                    audioPlayer.selectTrack(track);
                }
            }
            currentTrack = track;
        } catch (Exception e) {
            Timber.w("selectTrack: %d %s", track, e.getLocalizedMessage());
        }
    }

    @Override
    public long getTcpSpeed() {
        return 0;
    }

    @Override
    public int getSelectedAudioTrackIndex() {
        return currentTrack;
    }

    /**
     * For ls sources the two audio players count as two extra tracks on top of what videoPlayer
     * reports, so a video with 2 tracks gives 4.
     */
    @Override
    public int getTrackCount() {
        if (isLsFile()) {
            return 2 + countTracks(videoPlayer);
        } else {
            return countTracks(videoPlayer);
        }
    }

    @Override
    public int getAudioTrackCount() {
        if (isLsFile()) {
            return 2 + countAudioTracks(videoPlayer);
        } else {
            return countAudioTracks(videoPlayer);
        }
    }

    /**
     * Returns the number of track entries reported for the player; a null array or an exception
     * counts as 0.
     */
    private int countTracks(MediaPlayer player) {
        List<AndroidTrackInfo> list = new ArrayList<>();
        try {
            AndroidTrackInfo[] array = AndroidTrackInfo.fromMediaPlayer(player);
            if (array != null && array.length > 0) {
                list.addAll(Arrays.asList(array));
            }
        } catch (Exception e) {
            Timber.w("getTrackCount: %s", e.getLocalizedMessage());
        }
        return list.size();
    }

    /**
     * Counts only entries whose type is MEDIA_TRACK_TYPE_AUDIO; exceptions give 0.
     */
    private int countAudioTracks(MediaPlayer player) {
        List<AndroidTrackInfo> list = new ArrayList<>();
        try {
            AndroidTrackInfo[] array = AndroidTrackInfo.fromMediaPlayer(player);
            if (array != null) {
                for (AndroidTrackInfo trackInfo : array) {
                    if (isAudioTrack(trackInfo)) {
                        list.add(trackInfo);
                    }
                }
            }
        } catch (Exception e) {
            Timber.w("getTrackCount: %s", e.getLocalizedMessage());
        }
        return list.size();
    }

    /**
     * Lyrics come only from ls sources once parseLsFile has built decryptResult; otherwise the
     * result is an empty string.
     */
    @Override
    public String getLyricText() {
        if (dataPath != null && dataPath.endsWith(".ls") && decryptResult != null) {
            return decryptResult.getLyricText();
        }
        return "";
    }

    /**
     * Posted by startAudioSync to resume videoPlayer after audioPlayer has run ahead for the
     * requested number of milliseconds; it then logs the offset actually reached.
     */
    private final Runnable videoStartRunnable = new Runnable() {
        @Override
        public void run() {
            Timber.v("audioSync videoPlayer start");
            try {
                videoPlayer.start();
            } catch (IllegalStateException e) {
                playerListener.onError("audioSync mPlayer start");
            }
            Timber.v("audioSync current delay: %s", (long) (audioPlayer.getCurrentPosition() - videoPlayer.getCurrentPosition()));
        }
    };

    /**
     * Counterpart that resumes audioPlayer after it was held back, then logs the resulting offset.
     */
    private final Runnable audioStartRunnable = new Runnable() {
        @Override
        public void run() {
            Timber.v("audioSync audioPlayer start");
            try {
                audioPlayer.start();
            } catch (IllegalStateException e) {
                playerListener.onError("audioSync audioPlayer1 start");
            }
            Timber.v("audioSync current delay: %s", (long) (audioPlayer.getCurrentPosition() - videoPlayer.getCurrentPosition()));
        }
    };

    /**
     * currentDelay is the wanted audio-minus-video position difference in milliseconds, and the
     * measured difference decides which player pauses. If the audio is further ahead than wanted,
     * audioPlayer pauses for the excess; otherwise videoPlayer pauses for the shortfall. For
     * example, with both players at 1000, a target of -200 pauses the audio for 200 ms, and a
     * target of 300 pauses the video for 300 ms. Pending restarts are removed first so an earlier
     * call cannot resume a player early.
     */
    private void startAudioSync(int currentDelay) {
        if (!isLsFile()) {
            handler.removeCallbacks(videoStartRunnable);
            handler.removeCallbacks(audioStartRunnable);
            if (currentDelay != 0) {
                enableAudioSync();
                int delay = audioPlayer.getCurrentPosition() - videoPlayer.getCurrentPosition();
                Timber.v("start audioSync current delay: %s, target delay: %s", delay, currentDelay);
                if (delay > currentDelay) {
                    audioPlayer.pause();
                    delay = delay - currentDelay;
                    Timber.v("audioPlayer1 pause: %s", delay);
                    handler.postDelayed(audioStartRunnable, delay);
                } else {
                    // 这里比较的肯定是正值, 取负就是反向的延时
                    videoPlayer.pause();
                    delay = currentDelay - delay;
                    Timber.v("mMediaPlayer pause: %s", delay);
                    handler.postDelayed(videoStartRunnable, delay);
                }
            } else {
                disableAudioSync();
            }
            Timber.d("audioSync delay: %s", currentDelay);
        }
    }

    /**
     * Makes audioPlayer the audible player at the stored volumes and mutes videoPlayer; repeated
     * calls do nothing until disableAudioSync runs. After a reset the stored volumes are 0 until
     * setVolume runs again.
     */
    private void enableAudioSync() {
        if (!audioSyncActive) {
            Timber.d("enableAudioSync v1:%s, v2:%s", leftVolume, rightVolume);
            audioSyncActive = true;
            videoPlayer.setVolume(0, 0);
            audioPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * Reverse of enableAudioSync: videoPlayer becomes audible again and audioPlayer is muted,
     * though it keeps playing.
     */
    private void disableAudioSync() {
        if (audioSyncActive) {
            Timber.d("enableAudioSync v1:%s, v2:%s", leftVolume, rightVolume);
            audioSyncActive = false;
            videoPlayer.setVolume(leftVolume, rightVolume);
            audioPlayer.setVolume(0, 0);
        }
    }

    /**
     * Shared by reset and release; removing both runnables keeps a delayed restart from starting a
     * player that was just reset or released.
     */
    private void resetSyncState() {
        videoPrepared = false;
        audioPrepared = false;
        audioSyncActive = false;
        leftVolume = 0.0f;
        rightVolume = 0.0f;

        handler.removeCallbacks(videoStartRunnable);
        handler.removeCallbacks(audioStartRunnable);
    }

    private boolean isAudioTrack(ITrackInfo trackInfo) {
        return trackInfo.getTrackType() == ITrackInfo.MEDIA_TRACK_TYPE_AUDIO;
    }

    /**
     * The mode is decided only by the suffix, case-sensitively, so song.LS is treated as a plain
     * source.
     */
    private boolean isLsFile() {
        return dataPath != null && dataPath.endsWith(".ls");
    }

    private boolean isMp3File() {
        return dataPath != null && dataPath.endsWith(".mp3");
    }

    private boolean hasNoAudioPath() {
        return TextUtils.isEmpty(audioPath);
    }

    /**
     * videoPlayer always takes part in plain mode, and in ls and mp3 modes only when audioPath
     * gives it a source.
     */
    private boolean usesVideoPlayer() {
        return (!isLsFile() && !isMp3File()) || !hasNoAudioPath();
    }

    /**
     * Returning true tells MediaPlayer the error was handled, so it does not follow up with a
     * completion callback.
     */
    private boolean onVideoError(MediaPlayer mp, int where, int extra) {
        playerListener.onError("Player onError framework_err:" + where + " impl_err:" + extra);
        return true;
    }

    private void onPlaybackCompleted(MediaPlayer mp) {
        playerListener.onCompletion();
    }

    private boolean onPlayerInfo(MediaPlayer mp, int what, int extra) {
        playerListener.onInfo(what, extra);
        return true;
    }

    private void onPreparedNotify(MediaPlayer mp) {
        playerListener.onPrepared();
    }

    /**
     * Reads the size from the player instead of the callback arguments and skips reports where
     * either side is 0.
     */
    private void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        int rawWidth = mp.getVideoWidth();
        int rawHeight = mp.getVideoHeight();
        if (rawWidth != 0 && rawHeight != 0) {
            playerListener.onVideoSizeChanged(rawWidth, rawHeight);
        }
    }

    /**
     * These listener fields are created during construction and shared: initPlayer attaches them
     * to videoPlayer, and the ls and mp3 setup reuses completionListener and preparedListener on
     * the audio players.
     */
    private MediaPlayer.OnErrorListener errorListener = this::onVideoError;

    private MediaPlayer.OnCompletionListener completionListener = this::onPlaybackCompleted;

    private MediaPlayer.OnInfoListener infoListener = this::onPlayerInfo;

    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferPercent = percent;
        }
    };

    /**
     * Reached from onVideoPrepared and onAudioPrepared, or set directly on an audio player in the
     * ls and mp3 setup; it only forwards to playerListener.onPrepared.
     */
    private MediaPlayer.OnPreparedListener preparedListener = this::onPreparedNotify;

    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener =
            this::onVideoSizeChanged;
}

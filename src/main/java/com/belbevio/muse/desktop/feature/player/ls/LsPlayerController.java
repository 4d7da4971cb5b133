/*
 * Adapts an IMediaPlayer from FactoryMediaPlayer to the BasePlayer interface and reports its
 * events through playerListener. initPlayer must run before the rest. On its first call in the
 * process it configures the SDK and loads lyric rules, then on every call it creates a player and
 * attaches the listeners. Sources ending in .ls take their own route: prepareAsync parses a folder
 * of extracted files beside the .ls file on the main thread, asks lsDecryptListener to extract
 * when that folder yields nothing, and plays the left or right mp3 chosen by selectTrack. Volume
 * is held as the louder channel times 100 and, in tinyAlsa mode, is mapped through volumeTable.
 */
package com.belbevio.muse.desktop.feature.player.ls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.FileUtils;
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

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.Charset;
import java.util.Map;

import util.log.Logger2;

public class LsPlayerController extends BasePlayer {

    /**
     * Static, so the SDK setup in initPlayer is shared by every instance; it becomes true only
     * after the whole setup block returns, so an exception part way through makes the next
     * initPlayer repeat it.
     */
    private static boolean sdkInitialized = false;

    /**
     * Sent with setVolume. It is 2 when left is 0 and right is above 0, 1 for the mirror
     * case, and 0 otherwise.
     */
    private int channelMode = 2;

    /**
     * Paths and lyric text from the latest .ls parse; initPlayer clears it, and getLyricText
     * returns "" while it is null.
     */
    private LsDecryptResult lsResult;

    /**
     * The pending .ls parse subscription; cancelDecrypt disposes it before prepareAsync or
     * onLsFileDecrypted starts another, so only one parse from these paths is live.
     */
    private Disposable decryptDisposable;


    private IMediaPlayer mediaPlayer;


    /**
     * Set by onVideoRunning once a frame is drawn, and cleared by a new data source, completion or
     * error; start() and isPlaying both depend on it.
     */
    private boolean rendering;

    /**
     * Kept so reset can apply the looping choice again right after mediaPlayer.reset().
     */
    private boolean loop;

    /**
     * The last percent the player reported; neither reset nor a new source clears it.
     */
    private int bufferPercent;

    private boolean paused;

    /**
     * The louder of the two channel volumes times 100, for example 0.5 gives 50; resetVolumeState
     * sets it to 0.
     */
    private int volumeLevel;
    /**
     * For .ls sources, 1 selects the _L mp3 and any other value, including the initial 0 and the
     * -1 set by reset, selects the _R mp3.
     */
    private int audioTrack;
    /**
     * Its extension decides the .ls and mp3 paths, and onLsFileDecrypted uses it to accept only
     * results for the current file.
     */
    private String sourcePath;
    /**
     * Passed as the second argument to setDataSource for mp3 sources and for the audio picked from
     * a .ls folder.
     */
    private String extraData;

    /**
     * Remembered so onReady can attach it to the player after each prepare.
     */
    private Surface surface;


    private final Context appContext;
    /**
     * Posts onPlayerFallback to the main thread, whatever thread the SDK error callbacks run on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());




    //音量分段映射表
    private final Integer[] volumeTable = new Integer[]{
            -100,-76,-66,-56,-48,-40,-35,-30,-25,-20,-17,-14,-11,-8,-6,-4,
};
    //播放准备
    private final IMediaPlayer.OnPreparedListener preparedListener = this::onReady;

    //视频画面开始渲染
    private final IMediaPlayer.OnVideoRunningListener videoRunningListener = this::onVideoRunning;

    //跳转完成
    private final IMediaPlayer.OnSeekCompleteListener seekCompleteListener = this::onSeekComplete;

    //播放状态信息监听
    private final IMediaPlayer.OnInfoListener infoListener = this::onInfo;

    //播放完成
    private final IMediaPlayer.OnCompletionListener completionListener = this::onCompletion;

    //播放错误
    private final IMediaPlayer.OnErrorListener errorListener = this::onPlayerError;

    //缓冲进度
    private final IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            // getBufferPercentage returns this value unchanged.
            bufferPercent = percent;
        }
    };


    public LsPlayerController(Context context) {
        this.appContext = context.getApplicationContext();
        // isPrepared reads this static flag.
        PlayerState.thunderPlayerEnabled = true;
    }

    @Override
    public boolean isPrepared() {
        // True only while the flag is set and the current source ends with .ls; it does not check
        // whether the player has finished preparing.
        return PlayerState.thunderPlayerEnabled && isLsFile();
    }

    @Override
    public void initPlayer(PlayerCallback callback) {

        lsResult = null;
        // Clears the previous .ls result and volume level before a new player is created.
        resetVolumeState();

        try {

            if(!sdkInitialized) {
                Config.getSdkConfig()
                        .setDeviceType(CommonConfig.deviceType)
                        .setLogLevel(1)
                        .setHttpTimeout(30, 30, 30);
                if (CommonConfig.tinyAlsaMode) {
                    // In tinyAlsa mode volume is set by PCM, and -100 here equals the first entry
                    // of volumeTable.
                    Config.getIjkConfig()
                            .setCustomizationVolByPcm(true, -100);
                }


                // The VOD callbacks are left empty. Only an init error is acted on, by posting a
                // fallback to the caller.
                FactoryMediaPlayer.getInstance().initPlayer(this.appContext, 0, CommonConfig.thunderInitParam, new VodCallback() {
                    @Override
                    public void onAction(VodRequestAction action) {

                    }

                    @Override
                    public void onActionComplete(VodReponseAction action) {

                    }

                    @Override
                    public void onStartUpComplete(VodListener vodListener) {

                    }

                }, new InitPlayerCallback() {
                    @Override
                    public void onComplete() {
                        Logger2.info("FactoryMediaPlayer createPlayer onComplete");
                    }

                    @Override
                    public void onError(int err, int val, String msg) {
                        Logger2.info("FactoryMediaPlayer initPlayer onError: %s", msg);
                        mainHandler.post(callback::onPlayerFallback);
                    }

                    @Override
                    public void reInitComplete() {

                    }
                });

                // This call and the lyric rules load run once per process, together with the SDK
                // configuration.
                SystemCommands.resetCodecOutput();

                LyricsHelper.getInstance()
                        .loadLyricsNewRules(appContext);
                sdkInitialized = true;
            }

            // A new player is created on every initPlayer call, even when the SDK is already set
            // up. Its error callback also posts a fallback.
            mediaPlayer = FactoryMediaPlayer.getInstance()
                    .createPlayer(0, (err, msg) -> {
                        Logger2.info("FactoryMediaPlayer createPlayer onError: %s", msg);
                        mainHandler.post(callback::onPlayerFallback);
                    });

            // If createPlayer returns null, onPlayerReady is not called, and only the createPlayer
            // error callback, if it fires, reports a fallback.
            if (mediaPlayer != null) {
                mediaPlayer.setOnErrorListener(errorListener);
                // Routed through notifyPrepared, which ignores its argument and passes the
                // mediaPlayer field to onReady.
                mediaPlayer.setOnPreparedListener(this::notifyPrepared);
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.setOnVideoRunningListener(videoRunningListener);
                mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
                mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
                mediaPlayer.setOnInfoListener(infoListener);

                if (CommonConfig.tinyAlsaMode) {
                    Logger2.info("MicManager setTinyAlsaOpen");
                    mediaPlayer.setTinyAlsaOpen(true);
                    // In tinyAlsa mode the player also gets a fixed remote sample rate of 48000.
                    mediaPlayer.setAudioRemoteSampleRate(48000);
                }
                if(AppConfig.uiConfig.player.audioSync) {
                    // The delay is the negated value from VolumeStateReader, for example 3 gives
                    // -3.
                    mediaPlayer.setVideoDelayTime(-VolumeState.VolumeStateReader.getCurrentVolume());
                }

                // Reported only after every listener is attached.
                callback.onPlayerReady();
            }
        } catch (Exception e) {
            Logger2.info("ThunderPlayer initPlayer onError: %s", e.toString());
            // An exception here reports the fallback directly on the calling thread, while the SDK
            // callbacks post theirs.
            callback.onPlayerFallback();
        }
    }

    private void notifyPrepared(IMediaPlayer mp) {
        preparedListener.onPrepared(mediaPlayer);
    }

    @Override
    public void setDataSource(String path, Map<String, String> headers) {
        this.sourcePath = path;
        // Cleared so the next start() calls start instead of resume on the new source.
        rendering = false;

        try {
            if (mediaPlayer != null) {
                // Only absolute paths are checked on disk: a missing /a/b.mp4 goes to
                // onFileNotFound, while relative paths and URLs go straight to the player.
                if(path != null && path.startsWith("/") && !new File(path).exists()) {
                    playerListener.onFileNotFound(path);
                } else {
                    mediaPlayer.setDataSource(path);
                }
            }
        } catch (Exception e) {
            playerListener.onError("setDataSource " + e.getLocalizedMessage());
        }
    }

    @Override
    public void setDataSourceWithVideo(String path, String extra) {
        this.sourcePath = path;
        this.extraData = extra;

        rendering = false;

        // Only mp3 sources are loaded here. Other paths, such as .ls, are just recorded for
        // prepareAsync, whose parse sets the real source.
        if(isMp3File()) {
            try {
                if (mediaPlayer != null) {
                    if(path != null && path.startsWith("/") && !new File(path).exists()) {
                        playerListener.onFileNotFound(path);
                    } else {
                        mediaPlayer.setDataSource(path, extra);
                    }
                }
            } catch (Exception e) {
                playerListener.onError("setDataSource " + e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void start() {
        try {
            if (mediaPlayer != null) {
                // Resumes when a frame has already been rendered for this source; otherwise it
                // starts from the beginning.
                if(rendering) {
                    mediaPlayer.resume();
                } else {
                    mediaPlayer.start();
                }
                paused = false;
            }
        } catch (Exception e) {
            playerListener.onError("start " + e.getLocalizedMessage());
        }
    }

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
        // Always returns true, even with no player or after pause threw.
        return true;
    }

    @Override
    public void stop() {
        try {
            if (mediaPlayer != null) {
                // Leaves paused and rendering unchanged.
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            playerListener.onError("stop " + e.getLocalizedMessage());
        }
    }

    @Override
    public void prepareAsync() {
        try {
            // Disposes an earlier parse first, so a stale parse cannot reset the player after the
            // new request.
            cancelDecrypt();
            if(isLsFile()) {
                // For .ls sources the player's prepareAsync is deferred to onDecryptResult, after
                // the parse has set the data source.
                startLsDecrypt();
            } else {
                if (mediaPlayer != null) {
                    mediaPlayer.prepareAsync();
                }
            }
        } catch (Exception e) {
            playerListener.onError("prepareAsync " + e.getLocalizedMessage());
        }
    }

    private void startLsDecrypt() {
        // Both subscribing and observing happen on the main thread, so folder listing and lyric
        // reading run there. An exception thrown inside parseLsFile reaches onLsError through the
        // Observable.
        decryptDisposable = Observable.create(this::parseLsFile)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDecryptResult, this::onLsError);
    }

    private void parseLsFile(ObservableEmitter<LsDecryptResult> emitter) {
        long startTime = System.currentTimeMillis();
        Logger2.debug("parseLiuShuiYing start: %s", sourcePath);
        // A fresh result per parse keeps paths from an earlier .ls file from mixing with this one.
        lsResult = new LsDecryptResult();
        File lsFile = new File(sourcePath);
        // Extracted files are looked up in a sibling folder named after the text before the first
        // dot, so /songs/abc.ls maps to /songs/abc and a.b.ls maps to folder a.
        if(lsFile.exists()) {
            //xxx.ls
            String baseName = lsFile.getName().split("\\.")[0];
            //.../xxx
            String parentPath = lsFile.getParent() + "/" + baseName;
            //判断是否已经解压过
            if(FileUtils.exists(parentPath)) {
                File parentFile = new File(parentPath);
                // Files are sorted by suffix into lyrics (.txt), left audio (_L.mp3) and right
                // audio (_R.mp3). If several files match one suffix, the last one listed wins.
                for(File child : parentFile.listFiles()) {
                    if(child.getName().endsWith(".txt")) {
                        lsResult.setLyric(child.getPath());
                    } else if(child.getName().endsWith("_L.mp3")) {
                        lsResult.setAudioLeft(child.getPath());
                    } else if(child.getName().endsWith("_R.mp3")) {
                        lsResult.setAudioRight(child.getPath());
                    }
                }
            }

            // Nothing has been extracted yet, so this reports info 701 and asks lsDecryptListener to
            // extract. The emitter is left open with no value, so prepareAsync waits until
            // onLsFileDecrypted restarts the parse.
            boolean isDecryptFailed = lsResult.isEmpty();
            if(isDecryptFailed) {
                playerListener.onInfo(701, 0);


                lsDecryptListener.onDecryptLsFile(sourcePath);
            } else {

                // The lyric file is decoded as GB2312.
                lsResult.setLyricText(FileUtils.readText(lsResult.getLyric(), "GB2312"));


                // The player is reset and its listeners are set again. The prepared listener is
                // replaced by onLsPrepared so the parse-to-prepare time is logged.
                mediaPlayer.reset();
                mediaPlayer.setOnErrorListener(errorListener);
                mediaPlayer.setOnPreparedListener((player) -> onLsPrepared(startTime, player));
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.setOnVideoRunningListener(videoRunningListener);
                mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
                mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
                mediaPlayer.setOnInfoListener(infoListener);
                if (CommonConfig.tinyAlsaMode) {
                    mediaPlayer.setTinyAlsaOpen(true);
                    mediaPlayer.setAudioRemoteSampleRate(48000);
                }
                if(AppConfig.uiConfig.player.audioSync) {
                    mediaPlayer.setVideoDelayTime(-VolumeState.VolumeStateReader.getCurrentVolume());
                }

                // For example, audioTrack 1 loads abc_L.mp3, while 0 or -1 loads abc_R.mp3.
                mediaPlayer.setDataSource(audioTrack == 1 ? lsResult.getAudioLeft() : lsResult.getAudioRight(), extraData);

                // The emitted result triggers onDecryptResult, which starts the real prepare.
                emitter.onNext(lsResult);
                emitter.onComplete();


            }
        } else {
            // A missing .ls file becomes a FileNotFoundException, which onLsError turns into
            // onFileNotFound.
            emitter.onError(new FileNotFoundException("file not exist: " + sourcePath));
        }
    }

    private void onLsPrepared(long startTime, IMediaPlayer mp) {
        // Passes the field rather than the callback argument, the same as notifyPrepared.
        preparedListener.onPrepared(mediaPlayer);
        Logger2.debug("parseLiuShuiYing end cost: %d", System.currentTimeMillis() - startTime);
    }

    private void onDecryptResult(LsDecryptResult result) {
        mediaPlayer.prepareAsync();
    }

    private void onLsError(Throwable error) {
        Logger2.error(error, "parseLiuShuiYing");

        // A missing file is reported separately from all other failures, including exceptions
        // thrown during parsing.
        if(error instanceof FileNotFoundException) {
            playerListener.onFileNotFound(sourcePath);
        } else {

            playerListener.onError("parseLiuShuiYing " + error.getLocalizedMessage());
        }
    }
    @Override
    public void onLsFileDecrypted(String path, LsDecryptResult result) {
        Logger2.debug("parseLiuShuiYing onLsFileDecrypted: %s", path);
        // Results for any other path are dropped. An empty result ends with an error and no new
        // parse. Otherwise the parse restarts and now finds the extracted files.
        if(TextUtils.equals(path, sourcePath)) {
            if(result.isEmpty()) {
                playerListener.onError("parseLiuShuiYing decrypt failed");
            } else {
                cancelDecrypt();
                startLsDecrypt();
            }
        }
    }

    private void cancelDecrypt() {
        if(decryptDisposable != null && !decryptDisposable.isDisposed()) {
            decryptDisposable.dispose();
        }
    }

    @Override
    public void reset() {

        try {
            if (mediaPlayer != null) {
                // audioTrack becomes -1 only when a player exists; setMuted and onReset have empty
                // bodies in this class.
                mediaPlayer.reset();
                mediaPlayer.setIsLoop(loop);
                audioTrack = -1;
            }
            resetVolumeState();
            onReset();
            setMuted(true);
        } catch (Exception e) {
            Logger2.warn("reset error: %s", e.getLocalizedMessage());
        }
    }

    @Override
    public boolean isPlaying() {
        // False between start and the first rendered frame, and after completion or error.
        return rendering && !paused;
    }

    @Override
    public void seekTo(long time) {
        try {
            if (mediaPlayer != null) {
                // The player seeks by fraction of duration, for example 30000 of 120000 gives
                // 0.25.
                mediaPlayer.seek(time * 1.0f / getDuration());
            }
            // The stored level is applied again after every seek request.
            applyVolume(volumeLevel);
        } catch (IllegalStateException e) {
            Logger2.warn("seekTo: %d", time);
        }
    }

    @Override
    public void release() {
        try {
            if (mediaPlayer != null) {
                // The player is reset and stopped but kept in the field, so later calls still
                // reach it.
                mediaPlayer.reset();
                mediaPlayer.stop();
            }
            resetVolumeState();
        } catch (IllegalStateException e) {
            Logger2.warn("release");
        }
    }

    @Override
    public long getCurrentPosition() {
        long result = 0;
        try {
            // Any failure, including a missing player, yields 0; getDuration below works the same
            // way.
            result = mediaPlayer.getCurPosition();
        } catch (Exception e) {
            Logger2.warn("getCurrentPosition");
        }
        return result;
    }

    @Override
    public long getDuration() {
        long result = 0;
        try {
            result = mediaPlayer.getDuration();
        } catch (Exception e) {
            Logger2.warn("getDuration");
        }
        return result;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercent;
    }

    @Override
    public void setSurface(Surface surface) {
        try {
            this.surface = surface;
            if (mediaPlayer != null) {
                // When paused, the player is briefly resumed at volume 0 so the new surface gets a
                // frame, then paused again and its volume restored. In tinyAlsa mode the stored
                // level is saved because the player holds the mapped table value, not the level
                // applyVolume expects.
                if(paused) {//之前是暂停状态
                    //静音
                    int volume = CommonConfig.tinyAlsaMode ? volumeLevel : mediaPlayer.getVolume();
                    applyVolume(0);
                    //临时播放
                    mediaPlayer.resume();
                    //渲染画面
                    mediaPlayer.setSurface(surface);
                    //恢复暂停
                    mediaPlayer.pause();
                    //恢复音量
                    applyVolume(volume);
                } else {
                    mediaPlayer.setSurface(surface);
                }
            }
        } catch (Exception e) {
            // Swallowed because the volumeTable lookup in applyVolume can throw it; every other
            // exception is reported.
            if(e instanceof ArrayIndexOutOfBoundsException) {
                //ignore
            } else {
                playerListener.onError("setSurface " + e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        try {
            if (holder == null) {
                // A null holder detaches the surface through setSurface(null).
                setSurface(null);
            } else {
                setSurface(holder.getSurface());
            }
        } catch (Exception e) {
            playerListener.onError("setDisplay " + e.getLocalizedMessage());
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        try {
            // The louder channel sets the level, for example (0.3, 0.5) gives 50, with the
            // fraction truncated.
            if (leftVolume > rightVolume) {
                volumeLevel = (int) (leftVolume * 100f);
            } else {
                volumeLevel = (int) (rightVolume * 100f);
            }
            if (mediaPlayer != null) {
                applyVolume(volumeLevel);
            }

            if (leftVolume == 0 && rightVolume > 0) {
                channelMode = 2;
            } else if (rightVolume == 0 && leftVolume > 0) {
                channelMode = 1;
            } else if (channelMode != 0) {
                channelMode = 0;
            }
            if (mediaPlayer != null) {
                mediaPlayer.setAudioChannelMode(channelMode);
            }
        } catch (Exception e) {
            Logger2.warn("setVolume: %f %f", leftVolume, rightVolume);
        }
    }

    @Override
    public void setLooping(boolean looping) {
        // Stored even when there is no player yet, so reset applies it later.
        this.loop = looping;
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setIsLoop(looping);
            }
        } catch (Exception e) {
            Logger2.warn("setLooping: %b", looping);
        }
    }

    @Override
    public void selectTrack(int track) {
        try {
            // For .ls sources no stream is switched and the index only takes effect at the next
            // parse. If selectAudioStream throws, audioTrack keeps its old value.
            if (!isLsFile()) {
                mediaPlayer.selectAudioStream(track);
            }
            audioTrack = track;
        } catch (Exception e) {
            Logger2.warn("selectTrack: %d %s", track, e.getLocalizedMessage());
        }
    }

    @Override
    public int getSelectedAudioTrackIndex() {
        return audioTrack;
    }

    @Override
    public int getTrackCount() {
        // .ls sources report their two mp3 files. Other sources report the audio stream count plus
        // one, for example 2 streams give 3.
        if(isLsFile()) {
            return 2;
        } else {
            return getAudioTrackCount() + 1;
        }
    }

    @Override
    public int getAudioTrackCount() {
        if(isLsFile()) {
            return 2;
        }
        int result = 0;
        try {
            if (mediaPlayer != null) {
                result = mediaPlayer.getAudioStreamCount();
            }
        } catch (Exception e) {
            Logger2.warn("getAudioTrackCount: %s", e.getLocalizedMessage());
        }
        return result;
    }

    @Override
    public String getLyricText() {
        String lyrics = "";
        try {
            // .ls lyrics come from the parsed text file; others are decoded as GB2312 from the
            // player's embedded lyrics. Any failure returns "".
            if(isLsFile()) {
                if(lsResult != null) {
                    lyrics = lsResult.getLyricText();
                }
            } else {
                if (mediaPlayer != null) {
                    lyrics = new String(mediaPlayer.getAudioLyrics(), Charset.forName("GB2312"));
                }
            }
        } catch (Exception e) {
            //ignore
        }
        return lyrics;
    }

    private boolean isLsFile() {
        // The match is case-sensitive, so SONG.LS is not treated as .ls; isMp3File works the same
        // way.
        return sourcePath != null && sourcePath.endsWith(".ls");
    }

    private boolean isMp3File() {
        return sourcePath != null && sourcePath.endsWith(".mp3");
    }

    private void resetVolumeState() {
        volumeLevel = 0;
    }

    private void applyVolume(int volume) {
        if(CommonConfig.tinyAlsaMode) {
            // Levels are grouped in steps of 7 and rounded up: 0 gives index 0 (-100), 50 gives 8
            // (-25) and 100 gives 15 (-4). Levels above 105 fall past the 16 entries.
            int index = (int)Math.ceil(volume / 7f);
            int setVolume = volumeTable[index];
            Logger2.debug("setPlayerVolume %s %s %s", volume, index, setVolume);
            mediaPlayer.setVolume(setVolume);
        } else {
            // Outside tinyAlsa mode the 0–100 level is passed through unchanged.
            mediaPlayer.setVolume(volume);
        }
    }

    /**
     * Speed, pitch, layout and mute requests are accepted and ignored. Pitch level, cache and rate
     * figures report 0, and the codec name is empty.
     */
    @Override
    public void setSpeed(float speed) {}

    @Override
    public void setPitch(int track, PitchListener listener) {}

    @Override
    public void setVideoLayout(VideoLayoutView layoutView) {}


    @Override
    public void setMuted(boolean muted) {}

    @Override
    public int getPitchLevel() {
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
    public long getBitRate() { return 0; }
    @Override
    public long getTcpSpeed() { return 0; }

    @Override
    public String getVideoCodecName() {
        return "";
    }

    @Override
    public void onReset() {}

    private void onReady(IMediaPlayer iMediaPlayer) {
        Logger2.info("onReady");
        // The surface is attached on every prepare, so one set before loading still takes effect.
        mediaPlayer.setSurface(surface);
        if (CommonConfig.tinyAlsaMode) {
            // In tinyAlsa mode playback begins at the lowest table volume until setVolume or a
            // seek applies the stored level.
            applyVolume(0);
        }
        playerListener.onPrepared();
    }

    private void onVideoRunning(IMediaPlayer iMediaPlayer) {
        Logger2.info("onVideoRunning");
        // From here start() resumes instead of restarting, and isPlaying can report true.
        rendering = true;
        playerListener.onRenderingStart();
    }

    private void onSeekComplete(IMediaPlayer iMediaPlayer) {
        Logger2.info("OnSeekComplete position:%s", mediaPlayer.getCurPosition());
    }

    private void onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        Logger2.info("OnInfo what: %s", what);
        // The 701 sent while a .ls file awaits extraction goes to playerListener directly, not
        // through this method.
        playerListener.onInfo(what, extra);
    }

    private void onCompletion(IMediaPlayer iMediaPlayer) {
        Logger2.info("onCompletion ............. ");
        // Cleared so the next start() plays from the beginning instead of resuming.
        rendering = false;
        playerListener.onCompletion();
    }

    private boolean onPlayerError(IMediaPlayer iMediaPlayer, int framework_err, int impl_err) {
        // Clears the rendering flag and passes both error codes to playerListener as text.
        rendering = false;
        playerListener.onError("Player onError framework_err:" + framework_err + " impl_err:" + impl_err);
        return true;
    }
}

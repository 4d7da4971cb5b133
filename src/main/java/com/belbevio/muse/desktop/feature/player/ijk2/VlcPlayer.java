/*
 * Plays karaoke media through one VLC-type IMediaPlayer from MediaPlayerFactory plus two android
 * MediaPlayers, and picks the source kind from the suffix of dataPath. For ".ls" sources the left
 * and right audio files are found in a sibling directory and played on leftPlayer and rightPlayer.
 * For ".mp3" sources the file plays on leftPlayer alone, and anything else plays entirely on the
 * VLC player. When videoUrl is set, the VLC player shows that video next to the audio. The usual
 * call order is constructor, initPlayer, setDataSource or setDataSourceWithVideo, prepareAsync,
 * then start, with reset or release between songs. Parsing runs on RxJava worker threads and
 * reports on the main thread, while track switching runs on a private HandlerThread.
 */
package com.belbevio.muse.desktop.feature.player.ijk2;

import android.app.Application;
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
import com.belbevio.muse.desktop.common.bean.LsDecryptResult;
import com.belbevio.muse.desktop.feature.be.player.PlayerCallback;
import com.belbevio.muse.desktop.feature.be.e.dualplayer.BasePlayer;
import com.belbevio.muse.desktop.feature.be.e.dualplayer.PitchListener;
import com.belbevio.muse.desktop.feature.system.SystemCommands;
import com.belbevio.muse.desktop.ui.video.layout.view.MasterMaskView;
import com.belbevio.muse.desktop.ui.video.layout.view.SlaveMaskView;
import com.belbevio.muse.desktop.ui.video.layout.view.VideoLayoutView;
import com.player.sc.interfaces.IMediaPlayer;
import com.player.sc.interfaces.ITrackInfo;
import com.player.sc.misc.MediaPlayerFactory;
import com.player.sc.mulitwindow.MulitDisplay;
import com.player.sc.mulitwindow.widget.MasterGlSurfaceView;
import com.player.sc.mulitwindow.widget.SlaveGlSurfaceView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Uses the inherited playerListener, lsDecryptListener and isReusable. reset and release clear
 * started, currentTrack and pitch.
 */
public class VlcPlayer extends BasePlayer {
    /**
     * Gates getCurrentPosition and getDuration so that both report 0 before start succeeds.
     * initPlayer, reset and release clear it.
     */
    private boolean started = false;
    /**
     * Created anew by each initPlayer call. It carries the video for every source, and all audio
     * for sources that are neither .ls nor .mp3.
     */
    protected IMediaPlayer player;
    //用于mp3伴唱原唱。liushuiying伴唱左音轨
    protected MediaPlayer leftPlayer;
    //用于liushuiying伴唱右音轨
    protected MediaPlayer rightPlayer;

    /**
     * Rebuilt only by loadTrackInfos, which getTrackCount calls. The handler indexes entries 1 and
     * 2 of the list from the last such call.
     */
    private List<ITrackInfo> trackInfos;

    /**
     * Set only by setDataSourceWithVideo, and setDataSource leaves it unchanged. A non-empty value
     * makes the VLC player play this video alongside .ls or .mp3 audio.
     */
    private String videoUrl;

    /**
     * Its suffix decides the source kind through isLsSource and isMp3Source. Both data-source
     * setters write it.
     */
    private String dataPath;//流水莹/mp3/视频路径
    /**
     * Filled on the parse thread. initPlayer and onParseError set it to null, so getLyricText then
     * returns "".
     */
    private LsDecryptResult lsResult;//流水莹
    /**
     * Holds the last value read from the system property. getCurrentPosition adds it to .ls
     * positions.
     */
    private int audioDelay;
    private boolean audioDelayApplied = false;
    /**
     * 0 means stereo, 2 left and 3 right. setVolume sends a stereo command only when leaving a
     * nonzero mode.
     */
    public int channelMode = 0;
    private int bufferPercent;
    /**
     * Holds the last value passed to selectTrack, or -1 after reset or release. For .ls sources it
     * also picks which player reports the position.
     */
    public int currentTrack;
    /**
     * Holds the clamped level last applied by applyPitch.
     */
    private int pitch;
    private MasterMaskView masterView;
    private SlaveMaskView slaveView;
    private MulitDisplay display;
    /**
     * Kept so that reset can apply it again to all three players.
     */
    private boolean looping;
    /**
     * The running .ls or .mp3 parse. It is disposed before a new parse starts and in reset and
     * release, so a stale parse delivers no result.
     */
    private Disposable loadDisposable;
    private Disposable pitchDisposable;
    /**
     * The fallback that getCurrentPosition returns when it reads 0. Only initPlayer clears it.
     */
    private long lastPosition;
    protected Context context;
    /**
     * Started in the constructor. Its looper runs every track-switch message.
     */
    private final HandlerThread handlerThread;
    private final PlayerHandler handler;

    /**
     * Keeps the application context, which initPlayer casts to Application. Sets the static
     * VlcConfig.enabled flag and starts the track-switch thread.
     */
    public VlcPlayer(Context context) {
        this.context = context.getApplicationContext();
        VlcConfig.enabled = true;
        handlerThread = new HandlerThread("SdmA40VlcPlayer");
        handlerThread.start();
        handler = new PlayerHandler(handlerThread.getLooper());
    }

    /**
     * Message what 1 or 2 names the requested track. arg1 1 means swap volumes between leftPlayer
     * and rightPlayer, and arg1 2 means call selectTrack on the VLC player.
     */
    private class PlayerHandler extends Handler {

        PlayerHandler(Looper looper) {
            super(looper);
        }

        /**
         * removeMessages(1) drops an earlier what=1 request but leaves a pending what=2 in the
         * queue. Audio sources send at once. Video sources wait 200 ms and send only when
         * currentTrack is not already 1. selectTrack updates currentTrack after this call, so a
         * second selectTrack(1) in a row posts nothing.
         */
        void requestAudioTrack() {
            removeMessages(1);
            Message message = new Message();
            message.what = 1;
            if (isLsSource() || isMp3Source()) {
                message.arg1 = 1;
                sendMessage(message);
            } else {
                message.arg1 = 2;
                if (currentTrack != 1) {
                    sendMessageDelayed(message, 200);
                }
            }
        }

        /**
         * Mirrors requestAudioTrack for track 2: only a what=2 request is replaced, and video
         * sources skip the post when currentTrack is already 2.
         */
        void requestSubtitleTrack() {
            removeMessages(2);
            Message message = new Message();
            message.what = 2;
            if (isLsSource() || isMp3Source()) {
                message.arg1 = 1;
                sendMessage(message);
            } else {
                message.arg1 = 2;
                if (currentTrack != 2) {
                    sendMessageDelayed(message, 200);
                }
            }
        }

        /**
         * Both cases need player to be non-null. Any exception, such as trackInfos still being
         * null, is swallowed and the switch is lost.
         */
        @Override
        public void handleMessage(Message msg) {
            //arg1 == 1：流水莹/mp3 通过左右播放器音量切换；否则切换视频音轨
            boolean workaround = msg.arg1 == 1;
            try {
                switch (msg.what) {
                    case 1:
                        if (player != null) {
                            // Track 1 makes leftPlayer fully audible and mutes rightPlayer. Track
                            // 2 below does the opposite.
                            if (workaround) {
                                leftPlayer.setVolume(1, 1);
                                rightPlayer.setVolume(0, 0);
                            } else {
                                // Entry 1 exists only when the VLC player reported two or more
                                // tracks. With a single track the request does nothing.
                                if (trackInfos.size() > 1) {
                                    Timber.v("do selectTrack 1");
                                    player.selectTrack(trackInfos.get(1));
                                }
                            }
                        }
                        break;
                    case 2:
                        if (player != null) {
                            if (workaround) {
                                leftPlayer.setVolume(0, 0);
                                rightPlayer.setVolume(1, 1);
                            } else {
                                // Entry 2 needs at least three reported tracks. For example, a
                                // stream with two tracks ignores a track-2 request.
                                if (trackInfos.size() > 2) {
                                    Timber.v("do selectTrack 2");
                                    player.selectTrack(trackInfos.get(2));
                                }
                            }
                        }
                        break;
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Runs getprop for persist.sys.audiodelay. Any output that Integer.parseInt rejects, including
     * no output, yields 0.
     */
    private int readAudioDelay() {
        String res = SystemCommands.execCommandOutput(new String[]{"getprop", "persist.sys.audiodelay"});
        int value = 0;
        try {
            value = Integer.parseInt(res);
        } catch (Exception ignore) {

        }
        return value;
    }

    /**
     * Creates a fresh VLC player and clears the per-preparation flags. It reuses existing android
     * players by resetting them to idle, so they can take a new data source, then wires the
     * listeners. playerCallback.onPlayerReady is called synchronously at the end.
     */
    @Override
    public void initPlayer(PlayerCallback playerCallback) {
        player = MediaPlayerFactory.CreatMediaPlayer((Application) context,
                MediaPlayerFactory.MediaPlayerType.VLC_PLAYER);
        player.setLog(null, true, true);
        started = false;
        audioDelayApplied = false;
        lastPosition = 0;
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
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnErrorListener(errorListener);
        player.setOnCompletionListener(completionListener);
        player.setOnBufferingUpdateListener(bufferingListener);
        // The start-play event goes to applyAudioDelay, which also reports onRenderingStart.
        player.setOnStartPlayListener(this::applyAudioDelay);
        player.setOnPreparedListener(preparedListener);
        playerCallback.onPlayerReady();
    }

    /**
     * Registered as the start-play listener. It acts only once per preparation: initPlayer and
     * prepareAsync clear the flag. The first start after that applies the delay and reports
     * onRenderingStart.
     */
    private void applyAudioDelay(IMediaPlayer mp) {
        if (!audioDelayApplied) {
            // The property is read again for each preparation, so a changed value takes effect on
            // the next source. setAudioDelay receives the value times 1000, so 150 becomes 150000.
            audioDelay = readAudioDelay();
            if (audioDelay != 0) {
                Timber.d("SdmA40VlcPlayer setAudioDelay %s", audioDelay);
                mp.setAudioDelay(audioDelay * 1000L);
            }
            audioDelayApplied = true;
            playerListener.onRenderingStart();
        }
    }

    /**
     * Routes output to STREAM_MUSIC: on Lollipop and later through a legacy stream type in
     * AudioAttributes, on older versions through setAudioStreamType. createRightPlayer is the same
     * for rightPlayer.
     */
    private void createLeftPlayer() {
        leftPlayer = new MediaPlayer();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final AudioAttributes attributes = new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build();
            leftPlayer.setAudioAttributes(attributes);
        } else {
            leftPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    private void createRightPlayer() {
        rightPlayer = new MediaPlayer();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final AudioAttributes attributes = new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build();
            rightPlayer.setAudioAttributes(attributes);
        } else {
            rightPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    public void setDataSource(String path, Map<String, String> headers) {
        try {
            // Stored before the null check, so a null path makes both isLsSource and isMp3Source
            // false.
            dataPath = path;
            if (path == null) {
                playerListener.onError("setDataSource fail, path is null");
                return;
            }
            Uri uri = Uri.parse(path);
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                if (!new File(path).exists()) {
                    playerListener.onFileNotFound(dataPath);
                    return;
                }
                // Only this branch and the http branch return after a not-found report. In those
                // cases the player has no data source.
                player.setDataSource(dataPath);
            } else if ("file".equalsIgnoreCase(scheme)) {
                player.setDataSource(uri.getPath());
            } else if ("http".equalsIgnoreCase(scheme)) {
                // Only a localhost URL whose derived path starts with "//" and does not exist is
                // reported missing. Every other http URL goes to the player with the context.
                // "https" does not equal "http", so it takes the last branch as a raw string.
                String logicPath = UrlUtils.a(uri.getEncodedPath());
                //proxy:http://localhost://mnt/usb0/...
                //程序运行过程中u盘被移除
                if (path.startsWith("http://localhost") && logicPath.startsWith("//")
                        && !new File(logicPath).exists()) {
                    playerListener.onFileNotFound(logicPath);
                    return;
                }
                player.setDataSource(context, uri);
            } else {
                player.setDataSource(dataPath);
            }
        } catch (Exception e) {
            playerListener.onError("setDataSource");
        }
    }

    /**
     * 专给prepareAsync流水莹用的属性
     */
    @Override
    public void setDataSourceWithVideo(String dataPath, String videoUrl) {
        // Only stores the paths. Existence checks happen later, in the parse that prepareAsync
        // starts.
        this.dataPath = dataPath;
        this.videoUrl = videoUrl;
    }

    @Override
    public void setSurface(Surface surface) {

    }

    @Override
    public void setDisplay(SurfaceHolder sh) {

    }

    @Override
    public void start() {
        Timber.v("start");
        try {
            if (shouldPlayVideo()) {
                player.start();
            }
            if (isLsSource()) {
                leftPlayer.start();
                rightPlayer.start();
            } else if (isMp3Source()) {
                leftPlayer.start();
            } else {
                //重置变调参数
                player.setPitchShift(0);
            }
            started = true;
        } catch (IllegalStateException e) {
            playerListener.onError("start");
        }
    }

    @Override
    public boolean pause() {
        try {
            if (shouldPlayVideo()) {
                player.pause();
            }
            if (isLsSource()) {
                leftPlayer.pause();
                rightPlayer.pause();
            } else if (isMp3Source()) {
                leftPlayer.pause();
            }
            return true;
        } catch (IllegalStateException e) {
            playerListener.onError("pause");
        }
        return false;
    }

    @Override
    public void stop() {
        try {
            if (shouldPlayVideo()) {
                player.stop();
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

    @Override
    public void prepareAsync() {
        // Allows applyAudioDelay and its onRenderingStart to fire again for the new source.
        audioDelayApplied = false;
        try {
            // Cancels a parse still running for an earlier source.
            disposeLoad();
            if (isLsSource()) {
                parseLsAsync();
            } else if (isMp3Source()) {
                parseMp3Async();
            } else {
                // The .ls and .mp3 parses replace this listener with one that restarts the video,
                // so plain sources must register it again here.
                player.setOnCompletionListener(completionListener);
                player.prepareAsync();
            }
        } catch (Exception e) {
            playerListener.onError("prepareAsync " + e.getLocalizedMessage());
        }
    }

    private void parseLsAsync() {
        // The parse runs on a new thread and its result or error arrives on the main thread. Any
        // exception thrown inside parseLsFile reaches onParseError through RxJava.
        loadDisposable = Observable.create((ObservableOnSubscribe<LsDecryptResult>) this::parseLsFile)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<LsDecryptResult>) this::onLsResultReady, (Consumer<Throwable>) this::onParseError);
    }

    /**
     * The audio directory is the .ls file's parent plus its name up to the first dot, so
     * "/mnt/usb0/song.v2.ls" gives "/mnt/usb0/song". There a .txt file is the lyric, "_L.mp3" the
     * left audio and "_R.mp3" the right audio. When several files match, the last one listed wins.
     */
    private void parseLsFile(ObservableEmitter<LsDecryptResult> emitter) throws Exception {
        long startTime = System.currentTimeMillis();
        Timber.d("parseLiuShuiYing start: %s", dataPath);
        lsResult = new LsDecryptResult();
        File file = new File(dataPath);
        if (file.exists()) {
            String fileName = file.getName().split("\\.")[0];
            String lsFilePath = file.getParent() + "/" + fileName;
            if (FileUtils.a(lsFilePath)) {
                for (File value : new File(lsFilePath).listFiles()) {
                    if (value.getName().endsWith(".txt")) {
                        lsResult.setLyric(value.getPath());
                    } else if (value.getName().endsWith("_L.mp3")) {
                        lsResult.setAudioLeft(value.getPath());
                    } else if (value.getName().endsWith("_R.mp3")) {
                        lsResult.setAudioRight(value.getPath());
                    }
                }
            }
            // When nothing was taken from the directory, code 701 is reported and decryption is
            // requested. The emitter gets no event, and onLsFileDecrypted later starts a new
            // parse.
            if (lsResult.isEmpty()) {
                playerListener.onInfo(701, 0);
                lsDecryptListener.onDecryptLsFile(dataPath);
            } else {
                lsResult.setLyricText(FileUtils.a(lsResult.getLyric(), "GB2312"));
                // A reusable player is reset so that it accepts a new data source.
                if (isReusable()) {
                    player.reset();
                }
                // When the video ends it is reloaded and prepared again, so it keeps running under
                // the audio. The end of the song comes from leftPlayer instead.
                player.setOnCompletionListener(mp -> onVideoCompletion(mp));
                if (!isVideoUrlEmpty()) {
                    Timber.v("videoUrl %s", videoUrl);
                    Uri uri = Uri.parse(videoUrl);
                    String scheme = uri.getScheme();
                    // Same scheme routing as setDataSource, except that a missing video is only
                    // reported and the audio still gets prepared.
                    if (TextUtils.isEmpty(scheme)) {
                        if (!new File(videoUrl).exists()) {
                            playerListener.onFileNotFound(videoUrl);
                        } else {
                            player.setDataSource(videoUrl);
                        }
                    } else if ("file".equalsIgnoreCase(scheme)) {
                        player.setDataSource(uri.getPath());
                    } else if ("http".equalsIgnoreCase(scheme)) {
                        String logicPath = UrlUtils.a(uri.getEncodedPath());
                        //proxy:http://localhost://mnt/usb0/...
                        //程序运行过程中u盘被移除
                        if (videoUrl.startsWith("http://localhost") && logicPath.startsWith("//")
                                && !new File(logicPath).exists()) {
                            playerListener.onFileNotFound(logicPath);
                        } else {
                            player.setDataSource(context, uri);
                        }
                    } else {
                        player.setDataSource(videoUrl);
                    }
                }
                // initMasterDisplay dereferences masterView, so setMasterView must be called
                // before preparing, or the parse fails through onParseError.
                initMasterDisplay();
                attachSlaveSurface();
                if (isReusable()) {
                    leftPlayer.reset();
                }
                leftPlayer.setDataSource(lsResult.getAudioLeft());
                leftPlayer.setOnCompletionListener(mp -> onLeftAudioCompletion(mp));
                leftPlayer.setOnPreparedListener(null);
                // A blocking prepare on the parse thread with no listener, so leftPlayer reports
                // nothing by itself.
                leftPlayer.prepare();
                if (isReusable()) {
                    rightPlayer.reset();
                }
                rightPlayer.setDataSource(lsResult.getAudioRight());
                // Without a video, rightPlayer's prepare is what reports onPrepared and
                // onRenderingStart. With a video, the VLC player's prepared listener reports them
                // later.
                if (isVideoUrlEmpty()) {
                    rightPlayer.setOnPreparedListener(mp -> onRightAudioPrepared(mp));
                } else {
                    rightPlayer.setOnPreparedListener(null);
                }
                rightPlayer.prepare();
                Timber.d("parseLiuShuiYing end cost: %d", System.currentTimeMillis() - startTime);
                // Emits only after both audio players are prepared. onLsResultReady then prepares
                // the video.
                emitter.onNext(lsResult);
                emitter.onComplete();
            }
        } else {
            // onParseError turns this into onFileNotFound for dataPath.
            emitter.onError(new FileNotFoundException("file not exist: " + dataPath));
        }
    }

    /**
     * Reloads videoUrl as a raw string, without the scheme routing used at first load. An
     * IOException is only printed, and prepareAsync still runs.
     */
    private void onVideoCompletion(IMediaPlayer mp) {
        if (!isVideoUrlEmpty()) {
            player.reset();
            try {
                player.setDataSource(videoUrl);
            } catch (IOException e) {
                e.printStackTrace();
            }
            player.prepareAsync();
        }
    }

    /**
     * Only leftPlayer's end is reported as song completion. No completion listener is set on
     * rightPlayer.
     */
    private void onLeftAudioCompletion(MediaPlayer mp) {
        playerListener.onCompletion();
    }

    /**
     * Registered only when there is no video, so the audio prepare reports both readiness and
     * rendering start.
     */
    private void onRightAudioPrepared(MediaPlayer mp) {
        playerListener.onPrepared();
        playerListener.onRenderingStart();
    }

    private void onLsResultReady(LsDecryptResult note) {
        // Without a video nothing is left to do, because rightPlayer's prepare already reported.
        if (!isVideoUrlEmpty()) {
            player.prepareAsync();
        }
    }

    private void onParseError(Throwable t) {
        Timber.e(t, "parseLiuShuiYing");
        lsResult = null;
        if (t instanceof FileNotFoundException) {
            playerListener.onFileNotFound(dataPath);
        } else {
            playerListener.onError("parseLiuShuiYing " + t.getLocalizedMessage());
        }
    }

    @Override
    public void onLsFileDecrypted(String path, LsDecryptResult note) {
        Timber.v("parseLiuShuiYing onLsFileDecrypted: %s", path);
        if (TextUtils.equals(path, dataPath)) {
            if (note.isEmpty()) {
                playerListener.onError("parseLiuShuiYing decrypt failed");
            } else {
                disposeLoad();
                parseLsAsync();
            }
        }
    }

    private void disposeLoad() {
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
    }

    private void parseMp3Async() {
        // Same threading as parseLsAsync. Any exception in parseMp3File reaches onMp3Error.
        loadDisposable = Observable.create((ObservableOnSubscribe<Integer>) this::parseMp3File)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Integer>) this::onMp3Prepared, (Consumer<Throwable>) this::onMp3Error);
    }

    /**
     * The mp3 file itself plays on leftPlayer, and rightPlayer gets no source. Video routing and
     * display setup match parseLsFile, and a missing video is again only reported.
     */
    private void parseMp3File(ObservableEmitter<Integer> emitter) throws Exception {
        if (isReusable()) {
            player.reset();
        }
        player.setOnCompletionListener(mp -> onMp3VideoCompletion(mp));
        if (!isVideoUrlEmpty()) {
            Timber.v("videoUrl %s", videoUrl);
            Uri uri = Uri.parse(videoUrl);
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                if (!new File(videoUrl).exists()) {
                    playerListener.onFileNotFound(videoUrl);
                } else {
                    player.setDataSource(videoUrl);
                }
            } else if ("file".equalsIgnoreCase(scheme)) {
                player.setDataSource(uri.getPath());
            } else if ("http".equalsIgnoreCase(scheme)) {
                String logicPath = UrlUtils.a(uri.getEncodedPath());
                //proxy:http://localhost://mnt/usb0/...
                //程序运行过程中u盘被移除
                if (videoUrl.startsWith("http://localhost") && logicPath.startsWith("//")
                        && !new File(logicPath).exists()) {
                    playerListener.onFileNotFound(logicPath);
                } else {
                    player.setDataSource(context, uri);
                }
            } else {
                player.setDataSource(videoUrl);
            }
        }
        initMasterDisplay();
        attachSlaveSurface();
        if (isReusable()) {
            leftPlayer.reset();
        }
        leftPlayer.setDataSource(dataPath);
        leftPlayer.setOnCompletionListener(mp -> onMp3LeftCompletion(mp));
        // Without a video, leftPlayer's prepare reports onPrepared through onMp3RightPrepared.
        // Unlike the .ls path, it does not report onRenderingStart.
        if (isVideoUrlEmpty()) {
            leftPlayer.setOnPreparedListener(mp -> onMp3RightPrepared(mp));
        } else {
            leftPlayer.setOnPreparedListener(null);
        }
        leftPlayer.prepare();
        emitter.onNext(1);
        emitter.onComplete();
    }

    /**
     * Restarts the video when it ends, exactly as onVideoCompletion does for .ls sources.
     */
    private void onMp3VideoCompletion(IMediaPlayer mp) {
        if (!isVideoUrlEmpty()) {
            player.reset();
            try {
                player.setDataSource(videoUrl);
            } catch (IOException e) {
                e.printStackTrace();
            }
            player.prepareAsync();
        }
    }

    private void onMp3LeftCompletion(MediaPlayer mp) {
        playerListener.onCompletion();
    }

    private void onMp3RightPrepared(MediaPlayer mp) {
        // Called only for leftPlayer despite the name. It is registered only when no video
        // accompanies the mp3.
        playerListener.onPrepared();
    }

    private void onMp3Prepared(Object note) {
        // Prepares the video once the mp3 is ready. Failures are only logged.
        try {
            if (!isVideoUrlEmpty()) {
                player.prepareAsync();
            }
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    private void onMp3Error(Throwable t) {
        Timber.e(t, "prepareAsyncMp3");
        playerListener.onError("prepareAsyncMp3 " + t.getLocalizedMessage());
    }

    @Override
    public void reset() {
        try {
            disposeLoad();
            try {
                player.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (masterView != null) {
                masterView.setMask(true);
            }
            if (slaveView != null) {
                slaveView.setMask(true);
            }
            leftPlayer.reset();
            rightPlayer.reset();
            // Applies the stored looping flag again to all three players.
            player.setLooping(looping);
            leftPlayer.setLooping(looping);
            rightPlayer.setLooping(looping);
            onReset();
            pitch = 0;
            currentTrack = -1;
            started = false;
        } catch (Exception e) {
            Timber.w("SkA40MediaPlayer error: %s", e.getLocalizedMessage());
        }
    }

    @Override
    public void onReset() {

    }

    @Override
    public boolean isPlaying() {
        try {
            // Both .ls players start together and .mp3 uses only leftPlayer, so leftPlayer answers
            // for audio sources.
            if (isLsSource() || isMp3Source()) {
                return leftPlayer.isPlaying();
            }
            return player.isPlaying();
        } catch (Exception e) {
            Timber.w("isPlaying");
        }
        return false;
    }

    @Override
    public void seekTo(long msec) {
        Timber.v("seekTo %d", msec);
        try {
            if (isLsSource()) {
                leftPlayer.seekTo((int) msec);
                rightPlayer.seekTo((int) msec);
            } else if (isMp3Source()) {
                leftPlayer.seekTo((int) msec);
            } else {
                player.seekTo((int) msec);
            }
        } catch (IllegalStateException e) {
            Timber.w("seekTo: %d", msec);
        }
    }

    @Override
    public void release() {
        try {//复用时只重置，不释放
            // A reusable instance is paused, masked and reset like in reset, but without the
            // looping and onReset steps. Otherwise all three players are released. Only
            // IllegalStateException is caught.
            disposeLoad();
            if (isReusable()) {
                try {
                    player.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (masterView != null) {
                    masterView.setMask(true);
                }
                if (slaveView != null) {
                    slaveView.setMask(true);
                }
                leftPlayer.reset();
                rightPlayer.reset();
            } else {
                player.release();
                leftPlayer.release();
                rightPlayer.release();
            }
            pitch = 0;
            currentTrack = -1;
            started = false;
        } catch (IllegalStateException e) {
            Timber.w("release");
        }
    }

    @Override
    public void setSpeed(float speed) {

    }

    @Override
    public long getCurrentPosition() {
        long position = 0;
        try {
            if (started) {
                if (isLsSource()) {
                    if (leftPlayer != null && currentTrack == 1) {
                        position = leftPlayer.getCurrentPosition();
                    } else if (rightPlayer != null && currentTrack == 2) {
                        position = rightPlayer.getCurrentPosition();
                    }
                    if (audioDelay != 0) {
                        position += audioDelay;
                    }
                } else if (isMp3Source()) {
                    if (leftPlayer != null) {
                        position = leftPlayer.getCurrentPosition();
                    }
                } else {
                    if (player != null) {
                        position = player.getCurrentPosition();
                    }
                }
            }
        } catch (Exception e) {
            Timber.w("getCurrentPosition");
        }
        //位置为0时返回上一次的有效位置
        if (position != 0) {
            // Because initPlayer alone clears lastPosition, the last nonzero value keeps being
            // returned between reset and the next initPlayer.
            lastPosition = position;
        }
        return lastPosition;
    }

    @Override
    public long getDuration() {
        long duration = 0;
        try {
            if (started) {
                if (isLsSource() || isMp3Source()) {
                    if (leftPlayer != null) {
                        duration = leftPlayer.getDuration();
                    }
                } else {
                    if (player != null) {
                        duration = player.getDuration();
                    }
                }
            }
        } catch (Exception e) {
            Timber.w("getDuration");
        }
        return duration;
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
    public int getBufferPercentage() {
        return bufferPercent;
    }

    @Override
    public String getVideoCodecName() {
        return "";
    }

    /**
     * The MulitDisplay is built from the first master view's surface, which must be a
     * MasterGlSurfaceView. Later master views do not replace it, because display is already set.
     */
    public void setMasterView(MasterMaskView masterSlaveView) {
        Timber.v("setMasterDisplay");
        masterView = masterSlaveView;
        initMasterDisplay();
    }

    @Override
    public void setVideoLayout(VideoLayoutView masterSlaveView) {
        Timber.v("setSlaveDisplay");
        slaveView = (SlaveMaskView) masterSlaveView;
        attachSlaveSurface();
    }

    @Override
    public void setMuted(boolean muted) {

    }

    private void initMasterDisplay() {
        if (display == null) {
            display = new MulitDisplay((MasterGlSurfaceView) masterView.getSurfaceView());
        }
        player.setMulitDisplay(display);
    }

    private void attachSlaveSurface() {
        if (display != null && slaveView != null) {
            display.addSlaveSurfaceView((SlaveGlSurfaceView) slaveView.getSurfaceView());
        }
    }

    /**
     * Also forgets slaveView, so later prepares do not attach it again.
     */
    public void detachSlaves() {
        if (display != null) {
            display.removeAllSlaveSurfaceView();
        }
        slaveView = null;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        Timber.v("setVolume %f, %f", leftVolume, rightVolume);
        try {
            // For .ls and .mp3 sources the call does nothing, and only the track handler sets
            // their left and right levels.
            if (isLsSource() || isMp3Source()) {

            } else {
                // The volume pair is only mapped to channel routing. The level itself is never
                // applied. Only a side at exactly 0 is silent, so (0, 1) selects the right channel.
                if (leftVolume == 0 && rightVolume > 0) {
                    channelMode = 3;
                    player.setAudioChannel(IMediaPlayer.AudioOutputChannelType.AUDIO_CHANNEL_RIGHT);
                } else if (rightVolume == 0 && leftVolume > 0) {
                    channelMode = 2;
                    player.setAudioChannel(IMediaPlayer.AudioOutputChannelType.AUDIO_CHANNEL_LEFT);
                } else {
                    // For example, (1, 1) or (0, 0) after channelMode 3 switches back to stereo,
                    // while the same call in mode 0 sends nothing.
                    if (channelMode != 0) {
                        channelMode = 0;
                        player.setAudioChannel(IMediaPlayer.AudioOutputChannelType.AUDIO_CHANNEL_STEREO);
                    }
                }
            }
        } catch (Exception e) {
            Timber.w("setVolume: %f %f", leftVolume, rightVolume);
        }
    }

    @Override
    public void setLooping(boolean looping) {
        // Stored before touching the players, so reset can still apply it if one of them throws
        // here.
        this.looping = looping;
        try {
            player.setLooping(looping);
            leftPlayer.setLooping(looping);
            rightPlayer.setLooping(looping);
        } catch (Exception e) {
            Timber.w("setLooping: %b", looping);
        }
    }

    @Override
    public int getPitchLevel() {
        return pitch;
    }

    /**
     * The clamp bound for pitch levels. With the ratio 2^(level/12), 7 gives about 1.498.
     */
    public int getMaxPitch() {
        return 7;
    }

    @Override
    public void setPitch(int integer, PitchListener pitchCallback) {
        Timber.d("setPitch %s", integer);
        if (pitchDisposable != null && !pitchDisposable.isDisposed()) {
            pitchDisposable.dispose();
        }
        pitchDisposable = Observable.just(Integer.valueOf(integer))
                .subscribeOn(Schedulers.newThread())
                .map(this::applyPitch)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Boolean>) b -> notifyPitchSet(pitchCallback, b), (Consumer<Throwable>) Timber::v);
    }

    private Boolean applyPitch(Integer value) {
        // Clamps to ±7, so 12 becomes 7 and -10 becomes -7. For example, -3 gives a ratio of
        // 2^(-0.25), about 0.841.
        if (value < -getMaxPitch()) {
            value = -getMaxPitch();
        }
        if (value > getMaxPitch()) {
            value = getMaxPitch();
        }
        float level = value;
        float ratio = (float) Math.pow(2, value / 12.0);
        if (isLsSource()) {
            // On M and later, speed stays at 1.0 while pitch takes the ratio. Older versions pass
            // the raw level through reflection instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PlaybackParams params = leftPlayer.getPlaybackParams();
                params.setSpeed(1.0f);
                params.setPitch(ratio);
                leftPlayer.setPlaybackParams(params);

                PlaybackParams p = rightPlayer.getPlaybackParams();
                p.setSpeed(1.0f);
                p.setPitch(ratio);
                rightPlayer.setPlaybackParams(p);
            } else {
                setPitchReflect(level, leftPlayer);
                setPitchReflect(level, rightPlayer);
            }
        } else if (isMp3Source()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PlaybackParams params = leftPlayer.getPlaybackParams();
                params.setSpeed(1.0f);
                params.setPitch(ratio);
                leftPlayer.setPlaybackParams(params);
            } else {
                setPitchReflect(level, leftPlayer);
            }
        } else {
            // The VLC player gets the clamped level itself, not the ratio.
            player.setPitchShift(level);
            Timber.v("setPitchValue %s", level);
        }
        // Stored after the players accept it, so getPitchLevel reports the clamped value.
        pitch = value;
        return true;
    }

    private static void notifyPitchSet(PitchListener pitchCallback, Boolean b) {
        if (b) {
            pitchCallback.onPitchSet();
        }
    }

    /**
     * Looks up a public setPitch(float) on the runtime class. If there is none, the exception is
     * printed, pitch stays as it was and applyPitch still returns true.
     */
    private void setPitchReflect(float level, MediaPlayer mediaPlayer) {
        try {
            mediaPlayer.getClass().getMethod("setPitch", float.class)
                    .invoke(mediaPlayer, level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void selectTrack(int track) {
        Timber.v("selectTrack %d", track);
        try {//切换在 handler 线程中执行
            if (track == 1) {
                handler.requestAudioTrack();
            } else if (track == 2) {
                handler.requestSubtitleTrack();
            }
            currentTrack = track;
        } catch (Exception e) {
            Timber.w("selectTrack: %d %s", track, e.getLocalizedMessage());
        }
    }

    @Override
    public int getSelectedAudioTrackIndex() {
        return currentTrack;
    }

    @Override
    public int getTrackCount() {
        if (isLsSource()) {//流水莹+伴唱和原唱
            return loadTrackInfos(player) + 2;
        } else {
            return loadTrackInfos(player);
        }
    }

    @Override
    public int getAudioTrackCount() {
        if (isLsSource()) {//流水莹+伴唱和原唱
            return countAudioTracks(player) + 2;
        } else {
            return countAudioTracks(player);
        }
    }

    @Override
    public String getLyricText() {
        if (dataPath != null && dataPath.endsWith(".ls")) {
            if (lsResult != null) {
                return lsResult.getLyricText();
            }
        }
        return "";
    }

    /**
     * Replaces the list on each call. After an exception it returns how many entries were added,
     * possibly 0.
     */
    private int loadTrackInfos(IMediaPlayer iMediaPlayer) {
        trackInfos = new ArrayList<>();
        try {
            ITrackInfo[] infos = iMediaPlayer.getTrackInfo();
            if (infos != null && infos.length > 0) {
                trackInfos.addAll(Arrays.asList(infos));
            }
            Timber.v("trackInfos %s", trackInfos);
        } catch (Exception e) {
            Timber.w("getTrackCount: %s", e.getLocalizedMessage());
        }
        return trackInfos.size();
    }

    private int countAudioTracks(IMediaPlayer iMediaPlayer) {
        List<ITrackInfo> infos = new ArrayList<>();
        try {
            ITrackInfo[] trackInfos = iMediaPlayer.getTrackInfo();
            if (trackInfos != null) {
                for (ITrackInfo info : trackInfos) {
                    if (isAudioTrack(info)) {
                        if (!info.getInfoInline().contains("Disable")) {
                            infos.add(info);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Timber.w("getTrackCount: %s", e.getLocalizedMessage());
        }
        return infos.size();
    }

    private boolean isAudioTrack(ITrackInfo info) {
        return info.getTrackType() == 2;
    }

    /**
     * The suffix check is case-sensitive, so "SONG.LS" and "SONG.MP3" count as plain sources and
     * play on the VLC player.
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
     * True for plain sources, or for .ls and .mp3 sources with a video. "a.mp3" without a video
     * gives false.
     */
    private boolean shouldPlayVideo() {
        return (!isLsSource() && !isMp3Source()) || !isVideoUrlEmpty();
    }

    /**
     * Reports both error codes through playerListener.onError.
     */
    private final IMediaPlayer.OnErrorListener errorListener = (mp, framework_err, impl_err) -> {
        Timber.v("Player onError framework_err:" + framework_err + " impl_err:" + impl_err);
        playerListener.onError("Player onError framework_err:" + framework_err + " impl_err:" + impl_err);
        return true;
    };

    /**
     * Registered in initPlayer and again by prepareAsync for plain sources. The audio paths
     * replace it with a video-restart listener.
     */
    private final IMediaPlayer.OnCompletionListener completionListener = mp -> playerListener.onCompletion();

    private final IMediaPlayer.OnInfoListener infoListener = (mp, arg1, arg2) -> {
        playerListener.onInfo(arg1, arg2);
        return true;
    };

    private final IMediaPlayer.OnBufferingUpdateListener bufferingListener = (mp, percent) -> bufferPercent = percent;

    /**
     * Removes the masks that reset and release put up, then reports onPrepared. For .ls and .mp3
     * sources with a video, this is their only readiness report.
     */
    private final IMediaPlayer.OnPreparedListener preparedListener = mp -> {
        if (masterView != null) {
            masterView.setMask(false);
        }
        if (slaveView != null) {
            slaveView.setMask(false);
        }
        playerListener.onPrepared();
    };
}

/*
 * Plays a song in one of three ways, chosen only by the suffix of dataSource: a plain video
 * through one platform MediaPlayer, a .mp3 through a separate audio player, or a .ls song whose
 * left and right tracks play in two audio players. For .ls and .mp3 songs the video player only
 * shows an optional background video. Start, pause, stop, seek, volume and pitch each fan out to
 * the players that the suffix selects. Preparing a .ls song runs a background job that looks for
 * decrypted files next to the .ls file, asks lsDecryptListener to decrypt when it finds none, and
 * starts again through onLsFileDecrypted. Track switches are posted to a Handler on a private
 * HandlerThread, and the calls are expected in the order initPlayer, setDataSource or
 * setDataSourceWithVideo, prepareAsync, then start.
 */
package com.belbevio.muse.desktop.feature.lsplayer;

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
import com.belbevio.muse.desktop.ui.video.layout.view.VideoLayoutView;

import io.reactivex.disposables.Disposable;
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
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Holds three players: videoPlayer for the plain video or the background video, leftAudioPlayer
 * for the .mp3 or the _L track of a .ls song, and rightAudioPlayer for the _R track. initPlayer
 * creates videoPlayer anew on each call, but it keeps the two audio players and only resets them.
 */
public class LsMediaPlayer extends BasePlayer {

  // Non-standard scaling mode value passed to the platform player
  private static final int VIDEO_SCALING_MODE = 9999;

  protected Context context;
  protected MediaPlayer videoPlayer;
  protected MediaPlayer leftAudioPlayer;
  protected MediaPlayer rightAudioPlayer;

  private final HandlerThread handlerThread;
  private TrackSwitchHandler trackHandler;

  /**
   * Set only by setDataSourceWithVideo. When it is non-empty, the video player loads it as a
   * background video, and the video player's prepared event is reported in place of the audio
   * player's.
   */
  private String videoUrl;

  /**
   * Its suffix (.ls, .mp3 or anything else) decides which players every operation touches.
   * onLsFileDecrypted also compares against it to ignore results for other files.
   */
  private String dataSource;
  /**
   * Paths found for the current .ls song. initPlayer and onParseError clear it, and getLyricText
   * reads from it.
   */
  private LsDecryptResult decryptResult;
  /**
   * Set by start and cleared by initPlayer, reset and release. While it is false, position and
   * duration read as 0, and video track switches are delayed by one second.
   */
  private boolean started = false;
  /**
   * 1 picks the left track and 2 the right one for .ls songs. It starts at 0 and becomes -1 after
   * reset or release, and with either value setVolume leaves both .ls tracks silent.
   */
  public int selectedTrack;
  public int volumeMode = 0;
  private SurfaceHolder surfaceHolder;
  private VideoLayoutView displayView;
  /**
   * Last percentage from the buffering callback. Only videoPlayer has that callback, so .ls and
   * .mp3 audio never updates it.
   */
  private int bufferPercent;
  /**
   * Remembered so reset can set looping on videoPlayer again after resetting it.
   */
  private boolean looping;

  /**
   * The .ls job and the .mp3 job share this field, so cancelDecryption disposes whichever one is
   * running.
   */
  private Disposable decryptDisposable;
  private Disposable pitchDisposable;

  public LsMediaPlayer(Context context) {
    super();

    this.context = context.getApplicationContext();
    PlayerConfig.enabled = false;

    // The thread runs until a non-reusable release quits it. Its looper drives trackHandler, so
    // track switches run off the caller's thread.
    handlerThread = new HandlerThread("Og3568MediaPlayer");
    handlerThread.start();
    trackHandler = new TrackSwitchHandler(handlerThread.getLooper());
  }

  @Override
  public void initPlayer(PlayerCallback playerCallback) {
    // Releases any earlier video player before making a new one. The audio players are only reset,
    // and they get their completion and prepared listeners later, in the preparation jobs.
    if (videoPlayer != null) {
      videoPlayer.release();
    }
    videoPlayer = new MediaPlayer();
    started = false;
    decryptResult = null;

    if (leftAudioPlayer == null) {
      initLeftAudioPlayer();
    } else {
      leftAudioPlayer.reset();
    }
    if (rightAudioPlayer == null) {
      initRightAudioPlayer();
    } else {
      rightAudioPlayer.reset();
    }

    // All three players use the music stream: AudioAttributes on Lollipop and later, the legacy
    // stream type before that.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      AudioAttributes audioAttributes = new AudioAttributes.Builder()
          .setLegacyStreamType(AudioManager.STREAM_MUSIC)
          .build();
      videoPlayer.setAudioAttributes(audioAttributes);
    } else {
      videoPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    videoPlayer.setOnErrorListener(errorListener);
    videoPlayer.setOnCompletionListener(completionListener);
    videoPlayer.setOnInfoListener(infoListener);
    videoPlayer.setOnBufferingUpdateListener(bufferingListener);
    videoPlayer.setOnPreparedListener(preparedListener);
    videoPlayer.setOnVideoSizeChangedListener(videoSizeListener);

    // Called at once, before any data source has been set.
    playerCallback.onPlayerReady();
  }

  /**
   * Uses the same music-stream setup as the video player, so all three players are routed alike.
   */
  private void initLeftAudioPlayer() {
    leftAudioPlayer = new MediaPlayer();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      AudioAttributes audioAttributes1 = new AudioAttributes.Builder()
          .setLegacyStreamType(AudioManager.STREAM_MUSIC)
          .build();
      leftAudioPlayer.setAudioAttributes(audioAttributes1);
    } else {
      leftAudioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }
  }

  private void initRightAudioPlayer() {
    rightAudioPlayer = new MediaPlayer();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      AudioAttributes audioAttributes = new AudioAttributes.Builder()
          .setLegacyStreamType(AudioManager.STREAM_MUSIC)
          .build();
      rightAudioPlayer.setAudioAttributes(audioAttributes);
    } else {
      rightAudioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }
  }

  @Override
  public void setDataSource(String path, Map<String, String> headers) {
    try {
      // Stored before the null check, so a null path makes later calls treat the source as a plain
      // video.
      dataSource = path;

      if (path == null) {
        playerListener.onError("setDataSource fail, path is null");
        return;
      }

      Uri uri = Uri.parse(path);
      String scheme = uri.getScheme();
      if (TextUtils.isEmpty(scheme)) {
        if (!new File(path).exists()) {
          playerListener.onFileNotFound(path);
          return;
        }
        videoPlayer.setDataSource(path);
        videoPlayer.setVideoScalingMode(VIDEO_SCALING_MODE);
      } else if ("file".equalsIgnoreCase(scheme)) {
        videoPlayer.setDataSource(uri.getPath());
        videoPlayer.setVideoScalingMode(VIDEO_SCALING_MODE);
      } else if ("http".equalsIgnoreCase(scheme)) {
        String newPath = UrlUtils.decode(uri.getEncodedPath());
        // A local proxy URL points at a file on disk; report it missing instead of streaming
        if (path.startsWith("http://localhost") && newPath.startsWith("//") && !new File(newPath).exists()) {
          playerListener.onFileNotFound(newPath);
          return;
        }
        videoPlayer.setDataSource(path);
        videoPlayer.setVideoScalingMode(VIDEO_SCALING_MODE);
      } else {
        videoPlayer.setDataSource(path);
        videoPlayer.setVideoScalingMode(VIDEO_SCALING_MODE);
      }
    } catch (Exception e) {
      playerListener.onError("setDataSource");
    }
  }

  @Override
  public void setDataSourceWithVideo(String path, String videoUrl) {
    this.dataSource = path;
    this.videoUrl = videoUrl;
  }

  @Override
  public void start() {
    Timber.v("start");
    try {
      // The video player runs for a plain video, or for a .ls or .mp3 song that has a background
      // video. Both .ls tracks always play together, and setVolume decides which one is heard.
      if (usesVideoPlayer()) {
        videoPlayer.start();
      }

      if (isLsSource()) {
        leftAudioPlayer.start();
        rightAudioPlayer.start();
      } else if (isMp3Source()) {
        leftAudioPlayer.start();
      }

      // Reached only when no player threw, so a failed start leaves started false.
      started = true;
    } catch (IllegalStateException e) {
      playerListener.onError("start");
    }
  }

  @Override
  public boolean pause() {
    try {
      if (usesVideoPlayer()) {
        videoPlayer.pause();
      }

      if (isLsSource()) {
        leftAudioPlayer.pause();
        rightAudioPlayer.pause();
      } else if (isMp3Source()) {
        leftAudioPlayer.pause();
      }

      // Returns false only when a player throws IllegalStateException.
      return true;
    } catch (IllegalStateException e) {
      playerListener.onError("pause");
      return false;
    }
  }

  @Override
  public void stop() {
    try {
      if (usesVideoPlayer()) {
        videoPlayer.stop();
      }

      if (isLsSource()) {
        leftAudioPlayer.stop();
        rightAudioPlayer.stop();
      } else if (isMp3Source()) {
        leftAudioPlayer.stop();
      }
    } catch (IllegalStateException e) {
      playerListener.onError("stop");
    }
  }
  @Override
  public void prepareAsync() {
    try {
      // Cancels any earlier preparation first, so an older job cannot finish and set up players
      // after this one.
      cancelDecryption();

      if (isLsSource()) {
        decryptAndPrepare();
      } else if (isMp3Source()) {
        prepareMp3Async();
      } else {
        // A plain video prepares in the platform's own async way and reports through the
        // preparedListener set in initPlayer.
        videoPlayer.prepareAsync();
      }
    } catch (Exception e) {
      playerListener.onError("prepareAsync " + e.getLocalizedMessage());
    }
  }

  /**
   * Runs parseLsFile on a new thread, since it calls the blocking prepare, and delivers the result
   * on the main thread. When parseLsFile only requests decryption, it emits nothing, so neither
   * handler runs until onLsFileDecrypted starts a new job.
   */
  private void decryptAndPrepare() {
    decryptDisposable = Observable.create((ObservableOnSubscribe<LsDecryptResult>) this::parseLsFile)
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::prepareWhenReady, this::onParseError);
  }

  // The decrypted lyric and left/right channel mp3 files live in a folder named after the .ls file
  private void parseLsFile(ObservableEmitter emitter) throws Exception {
    long start = System.currentTimeMillis();
    Timber.d("parseLiuShuiYing start: %s", dataSource);

    decryptResult = new LsDecryptResult();

    File lsFile = new File(dataSource);
    if (!lsFile.exists()) {
      emitter.onError(new FileNotFoundException("file not exist: " + dataSource));
      return;
    }

    // The folder name is the part before the first dot: /music/song.v2.ls looks in /music/song.
    // Files ending in .txt, _L.mp3 and _R.mp3 are matched, and a later match replaces an earlier
    // one.
    String folder = lsFile.getName().split("\\.")[0];
    String folderPath = lsFile.getParent() + "/" + folder;
    if (FileUtils.isDirExists(folderPath)) {
      for (File f : new File(folderPath).listFiles()) {
        if (f.getName().endsWith(".txt")) {
          decryptResult.setLyric(f.getPath());
        } else if (f.getName().endsWith("_L.mp3")) {
          decryptResult.setAudioLeft(f.getPath());
        } else if (f.getName().endsWith("_R.mp3")) {
          decryptResult.setAudioRight(f.getPath());
        }
      }
    }

    if (decryptResult.isEmpty()) {
      // Not decrypted yet: request decryption, onLsFileDecrypted resumes preparing
      playerListener.onInfo(701, 0);
      lsDecryptListener.onDecryptLsFile(dataSource);
      return;
    }

    // The lyric file is decoded as GB2312 text.
    decryptResult.setLyricText(FileUtils.readFile(decryptResult.getLyric(), "GB2312"));

    // When the player is reusable, each player is reset before it gets a new source, since it may
    // still hold the previous song.
    if (isReusable()) {
      videoPlayer.reset();
    }
    // The background video always loops, whatever the looping field says.
    videoPlayer.setLooping(true);
    if(!isVideoUrlEmpty()){
      Timber.v("videoUrl %s", videoUrl);
      videoPlayer.setDataSource(videoUrl);
      videoPlayer.setVideoScalingMode(VIDEO_SCALING_MODE);
    }
    applyDisplay();
    // Called after applyDisplay, so when both a layout view and a surface holder are set, the
    // holder wins.
    videoPlayer.setDisplay(surfaceHolder);

    if (isReusable()) {
      leftAudioPlayer.reset();
    }
    leftAudioPlayer.setDataSource(decryptResult.getAudioLeft());
    leftAudioPlayer.setOnCompletionListener(completionListener);
    // The blocking prepare is allowed here because this method runs on the background thread.
    leftAudioPlayer.prepare();

    if (isReusable()) {
      rightAudioPlayer.reset();
    }
    rightAudioPlayer.setDataSource(decryptResult.getAudioRight());
    // Without a background video, only the right player reports readiness, and it is the last one
    // prepared, so onPrepared fires once after both tracks are ready. With a video, videoPlayer
    // reports it after prepareWhenReady.
    rightAudioPlayer.setOnPreparedListener(
      isVideoUrlEmpty() ? preparedListener : null
    );
    rightAudioPlayer.prepare();

    Timber.d("parseLiuShuiYing end cost: %d", System.currentTimeMillis() - start);

    emitter.onNext(decryptResult);
    emitter.onComplete();
  }

  /**
   * Runs on the main thread. Without a background video nothing is left to prepare, because the
   * right audio player has already reported.
   */
  private void prepareWhenReady(LsDecryptResult result) {
    if(!isVideoUrlEmpty()) {
      videoPlayer.prepareAsync();
    }
  }

  private void onParseError(Throwable e) {
    Timber.e(e, "parseLiuShuiYing");
    decryptResult = null;
    // FileNotFoundException comes only from the missing .ls check in parseLsFile. Anything else,
    // such as a prepare failure, is reported as a general error.
    if (e instanceof FileNotFoundException) {
      playerListener.onFileNotFound(dataSource);
    } else {
      playerListener.onError("parseLiuShuiYing " + e.getLocalizedMessage());
    }
  }

  @Override
  public void onLsFileDecrypted(String path, LsDecryptResult result) {
    Timber.v("parseLiuShuiYing onLsFileDecrypted: %s", path);
    if (TextUtils.equals(path, dataSource)) {
      if (result.isEmpty()) {
        playerListener.onError("parseLiuShuiYing decrypt failed");
      } else {
        cancelDecryption();
        decryptAndPrepare();
      }
    }
  }

  private void cancelDecryption() {
    if (decryptDisposable != null && !decryptDisposable.isDisposed()) {
      decryptDisposable.dispose();
    }
  }

  /**
   * Works like the .ls job, but with one audio player that loads dataSource directly. It reports
   * readiness through leftAudioPlayer when there is no background video.
   */
  private void prepareMp3Async() {
    decryptDisposable = Observable.create((ObservableOnSubscribe<Object>) emitter -> {
      if (isReusable()) {
        videoPlayer.reset();
      }
      videoPlayer.setLooping(true);
      if (!isVideoUrlEmpty()){
        videoPlayer.setDataSource(videoUrl);
        videoPlayer.setVideoScalingMode(VIDEO_SCALING_MODE);
      }
      applyDisplay();
      // Attaches the surfaceHolder's surface when setDisplay was called before preparing.
      if (surfaceHolder != null) {
        videoPlayer.setSurface(surfaceHolder.getSurface());
      }

      if (isReusable()) {
        leftAudioPlayer.reset();
      }
      leftAudioPlayer.setDataSource(dataSource);
      leftAudioPlayer.setOnCompletionListener(completionListener);
      leftAudioPlayer.setOnPreparedListener(
          isVideoUrlEmpty()?preparedListener:null);
      leftAudioPlayer.prepare();

      emitter.onNext(1);
      emitter.onComplete();
    }
    ).subscribeOn(Schedulers.newThread())
    .observeOn(AndroidSchedulers.mainThread())
    .subscribe(this::onMp3Ready, this::onMp3Error);
  }

  /**
   * A failed video prepare is only logged here, unlike the .ls path, where it reaches
   * onParseError.
   */
  private void onMp3Ready(Object o) {
    try{
      if(!isVideoUrlEmpty()) {
        videoPlayer.prepareAsync();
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
   * Cancels any preparation job and resets all three players. It then sets the video size listener
   * and the stored looping flag on videoPlayer again. Exceptions are only logged.
   */
  @Override
  public void reset() {
    try {
      cancelDecryption();
      videoPlayer.reset();
      leftAudioPlayer.reset();
      rightAudioPlayer.reset();

      videoPlayer.setOnVideoSizeChangedListener(videoSizeListener);
      videoPlayer.setLooping(looping);

      onReset();

      displayView = null;
      selectedTrack = -1;
      started = false;
    } catch (Exception e) {
      Timber.w("SkA40MediaPlayer error: %s", e.getLocalizedMessage());
    }
  }

  @Override
  public boolean isPlaying() {
    try {
      // For .ls and .mp3 the left player stands for the playing state, since the .ls tracks always
      // start and pause together.
      MediaPlayer mediaPlayer = isLsSource()||isMp3Source() ? leftAudioPlayer : videoPlayer;
      return mediaPlayer.isPlaying();
    } catch (Exception e) {
      Timber.w("isPlaying");
    }
    return false;
  }

  /**
   * The long is cast to int, so a time above Integer.MAX_VALUE milliseconds wraps around. Both .ls
   * tracks are seeked to stay in step, and the background video is not seeked.
   */
  @Override
  public void seekTo(long time) {
    Timber.v("seekTo %d", time);
    try {
      if (isLsSource()) {
        leftAudioPlayer.seekTo((int) time);
        rightAudioPlayer.seekTo((int) time);
      } else if(isMp3Source()) {
        leftAudioPlayer.seekTo((int) time);
      } else {
        videoPlayer.seekTo((int) time);
      }
    } catch (IllegalStateException e) {
      Timber.w("seekTo: %d", time);
    }
  }

  /**
   * A reusable player is only reset and keeps its thread. Otherwise all players are released and
   * the thread quits, and a later selectTrack then fails inside its own catch block.
   */
  @Override
  public void release() {
    try {
      cancelDecryption();

      if (isReusable()) {
        videoPlayer.reset();
        leftAudioPlayer.reset();
        rightAudioPlayer.reset();
      } else {
        videoPlayer.release();
        leftAudioPlayer.release();
        rightAudioPlayer.release();
      }

      displayView = null;
      selectedTrack = -1;
      started = false;
      if (!isReusable()) {
        handlerThread.quit();
        trackHandler = null;
      }
    } catch (IllegalStateException e) {
      Timber.w("release");
    }
  }

  /**
   * A .ls song reads the position from the selected track's player, so with selectedTrack at 0 or
   * -1 it returns 0. Before start it returns 0 for every source.
   */
  @Override
  public long getCurrentPosition() {
    try {
      if (started) {
        if (isLsSource()) {
          if (leftAudioPlayer != null && selectedTrack == 1) {
            return leftAudioPlayer.getCurrentPosition();
          } else if (rightAudioPlayer != null && selectedTrack == 2) {
            return rightAudioPlayer.getCurrentPosition();
          }
        } else if(isMp3Source()) {
          if(leftAudioPlayer == null) return 0;
          return leftAudioPlayer.getCurrentPosition();
        } else if (videoPlayer != null) {
          return videoPlayer.getCurrentPosition();
        }
      }
    } catch (Exception e) {
      Timber.w("getCurrentPosition");
    }
    return 0;
  }

  /**
   * For .ls and .mp3 the duration comes from leftAudioPlayer only.
   */
  @Override
  public long getDuration() {
    try {
      if (started) {
        if (isLsSource() || isMp3Source()) {
          if(leftAudioPlayer == null) return 0;
          return leftAudioPlayer.getDuration();
        } else if (videoPlayer != null) {
          return videoPlayer.getDuration();
        }
      }
    } catch (Exception e) {
      Timber.w("getDuration");
    }
    return 0;
  }

  @Override
  public int getBufferPercentage() {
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
   * The holder is always stored for the preparation jobs, but it reaches the video player at once
   * only for a plain video.
   */
  @Override
  public void setDisplay(SurfaceHolder sh) {
    try {
      surfaceHolder = sh;
      if(isLsSource() || isMp3Source()) return;
      videoPlayer.setDisplay(sh);
    } catch (Exception e) {
      playerListener.onError("setDisplay");
    }
  }

  /**
   * For .ls and .mp3 the view is applied later, in the preparation jobs, through applyDisplay.
   */
  @Override
  public void setVideoLayout(VideoLayoutView view) {
    displayView = view;
    if (!isLsSource() && !isMp3Source()) {
      applyDisplay();
    }
  }

  private void applyDisplay() {
    if (displayView != null) {
      videoPlayer.setDisplay(displayView.getHolder());
    }
  }
  /**
   * The background video is always muted for .ls and .mp3. For .ls, both values go to the selected
   * track's player only: with selectedTrack 2 and (0.5, 0.5), left gets (0, 0) and right gets
   * (0.5, 0.5).
   */
  @Override
  public void setVolume(float leftVolume, float rightVolume) {
    Timber.v("setVolume %f, %f", leftVolume, rightVolume);
    try {
      if (isLsSource()) {
        videoPlayer.setVolume(0, 0);
        leftAudioPlayer.setVolume(selectedTrack == 1 ? leftVolume : 0, selectedTrack == 1 ? rightVolume : 0);
        rightAudioPlayer.setVolume(selectedTrack == 2 ? leftVolume : 0, selectedTrack == 2 ? rightVolume : 0);
      } else if(isMp3Source()) {
        videoPlayer.setVolume(0, 0);
        leftAudioPlayer.setVolume(leftVolume, rightVolume);
        rightAudioPlayer.setVolume(0, 0);
      } else {
        videoPlayer.setVolume(leftVolume, rightVolume);
        leftAudioPlayer.setVolume(0, 0);
        rightAudioPlayer.setVolume(0, 0);
      }
      // Only a side at exactly 0 counts as silent. (0, 1.0) gives 3, (1.0, 0.0) gives 2, and
      // (0.4, 1.0), (0, 0) or (1, 1) gives 0.
      if (leftVolume == 0 && rightVolume > 0) {
        volumeMode = 3;
      } else if (rightVolume == 0 && leftVolume > 0) {
        volumeMode = 2;
      } else if (volumeMode != 0) {
        volumeMode = 0;
      }
    } catch (Exception e) {
      Timber.w("setVolume: %f %f", leftVolume, rightVolume);
    }
  }

  /**
   * Empty here; reset calls it after resetting the players.
   */
  @Override
  public void onReset() {
  }

  @Override
  public void setMuted(boolean muted) {
  }

  /**
   * Does nothing. applyPitch sets the speed to 1.0 on each pitch change.
   */
  @Override
  public void setSpeed(float speed) {
  }
  @Override
  public void setLooping(boolean loop) {
    looping = loop;
    try {
      videoPlayer.setLooping(loop);
      leftAudioPlayer.setLooping(loop);
      rightAudioPlayer.setLooping(loop);
    } catch (Exception e) {
      Timber.w("setLooping: %b", loop);
    }
  }

  @Override
  public long getTcpSpeed() {
    return 0;
  }

  /**
   * Turns the current pitch back into a step: pitch 1.18 gives (1.18 - 1.0) / 0.06 = 3. Below
   * Marshmallow, or when the player throws, it returns 0.
   */
  @Override
  public int getPitchLevel() {
    int currentStep = 0;
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (isLsSource() || isMp3Source()) {
          currentStep = Math.round((leftAudioPlayer.getPlaybackParams().getPitch() - 1.0f) / getPitchStep());
        } else {
          currentStep = Math.round((videoPlayer.getPlaybackParams().getPitch() - 1.0f) / getPitchStep());
        }
      }
    } catch (Exception ignored) {
    }
    return currentStep;
  }

  /**
   * Disposes any pitch change still pending, applies the new one on a new thread, and notifies the
   * listener on the main thread only when applyPitch returns true. Errors are only logged.
   */
  @Override
  public void setPitch(int pitch, PitchListener listener) {
    Timber.v("setPitch %s", pitch);

    if (pitchDisposable != null && !pitchDisposable.isDisposed()) {
      pitchDisposable.dispose();
    }
    pitchDisposable = Observable.just(pitch)
        .subscribeOn(Schedulers.newThread())
        .map(this::applyPitch)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(ok -> notifyPitchSet(listener, ok), Timber::v);
  }

  /**
   * Clamps the step to ±getMaxPitchSteps() and sets pitch = 1 + step × getPitchStep(), with the
   * speed held at 1.0. Step 10 is clamped to 7, giving 1.42, and step -3 gives 0.82. For .ls and
   * .mp3 only the audio players change, and below Marshmallow it returns false.
   */
  private Boolean applyPitch(Integer step) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;

    if (step < -getMaxPitchSteps()) step = -getMaxPitchSteps();
    if (step > getMaxPitchSteps()) step = getMaxPitchSteps();

    float pitchValue = 1.0F + step * getPitchStep();
    if (isLsSource()) {
      PlaybackParams params1 = leftAudioPlayer.getPlaybackParams();
      params1.setSpeed(1.0F);
      params1.setPitch(pitchValue);
      leftAudioPlayer.setPlaybackParams(params1);

      PlaybackParams params2 = rightAudioPlayer.getPlaybackParams();
      params2.setSpeed(1.0F);
      params2.setPitch(pitchValue);
      rightAudioPlayer.setPlaybackParams(params2);
    } else if(isMp3Source()){
      PlaybackParams params1 = leftAudioPlayer.getPlaybackParams();
      params1.setSpeed(1.0F);
      params1.setPitch(pitchValue);
      leftAudioPlayer.setPlaybackParams(params1);
    } else {
      PlaybackParams params = videoPlayer.getPlaybackParams();
      params.setSpeed(1.0F);
      params.setPitch(pitchValue);
      videoPlayer.setPlaybackParams(params);
    }
    Timber.v("setPitchValue %s", pitchValue);

    return true;
  }

  private static void notifyPitchSet(PitchListener listener, Boolean ok) {
    if (ok) listener.onPitchSet();
  }


  @Override
  public void selectTrack(int track) {
    Timber.v("selectTrack %d", track);
    try {
      if (track == 1) {
        trackHandler.selectFirstTrack();
      } else if (track == 2) {
        trackHandler.selectSecondTrack();
      }
      selectedTrack = track;
    } catch (Exception e) {
      Timber.w("selectTrack: %d %s", track, e.getLocalizedMessage());
    }
  }

  @Override
  public int getSelectedAudioTrackIndex() {
    return selectedTrack;
  }

  @Override
  public long getBitRate() {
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
  public String getVideoCodecName() {
    return "";
  }

  /**
   * For .ls, 2 is added for the two separate audio tracks to whatever videoPlayer reports.
   */
  @Override
  public int getTrackCount() {
    if(isLsSource()){
      return countAllTracks(videoPlayer) + 2;
    }
    return countAllTracks(videoPlayer);
  }

  @Override
  public int getAudioTrackCount() {
    if(isLsSource()){
      return countAudioTracks(videoPlayer) + 2;
    }
    return countAudioTracks(videoPlayer);
  }

  @Override
  public String getLyricText() {
    // Returns an empty string unless the source is .ls and a decryptResult exists.
    if (dataSource!= null && dataSource.endsWith(".ls")&&decryptResult!=null) {
      return  decryptResult.getLyricText();
    }
    return "";
  }

  /**
   * Any exception from reading track info makes the count 0.
   */
  private int countAllTracks(MediaPlayer player) {
    List<AndroidTrackInfo> list = new ArrayList<>();
    try {
      AndroidTrackInfo[] trackInfoArray = AndroidTrackInfo.fromMediaPlayer(player);
      if (trackInfoArray != null && trackInfoArray.length > 0) {
        list.addAll(Arrays.asList(trackInfoArray));
      }
    } catch (Exception e) {
      Timber.w("getTrackCount: %s", e.getLocalizedMessage());
    }
    return list.size();
  }

  private int countAudioTracks(MediaPlayer player) {
    List<AndroidTrackInfo> list = new ArrayList<>();
    try {
      AndroidTrackInfo[] trackInfoArray = AndroidTrackInfo.fromMediaPlayer(player);
      if (trackInfoArray != null) {
        for (AndroidTrackInfo trackInfo : trackInfoArray) {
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

  private boolean isAudioTrack(ITrackInfo trackInfo) {
    return trackInfo.getTrackType() == ITrackInfo.MEDIA_TRACK_TYPE_AUDIO;
  }

  /**
   * The suffix check is case-sensitive, so song.LS is treated as a plain video.
   */
  protected boolean isLsSource() {
    return dataSource != null && dataSource.endsWith(".ls");
  }

  protected boolean isMp3Source() {
    return dataSource != null && dataSource.endsWith(".mp3");
  }

  private boolean isVideoUrlEmpty(){
    return TextUtils.isEmpty(videoUrl);
  }

  // The video player plays plain videos, and also the background video of .ls/.mp3 songs when one is set
  private boolean usesVideoPlayer(){
    // && binds tighter than ||: a .ls song with an empty videoUrl gives false, and a plain video
    // gives true.
    return !isLsSource()&&!isMp3Source()||!isVideoUrlEmpty();
  }

  /**
   * Returning true marks the error as handled, so MediaPlayer does not go on to call the
   * completion listener.
   */
  private boolean onPlayerError(MediaPlayer mp, int framework_err, int impl_err) {
    Timber.v("Player onError framework_err:" + framework_err + " impl_err:" + impl_err);
    playerListener.onError("Player onError framework_err:" + framework_err + " impl_err:" + impl_err);
    return true;
  }

  private void onPlaybackComplete(MediaPlayer mp) {
    playerListener.onCompletion();
  }

  private boolean onPlayerInfo(MediaPlayer mp, int what, int extra) {
    playerListener.onInfo(what, extra);
    return true;
  }

  private void onPlayerPrepared(MediaPlayer mp) {
    playerListener.onPrepared();
  }

  /**
   * Reads the size from the player, not from the callback arguments, and skips any report with a
   * zero width or height.
   */
  private void onVideoSize(MediaPlayer mp, int width, int height) {
    int videoWidth = mp.getVideoWidth();
    int videoHeight = mp.getVideoHeight();
    if (videoWidth != 0 && videoHeight != 0) {
      playerListener.onVideoSizeChanged(videoWidth, videoHeight);
    }
  }


  /**
   * These listener objects are shared: completionListener is also set on leftAudioPlayer, and
   * preparedListener on whichever audio player reports readiness.
   */
  private final MediaPlayer.OnErrorListener errorListener = (mp, what, extra) -> onPlayerError(mp, what, extra);
  private final MediaPlayer.OnCompletionListener completionListener = mp -> onPlaybackComplete(mp);
  private final MediaPlayer.OnInfoListener infoListener = (mp, what, extra) -> onPlayerInfo(mp, what, extra);
  private final MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
      bufferPercent = percent;
    }
  };
  private final MediaPlayer.OnPreparedListener preparedListener = mp -> onPlayerPrepared(mp);
  private final MediaPlayer.OnVideoSizeChangedListener videoSizeListener = (mp, width, height) -> onVideoSize(mp, width, height);

  // arg1 == 1 switches tracks by muting the separate audio players, arg1 == 2 selects an audio track of the video
  private class TrackSwitchHandler extends Handler {
    TrackSwitchHandler(Looper looper) {
      super(looper);
    }

    /**
     * Removes pending first-track messages so that repeated calls collapse into one. For .ls and
     * .mp3 it posts a volume switch at once. For a video it posts only when the selected audio
     * track is not already at index 1 (checked with getSelectedTrack on Lollipop and later, and
     * with selectedTrack before that), and it waits 1000 ms if playback has not started.
     */
    void selectFirstTrack() {
      removeMessages(1);
      Message msg = new Message();
      msg.what = 1;
      if (isLsSource() || isMp3Source()) {
        msg.arg1 = 1;
        sendMessage(msg);
      } else {
        msg.arg1 = 2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          if (videoPlayer.getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO) != 1) {
            if (started) {
              sendMessage(msg);
            } else {
              sendMessageDelayed(msg, 1000);
            }
          }
        } else if (selectedTrack != 1) {
          if (started) {
            sendMessage(msg);
          } else {
            sendMessageDelayed(msg, 1000);
          }
        }
      }
    }

    /**
     * Works like selectFirstTrack, with index 2 and message 2.
     */
    void selectSecondTrack() {
      removeMessages(2);
      Message msg = new Message();
      msg.what = 2;
      if (isLsSource() || isMp3Source()) {
        msg.arg1 = 1;
        sendMessage(msg);
      } else {
        msg.arg1 = 2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          if (videoPlayer.getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO) != 2) {
            if (started) {
              sendMessage(msg);
            } else {
              sendMessageDelayed(msg, 1000);
            }
          }
        } else if (selectedTrack != 2) {
          if (started) {
            sendMessage(msg);
          } else {
            sendMessageDelayed(msg, 1000);
          }
        }
      }
    }

    @Override
    public void handleMessage(Message msg) {
      boolean isAudioSwitch = msg.arg1 == 1;
      try {
        switch (msg.what) {
          case 1:
            if (videoPlayer == null) break;
            if (isAudioSwitch) {
              videoPlayer.setVolume(0, 0);
              leftAudioPlayer.setVolume(1, 1);
              rightAudioPlayer.setVolume(0, 0);
            } else {
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (videoPlayer.getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO) != 1) {
                  Timber.v("do selectTrack 1");
                  videoPlayer.selectTrack(1);
                }
              } else {
                Timber.v("do selectTrack 1");
                videoPlayer.selectTrack(1);
              }
            }
            break;
          case 2:
            if (videoPlayer == null) break;
            if (isAudioSwitch) {
              videoPlayer.setVolume(0, 0);
              leftAudioPlayer.setVolume(0, 0);
              rightAudioPlayer.setVolume(1, 1);
            } else {
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (videoPlayer.getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO) != 2) {
                  Timber.v("do selectTrack 2");
                  videoPlayer.selectTrack(2);
                }
              } else {
                Timber.v("do selectTrack 2");
                videoPlayer.selectTrack(2);
              }
            }
            break;
        }
      } catch (Exception ignore) {
      }
    }
  }

  /**
   * Each step changes the pitch by 0.06, so with the 7-step limit the pitch ranges from 0.58 to
   * 1.42.
   */
  public float getPitchStep() {
    return 0.06f;
  }

  public int getMaxPitchSteps() {
    return 7;
  }
}

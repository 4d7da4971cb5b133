/*
 * Wraps Android's MediaPlayer behind the BasePlayer interface, forwarding its error, completion,
 * info, prepared and video-size callbacks to playerListener. initPlayer creates the MediaPlayer
 * and a MediaPlayerInvoker bound to it, releasing any earlier instance, and the other methods act
 * on that instance. Most calls catch exceptions and either report them through
 * playerListener.onError or just log them, returning 0 or false where a value is needed. Looping,
 * buffer percent, selected track and a channel volume state are kept in fields; many BasePlayer
 * features here return 0 or an empty string or do nothing.
 */
package com.belbevio.muse.desktop.feature.be.player.mediaplayer;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.belbevio.muse.common.utils.UrlUtils;
import com.belbevio.muse.desktop.common.bean.LsDecryptResult;
import com.belbevio.muse.desktop.feature.be.player.PlayerCallback;
import com.belbevio.muse.desktop.feature.be.e.dualplayer.BasePlayer;
import com.belbevio.muse.desktop.feature.be.e.dualplayer.PitchListener;
import com.belbevio.muse.desktop.ui.video.layout.view.VideoLayoutView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.AndroidTrackInfo;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import timber.log.Timber;

public class AndroidMediaPlayer extends BasePlayer {

  private MediaPlayer mediaPlayer;
  private boolean looping;
  private boolean muted;
  /**
   * Last percent from the buffering listener, 0 until the first update.
   */
  private int bufferPercent;
  /**
   * 0 before any selection, -1 after reset or release, otherwise the last index selectTrack
   * applied without error.
   */
  private int selectedTrack;

  private int volumeState;

  private MediaPlayerInvoker invoker;

  protected Context context;

  public AndroidMediaPlayer(Context context) {
    // Only the application context is kept, so the player does not hold on to an Activity.
    this.context = context.getApplicationContext();
    this.volumeState = 0;
  }

  @Override
  public int getPitchLevel() {
    return 0;
  }

  @Override
  public void initPlayer(PlayerCallback playerCallback) {
    if (mediaPlayer != null) {
      mediaPlayer.release();
    }
    mediaPlayer = new MediaPlayer();
    // setAudioAttributes exists from API 21 (Lollipop); older devices get the music stream type
    // instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
      mediaPlayer.setAudioAttributes(audioAttributes);
    } else {
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    mediaPlayer.setOnErrorListener(errorListener);
    mediaPlayer.setOnCompletionListener(completionListener);
    mediaPlayer.setOnInfoListener(infoListener);
    mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
    mediaPlayer.setOnPreparedListener(preparedListener);
    mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
    // A new invoker is made per MediaPlayer, since it calls invoke on the instance it was given.
    invoker = new MediaPlayerInvoker(mediaPlayer);
    // Readiness is reported synchronously, after every listener is attached.
    playerCallback.onPlayerReady();
  }

  @Override
  public void setDataSource(String path, Map<String, String> headers) {
    try {
      if (path != null) {
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
          File file = new File(path);
          if (!file.exists()) {
            playerListener.onFileNotFound(path);
          } else {
            mediaPlayer.setDataSource(path);
          }
        } else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
          mediaPlayer.setDataSource(uri.getPath());
        } else if ("http".equalsIgnoreCase(scheme)) {
          String decode = UrlUtils.decode(uri.getEncodedPath());
          if (path.startsWith("http://localhost") && decode.startsWith("//")) {
            File file = new File(decode);
            if (!file.exists()) {
              playerListener.onFileNotFound(decode);
              return;
            }
          }
          mediaPlayer.setDataSource(path);
        } else {
          mediaPlayer.setDataSource(path);
        }
      } else {
        playerListener.onError("setDataSource fail, path is null");
      }
    } catch (Exception e) {
      // Any exception from parsing or from MediaPlayer.setDataSource is reported only as the fixed
      // text "setDataSource".
      playerListener.onError("setDataSource");
    }
  }

  @Override
  public void onLsFileDecrypted(String videoPath, LsDecryptResult decryptResult) {
  }

  @Override
  public void setDataSourceWithVideo(String k, String v) {
  }

  @Override
  public void start() {
    try {
      mediaPlayer.start();
    } catch (IllegalStateException e) {
      playerListener.onError("start");
    }
  }

  @Override
  public boolean pause() {
    try {
      mediaPlayer.pause();
    } catch (IllegalStateException e) {
      playerListener.onError("pause");
    }
    // Returns true even when pause threw; the failure reaches the caller only through
    // playerListener.onError.
    return true;
  }

  @Override
  public void stop() {
    try {
      mediaPlayer.stop();
    } catch (IllegalStateException e) {
      playerListener.onError("stop");
    }
  }

  @Override
  public void prepareAsync() {
    try {
      // Completion arrives later through preparedListener, which calls playerListener.onPrepared.
      mediaPlayer.prepareAsync();
    } catch (Exception e) {
      playerListener.onError("prepareAsync " + e.getLocalizedMessage());
    }
  }

  @Override
  public void reset() {
    try {
      mediaPlayer.reset();
      mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
      // The looping flag is reapplied from the cached field, so a setLooping call carries over a
      // reset.
      mediaPlayer.setLooping(looping);
      onReset();
      setMuted(muted);
      selectedTrack = -1;
    } catch (Exception e) {
      Timber.w("IJKPlayer error: %s", e.getLocalizedMessage());
    }
  }

  @Override
  public void onReset() {
  }

  @Override
  public boolean isPlaying() {
    try {
      return mediaPlayer.isPlaying();
    } catch (Exception e) {
      Timber.w("isPlaying");
    }
    return false;
  }

  @Override
  public void seekTo(long milliseconds) {
    try {
      // The long is narrowed to int, so positions past Integer.MAX_VALUE ms (about 24.8 days) wrap
      // around.
      mediaPlayer.seekTo((int) milliseconds);
    } catch (IllegalStateException e) {
      Timber.w("seekTo: %d", milliseconds);
    }
  }

  @Override
  public void release() {
    try {
      mediaPlayer.release();
      // selectedTrack is cleared only if release did not throw; the mediaPlayer field keeps the
      // released instance until initPlayer replaces it.
      selectedTrack = -1;
    } catch (IllegalStateException e) {
      Timber.w("release");
    }
  }

  @Override
  public void setSpeed(float speed) {
  }

  @Override
  public void setPitch(int category, PitchListener pitchListener) {
  }

  @Override
  public void setVideoLayout(VideoLayoutView videoLayoutView) {
  }

  @Override
  public long getCurrentPosition() {
    try {
      return mediaPlayer.getCurrentPosition();
    } catch (Exception e) {
      Timber.w("getCurrentPosition");
    }
    return 0;
  }

  @Override
  public long getDuration() {
    try {
      return mediaPlayer.getDuration();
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
  public long getTcpSpeed() {
    return 0;
  }

  @Override
  public void setSurface(Surface surface) {
    try {
      mediaPlayer.setSurface(surface);
    } catch (Exception e) {
      playerListener.onError("setSurface");
    }
  }

  @Override
  public void setDisplay(SurfaceHolder surfaceHolder) {
    try {
      mediaPlayer.setDisplay(surfaceHolder);
    } catch (Exception e) {
      playerListener.onError("setDisplay");
    }
  }

  @Override
  public void setVolume(float leftVolume, float rightVolume) {
    try {
      mediaPlayer.setVolume(leftVolume, rightVolume);

      // Only a channel at exactly 0 counts as silent. For example, (0f, 1f) gives 3 and (1f, 0f)
      // gives 2. Anything else gives 0. The state is sent to the player on every call.
      if (leftVolume == 0 && rightVolume > 0f) {
        volumeState = 3;
      } else if (rightVolume == 0 && leftVolume > 0f) {
        volumeState = 2;
      } else if (volumeState != 0) {
        // (0f, 0f) also ends here, so both channels silent give the same 0 as normal stereo.
        volumeState = 0;
      }

      // The state goes out through MediaPlayerInvoker.invokeIntSetting, and its returned status is
      // ignored.
      invoker.invokeIntSetting(volumeState);
    } catch (Exception e) {
      // Exceptions from the volume call and the invoker both land here and are only logged; if the
      // invoker threw, volumeState has already changed.
      Timber.w("setVolume: %f %f", leftVolume, rightVolume);
    }
  }

  @Override
  public void setMuted(boolean muted) {
  }

  @Override
  public void setLooping(boolean looping) {
    // Stored before the try so reset can reapply it even if this call throws.
    this.looping = looping;
    try {
      mediaPlayer.setLooping(looping);
    } catch (Exception e) {
      Timber.w("setLooping: %b", looping);
    }
  }

  @Override
  public void selectTrack(int track) {
    try {
      mediaPlayer.selectTrack(track);
      this.selectedTrack = track;
    } catch (Exception e) {
      Timber.w("selectTrack: %d %s", track, e.getLocalizedMessage());
    }
  }

  @Override
  public int getSelectedAudioTrackIndex() {
    // Returns the last index given to selectTrack, whatever type of track it was.
    return selectedTrack;
  }

  @Override
  public int getTrackCount() {
    // Counts tracks of every type; the result is 0 when track info is null, empty or throws.
    List<AndroidTrackInfo> trackInfoList = new ArrayList<>();
    try {
      AndroidTrackInfo[] trackInfo = AndroidTrackInfo.fromMediaPlayer(mediaPlayer);
      if (trackInfo != null && trackInfo.length > 0) {
        trackInfoList.addAll(Arrays.asList(trackInfo));
      }
    } catch (Exception e) {
      Timber.w("getTrackCount: %s", e.getLocalizedMessage());
    }
    return trackInfoList.size();
  }

  @Override
  public String getVideoCodecName() {
    return "";
  }

  @Override
  public String getLyricText() {
    return "";
  }

  @Override
  public int getAudioTrackCount() {
    // Same source as getTrackCount, but keeps only audio tracks.
    List<AndroidTrackInfo> trackInfoList = new ArrayList<>();
    try {
      AndroidTrackInfo[] trackInfo = AndroidTrackInfo.fromMediaPlayer(mediaPlayer);
      if (trackInfo != null) {
        for (AndroidTrackInfo androidTrackInfo : trackInfo) {
          if (isAudioTrack(androidTrackInfo)) {
            trackInfoList.add(androidTrackInfo);
          }
        }
      }
    } catch (Exception e) {
      Timber.w("getTrackCount: %s", e.getLocalizedMessage());
    }
    return trackInfoList.size();
  }

  private boolean isAudioTrack(ITrackInfo trackInfo) {
    return trackInfo.getTrackType() == ITrackInfo.MEDIA_TRACK_TYPE_AUDIO;
  }

  /**
   * Listener fields are method references set by field initializers, so they exist before
   * initPlayer attaches them.
   */
  private MediaPlayer.OnErrorListener errorListener = this::onError;
  private boolean onError(MediaPlayer mediaPlayer, int frameworkErr, int implErr) {
    String msg = "Player onError framework_err:" + frameworkErr + " impl_err:" + implErr;
    playerListener.onError(msg);
    // Returning true marks the error handled, so MediaPlayer does not follow it with an
    // OnCompletionListener call.
    return true;
  }

  private MediaPlayer.OnCompletionListener completionListener = this::onCompletion;
  private void onCompletion(MediaPlayer mediaPlayer) {
    playerListener.onCompletion();
  }

  private MediaPlayer.OnInfoListener infoListener = this::onInfo;
  private boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
    playerListener.onInfo(what, extra);
    // Every what/extra pair is forwarded unfiltered and marked handled.
    return true;
  }

  private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
      // percent runs 0 to 100 and is only stored; getBufferPercentage reads it.
      bufferPercent = percent;
    }
  };

  private MediaPlayer.OnPreparedListener preparedListener = this::onPrepared;
  private void onPrepared(MediaPlayer mediaPlayer) {
    playerListener.onPrepared();
  }

  private MediaPlayer.OnVideoSizeChangedListener videoSizeListener = this::onVideoSizeChanged;
  private void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
    // Size is read back from the player instead of the callback arguments, and a 0 width or
    // height, as for audio-only media or a size not yet known, is not forwarded.
    int w = mediaPlayer.getVideoWidth();
    int h = mediaPlayer.getVideoHeight();
    if (w != 0 && h != 0) {
      playerListener.onVideoSizeChanged(w, h);
    }
  }
}
